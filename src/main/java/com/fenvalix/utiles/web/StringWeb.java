package com.fenvalix.utiles.web;

/**
 * Utilitarios de texto para páginas web.
 */
public class StringWeb {

    /**
     * Escapa los caracteres especiales de HTML para mostrar el texto tal cual dentro de una página.
     */
    public static String toCute(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
