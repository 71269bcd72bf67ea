package com.fenvalix.utiles.repositorios;

import javax.swing.table.DefaultTableModel;

/**
 * Modelo de tabla Swing con los datos de un DataTable.
 */
public class JDataTable extends DefaultTableModel {

    public JDataTable() {
        super();
    }

    public JDataTable(Object[] columnas, int filas) {
        super(columnas, filas);
    }
}
