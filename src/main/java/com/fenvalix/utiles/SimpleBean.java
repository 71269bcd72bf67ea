package com.fenvalix.utiles;

/**
 * Una línea exportada.
 */
public class SimpleBean {

    private String linea;
    private boolean ultimaFila;

    public SimpleBean(String linea) {
        this(linea, false);
    }

    public SimpleBean(String linea, boolean ultimaFila) {
        this.linea = linea;
        this.ultimaFila = ultimaFila;
    }

    public String getLinea() {
        return linea;
    }

    /**
     * La marca que dio el exportador, por ejemplo que la consulta está terminada.
     */
    public boolean isUltimaFila() {
        return ultimaFila;
    }
}
