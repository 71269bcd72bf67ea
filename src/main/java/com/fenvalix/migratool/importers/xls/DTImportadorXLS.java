package com.fenvalix.migratool.importers.xls;

import com.fenvalix.migratool.importers.formats.FormatoImportadorMM;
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

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Loads the first sheet of a binary .xls workbook into a single DataTable. Fields are matched to
 * columns by registration order, so the first field reads column 0.
 */
public class DTImportadorXLS  extends JBaseSimpleUtil implements Serializable {

    private static final StringTrimIntepreter _PARSER_STRING_TRIM = new StringTrimIntepreter();
    private static final StringIntepreter _PARSER_STRING = new StringIntepreter();
    private static final RoundIntepreter _PARSER_ROUND2 = new RoundIntepreter(2);
    private static final FechaStandardSinSeparadorIntepreter _PARSER_FECHA_STANDARD_SINSEPARADOR = new FechaStandardSinSeparadorIntepreter();
    private static final IntegerIntepreter _PARSER_INTEGER = new IntegerIntepreter();
    private static final DoubleIntepreter _PARSER_DOUBLE = new DoubleIntepreter();

    private int posFila = 0;
    // estructura para acceder rápidamente a las propietdades requeridas
    // para realizar el "cast" de una celda de archivo xls a un celda de tabla.
    private List<AtributoCampo> campos;
    private POIFSFileSystem fileSystem;
    private HSSFWorkbook wbXLS;
    private HSSFSheet hoja;
    private HSSFRow rowXLS;
    private DataTable dt = null;

    
    /**
     * The table must have no rows here. This is not checked again at import time.
     */
    public DTImportadorXLS(DataTable table) {
        super();
        if (table == null)
            throw new JcFRException(
                    "DataTable no puede ser nulo!");
        
        if (table.hayFilas())
            throw new JcFRException(
                    "DataTable no debe contener filas!");
        this.dt  = table;
        this.campos = new ArrayList<AtributoCampo>();
    }

    /*
     * Método para indicar el nombre de columna i sus características
     * @param nombreCampo
     */
    public void addCampoAbsoluto(String nombreCampo,IValorInterpreter parser) {
        if (parser == null)
            throw new JcFRException(
                    "Parser no puede ser nulo!");
        if(_vacio(nombreCampo))
            throw new JcFRException("Nombre de columna no puede estar vacío!");
        
        this.campos.add(new AtributoCampo(nombreCampo, parser));
    }

    /*
     * Método para indicar el nombre de columna i sus características
     * @param nombreCampo
     */
    public void addCampo(String nombreCampo, IValorInterpreter parser) {
        addCampoAbsoluto(nombreCampo, parser);
    }

    /*
     * Método para indicar el nombre de columna i sus características
     * @param nombreCampo
     */
    public void addCampoAbsoluto(String nombreCampo, FormatoImportadorMM formato) {
        // parseInterpreter throws for a null or unmapped format, so such a field is never added.
        addCampoAbsoluto(nombreCampo,parseInterpreter(formato));
    }

    /*
     * Método para indicar el nombre de columna i sus características
     * @param nombreCampo
     */
    public void addCampo(String nombreCampo, FormatoImportadorMM formato) {
         addCampo(nombreCampo,parseInterpreter(formato));
    }

    public void importar(String absolutePath) throws Exception {
       InputStream fis =  new FileInputStream(absolutePath);
       this.importarIntern(fis);
    }

    public void importar(InputStream fis) throws Exception {
       this.importarIntern(fis);
    }

