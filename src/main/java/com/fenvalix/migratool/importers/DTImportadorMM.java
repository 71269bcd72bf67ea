/*
 * Reads fixed-width text lines into a caller-supplied DataTable, one row per non-empty line.
 * Callers first register fields, each a named slice of the line with a start position, width and
 * format, placed either at an absolute position or right after the previous field; then they call
 * importar with a path or a stream. importarIntern creates any missing columns, adds a blank row
 * per line and hands the line to one of two fill methods, chosen by validarFormato. Both cut each
 * field with SUBSTR and convert it by its format; the validating one checks the text first and
 * throws JcFRException naming the bad cell.
 */
package com.fenvalix.migratool.importers;

import com.fenvalix.migratool.importers.formats.FormatoImportadorMM;
import com.fenvalix.utiles.base.JBaseSimpleUtil;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.repositorios.DataTable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * Objeto para leer un archivo de texto y traducirlo a un objeto DataTable independiente de BD.<br>
 * <br>
 */
public class DTImportadorMM extends JBaseSimpleUtil implements java.io.Serializable {
    /**
     * Registered fields in insertion order; that order drives the cutting of each line and also
     * addCampo, which places a new field after the last one.
     */
    private List<AtributoCampo> campos = null;
    /**
     * When true, importarIntern fills rows with llenarFilaValidando, which checks each cell before
     * converting it; the constructor sets it to false.
     */
    private boolean validarFormato = false;
    /**
     * Target table, filled in place; importarIntern returns this same object.
     */
    private DataTable dt = null;
    /**
     * Scratch holder for the current cell text, overwritten for every field of every line; when
     * validating, the separator-less date formats also replace it with its trimmed form.
     */
    private String celda = null;
    /**
     * Index of the row being filled, taken from dt.addFilaVacia for each non-empty line and read
     * by both fill methods.
     */
    private int posFila = 0;

    /**
     * Accepts only a non-null table with no rows; columns it already has are kept and reused when
     * a field has the same name.
     */
    public DTImportadorMM(DataTable dt) {
        if (dt == null)
            throw new JcFRException("DataTable no puede ser nulo!");
        if (dt.hayFilas())
            throw new JcFRException("DataTable no debe contener filas!");
        this.dt = dt;
        campos = new ArrayList<AtributoCampo>();
        validarFormato = false;
    }

    public void setValidarFormato(boolean validar) {
        validarFormato = validar;
    }

    /**
     * Registers a field at an explicit start position, where positions start at 1 and both inicio
     * and ancho must be at least 1. Overlapping or out-of-order fields are not rejected, and tipo
     * is only checked while filling, where an unhandled format throws "Tipo de Dato no soportado".
     */
    public void addCampoAbsoluto(String nombre, int inicio, int ancho, FormatoImportadorMM tipo) {
        if (_vacio(nombre))
            throw new JcFRException("Nombre de columna no puede estar vacío!");
        if (ancho <= 0)
            throw new JcFRException("Ancho no puede ser negativo ni cero!");
        if (inicio <= 0)
            throw new JcFRException("Inicio no puede ser negativo ni cero!");
        campos.add(new AtributoCampo(nombre, inicio, ancho, tipo));
    }

    /**
     * Agrega un campo que comienza donde termina el campo anterior.
     */
    public void addCampo(String nombre, int ancho, FormatoImportadorMM tipo) {
        // The first field starts at position 1 and each later one starts right after the last
        // registered field. Example: addCampo("A", 5, t) puts A at 1 with width 5, then
        // addCampo("B", 3, t) puts B at 1 + 5 = 6 with width 3.
        if (campos.isEmpty()) {
            this.addCampoAbsoluto(nombre, 1, ancho, tipo);
        } else {
            int indice = campos.size() - 1;
            this.addCampoAbsoluto(nombre,
                    campos.get(indice).inicio + campos.get(indice).ancho,
                    ancho, tipo);
        }
    }

    /**
     * Opens the file at ruta, and try-with-resources closes it whether the import returns or
     * throws.
     */
    public void importar(String ruta) throws Exception {
        try (InputStream flujo = new java.io.FileInputStream(ruta)) {
            importarIntern(flujo);
        }
    }

