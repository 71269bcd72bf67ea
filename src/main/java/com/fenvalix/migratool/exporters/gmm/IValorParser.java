package com.fenvalix.migratool.exporters.gmm;

import com.fenvalix.utiles.repositorios.DataTable;

import java.io.Serializable;

/**
 * 
 * Interfaz para convertir el valor de una celda en un String formateado.
 * 
 */
public interface IValorParser extends Serializable {
	
	/**
	 * 
	 * @param tabla
	 *            Matriz de datos de donde se extraerán los datos de celda.
	 * @param fila
	 *            Fila siendo leída
	 * @param colOrigen
	 *            Nombre de la columna
	 * @param ancho
	 *            Define el ancho a parsear.
	 * @return Valor formateado.
	 */
	public String parser(DataTable tabla, int fila, String colOrigen,
			int ancho);
}
