package com.fenvalix.utiles.repositorios;

import com.fenvalix.utiles.DateTime;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.string.JSUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Tabla de datos en memoria, independiente de BD: un nombre, columnas con nombre en orden y filas
 * de celdas. Las filas y columnas se cuentan desde 0.
 */
public class DataTable implements Serializable {

    private static final JSUtil JS = JSUtil.JSUtil;

    private String nombreTabla;
    private List<String> columnas = new ArrayList<String>();
    private List<Object[]> filas = new ArrayList<Object[]>();

    public DataTable(String nombreTabla) {
        this.nombreTabla = nombreTabla;
    }

    public String getNombreTabla() {
        return nombreTabla;
    }

    /**
     * Agrega la columna al final; las filas existentes la reciben vacía.
     */
    public void addNombreColumna(String nombre) {
        columnas.add(nombre);
        for (int i = 0; i < filas.size(); i++) {
            filas.set(i, Arrays.copyOf(filas.get(i), columnas.size()));
        }
    }

    public boolean existeColumna(String nombre) {
        return columnas.contains(nombre);
    }

    public int buscarPosicionColumna(String nombre) {
        int posicion = columnas.indexOf(nombre);
        if (posicion < 0) {
            throw new JcFRException("Columna " + nombre + " no existe en la tabla " + nombreTabla + "!");
        }
        return posicion;
    }

    public int getNroColumnas() {
        return columnas.size();
    }

    public String getNombreColumna(int posicion) {
        return columnas.get(posicion);
    }

    public List<String> getNombreColumnas() {
        return Collections.unmodifiableList(columnas);
    }

    public String[] getNombreColumnasArray() {
        return columnas.toArray(new String[0]);
    }

    /**
     * Ninguna columna tiene un label propio, así que el label de cada una es su nombre.
     */
    public String[] getLabelColumnasArray() {
        return getNombreColumnasArray();
    }

    /**
     * Esta tabla no define columna índice.
     */
    public String getIndexColumnName() {
        return null;
    }

    /**
     * Agrega una fila con todas sus celdas en null y devuelve su posición.
     */
    public int addFilaVacia() {
        filas.add(new Object[columnas.size()]);
        return filas.size() - 1;
    }

    public boolean hayFilas() {
        return !filas.isEmpty();
    }

    public int getNroFilas() {
        return filas.size();
    }

    public boolean existeFila(int fila) {
        return fila >= 0 && fila < filas.size();
    }

    /**
     * Las celdas de la fila, sin copiarlas.
     */
    public Object[] getFilaArrayFaster(int fila) {
        return filas.get(fila);
    }

    public void setValorAt(Object valor, int fila, String columna) {
        filas.get(fila)[buscarPosicionColumna(columna)] = valor;
    }

    public void replace(Object valor, int fila, String columna) {
        setValorAt(valor, fila, columna);
    }

    public Object getValorAt(int fila, String columna) {
        return getValorAt(fila, buscarPosicionColumna(columna));
    }

    public Object getValorAt(int fila, int columna) {
        return filas.get(fila)[columna];
    }

    /**
     * El primer carácter del texto de la celda, o un blanco si no tiene texto.
     */
    public char getCharAt(int fila, String columna) {
        String texto = gsB(fila, columna);
        return texto.isEmpty() ? ' ' : texto.charAt(0);
    }

    /**
     * El texto de la celda, null si está vacía.
     */
    public String gs(int fila, String columna) {
        return Objects.toString(getValorAt(fila, columna), null);
    }

    /**
     * El texto de la celda, "" si está vacía.
     */
    public String gsB(int fila, String columna) {
        return gsB(fila, buscarPosicionColumna(columna));
    }

    public String gsB(int fila, int columna) {
        return Objects.toString(getValorAt(fila, columna), "");
    }

    public String gsUpB(int fila, String columna) {
        return gsB(fila, columna).toUpperCase();
    }

    public String gsUpB(int fila, int columna) {
        return gsB(fila, columna).toUpperCase();
    }

    /**
     * Los getters numéricos leen celdas Number o texto numérico; una celda vacía da 0.
     */
    public int gi(int fila, String columna) {
        return (int) gl(fila, columna);
    }

    public long gl(int fila, String columna) {
        Object valor = getValorAt(fila, columna);
        return valor instanceof Number ? ((Number) valor).longValue() : JS.toLong(Objects.toString(valor, null));
    }

    public double gd(int fila, String columna) {
        Object valor = getValorAt(fila, columna);
        return valor instanceof Number ? ((Number) valor).doubleValue() : JS.toDouble(Objects.toString(valor, null));
    }

    /**
     * gd redondeado a decimales, hacia arriba desde la mitad.
     */
    public double gdR(int fila, String columna, int decimales) {
        return BigDecimal.valueOf(gd(fila, columna)).setScale(decimales, RoundingMode.HALF_UP).doubleValue();
    }

    public double gdR2(int fila, String columna) {
        return gdR(fila, columna, 2);
    }

    /**
     * La fecha de la celda, null si está vacía.
     */
    public DateTime gdt(int fila, String columna) {
        Object valor = getValorAt(fila, columna);
        return valor == null ? null : DateTime.getInstancia((Date) valor);
    }
}
