package com.fenvalix.migratool.exporters.gmm;

import com.fenvalix.migratool.exporters.formats.FormatoExportadorMM;
import com.fenvalix.migratool.exporters.gmm.parsers.FechaParser;
import com.fenvalix.migratool.exporters.gmm.parsers.FechaSinSeparadorParser;
import com.fenvalix.migratool.exporters.gmm.parsers.FechaStandardParser;
import com.fenvalix.migratool.exporters.gmm.parsers.FechaStandardSinSeparadorParser;
import com.fenvalix.migratool.exporters.gmm.parsers.IntegerBlancoSiEsCeroParser;
import com.fenvalix.migratool.exporters.gmm.parsers.IntegerCerosBlancoSiEsCeroParser;
import com.fenvalix.migratool.exporters.gmm.parsers.IntegerParser;
import com.fenvalix.migratool.exporters.gmm.parsers.LongParser;
import com.fenvalix.migratool.exporters.gmm.parsers.RoundParser;
import com.fenvalix.migratool.exporters.gmm.parsers.RoundSinPuntoParser;
import com.fenvalix.migratool.exporters.gmm.parsers.StringParser;
import com.fenvalix.migratool.exporters.gmm.parsers.TabuladorParser;
import com.fenvalix.utiles.DateTime;
import com.fenvalix.utiles.SimpleBean;
import com.fenvalix.utiles.base.JBaseSimpleUtil;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.repositorios.DataTable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Estructura para formatear una determinada columna. Para más información véase
 * {@link FormatoExportadorMM}.
 * 
 */
public class DTExportadorGMM extends JBaseSimpleUtil implements Serializable {

	/**
	 * These parsers are static, so one instance serves every column and every exporter that asks
	 * for its format. Formats not kept here get a new parser on each addCampo call.
	 */
	private static final StringParser _PARSER_STRING_BLANCOS_DERECHA = new StringParser(
			true, false);

	private static final StringParser _PARSER_STRING_SQL = new StringParser(
			true);

	private static final TabuladorParser _PARSER_TABULADOR = new TabuladorParser();

	//Instancias compartidas de los parsers mas usados
	private static final LongParser _PARSER_LONG = new LongParser(false);
	private static final IntegerParser _PARSER_INTEGER = new IntegerParser(
			false);
	private static final LongParser _PARSER_LONG_CEROS = new LongParser(true);
	private static final IntegerParser _PARSER_INTEGER_CEROS = new IntegerParser(
			true);
	private static final RoundSinPuntoParser _PARSER_ROUND2_CEROS_SINPUNTO = new RoundSinPuntoParser(
			2, true);
	private static final RoundSinPuntoParser _PARSER_ROUND4_CEROS_SINPUNTO = new RoundSinPuntoParser(
			4, true);
	private static final FechaStandardSinSeparadorParser _PARSER_FECHA_STANDARD_SINSEPARADOR = new FechaStandardSinSeparadorParser();

	/**
	 * Keyed by DataTable.getNombreTabla(). tablasOrden holds the export order, which is the order
	 * of the first addCampo call per table. campos holds the field order within each table, which
	 * is the call order.
	 */
	private HashMap<String, DataTable> tablas;
	private ArrayList<String> tablasOrden;
	private HashMap<String, List<AtributoCampo>> campos;
	private String separadorLinea;
	private boolean incluirSeparadorUltimaLinea;
	/**
	 * This only sets the initial per-row StringBuilder size, 40 chars per field instead of 10. It
	 * never changes the output.
	 */
	private boolean tieneColumnasAnchas;

	/**
	 * By default each row ends with the platform line break, and the last row of the last table
	 * gets none.
	 */
	public DTExportadorGMM() {
		super();
		this.campos = new HashMap<String, List<AtributoCampo>>();
		tablas = new HashMap<String, DataTable>();
		tablasOrden = new ArrayList<String>();
		separadorLinea = null;
		incluirSeparadorUltimaLinea = false;
		tieneColumnasAnchas = false;
	}

