package com.fenvalix.utiles.base;

import com.fenvalix.utiles.DateTime;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Utilitarios de texto, números y fechas al estilo xBase que heredan los importadores y
 * exportadores. Las posiciones de SUBSTR se cuentan desde 1.
 */
public class JBaseSimpleUtil implements Serializable {

    /**
     * Número con signo opcional, decimales y exponente, como "+0012", "12.5" o "1.2E7".
     */
    private static final Pattern NUMERO = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    private static final DateTimeFormatter DD_MM_AAAA = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter AAAA_MM_DD = DateTimeFormatter.ofPattern("uuuu/MM/dd").withResolverStyle(ResolverStyle.STRICT);

    /**
     * Nulo, texto en blanco, colección o mapa vacíos.
     */
    public boolean _vacio(Object valor) {
        if (valor == null) return true;
        if (valor instanceof CharSequence) return valor.toString().trim().isEmpty();
        if (valor instanceof Collection) return ((Collection<?>) valor).isEmpty();
        if (valor instanceof Map) return ((Map<?, ?>) valor).isEmpty();
        return false;
    }

    /**
     * Compara dos textos sin distinguir mayúsculas ni blancos alrededor.
     */
    public boolean _equiv(String a, String b) {
        return toTrim(a).equalsIgnoreCase(toTrim(b));
    }

    public boolean _numero(String valor) {
        return valor != null && NUMERO.matcher(valor.trim()).matches();
    }

    /**
     * Un número sin parte decimal, también escrito "12.0" o "1.2E7" como llegan las celdas
     * numéricas de un .xls.
     */
    public boolean _numeroEntero(String valor) {
        return _numero(valor) && new BigDecimal(valor.trim()).stripTrailingZeros().scale() <= 0;
    }

    public boolean _fecha(String valor) {
        return _fecha(valor, "DD/MM/AAAA");
    }

    /**
     * Una fecha real del calendario en la máscara DD/MM/AAAA o AAAA/MM/DD, con / o - como separador.
     */
    public boolean _fecha(String valor, String mascara) {
        return toDateTime(valor, mascara) != null;
    }

    /**
     * Los textos que no son números dan 0.
     */
    public double toDouble(String valor) {
        return _numero(valor) ? Double.parseDouble(valor.trim()) : 0;
    }

    public int toInt(String valor) {
        return (int) toLong(valor);
    }

    public long toLong(String valor) {
        return _numero(valor) ? new BigDecimal(valor.trim()).longValue() : 0;
    }

    public DateTime toDateTime(String valor) {
        return toDateTime(valor, "DD/MM/AAAA");
    }

    /**
     * Lee la fecha con la máscara de _fecha; da null si no es una fecha del calendario.
     */
    public DateTime toDateTime(String valor, String mascara) {
        try {
            LocalDate fecha = LocalDate.parse(toTrim(valor).replace('-', '/'), mascara.startsWith("AAAA") ? AAAA_MM_DD : DD_MM_AAAA);
            return DateTime.getInstancia(Date.from(fecha.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Corta largo caracteres desde la posición inicio, contada desde 1. Un texto más corto da lo
     * que tenga, y "" pasado su final.
     */
    public String SUBSTR(String valor, int inicio, int largo) {
        String texto = toBlank(valor);
        int desde = Math.min(inicio - 1, texto.length());
        return texto.substring(desde, Math.min(desde + largo, texto.length()));
    }

    public String toBlank(String valor) {
        return valor == null ? "" : valor;
    }

    public String toTrim(String valor) {
        return toBlank(valor).trim();
    }

    public String ALLTRIM(String valor) {
        return toTrim(valor);
    }

    public String toUpperBlank(String valor) {
        return toBlank(valor).toUpperCase();
    }

    public String toString(long valor) {
        return Long.toString(valor);
    }

    public String toString(double valor) {
        return BigDecimal.valueOf(valor).toPlainString();
    }

    /**
     * Alinea el número a la derecha en ancho caracteres con blancos; uno más ancho se escribe
     * entero.
     */
    public String STR(long valor, int ancho) {
        return alinear(Long.toString(valor), ancho, false);
    }

    /**
     * Igual que STR(long, int), con decimales redondeados hacia arriba desde la mitad.
     */
    public String STR(double valor, int ancho, int decimales) {
        return alinear(redondear(valor, decimales).toPlainString(), ancho, false);
    }

    /**
     * Como STR, pero rellena con ceros después del signo negativo.
     */
    public String STR_CEROS(long valor, int ancho) {
        return alinear(Long.toString(valor), ancho, true);
    }

    public String STR_CEROS(double valor, int ancho, int decimales) {
        return alinear(redondear(valor, decimales).toPlainString(), ancho, true);
    }

    private String alinear(String numero, int ancho, boolean ceros) {
        if (numero.length() >= ancho) return numero;
        if (!ceros) return REPLICATE(' ', ancho - numero.length()) + numero;
        String signo = numero.startsWith("-") ? "-" : "";
        return signo + REPLICATE('0', ancho - numero.length()) + numero.substring(signo.length());
    }

    private BigDecimal redondear(double valor, int decimales) {
        return BigDecimal.valueOf(valor).setScale(decimales, RoundingMode.HALF_UP);
    }

    public double round7(double valor) {
        return redondear(valor, 7).doubleValue();
    }

    /**
     * Rellena con blancos a la derecha o corta hasta tener exactamente largo caracteres; null
     * cuenta como "".
     */
    public String PADR(String valor, int largo) {
        return PADR(valor, largo, ' ');
    }

    public String PADR(String valor, int largo, char relleno) {
        String texto = toBlank(valor);
        return texto.length() >= largo ? texto.substring(0, largo) : texto + REPLICATE(relleno, largo - texto.length());
    }

    /**
     * Como PADR, pero rellena a la izquierda.
     */
    public String PADL(String valor, int largo) {
        return PADL(valor, largo, ' ');
    }

    public String PADL(String valor, int largo, char relleno) {
        String texto = toBlank(valor);
        return texto.length() >= largo ? texto.substring(0, largo) : REPLICATE(relleno, largo - texto.length()) + texto;
    }

    public String REPLICATE(char caracter, int veces) {
        return REPLICATE(String.valueOf(caracter), veces);
    }

    public String REPLICATE(String texto, int veces) {
        StringBuilder resultado = new StringBuilder();
        for (int i = 0; i < veces; i++) resultado.append(texto);
        return resultado.toString();
    }
}
