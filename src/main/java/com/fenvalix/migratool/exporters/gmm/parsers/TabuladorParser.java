/*
 * Ignores longitud and the JSUtil helpers and returns the getCharAt value for the cell, converted
 * to a String by the + "" concatenation.
 */
package com.fenvalix.migratool.exporters.gmm.parsers;

import com.fenvalix.migratool.exporters.gmm.IValorParser;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.string.JSUtil;

public class TabuladorParser implements IValorParser {
	private static final JSUtil JS=JSUtil.JSUtil;

	@Override
	public String parser(DataTable table, int fila, String campo, int longitud)
	{
		return table.getCharAt(fila, campo) + "";
	}
}
