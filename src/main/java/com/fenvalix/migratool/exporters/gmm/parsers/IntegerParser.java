/*
 * Formats the gi value at width longitud with STR_CEROS when the ceros flag given to the
 * constructor is true, and with STR otherwise; unlike the BlancoSiEsCero parsers, a zero is
 * formatted like any other number.
 */
package com.fenvalix.migratool.exporters.gmm.parsers;

import com.fenvalix.migratool.exporters.gmm.IValorParser;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.string.JSUtil;

public class IntegerParser implements IValorParser {
	private static final JSUtil JS=JSUtil.JSUtil;
	private boolean ceros;
	
	public IntegerParser(boolean ceros) {
		super();
		this.ceros = ceros;
	}

	@Override
	public String parser(DataTable table, int fila, String campo, int longitud)
	{
		return ceros ? JS.STR_CEROS(table.gi(fila, campo), longitud) : JS.STR(table.gi(fila, campo), longitud);
	}
}
