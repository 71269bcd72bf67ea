/*
 * Loads tab-separated text into one or more DataTables. Callers first register columns per table
 * with addCampo or addCampoAbsoluto; each column pairs a name with a 1-based field position and an
 * IValorInterpreter, given directly or picked from a FormatoImportadorMM. Tables are kept in
 * tablas and their fields in campos, both keyed by table name. importar then adds any missing
 * columns and reads the stream line by line. For each non-empty line it asks the IMapeadorTablas
 * for the target table, appends an empty row there and fills every registered column from its
 * field. All registration must come before importar, because columns are only added when importar
 * starts and checkCampo rejects tables that already hold rows.
 */
package com.fenvalix.migratool.importers.tab;

import com.fenvalix.migratool.importers.formats.FormatoImportadorMM;
import com.fenvalix.migratool.importers.gmm.IMapeadorTablas;
import com.fenvalix.migratool.importers.gmm.IValorInterpreter;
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

public class DTImportadorTAB extends JBaseSimpleUtil implements Serializable {

    /**
     * These interpreters are shared by every instance and call; parseInterpreter builds a new
     * object for the other formats.
     */
    private static final StringTrimIntepreter _PARSER_STRING_TRIM = new StringTrimIntepreter();
    private static final StringIntepreter _PARSER_STRING = new StringIntepreter();
    private static final RoundIntepreter _PARSER_ROUND2 = new RoundIntepreter(
            2);
    private static final FechaStandardSinSeparadorIntepreter _PARSER_FECHA_STANDARD_SINSEPARADOR = new FechaStandardSinSeparadorIntepreter();
    private static final IntegerIntepreter _PARSER_INTEGER = new IntegerIntepreter();
    private static final DoubleIntepreter _PARSER_DOUBLE = new DoubleIntepreter();

    /**
     * Index returned by addFilaVacia for the line being loaded; each registered field of the line
     * is written into this row.
     */
    private int posFila = 0;
    // estructura para acceder rápidamente a las propietdades requeridas
    // para realizar el "cast" de una celda de archivo txt a un celda de tabla.
    private IMapeadorTablas mapeadorTabla;
    /**
     * Output tables keyed by getNombreTabla; when two tables share a name, only the first one
     * registered is kept.
     */
    private HashMap<String, DataTable> tablas;
    /**
     * Fields per table name, in registration order; addCampo derives its next position from the
     * last entry in the list, not from the highest position.
     */
    private HashMap<String, List<AtributoCampo>> campos;

    /**
     * A null mapper is refused here because importarIntern calls mapearTabla for every non-empty
     * line.
     */
    public DTImportadorTAB(IMapeadorTablas mapeadorTabla) {
        super();
        if (mapeadorTabla == null)
            throw new JcFRException(
                    "Mapeador de Tablas no puede ser nulo!");
        this.campos = new HashMap<String, List<AtributoCampo>>();
        this.mapeadorTabla = mapeadorTabla;
        this.tablas = new HashMap<String, DataTable>();
    }

    /**
     * Positions are 1-based, so 0 is rejected here rather than failing later at
     * camposLinea[posicion - 1].
     */
    private void checkCampo(DataTable salida, String nombreCampo, int posicionEnTxt) {
        if (salida == null)
            throw new JcFRException(
                    "Tabla no puede ser nula. Posiblemente no se haya invocado al método addTablaSalida()!");
        if (salida.hayFilas())
            throw new JcFRException(
                    "DataTable no debe contener filas!");
        if (_vacio(nombreCampo))
            throw new JcFRException(
                    "Nombre de columna no puede estar vacío!");
        if (posicionEnTxt <= 0) {
            throw new JcFRException(
                    "Posición no puede ser negativo ni cero!");
        }
    }