	/**
	 * Fields are concatenated in call order with nothing between them, and the same column may be
	 * added more than once. ancho must be at least 1; what it does is up to the parser.
	 */
	public void addCampo(DataTable matrizDatosOrigen,
			String nombreColumnaOrigen, int ancho, IValorParser parser) {

		if (matrizDatosOrigen == null) {
			throw new JcFRException(
					"Tabla no puede ser nula. Posiblemente no se haya invocado al método addTablaSalida()!");
		}

		if (_vacio(nombreColumnaOrigen)) {
			throw new JcFRException(
					"Nombre de columna no puede estar vacío!");
		}

		if (ancho <= 0) {
			throw new JcFRException("Ancho no puede ser negativo ni cero!");
		}

		//Comprueba que la columna exista en la tabla.
		matrizDatosOrigen.buscarPosicionColumna(nombreColumnaOrigen);

		if (parser == null) {
			throw new JcFRException("Parser no puede ser nulo!");
		}

		// A later DataTable with an already registered name is not stored. Its fields are read
		// from the first table added under that name.
		if (!this.tablas.containsKey(matrizDatosOrigen.getNombreTabla())) {
			this.tablas.put(matrizDatosOrigen.getNombreTabla(),
					matrizDatosOrigen);
		}

		if (!this.tablasOrden.contains(matrizDatosOrigen.getNombreTabla())) {
			this.tablasOrden.add(matrizDatosOrigen.getNombreTabla());
		}

		if (this.campos.get(matrizDatosOrigen.getNombreTabla()) == null) {
			this.campos.put(matrizDatosOrigen.getNombreTabla(),
					new ArrayList<AtributoCampo>());
		}
		//Se guarda el nombre de columna, luego se ubicara su posicion al escribir
		this.campos.get(matrizDatosOrigen.getNombreTabla()).add(
				new AtributoCampo(matrizDatosOrigen.getNombreTabla(),
						nombreColumnaOrigen, ancho, parser));

	}

	/**
	 * parseParser runs before the delegated call, so a null or unmapped format throws before any
	 * table is registered.
	 */
	public void addCampo(DataTable matrizDatosOrigen,
			String nombreColumnaOrigen, int ancho, FormatoExportadorMM formato) {
		this.addCampo(matrizDatosOrigen, nombreColumnaOrigen, ancho,
				parseParser(formato));
	}

	/**
	 * Sobre escribe el contenido de un archivo.
	 * 
	 * @param nombreArchivo
	 *            Nombre del archivo.
	 * @throws Exception
	 */
	public void exportar(String nombreArchivo) throws Exception {
		// FileOutputStream creates or truncates the file before the fields are validated. The file
		// is closed either way.
		try (FileOutputStream salida = new FileOutputStream(nombreArchivo)) {
			this.exportarIntern(salida);
		}
	}

	/**
	 * The given stream is closed when the export completes.
	 */
	public void exportar(OutputStream archivoSalidaStream) throws Exception {
		this.exportarIntern(archivoSalidaStream);
	}

	/**
	 * 
	 * Exporta el contenido a un archivo en formato zip. Este contenido no se
	 * agrega al final.
	 * 
	 * @param nombreArchivoZIP
	 * @param nombreEntryZipSalida
	 *            Es el nombre pseudo del archivo que se guardará.
	 * @throws Exception
	 */
	public void exportarZIP(String nombreArchivoZIP, String nombreEntryZipSalida)
			throws Exception {
		// Defaults are a 2048-byte copy buffer and a 4096-byte initial in-memory size.
		try (FileOutputStream salida = new FileOutputStream(nombreArchivoZIP)) {
			this.exportarInternZIP(salida, nombreEntryZipSalida, 2048, 4096);
		}
	}

	public void exportarZIP(OutputStream archivoSalidaStream,
			String nombreEntryZipSalida) throws Exception {
		this.exportarInternZIP(archivoSalidaStream, nombreEntryZipSalida, 2048,
				4096);
	}

