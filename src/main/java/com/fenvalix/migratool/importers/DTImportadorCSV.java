/*
 * Reads CSV records into the DataTable given to the constructor: callers register one typed field
 * per CSV column with addCampo, in column order, then call importar with a path or a stream.
 * importarIntern creates the CsvReader and adds any missing DataTable columns. It then rejects any
 * record whose column count differs from the field count, optionally lets the skip criterion drop
 * a record, and appends each kept record as a row. Cell text is converted by type through
 * parseValidando, which checks the format first, when validarFormato is set, and through
 * parseSinValidar otherwise.
 */
package com.fenvalix.migratool.importers;

import com.csvreader.CsvReader;
import com.fenvalix.migratool.importers.formats.FormatoImportadorCSV;
import com.fenvalix.utiles.base.JBaseSimpleUtil;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.repositorios.DataTable;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class DTImportadorCSV extends JBaseSimpleUtil{
	
	private List<AtributoCampo> campos = null;
	private boolean validarFormato = false;
	private DataTable dt = null;
	private ICriterioIgnorarFilaCSV skipCriterio = null;
	private boolean usarSkipLineaCriterio = false;
	private CsvReader reader = null;
	/**
	 * '?' is both the comment character given to CsvReader and the character the default skip
	 * criterion counts in each raw record.
	 */
	private char comments = '?';
	private boolean useComments = false;
	
	public DTImportadorCSV(DataTable dt) {
		super();
		
		if (dt == null) throw new JcFRException("DataTable no puede ser nulo!");
		// Rows are appended with addFilaVacia and filled by the returned index, so the table must
		// start without rows; columns may already exist.
		if (dt.hayFilas()) throw new JcFRException("DataTable no debe contener filas!");
		
		this.dt = dt;
		this.campos = new ArrayList<AtributoCampo>();
		validarFormato = false;
		usarSkipLineaCriterio = false;
		// The default criterion is installed here, but it is only consulted once
		// setUsarSkipLineaCriterio(true) is called.
		skipCriterio = new SkipCriterioCSVDefaulImp();
		useComments = true;
		comments = '?';
	}

	public void setValidarFormato(boolean validarFormato) {
		this.validarFormato = validarFormato;
	}

	public void addCampo(String nombre, FormatoImportadorCSV csv){
		if (_vacio(nombre)) throw new JcFRException("Nombre de columna no puede estar vacío!");
		// The position is the current list size, so the first field reads CSV column 0, the second
		// reads column 1, and so on. A repeated name adds another entry that writes into the same
		// DataTable column, and the later field's value wins.
		campos.add(new AtributoCampo(nombre, campos.size(), csv));
	}
	
	public void importar(String ruta) throws Exception {
		// try-with-resources closes the file stream; the DataTable returned by importarIntern is
		// dropped because the results are already in dt.
		try (FileInputStream flujo = new FileInputStream(ruta)) {
			this.importarIntern(flujo);
		}
	}
	
	/**
	 * Unlike the path overload, no try-with-resources wraps flujo here.
	 */
	public void importar(InputStream flujo) throws Exception {
		this.importarIntern(flujo);
	}
	
	private DataTable importarIntern(InputStream flujo) throws Exception {
		// Both importar overloads decode with ISO-8859-1; no other charset is reachable from the
		// public methods.
		return this.importarIntern(flujo, Charset.forName("ISO-8859-1"));
	}
	
	private DataTable importarIntern(InputStream flujo, Charset charset) throws Exception
	{
		if (flujo == null) throw new JcFRException("Flujo de Entrada no puede ser nulo!");
		// Both preconditions are checked before the CsvReader is created.
		if (_vacio(campos)) throw new JcFRException("Debe especificar al menos un campo!");
				
		reader= new CsvReader(flujo, charset);
		reader.setUseComments(useComments);
		reader.setComment(comments);
		
		for (AtributoCampo campo : campos) {
			// Columns already present are reused rather than added twice.
			if (!dt.existeColumna(campo.nombre))
				dt.addNombreColumna(campo.nombre);
		}
		
		int fila;
		int contador = 0;
		
		if (validarFormato) {
			while (reader.readRecord()) {
				// The count check runs before the skip criterion, so even a record the criterion
				// would drop must have exactly campos.size() columns; on a mismatch, rows appended
				// so far stay in dt.
				if (reader.getColumnCount() != campos.size()) throw new JcFRException("Nro de columnas del archivo CSV ("+reader.getColumnCount()+") es diferente a los especificados en la importación ("+campos.size()+")!");
				
				if (usarSkipLineaCriterio && skipCriterio!=null && skipCriterio.ignorarFila(reader.getRawRecord())) {
					continue;
				}
				
				// addFilaVacia returns the new row's index, which every setValorAt for this record
				// targets.
				fila = dt.addFilaVacia();
				for (AtributoCampo campo : campos) {
					dt.setValorAt(parseValidando(reader.get(campo.posCSV), campo), fila, campo.nombre);
				}
			}
		} else {
			// Runs the same loop as above, except that cells go through parseSinValidar.
			while (reader.readRecord()) {
				if (reader.getColumnCount()!=campos.size()) throw new JcFRException("Nro de columnas del archivo CSV ("+reader.getColumnCount()+") es diferente a los especificados en la importación ("+campos.size()+")!");
				
				if (usarSkipLineaCriterio && skipCriterio!=null && skipCriterio.ignorarFila(reader.getRawRecord())) {
					continue;
				}
				
				fila = dt.addFilaVacia();
				for (AtributoCampo campo : campos) {
					dt.setValorAt(parseSinValidar(reader.get(campo.posCSV), campo), fila, campo.nombre);
				}
			}
		}
		
		reader.close();
		return dt;
	}
	
	/**
	 * Checks each cell's text against its type before converting and throws a JcFRException that
	 * quotes the value; STRING is passed through unchanged, and an unknown type throws.
	 */
	private Object parseValidando(String valor, AtributoCampo campo) throws Exception{
		if (campo.tipo == FormatoImportadorCSV.STRING)
			return valor;
		else if (campo.tipo == FormatoImportadorCSV.DOUBLE) {
			if (!_numero(valor)) throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Double! ("+valor+")");
			return toDouble(valor);
		}
		else if (campo.tipo == FormatoImportadorCSV.INTEGER) {
			if (!_numeroEntero(valor)) throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Integer! ("+valor+")");
			return toInt(valor);
		}
		else if (campo.tipo == FormatoImportadorCSV.FECHA) {
			// An empty value, or an unfilled date mask with slashes or dashes, yields null instead
			// of an error.
			if (_vacio(valor) || _equiv(valor, "  /  /    ") || _equiv(valor, "  -  -    ")) return null;
			if (!_fecha(valor, "DD/MM/AAAA")) throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a DateTime DD/MM/AAAA! ("+valor+")");
			return toDateTime(valor);
		} else if (campo.tipo == FormatoImportadorCSV.FECHA_SINSEPARADOR) {
			if (_vacio(valor)) return null;
			// The trimmed text must be exactly 8 characters in DDMMAAAA order; positions 1-2, 3-4
			// and 5-8 are rejoined as DD/MM/AAAA for _fecha and toDateTime.
			if (valor.trim().length()!=8) throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a DateTime DDMMAAAA! ("+valor+")");
			valor = valor.trim();
			if (!_fecha(SUBSTR(valor, 1, 2)+"/"+SUBSTR(valor, 3, 2)+"/"+SUBSTR(valor, 5, 4))) throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a DateTime DDMMAAAA! ("+valor+")");
			return toDateTime(SUBSTR(valor, 1, 2)+"/"+SUBSTR(valor, 3, 2)+"/"+SUBSTR(valor, 5, 4));
			
		} else if (campo.tipo == FormatoImportadorCSV.FECHA_STANDARD) {
			// Applies the same null rule as FECHA, with the masks in year-first order.
			if (_vacio(valor) || _equiv(valor, "    /  /  ")|| _equiv(valor, "    -  -  ")) return null;
			if (!_fecha(valor, "AAAA/MM/DD")) throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a DateTime AAAA/MM/DD! ("+valor+")");
			return toDateTime(valor, "AAAA/MM/DD");
		} else if (campo.tipo == FormatoImportadorCSV.FECHA_STANDARD_SINSEPARADOR) {
			if (_vacio(valor)) return null;
			if (valor.trim().length()!=8) throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a DateTime AAAAMMDD! ("+valor+")");
			// The trimmed AAAAMMDD is rebuilt as AAAA/MM/DD before validating and converting.
			valor = valor.trim();
			valor= SUBSTR(valor, 1, 4)+"/"+SUBSTR(valor, 5, 2)+"/"+SUBSTR(valor, 7, 2);
			if (!_fecha(valor, "AAAA/MM/DD")) throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a DateTime AAAAMMDD!");
			return toDateTime(valor, "AAAA/MM/DD");
			
		} else if (campo.tipo == FormatoImportadorCSV.LONG) {
			// LONG uses the same _numeroEntero check as INTEGER before toLong.
			if (!_numeroEntero(valor)) throw new JcFRException("Formato de Celda Incorrecto: No se puede convertir a Long! ("+valor+")");
			return toLong(valor);
		} else throw new JcFRException("Tipo de Dato no soportado");
	}
	
	
	private Object parseSinValidar(String valor, AtributoCampo campo) throws Exception{
		if (campo.tipo == FormatoImportadorCSV.STRING) 
			return valor;
		else if (campo.tipo == FormatoImportadorCSV.DOUBLE)
			return toDouble(valor);
		else if (campo.tipo == FormatoImportadorCSV.INTEGER)
			return toInt(valor);
		else if (campo.tipo == FormatoImportadorCSV.FECHA) {
			if (_vacio(valor) || _equiv(valor, "  /  /    ") || _equiv(valor, "  -  -    ")) return null;
			return toDateTime(valor);
		} else if (campo.tipo == FormatoImportadorCSV.FECHA_SINSEPARADOR) {			
			if (_vacio(valor)) return null;
			// Unlike the validating path, the text is neither trimmed nor length-checked, so a
			// leading space shifts every substring by one.
			return toDateTime(SUBSTR(valor, 1, 2)+"/"+SUBSTR(valor, 3, 2)+"/"+SUBSTR(valor, 5, 4));
			
		} else if (campo.tipo == FormatoImportadorCSV.FECHA_STANDARD) {
			if (_vacio(valor) || _equiv(valor, "    /  /  ") || _equiv(valor, "    -  -  ")) return null;
			return toDateTime(valor,"AAAA/MM/DD");
		} else if (campo.tipo == FormatoImportadorCSV.FECHA_STANDARD_SINSEPARADOR) {
			if (_vacio(valor)) return null;
			// Uses the same untrimmed slicing: AAAAMMDD positions 1-4, 5-6 and 7-8 become
			// AAAA/MM/DD.
			valor= SUBSTR(valor, 1, 4)+"/"+SUBSTR(valor, 5, 2)+"/"+SUBSTR(valor, 7, 2);
			return toDateTime(valor, "AAAA/MM/DD");
			
		} else if (campo.tipo == FormatoImportadorCSV.LONG) {
			return toLong(valor);
		} else throw new JcFRException("Tipo de Dato no soportado");
	}
	
	public boolean isUsarSkipLineaCriterio() {
		return usarSkipLineaCriterio;
	}

	public void setUsarSkipLineaCriterio(boolean usarSkipLineaCriterio) {
		this.usarSkipLineaCriterio = usarSkipLineaCriterio;
	}
	
	public void setSkipCriterioPorDefault(){
		// Restores the default criterion, for instance after setSkipCriterio(null), which turns
		// skipping off because the loops test skipCriterio for null.
		skipCriterio = new SkipCriterioCSVDefaulImp();
	}

	/**
	 * Al definir otro criterio, observe la cantidad de comentarios que se manejarán
	 */
	public void setSkipCriterio(ICriterioIgnorarFilaCSV skipCriterio) {
		this.skipCriterio = skipCriterio;
	}

	/**
	 * Pairs a DataTable column name with its CSV column position and conversion type; the
	 * constructor takes the position before the type.
	 */
	private class AtributoCampo{
		String nombre;
		FormatoImportadorCSV tipo;
		int posCSV;
		
		AtributoCampo(String nombre, int posCSV, FormatoImportadorCSV tipo){
			super();
			this.nombre = nombre;
			this.tipo = tipo;
			this.posCSV = posCSV;
		}
	}
	
	private class SkipCriterioCSVDefaulImp implements ICriterioIgnorarFilaCSV{

		@Override
		public boolean ignorarFila(String fila)
		{
			// An empty raw record is always skipped.
			if (_vacio(fila)) return true;
			
			// The limit grows with dt's column count, which includes any columns the table had
			// before import: under 10 columns it is 3, under 30 it is 5, otherwise 7. For example,
			// with 12 columns a raw record holding five '?' is skipped and one holding four is
			// kept.
			int maxComentarios= dt.getNroColumnas()<10 ? 3 : (dt.getNroColumnas()<30 ? 5 : 7);
			
			for (int i = 0; i < fila.length(); i++) {
				if (fila.charAt(i)==comments) {
					maxComentarios--;
					if (maxComentarios<=0) return true; 
				}
			}
			
			return false;
		}
		
	}
}
