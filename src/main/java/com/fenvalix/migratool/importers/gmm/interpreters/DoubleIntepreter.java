package com.fenvalix.migratool.importers.gmm.interpreters;

import com.fenvalix.migratool.importers.gmm.IValorInterpreter;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.string.JSUtil;

/**
 * Parses the slice as a double. Text that _numero rejects aborts the import, and the message
 * quotes the text.
 */
public class DoubleIntepreter implements IValorInterpreter {
    
    private static final JSUtil JS = JSUtil.JSUtil;  

    @Override
    public Object interpretar(String valor) {
    	if (!JS._numero(valor)) {
            throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Double! (" + valor + ")");
    	} 
    	return JS.toDouble(valor); 
    }
    
}
