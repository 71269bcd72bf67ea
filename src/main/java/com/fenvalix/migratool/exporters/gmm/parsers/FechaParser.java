/*
 * Renders the DateTime read with gdt as a field of width longitud: a null date gives REPLICATE('
 * ', longitud), and any other date gives getFechaString() passed through PADR.
 */
package com.fenvalix.migratool.exporters.gmm.parsers;

import com.fenvalix.migratool.exporters.gmm.IValorParser;
import com.fenvalix.utiles.DateTime;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.string.JSUtil;

public class FechaParser implements IValorParser {

	@Override
	public String parser(DataTable table, int fila, String campo, int longitud)
	{
		final DateTime fecha= table.gdt(fila, campo);
		return fecha==null ? JSUtil.JSUtil.REPLICATE(' ',longitud) : JSUtil.JSUtil.PADR(fecha.getFechaString(), longitud);
	}

}