    /**
     * Reads from a caller-owned stream; when the import finishes normally, closing the reader in
     * importarIntern also closes this stream.
     */
    public void importar(java.io.InputStream flujo) throws Exception {
        importarIntern(flujo);
    }

    /**
     * Fills row posFila without checking the cell text first, so every cell goes straight to the
     * conversion helpers. Fields are written in registration order, so when a field has an
     * unsupported format the exception comes after the earlier fields of the row are already
     * written.
     */
    private void llenarFilaSinValidar(String linea) throws Exception {
        for (AtributoCampo campo : campos) {
            celda = SUBSTR(linea, campo.inicio, campo.ancho);
            if (campo.tipo == FormatoImportadorMM.STRING) {
                dt.replace(celda, posFila, campo.nombre);
            } else if (campo.tipo == FormatoImportadorMM.STRING_TRIM) {
                dt.replace(toTrim(celda), posFila, campo.nombre);
            } else if (campo.tipo == FormatoImportadorMM.DOUBLE) {
                dt.replace(toDouble(celda), posFila, campo.nombre);
            } else if (campo.tipo == FormatoImportadorMM.ROUND2) {
                // ROUND formats read an integer with implied decimals, dividing the converted
                // value by 10^2, 10^4 or 10^7. Example: "12345" as ROUND2 gives 12345 / 100 =
                // 123.45, and as ROUND4 gives 1.2345.
                dt.replace(toDouble(celda) / 100d, posFila, campo.nombre);
            } else if (campo.tipo == FormatoImportadorMM.ROUND4) {
                dt.replace(toDouble(celda) / 10000d, posFila, campo.nombre);
            } else if (campo.tipo == FormatoImportadorMM.ROUND7) {
                dt.replace(toDouble(celda) / 10000000d, posFila, campo.nombre);
            } else if (campo.tipo == FormatoImportadorMM.INTEGER) {
                dt.replace(toInt(celda), posFila, campo.nombre);
            } else if (campo.tipo == FormatoImportadorMM.FECHA) {
                // Cells matching the all-blank slash or dash masks count as no date and store null
                // instead of being parsed.
                if (_vacio(celda) || _equiv(celda, "  /  /    ") || _equiv(celda, "  -  -    ")) {
                    dt.replace(null, posFila, campo.nombre);
                } else {
                    dt.replace(toDateTime(celda), posFila, campo.nombre);
                }
            } else if (campo.tipo == FormatoImportadorMM.FECHA_SINSEPARADOR) {
                if (_vacio(celda)) {
                    dt.replace(null, posFila, campo.nombre);
                } else {
                    // Rebuilds DDMMAAAA into DD/MM/AAAA by slicing at 1, 3 and 5, so toDateTime
                    // can read it with its single-argument form.
                    String s = SUBSTR(celda, 1, 2)
                            + "/" + SUBSTR(celda, 3, 2)
                            + "/" + SUBSTR(celda, 5, 4);
                    dt.replace(toDateTime(s), posFila, campo.nombre);
                }
            } else if (campo.tipo == FormatoImportadorMM.FECHA_STANDARD) {
                // Standard dates are year-first, so the blank masks begin with the four-character
                // year gap and parsing uses the AAAA/MM/DD pattern.
                if (_vacio(celda) || _equiv(celda, "    /  /  ") || _equiv(celda, "    -  -  ")) {
                    dt.replace(null, posFila, campo.nombre);
                } else {
                    dt.replace(toDateTime(celda, "AAAA/MM/DD"), posFila, campo.nombre);
                }
            } else if (campo.tipo == FormatoImportadorMM.FECHA_STANDARD_SINSEPARADOR) {
                if (_vacio(celda)) {
                    dt.replace(null, posFila, campo.nombre);
                } else {
                    // Rebuilds AAAAMMDD into AAAA/MM/DD by slicing at 1, 5 and 7.
                    String s = SUBSTR(celda, 1, 4)
                            + "/" + SUBSTR(celda, 5, 2)
                            + "/" + SUBSTR(celda, 7, 2);
                    dt.replace(toDateTime(s, "AAAA/MM/DD"), posFila, campo.nombre);
                }
            } else if (campo.tipo == FormatoImportadorMM.LONG) {
                dt.replace(toLong(celda), posFila, campo.nombre);
            } else if (campo.tipo == FormatoImportadorMM.INTEGER_CERO_SI_ES_BLANCO) {
                if (_vacio(celda)) {
                    // A blank cell becomes 0 instead of being parsed as an integer.
                    dt.replace(0, posFila, campo.nombre);
                } else {
                    dt.replace(toInt(celda), posFila, campo.nombre);
                }
            } else {
                throw new JcFRException("Tipo de Dato no soportado");
            }
        }
    }

