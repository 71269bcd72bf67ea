/*
 * Exercises the exporters end to end against small in-memory DataTables. Each test builds a table,
 * usually the two-row clientes fixture, and registers fields with a width and format. It then
 * exports to a stream, file, zip, bean list, SQL inserts or a Swing model and compares the exact
 * text. Expected strings are spelled out character by character, so they pin down the padding,
 * rounding, blank and separator rules of each format. One test reads MM output back through
 * DTImportadorMM to show exporter and importer agree on the layout.
 */
package com.fenvalix.migratool.exporters;

import com.fenvalix.migratool.exporters.formats.FormatoExportadorCSV;
import com.fenvalix.migratool.exporters.formats.FormatoExportadorMM;
import com.fenvalix.migratool.exporters.gmm.DTExportadorGMM;
import com.fenvalix.migratool.exporters.modos.ModoExportadorTXT;
import com.fenvalix.migratool.importers.DTImportadorMM;
import com.fenvalix.migratool.importers.formats.FormatoImportadorMM;
import com.fenvalix.utiles.DateTime;
import com.fenvalix.utiles.MultipleBean;
import com.fenvalix.utiles.SimpleBean;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.repositorios.JDataTable;
import com.fenvalix.utiles.string.JSUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ExportadoresTest {

    /**
     * The MM, GMM and TXT outputs are compared against the platform line separator. The CSV
     * expectations use a literal "\n" instead.
     */
    private static final String NL = System.lineSeparator();

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so file names such
     * as clientes.txt never collide between tests.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * ID, NOMBRE, SALDO y ALTA; la segunda fila tiene el nombre y la fecha vacíos.
     */
    private static DataTable clientes() {
        // Row 0 is fully filled. Row 1 has only ID 0 and SALDO -20.5, leaving NOMBRE and ALTA null
        // to exercise the empty-cell paths.
        DataTable dt = new DataTable("CLIENTES");
        for (String columna : new String[] {"ID", "NOMBRE", "SALDO", "ALTA"}) {
            dt.addNombreColumna(columna);
        }
        // addFilaVacia returns the new row's position, 0 here. The later setValorAt calls use the
        // literal indices 0 and 1, which relies on rows being numbered in insertion order.
        dt.setValorAt(12, dt.addFilaVacia(), "ID");
        dt.setValorAt("Ana Maria", 0, "NOMBRE");
        // 1500.255 is chosen so that two-decimal half-up rounding visibly rounds up to 1500.26.
        dt.setValorAt(1500.255, 0, "SALDO");
        // Stored as a DateTime at local midnight. Formats that print dates therefore show
        // 31/01/2024 or 20240131 regardless of time zone.
        dt.setValorAt(JSUtil.JSUtil.toDateTime("31/01/2024"), 0, "ALTA");
        dt.setValorAt(0, dt.addFilaVacia(), "ID");
        dt.setValorAt(-20.5, 1, "SALDO");
        return dt;
    }

    /**
     * Drops the isUltimaFila flag and keeps only the text, so bean output can be compared with
     * Arrays.asList.
     */
    private static List<String> lineas(List<SimpleBean> beans) {
        List<String> lineas = new ArrayList<String>();
        for (SimpleBean bean : beans) {
            lineas.add(bean.getLinea());
        }
        return lineas;
    }

    // ---------- CSV

    @Test
    public void csvEscribeUnRegistroPorFilaConYSinAncho() throws Exception {
        // Without widths, each value is written at its natural length. The null NOMBRE and ALTA of
        // row 1 become empty fields, and SALDO -20.5 keeps one decimal under ROUND2.
        DTExportadorCSV libre = new DTExportadorCSV(clientes());
        libre.addCampo("ID", FormatoExportadorCSV.INTEGER);
        libre.addCampo("NOMBRE", FormatoExportadorCSV.STRING);
        // SALDO is deliberately added twice, so the same column may appear in several fields.
        libre.addCampo("SALDO", FormatoExportadorCSV.ROUND2);
        libre.addCampo("SALDO", FormatoExportadorCSV.ROUND2_CEROS);
        libre.addCampo("ALTA", FormatoExportadorCSV.FECHA);
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        libre.exportar(salida);
        assertEquals("12,Ana Maria,1500.26,1500.26,31/01/2024\n0,,-20.5,-20.5,\n", salida.toString("ISO-8859-1"));

        // With widths, 1500.26 in ROUND2_CEROS width 9 becomes "001500.26". For -20.5, "-20.50" is
        // 6 characters, so three zeros go after the sign: "-00020.50". The name is cut to "Ana
        // Ma". Fields that are only blanks come out quoted.
        DTExportadorCSV ancho = new DTExportadorCSV(clientes());
        ancho.addCampo("ID", 5, FormatoExportadorCSV.INTEGER_CEROS);
        ancho.addCampo("NOMBRE", 6, FormatoExportadorCSV.STRING_BLANCOS_IZQUIERDA);
        ancho.addCampo("SALDO", 9, FormatoExportadorCSV.ROUND2_CEROS);
        ancho.addCampo("ALTA", 8, FormatoExportadorCSV.FECHA_SINSEPARADOR);
        salida = new ByteArrayOutputStream();
        ancho.exportar(salida);
        assertEquals("00012,Ana Ma,001500.26,31012024\n00000,\"      \",-00020.50,\"        \"\n", salida.toString("ISO-8859-1"));
    }

    // ---------- Texto de ancho fijo

    private static DTExportadorMM exportadorMM(DataTable dt) {
        // Each line is the fields concatenated with no delimiter. 1500.255 rounds to 1500.26,
        // drops the point to "150026", and is right-aligned in 8 as "  150026". The row-1 date
        // prints 8 blanks.
        DTExportadorMM exp = new DTExportadorMM(dt);
        exp.addCampo("ID", 5, FormatoExportadorMM.INTEGER_CEROS);
        exp.addCampo("NOMBRE", 10, FormatoExportadorMM.STRING_BLANCOS_DERECHA);
        exp.addCampo("SALDO", 8, FormatoExportadorMM.ROUND2_SINPUNTO);
        exp.addCampo("ALTA", 8, FormatoExportadorMM.FECHA_STANDARD_SINSEPARADOR);
        return exp;
    }

    @Test
    public void mmEscribeLineasDeAnchoFijoEnFlujoArchivoYBeans() throws Exception {
        // Only the line between rows is present. By default no separator follows the last line,
        // which is also why split(NL) yields exactly the two bean lines.
        String esperado = "00012Ana Maria   15002620240131" + NL + "00000             -2050        ";
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        exportadorMM(clientes()).exportar(salida);
        assertEquals(esperado, salida.toString());

        File archivo = carpeta.newFile("clientes.txt");
        exportadorMM(clientes()).exportar(archivo.getPath());
        assertEquals(esperado, new String(Files.readAllBytes(archivo.toPath())));

        // exportar(true) returns beans instead of writing. The last row's bean carries the
        // ultimaFila flag.
        List<SimpleBean> beans = exportadorMM(clientes()).exportar(true);
        assertEquals(Arrays.asList(esperado.split(NL)), lineas(beans));
        assertTrue(beans.get(1).isUltimaFila());
    }

    /**
     * The importer uses the same widths as exportadorMM, so the fixed positions line up. ROUND2
     * reads "  150026" back as 1500.26, and an all-blank date field becomes a null cell.
     */
    @Test
    public void mmSeLeeDeVueltaConDTImportadorMM() throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        exportadorMM(clientes()).exportar(salida);

        DataTable leida = new DataTable("CLIENTES");
        DTImportadorMM imp = new DTImportadorMM(leida);
        imp.setValidarFormato(true);
        imp.addCampo("ID", 5, FormatoImportadorMM.INTEGER);
        imp.addCampo("NOMBRE", 10, FormatoImportadorMM.STRING_TRIM);
        imp.addCampo("SALDO", 8, FormatoImportadorMM.ROUND2);
        imp.addCampo("ALTA", 8, FormatoImportadorMM.FECHA_STANDARD_SINSEPARADOR);
        imp.importar(new ByteArrayInputStream(salida.toByteArray()));

        assertEquals(2, leida.getNroFilas());
        assertEquals(12, leida.gi(0, "ID"));
        assertEquals("Ana Maria", leida.gs(0, "NOMBRE"));
        assertEquals(1500.26, leida.gd(0, "SALDO"), 1e-9);
        assertEquals("31/01/2024", leida.gdt(0, "ALTA").getFechaString());
        assertEquals(-20.5, leida.gd(1, "SALDO"), 1e-9);
        assertEquals(null, leida.gdt(1, "ALTA"));
    }

    /**
     * One MM and one GMM exporter are reused across all cases. Each iteration changes their
     * separator settings and re-exports the whole table, so the settings must take effect on the
     * next export.
     */
    @Test
    public void mmYGmmCierranLasLineasConElSeparadorElegido() throws Exception {
        DataTable dt = new DataTable("T");
        dt.addNombreColumna("C");
        for (String valor : new String[] {"a", "b"}) {
            dt.setValorAt(valor, dt.addFilaVacia(), "C");
        }
        DTExportadorMM mm = new DTExportadorMM(dt);
        mm.addCampo("C", 1, FormatoExportadorMM.STRING_BLANCOS_DERECHA);
        DTExportadorGMM gmm = new DTExportadorGMM();
        gmm.addCampo(dt, "C", 1, FormatoExportadorMM.STRING_BLANCOS_DERECHA);

        // A null separator means the platform line separator, while "|" replaces it. The boolean
        // adds one more separator after the last line.
        String[][] casos = {
            // separador, incluir en la última línea, salida
            {null, "false", "a" + NL + "b"},
            {null, "true", "a" + NL + "b" + NL},
            {"|", "false", "a|b"},
            {"|", "true", "a|b|"},
        };
        for (String[] caso : casos) {
            mm.setSeparadorLinea(caso[0]);
            mm.setIncluirSeparadorUltimaLinea(Boolean.parseBoolean(caso[1]));
            ByteArrayOutputStream salida = new ByteArrayOutputStream();
            mm.exportar(salida);
            assertEquals(caso[2], salida.toString());

            gmm.setSeparadorLinea(caso[0]);
            gmm.setIncluirSeparadorUltimaLinea(Boolean.parseBoolean(caso[1]));
            salida = new ByteArrayOutputStream();
            gmm.exportar(salida);
            assertEquals(caso[2], salida.toString());
        }
    }

    /**
     * Row 0 has N = -42 and S = "7". Row 1 has N = 0 and S left null, to show how each
     * zero-padding format treats negatives, zero and an empty string.
     */
    @Test
    public void mmYGmmRellenanConCerosYDejanEnBlancoElCero() throws Exception {
        DataTable dt = new DataTable("T");
        dt.addNombreColumna("N");
        dt.addNombreColumna("S");
        dt.setValorAt(-42, dt.addFilaVacia(), "N");
        dt.setValorAt("7", 0, "S");
        dt.setValorAt(0, dt.addFilaVacia(), "N");
        FormatoExportadorMM[] formatos = {
            FormatoExportadorMM.INTEGER_BLANCO_SI_ES_CERO, FormatoExportadorMM.INTEGER_CEROS_BLANCO_SI_ES_CERO,
            FormatoExportadorMM.LONG_CEROS, FormatoExportadorMM.ROUND2_CEROS,
        };
        DTExportadorMM mm = new DTExportadorMM(dt);
        DTExportadorGMM gmm = new DTExportadorGMM();
        for (FormatoExportadorMM formato : formatos) {
            mm.addCampo("N", 7, formato);
            gmm.addCampo(dt, "N", 7, formato);
        }
        mm.addCampo("S", 3, FormatoExportadorMM.STRING_CEROS_IZQUIERDA);
        gmm.addCampo(dt, "S", 3, FormatoExportadorMM.STRING_CEROS_IZQUIERDA);
        // -42 in width 7: plain right-aligned, then -000042 twice, then ROUND2_CEROS -042.00, and
        // "7" padded to "007". For 0, the two BLANCO_SI_ES_CERO formats give 7 blanks each,
        // LONG_CEROS gives 0000000, ROUND2_CEROS gives 0000.00, and the null S gives 000.
        List<String> esperado = Arrays.asList(
                "    -42-000042-000042-042.00007",
                "              00000000000.00000");
        // exportar() with no arguments returns the lines as beans, and MM and GMM produce
        // identical lines for the same fields.
        assertEquals(esperado, lineas(mm.exportar()));
        assertEquals(esperado, lineas(gmm.exportar()));
    }

    /**
     * A GMM exporter takes fields from several tables. Here the single CABECERA row prints as
     * "C0002", followed by one line per detalle row.
     */
    @Test
    public void gmmEscribeVariasTablasEnFlujoZipBeansEInserts() throws Exception {
        DataTable cabecera = new DataTable("CABECERA");
        cabecera.addNombreColumna("TIPO");
        cabecera.addNombreColumna("TOTAL");
        cabecera.setValorAt("C", cabecera.addFilaVacia(), "TIPO");
        cabecera.setValorAt(2, 0, "TOTAL");
        DataTable detalle = clientes();
        DTExportadorGMM exp = new DTExportadorGMM();
        exp.addCampo(cabecera, "TIPO", 1, FormatoExportadorMM.STRING_BLANCOS_DERECHA);
        exp.addCampo(cabecera, "TOTAL", 4, FormatoExportadorMM.INTEGER_CEROS);
        exp.addCampo(detalle, "ID", 5, FormatoExportadorMM.INTEGER);
        exp.addCampo(detalle, "NOMBRE", 10, FormatoExportadorMM.STRING_BLANCOS_IZQUIERDA);
        exp.addCampo(detalle, "ALTA", 10, FormatoExportadorMM.FECHA);
        // INTEGER is blank-padded, 12 becoming "   12". STRING_BLANCOS_IZQUIERDA right-aligns the
        // name. Row 1 ends in 20 blanks for the null NOMBRE and ALTA.
        List<String> esperado = Arrays.asList("C0002", "   12 Ana Maria31/01/2024", "    0                    ");

        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        exp.exportar(salida);
        assertEquals(String.join(NL, esperado), salida.toString());

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The zip holds one entry with the given name, and its bytes equal the plain stream
        // export.
        exp.exportarZIP(zip, "datos.txt");
        ZipInputStream entrada = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()));
        ZipEntry entry = entrada.getNextEntry();
        assertEquals("datos.txt", entry.getName());
        ByteArrayOutputStream contenido = new ByteArrayOutputStream();
        for (int b; (b = entrada.read()) != -1; ) {
            contenido.write(b);
        }
        assertEquals(String.join(NL, esperado), contenido.toString());

        assertEquals(esperado, lineas(exp.exportar()));

        DTExportadorGMM sql = new DTExportadorGMM();
        sql.addCampo(detalle, "ID", 3, FormatoExportadorMM.INTEGER);
        sql.addCampo(detalle, "NOMBRE", 20, FormatoExportadorMM.STRING_SQL);
        // With true the INSERT lists the column names; with false it omits them. STRING_SQL quotes
        // the value without the width-20 padding, and a null name becomes ''.
        assertEquals(Arrays.asList("INSERT INTO CLI (ID,NOMBRE) VALUES (  12,'Ana Maria');",
                                   "INSERT INTO CLI (ID,NOMBRE) VALUES (   0,'');"),
                     lineas(sql.exportarInsert("CLI", true)));
        assertEquals("INSERT INTO CLI VALUES (  12,'Ana Maria');", sql.exportarInsert("CLI", false).get(0).getLinea());
    }

    // ---------- Reportes de texto

    @Test
    public void txtEscribeElReporteEnCadaModo() throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        new DTExportadorTXT(clientes()).exportar(salida);
        String[] txt = salida.toString().split(NL);
        assertTrue(txt[0], txt[0].startsWith("NRO_REG   ID      NOMBRE      SALDO      ALTA"));
        assertTrue(txt[1], txt[1].startsWith("0         12      Ana Maria   1500.255   "));
        assertEquals(" Nombre Tabla : CLIENTES", txt[5]);
        assertEquals(" Nro Filas    : 2", txt[6]);

        salida = new ByteArrayOutputStream();
        // MODO_EXCEL with "NOMBRE,SALDO" writes only those columns in that order, each ended by
        // ";". Widths here match the longest values, Ana Maria (9) and 1500.255 (8). The null name
        // prints as the word null.
        new DTExportadorTXT(clientes(), ModoExportadorTXT.MODO_EXCEL).exportar("NOMBRE,SALDO", salida);
        assertEquals(Arrays.asList("NOMBRE   ;SALDO   ;", "Ana Maria;1500.255;", "null     ;-20.5   ;"),
                     Arrays.asList(salida.toString().split(NL)));

        File archivo = new File(carpeta.getRoot(), "clientes.txt");
        // MODO_DEBUG writes the requested file and also an extra
        // clientes_xls-<digits>-<digits>.txt beside it. The extra file holds the EXCEL layout,
        // with a separator after its last line as well.
        new DTExportadorTXT(clientes(), ModoExportadorTXT.MODO_DEBUG).exportar("ID", archivo.getPath());
        assertTrue(new String(Files.readAllBytes(archivo.toPath())).startsWith("NRO_REG   ID      " + NL));
        File[] copia = carpeta.getRoot().listFiles((dir, nombre) -> nombre.matches("clientes_xls-\\d+-\\d+\\.txt"));
        assertEquals(1, copia.length);
        assertEquals("ID   ;" + NL + "12   ;" + NL + "0    ;" + NL, new String(Files.readAllBytes(copia[0].toPath())));
    }

    @Test
    public void txtDaElAnchoDeCadaColumnaElegida() throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        new DTExportadorTXT(clientes(), ModoExportadorTXT.MODO_EXCEL).exportar("NOMBRE", salida);
        // With one column, the row is exactly the value plus ";", with no extra padding.
        assertEquals("Ana Maria;", salida.toString().split(NL)[1]);

        salida = new ByteArrayOutputStream();
        // Only checks that the header starts with ALTA followed by a blank.
        new DTExportadorTXT(clientes(), ModoExportadorTXT.MODO_EXCEL).exportar("ALTA,*", salida);
        assertTrue(salida.toString(), salida.toString().startsWith("ALTA "));
    }

    @Test
    public void simpleBeanDaElMismoReporteComoLineas() throws Exception {
        DTExportadorSimpleBean exp = new DTExportadorSimpleBean(clientes(), ModoExportadorTXT.MODO_EXCEL);
        // Unlike the MODO_EXCEL output checked earlier, nulls become blanks here, so row 1's
        // NOMBRE prints as spaces rather than null. The footer line FIN is appended exactly as
        // given.
        exp.setTransformarNulosABlancos(true);
        exp.setCabeceraEnMayusculas(true);
        exp.setIncluirPiePagina(true);
        exp.getLineasPiePagina().add("FIN");
        // El modo EXCEL estima el ancho con el promedio de 15 muestras más 90%: (7 * 9 + 8 * 4) / 15 * 1.9 = 12.
        assertEquals(Arrays.asList("ID   ;NOMBRE      ;", "12   ;Ana Maria   ;", "0    ;            ;", "FIN"),
                     lineas(exp.exportar("ID,NOMBRE")));

        // Una tabla sin filas toma el ancho del nombre de la columna, en cada modo.
        DataTable vacia = new DataTable("VACIA");
        vacia.addNombreColumna("ID");
        assertEquals("ID   ;", new DTExportadorSimpleBean(vacia, ModoExportadorTXT.MODO_EXCEL).exportar().get(0).getLinea());
        // The constructor without a mode gives the default layout, starting with NRO_REG.
        assertEquals("NRO_REG   ID      ", new DTExportadorSimpleBean(vacia).exportar().get(0).getLinea());
    }

    // ---------- Beans, modelo Swing y tooltip

    @Test
    public void multipleBeanDaUnBeanPorFila() {
        // One bean per row, with columnas listing all four table columns in table order. The
        // Integer 12 arrives as the text "12", and row 1's null NOMBRE arrives as "" rather than
        // null.
        List<MultipleBean> beans = new DTExportadorMultipleBean(clientes()).exportar();
        assertEquals(2, beans.size());
        assertEquals(Arrays.asList("ID", "NOMBRE", "SALDO", "ALTA"), beans.get(0).getColumnas());
        assertEquals("12", beans.get(0).getCampo1());
        assertEquals("Ana Maria", beans.get(0).getCampo2());
        assertEquals("", beans.get(1).getCampo2());

        // exportar(true) uppercases the values.
        assertEquals("ANA MARIA", new DTExportadorMultipleBean(clientes()).exportar(true).get(0).getCampo2());
    }

    @Test
    public void tableModelCopiaLasFilasConLabelsONombres() {
        // exportar() names the columns by label and exportar(false) by name. DataTable labels
        // equal names, so both give the same headers here.
        JDataTable modelo = new DTExportadorTableModel(clientes()).exportar();
        assertEquals(2, modelo.getRowCount());
        assertEquals("NOMBRE", modelo.getColumnName(1));
        assertEquals("Ana Maria", modelo.getValueAt(0, 1));
        assertEquals("ALTA", new DTExportadorTableModel(clientes()).exportar(false).getColumnName(3));
    }

    @Test
    public void toolTipMuestraLaFilaSinLaColumnaClave() {
        // TooltipClave is added only to check that it is left out of the tooltip, and NOTA holds
        // every character toCute escapes.
        DataTable dt = clientes();
        dt.addNombreColumna("TooltipClave");
        dt.addNombreColumna("NOTA");
        dt.setValorAt("secreto", 0, "TooltipClave");
        dt.setValorAt("a<b & \"c\"", 0, "NOTA");
        String html = new DTExportadorToolTip(dt).exportarSimpleToolTip();
        assertTrue(html, html.contains("class=\"toolTipCampo\">NOMBRE : </td>"));
        assertTrue(html, html.contains("&nbsp;ANA MARIA </td>"));
        assertTrue(html, html.contains("&nbsp;31/01/2024 </td>"));
        // The entities appear uppercased, which shows values are HTML-escaped and then uppercased.
        assertTrue(html, html.contains("&nbsp;A&LT;B &AMP; &QUOT;C&QUOT; </td>"));
        assertFalse(html, html.toUpperCase().contains("SECRETO"));
    }

    // ---------- Verificaciones

    @Test
    public void rechazanTablaNulaColumnaInexistenteYAnchoCero() {
        // Each misuse throws JcFRException: a null table, a table with no columns, an unknown
        // column in CSV or GMM, and a width of 0.
        assertThrows(JcFRException.class, () -> new DTExportadorTXT(null));
        assertThrows(JcFRException.class, () -> new DTExportadorMM(new DataTable("SIN_COLUMNAS")));
        DTExportadorCSV csv = new DTExportadorCSV(clientes());
        assertThrows(JcFRException.class, () -> csv.addCampo("NO_EXISTE", FormatoExportadorCSV.STRING));
        assertThrows(JcFRException.class, () -> csv.addCampo("ID", 0, FormatoExportadorCSV.INTEGER));
        DTExportadorGMM gmm = new DTExportadorGMM();
        assertThrows(JcFRException.class, () -> gmm.addCampo(clientes(), "NO_EXISTE", 3, FormatoExportadorMM.INTEGER));
    }
}
