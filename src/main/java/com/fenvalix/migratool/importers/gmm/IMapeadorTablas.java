/*
 * Picks each nonblank line's output table from its text and index.
 */
package com.fenvalix.migratool.importers.gmm;

import com.fenvalix.utiles.repositorios.DataTable;

public interface IMapeadorTablas {
    DataTable mapearTabla(String strLinea, int contadorFila);
}
