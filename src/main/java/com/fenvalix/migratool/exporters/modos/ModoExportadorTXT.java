package com.fenvalix.migratool.exporters.modos;

/**
 * <p>Contiene las constantes para los modos de escribir
 * el texto en el archivo exportado.
 */
public enum ModoExportadorTXT {
	
	/**
	 * Constant order fixes ordinal(); reordering changes ordinal-based results.
	 */
	MODO_TXT,
	MODO_EXCEL,
	MODO_DEBUG;

}
