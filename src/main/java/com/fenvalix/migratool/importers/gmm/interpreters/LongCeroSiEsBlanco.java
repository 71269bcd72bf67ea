/*
 * Parses a field as a Long, returning 0L for empty text so blank fields import as zero; rejected
 * text raises JcFRException. The 0L literal keeps the boxed result a Long, not an Integer.
 */
package com.fenvalix.migratool.importers.gmm.interpreters;

import com.fenvalix.migratool.importers.gmm.IValorInterpreter;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.string.JSUtil;

public class LongCeroSiEsBlanco implements IValorInterpreter {

    private static final JSUtil JS = JSUtil.JSUtil;  

    @Override
    public Object interpretar(String strValor) {
    	if (JS._vacio(strValor)) {
    		return 0L;
    	}
    	if (!JS._numeroEntero(strValor)) {
            throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Long! (" + strValor + ")");
    	} 
    	return JS.toLong(strValor); 
    }
    
}
