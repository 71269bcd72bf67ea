/*
 * Lets callers decide from a row's raw text whether to skip it.
 */
package com.fenvalix.migratool.importers;

public interface ICriterioIgnorarFilaCSV extends java.io.Serializable {
    boolean ignorarFila(String fila);
}
