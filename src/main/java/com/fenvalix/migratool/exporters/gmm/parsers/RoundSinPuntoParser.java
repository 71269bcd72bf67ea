/*
 * Writes a decimal cell as a scaled whole number: the gdR value for nroDecimales is multiplied by
 * factor, rounded with Math.round, and formatted with STR_CEROS or STR at width longitud.
 */
package com.fenvalix.migratool.exporters.gmm.parsers;

import com.fenvalix.migratool.exporters.gmm.IValorParser;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.string.JSUtil;

public class RoundSinPuntoParser implements IValorParser {
	private static final JSUtil JS=JSUtil.JSUtil;
	private int nroDecimales;
	private double factor;
	private boolean ceros;
	
	public RoundSinPuntoParser(int nroDecimales, boolean ceros) {
		super();
		this.nroDecimales = nroDecimales;
		this.ceros = ceros;
		
		// factor is 10 to the power nroDecimales, with the first three cases written out;
		// nroDecimales 0 gives 1.0, and a negative count gives a fraction.
		if 		(nroDecimales==1) factor=10.0;
		else if	(nroDecimales==2) factor=100.0;
		else if	(nroDecimales==3) factor=1000.0;
		else factor= Math.pow(10.0, nroDecimales);
		
	}

	@Override
	public String parser(DataTable table, int fila, String campo, int longitud)
	{
		final double valor= table.gdR(fila, campo, nroDecimales);
		// Math.round absorbs binary error: with 2 decimals, 12.34 times 100 may come out just
		// below 1234 but still rounds to 1234.
		return ceros ? JS.STR_CEROS(Math.round(factor*valor), longitud) : JS.STR(Math.round(factor*valor), longitud);
	}
}
