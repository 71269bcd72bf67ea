/*
 * Formats the gd value through the three-argument STR_CEROS or STR with width longitud and
 * nroDecimales decimals; nroDecimales and ceros are fixed per instance, so columns with different
 * decimal counts need separate instances.
 */
package com.fenvalix.migratool.exporters.gmm.parsers;

import com.fenvalix.migratool.exporters.gmm.IValorParser;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.string.JSUtil;

public class RoundParser implements IValorParser {
	private static final JSUtil JS=JSUtil.JSUtil;
	private int nroDecimales;
	private boolean ceros;
	
	public RoundParser(int nroDecimales, boolean ceros) {
		super();
		this.nroDecimales = nroDecimales;
		this.ceros = ceros;
	}

	@Override
	public String parser(DataTable table, int fila, String campo, int longitud)
	{
		return ceros ? JS.STR_CEROS(table.gd(fila, campo), longitud, nroDecimales) : JS.STR(table.gd(fila, campo), longitud, nroDecimales);
	}
}