	/**
	 * Igual que exportarZIP(String,String), pero indicando el tamaño del
	 * buffer y el tamaño aproximado del archivo.
	 * 
	 * @param nombreArchivo
	 * @param nombreEntryZipSalida
	 *            Es el nombre pseudo del archivo que se guardará.
	 * @param tamanoBufferBytes
	 * @param tamanoAproximadoArchivo
	 * @throws Exception
	 */
	public void exportarZIP(String nombreArchivo, String nombreEntryZipSalida,
			int tamanoBufferBytes, int tamanoAproximadoArchivo)
			throws Exception {
		try (FileOutputStream salida = new FileOutputStream(nombreArchivo)) {
			this.exportarInternZIP(salida, nombreEntryZipSalida,
					tamanoBufferBytes, tamanoAproximadoArchivo);
		}
	}

	public void exportarZIP(OutputStream archivoSalidaStream,
			String nombreEntryZipSalida, int tamanoBufferBytes,
			int tamanoAproximadoArchivo) throws Exception {
		this.exportarInternZIP(archivoSalidaStream, nombreEntryZipSalida,
				tamanoBufferBytes, tamanoAproximadoArchivo);
	}

	/**
	 * This is the total row count over all tables, used only as the initial list capacity.
	 */
	private int calcularElNroDeFilas() {
		int nroFilas = 0;
		for (String nombreTabla : tablasOrden) {
			nroFilas += this.tablas.get(nombreTabla).getNroFilas();
		}
		return nroFilas;
	}

	/**
	 * Exporta cada fila como un bean.
	 * 
	 * @return Lista de Beans.
	 * @throws Exception
	 */
	public List<SimpleBean> exportar() throws Exception {
		return this.exportar(false);
	}

	/**
	 * 
	 * @param esUltimaFila
	 *            Si es la última fila para indicar que la consulta esta
	 *            terminada.
	 * @return Lista de Beans.
	 * @throws Exception
	 */
	public List<SimpleBean> exportar(boolean esUltimaFila) throws Exception {

		if (_vacio(this.campos)) {
			throw new JcFRException(
					"Se deben de ingresar tablas de las cuales exportar!");
		}

		int nroFilas = this.calcularElNroDeFilas();

		List<SimpleBean> lista = new ArrayList<SimpleBean>(nroFilas);

		StringBuilder queryBuffer;
		for (String nombreTabla : tablasOrden) {
			if (_vacio(this.campos.get(nombreTabla))) {
				throw new JcFRException(
						"Debe especificar al menos un campo a exportar!");
			}
			//los datos realmente están en una tabla de origen, no en todas las columnas ingresadas!
			DataTable matrizDatosOrigen = this.tablas.get(nombreTabla);

			// The capacity of 10 chars per field is a starting size; the builder grows as needed.
			queryBuffer = new StringBuilder(this.campos
					.get(nombreTabla).size() * 10);

			int nroFilasTabla = matrizDatosOrigen.getNroFilas();

			//Itera por las filas de la tabla origen
			for (int fila = 0; fila < nroFilasTabla; ++fila) {
				queryBuffer.setLength(0);//Reutiliza el buffer
				for (AtributoCampo cf : this.campos.get(nombreTabla)) {
					queryBuffer.append(cf.parser.parser(matrizDatosOrigen,
							fila, cf.nombreCampo, cf.ancho));
				}
				lista.add(new SimpleBean(queryBuffer.toString(), esUltimaFila));
			}

		}//for-tablasOrden

		return lista;
	}

	/**
	 * Exportar como un insert de SQL cada fila de los datos de la tabla.
	 * 
	 * @param nombreTablaSQLDestino
	 *            Nombre de la tabla en SQL donde se insertarán los datos.
	 * @param genereNombresColumna
	 *            Si se incluyen los nombres de columna en el insert.
	 * @return Lista de Beans.
	 * @throws Exception
	 */
	public List<SimpleBean> exportarInsert(String nombreTablaSQLDestino,
			boolean genereNombresColumna) throws Exception {
		return this.exportarInsert(false, nombreTablaSQLDestino,
				genereNombresColumna);
	}

