/*
 * Parses an eight-character DDMMAAAA date by inserting slashes and reusing the DD/MM/AAAA check
 * and JS.toDateTime; empty text gives null. Length is judged after trimming, so ' 31012020' is
 * accepted and becomes 31/01/2020.
 */
package com.fenvalix.migratool.importers.gmm.interpreters;

import com.fenvalix.migratool.importers.gmm.IValorInterpreter;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.string.JSUtil;

public class FechaSinSeparadorIntepreter implements IValorInterpreter {
    private static final JSUtil JS = JSUtil.JSUtil;  
    
    @Override
    public Object interpretar(String valor) {
        String txt = ""; 
    	if (JS._vacio(valor)) {
        	return null; 
        } else { 
        	// Any trimmed length other than 8 fails here, so the slicing below never asks for
        	// positions past the end.
        	if (valor.trim().length() != 8) {
        		throw new JcFRException("Formato de celda Incorrecto: No se puede convertir a DateTime DDMMAAAA! (" + valor + ")"); 
        	} 
        	// Rebuilds the trimmed value as DD/MM/AAAA from positions 1-2, 3-4 and 5-8 so the usual
        	// date check and parse apply.
        	valor = valor.trim();
        	txt = JS.SUBSTR(valor, 1, 2) + "/" + JS.SUBSTR(valor, 3, 2) + "/" + JS.SUBSTR(valor, 5, 4); 
        	if (!JS._fecha(txt, "DD/MM/AAAA")) {
        		throw new JcFRException("Formato de celda Incorrecto: No se puede convertir a DateTime DDMMAAAA! (" + valor + ")"); 
        	} 
        	return JS.toDateTime(txt); 
        }
    }
}
