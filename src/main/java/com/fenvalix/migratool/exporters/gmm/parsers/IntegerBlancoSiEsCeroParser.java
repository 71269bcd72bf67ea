/*
 * Writes a zero from gi as REPLICATE(' ', longitud), which is a blank field, and any other value
 * through STR with width longitud; gi is read twice for the same cell.
 */
package com.fenvalix.migratool.exporters.gmm.parsers;

import com.fenvalix.migratool.exporters.gmm.IValorParser;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.string.JSUtil;

public class IntegerBlancoSiEsCeroParser implements IValorParser {

	@Override
	public String parser(DataTable table, int fila, String campo, int longitud)
	{
		return table.gi(fila, campo)==0 ? JSUtil.JSUtil.REPLICATE(' ',longitud) : JSUtil.JSUtil.STR(table.gi(fila, campo), longitud);
	}

}