    /* Metodo interno que lee la primera hoja del libro
     * y carga cada fila en la tabla
     */
    private DataTable importarIntern(InputStream fi) throws Exception {
        if (fi == null)
            throw new JcFRException(
            "Flujo de Entrada no puede ser nulo!");

        // Creando el workbook para la lectura del archivo
        fileSystem = new POIFSFileSystem(fi);
        // HSSFWorkbook reads only the older binary format, so an .xlsx file fails here.
        wbXLS = new HSSFWorkbook(fileSystem);

        // Obteniendo la primera hoja
        hoja = wbXLS.getSheetAt(0);
        // Rows are counted only to reject a sheet with no stored rows, using a plain Exception.
        // This check runs before the check for registered fields.
        int numFilas = 0;
        // Obteniendo un iterador para recorrer la hoja
        Iterator rowIxls = hoja.rowIterator();
        // Número de filas que tiene la hoja
        while (rowIxls.hasNext()) {
            numFilas++;
            rowIxls.next();
        }
        // Si el número es cero, entonces no existen filas en el archivo.
        if (numFilas == 0) {
           throw  new Exception("El archivo adjuntado esta vacío");            
        }
        if ((_vacio(campos)))
            throw new JcFRException("Debe especificar al menos un campo!");

        // CASO ESPECIAL: AGREGANDO COLUMNAS ANTES DE COMENZAR,
        for (AtributoCampo atC : this.campos) {
            if (!dt.existeColumna(atC.nombreCampo)) {
                dt.addNombreColumna(atC.nombreCampo);
            }
        }
        // Obteniendo un iterador para recorrer la hoja
        Iterator rowIter = hoja.rowIterator();

        // rowIterator yields only rows stored in the file, so gaps between rows add no empty table
        // rows. The first row is loaded as data like any other.
        while (rowIter.hasNext()) {
            rowXLS = (HSSFRow) rowIter.next();

            // agregar fila nueva
            posFila = dt.addFilaVacia();

            // por cada campo definido se lee la celda de la misma posición
            for (int indiceCampo = 0; indiceCampo < campos.size(); indiceCampo++) {
                AtributoCampo attC = this.campos.get(indiceCampo);
                String valueXLS = "";

                // A missing cell gives null and reaches the parser as an empty string.
                HSSFCell cellValXLS = rowXLS.getCell(indiceCampo);
                // Check the cell type and format accordingly
                // En esta variable guardo el valor que leí en la celda como
                // una cadena.
                // Obteniendo tipo de celda
                if (cellValXLS != null) {
                    // A formula cell is read by the type of its cached result, the value last
                    // calculated when the file was saved.
                    switch (cellValXLS.getCellType() == HSSFCell.CELL_TYPE_FORMULA ? cellValXLS.getCachedFormulaResultType() : cellValXLS.getCellType()) {
                        // Si la celda es númerica
                        case HSSFCell.CELL_TYPE_NUMERIC:
                            // Numbers arrive as Double.toString text: 12 becomes "12.0" and
                            // 12000000 becomes "1.2E7". Date cells are numeric, so they arrive as
                            // a day count, not a formatted date.
                            double valorNumerico = cellValXLS.getNumericCellValue();
                            valueXLS = valorNumerico + "";
                            break;
                        // Si la celda es tipo cadena.
                        case HSSFCell.CELL_TYPE_STRING:
                            valueXLS = toBlank(cellValXLS.getRichStringCellValue().getString());
                            break;
                        case HSSFCell.CELL_TYPE_BLANK:
                            valueXLS = "" ;
                            break;
                        // Si la celda es de tipo booleano
                        case HSSFCell.CELL_TYPE_BOOLEAN:
                            boolean valorBooleano = cellValXLS.getBooleanCellValue();
                            // Booleans reach the parser as "true" or "false".
                            valueXLS = valorBooleano + "";
                            break;
                        // Si no cumple con ningún tipo
                        default:
                            throw new Exception("Formato de Celda Incorrecto en celda: "
                            + (posFila + 1)+" columna: "+attC.nombreCampo);
                    }
                }
                // Every cell goes through its field's parser, including the empty string produced
                // for blank and missing cells.
                this.dt.replace(attC.parser.interpretar(valueXLS), posFila, attC.nombreCampo);
            }
        }
        // FIN WHILE FILAS
    return dt;
    }

    // datos de cada campo a importar
    private  class AtributoCampo {
        String nombreCampo;
        IValorInterpreter parser;

        AtributoCampo(String nombreCampo, IValorInterpreter parser) {
            super();
            this.nombreCampo = nombreCampo;
            this.parser = parser;
        }
    }

    /**
     * Six formats return one shared static instance reused by every field. The others get a new
     * instance per call. A null or unmapped format throws.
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