	/**
	 * Exportar como un insert de SQL cada fila de los datos de la tabla.
	 * 
	 * @param esUltimaFila
	 *            Si es la última fila para indicar que la consulta esta
	 *            terminada.
	 * @param nombreTablaSQLDestino
	 *            Nombre de la tabla en SQL donde se insertarán los datos.
	 * @param genereNombresColumna
	 *            Si se incluyen los nombres de columna en el insert.
	 * @return Lista de Beans.
	 * @throws Exception
	 */
	public List<SimpleBean> exportarInsert(boolean esUltimaFila,
			String nombreTablaSQLDestino, boolean genereNombresColumna)
			throws Exception {

		if (_vacio(this.campos)) {
			throw new JcFRException(
					"Se deben de ingresar tablas de las cuales exportar!");
		}

		int nroFilasTotal = this.calcularElNroDeFilas();

		List<SimpleBean> lista = new ArrayList<SimpleBean>(nroFilasTotal);

		StringBuilder queryBuffer;
		for (String nombreTabla : tablasOrden) {
			if (_vacio(this.campos.get(nombreTabla))) {
				throw new JcFRException(
						"Debe especificar al menos un campo a exportar!");
			}
			//los datos realmente están en una tabla de origen, no en todas las columnas ingresadas!
			DataTable matrizDatosOrigen = this.tablas.get(nombreTabla);

			queryBuffer = new StringBuilder(this.campos
					.get(nombreTabla).size() * 10);

			int nroFilasTabla = matrizDatosOrigen.getNroFilas();

			//Itera por las filas de la tabla origen
			for (int fila = 0; fila < nroFilasTabla; ++fila) {
				queryBuffer.setLength(0);//Reutiliza el buffer
				queryBuffer.append("INSERT INTO " + nombreTablaSQLDestino
						+ (genereNombresColumna ? " (" : ""));

				if (genereNombresColumna) {
					for (AtributoCampo cf : this.campos.get(nombreTabla)) {
						queryBuffer.append(cf.nombreCampo + ",");
					}//for_cf
					//Se remueve la ultima coma.
					int tamanoQuery = queryBuffer.length();
					// The field list was checked to be non-empty, so the last char here is always
					// the comma after the final name.
					queryBuffer.delete(tamanoQuery - 1, tamanoQuery);
					queryBuffer.append(") VALUES ( ");
				} else {
					queryBuffer.append(" VALUES ( ");
				}

				for (AtributoCampo cf : this.campos.get(nombreTabla)) {
					queryBuffer.append(cf.parser.parser(matrizDatosOrigen,
							fila, cf.nombreCampo, cf.ancho));
					queryBuffer.append(",");
				}//for_cf

				//Se remueve la ultima coma.
				int tamanoQuery = queryBuffer.length();
				// This drops the comma after the final value, and is likewise always a comma.
				queryBuffer.delete(tamanoQuery - 1, tamanoQuery);
				queryBuffer.append(");");

				//Se agrega a la lista
				lista.add(new SimpleBean(queryBuffer.toString(), esUltimaFila));

			}//for_fila

		}//for_tablas

		return lista;
	}

