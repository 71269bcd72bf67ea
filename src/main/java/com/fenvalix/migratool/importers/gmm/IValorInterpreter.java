/*
 * Turns one fixed-width field's raw text into the stored cell value.
 */
package com.fenvalix.migratool.importers.gmm;

import java.io.Serializable;

public interface IValorInterpreter extends Serializable  {

    Object interpretar(String str);

}
