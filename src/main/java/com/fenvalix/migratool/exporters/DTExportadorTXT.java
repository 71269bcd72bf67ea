/*
 * Writes a DataTable as delimited text lines (padded columns, optional row numbers, header and
 * footer lines, a table summary) to a file or an OutputStream. A mode preset fills every layout
 * flag, and the public setters can then adjust single flags before an `exportar` call. Each
 * `exportar` overload turns a comma-separated column list into names and goes through
 * `exportarIntern`, which sizes each column by sampling row values and then prints section by
 * section. In DEBUG mode the file overload also writes a second, semicolon-only copy using a
 * helper instance of this class.
 */
package com.fenvalix.migratool.exporters;

import com.fenvalix.migratool.exporters.modos.ModoExportadorTXT;
import com.fenvalix.utiles.DateTime;
import com.fenvalix.utiles.base.JBaseSimpleUtil;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.string.JSUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DTExportadorTXT 
extends JBaseSimpleUtil
implements Serializable
{
    private static final JSUtil   JS  = JSUtil.JSUtil;
    
    /**
     * Chooses the preset applied by the constructor and `setModo`, and in DEBUG mode also makes
     * the file export write the extra copy.
     */
    private ModoExportadorTXT   modo = ModoExportadorTXT.MODO_TXT;
    /**
     * Static and not final, so it is shared by every instance; it is both the preset fixed width
     * and the lower bound enforced by `setAnchoColumnaFijo`.
     */
    private static int          ANCHO_COLUMNA_DEFAULT = 20;
    
    private DataTable         dt;
    private boolean           anchoColumnaDinamico;
    private boolean           incluirNombreColumnas;
    private boolean           incluirInfoTabla;
    private boolean           incluirSecuencial;
    private boolean           incluirCabecera ;      
    private boolean           incluirPiePagina;      
    private boolean           incluirCabeceraIntercalada;      
    /**
     * Added to the zero-based row index to give the printed row number, so with the preset value 0
     * the first data row prints 0.
     */
    private int               valorInicialSecuencial;
    private int               anchoColumnaFijo;
    private String            separador;
    /**
     * Printed before the column names, and only when `incluirCabecera` is on; callers add lines
     * through `getLineasCabecera`, because no setter or add method exists.
     */
    private ArrayList<String>      lineasCabecera;
    private ArrayList<String>      lineasPiePagina;

    public DTExportadorTXT( DataTable dt )
    {
        this( dt, ModoExportadorTXT.MODO_TXT );
    }


    /**
     * Rejects a null table or a table with no columns, then applies the preset for `_modo`; a mode
     * that matches none of the three presets leaves every flag at its Java default (false, 0, null
     * separator).
     */
    public DTExportadorTXT( DataTable dt, ModoExportadorTXT _modo )
    {
        if( dt == null )
           throw new JcFRException( "No se puede exportar una tabla vacía!" );

        if( dt.getNroColumnas() == 0 )
           throw new JcFRException( "Tabla debe tener al menos una columna!" );

        this.dt = dt;
        this.lineasCabecera = new ArrayList<String>();
        this.lineasPiePagina = new ArrayList<String>();

        this.modo = _modo;
            
        if( _modo == ModoExportadorTXT.MODO_TXT )
            setModoTXT();
        else if( _modo == ModoExportadorTXT.MODO_EXCEL )
            setModoXLS();
        else if( _modo == ModoExportadorTXT.MODO_DEBUG )
            setModoDEBUG();
    }


    /**
     * Each preset overwrites all layout flags, so flags set before this call are lost; call it
     * first and the individual setters after it.
     */
    public void setModo( ModoExportadorTXT _modo )
    {
        this.modo = _modo;

        if( _modo == ModoExportadorTXT.MODO_TXT )
            setModoTXT();
        else if( _modo == ModoExportadorTXT.MODO_EXCEL )
            setModoXLS();
        else if( _modo == ModoExportadorTXT.MODO_DEBUG )
            setModoDEBUG();
    }

    
    /**
     * Text preset: three-space separator, row numbers, column names and the table summary at the
     * end, with no header or footer lines.
     */
    private void setModoTXT() 
    {
        this.separador = "   ";
        this.anchoColumnaFijo = ANCHO_COLUMNA_DEFAULT;
        this.incluirNombreColumnas = true;
        this.incluirInfoTabla      = true;
        this.incluirSecuencial     = true;
        this.incluirCabecera       = false;
        this.incluirPiePagina      = false;   
        this.valorInicialSecuencial = 0;
        this.anchoColumnaDinamico   = true;
        this.incluirCabeceraIntercalada = false;   
    }

    
    /**
     * Spreadsheet preset: ";" between fields and only the column-name line plus data rows, with no
     * row numbers and no summary.
     */
    private void setModoXLS() 
    {
        this.separador = ";";
        this.anchoColumnaFijo = ANCHO_COLUMNA_DEFAULT;
        this.incluirNombreColumnas = true;
        this.incluirInfoTabla      = false;
        this.incluirSecuencial     = false;
        this.incluirCabecera       = false;
        this.incluirPiePagina      = false;
        this.valorInicialSecuencial = 0;
        this.anchoColumnaDinamico   = true;
        this.incluirCabeceraIntercalada = false;   
    }

    
    /**
     * Same as the text preset, but the column names are repeated every 30 rows, and the file
     * export also writes the semicolon copy.
     */
    private void setModoDEBUG() 
    {
        this.separador = "   ";
        this.anchoColumnaFijo = ANCHO_COLUMNA_DEFAULT;
        this.incluirNombreColumnas = true;
        this.incluirInfoTabla      = true;
        this.incluirSecuencial     = true;
        this.incluirCabecera       = false;
        this.incluirPiePagina      = false;   
        this.valorInicialSecuencial = 0;
        this.anchoColumnaDinamico   = true;
        this.incluirCabeceraIntercalada = true;
    }

    /**
     * "*" stands for every column of the table, in the table's order.
     */
    public void exportar( String filename )
    throws Exception
    {
        exportar( "*", filename );
    }


    public void exportar( OutputStream out )
    throws Exception
    {
        exportar( "*", out );
    }


    /**
     * Example: "a,*" exports column a and then every table column, so a is printed twice; empty
     * pieces such as the middle of "a,,b" are dropped.
     */
    public void exportar( String listaNombresColumnas, String filename )
    throws Exception
    {
        if( _vacio( listaNombresColumnas ) )
            throw new JcFRException( "Debe seleccionar al menos una columna para exportar!" );            

        if( _vacio( filename ) )
            throw new JcFRException( "Ruta de archivo no puede estar vacío." );            

        // String.split drops trailing empty strings, so an input of only commas, such as ",",
        // gives a zero-length array and is rejected here.
        String[] vcolumnas = listaNombresColumnas.split(",");
        if( (vcolumnas == null) || (vcolumnas.length == 0) )
            throw new JcFRException( "Debe seleccionar al menos una columna para exportar!" );
        
        ArrayList<String>  listaColumnas = new ArrayList<String>( vcolumnas.length );
        for( int i=0; i<vcolumnas.length; i++ )
        {
             if( _equiv( vcolumnas[i], "*" ) )
                 listaColumnas.addAll( dt.getNombreColumnas() );
             else if( !_vacio( vcolumnas[i] ) )
                     listaColumnas.add( vcolumnas[i] ); 
        }
        
        exportarIntern( listaColumnas, filename );
    }

    /**
     * The stream is closed when the export finishes, because closing the PrintWriter in
     * `exportarIntern` also closes the stream it wraps.
     */
    public void exportar( String listaNombresColumnas, OutputStream out )
    throws Exception
    {
        if( _vacio( listaNombresColumnas ) )
            throw new JcFRException( "Debe seleccionar al menos una columna para exportar!" );


        if( _vacio( out ) )
            throw new JcFRException( "Flujo de salida no puede ser nulo!" );

        String[] vcolumnas = listaNombresColumnas.split(",");
        if( (vcolumnas == null) || (vcolumnas.length == 0) )
            throw new JcFRException( "Debe seleccionar al menos una columna para exportar!" );
        
        ArrayList<String>  listaColumnas = new ArrayList<String>( vcolumnas.length );
        for( int i=0; i<vcolumnas.length; i++ )
        {
             if( _equiv( vcolumnas[i], "*" ) )
                 listaColumnas.addAll( dt.getNombreColumnas() );
             else if( !_vacio( vcolumnas[i] ) )
                     listaColumnas.add( vcolumnas[i] ); 
        }
        
        exportarIntern( listaColumnas, out );
    }


    /**
     * In DEBUG mode a second, semicolon-separated copy is written next to the first. Its name is
     * cut at the first dot of the file name, so "./datos.txt" becomes
     * "./datos_xls-<hours>-<minutes>.txt". A file name with no dot gets no second copy.
     */
    private void exportarIntern( ArrayList<String> lcol, String filename )
    throws Exception
    {
        // The main file is completely written and closed before the DEBUG copy is started.
        try( FileOutputStream out = new FileOutputStream(filename) )
        {
            exportarIntern( lcol, out );
        }
        
        if( modo == ModoExportadorTXT.MODO_DEBUG )
        {
            // se crea un ESCLAVO de esta instancia, con el objetivo de generar a la vez
            // una copia de la data en formato TXT+EXCEL y otra en formato solo EXCEL
            
            int ii = filename.indexOf( ".", Math.max( filename.lastIndexOf('/'), filename.lastIndexOf('\\') ) + 1 );
            if( ii >= 0 )
            {
                String nombre   = filename.substring( 0, ii );
                String extension= filename.substring( ii, filename.length() );
                String sufijo   = "-"+DateTime.getNow().getHoras()+
                                  "-"+DateTime.getNow().getMinutos();

                // The helper instance shares the same table but gets its own empty header and
                // footer lists, and the XLS preset replaces the DEBUG settings, so it writes no
                // extra copy of its own.
                DTExportadorTXT esclavo = new DTExportadorTXT( this.dt );
                esclavo.setModoXLS();

                try( FileOutputStream out = new FileOutputStream( nombre+"_xls"+sufijo+extension ) )
                {
                    esclavo.exportarIntern( lcol, out );
                }
            }
        }
    }
    

    
    /**
     * Output order: header lines, the column-name line, data rows with any repeated column names,
     * footer lines, and then the table summary. The writer is closed at the end.
     */
    private void exportarIntern( ArrayList<String> lcol, OutputStream out )
    throws Exception
    {
        if( out == null )
            throw new JcFRException( "Flujo de salida no puede ser nulo!" );

        PrintWriter       writer = new PrintWriter( out );
        if( writer == null )
            throw new JcFRException( "No se pudo instanciar objeto escritor!" );

        if( incluirCabecera )
            if( !_vacio( lineasCabecera ) )
                for( String cad : lineasCabecera )
                    writer.println( cad );

        // `linelength` only sizes the StringBuilder's initial capacity. For example, widths 10 and
        // 8 give (10+2)+(8+2)=22.
        ArrayList<Integer>  vlengthcol  = crearListaAnchoColumnas( lcol );
        int                 linelength  = 0 ;
        
        for( Integer cad : vlengthcol )
             linelength += cad+2;

        StringBuilder       linea   = new StringBuilder( linelength );
        linea.setLength(0);

        // Every field, including the last one, is followed by the separator, so each line ends
        // with it.
        if( incluirNombreColumnas )
        {
            // The row-number column has a fixed width of 7, whatever the column width settings
            // are.
            if( incluirSecuencial )
                linea.append( campoToString( "NRO_REG", 7 ) ).append( separador );

            for( int i=0; i<lcol.size(); i++ )
                 linea.append( campoToString( lcol.get(i), vlengthcol.get(i) ) ).append( separador );

            writer.println( linea.toString() );
        }


        // Imprimir lineas.

        int filasImpresas = 0;
        int nroFilas = dt.getNroFilas();
        for( int i=0; i<nroFilas; i++ )
        {
            linea.setLength(0);
            if( incluirSecuencial )
                linea.append( campoToString( i+valorInicialSecuencial, 7 ) ).append( separador );

            for( int j=0; j<lcol.size(); j++ )
                 linea.append( campoToString( dt.getValorAt(i,lcol.get(j)), vlengthcol.get(j) ) ).append( separador );

            writer.println( linea.toString() );

            // The counter only advances while this flag is on. After every 30 data rows it prints
            // a blank line and the column-name line again, even when `incluirNombreColumnas` is
            // off.
            if( incluirCabeceraIntercalada )
            {
                filasImpresas++;
                if( filasImpresas >= 30 )
                {
                    filasImpresas = 0;

                    linea.setLength(0);
                    writer.println( " " );

                    if( incluirSecuencial )
                        linea.append( campoToString( "NRO_REG", 7 ) ).append( separador );

                    for( int h=0; h<lcol.size(); h++ )
                         linea.append( campoToString( lcol.get(h), vlengthcol.get(h) ) ).append( separador );

                    writer.println( linea.toString() );
                }
            }
        }


        // Escribiendo pie de página si existe

        if( incluirPiePagina )
        {
          // Footer lines come after all data rows and before the table summary.
          if( !_vacio( lineasPiePagina ) )
          {
                for( String cad : lineasPiePagina )
                     writer.println( cad );
          }
       }

       // The summary reports the whole table: the row and column counts are the table's own, not
       // the number of columns chosen for export.
       if( incluirInfoTabla )
       {
           writer.println( " " );
           writer.println( " " );
           writer.println( " Nombre Tabla : "+dt.getNombreTabla() );
           writer.println( " Nro Filas    : "+dt.getNroFilas() );
           writer.println( " Nro Columnas : "+dt.getNroColumnas() );
           writer.println( " Index        : "+dt.getIndexColumnName() );
           writer.println( " Secuencial   : "+(incluirSecuencial ? "SI" : "NO") );
           writer.println( " Fecha        : "+DateTime.getNow().getFechaHoraString() );
       }


       // Closing the PrintWriter also closes the stream it wraps, including a stream passed in by
       // the caller.
       if( writer != null )
           writer.close();

       // PrintWriter keeps a write error, such as a full disk, to itself until it is asked.
       if( writer.checkError() )
           throw new JcFRException( "Error al escribir en el flujo de salida!" );
    }


    /**
     * Gives one width per chosen column, in the order of the list. The fixed width is used only
     * when dynamic width is off, and every preset turns it on.
     */
    private ArrayList<Integer> crearListaAnchoColumnas( List<String> lcol )
    {
        ArrayList<Integer> vlengthcol   = new ArrayList<Integer>();

        for( String col : lcol )
             if( anchoColumnaDinamico )
                 vlengthcol.add( aproxAnchoColumna(col) );
             else
                 vlengthcol.add( anchoColumnaFijo );

        return vlengthcol;
    }
    
 
    
    /**
     * Estimates a width from a sample of rows, not from every row, so a longer value in a row that
     * is not sampled is wider than its column. With 4 rows, rows 0, 1 (0.3×4), 2 (0.6×4) and 3 are
     * read. More than 9 rows adds every tenth (10%…90%), more than 99 adds 5%, 15%…95%, and more
     * than 999 adds 1.5%, 3.5%…99.5%.
     */
    private int aproxAnchoColumna( String nombreColumna )
    {
        int         posicion    = dt.buscarPosicionColumna( nombreColumna );
        int         nro_filas   = dt.getNroFilas();
        double      nro_ancho   = 0;
        if( nro_filas > 0 )
        {
          nro_ancho = Math.max( nro_ancho, sizeObjectString( dt.getValorAt(0, posicion) ) );
          nro_ancho = Math.max( nro_ancho, sizeObjectString( dt.getValorAt((int)(0.3*nro_filas), posicion) ) );
          nro_ancho = Math.max( nro_ancho, sizeObjectString( dt.getValorAt((int)(0.6*nro_filas), posicion) ) );
          nro_ancho = Math.max( nro_ancho, sizeObjectString( dt.getValorAt(nro_filas-1, posicion) ) );
          
          if( nro_filas > 9 )
          {
              for( double i=0.1; i<=.9; i+=0.1 )
              {
                  // The loop variable itself is replaced by its JS.round7 value, so each later
                  // step adds to that value and not to the raw accumulated sum.
                  i = JS.round7(i);
                  nro_ancho = Math.max( nro_ancho, sizeObjectString( dt.getValorAt((int)(i*nro_filas), posicion) ) );
              }
             
              if( nro_filas > 99 )
              {
                  for( double i=0.05; i<=.95; i+=0.1 )
                  {
                      i = JS.round7(i);
                      nro_ancho = Math.max( nro_ancho, sizeObjectString( dt.getValorAt((int)(i*nro_filas), posicion) ) );
                  }

                  if( nro_filas > 999 )
                  {
                      for( double i=0.015; i<=.995; i+=0.02 )
                      {
                          i = JS.round7(i);
                          nro_ancho = Math.max( nro_ancho, sizeObjectString( dt.getValorAt((int)(i*nro_filas), posicion) ) );
                      }
                  }
              }
          }
       }


       // The result is never below the column name's length or 5. For example, column "ID" with
       // values up to 3 characters gets max(3, max(2,5)) = 5.
       int min_ancho = Math.max( nombreColumna.length(), 5 );
       
       if( nro_ancho < min_ancho )
           nro_ancho = min_ancho;

       return (int)nro_ancho;
    }

       

    /**
     * A null value counts as 4 characters, which matches the "null" text that `campoToString`
     * prints for it.
     */
    private int sizeObjectString( Object valor )
    {
        return valor == null ? "null".length() : valor.toString().length();
    }


    /**
     * Converts the value to text ("null" for null) and passes it to PADR with the column width.
     */
    private String campoToString( Object valor, int ancho )
    {
        return valor == null ? PADR("null", ancho) : PADR(valor.toString(), ancho);
    }


    public boolean isIncluirNombreColumnas() 
    {
        return incluirNombreColumnas;
    }

    public void setIncluirNombreColumnas( boolean incluirNombreColumnas ) 
    {
        this.incluirNombreColumnas = incluirNombreColumnas;
    }
    
    public boolean isIncluirSecuencial() 
    {
        return incluirSecuencial;
    }

    public void setIncluirSecuencial( boolean incluirSecuencial ) 
    {
        this.incluirSecuencial = incluirSecuencial;
    }

    
    public int getAnchoColumnaFijo() 
    {
        return anchoColumnaFijo;
    }

    /**
     * Values up to the default are raised to it, so 12 becomes 20 and 35 stays 35; the width is
     * used only when dynamic width is off.
     */
    public void setAnchoColumnaFijo( int anchoColumnaFijo ) 
    {
        this.anchoColumnaFijo = anchoColumnaFijo > ANCHO_COLUMNA_DEFAULT ? anchoColumnaFijo : ANCHO_COLUMNA_DEFAULT;
    }


    
    public String getSeparador() 
    {
        return separador;
    }

    public void setSeparador( String separador ) 
    {
        // An empty separator falls back to the three spaces of the text preset.
        this.separador = _vacio( separador ) ? "   " : separador;
    }


    public int getValorInicialSecuencial() 
    {
        return valorInicialSecuencial;
    }

    public void setValorInicialSecuencial( int valorInicialSecuencial ) 
    {
        this.valorInicialSecuencial = valorInicialSecuencial;
    }


    public boolean isIncluirInfoTabla() 
    {
        return incluirInfoTabla;
    }

    public void setIncluirInfoTabla( boolean incluirInfoTabla ) 
    {
        this.incluirInfoTabla = incluirInfoTabla;
    }

    /**
     * Returns the internal list itself, so lines added to it are the ones printed.
     */
    public List<String> getLineasCabecera() 
    {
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

    public void setIncluirCabecera( boolean incluirCabecera ) 
    {
        this.incluirCabecera = incluirCabecera;
    }

    public boolean isIncluirPiePagina() 
    {
        return incluirPiePagina;
    }

    public void setIncluirPiePagina( boolean incluirPiePagina ) 
    {
        this.incluirPiePagina = incluirPiePagina;
    }

    public boolean isAnchoColumnaDinamico() 
    {
        return anchoColumnaDinamico;
    }

    public void setAnchoColumnaDinamico( boolean anchoColumnaDinamico ) 
    {
        this.anchoColumnaDinamico = anchoColumnaDinamico;
    }

    public boolean isIncluirCabeceraIntercalada() 
    {
        return incluirCabeceraIntercalada;
    }

    public void setIncluirCabeceraIntercalada( boolean incluirCabeceraIntercalada ) 
    {
        this.incluirCabeceraIntercalada = incluirCabeceraIntercalada;
    }
    
    
}
