package com.fenvalix.utiles.exceptions;

/**
 * Error de la aplicación; no se declara, así los constructores y métodos lo lanzan sin throws.
 */
public class JcFRException extends RuntimeException {

    public JcFRException(String mensaje) {
        super(mensaje);
    }
}