    /**
     * Uses the same format dispatch as llenarFilaSinValidar, but each numeric or date cell is
     * checked with _numero, _numeroEntero or _fecha before conversion. A failing cell stops the
     * import with a JcFRException; rows and fields written before the failure stay in dt.
     */
    private void llenarFilaValidando(String linea) throws Exception {
        for (AtributoCampo campo : campos) {
            celda = SUBSTR(linea, campo.inicio, campo.ancho);
            if (campo.tipo == FormatoImportadorMM.STRING) {
                dt.replace(celda, posFila, campo.nombre);
            } else if (campo.tipo == FormatoImportadorMM.STRING_TRIM) {
                dt.replace(toTrim(celda), posFila, campo.nombre);
            } else if (campo.tipo == FormatoImportadorMM.DOUBLE) {
                if (_numero(celda)) {
                    dt.replace(toDouble(celda), posFila, campo.nombre);
                } else {
                    throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Double! (" + celda + ")");
                }
            } else if (campo.tipo == FormatoImportadorMM.ROUND2) {
                if (_numero(celda)) {
                    dt.replace(toDouble(celda) / 100d, posFila, campo.nombre);
                } else {
                    throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Double! (" + celda + ")");
                }
            } else if (campo.tipo == FormatoImportadorMM.ROUND4) {
                if (_numero(celda)) {
                    dt.replace(toDouble(celda) / 10000d, posFila, campo.nombre);
                } else {
                    throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Double! (" + celda + ")");
                }
            } else if (campo.tipo == FormatoImportadorMM.ROUND7) {
                if (_numero(celda)) {
                    dt.replace(toDouble(celda) / 10000000d, posFila, campo.nombre);
                } else {
                    throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Double! (" + celda + ")");
                }
            } else if (campo.tipo == FormatoImportadorMM.INTEGER) {
                // INTEGER and LONG cells are checked with _numeroEntero rather than the _numero
                // check used by the decimal formats.
                if (_numeroEntero(celda)) {
                    dt.replace(toInt(celda), posFila, campo.nombre);
                } else {
                    throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Integer! (" + celda + ")");
                }
            } else if (campo.tipo == FormatoImportadorMM.FECHA) {
                if (_vacio(celda) || _equiv(celda, "  /  /    ") || _equiv(celda, "  -  -    ")) {
                    dt.replace(null, posFila, campo.nombre);
                } else {
                    // The day-first date is checked against DD/MM/AAAA and then parsed with the
                    // single-argument toDateTime.
                    if (_fecha(celda, "DD/MM/AAAA")) {
                        dt.replace(toDateTime(celda), posFila, campo.nombre);
                    } else {
                        throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a DateTime DD/MM/AAAA! (" + celda + ")");
                    }
                }
            } else if (campo.tipo == FormatoImportadorMM.FECHA_SINSEPARADOR) {
                if (_vacio(celda)) {
                    dt.replace(null, posFila, campo.nombre);
                } else {
                    // The cell is trimmed and must then be exactly 8 characters before slicing, so
                    // spaces around the digits are accepted but a shorter or longer value is
                    // rejected.
                    if (celda.trim().length() != 8) {
                        throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a DateTime DDMMAAAA! (" + celda + ")");
                    } else {
                        celda = celda.trim();
                        String s = SUBSTR(celda, 1, 2)
                                + "/" + SUBSTR(celda, 3, 2)
                                + "/" + SUBSTR(celda, 5, 4);
                        if (_fecha(s)) {
                            dt.replace(toDateTime(s), posFila, campo.nombre);
                        } else {
                            throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a DateTime DDMMAAAA! (" + celda + ")");
                        }
                    }
                }
            } else if (campo.tipo == FormatoImportadorMM.FECHA_STANDARD) {
                if (_vacio(celda) || _equiv(celda, "    /  /  ") || _equiv(celda, "    -  -  ")) {
                    dt.replace(null, posFila, campo.nombre);
                } else {
                    if (_fecha(celda, "AAAA/MM/DD")) {
                        dt.replace(toDateTime(celda, "AAAA/MM/DD"), posFila, campo.nombre);
                    } else {
                        throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a DateTime AAAA/MM/DD! (" + celda + ")");
                    }
                }
            } else if (campo.tipo == FormatoImportadorMM.FECHA_STANDARD_SINSEPARADOR) {
                if (_vacio(celda)) {
                    dt.replace(null, posFila, campo.nombre);
                } else {
                    // Year-first version of the same rule: trim, require 8 characters, slice at 1,
                    // 5 and 7, then check and parse as AAAA/MM/DD.
                    if (celda.trim().length() != 8) {
                        throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a DateTime AAAAMMDD! (" + celda + ")");
                    } else {
                        celda = celda.trim();
                        String s = SUBSTR(celda, 1, 4)
                                + "/" + SUBSTR(celda, 5, 2)
                                + "/" + SUBSTR(celda, 7, 2);
                        if (_fecha(s, "AAAA/MM/DD")) {
                            dt.replace(toDateTime(s, "AAAA/MM/DD"), posFila, campo.nombre);
                        } else {
                            throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a DateTime AAAAMMDD!");
                        }
                    }
                }
            } else if (campo.tipo == FormatoImportadorMM.LONG) {
                if (_numeroEntero(celda)) {
                    dt.replace(toLong(celda), posFila, campo.nombre);
                } else {
                    throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Long! (" + celda + ")");
                }
            } else if (campo.tipo == FormatoImportadorMM.INTEGER_CERO_SI_ES_BLANCO) {
                // A blank cell still maps to 0 without validation; only non-blank text must be an
                // integer.
                if (_vacio(celda)) {
                    dt.replace(0, posFila, campo.nombre);
                } else {
                    if (_numeroEntero(celda)) {
                        dt.replace(toInt(celda), posFila, campo.nombre);
                    } else {
                        throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Integer! (" + celda + ")");
                    }
                }
            } else {
                throw new JcFRException("Tipo de Dato no soportado");
            }
        }
    }

