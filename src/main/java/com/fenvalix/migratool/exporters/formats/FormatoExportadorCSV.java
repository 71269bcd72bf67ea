package com.fenvalix.migratool.exporters.formats;

/**
 * Same output shapes as FormatoExportadorMM, but with a DOUBLE format and a plain STRING, and
 * without the 3, 4 and 7 decimal, SQL, zero-padded string and tab variants.
 */
public enum FormatoExportadorCSV {

	/**
	 * Valor decimal con signo.
	 **/
	DOUBLE,//+999.999
	
	/**
	 * Redondeo a 2 decimales.
	 */
	ROUND2, //+9999.99
	
	/**
	 * Redondeo a 2 decimales con ceros a la izquierda si fuera el caso.
	 */
	ROUND2_CEROS, //+009999.99

	/**
	 * Redondeo a 2 decimales sin punto.
	 */
	ROUND2_SINPUNTO, //+999 99
	
	/**
	 * Redondeo a 2 decimales sin punto y con ceros a la izquierda si fuera el
	 * caso.
	 */
	ROUND2_CEROS_SINPUNTO, //+009999 99
	
	INTEGER, //-999999999
	
	INTEGER_CEROS, // -000999999999
	
	LONG, //-999999999999999999
	
	LONG_CEROS,//-000999999999999999
	
	FECHA,//01/01/1992
	
	FECHA_SINSEPARADOR,//01011992
	
	FECHA_STANDARD,//1992-01-01 00:00:00.000
	
	FECHA_STANDARD_SINSEPARADOR,//19920101000000000
	
	STRING,
	
	STRING_BLANCOS_DERECHA,
	
	STRING_BLANCOS_IZQUIERDA;
	
}
