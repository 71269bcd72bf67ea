/*
 * Parses a field as an Integer but maps empty text to 0 instead of failing, so blank numeric
 * fields import as zero; text JS._numeroEntero rejects raises JcFRException.
 */
package com.fenvalix.migratool.importers.gmm.interpreters;

import com.fenvalix.migratool.importers.gmm.IValorInterpreter;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.string.JSUtil;

public class IntegerCeroSiEsBlanco implements IValorInterpreter {
	
	private static final JSUtil JS = JSUtil.JSUtil;  

    @Override
    public Object interpretar(String strValor) {
    	if (JS._vacio(strValor)) {
    		return 0;
    	}
    	if (!JS._numeroEntero(strValor)) {
            throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Integer! (" + strValor + ")");
    	} 
    	return JS.toInt(strValor); 
    }
    
}
