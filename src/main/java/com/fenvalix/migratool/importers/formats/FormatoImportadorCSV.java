/*
 * Eight value formats: the MM set without rounding, blank-as-zero or trimming variants.
 */
package com.fenvalix.migratool.importers.formats;

public enum FormatoImportadorCSV {


    DOUBLE, 


    INTEGER, 


    LONG, 


    FECHA,  


    FECHA_SINSEPARADOR, 


    FECHA_STANDARD, 


    FECHA_STANDARD_SINSEPARADOR, 


    STRING; 
}
