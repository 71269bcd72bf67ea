/*
 * Renders a DataTable as a list of SimpleBean text lines, one per output row. The constructor
 * checks the table and applies a mode preset (TXT, EXCEL or DEBUG) that sets the separator, the
 * width policy and which extra sections appear, and setters can then change single flags. exportar
 * parses a column spec into names, and exportarIntern builds the lines in order: custom header
 * lines, the column-name row, data rows with optional repeated headers, footer lines, and a table
 * info block. Column widths are computed once per export, either fixed or estimated by sampling
 * rows.
 */
package com.fenvalix.migratool.exporters;

import com.fenvalix.migratool.exporters.modos.ModoExportadorTXT;
import com.fenvalix.utiles.DateTime;
import com.fenvalix.utiles.SimpleBean;
import com.fenvalix.utiles.base.JBaseSimpleUtil;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.repositorios.DataTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DTExportadorSimpleBean extends JBaseSimpleUtil  implements Serializable
{

	//-------------------
	// VARIABLES
	//-------------------
	private DataTable dt;
	
	/**
	 * When true, each column's width is estimated from sampled cell lengths; when false, every
	 * column uses anchoColumnaFijo.
	 */
	private boolean anchoColumnaDinamico;
	/**
	 * No preset touches this flag, so it keeps its value across mode changes.
	 */
	private boolean cabeceraEnMayusculas;
	private boolean transformarNulosABlancos;
	private boolean incluirNombreColumnas;
	private boolean incluirInfoTabla;
	private boolean incluirSecuencial;
	private boolean incluirCabecera;
	private boolean incluirPiePagina;
	private boolean incluirCabeceraIntercalada;
	private int valorInicialSecuencial;
	private int anchoColumnaFijo;
	private String separador;
	private ModoExportadorTXT modo = ModoExportadorTXT.MODO_TXT;
	/**
	 * Used both as the fixed width set by every preset and as the minimum that setAnchoColumnaFijo
	 * accepts.
	 */
	private static int ANCHO_COLUMNA_DEFAULT = 20;
	
	/**
	 * Caller-filled lines, reached through the getters and emitted only when the matching incluir
	 * flag is true; presets never clear them.
	 */
	private ArrayList<String> lineasCabecera;
	private ArrayList<String> lineasPiePagina;

	
	
	//-------------------
	// CONSTRUCTORES
	//-------------------
	public DTExportadorSimpleBean(DataTable dt)
	{
		this(dt, ModoExportadorTXT.MODO_TXT);
	}
	
	
	public DTExportadorSimpleBean(DataTable dt, ModoExportadorTXT modoExportador)
	{
		super();

		// A null table or one without columns is rejected before any state is set, so later code
		// can call dt without null checks.
		if (dt == null)
		{
			throw new JcFRException("No se puede exportar una tabla vacía!");
		}
		else
		{
			if (dt.getNroColumnas() == 0)
			{
				throw new JcFRException("Tabla debe tener al menos una columna!");
			}
		}
		
		this.dt = dt;
		this.lineasCabecera = new ArrayList<String>();
		this.lineasPiePagina = new ArrayList<String>();
		this.modo = modoExportador;
		
		// Each preset overwrites every option except cabeceraEnMayusculas.
		if (modoExportador == ModoExportadorTXT.MODO_TXT)
		{
			this.setModoTXT();
		}
		else
		if (modoExportador == ModoExportadorTXT.MODO_EXCEL)
		{
			this.setModoXLS();
		}
		else
		if (modoExportador == ModoExportadorTXT.MODO_DEBUG)
		{
			this.setModoDEBUG();
		}
		
	}

	
	//-------------------
	// SETTERS and GETTERS
	//-------------------


	public void setModo(ModoExportadorTXT modo)
	{
		// Reapplying a preset discards any earlier setter calls on separator, widths or section
		// flags, so call setModo before the other setters.
		this.modo = modo;
		
		if (modo == ModoExportadorTXT.MODO_TXT)
		{
			this.setModoTXT();
		}
		else
		if (modo == ModoExportadorTXT.MODO_EXCEL)
		{
			this.setModoXLS();
		}
		else
		if (modo == ModoExportadorTXT.MODO_DEBUG)
		{
			this.setModoDEBUG();
		}
		
	}
	
	
	

	

	private void setModoTXT()
	{
		// Fields are separated by three spaces, rows are numbered from 0, a table info block is
		// added, and widths are estimated.
		this.separador = "   ";
		this.anchoColumnaFijo = ANCHO_COLUMNA_DEFAULT;
		this.incluirNombreColumnas = true;
		this.incluirInfoTabla = true;
		this.incluirSecuencial = true;
		this.incluirCabecera = false;
		this.incluirPiePagina = false;
		this.valorInicialSecuencial = 0;
		this.anchoColumnaDinamico = true;
		this.incluirCabeceraIntercalada = false;
		this.transformarNulosABlancos = false;
	}
	
	
	private void setModoXLS()
	{
		// Semicolon separator with no row numbers and no info block; EXCEL mode also makes
		// aproxAnchoColumna sample 15 rows instead of 5.
		this.separador = ";";
		this.anchoColumnaFijo = ANCHO_COLUMNA_DEFAULT;
		this.incluirNombreColumnas = true;
		this.incluirInfoTabla = false;
		this.incluirSecuencial = false;
		this.incluirCabecera = false;
		this.incluirPiePagina = false;
		this.valorInicialSecuencial = 0;
		this.anchoColumnaDinamico = true;
		this.incluirCabeceraIntercalada = false;
		this.transformarNulosABlancos = false;
	}

	
	private void setModoDEBUG()
	{
		// Same as TXT except that the column-name row repeats every 30 data rows.
		this.separador = "   ";
		this.anchoColumnaFijo = ANCHO_COLUMNA_DEFAULT;
		this.incluirNombreColumnas = true;
		this.incluirInfoTabla = true;
		this.incluirSecuencial = true;
		this.incluirCabecera = false;
		this.incluirPiePagina = false;
		this.valorInicialSecuencial = 0;
		this.anchoColumnaDinamico = true;
		this.incluirCabeceraIntercalada = true;
		this.transformarNulosABlancos = false;
	}

	

	public List<SimpleBean> exportar() throws Exception
	{
		// The spec "*" expands to every column of the table.
		return exportar("*");
	}

	
	
	
	public List<SimpleBean> exportar(String columns) throws Exception
	{
		if (_vacio(columns))
		{
			throw new JcFRException("Debe seleccionar al menos una columna para exportar!");
		}
		
		
		// Entries equal to "*" expand to all table columns in table order, blank entries are
		// skipped, and duplicates are kept; for a table with ID and NAME, "*,ID" gives ID, NAME,
		// ID.
		String [] arrayColumns = columns.split(",");
		
		// split drops trailing empty strings, so a spec such as "," yields an array of length 0.
		if (arrayColumns == null || arrayColumns.length == 0)
		{
			throw new JcFRException("Debe seleccionar al menos una columna para exportar!");
		}
		
		ArrayList<String> listaColumnas = new ArrayList<String>(arrayColumns.length);
		
		
		for (int ii = 0; ii < arrayColumns.length; ii++)
		{
			if (_equiv(arrayColumns[ii],"*"))
			{
				listaColumnas.addAll(this.dt.getNombreColumnas());
			}
			else
			if (!_vacio(arrayColumns[ii]))
			{
				listaColumnas.add(arrayColumns[ii]);
			}
		}
		
		return exportarIntern(listaColumnas);
	}
	
	
	
	
	
	private List<SimpleBean> exportarIntern(List<String> listaColumnas) throws Exception
	{
		// The initial capacity is only a sizing hint. The +50 leaves room for the info block and
		// the repeated headers.
		ArrayList<SimpleBean> listaResultado = new ArrayList<SimpleBean>(dt.getNroFilas() + lineasCabecera.size() + lineasPiePagina.size() + 50);

		if (incluirCabecera && !_vacio(lineasCabecera))
		{
			for (String registro: lineasCabecera)
			{
				listaResultado.add(new SimpleBean(registro));
			}
		}
		
		// Widths line up by index with listaColumnas and are computed once for header and data
		// rows.
		ArrayList<Integer> anchoColumnas = crearListaAnchoColumnas(listaColumnas);
		
		int capacity = 0;
		for (int maxWidth: anchoColumnas)
		{
			// Capacity is only a hint to StringBuilder: it allows 2 characters per separator, and
			// a three-space separator makes the buffer grow.
			capacity += maxWidth + 2;
		}
		
		StringBuilder buffer = new StringBuilder(capacity);
		
		buffer.setLength(0);
		
		if (incluirNombreColumnas)
		{
			if (incluirSecuencial)
			{
				// The row-number column has a fixed width of 7. Every field, including the last
				// one, is followed by the separator.
				buffer.append(this.campoToString("NRO_REG", 7)).append(separador);
			}

			for (int ii = 0; ii < listaColumnas.size(); ii++)
			{
				if (cabeceraEnMayusculas)
				{
					buffer.append(this.campoToStringEnMayusculas(listaColumnas.get(ii), anchoColumnas.get(ii))).append(separador);
				}
				else
				{
					buffer.append(this.campoToString(listaColumnas.get(ii), anchoColumnas.get(ii))).append(separador);
				}
			}

			listaResultado.add(new SimpleBean(buffer.toString()));
		}
		

		int cont = 0;
		int tam = dt.getNroFilas();
		
		for (int ii = 0; ii < tam; ii++)
		{
			buffer.setLength(0);
			
			if (incluirSecuencial)
			{
				// Numbers start at valorInicialSecuencial and step by one per table row; with the
				// preset value 0 the first row gets 0.
				buffer.append(campoToString(valorInicialSecuencial + ii, 7)).append(separador);
			}

			for (int kk = 0; kk < listaColumnas.size(); kk++)
			{
				// With this flag, a null cell is printed as a blank instead of the text "null".
				if (this.transformarNulosABlancos)
				{
					buffer.append(campoToString(dt.getValorAt(ii, listaColumnas.get(kk)), anchoColumnas.get(kk), " ")).append(separador);
				}
				else
				{
					buffer.append(campoToString(dt.getValorAt(ii, listaColumnas.get(kk)), anchoColumnas.get(kk))).append(separador);
				}
			}
			
			listaResultado.add(new SimpleBean(buffer.toString()));
			
			// Repite la cabecera de columnas cada 30 filas
			if (incluirCabeceraIntercalada && ++cont >= 30)
			{
				buffer.setLength(0);
				listaResultado.add(new SimpleBean(" "));
					
						if (incluirSecuencial)
						{
							buffer.append(this.campoToString("NRO_REG", 7)).append(separador);
						}

						for (int kk = 0; kk < listaColumnas.size(); kk++)
						{
							if (cabeceraEnMayusculas)
							{
								buffer.append(this.campoToStringEnMayusculas(listaColumnas.get(kk), anchoColumnas.get(kk))).append(separador);
							}
							else
							{
								buffer.append(this.campoToString(listaColumnas.get(kk), anchoColumnas.get(kk))).append(separador);
							}
						}

						listaResultado.add(new SimpleBean(buffer.toString()));
						// Resetting the counter starts the next block of 30 rows.
						cont = 0;
			}
		}
		
		
		// Footer lines come after all data rows and before the info block.
		if (incluirPiePagina && !_vacio(lineasPiePagina))
		{
			for (String registro: lineasPiePagina)
			{
				listaResultado.add(new SimpleBean(registro));
			}
		}

		
		if (incluirInfoTabla)
		{
			listaResultado.add(new SimpleBean(" "));
			listaResultado.add(new SimpleBean(" "));
			listaResultado.add(new SimpleBean(" Nombre Tabla : " + dt.getNombreTabla()));
			listaResultado.add(new SimpleBean(" Nro Filas    : " + dt.getNroFilas()));
			// This reports the table's total column count, not the number of exported columns.
			listaResultado.add(new SimpleBean(" Nro Columnas : " + dt.getNroColumnas()));
			listaResultado.add(new SimpleBean(" Index        : " + dt.getIndexColumnName()));
			listaResultado.add(new SimpleBean(" Secuencial   : " + (incluirSecuencial ? "SI" : "NO")));
			// The timestamp is taken at export time, so two exports of the same table differ in
			// this line.
			listaResultado.add(new SimpleBean(" Fecha        : " + DateTime.getNow().getFechaHoraString()));
		}

		
		return listaResultado;
	
	}

	
	
	
	private ArrayList<Integer> crearListaAnchoColumnas(List<String> listaColumnas)
	{
		// Returns one width per requested column, in the same order as the names.
		ArrayList<Integer> lista = new ArrayList<Integer>();
		
		
		for (String nombre: listaColumnas)
		{
			if (anchoColumnaDinamico)
			{
				lista.add(aproxAnchoColumna(nombre));
			}
			else
			{
				lista.add(anchoColumnaFijo);
			}
		}
		
		return lista;
	}
	
	
	
	// Estima el ancho de la columna a partir de una muestra de filas
	private int aproxAnchoColumna(String nombreColumna) 
	{
		// The index is looked up once by name and reused for every sampled row.
		int idxColumna = dt.buscarPosicionColumna(nombreColumna);
		int tam = dt.getNroFilas();
		double aprox = 0.0D;
		
		// A table with no rows samples nothing, and its width comes from the column name alone.
		if(tam > 0 && modo == ModoExportadorTXT.MODO_EXCEL)
		{
			// Sample positions are fractions of the row count truncated to int, plus the last row.
			// For 20 rows they are 0, 2, 3, 4, 6, 8, 9, 10, 11, 12, 14, 16, 18, 19, 19. Small
			// tables repeat rows, and with one row every sample is row 0.
			double promedio = ((this.sizeObjectString(dt.getValorAt(0, idxColumna)) + 
								 this.sizeObjectString(dt.getValorAt((int)(0.10D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((int)(0.15D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((int)(0.20D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((int)(0.30D * tam), idxColumna)) +
							     this.sizeObjectString(dt.getValorAt((int)(0.40D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((int)(0.45D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((int)(0.50D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((int)(0.55D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((int)(0.60D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((int)(0.70D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((int)(0.80D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((int)(0.90D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((int)(0.95D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((tam - 1), idxColumna))) / 15D);
			
			// The 15-sample mean is raised by 90% to leave room for longer values that were not
			// sampled.
			aprox = promedio + (0.90D * promedio);
		}
		else
		if(tam > 0)
		{
			// The other modes sample rows at 0%, 30%, 60%, 90% and the last row.
			double promedio = ((this.sizeObjectString(dt.getValorAt(0, idxColumna)) + 
								 this.sizeObjectString(dt.getValorAt((int)(0.30D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((int)(0.60D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((int)(0.90D * tam), idxColumna)) + 
							     this.sizeObjectString(dt.getValorAt((tam - 1), idxColumna))) / 5D);
			
			// Example with 10 rows: rows 0, 3, 6, 9, 9 with lengths 4, 6, 8, 4, 4 give a mean of
			// 5.2, which times 1.3 is 6.76.
			aprox = promedio + (0.30D * promedio);
		}
		
		// The width is at least the name length and never below 5. For the column "ID" with 6.76,
		// 6.76 is kept and the cast returns 6, which drops the fraction.
		aprox = Math.max(nombreColumna.length(), 5) < aprox ? aprox : Math.max(nombreColumna.length(), 5);
		
		return (int)aprox;
		
	}

	
	
	
	private int sizeObjectString(Object object)
	{
		// A null cell counts as 4 characters, the length of the "null" text that campoToString
		// prints for it.
		if(object == null) return "null".length();
		
		return object.toString().length();
	}
	
	
	
	
	
	private String campoToString(Object objeto, int numChars)
	{
		// A null value is written as the text "null" and then passed through PADR with the column
		// width.
		if(objeto == null)
		{
			return this.PADR("null", numChars);
		}
		else
		{
			return this.PADR(objeto.toString(), numChars);
		}
		
	}


	private String campoToStringEnMayusculas(Object objeto, int numChars)
	{
		if(objeto == null)
		{
			// The uppercase conversion is applied after PADR, and a null name becomes "NULL".
			return this.PADR("NULL", numChars);
		}
		else
		{
			return this.PADR(objeto.toString(), numChars).toUpperCase();
		}
	}
	
	
	private String campoToString(Object objeto, int numChars, String sino_null)
	{
		// sino_null takes the place of null, so the caller chooses the text printed for empty
		// cells.
		if (objeto == null)
		{
			return this.PADR(sino_null, numChars);
		}
		else
		{
			return this.PADR(objeto.toString(), numChars);
		}
	}
	
	



	public boolean isIncluirNombreColumnas()
	{
		return incluirNombreColumnas;
	}

	public void setIncluirNombreColumnas(boolean incluirNombreColumnas)
	{
		this.incluirNombreColumnas = incluirNombreColumnas;
	}




	public boolean isIncluirSecuencial()
	{
		return incluirSecuencial;
	}


	public void setIncluirSecuencial(boolean incluirSecuencial)
	{
		this.incluirSecuencial = incluirSecuencial;
	}


	public int getAnchoColumnaFijo()
	{
		return anchoColumnaFijo;
	}


	public void setAnchoColumnaFijo(int anchoColumnaFijo)
	{
		// Values below 20 are raised to 20, so 8 becomes 20. The width only takes effect when
		// anchoColumnaDinamico is false.
		this.anchoColumnaFijo = anchoColumnaFijo < ANCHO_COLUMNA_DEFAULT ? ANCHO_COLUMNA_DEFAULT : anchoColumnaFijo ;
	}

	


	public String getSeparador()
	{
		return separador;
	}


	public void setSeparador(String separador)
	{
		// When _vacio reports the separator as empty, three spaces are used instead.
		this.separador = _vacio(separador) ? "   " : separador;
	}

	
	public int getValorInicialSecuencial()
	{
		return valorInicialSecuencial;
	}


	public void setValorInicialSecuencial(int valorInicialSecuencial)
	{
		// Setting 1 numbers the rows 1 through n instead of 0 through n-1.
		this.valorInicialSecuencial = valorInicialSecuencial;
	}


	public boolean isIncluirInfoTabla()
	{
		return incluirInfoTabla;
	}


	public void setIncluirInfoTabla(boolean incluirInfoTabla)
	{
		this.incluirInfoTabla = incluirInfoTabla;
	}


	
	public List<String> getLineasCabecera()
	{
		// The live list is returned, and adding to it is how custom header lines get into the
		// export.
		return lineasCabecera;
	}


	public List<String> getLineasPiePagina()
	{
		return lineasPiePagina;
	}
	
	
	
	public boolean isIncluirCabecera()
	{
		return incluirCabecera;
	}


	public void setIncluirCabecera(boolean incluirCabecera)
	{
		this.incluirCabecera = incluirCabecera;
	}


	public boolean isIncluirPiePagina()
	{
		return incluirPiePagina;
	}


	public void setIncluirPiePagina(boolean incluirPiePagina)
	{
		this.incluirPiePagina = incluirPiePagina;
	}
	
	
	public boolean isAnchoColumnaDinamico()
	{
		return anchoColumnaDinamico;
	}


	public void setAnchoColumnaDinamico(boolean anchoColumnaDinamico)
	{
		// With false, every exported column uses anchoColumnaFijo regardless of its content.
		this.anchoColumnaDinamico = anchoColumnaDinamico;
	}
	
	
	public boolean isIncluirCabeceraIntercalada()
	{
		return incluirCabeceraIntercalada;
	}


	public void setIncluirCabeceraIntercalada(boolean incluirCabeceraIntercalada)
	{
		// The repeat interval is fixed at 30 data rows.
		this.incluirCabeceraIntercalada = incluirCabeceraIntercalada;
	}
	
	
	public boolean isTransformarNulosABlancos()
	{
		return transformarNulosABlancos;
	}


	public void setTransformarNulosABlancos(boolean transformarNulosABlancos)
	{
		this.transformarNulosABlancos = transformarNulosABlancos;
	}
	
	public boolean isCabeceraEnMayusculas()
	{
		return cabeceraEnMayusculas;
	}


	public void setCabeceraEnMayusculas(boolean cabeceraEnMayusculas)
	{
		// This affects the column-name row and the repeated headers only, never the data cells.
		this.cabeceraEnMayusculas = cabeceraEnMayusculas;
	}
	

}
