/*
 * Renders one row of a DataTable as an HTML fragment: an outer table holding an inner two-column
 * table of "LABEL : value" rows, with the key column left out. The constructor sets defaults (row
 * 0, key column "tooltipclave", background color, CSS class names), and setters can change them.
 * `exportarSimpleToolTip` calls `calcularParametros` on each run to measure label and value
 * lengths, which pick the outer pixel width and the label/value percentage split. Values are
 * formatted by `parseString`.
 */
package com.fenvalix.migratool.exporters;

import com.fenvalix.utiles.DateTime;
import com.fenvalix.utiles.base.JBaseSimpleUtil;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.repositorios.DataTable;
import com.fenvalix.utiles.string.JSUtil;
import com.fenvalix.utiles.web.StringWeb;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DTExportadorToolTip 
extends JBaseSimpleUtil
implements Serializable
{
    private DataTable dt = null;
    
    
    private String colorFondo;
    /**
     * The column with this name is skipped both when measuring and when rendering.
     */
    private String nombreCampoClave;
    private String anchoCampo;
    private String estiloCampo;

    /**
     * Outer table width in pixels, stored as a string; the constructor sets it to "300" and each
     * export replaces it.
     */
    private String ancho;
    private String anchoValor;
    private String estiloValor;

    /**
     * Row index rendered; it is checked with `existeFila` on every export, and an unknown row
     * throws JcFRException.
     */
    private int filaExportar;
    private int maxCampo = 0;
    private int maxValor = 0;


    private JSUtil JS = JSUtil.JSUtil; 


    public DTExportadorToolTip( DataTable dt )
    {
        if( dt == null )
           throw new JcFRException( "No se puede exportar una tabla vacía!" );

        if( dt.getNroColumnas() == 0 )
           throw new JcFRException( "Tabla debe tener al menos una columna!" );


        this.dt = dt;
        setDefaultConfigCLAVEVALOR();
    }

    
    //Inicializacion de parametros por default

    private void setDefaultConfigCLAVEVALOR()
    {
        this.ancho = "300";

        setColorFondo("#FFFFF0");
          
        this.anchoCampo = "45%";
        this.anchoValor = "55%";
        setEstiloCampo("toolTipCampo"); //Estilos que se usaran tanto para el campo
        setEstiloValor("toolTipValor"); // como para su valor, se toman del CSS de la pagina...

        setFilaExportar( 0 );
        setNombreCampoClave("tooltipclave");
   }


    /**
     * `maxCampo` is the longest upper-blanked "name:" plus 2, and `maxValor` is the longest
     * `gsUpB` value plus 1; both are reset first, so each export starts fresh.
     */
    private void calcularParametros()
    {
       // Calcular el ancho optimo del toolTip

       if( !dt.existeFila(filaExportar) )
           throw new JcFRException( "Fila "+getFilaExportar()+" no existe" ); // nunca debe de pasar


       this.maxCampo = 0;
       this.maxValor = 0;
       
       int val;

       List<String>   vcol = dt.getNombreColumnas();
       for( String nombreColumna : vcol )
       {
            if( _equiv( nombreColumna, getNombreCampoClave()) )
                continue; //omitir campo clave

            val = toUpperBlank( nombreColumna+":" ).length() + 2;
            if( val > this.maxCampo )
                this.maxCampo = val;

            val = dt.gsUpB( getFilaExportar(), nombreColumna ).length() + 1;
            if( val > this.maxValor )
                this.maxValor = val;
       }

       // Totals map to pixel widths in steps of 25 for every 5 characters. For example, a longest
       // label of 10 chars (12) plus a longest value of 20 chars (21) gives 33, which is "275";
       // under 15 gives "180" and over 70 gives "500".
       int totalLength = this.maxValor + this.maxCampo;


       if( totalLength < 15 )
           this.ancho = "180";
       else if( totalLength <= 20 )
           this.ancho = "200";
       else if( totalLength <= 25 )
           this.ancho = "225";
       else if( totalLength <= 30 )
           this.ancho = "250";
       else if( totalLength <= 35 )
           this.ancho = "275";
       else if( totalLength <= 40 )
           this.ancho = "300";
       else if( totalLength <= 45 )
           this.ancho = "325";
       else if( totalLength <= 50 )
           this.ancho = "350";
       else if( totalLength <= 55 )
           this.ancho = "375";
       else if( totalLength <= 60 )
           this.ancho = "400";
       else if( totalLength <= 65 )
           this.ancho = "425";
       else if( totalLength <= 70 )
           this.ancho = "450";
       else
           this.ancho = "500";
  }


    public String exportarSimpleToolTip()
    {
       if( !dt.existeFila(filaExportar) )
           throw new JcFRException( "Fila "+getFilaExportar()+" no existe" );

       calcularParametros(); //Determinar maxCampo y maxValor
       
       // With 12 and 21, porc_v = (int)(2100/33.0) = 63 and porc_c = 37. If every column is the
       // key column, both maxima are 0, 0.0/0 is NaN, and the cast gives 0, so the labels get
       // 100%.
       int porc_v = (int)(maxValor*100.0/(maxCampo+maxValor));
       int porc_c = 100-porc_v;
       
       this.anchoValor = porc_v+"%";
       this.anchoCampo = porc_c+"%";


       StringBuilder exp = new StringBuilder( dt.getNroColumnas()*40+50 ); //tamaño estimado
       
       exp.append(" <table width=\"").append(ancho).append("\" align=\"center\" bgcolor=\"").append(getColorFondo()).append("\" border=\"0\" cellpadding=\"0\" cellspacing=\"4\"> ");
       exp.append(" <tr> ");
       exp.append(" <td> ");
       exp.append(" <table width=\"100%\" border=\"0\" cellpadding=\"1\" cellspacing=\"1\"> ");

       List<String>   vcol = dt.getNombreColumnas();

        for( String nombreColumna : vcol )
        {
             if( _equiv( nombreColumna, getNombreCampoClave()) )
                 continue; //omitir campo clave

             exp.append(" <tr> ");
             exp.append(" <td valign=\"top\" width=\"").append(anchoCampo).append("\" align=\"right\" class=\"").append(getEstiloCampo()).append("\">").append(toUpperBlank(nombreColumna)).append(" : </td> ");
             exp.append(" <td width=\"").append(anchoValor).append("\" align=\"left\" class=\"").append(getEstiloValor()).append("\" > &nbsp;").append(parseString(nombreColumna)).append(" </td> ");
             exp.append(" </tr> ");
        }

       exp.append(" </table> ");
       exp.append(" </td> ");
       exp.append(" </tr> ");
       exp.append(" </table> ");

       return exp.toString();
    }


    /**
     * The value is read twice: first as an object to find null (which gives "") or Date, then
     * through `gsB`. This text can differ from the `gsUpB` text used for sizing, so widths are
     * approximate.
     */
    private String parseString( String nombreColumna )
    {
        Object obj = dt.getValorAt( getFilaExportar(), nombreColumna );

        if( obj == null )
            return "";

        // A Date is printed through DateTime's `getFechaString`, skipping the uppercase and web
        // formatting used for other values.
        if( obj instanceof Date ) //imprimir FECHA COMO UN STRING
        {
            return DateTime.getInstancia( (Date) obj ).getFechaString();
        }

        return JS.toUpperBlank( StringWeb.toCute( dt.gsB( getFilaExportar(), nombreColumna ) ) );
    }
    

    // GETTERS AND SETTERS

    public String getColorFondo() 
    {
        return colorFondo;
    }

    public void setColorFondo( String colorFondo ) 
    {
        this.colorFondo = colorFondo;
    }

    public String getNombreCampoClave() 
    {
        return nombreCampoClave;
    }
    
    public void setNombreCampoClave( String nombreCampoClave ) 
    {
        this.nombreCampoClave = nombreCampoClave;
    }

    public String getEstiloCampo() 
    {
        return estiloCampo;
    }

    public void setEstiloCampo( String estiloCampo ) 
    {
        this.estiloCampo = estiloCampo;
    }

    public String getEstiloValor() 
    {
        return estiloValor;
    }

    public void setEstiloValor( String estiloValor ) 
    {
        this.estiloValor = estiloValor;
    }

    public int getFilaExportar() 
    {
        return filaExportar;
    }

    /**
     * Only stores the index; existence is checked when exporting.
     */
    public void setFilaExportar( int filaExportar ) 
    {
        this.filaExportar = filaExportar;
    }
    
    
}
