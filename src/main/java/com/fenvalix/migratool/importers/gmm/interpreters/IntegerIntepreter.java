/*
 * Parses a field as an Integer with JS.toInt once JS._numeroEntero accepts it, otherwise raising
 * JcFRException; there is no blank-to-zero case here.
 */
package com.fenvalix.migratool.importers.gmm.interpreters;

import com.fenvalix.migratool.importers.gmm.IValorInterpreter;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.string.JSUtil;

public class IntegerIntepreter implements IValorInterpreter {
    
    private static final JSUtil JS = JSUtil.JSUtil;  

    @Override
    public Object interpretar(String strValor) {
    	if (!JS._numeroEntero(strValor)) {
            throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Integer! (" + strValor + ")");
    	} 
    	return JS.toInt(strValor); 
      
    }
}