	/**
	 * Tables are written in tablasOrden order through a PrintWriter using the default charset.
	 * Closing it at the end flushes it and also closes salida.
	 */
	private void exportarIntern(OutputStream salida) throws Exception {

		if (salida == null) {
			throw new JcFRException("Flujo de salida no puede ser nulo!");
		}

		if (_vacio(this.campos)) {
			throw new JcFRException(
					"Debe se ingresaron tablas de las cuales exportar!");
		}

		PrintWriter escribir = new PrintWriter(salida);

		if (escribir == null) {
			throw new JcFRException(
					"No se pudo instanciar objeto escritor!");
		}
		StringBuilder bufferLinea;

		// Only the last table in the order can drop the trailing separator. Earlier tables end
		// every row with it, even when the last table has no rows.
		final int tamanoOrdenTabla = this.tablasOrden.size();

		int posicionTabla = 0;//apunta al nro de la tabla dentro del DTExportadorGMM.

		for (String nombreTabla : tablasOrden) {
			if (_vacio(this.campos.get(nombreTabla))) {
				throw new JcFRException(
						"Debe especificar al menos un campo a exportar!");
			}
			//los datos realmente están en una tabla de origen, no en todas las columnas ingresadas!
			DataTable matrizDatosOrigen = this.tablas.get(nombreTabla);

			bufferLinea = new StringBuilder(this.campos
					.get(nombreTabla).size()
					* (this.tieneColumnasAnchas ? 40 : 10));

			//La ultima tabla puede omitir el separador despues de su ultima linea.
			if ((posicionTabla == (tamanoOrdenTabla - 1))
					&& !this.incluirSeparadorUltimaLinea)
				if (this.separadorLinea == null)
					iterarSinSeparadorNoIncluirSeparadorAlFinal(bufferLinea,
							matrizDatosOrigen, nombreTabla, escribir);
				else
					iterarConSeparadorNoIncluirSeparadorAlFinal(bufferLinea,
							matrizDatosOrigen, nombreTabla, escribir);
			else if (this.separadorLinea == null)
				iterarSinSeparador(bufferLinea, matrizDatosOrigen,
						nombreTabla, escribir);
			else
				iterarConSeparador(bufferLinea, matrizDatosOrigen,
						nombreTabla, escribir);

			++posicionTabla;

		}//for-tablasOrden

		//Cierra el escritor y el flujo de salida.
		if (escribir != null)
			escribir.close();

		// PrintWriter keeps a write error, such as a full disk, to itself until it is asked.
		if (escribir.checkError()) {
			throw new JcFRException("Error al escribir en el flujo de salida!");
		}

	}

	/**
	 * The whole text is built in memory first and then copied into a single ZIP entry. Peak memory
	 * is about twice the text size, since toByteArray returns a copy. tamanoAproximadoArchivo is
	 * only the starting capacity, and the array grows past it.
	 */
	private void exportarInternZIP(OutputStream salida,
			String nombreEntryZipSalida, int tamanoBufferBytes,
			int tamanoAproximadoArchivo) throws Exception {

		if (salida == null) {
			throw new JcFRException("Flujo de salida no puede ser nulo!");
		}

		if (_vacio(this.campos)) {
			throw new JcFRException(
					"Debe se ingresaron tablas de las cuales exportar!");
		}

		// The buffer size is also the read length. With 0, read would return 0 on every call and
		// the copy loop would never end.
		if (tamanoBufferBytes <= 0) {
			throw new JcFRException(
					"Buffer (en bytes) debe ser un número mayor que cero!");
		}
		if (tamanoAproximadoArchivo <= 0) {
			throw new JcFRException(
					"Tamanio aproximado del archivo (en bytes) debe ser un número mayor cero!");
		}

		final int tamanoOrdenTabla = this.tablasOrden.size();

		ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream(
				tamanoAproximadoArchivo);

		DataOutputStream archivoOutputStream = new DataOutputStream(
				bytesOutputStream);

		// PrintWriter buffers its output, so nothing is guaranteed to be in bytesOutputStream
		// until it is closed below.
		PrintWriter escribir = new PrintWriter(archivoOutputStream);

		if (escribir == null) {
			throw new JcFRException(
					"No se pudo instanciar objeto escritor!");

		}
		StringBuilder bufferLinea;

		int posicionTabla = 0;
		for (String nombreTabla : tablasOrden) {
			if (_vacio(this.campos.get(nombreTabla))) {
				throw new JcFRException(
						"Debe especificar al menos un campo a exportar!");
			}
			//los datos realmente están en una tabla de origen, no en todas las columnas ingresadas!
			DataTable matrizDatosOrigen = this.tablas.get(nombreTabla);

			bufferLinea = new StringBuilder(this.campos
					.get(nombreTabla).size()
					* (this.tieneColumnasAnchas ? 40 : 10));

			//La ultima tabla puede omitir el separador despues de su ultima linea.
			if (posicionTabla == tamanoOrdenTabla - 1
					&& !this.incluirSeparadorUltimaLinea)
				if (this.separadorLinea == null)
					iterarSinSeparadorNoIncluirSeparadorAlFinal(bufferLinea,
							matrizDatosOrigen, nombreTabla, escribir);
				else
					iterarConSeparadorNoIncluirSeparadorAlFinal(bufferLinea,
							matrizDatosOrigen, nombreTabla, escribir);
			else if (this.separadorLinea == null)
				iterarSinSeparador(bufferLinea, matrizDatosOrigen,
						nombreTabla, escribir);
			else
				iterarConSeparador(bufferLinea, matrizDatosOrigen,
						nombreTabla, escribir);

			++posicionTabla;
		}//for-tablasOrden

		//ahora es escribado a memoria.
		if (escribir != null)
			escribir.close();

		escribir = null;
		bufferLinea = null;

		ZipOutputStream zipOutputStream = new ZipOutputStream(
				new BufferedOutputStream(salida));

		//se lee bloques por tamano del buffer desde el temporal.
		byte data[] = new byte[tamanoBufferBytes];

		// The bytes are taken only after escribir.close() has flushed the PrintWriter into
		// bytesOutputStream. Taken earlier, the buffered tail would be missing.
		BufferedInputStream origenInputStream = new BufferedInputStream(
				new ByteArrayInputStream(bytesOutputStream.toByteArray()),
				tamanoBufferBytes);

		// A blank name falls back to archivo.txt; any other name is trimmed.
		ZipEntry entry = new ZipEntry(_vacio(nombreEntryZipSalida) ? "archivo.txt"
				: toTrim(nombreEntryZipSalida));

		// The entry time is the moment of export, not anything taken from the data.
		entry.setTime(DateTime.getNow().toLong());

		//insertar a zipOutputStream;
		zipOutputStream.putNextEntry(entry);
		int count;
		// Each read returns up to tamanoBufferBytes bytes, or -1 at the end. Only count bytes of
		// each block are written.
		while ((count = origenInputStream.read(data, 0, tamanoBufferBytes)) != -1) {
			zipOutputStream.write(data, 0, count);

		}

		if (origenInputStream != null)
			origenInputStream.close();
		// Closing the ZipOutputStream finishes the archive and also closes salida.
		if (zipOutputStream != null)
			zipOutputStream.close();

		origenInputStream = null;
		zipOutputStream = null;

		//ayudando al garbage collector a recoger
		archivoOutputStream = null;
		bytesOutputStream = null;

		entry = null;
		data = null;

	}