    /*
     * Método para indicar el nombre de columna i sus características
     * @param nombreCampo
     */
    public void addCampoAbsoluto(DataTable table, String nombreCampo,
                                 int posicionEnTxt, IValorInterpreter parser) {
        // Validation runs before anything is stored, so a bad name or position leaves campos
        // unchanged.
        checkCampo(table, nombreCampo, posicionEnTxt);
        if (!tablas.containsKey(table.getNombreTabla())) {
            tablas.put(table.getNombreTabla(), table);
        }
        if (parser == null)
            throw new JcFRException(
                    "Parser no puede ser nulo!");

        if (this.campos.get(table.getNombreTabla()) == null) {
            this.campos.put(table.getNombreTabla(), new ArrayList<AtributoCampo>());
        }
        this.campos.get(table.getNombreTabla())
                .add(new AtributoCampo(table.getNombreTabla(), nombreCampo, posicionEnTxt, parser));
    }

    /*
     * Método para indicar el nombre de columna i sus características
     * @param nombreCampo
     */
    public void addCampo(DataTable table, String nombreCampo, IValorInterpreter parser) {
        // The new field goes one past the last registered one: the first field of a table gets 1,
        // and after addCampoAbsoluto at 5 the next addCampo gets 6.
        if (this.campos.get(table.getNombreTabla()) == null) {
            this.campos.put(table.getNombreTabla(), new ArrayList<AtributoCampo>());
        }
        List<AtributoCampo> lcampos = this.campos.get(table.getNombreTabla());
        if (lcampos.isEmpty()) {
            addCampoAbsoluto(table, nombreCampo, 1, parser);
        } else {
            addCampoAbsoluto(table, nombreCampo,
                    lcampos.get(lcampos.size() - 1).posicion + 1, parser);
        }
    }

    /*
     * Método para indicar el nombre de columna i sus características
     * @param nombreCampo
     */
    public void addCampoAbsoluto(DataTable table, String nombreCampo,
                                 int posicionEnTxt, FormatoImportadorMM formato) {
        // The formato is turned into an interpreter first, so an unsupported format throws before
        // any registration happens.
        addCampoAbsoluto(table, nombreCampo, posicionEnTxt, parseInterpreter(formato));
    }

    /*
     * Método para indicar el nombre de columna i sus características
     * @param nombreCampo
     */
    public void addCampo(DataTable table, String nombreCampo, FormatoImportadorMM formato) {
        // Same auto-positioning as the interpreter overload, after the format is resolved.
        addCampo(table, nombreCampo, parseInterpreter(formato));
    }

    public void importar(String absolutePath) throws Exception {
        // try-with-resources closes the file stream even when the import throws.
        try (InputStream fis = new FileInputStream(absolutePath)) {
            this.importarIntern(fis);
        }
    }

    /**
     * The caller's stream ends up closed after a successful import, because closing the
     * BufferedReader wrapping it also closes the stream.
     */
    public void importar(InputStream fis) throws Exception {
        this.importarIntern(fis);
    }

