/*
 * Tests the table importers for comma-separated, fixed-width, multi-record fixed-width,
 * tab-separated and .xls input by feeding each one a small in-memory input and checking the cells
 * it leaves in a DataTable. Each test declares columns with addCampo or addCampoAbsoluto before
 * calling importar, because the assertions read cells by the names those calls registered. Several
 * tests import the same bad text twice. With validation off, the cell becomes a default value.
 * With setValidarFormato(true), importar throws JcFRException and quotes the cell text in
 * parentheses.
 */
package com.fenvalix.migratool.importers;

import com.fenvalix.migratool.importers.formats.FormatoImportadorCSV;
import com.fenvalix.migratool.importers.formats.FormatoImportadorMM;
import com.fenvalix.migratool.importers.gmm.DTImportadorGMM;
import com.fenvalix.migratool.importers.tab.DTImportadorTAB;
import com.fenvalix.migratool.importers.xls.DTImportadorXLS;
import com.fenvalix.utiles.DateTime;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.repositorios.DataTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ImportadoresTest {

    /**
     * ISO-8859-1 turns each character of the literal into one byte, so stream offsets match the
     * character positions counted in the fixed-width tests.
     */
    private static InputStream flujo(String texto) {
        return new ByteArrayInputStream(texto.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Date columns are compared as day/month/year text. If the cell holds something other than a
     * Date, the cast throws and the test fails.
     */
    private static String fecha(Object celda) {
        return DateTime.getInstancia((Date) celda).getFechaString();
    }

    // ---------- CSV

    @Test
    public void csvCargaLosCamposEnOrdenDeColumna() throws Exception {
        DataTable dt = new DataTable("CLIENTES");
        DTImportadorCSV imp = new DTImportadorCSV(dt);
        // Columns are created in addCampo order, which is also the order fields are taken from
        // each line, as the getNombreColumnas check shows.
        imp.addCampo("ID", FormatoImportadorCSV.INTEGER);
        imp.addCampo("NOMBRE", FormatoImportadorCSV.STRING);
        imp.addCampo("SALDO", FormatoImportadorCSV.DOUBLE);
        imp.addCampo("ALTA", FormatoImportadorCSV.FECHA_STANDARD_SINSEPARADOR);
        // The quoted "Luis, hijo" stays one field despite its comma. The second line's empty
        // fourth field yields a null date, while 20240131 reads as year, month, day.
        imp.importar(flujo("1,Ana,12.5,20240131\n2,\"Luis, hijo\",-3,\n"));

        assertEquals(Arrays.asList("ID", "NOMBRE", "SALDO", "ALTA"), dt.getNombreColumnas());
        assertEquals(2, dt.getNroFilas());
        // Boxed values are compared with Object equality, so INTEGER must yield Integer 1 and
        // DOUBLE must yield Double -3.0 for these checks to pass.
        assertEquals(1, dt.getValorAt(0, "ID"));
        assertEquals("Luis, hijo", dt.getValorAt(1, "NOMBRE"));
        assertEquals(-3.0, dt.getValorAt(1, "SALDO"));
        assertEquals("31/01/2024", fecha(dt.getValorAt(0, "ALTA")));
        assertNull(dt.getValorAt(1, "ALTA"));
    }

    @Test
    public void csvValidandoRechazaLaCeldaYSinValidarLaConvierte() throws Exception {
        DataTable dt = new DataTable("T");
        DTImportadorCSV imp = new DTImportadorCSV(dt);
        imp.addCampo("N", FormatoImportadorCSV.INTEGER);
        imp.addCampo("F", FormatoImportadorCSV.FECHA);
        // Validation is off here. The "x" becomes 0, the impossible date 31/02/2024 becomes null,
        // and " 7 " is still read as 7 despite its spaces.
        imp.importar(flujo("x,31/02/2024\n 7 ,  /  /    \n"));
        assertEquals(0, dt.getValorAt(0, "N"));
        assertNull(dt.getValorAt(0, "F"));
        assertEquals(7, dt.getValorAt(1, "N"));

        DTImportadorCSV validando = new DTImportadorCSV(new DataTable("T"));
        validando.setValidarFormato(true);
        validando.addCampo("N", FormatoImportadorCSV.INTEGER);
        validando.addCampo("F", FormatoImportadorCSV.FECHA);
        // With validation on, the same impossible date aborts the import.
        JcFRException e = assertThrows(JcFRException.class, () -> validando.importar(flujo("7,31/02/2024\n")));
        assertTrue(e.getMessage(), e.getMessage().contains("(31/02/2024)"));
    }

    @Test
    public void csvIgnoraFilasSegunElCriterioYRevisaElNroDeColumnas() throws Exception {
        // The second line carries three question marks and the third has a field starting with
        // '#'. The two skip criteria below each act on one of these lines.
        String csv = "1,a\n2,b???\n3,#c\n";
        DataTable sinCriterio = new DataTable("T");
        importarCSV(sinCriterio, csv, false, null);
        assertEquals(3, sinCriterio.getNroFilas());

        // Por defecto se ignora la fila con 3 '?' cuando la tabla tiene menos de 10 columnas.
        DataTable porDefecto = new DataTable("T");
        // The default criterion drops "2,b???", so row index 1 now holds the third line.
        importarCSV(porDefecto, csv, true, null);
        assertEquals(2, porDefecto.getNroFilas());
        assertEquals("#c", porDefecto.getValorAt(1, "S"));

        DataTable propio = new DataTable("T");
        // A custom criterion replaces the default rather than adding to it: only the '#' line is
        // dropped, and "b???" is kept.
        importarCSV(propio, csv, true, fila -> fila.contains("#"));
        assertEquals(2, propio.getNroFilas());
        assertEquals("b???", propio.getValorAt(1, "S"));

        // Three fields against two declared columns are rejected, and the message quotes the count
        // 3.
        JcFRException e = assertThrows(JcFRException.class,
                () -> importarCSV(new DataTable("T"), "1,a,b\n", true, null));
        assertTrue(e.getMessage(), e.getMessage().contains("(3)"));
    }

    /**
     * Builds an importer with columns N (INTEGER) and S (STRING). Here saltar turns
     * criterion-based skipping on, and a null criterio leaves the default criterion in place.
     */
    private static void importarCSV(DataTable dt, String csv, boolean saltar, ICriterioIgnorarFilaCSV criterio) throws Exception {
        DTImportadorCSV imp = new DTImportadorCSV(dt);
        imp.addCampo("N", FormatoImportadorCSV.INTEGER);
        imp.addCampo("S", FormatoImportadorCSV.STRING);
        imp.setUsarSkipLineaCriterio(saltar);
        if (criterio != null) imp.setSkipCriterio(criterio);
        imp.importar(flujo(csv));
    }

    // ---------- Texto de ancho fijo

    @Test
    public void mmCortaCadaLineaEnCamposDeAnchoFijo() throws Exception {
        DataTable dt = new DataTable("CLIENTES");
        DTImportadorMM imp = new DTImportadorMM(dt);
        // Absolute positions are 1-based and each plain addCampo continues right after the
        // previous field. So ID takes chars 0-4, NOMBRE 5-14 and SALDO 15-21, ALTA at position 23
        // starts at index 22, and COD continues at index 32.
        imp.addCampo("ID", 5, FormatoImportadorMM.INTEGER);
        imp.addCampo("NOMBRE", 10, FormatoImportadorMM.STRING_TRIM);
        // ROUND2 treats the last two digits as decimals, so 0150025 reads as 1500.25.
        imp.addCampo("SALDO", 7, FormatoImportadorMM.ROUND2);
        imp.addCampoAbsoluto("ALTA", 23, 10, FormatoImportadorMM.FECHA);
        imp.addCampo("COD", 3, FormatoImportadorMM.STRING);
        // The blank middle line adds no row. The third line is only 22 characters long, so it ends
        // before ALTA and COD.
        imp.importar(flujo("00012Ana Maria 015002531/01/2024AB\n\n00013Luis      0002050\n"));

        assertEquals(2, dt.getNroFilas());
        assertEquals(12, dt.getValorAt(0, "ID"));
        assertEquals("Ana Maria", dt.getValorAt(0, "NOMBRE"));
        assertEquals(1500.25, (Double) dt.getValorAt(0, "SALDO"), 1e-9);
        assertEquals("31/01/2024", fecha(dt.getValorAt(0, "ALTA")));
        assertEquals("AB", dt.getValorAt(0, "COD"));
        // Una línea más corta deja vacíos los campos que no alcanza.
        assertNull(dt.getValorAt(1, "ALTA"));
        // A field that starts past the end of the line reads as an empty string for STRING, while
        // the date field gives null.
        assertEquals("", dt.getValorAt(1, "COD"));
    }

    @Test
    public void mmValidandoNombraLaCeldaYSinValidarLaConvierte() throws Exception {
        DataTable dt = new DataTable("T");
        DTImportadorMM imp = new DTImportadorMM(dt);
        imp.addCampo("N", 5, FormatoImportadorMM.INTEGER);
        imp.importar(flujo("12a45\n"));
        // Without validation, "12a45" in an INTEGER field becomes 0 instead of failing.
        assertEquals(0, dt.getValorAt(0, "N"));

        DTImportadorMM validando = new DTImportadorMM(new DataTable("T"));
        validando.setValidarFormato(true);
        validando.addCampo("N", 5, FormatoImportadorMM.INTEGER);
        JcFRException e = assertThrows(JcFRException.class, () -> validando.importar(flujo("12a45\n")));
        assertTrue(e.getMessage(), e.getMessage().contains("(12a45)"));
    }

    @Test
    public void mmLeeMascarasVaciasDecimalesImplicitosYCeroSiEsBlanco() throws Exception {
        DataTable dt = new DataTable("T");
        DTImportadorMM imp = new DTImportadorMM(dt);
        imp.setValidarFormato(true);
        imp.addCampo("F", 10, FormatoImportadorMM.FECHA);
        imp.addCampo("FS", 10, FormatoImportadorMM.FECHA_STANDARD);
        imp.addCampo("R4", 7, FormatoImportadorMM.ROUND4);
        imp.addCampo("R7", 7, FormatoImportadorMM.ROUND7);
        imp.addCampo("C", 3, FormatoImportadorMM.INTEGER_CERO_SI_ES_BLANCO);
        // Validation is on, yet the blank date masks give null without error. FECHA also accepts
        // 31-12-1999 with dashes, and FECHA_STANDARD reads 2000/02/29 year first.
        imp.importar(flujo("  /  /        -  -  0012345-012345   \n31-12-19992000/02/29+0000011234567 -7\n"));

        assertNull(dt.getValorAt(0, "F"));
        assertNull(dt.getValorAt(0, "FS"));
        assertEquals(1.2345, (Double) dt.getValorAt(0, "R4"), 1e-12);
        // ROUND4 and ROUND7 imply four and seven decimals, so "-012345" becomes -0.0012345. The
        // "C" field "   " gives 0, and " -7" gives -7.
        assertEquals(-0.0012345, (Double) dt.getValorAt(0, "R7"), 1e-12);
        assertEquals(0, dt.getValorAt(0, "C"));
        assertEquals("31/12/1999", fecha(dt.getValorAt(1, "F")));
        assertEquals("29/02/2000", fecha(dt.getValorAt(1, "FS")));
        assertEquals(-7, dt.getValorAt(1, "C"));
    }

    @Test
    public void gmmEnviaCadaTipoDeRegistroASuTabla() throws Exception {
        final DataTable cabecera = new DataTable("CABECERA");
        final DataTable detalle = new DataTable("DETALLE");
        // The lambda picks the target table for each line: lines starting with "C" go to cabecera,
        // all others to detalle.
        DTImportadorGMM imp = new DTImportadorGMM((linea, fila) -> linea.startsWith("C") ? cabecera : detalle);
        // NUMERO starts at 1-based position 2, skipping the record-type letter. FECHA then
        // continues with the next 8 characters, 20240131.
        imp.addCampoAbsoluto(cabecera, "NUMERO", 2, 4, FormatoImportadorMM.INTEGER);
        imp.addCampo(cabecera, "FECHA", 8, FormatoImportadorMM.FECHA_STANDARD_SINSEPARADOR);
        imp.addCampoAbsoluto(detalle, "PRODUCTO", 2, 6, FormatoImportadorMM.STRING_TRIM);
        imp.addCampo(detalle, "PRECIO", 6, FormatoImportadorMM.ROUND3);
        // The empty line reaches neither table, which is why detalle ends with exactly two rows.
        imp.importar(flujo("C000720240131\nDLAPIZ 001250\n\nDGOMA  000500\n"));

        assertEquals(1, cabecera.getNroFilas());
        assertEquals(7, cabecera.getValorAt(0, "NUMERO"));
        assertEquals("31/01/2024", fecha(cabecera.getValorAt(0, "FECHA")));
        assertEquals(2, detalle.getNroFilas());
        assertEquals("GOMA", detalle.getValorAt(1, "PRODUCTO"));
        // ROUND3 on "001250" gives 1.25.
        assertEquals(1.25, (Double) detalle.getValorAt(0, "PRECIO"), 1e-12);
    }

    @Test
    public void gmmDetieneLaImportacionEnUnaCeldaMala() {
        final DataTable dt = new DataTable("T");
        DTImportadorGMM imp = new DTImportadorGMM((linea, fila) -> dt);
        imp.addCampo(dt, "N", 4, FormatoImportadorMM.LONG);
        // No setValidarFormato call is made here, yet "12x4" in a LONG field still throws.
        JcFRException e = assertThrows(JcFRException.class, () -> imp.importar(flujo("0001\n12x4\n")));
        assertTrue(e.getMessage(), e.getMessage().contains("(12x4)"));
    }

    // ---------- Texto separado por tabuladores

    @Test
    public void tabCargaLosCamposSeparadosPorTabulador() throws Exception {
        final DataTable dt = new DataTable("VENTAS");
        DTImportadorTAB imp = new DTImportadorTAB((linea, fila) -> dt);
        imp.addCampo(dt, "ID", FormatoImportadorMM.LONG);
        imp.addCampo(dt, "NOMBRE", FormatoImportadorMM.STRING);
        // Tab fields are also 1-based, so MONTO is the fourth field and the third field, "nada",
        // is never read. CANTIDAD continues with the fifth field.
        imp.addCampoAbsoluto(dt, "MONTO", 4, FormatoImportadorMM.ROUND3);
        imp.addCampo(dt, "CANTIDAD", FormatoImportadorMM.INTEGER_CERO_SI_ES_BLANCO);
        // El último campo vacío de una línea también se lee.
        imp.importar(flujo("7\tAna\tnada\t12345\t\n8\t\t\t-5\t3\n"));

        assertEquals(2, dt.getNroFilas());
        assertEquals(7L, dt.getValorAt(0, "ID"));
        assertEquals("Ana", dt.getValorAt(0, "NOMBRE"));
        assertEquals(12.345, (Double) dt.getValorAt(0, "MONTO"), 1e-12);
        // "-5" with three implied decimals gives -0.005.
        assertEquals(-0.005, (Double) dt.getValorAt(1, "MONTO"), 1e-12);
        // The trailing empty fifth field of the first line gives 0 under
        // INTEGER_CERO_SI_ES_BLANCO.
        assertEquals(0, dt.getValorAt(0, "CANTIDAD"));
        assertEquals("", dt.getValorAt(1, "NOMBRE"));
        assertEquals(3, dt.getValorAt(1, "CANTIDAD"));
    }

    // ---------- .xls

    @Test
    public void xlsCargaLaPrimeraHoja() throws Exception {
        HSSFWorkbook libro = new HSSFWorkbook();
        HSSFSheet hoja = libro.createSheet();
        HSSFRow fila = hoja.createRow(0);
        // Row 0 leaves column A empty, so ID must come back as 0.
        fila.createCell(1).setCellValue("Ana");
        fila.createCell(2).setCellValue(12345);
        fila = hoja.createRow(1);
        fila.createCell(0).setCellValue(12000000);
        fila.createCell(1).setCellValue("Luis");
        // Una celda con fórmula se lee por su último valor calculado.
        fila.createCell(2).setCellFormula("C1*2");
        // evaluateAll stores each formula's computed result in the workbook before writing, so the
        // importer can read 24690 for C2 = C1*2.
        libro.getCreationHelper().createFormulaEvaluator().evaluateAll();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        libro.write(salida);

        DataTable dt = new DataTable("XLS");
        DTImportadorXLS imp = new DTImportadorXLS(dt);
        imp.addCampo("ID", FormatoImportadorMM.INTEGER_CERO_SI_ES_BLANCO);
        imp.addCampo("NOMBRE", FormatoImportadorMM.STRING);
        imp.addCampo("MONTO", FormatoImportadorMM.ROUND3);
        // Sheet columns A, B and C fill ID, NOMBRE and MONTO in declaration order.
        imp.importar(new ByteArrayInputStream(salida.toByteArray()));

        assertEquals(2, dt.getNroFilas());
        assertEquals(0, dt.getValorAt(0, "ID"));
        assertEquals("Ana", dt.getValorAt(0, "NOMBRE"));
        assertEquals(12.345, (Double) dt.getValorAt(0, "MONTO"), 1e-12);
        // Las celdas numéricas llegan como "1.2E7": un campo entero las lee igual.
        assertEquals(12000000, dt.getValorAt(1, "ID"));
        // 24690 with three implied decimals gives 24.69.
        assertEquals(24.69, (Double) dt.getValorAt(1, "MONTO"), 1e-12);
    }

    // ---------- Verificaciones

    @Test
    public void rechazanTablaNulaOLlenaNombreVacioYAnchoCero() {
        // Each constructor or addCampo call below is expected to throw JcFRException: on a null
        // table, a table that already has a row, a blank column name, and a width of zero.
        assertThrows(JcFRException.class, () -> new DTImportadorMM(null));
        DataTable llena = new DataTable("T");
        llena.addFilaVacia();
        assertThrows(JcFRException.class, () -> new DTImportadorCSV(llena));
        DTImportadorMM mm = new DTImportadorMM(new DataTable("T"));
        assertThrows(JcFRException.class, () -> mm.addCampo(" ", 3, FormatoImportadorMM.STRING));
        // The router returning null is not what fails. Only the zero width passed to addCampo is
        // expected to throw.
        DTImportadorGMM gmm = new DTImportadorGMM((linea, fila) -> null);
        assertThrows(JcFRException.class, () -> gmm.addCampo(new DataTable("T"), "A", 0, FormatoImportadorMM.STRING));
    }
}