	/**
	 * Each row ends through println, that is, with the platform line separator.
	 */
	private void iterarSinSeparador(StringBuilder bufferLinea,
			DataTable matrizDatosOrigen, String nombreTabla,
			PrintWriter escritor) {

		int nroFilasTabla = matrizDatosOrigen.getNroFilas();

		//Itera por las filas de la tabla origen
		for (int fila = 0; fila < nroFilasTabla; ++fila) {
			bufferLinea.setLength(0);//Reutiliza el buffer

			for (AtributoCampo cf : this.campos.get(nombreTabla)) {
				bufferLinea.append(cf.parser.parser(matrizDatosOrigen, fila,
						cf.nombreCampo, cf.ancho));
			}//for_campos

			escritor.println(bufferLinea.toString());
		}//for_filas

	}

	/**
	 * separadorLinea takes the place of the line break. It is appended to the reused buffer, which
	 * is reset at the start of the next row.
	 */
	private void iterarConSeparador(StringBuilder bufferLinea,
			DataTable matrizDatosOrigen, String nombreTabla,
			PrintWriter escritor) {

		int nroFilasTabla = matrizDatosOrigen.getNroFilas();

		//Itera por las filas de la tabla origen
		for (int fila = 0; fila < nroFilasTabla; ++fila) {
			bufferLinea.setLength(0);//Reutiliza el buffer

			for (AtributoCampo cf : this.campos.get(nombreTabla)) {
				bufferLinea.append(cf.parser.parser(matrizDatosOrigen, fila,
						cf.nombreCampo, cf.ancho));
			}//for_campos

			escritor.print(bufferLinea.append(separadorLinea).toString());
		}//for_filas

	}

