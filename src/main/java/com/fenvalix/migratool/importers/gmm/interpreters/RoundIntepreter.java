/*
 * Reads a number whose last digits are implied decimals, dividing the parsed Double by ten to the
 * given power; it moves the decimal point and does not round.
 */
package com.fenvalix.migratool.importers.gmm.interpreters;

import com.fenvalix.migratool.importers.gmm.IValorInterpreter;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.string.JSUtil;

public class RoundIntepreter implements IValorInterpreter {
    private static final JSUtil JS = JSUtil.JSUtil;  
    
    private double factor; 
    
    /**
     * 1, 2 and 3 get literal factors; other counts use Math.pow, e.g. 7 gives 1.0E7.
     */
    public RoundIntepreter(int decimales){
    	if (decimales == 1) {
    		this.factor = 10; 
    	} else if (decimales == 2) {
    		this.factor = 100; 
        } else if (decimales == 3) {
            this.factor = 1000; 
        } else {
    		this.factor = Math.pow(10, decimales); 
        }
    }
    
 
    @Override
    public Object interpretar(String strValor) {
    	if (!JS._numero(strValor)) {
            throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Double! (" + strValor + ")");
    	} 
    	// With 2 decimals, '12345' gives 12345 / 100 = 123.45.
    	return JS.toDouble(strValor) / factor; 
    }
    
}
