/*
 * Builds the same fixed-width date field as FechaParser, but takes the text from
 * getFechaString("") instead of getFechaString(); a null from gdt still yields REPLICATE(' ',
 * longitud), and other dates go through PADR.
 */
package com.fenvalix.migratool.exporters.gmm.parsers;

import com.fenvalix.migratool.exporters.gmm.IValorParser;
import com.fenvalix.utiles.DateTime;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.string.JSUtil;

public class FechaSinSeparadorParser implements IValorParser {

	@Override
	public String parser(DataTable table, int fila, String campo, int longitud)
	{
		final DateTime fecha= table.gdt(fila, campo);
		return fecha==null ? JSUtil.JSUtil.REPLICATE(' ',longitud) : JSUtil.JSUtil.PADR(fecha.getFechaString(""), longitud);
	}

}