	/**
	 * Iterar sin escribir el salto de linea despues de la última fila.
	 * 
	 * @param bufferLinea
	 * @param matrizDatosOrigen
	 * @param nombreTabla
	 * @param escritor
	 */
	private void iterarSinSeparadorNoIncluirSeparadorAlFinal(
			StringBuilder bufferLinea, DataTable matrizDatosOrigen,
			String nombreTabla, PrintWriter escritor) {

		// With zero rows, ultimaFila is -1 and nothing is written. With rows a and b, the output
		// is a, a line break, then b, with no final break.
		int nroFilasTabla = matrizDatosOrigen.getNroFilas();

		//Si el archivo no necesita ponerle un salto de linea a la ultima linea.
		final int ultimaFila = nroFilasTabla - 1;

		//Itera por las filas de la tabla origen
		for (int fila = 0; fila < nroFilasTabla; ++fila) {
			bufferLinea.setLength(0);//Reutiliza el buffer

			for (AtributoCampo cf : this.campos.get(nombreTabla)) {
				bufferLinea.append(cf.parser.parser(matrizDatosOrigen, fila,
						cf.nombreCampo, cf.ancho));
			}//for_campos

			if (fila == ultimaFila) {
				escritor.print(bufferLinea.toString());
			} else {
				escritor.println(bufferLinea.toString());
			}

		}//for_filas

	}

	/**
	 * Iterar sin escribir el separador despues de la última fila.
	 * 
	 * @param bufferLinea
	 * @param matrizDatosOrigen
	 * @param nombreTabla
	 * @param escritor
	 */
	private void iterarConSeparadorNoIncluirSeparadorAlFinal(
			StringBuilder bufferLinea, DataTable matrizDatosOrigen,
			String nombreTabla, PrintWriter escritor) {

		// With separator ";" and rows a and b, the output is "a;b".
		int nroFilasTabla = matrizDatosOrigen.getNroFilas();

		//Si el archivo no necesita ponerle un separador a la ultima linea.
		final int ultimaFila = nroFilasTabla - 1;

		//Itera por las filas de la tabla origen
		for (int fila = 0; fila < nroFilasTabla; ++fila) {
			bufferLinea.setLength(0);//Reutiliza el buffer

			for (AtributoCampo cf : this.campos.get(nombreTabla)) {
				bufferLinea.append(cf.parser.parser(matrizDatosOrigen, fila,
						cf.nombreCampo, cf.ancho));
			}//for_campos

			if (fila == ultimaFila) {
				escritor.print(bufferLinea.toString());
			} else {
				escritor.print(bufferLinea.append(separadorLinea).toString());
			}

		}//for_filas

	}

