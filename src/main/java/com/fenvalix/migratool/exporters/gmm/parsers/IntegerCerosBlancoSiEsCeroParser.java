/*
 * Applies the same zero-to-blank rule as IntegerBlancoSiEsCeroParser, giving REPLICATE(' ',
 * longitud) when gi returns 0, but sends nonzero values through STR_CEROS instead of STR.
 */
package com.fenvalix.migratool.exporters.gmm.parsers;

import com.fenvalix.migratool.exporters.gmm.IValorParser;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.string.JSUtil;

public class IntegerCerosBlancoSiEsCeroParser implements IValorParser {

	@Override
	public String parser(DataTable table, int fila, String campo, int longitud)
	{
		return table.gi(fila, campo)==0 ? JSUtil.JSUtil.REPLICATE(' ',longitud) : JSUtil.JSUtil.STR_CEROS(table.gi(fila, campo), longitud);
	}

}
