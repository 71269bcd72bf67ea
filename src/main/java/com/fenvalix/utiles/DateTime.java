package com.fenvalix.utiles;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fecha y hora con los formatos de texto que usan importadores y exportadores.
 */
public class DateTime extends Date {

    private DateTime(long milisegundos) {
        super(milisegundos);
    }

    public static DateTime getInstancia(Date fecha) {
        return new DateTime(fecha.getTime());
    }

    public static DateTime getNow() {
        return new DateTime(System.currentTimeMillis());
    }

    private String formato(String patron) {
        return new SimpleDateFormat(patron).format(this);
    }

    /**
     * 01/01/1992
     */
    public String getFechaString() {
        return formato("dd/MM/yyyy");
    }

    /**
     * Día, mes y año unidos por separador: con "" da 01011992.
     */
    public String getFechaString(String separador) {
        return formato("dd-MM-yyyy").replace("-", separador);
    }

    /**
     * 1992-01-01 00:00:00.000
     */
    public String getFechaStringStandard() {
        return formato("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * Año, mes, día, horas, minutos, segundos y milisegundos unidos por separador: con "" da
     * 19920101000000000.
     */
    public String getFechaStringStandard(String separador) {
        return formato("yyyy-MM-dd-HH-mm-ss-SSS").replace("-", separador);
    }

    /**
     * 01/01/1992 13:05:09
     */
    public String getFechaHoraString() {
        return formato("dd/MM/yyyy HH:mm:ss");
    }

    public int getHoras() {
        return Integer.parseInt(formato("H"));
    }

    public int getMinutos() {
        return Integer.parseInt(formato("m"));
    }

    /**
     * Milisegundos desde el 01/01/1970 UTC.
     */
    public long toLong() {
        return getTime();
    }
}
