/*
 * Parses a DD/MM/AAAA date with JS.toDateTime; empty text or text matching the blank slash or dash
 * masks gives null, and any other text failing the format check raises JcFRException naming it.
 */
package com.fenvalix.migratool.importers.gmm.interpreters;

import com.fenvalix.migratool.importers.gmm.IValorInterpreter;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.string.JSUtil;

public class FechaIntepreter implements IValorInterpreter {
    private static final JSUtil JS = JSUtil.JSUtil;  
    @Override
    public Object interpretar(String valor) {
    	if (JS._vacio(valor) || JS._equiv(valor, "  /  /    ") || JS._equiv(valor, "  -  -    ")) {
    		return null; 
    	}  else {
    		if (!JS._fecha(valor, "DD/MM/AAAA")) {
    			throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a DateTime DD/MM/AAAA! (" + valor + ")");
    		} 
    		return JS.toDateTime(valor); 
    	}

    }
}
