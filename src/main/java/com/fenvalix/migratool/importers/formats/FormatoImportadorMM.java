/*
 * Column formats that DTImportadorGMM.parseInterpreter turns into value interpreters when a field
 * is added by format.
 */
package com.fenvalix.migratool.importers.formats;

public enum FormatoImportadorMM {


    DOUBLE, 

    ROUND2, 

    ROUND3,

    ROUND4,

    ROUND7,


    INTEGER, 


    INTEGER_CERO_SI_ES_BLANCO, 


    LONG, 


    LONG_CERO_SI_ES_BLANCO,


    FECHA, 


    FECHA_SINSEPARADOR, 


    FECHA_STANDARD, 


    FECHA_STANDARD_SINSEPARADOR, 


    STRING, 


    STRING_TRIM, 

}
