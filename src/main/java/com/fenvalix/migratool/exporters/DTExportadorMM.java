/*
 * Builds one text line per DataTable row by placing the registered fields side by side with no
 * separator, each formatted to its own width, so a field is located by its position in the line.
 * Fields are added with addCampo after construction. The lines then go to a file or stream through
 * exportarIntern, or come back as a list of SimpleBean, one per row, from the exportar overloads
 * that take no stream. Both paths build each line with generarFila. separadorLinea and
 * incluirSeparadorUltimaLinea affect only the stream path and must be set before exporting.
 */
package com.fenvalix.migratool.exporters;

import com.fenvalix.migratool.exporters.formats.FormatoExportadorMM;
import com.fenvalix.utiles.DateTime;
import com.fenvalix.utiles.SimpleBean;
import com.fenvalix.utiles.base.JBaseSimpleUtil;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.repositorios.DataTable;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Exportador de Tabla de Datos a Texto MM, con un ancho fijo por campo.
 */
public class DTExportadorMM
        extends JBaseSimpleUtil
        implements Serializable {

    /**
     * Output fields in line order; a column added twice appears twice on each line.
     */
    private ArrayList<AtributoCampo> campos = null;

    private DataTable dt = null;

    /**
     * Holds the date read by the date cases of generarFila; it is overwritten for each date field
     * and read nowhere else.
     */
    private DateTime fecha = null;
    /**
     * Terminator written between rows; when it is null the stream path uses println instead, which
     * writes the platform line separator.
     */
    private String separadorLinea;

    /**
     * False by default, which leaves the last row without a terminator; true ends every row with
     * one.
     */
    private boolean incluirSeparadorUltimaLinea;

    private boolean tieneColumnasAnchas;
    
    /**
     * Rejects a null table and one with zero columns; the field list starts empty, so exportar
     * fails until addCampo has been called.
     */
    public DTExportadorMM(DataTable dtToExport) {
        if (dtToExport == null) {
            throw new JcFRException("No se puede exportar una tabla vacía!");
        }
        if (dtToExport.getNroColumnas() == 0) {
            throw new JcFRException("Tabla debe tener al menos una columna!");
        }
        campos = new ArrayList<>();
        dt = dtToExport;
    }

    private class AtributoCampo {

        String nombre;
        FormatoExportadorMM tipo;
        int ancho;

        AtributoCampo(String nombre, int ancho, FormatoExportadorMM tipo) {
            this.nombre = nombre;
            this.ancho = ancho;
            this.tipo = tipo;
        }
    }

    /**
     * The format is not checked here; a null or unhandled format fails only in generarFila, when
     * the first row is built.
     */
    public void addCampo(String nombreColumnaEnTabla,
            int ancho,
            FormatoExportadorMM tipo) {
        if (_vacio(nombreColumnaEnTabla)) {
            throw new JcFRException("Nombre de columna no puede estar vacío!");
        }

        if (ancho <= 0) {
            throw new JcFRException("Ancho no puede ser negativo ni cero!");
        }

        ///Verificar que el campo exista en la tabla!
        dt.buscarPosicionColumna(nombreColumnaEnTabla);

        campos.add(new AtributoCampo(nombreColumnaEnTabla, ancho, tipo));
    }

    /**
     * The file is created or truncated before exportarIntern runs its checks, and the try block
     * closes it even when those checks fail.
     */
    public void exportar(String rutaArchivoCreado) throws Exception {
        try (FileOutputStream salida = new FileOutputStream(rutaArchivoCreado)) {
            exportarIntern(salida);
        }
    }

    public void exportar(OutputStream salida) throws Exception {
        exportarIntern(salida);
    }

    /**
     * Returns one SimpleBean per table row, each holding the line built by generarFila and the
     * marcarEstadoAnterior flag passed to it; no line separator is used. The initial capacity is
     * the column count, which only sizes the backing array. Once the field check passes, a table
     * with no rows gives an empty list.
     */
    public List<SimpleBean> exportar(boolean marcarEstadoAnterior) throws Exception {
        List<SimpleBean> listaFilas = new ArrayList<SimpleBean>(dt.getNroColumnas());
        if (_vacio(campos)) {
            throw new JcFRException("Debe especificar al menos un campo a exportar!");
        }
        int nroFilas = dt.getNroFilas();
        for (int i = 0; i < nroFilas; i++) {
            listaFilas.add(new SimpleBean(generarFila(i), marcarEstadoAnterior));
        }
        return listaFilas;
    }

    public List<SimpleBean> exportar() throws Exception {
        return exportar(false);
    }

    /**
     * Concatenates the fields of row posFila in campos order. Numeric cases pass the width to STR,
     * or to STR_CEROS for the CEROS variants. Strings go through PADR or PADL, with '0' as the
     * filler for the STRING_CEROS cases. A null or unhandled format throws and stops the export at
     * that row.
     */
    private String generarFila(int posFila) {
        String stringFinalTmp = "";
        for (AtributoCampo attr : campos) {
            if (attr.tipo == FormatoExportadorMM.STRING_BLANCOS_DERECHA) {
                stringFinalTmp += PADR(dt.gs(posFila, attr.nombre), attr.ancho);
            } else if (attr.tipo == FormatoExportadorMM.STRING_BLANCOS_IZQUIERDA) {
                stringFinalTmp += PADL(dt.gs(posFila, attr.nombre), attr.ancho);
            } else if (attr.tipo == FormatoExportadorMM.ROUND2) {
                stringFinalTmp += STR(dt.gd(posFila, attr.nombre), attr.ancho, 2);
            } else if (attr.tipo == FormatoExportadorMM.ROUND2_SINPUNTO) {
                // Each SINPUNTO case first rounds with gdR to its number of decimals, then scales
                // the value so that no decimal point appears: 12.34 with 2 decimals becomes
                // Math.round(1234.0) = 1234, and 1.2346 with 4 decimals becomes 12346.
                double valor = dt.gdR(posFila, attr.nombre, 2);
                stringFinalTmp += STR(Math.round(valor * 100), attr.ancho);
            } else if (attr.tipo == FormatoExportadorMM.ROUND2_CEROS) {
                stringFinalTmp += STR_CEROS(dt.gd(posFila, attr.nombre), attr.ancho, 2);
            } else if (attr.tipo == FormatoExportadorMM.ROUND2_CEROS_SINPUNTO) {
                double valor = dt.gdR(posFila, attr.nombre, 2);
                stringFinalTmp += STR_CEROS(Math.round(valor * 100), attr.ancho);
            } else if (attr.tipo == FormatoExportadorMM.INTEGER) {
                stringFinalTmp += STR(dt.gi(posFila, attr.nombre), attr.ancho);
            } else if (attr.tipo == FormatoExportadorMM.INTEGER_CEROS) {
                stringFinalTmp += STR_CEROS(dt.gi(posFila, attr.nombre), attr.ancho);
            } else if (attr.tipo == FormatoExportadorMM.FECHA) {
                fecha = dt.gdt(posFila, attr.nombre);
                if (fecha == null) {
                    // A missing date fills the field with blanks of the full width, so later
                    // fields keep their positions.
                    stringFinalTmp += REPLICATE(" ", attr.ancho);
                } else {
                    stringFinalTmp += PADR(fecha.getFechaString(), attr.ancho);
                }
            } else if (attr.tipo == FormatoExportadorMM.FECHA_SINSEPARADOR) {
                fecha = dt.gdt(posFila, attr.nombre);
                if (fecha == null) {
                    stringFinalTmp += REPLICATE(" ", attr.ancho);
                } else {
                    stringFinalTmp += PADR(fecha.getFechaString(""), attr.ancho);
                }
            } else if (attr.tipo == FormatoExportadorMM.FECHA_STANDARD) {
                fecha = dt.gdt(posFila, attr.nombre);
                if (fecha == null) {
                    stringFinalTmp += REPLICATE(" ", attr.ancho);
                } else {
                    stringFinalTmp += PADR(fecha.getFechaStringStandard(), attr.ancho);
                }
            } else if (attr.tipo == FormatoExportadorMM.FECHA_STANDARD_SINSEPARADOR) {
                fecha = dt.gdt(posFila, attr.nombre);
                if (fecha == null) {
                    stringFinalTmp += REPLICATE(" ", attr.ancho);
                } else {
                    stringFinalTmp += PADR(fecha.getFechaStringStandard(""), attr.ancho);
                }
            } else if (attr.tipo == FormatoExportadorMM.STRING_CEROS_DERECHA) {
                stringFinalTmp += PADR(dt.gs(posFila, attr.nombre), attr.ancho, '0');
            } else if (attr.tipo == FormatoExportadorMM.STRING_CEROS_IZQUIERDA) {
                stringFinalTmp += PADL(dt.gs(posFila, attr.nombre), attr.ancho, '0');
            } else if (attr.tipo == FormatoExportadorMM.LONG) {
                stringFinalTmp += STR(dt.gl(posFila, attr.nombre), attr.ancho);
            } else if (attr.tipo == FormatoExportadorMM.LONG_CEROS) {
                stringFinalTmp += STR_CEROS(dt.gl(posFila, attr.nombre), attr.ancho);
            } else if (attr.tipo == FormatoExportadorMM.INTEGER_BLANCO_SI_ES_CERO) {
                // A zero is written as a blank field instead of digits; for a nonzero value the
                // cell is read a second time.
                if (dt.gi(posFila, attr.nombre) == 0) {
                    stringFinalTmp += PADR(" ", attr.ancho);
                } else {
                    stringFinalTmp += STR(dt.gi(posFila, attr.nombre), attr.ancho);
                }
            } else if (attr.tipo == FormatoExportadorMM.INTEGER_CEROS_BLANCO_SI_ES_CERO) {
                if (dt.gi(posFila, attr.nombre) == 0) {
                    stringFinalTmp += PADR(" ", attr.ancho);
                } else {
                    stringFinalTmp += STR_CEROS(dt.gi(posFila, attr.nombre), attr.ancho);
                }
            } else if (attr.tipo == FormatoExportadorMM.ROUND4) {
                stringFinalTmp += STR(dt.gd(posFila, attr.nombre), attr.ancho, 4);
            } else if (attr.tipo == FormatoExportadorMM.ROUND4_SINPUNTO) {
                double valor = dt.gdR(posFila, attr.nombre, 4);
                stringFinalTmp += STR(Math.round(valor * 10000), attr.ancho);
            } else if (attr.tipo == FormatoExportadorMM.ROUND4_CEROS) {
                stringFinalTmp += STR_CEROS(dt.gd(posFila, attr.nombre), attr.ancho, 4);
            } else if (attr.tipo == FormatoExportadorMM.ROUND4_CEROS_SINPUNTO) {
                double valor = dt.gdR(posFila, attr.nombre, 4);
                stringFinalTmp += STR_CEROS(Math.round(valor * 10000), attr.ancho);
            } else if (attr.tipo == FormatoExportadorMM.ROUND7) {
                stringFinalTmp += STR(dt.gd(posFila, attr.nombre), attr.ancho, 7);
            } else if (attr.tipo == FormatoExportadorMM.ROUND7_SINPUNTO) {
                double valor = dt.gdR(posFila, attr.nombre, 7);
                // The factor 10000000 matches the 7 decimals asked of gdR, so 1.2345678 becomes
                // the long 12345678 before the width is applied.
                stringFinalTmp += STR(Math.round(valor * 10000000), attr.ancho);
            } else if (attr.tipo == FormatoExportadorMM.ROUND7_CEROS) {
                stringFinalTmp += STR_CEROS(dt.gd(posFila, attr.nombre), attr.ancho, 7);
            } else if (attr.tipo == FormatoExportadorMM.ROUND7_CEROS_SINPUNTO) {
                double valor = dt.gdR(posFila, attr.nombre, 7);
                stringFinalTmp += STR_CEROS(Math.round(valor * 10000000), attr.ancho);
            } else {
                throw new JcFRException("Tipo de Dato no soportado");
            }
        }
        return stringFinalTmp;
    }

    /**
     * Writes the lines through a PrintWriter, which encodes them with the platform default
     * charset. Four loops cover the two settings: separadorLinea chooses between an explicit
     * terminator and println, and incluirSeparadorUltimaLinea decides whether the last row also
     * gets one.
     */
    private void exportarIntern(OutputStream salida) throws Exception {
        if (salida == null) {
            throw new JcFRException("Flujo de salida no puede ser nulo!");
        }

        if (_vacio(campos)) {
            throw new JcFRException("Debe especificar al menos un campo a exportar!");
        }

        PrintWriter escritor = new PrintWriter(salida);

        if (escritor == null) {
            throw new JcFRException("No se pudo instanciar objeto escritor!");
        }

        int nroFilas, filaIteradorInterno;

        if (incluirSeparadorUltimaLinea) {
            if (separadorLinea != null) {
                nroFilas = dt.getNroFilas();
                for (filaIteradorInterno = 0; filaIteradorInterno < nroFilas; filaIteradorInterno++) {
                    escritor.print(generarFila(filaIteradorInterno) + separadorLinea);
                }
            } else {
                nroFilas = dt.getNroFilas();
                for (filaIteradorInterno = 0; filaIteradorInterno < nroFilas; filaIteradorInterno++) {
                    escritor.println(generarFila(filaIteradorInterno));
                }
            }
        } else {
            nroFilas = dt.getNroFilas();
            // With no rows this is -1, and the loops below do not run, so the output is empty.
            int ultimaFila = nroFilas - 1;

            // Example: with separadorLinea "\r\n" and the three rows A, B and C, the output is
            // A\r\nB\r\nC, with no terminator after C.
            if (separadorLinea != null) {
                for (filaIteradorInterno = 0; filaIteradorInterno < nroFilas; filaIteradorInterno++) {
                	if(filaIteradorInterno==ultimaFila){
                		escritor.print(generarFila(filaIteradorInterno));	
                	}else{ 
                		escritor.print(generarFila(filaIteradorInterno) + separadorLinea);
                	}
                }
            } else {
                for (filaIteradorInterno = 0; filaIteradorInterno < nroFilas; filaIteradorInterno++) {
                	if(filaIteradorInterno==ultimaFila){ 
                		escritor.print(generarFila(filaIteradorInterno));
                	}else{ 
                		escritor.println(generarFila(filaIteradorInterno));
                	}
                }
            }
        }

        if (escritor != null) {
            // Closing the PrintWriter also closes the stream beneath it, including a stream the
            // caller passed to exportar(OutputStream). If generarFila throws earlier, this close
            // is skipped, and lines already printed may stay in the writer's buffer.
            escritor.close();
        }

        // PrintWriter keeps a write error, such as a full disk, to itself until it is asked.
        if (escritor.checkError()) {
            throw new JcFRException("Error al escribir en el flujo de salida!");
        }
    }

    public String getSeparadorLinea() {
        return separadorLinea;
    }

    public void setSeparadorLinea(String separadorLinea) {
        this.separadorLinea = separadorLinea;
    }

    public boolean isIncluirSeparadorUltimaLinea() {
		return incluirSeparadorUltimaLinea;
	}

	public void setIncluirSeparadorUltimaLinea(boolean incluirSeparadorUltimaLinea) {
		this.incluirSeparadorUltimaLinea = incluirSeparadorUltimaLinea;
	}
    
    public boolean isTieneColumnasAnchas() {
		return tieneColumnasAnchas;
	}

	public void setTieneColumnasAnchas(boolean tieneColumnasAnchas) {
		this.tieneColumnasAnchas = tieneColumnasAnchas;
	}

}
