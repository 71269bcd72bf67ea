/*
 * Returns the field text with spaces and control characters trimmed at both ends; null stays null.
 */
package com.fenvalix.migratool.importers.gmm.interpreters;

import com.fenvalix.migratool.importers.gmm.IValorInterpreter;

public class StringTrimIntepreter implements IValorInterpreter {

    @Override
    public Object interpretar(String valor) {
        return valor == null ? null : valor.trim(); 
    }

}