    /*
     * Metodo interno que separa linea por linea,
     * luego separa x caracter de tabulación y carga los valores en la tabla mapeada
     */
    private void importarIntern(InputStream fis) throws Exception {

        if (fis == null)
            throw new JcFRException(
                    "Flujo de Entrada no puede ser nulo!");

        if (tablas == null || tablas.isEmpty())
            throw new JcFRException(
                    "Debe especificar al menos una tabla de salida!");
        // InputStreamReader without a charset decodes with the platform default encoding.
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));

        if (br == null)
            throw new JcFRException(
                    "No se pudo instanciar objeto lector!");

        String linea;
        String[] camposLinea;

        if ((_vacio(campos)))
            throw new JcFRException(
                    "Debe especificar al menos un campo!");

        AtributoCampo attC;
        DataTable table = null;
        // CASO ESPECIAL: AGREGANDO COLUMNAS ANTES DE COMENZAR,

        Iterator<String> lTable = tablas.keySet().iterator();
        // Columns are created up front for every registered field, so a table gets all its columns
        // even if no line is mapped to it.
        while (lTable.hasNext()) {
            for (AtributoCampo atC : this.campos.get(lTable.next())) {
                table = this.tablas.get(atC.nombreTabla);
                if (!table.existeColumna(atC.nombreCampo)) {
                    table.addNombreColumna(atC.nombreCampo);
                }
            }
        }


        // numerofila counts only non-empty lines, so blank lines do not shift it: for "a", "", "b"
        // the mapper sees 0 and then 1.
        posFila = 0;
        int numerofila = 0;
        // ... para luego empezar
        while ((linea = br.readLine()) != null) {

            // split takes a regex, but a tab has no special meaning there. The limit -1 keeps
            // trailing empty fields: "a\tb\t\t" splits into 4 parts, and "a\t\tc" gives 3 with an
            // empty middle one.
            String tabulador = "\t";
            if (!_vacio(linea)) {
                // The mapper must return a table whose name has registered fields; otherwise
                // campos.get returns null and the field loop fails.
                table = this.mapeadorTabla.mapearTabla(linea, numerofila);

                // agregar fila nueva
                posFila = table.addFilaVacia();
                // campos separados
                camposLinea = linea.split(tabulador, -1);

                // por cada campo de linea leido
                for (int cont = 0; cont < this.campos.get(table.getNombreTabla()).size(); cont++) {
                    attC = this.campos.get(table.getNombreTabla()).get(cont);
                    // The interpreted value overwrites the cell in the row just added, located by
                    // row index and column name.
                    table.replace(attC.parser.interpretar(camposLinea[attC.posicion - 1]), posFila, attC.nombreCampo);
                }
                numerofila++;
            }
        }
        // Closing the reader also closes the underlying stream.
        if (br != null)
            br.close();
    }

    // datos de cada campo a importar
    private class AtributoCampo {

        /**
         * 1-based index of the field within a tab-separated line.
         */
        int posicion;
        String nombreCampo, nombreTabla;
        IValorInterpreter parser;

        AtributoCampo(String nombreTabla, String nombreCampo, int posicion,
                      IValorInterpreter parser) {
            super();
            this.posicion = posicion;
            this.nombreCampo = nombreCampo;
            this.parser = parser;
            this.nombreTabla = nombreTabla;
        }
    }

    /**
     * Maps a format to its interpreter. Only the six formats with static constants get a shared
     * instance; every other listed format gets a new one on each call, and null or any unlisted
     * format throws.
     */
    private IValorInterpreter parseInterpreter(FormatoImportadorMM formato) {

        if (formato == FormatoImportadorMM.STRING_TRIM)
            return _PARSER_STRING_TRIM;

        if (formato == FormatoImportadorMM.STRING)
            return _PARSER_STRING;

        if (formato == FormatoImportadorMM.ROUND2)
            return _PARSER_ROUND2;

        if (formato == FormatoImportadorMM.FECHA_STANDARD_SINSEPARADOR)
            return _PARSER_FECHA_STANDARD_SINSEPARADOR;

        if (formato == FormatoImportadorMM.INTEGER)
            return _PARSER_INTEGER;

        if (formato == FormatoImportadorMM.DOUBLE)
            return _PARSER_DOUBLE;

        if (formato == FormatoImportadorMM.ROUND4)
            return new RoundIntepreter(4);

        if (formato == FormatoImportadorMM.ROUND3)
            return new RoundIntepreter(3);

        if (formato == FormatoImportadorMM.ROUND7)
            return new RoundIntepreter(7);

        if (formato == FormatoImportadorMM.FECHA)
            return new FechaIntepreter();

        if (formato == FormatoImportadorMM.FECHA_SINSEPARADOR)
            return new FechaSinSeparadorIntepreter();

        if (formato == FormatoImportadorMM.FECHA_STANDARD)
            return new FechaStandardIntepreter();

        if (formato == FormatoImportadorMM.LONG)
            return new LongIntepreter();

        if (formato == FormatoImportadorMM.INTEGER_CERO_SI_ES_BLANCO)
            return new IntegerCeroSiEsBlanco();

        if (formato == FormatoImportadorMM.LONG_CERO_SI_ES_BLANCO)
            return new LongCeroSiEsBlanco();

        throw new JcFRException(
                "Tipo FormatoImportadorMM no soportado!");
    }

}
