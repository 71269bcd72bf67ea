/*
 * Turns the rows of a DataTable into comma-separated text, one record per table row and one value
 * per registered field, in the order the fields were added. A caller builds the exporter on a
 * table, registers fields with addCampo, then calls an exportar method, and exportarIntern rejects
 * the call if no field was added. Each field carries a format and a width, and parseStringFormato
 * uses them to turn one cell into text: a width of -1 takes its free-width branch and any other
 * width takes the fixed-width one. No header record is written.
 */
package com.fenvalix.migratool.exporters;

import com.csvreader.CsvWriter;
import com.fenvalix.migratool.exporters.formats.FormatoExportadorCSV;
import com.fenvalix.utiles.DateTime;
import com.fenvalix.utiles.base.JBaseSimpleUtil;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.repositorios.DataTable;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Exportador de Tabla de Datos a CSV (Comma Separated Values).
 */
public class DTExportadorCSV
        extends JBaseSimpleUtil
        implements Serializable {

    /**
     * Fields to write, in output order; duplicates are kept, so a column added twice appears twice
     * in each record.
     */
    private ArrayList<AtributoCampo> campos = null;

    /**
     * Table to read from; its row count is taken at export time, not here.
     */
    private DataTable dt = null;

    /**
     * Rejects a null table and one with zero columns; the field list starts empty, so at least one
     * addCampo call must come before exportar.
     */
    public DTExportadorCSV(DataTable dtToExport) {
        if (dtToExport == null) {
            throw new JcFRException("No se puede exportar una tabla vacía!");
        }
        if (dtToExport.getNroColumnas() == 0) {
            throw new JcFRException("Tabla debe tener al menos una columna!");
        }
        campos = new ArrayList<>();
        dt = dtToExport;
    }

    /**
     * One output field: column name, format and width, where -1 selects the free-width branch of
     * parseStringFormato and a positive value the fixed-width one.
     */
    private class AtributoCampo {

        String nombre;
        FormatoExportadorCSV tipo;
        int ancho;

        //Constructor para campos especiales(ancho=-1)
        AtributoCampo(String nombre, FormatoExportadorCSV tipo) {
            this.nombre = nombre;
            this.tipo = tipo;
            this.ancho = -1;
        }

        AtributoCampo(String nombre, int ancho, FormatoExportadorCSV tipo) {
            this.nombre = nombre;
            this.tipo = tipo;
            this.ancho = ancho;
        }

    }

    /**
     * Adds a free-width field. The format is not checked here, so a null or unhandled format fails
     * only when parseStringFormato reaches it during export.
     */
    public void addCampo(String nombreColumnaEnTabla, FormatoExportadorCSV tipo) {
        if (_vacio(nombreColumnaEnTabla)) {
            throw new JcFRException("Nombre de columna no puede estar vacío!");
        }

        ///Verificar que el campo exista en la tabla!
        dt.buscarPosicionColumna(nombreColumnaEnTabla);

        campos.add(new AtributoCampo(nombreColumnaEnTabla, tipo));
    }

    /**
     * A width of zero or below is rejected, so -1 stays reserved for fields added by the other
     * overload.
     */
    public void addCampo(String nombreColumnaEnTabla, int ancho, FormatoExportadorCSV tipo) {
        if (_vacio(nombreColumnaEnTabla)) {
            throw new JcFRException("Nombre de columna no puede estar vacío!");
        }
        if (ancho <= 0) {
            throw new JcFRException("Ancho de columna debe ser mayor que cero!");
        }

        ///Verificar que el campo exista en la tabla!
        dt.buscarPosicionColumna(nombreColumnaEnTabla);

        campos.add(new AtributoCampo(nombreColumnaEnTabla, ancho, tipo));
    }

    public void exportar(String rutaArchivoCreado) throws Exception {
        // FileOutputStream creates or truncates the file before exportarIntern runs its checks, so
        // an export that fails on those checks still leaves an empty file behind. The file is
        // closed either way.
        try (FileOutputStream salida = new FileOutputStream(rutaArchivoCreado)) {
            exportarIntern(salida);
        }
    }

    public void exportar(OutputStream salida) throws Exception {
        exportarIntern(salida);
    }

    /**
     * Builds the text for one value from row posFila and the field's column. A null date gives ""
     * without a width and ancho blanks with one, so fixed-width columns stay aligned. An unhandled
     * or null format throws, which aborts the export partway through.
     */
    private String parseStringFormato(int posFila, AtributoCampo attr) throws Exception {
        if (attr.ancho < 0) {
            // Without a width, the BLANCOS, CEROS and plain variants of a type produce the same
            // text, because padding and zero filling need a width.
            if (attr.tipo == FormatoExportadorCSV.STRING) {
                return dt.gs(posFila, attr.nombre);
            } else if (attr.tipo == FormatoExportadorCSV.DOUBLE) {
                return toString(dt.gd(posFila, attr.nombre));
            } else if (attr.tipo == FormatoExportadorCSV.INTEGER) {
                return toString(dt.gi(posFila, attr.nombre));
            } else if (attr.tipo == FormatoExportadorCSV.STRING_BLANCOS_DERECHA) {
                return dt.gs(posFila, attr.nombre);
            } else if (attr.tipo == FormatoExportadorCSV.STRING_BLANCOS_IZQUIERDA) {
                return dt.gs(posFila, attr.nombre);
            } else if (attr.tipo == FormatoExportadorCSV.ROUND2) {
                return toString(dt.gdR2(posFila, attr.nombre));
            } else if (attr.tipo == FormatoExportadorCSV.ROUND2_SINPUNTO) {
                // Moves the two decimals into the integer part: for 12.34, 100.0 * 12.34 is about
                // 1234.0 but may be 1233.9999..., and Math.round brings it to 1234, so "1234" is
                // written.
                return toString(Math.round(100.0 * dt.gdR2(posFila, attr.nombre)));
            } else if (attr.tipo == FormatoExportadorCSV.ROUND2_CEROS) {
                return toString(dt.gdR2(posFila, attr.nombre));
            } else if (attr.tipo == FormatoExportadorCSV.ROUND2_CEROS_SINPUNTO) {
                return toString(Math.round(100.0 * dt.gdR2(posFila, attr.nombre)));
            } else if (attr.tipo == FormatoExportadorCSV.INTEGER_CEROS) {
                return toString(dt.gi(posFila, attr.nombre));
            } else if (attr.tipo == FormatoExportadorCSV.LONG) {
                return toString(dt.gl(posFila, attr.nombre));
            } else if (attr.tipo == FormatoExportadorCSV.LONG_CEROS) {
                return toString(dt.gl(posFila, attr.nombre));
            } else if (attr.tipo == FormatoExportadorCSV.FECHA_STANDARD_SINSEPARADOR) {
                DateTime fecha = dt.gdt(posFila, attr.nombre);
                return fecha == null ? "" : fecha.getFechaStringStandard("");
            } else if (attr.tipo == FormatoExportadorCSV.FECHA) {
                DateTime fecha = dt.gdt(posFila, attr.nombre);
                return fecha == null ? "" : fecha.getFechaString();
            } else if (attr.tipo == FormatoExportadorCSV.FECHA_SINSEPARADOR) {
                DateTime fecha = dt.gdt(posFila, attr.nombre);
                return fecha == null ? "" : fecha.getFechaString("");
            } else if (attr.tipo == FormatoExportadorCSV.FECHA_STANDARD) {
                DateTime fecha = dt.gdt(posFila, attr.nombre);
                return fecha == null ? "" : fecha.getFechaStringStandard();
            } else {
                throw new JcFRException("Tipo FormatoExportadorCSV no soportado: " + attr.tipo);
            }
        } else {
            // Fixed-width branch: the width goes to the padding helpers, and the CEROS variants
            // call STR_CEROS instead of STR.
            if (attr.tipo == FormatoExportadorCSV.STRING) {
                return PADR(dt.gs(posFila, attr.nombre), attr.ancho);
            } else if (attr.tipo == FormatoExportadorCSV.DOUBLE) {
                return STR(dt.gd(posFila, attr.nombre), attr.ancho, 2);
            } else if (attr.tipo == FormatoExportadorCSV.INTEGER) {
                return STR(dt.gi(posFila, attr.nombre), attr.ancho);
            } else if (attr.tipo == FormatoExportadorCSV.STRING_BLANCOS_DERECHA) {
                return PADR(dt.gs(posFila, attr.nombre), attr.ancho);
            } else if (attr.tipo == FormatoExportadorCSV.STRING_BLANCOS_IZQUIERDA) {
                return PADL(dt.gs(posFila, attr.nombre), attr.ancho);
            } else if (attr.tipo == FormatoExportadorCSV.ROUND2) {
                return STR(dt.gd(posFila, attr.nombre), attr.ancho, 2);
            } else if (attr.tipo == FormatoExportadorCSV.INTEGER_CEROS) {
                return STR_CEROS(dt.gi(posFila, attr.nombre), attr.ancho);
            } else if (attr.tipo == FormatoExportadorCSV.LONG) {
                return STR(dt.gl(posFila, attr.nombre), attr.ancho);
            } else if (attr.tipo == FormatoExportadorCSV.LONG_CEROS) {
                return STR_CEROS(dt.gl(posFila, attr.nombre), attr.ancho);
            } else if (attr.tipo == FormatoExportadorCSV.ROUND2_CEROS) {
                return STR_CEROS(dt.gd(posFila, attr.nombre), attr.ancho, 2);
            } else if (attr.tipo == FormatoExportadorCSV.FECHA_STANDARD_SINSEPARADOR) {
                DateTime fecha = dt.gdt(posFila, attr.nombre);
                return fecha == null ? REPLICATE(' ', attr.ancho) : PADR(fecha.getFechaStringStandard(""), attr.ancho);
            } else if (attr.tipo == FormatoExportadorCSV.FECHA) {
                DateTime fecha = dt.gdt(posFila, attr.nombre);
                return fecha == null ? REPLICATE(' ', attr.ancho) : PADR(fecha.getFechaString(), attr.ancho);
            } else if (attr.tipo == FormatoExportadorCSV.FECHA_SINSEPARADOR) {
                DateTime fecha = dt.gdt(posFila, attr.nombre);
                return fecha == null ? REPLICATE(' ', attr.ancho) : PADR(fecha.getFechaString(""), attr.ancho);
            } else if (attr.tipo == FormatoExportadorCSV.FECHA_STANDARD) {
                DateTime fecha = dt.gdt(posFila, attr.nombre);
                return fecha == null ? REPLICATE(' ', attr.ancho) : PADR(fecha.getFechaStringStandard(), attr.ancho);
            } else if (attr.tipo == FormatoExportadorCSV.ROUND2_SINPUNTO) {
                // Same scaling as the free-width ROUND2_SINPUNTO case (12.34 becomes 1234), done
                // before the width is applied.
                return STR(Math.round(dt.gdR2(posFila, attr.nombre) * 100), attr.ancho);
            } else if (attr.tipo == FormatoExportadorCSV.ROUND2_CEROS_SINPUNTO) {
                return STR_CEROS(Math.round(dt.gdR2(posFila, attr.nombre) * 100), attr.ancho);
            } else {
                throw new JcFRException("Tipo FormatoExportadorCSV no soportado: " + attr.tipo);
            }

        }
    }

    /**
     * Shared by both exportar overloads. It checks the stream and the field list, then writes the
     * table row by row through a CsvWriter that uses ',' as delimiter and ISO-8859-1 as encoding.
     * A table with no rows passes the checks and writes nothing.
     */
    private void exportarIntern(OutputStream salida) throws Exception {
        if (salida == null) {
            throw new JcFRException("Flujo de salida no puede ser nulo!");
        }

        if (_vacio(campos)) {
            throw new JcFRException("Debe especificar al menos un campo a exportar!");
        }

        CsvWriter cw = new CsvWriter(salida, ',', Charset.forName("ISO-8859-1"));
        
        int nroFilas = dt.getNroFilas();

        for (int i = 0; i < nroFilas; i++) {
            for (AtributoCampo attr : campos) {
                // true keeps the blanks that pad a value to its width; write(String) would trim them.
                cw.write(parseStringFormato(i, attr), true);
            }
            // Ends the record after the last field of each row, so each table row becomes exactly
            // one CSV record.
            cw.endRecord();
        }

        if (cw != null) {
            // Reached only when every row was formatted; if parseStringFormato throws, the writer
            // is left open and rows written so far may still be buffered.
            cw.close();
        }
    }

}
