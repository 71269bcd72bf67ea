/*
 * Formats the gs text at width longitud in one of three modes fixed at construction: quoted after
 * PADR and ALLTRIM when cortar is set, otherwise PADL or PADR (izquierda picks PADL) with spaces
 * when blancos is true, or with '0' as filler when it is false.
 */
package com.fenvalix.migratool.exporters.gmm.parsers;

import com.fenvalix.migratool.exporters.gmm.IValorParser;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.string.JSUtil;

public class StringParser implements IValorParser {
	private static final JSUtil JS=JSUtil.JSUtil;
	private boolean izquierda;
	private boolean blancos;
	private boolean cortar= false;
	
	public StringParser(boolean blancos, boolean izquierda) {
		super();
		this.blancos = blancos;
		this.izquierda = izquierda;
	}
	
	/**
	 * blancos and izquierda stay false here, so new StringParser(false) takes the PADR branch with
	 * '0' filler.
	 */
	public StringParser(boolean cortar) {
		super();
		this.cortar = cortar;
	}

	@Override
	public String parser(DataTable table, int fila, String campo, int longitud)
	{
		if(cortar){
			// The two quote characters are added around the ALLTRIM result, so they are not
			// counted in longitud.
			return "'"+JS.ALLTRIM(JS.PADR(table.gs(fila, campo), longitud))+"'";
		} else {
			if(blancos){
			    return izquierda ? JS.PADL(table.gs(fila, campo), longitud) : JS.PADR(table.gs(fila, campo), longitud);
			} else {
				return izquierda? JS.PADL(table.gs(fila, campo), longitud, '0') : JS.PADR(table.gs(fila, campo), longitud, '0');
			}
		}
	}
}
