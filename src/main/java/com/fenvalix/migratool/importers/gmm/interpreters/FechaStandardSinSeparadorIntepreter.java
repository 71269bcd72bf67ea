/*
 * Parses a compact AAAAMMDD date by checking and converting it as AAAA/MM/DD with JS.toDateTime;
 * empty text gives null, and a wrong length or a failed check raises JcFRException.
 */
package com.fenvalix.migratool.importers.gmm.interpreters;

import com.fenvalix.migratool.importers.gmm.IValorInterpreter;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.string.JSUtil;

public class FechaStandardSinSeparadorIntepreter implements IValorInterpreter {
    
    private static final JSUtil JS = JSUtil.JSUtil; 
    
    @Override
    public Object interpretar(String strCelda) {
        String txt = ""; 
    	if (JS._vacio(strCelda)) {
        	return null; 
        } else { 
        	// Length uses the trimmed text, so '20200131 ' passes and becomes 2020/01/31; the
        	// class keeps no instance state, and DTImportadorGMM shares one instance across
        	// fields.
        	if (strCelda.trim().length() != 8) {
        		throw new JcFRException("Formato de celda Incorrecto: No se puede convertir a DateTime AAAAMMDD! (" + strCelda + ")"); 
        	} 
        	// Splits the trimmed AAAAMMDD at positions 1-4, 5-6 and 7-8 into AAAA/MM/DD for checking
        	// and parsing.
        	strCelda = strCelda.trim();
        	txt = JS.SUBSTR(strCelda, 1, 4) + "/" + JS.SUBSTR(strCelda, 5, 2) + "/" + JS.SUBSTR(strCelda, 7, 2);
        	if (!JS._fecha(txt, "AAAA/MM/DD")) {
        		throw new JcFRException("Formato de valor Incorrecto: No se puede convertir a DateTime AAAAMMDD!"); 
        	} 
        	return JS.toDateTime(txt, "AAAA/MM/DD"); 
        }
    }
    
}