    /**
     * Checks the stream and that at least one field exists, adds missing columns, then reads line
     * by line. The columns are created before any row is added, so every field name exists by the
     * time the fill methods write to it.
     */
    private DataTable importarIntern(java.io.InputStream flujo) throws Exception {
        if (flujo == null)
            throw new JcFRException("Flujo de Entrada no puede ser nulo!");
        java.io.BufferedReader lector = null;
        String linea = null;

        lector = new java.io.BufferedReader(new java.io.InputStreamReader(flujo));
        if (lector == null)
            throw new JcFRException("No se pudo instanciar objeto lector!");

        if (_vacio(campos)) {
            throw new JcFRException("Debe especificar al menos un campo!");
        }

        //llenar DataTable con las columnas mapeadas
        for (AtributoCampo campo : campos) {
            // Columns already present are reused, so a name registered twice maps to one column,
            // and in each row the later field overwrites the earlier value.
            if (!dt.existeColumna(campo.nombre)) {
                dt.addNombreColumna(campo.nombre);
            }
        }

        posFila = 0;
        while ((linea = lector.readLine()) != null) {
            // Lines that _vacio reports as empty are skipped and get no row, so rows follow the
            // non-empty lines only.
            if (!_vacio(linea)) {
                // The row index comes from addFilaVacia, so a second import into the same object
                // appends after the rows of the first.
                posFila = dt.addFilaVacia();
                if (validarFormato) {
                    llenarFilaValidando(linea);
                } else {
                    llenarFilaSinValidar(linea);
                }
            }
        }

        // Closing the BufferedReader also closes the wrapped InputStreamReader and the stream
        // beneath it.
        if (lector != null) {
            lector.close();
        }

        return dt;
    }

    /**
     * One registered field: 1-based start position, width, target column name and format, with the
     * ranges enforced by addCampoAbsoluto.
     */
    private class AtributoCampo {
        int inicio, ancho;
        String nombre;
        FormatoImportadorMM tipo;

        AtributoCampo(String nombre, int inicio, int ancho, FormatoImportadorMM tipo) {
            this.inicio = inicio;
            this.ancho = ancho;
            this.nombre = nombre;
            this.tipo = tipo;
        }
    }
}
