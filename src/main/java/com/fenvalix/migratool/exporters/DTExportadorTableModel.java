package com.fenvalix.migratool.exporters;

import com.fenvalix.utiles.base.JBaseSimpleUtil;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.repositorios.JDataTable;

import java.io.Serializable;

/**
 * Copies a DataTable into a JDataTable. The header row uses either column labels or column names.
 */
public class DTExportadorTableModel
extends JBaseSimpleUtil
implements Serializable
{
    private DataTable             dt;


    public DTExportadorTableModel( DataTable dt )
    {
        if( dt == null )
           throw new JcFRException( "No se puede exportar una tabla vacía!" );

        if( dt.getNroColumnas() == 0 )
           throw new JcFRException( "Tabla debe tener al menos una columna!" );

        this.dt = dt;
    }


    /**
     * Se usaran los LABELS amigables de las columnas como encabezado del JTable
     * @return JDataTable
     */
     public JDataTable exportar()
     {
         return exportar( true );
     }


    /**
     * @param conLabels si se exportan los NOMBRES REALES de las columnas o los LABELS amigables.
     * Si conLabels = true, se usaran los LABELS amigables como encabezado del JTable
     * Si conLabels = false, se usaran los NOMBRE REALES de las columnas como encabezado del JTable
     * @return JDataTable
     */
    public JDataTable exportar( boolean conLabels )
    {
        if( dt == null )
            return new JDataTable();

        // The model starts with no rows. Every table row is then appended in order, so row i of
        // the model is row i of the table.
        JDataTable jdt = new JDataTable(
                                        conLabels ? dt.getLabelColumnasArray()
                                                  : dt.getNombreColumnasArray(),
                                        0);
        int size = dt.getNroFilas();
        for( int i=0; i<size; i++ )
            jdt.addRow( dt.getFilaArrayFaster(i) );

        return jdt;
    }
    
    
}
