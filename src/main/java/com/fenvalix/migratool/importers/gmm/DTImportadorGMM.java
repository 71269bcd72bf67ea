/*
 * Imports fixed-width text into one or more DataTable objects. Callers first describe each table's
 * fields with addCampo or addCampoAbsoluto, giving a 1-based start, a width and either an
 * interpreter or a FormatoImportadorMM that parseInterpreter turns into one; then importar reads
 * the input line by line. For each nonblank line the IMapeadorTablas picks the target table and a
 * new row is added. Every field registered for that table is then cut from the line and converted
 * by its interpreter. Field definitions live in campos and target tables in tablas, both keyed by
 * table name.
 */
package com.fenvalix.migratool.importers.gmm;

import com.fenvalix.migratool.importers.formats.FormatoImportadorMM;
import com.fenvalix.migratool.importers.gmm.interpreters.DoubleIntepreter;
import com.fenvalix.migratool.importers.gmm.interpreters.FechaIntepreter;
import com.fenvalix.migratool.importers.gmm.interpreters.FechaSinSeparadorIntepreter;
import com.fenvalix.migratool.importers.gmm.interpreters.FechaStandardIntepreter;
import com.fenvalix.migratool.importers.gmm.interpreters.FechaStandardSinSeparadorIntepreter;
import com.fenvalix.migratool.importers.gmm.interpreters.IntegerCeroSiEsBlanco;
import com.fenvalix.migratool.importers.gmm.interpreters.IntegerIntepreter;
import com.fenvalix.migratool.importers.gmm.interpreters.LongCeroSiEsBlanco;
import com.fenvalix.migratool.importers.gmm.interpreters.LongIntepreter;
import com.fenvalix.migratool.importers.gmm.interpreters.RoundIntepreter;
import com.fenvalix.migratool.importers.gmm.interpreters.StringIntepreter;
import com.fenvalix.migratool.importers.gmm.interpreters.StringTrimIntepreter;
import com.fenvalix.utiles.base.JBaseSimpleUtil;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.repositorios.DataTable;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DTImportadorGMM extends JBaseSimpleUtil implements Serializable {
    
    /**
     * Interpreters for the common formats are created once and shared by every importer and field;
     * the other formats get a fresh instance per field in parseInterpreter.
     */
    private static final StringTrimIntepreter _PARSER_STRING_TRIM = new StringTrimIntepreter(); 
    private static final StringIntepreter _PARSER_STRING = new StringIntepreter(); 
    private static final RoundIntepreter _PARSER_ROUND2 = new RoundIntepreter(2); 
    private static final FechaStandardSinSeparadorIntepreter _PARSER_FECHA_STANDARD_SINSEPARADOR = 
                                                 new FechaStandardSinSeparadorIntepreter(); 
    private static final IntegerIntepreter _PARSER_INTEGER = new IntegerIntepreter(); 
    private static final DoubleIntepreter _PARSER_DOUBLE = new DoubleIntepreter(); 

    /**
     * Index of the row being filled, as returned by addFilaVacia; reset to 0 at each import.
     */
    private int posFila = 0; 

    /**
     * Table name to its fields in insertion order; addCampo places a new field after the last one
     * in this list, and the import converts fields in the same order.
     */
    private HashMap<String, List<AtributoCampo>> campos;

    /**
     * Table name to output table; tables enter only through addCampoAbsoluto, and an import needs
     * at least one.
     */
    private HashMap<String, DataTable> tablas;

    private IMapeadorTablas mapeadorTabla;

    
    public DTImportadorGMM(IMapeadorTablas mapeadorTabla){
        if (mapeadorTabla == null) {
            throw new JcFRException("Mapeador de Tablas no puede ser nulo!"); 
        } 
        campos = new HashMap<String, List<AtributoCampo>>(); 
        this.mapeadorTabla = mapeadorTabla; 
        tablas = new HashMap<String, DataTable>(); 
    }
    
    /**
     * Shared guards for every way of adding a field: start and width must both be at least 1, and
     * the table must not yet hold rows.
     */
    private void checkCampo(DataTable tabla, String nombreCampo, int inicio, int ancho) {
        if (tabla == null) {
            throw new JcFRException("Tabla no puede ser nula. Posiblemente no se haya invocado al método addTablaSalida()!"); 
        } 
        if (tabla.hayFilas()) {
            throw new JcFRException("DataTable no debe contener filas!"); 
        } 
        if (_vacio(nombreCampo)) {
            throw new JcFRException("Nombre de columna no puede estar vacío!"); 
        } 
        if (ancho <= 0) {
            throw new JcFRException("Ancho no puede ser negativo ni cero!");
        } 
        if (inicio <= 0) {
            throw new JcFRException("Inicio no puede ser negativo ni cero!"); 
        } 
        
    }
    
    
    /**
     * Registers a field at a fixed 1-based start, recording its table on first use and appending
     * the field to that table's list; overlapping spans are not checked, so each field simply
     * reads its own span.
     */
    public void addCampoAbsoluto(DataTable tabla, String nombreCampo, int inicio, int ancho, IValorInterpreter parser) {
        checkCampo(tabla, nombreCampo, inicio, ancho); 
        if (!tablas.containsKey(tabla.getNombreTabla())) {
            tablas.put(tabla.getNombreTabla(), tabla); 
        } 
        if (parser == null) {
            throw new JcFRException("Parser no puede ser nulo!"); 
        } 
        if (campos.get(tabla.getNombreTabla()) == null) {
            campos.put(tabla.getNombreTabla(), new ArrayList<AtributoCampo>()); 
        }
        campos.get(tabla.getNombreTabla()).add(new AtributoCampo(tabla.getNombreTabla(), nombreCampo, inicio, ancho, parser)); 
    }
    
    
    /**
     * Places the field right after the last field added for that table, absolute ones included, or
     * at 1 if it is the first; e.g. widths 5 then 3 give starts 1 and 6, and a third field starts
     * at 9.
     */
    public void addCampo(DataTable tabla, String nombreCampo, int ancho, IValorInterpreter parser) {
       if (campos.get(tabla.getNombreTabla()) == null) {
           campos.put(tabla.getNombreTabla(), new ArrayList<AtributoCampo>()); 
       }
       List<AtributoCampo> camposTabla = campos.get(tabla.getNombreTabla()); 
        
        
       if (camposTabla.isEmpty()) {
            addCampoAbsoluto(tabla, nombreCampo, 1, ancho, parser); 
       } else {
            //el campo comienza a continuación del último campo de la tabla
            int indUltimo = camposTabla.size() - 1; 
            addCampoAbsoluto(tabla, nombreCampo,
                              camposTabla.get(indUltimo).inicio + camposTabla.get(indUltimo).ancho, 
                              ancho, 
                              parser); 
       }        
        
        
    }
    
    
    /**
     * Same as the interpreter overload, with the interpreter chosen from the format by
     * parseInterpreter.
     */
    public void addCampoAbsoluto(DataTable tabla, String nombreCampo, int inicio, int ancho, FormatoImportadorMM formato) {
        addCampoAbsoluto(tabla, nombreCampo, inicio, ancho, parseInterpreter(formato));
    }
    
    
    public void addCampo(DataTable tabla, String nombreCampo, int ancho, FormatoImportadorMM formato) {
        addCampo(tabla, nombreCampo, ancho, parseInterpreter(formato));
    }
    
    /**
     * Every FormatoImportadorMM constant has a branch, so the final exception is reached only with
     * a null format, and that happens before any field is added.
     */
    private IValorInterpreter parseInterpreter(FormatoImportadorMM formato) {
        if (formato == FormatoImportadorMM.STRING_TRIM) {
            return _PARSER_STRING_TRIM; 
        }
        if (formato == FormatoImportadorMM.STRING) {
            return _PARSER_STRING; 
        }
        if (formato == FormatoImportadorMM.ROUND2) {
            return _PARSER_ROUND2; 
        }
        if (formato == FormatoImportadorMM.FECHA_STANDARD_SINSEPARADOR) {
            return _PARSER_FECHA_STANDARD_SINSEPARADOR; 
        }
        if (formato == FormatoImportadorMM.INTEGER) {
            return _PARSER_INTEGER; 
        }
        if (formato == FormatoImportadorMM.DOUBLE) {
            return _PARSER_DOUBLE; 
        }
        // ROUND4, ROUND3 and ROUND7 build a new interpreter per field, dividing by 10^4, 10^3 and
        // 10^7.
        if (formato == FormatoImportadorMM.ROUND4) {
            return new RoundIntepreter(4);
        }
        if (formato == FormatoImportadorMM.ROUND3) {
            return new RoundIntepreter(3);
        }
        if (formato == FormatoImportadorMM.ROUND7) {
            return new RoundIntepreter(7);
        }
        if (formato == FormatoImportadorMM.FECHA) {
            return new FechaIntepreter();
        }
        if (formato == FormatoImportadorMM.FECHA_SINSEPARADOR) {
            return new FechaSinSeparadorIntepreter();
        }
        if (formato == FormatoImportadorMM.FECHA_STANDARD) {
            return new FechaStandardIntepreter();
        }
        if (formato == FormatoImportadorMM.LONG) {
            return new LongIntepreter();
        }
        if (formato == FormatoImportadorMM.INTEGER_CERO_SI_ES_BLANCO) {
            return new IntegerCeroSiEsBlanco();
        }
        if (formato == FormatoImportadorMM.LONG_CERO_SI_ES_BLANCO) {
            return new LongCeroSiEsBlanco();
        }
        throw new JcFRException("Tipo FormatoImportadorMM no soportado!");
    }

    
    /**
     * FileInputStream opens the path first, so a missing file fails before tables or fields are
     * checked.
     */
    public void importar(String rutaArchivo) throws Exception {
        // The file stream is closed here, also when the import fails.
        try (FileInputStream input = new FileInputStream(rutaArchivo)) {
            importarIntern(input);
        }
    }
    
    /**
     * After a successful import the final reader close also closes this stream; when an exception
     * escapes, closing it is up to the caller.
     */
    public void importar(InputStream input) throws Exception {
        importarIntern(input);
    }
    
    /**
     * Validates the setup, adds every field as a column, then converts each line; text is decoded
     * with the platform default charset because InputStreamReader is built without one.
     */
    private void importarIntern(InputStream input) throws Exception {
        if (input == null) {
            throw new JcFRException("Flujo de Entrada no puede ser nulo!");
        } 
        if (tablas == null || tablas.isEmpty()) {
            throw new JcFRException("Debe especificar al menos una tabla de salida!"); 
        }

        //abrir el flujo de entrada
        BufferedReader br = new BufferedReader(new InputStreamReader(input));
        if (br == null) {
            throw new JcFRException("No se pudo instanciar objeto lector!");
        }

        if (_vacio(campos)) {
            throw new JcFRException("Debe especificar al menos un campo!"); 
        } 
        // Every field name becomes a column of its table before any row is read; a name used twice
        // for one table gets only one column.
        Iterator<String> iterTablas = tablas.keySet().iterator();
        DataTable tablaFila = null;
        AtributoCampo campo;
        while (iterTablas.hasNext()) {
            Iterator<AtributoCampo> iter = campos.get(iterTablas.next()).iterator(); 
            while (iter.hasNext()) {
                campo = iter.next(); 
                tablaFila = tablas.get(campo.nombreTabla);
                if (!tablaFila.existeColumna(campo.nombreCampo)) {
                    tablaFila.addNombreColumna(campo.nombreCampo);
                } 
            }    
        } 
        posFila = 0;
        String strLinea = null;
        // Counts only nonblank lines, from 0, and is the index passed to the mapper; e.g. lines A,
        // blank, B get indexes 0 and 1.
        int contadorFila = 0; 
        while ((strLinea = br.readLine()) != null) {
            if (!_vacio(strLinea)) {
                //determinar en qué tabla debe escribirse la línea
                tablaFila = mapeadorTabla.mapearTabla(strLinea, contadorFila); 
                //agregar una fila nueva a la salida
                posFila = tablaFila.addFilaVacia(); 
                //parsear los valores de la línea según la especificación posicional
                for (AtributoCampo at : campos.get(tablaFila.getNombreTabla())) {
                    // Each span is cut with SUBSTR(start, width) and converted; two fields with
                    // one name write the same column, the later one last. An interpreter exception
                    // ends the import with this row already added and partly filled.
                    tablaFila.replace(at.parser.interpretar(SUBSTR(strLinea, at.inicio, at.ancho)), posFila, at.nombreCampo); 
                } 
                contadorFila++; 
            }
        }
        br.close(); 
    }
    
    

    /**
     * One field definition: target table, 1-based start, width, column name and interpreter; start
     * plus width is where a following sequential field begins.
     */
    private class AtributoCampo {
        String nombreTabla;
        int inicio;
        int ancho;
        String nombreCampo;
        IValorInterpreter parser;

        AtributoCampo(String nombreTabla, String nombreCampo, int inicio, int ancho, IValorInterpreter parser) {
            this.inicio = inicio;
            this.ancho = ancho;
            this.nombreCampo = nombreCampo;
            this.parser = parser;
            this.nombreTabla = nombreTabla;
        }
    }
}