	/**
	 * Every FormatoExportadorMM constant needs a branch here. A null or unmatched format falls
	 * through to JcFRException.
	 */
	private IValorParser parseParser(FormatoExportadorMM formato) {

		if (formato == FormatoExportadorMM.STRING_SQL)
			return _PARSER_STRING_SQL;
		if (formato == FormatoExportadorMM.TABULADOR)
			return _PARSER_TABULADOR;

		if (formato == FormatoExportadorMM.STRING_BLANCOS_DERECHA)
			return _PARSER_STRING_BLANCOS_DERECHA;
		if (formato == FormatoExportadorMM.ROUND2_CEROS_SINPUNTO)
			return _PARSER_ROUND2_CEROS_SINPUNTO;
		if (formato == FormatoExportadorMM.INTEGER_CEROS)
			return _PARSER_INTEGER_CEROS;
		if (formato == FormatoExportadorMM.FECHA_STANDARD_SINSEPARADOR)
			return _PARSER_FECHA_STANDARD_SINSEPARADOR;
		if (formato == FormatoExportadorMM.LONG_CEROS)
			return _PARSER_LONG_CEROS;
		if (formato == FormatoExportadorMM.INTEGER)
			return _PARSER_INTEGER;
		if (formato == FormatoExportadorMM.LONG)
			return _PARSER_LONG;
		if (formato == FormatoExportadorMM.ROUND4_CEROS_SINPUNTO)
			return _PARSER_ROUND4_CEROS_SINPUNTO;
		// For StringParser, the first argument is true for BLANCOS and false for CEROS, and the
		// second is true for IZQUIERDA.
		if (formato == FormatoExportadorMM.STRING_BLANCOS_IZQUIERDA)
			return new StringParser(true, true);
		if (formato == FormatoExportadorMM.STRING_CEROS_DERECHA)
			return new StringParser(false, false);
		if (formato == FormatoExportadorMM.STRING_CEROS_IZQUIERDA)
			return new StringParser(false, true);
		if (formato == FormatoExportadorMM.ROUND2)
			return new RoundParser(2, false);
		if (formato == FormatoExportadorMM.ROUND2_SINPUNTO)
			return new RoundSinPuntoParser(2, false);
		if (formato == FormatoExportadorMM.ROUND2_CEROS)
			return new RoundParser(2, true);
		if (formato == FormatoExportadorMM.INTEGER_BLANCO_SI_ES_CERO)
			return new IntegerBlancoSiEsCeroParser();
		if (formato == FormatoExportadorMM.INTEGER_CEROS_BLANCO_SI_ES_CERO)
			return new IntegerCerosBlancoSiEsCeroParser();
		if (formato == FormatoExportadorMM.FECHA)
			return new FechaParser();
		if (formato == FormatoExportadorMM.FECHA_SINSEPARADOR)
			return new FechaSinSeparadorParser();
		if (formato == FormatoExportadorMM.FECHA_STANDARD)
			return new FechaStandardParser();
		if (formato == FormatoExportadorMM.ROUND4)
			return new RoundParser(4, false);
		if (formato == FormatoExportadorMM.ROUND4_SINPUNTO)
			return new RoundSinPuntoParser(4, false);
		if (formato == FormatoExportadorMM.ROUND4_CEROS)
			return new RoundParser(4, true);
		if (formato == FormatoExportadorMM.ROUND3)
			return new RoundParser(3, false);
		if (formato == FormatoExportadorMM.ROUND3_SINPUNTO)
			return new RoundSinPuntoParser(3, false);
		if (formato == FormatoExportadorMM.ROUND3_CEROS)
			return new RoundParser(3, true);
		if (formato == FormatoExportadorMM.ROUND3_CEROS_SINPUNTO)
			return new RoundSinPuntoParser(3, true);
		if (formato == FormatoExportadorMM.ROUND7)
			return new RoundParser(7, false);
		if (formato == FormatoExportadorMM.ROUND7_SINPUNTO)
			return new RoundSinPuntoParser(7, false);
		if (formato == FormatoExportadorMM.ROUND7_CEROS)
			return new RoundParser(7, true);
		if (formato == FormatoExportadorMM.ROUND7_CEROS_SINPUNTO)
			return new RoundSinPuntoParser(7, true);
		else
			throw new JcFRException(
					"Tipo FormatoImportadorMM no soportado!");

	}

	public String getSeparadorLinea() {
		return separadorLinea;
	}

	/**
	 * Toma efecto a la siguientes exportaciones. Separador que se escribe
	 * despues de cada línea en lugar del salto de línea.
	 * 
	 * @param separadorEnString
	 */
	public void setSeparadorLinea(String separadorEnString) {
		// null brings back the line breaks. Only the export methods read this value, so it applies
		// from the next export on.
		this.separadorLinea = separadorEnString;
	}

	public boolean isTieneColumnasAnchas() {
		return tieneColumnasAnchas;
	}

	public void setTieneColumnasAnchas(boolean tieneColumnasAnchas) {
		this.tieneColumnasAnchas = tieneColumnasAnchas;
	}

	public boolean isIncluirSeparadorUltimaLinea() {
		return incluirSeparadorUltimaLinea;
	}

	public void setIncluirSeparadorUltimaLinea(
			boolean incluirSeparadorUltimaLinea) {
		this.incluirSeparadorUltimaLinea = incluirSeparadorUltimaLinea;
	}

	/**
	 * One output field. The parser looks up the column by name on every row.
	 */
	private class AtributoCampo {

		int ancho;
		String nombreCampo;
		IValorParser parser;
		String nombreTabla;

		AtributoCampo(String nombreTablaOrigen, String nombreCampoOrigen,
				int ancho, IValorParser parser) {
			this.ancho = ancho;
			this.nombreCampo = nombreCampoOrigen;
			this.parser = parser;
			this.nombreTabla = nombreTablaOrigen;
		}

	}

}
