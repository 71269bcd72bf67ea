/*
 * Returns the field text unchanged, keeping the padding spaces of the fixed-width slice.
 */
package com.fenvalix.migratool.importers.gmm.interpreters;

import com.fenvalix.migratool.importers.gmm.IValorInterpreter;

public class StringIntepreter implements IValorInterpreter {

    @Override
    public Object interpretar(String valor) {
        return valor;
    }

}
