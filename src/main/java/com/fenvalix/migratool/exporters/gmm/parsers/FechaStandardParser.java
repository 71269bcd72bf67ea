/*
 * Renders the gdt date through getFechaStringStandard() and PADR to width longitud, or as
 * REPLICATE(' ', longitud) when gdt returns null, so a null date never reaches
 * getFechaStringStandard.
 */
package com.fenvalix.migratool.exporters.gmm.parsers;

import com.fenvalix.migratool.exporters.gmm.IValorParser;
import com.fenvalix.utiles.DateTime;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.string.JSUtil;

public class FechaStandardParser implements IValorParser {

	@Override
	public String parser(DataTable table, int fila, String campo, int longitud)
	{
		final DateTime fecha= table.gdt(fila, campo);
		return fecha==null ? JSUtil.JSUtil.REPLICATE(' ',longitud) : JSUtil.JSUtil.PADR(fecha.getFechaStringStandard(), longitud);
	}

}
