package com.fenvalix.migratool.exporters.formats;

/**
 * Each constant must have a branch in DTExportadorGMM.parseParser, or addCampo with it throws
 * JcFRException. The trailing comment on a constant is a sample of its output shape.
 */
public enum FormatoExportadorMM {

	/**
	 * Redondeo a 2 decimales.
	 */
	ROUND2, //+9999.99

	/**
	 * Redondeo a 2 decimales con ceros a la izquierda si fuera el caso.
	 */
	ROUND2_CEROS, //+009999.99

	/**
	 * Redondeo a 3 decimales.
	 */
	ROUND3, //+9999.999

	/**
	 * Redondeo a 3 decimales con ceros a la izquierda si fuera el caso.
	 */
	ROUND3_CEROS, //+00009999.999

	/**
	 * Redondeo a 4 decimales.
	 */
	ROUND4, //+9999.9999

	/**
	 * Redondeo a 4 decimales con ceros a la izquierda si fuera el caso.
	 */
	ROUND4_CEROS, //+000009999.9999

	/**
	 * Redondeo a 7 decimales.
	 */
	ROUND7, //+999.9999999

	/**
	 * Redondeo a 7 decimales con ceros a la izquierda si fuera el caso.
	 */
	ROUND7_CEROS, //+0000000999.9999999

	/**
	 * Redondeo a 2 decimales sin punto.
	 */
	ROUND2_SINPUNTO, //+9999 99

	/**
	 * Redondeo a 2 decimales sin punto y con ceros a la izquierda si fuera el
	 * caso.
	 */
	ROUND2_CEROS_SINPUNTO, //+00009999 99

	/**
	 * Redondeo a 3 decimales sin punto.
	 */
	ROUND3_SINPUNTO, //+9999 999

	/**
	 * Redondeo a 3 decimales sin punto y con ceros a la izquierda si fuera el
	 * caso.
	 */
	ROUND3_CEROS_SINPUNTO, //+0000009999 999

	/**
	 * Redondeo a 4 decimales sin punto.
	 */
	ROUND4_SINPUNTO, //+9999 9999

	/**
	 * Redondeo a 4 decimales sin punto y con ceros a la izquierda si fuera el
	 * caso.
	 */
	ROUND4_CEROS_SINPUNTO, //+000000009999 9999

	/**
	 * Redondeo a 7 decimales sin punto.
	 */
	ROUND7_SINPUNTO, //+999 9999999

	/**
	 * Redondeo a 7 decimales sin punto y con ceros a la izquierda si fuera el
	 * caso.
	 */
	ROUND7_CEROS_SINPUNTO, //+0000999 9999999

	INTEGER, //-999999999

	INTEGER_CEROS, // -000999999999

	INTEGER_BLANCO_SI_ES_CERO, //-999999999

	INTEGER_CEROS_BLANCO_SI_ES_CERO, // -000999999999

	LONG, //-999999999999999999

	LONG_CEROS,//-000999999999999999

	FECHA,//01/01/1992

	FECHA_SINSEPARADOR,//01011992

	FECHA_STANDARD,//1992-01-01 00:00:00.000

	FECHA_STANDARD_SINSEPARADOR,//19920101000000000

	/**
	 * exportarInsert writes parser output as it is, with no quoting of its own, so SQL values rely
	 * on the parser mapped to this format.
	 */
	STRING_SQL,//Para SQL

	STRING_BLANCOS_DERECHA,

	STRING_BLANCOS_IZQUIERDA,

	/**
	 * STRING_CEROS_* map to a StringParser with first argument false, and STRING_BLANCOS_* to
	 * true.
	 */
	STRING_CEROS_DERECHA,

	STRING_CEROS_IZQUIERDA,

	TABULADOR,//Tab
			      
}
