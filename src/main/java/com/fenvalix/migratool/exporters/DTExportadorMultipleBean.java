/*
 * Turns a DataTable into a list of MultipleBean objects, one bean per table row. The constructor
 * checks the table and stores it, and exportar then walks it row by row, writing each cell value
 * into the bean's numbered campo setter and recording the column names through getColumnas(). A
 * boolean flag picks whether cells are read with gsUpB or gsB. Each call to exportar builds a new
 * list and new beans from the stored table.
 */
package com.fenvalix.migratool.exporters;

import com.fenvalix.utiles.MultipleBean;
import com.fenvalix.utiles.base.JBaseSimpleUtil;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.repositorios.DataTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a single DataTable given at construction, and every export reads from it.
 */
public class DTExportadorMultipleBean extends JBaseSimpleUtil implements Serializable 
{
// INCIO DECLARACIÓN DE ATRIBUTOS
private DataTable dt=null;
// FIN DECLARACIÓN DE ATRIBUTO

public DTExportadorMultipleBean(DataTable dt)
{
 // A null table is rejected at once with JcFRException, so exportar never has to handle it in
 // normal use.
 if(dt==null) throw new JcFRException("No se puede exportar una tabla vacía!");
 // A table with columns but zero rows passes this check; exportar then returns an empty list.
 if(dt.getNroColumnas()==0) throw new JcFRException("Tabla debe tener al menos una columna!");
 this.dt=dt;
}


/**
 * Delegates with false, so cells are read through gsB rather than gsUpB.
 */
public List<MultipleBean> exportar()
{
 return this.exportar(false);
}
public List<MultipleBean> exportar(boolean todoMayusculas)
{
 int i,j;
 // Returns an empty list instead of failing if no table is held.
 if(this.dt==null) return new ArrayList<>();
 
 int filas=this.dt.getNroFilas();
 int columnas=this.dt.getNroColumnas();
 // Sized to the row count because exactly one bean is added per row; for example, 3 rows give a
 // list of 3 beans.
 ArrayList<MultipleBean> out=new ArrayList<>(filas);
 // Reassigned for every row so each row fills its own bean rather than overwriting the previous
 // one.
 MultipleBean h=null;
 // One bean per row; only the first 60 columns are copied into campo1..campo60
 if(todoMayusculas)
 {
  for(i=0;i<filas;i++)
  {
   h=new MultipleBean();
   for(j=0;j<columnas;j++)
   {
    // The name is appended for every column index, including those past the sixtieth, before the
    // value branch runs. With 62 columns, indexes 60 and 61 add names but set no campo value.
    h.getColumnas().add(this.dt.getNombreColumna(j));
	// Column index j maps to campoN with N = j + 1, so column 0 goes to campo1 and column 59 to
	// campo60; any index from 60 upward matches no branch.
	if(j==0) h.setCampo1(this.dt.gsUpB(i,j));
    else if(j==1) h.setCampo2(this.dt.gsUpB(i,j));
    else if(j==2) h.setCampo3(this.dt.gsUpB(i,j));
	else if(j==3) h.setCampo4(this.dt.gsUpB(i,j));
	else if(j==4) h.setCampo5(this.dt.gsUpB(i,j));
	else if(j==5) h.setCampo6(this.dt.gsUpB(i,j));
	else if(j==6) h.setCampo7(this.dt.gsUpB(i,j));
	else if(j==7) h.setCampo8(this.dt.gsUpB(i,j));
	else if(j==8) h.setCampo9(this.dt.gsUpB(i,j));
	else if(j==9) h.setCampo10(this.dt.gsUpB(i,j));
	else if(j==10) h.setCampo11(this.dt.gsUpB(i,j));
	else if(j==11) h.setCampo12(this.dt.gsUpB(i,j));
	else if(j==12) h.setCampo13(this.dt.gsUpB(i,j));
	else if(j==13) h.setCampo14(this.dt.gsUpB(i,j));
	else if(j==14) h.setCampo15(this.dt.gsUpB(i,j));
	else if(j==15) h.setCampo16(this.dt.gsUpB(i,j));
	else if(j==16) h.setCampo17(this.dt.gsUpB(i,j));
	else if(j==17) h.setCampo18(this.dt.gsUpB(i,j));
	else if(j==18) h.setCampo19(this.dt.gsUpB(i,j));
	else if(j==19) h.setCampo20(this.dt.gsUpB(i,j));
	else if(j==20) h.setCampo21(this.dt.gsUpB(i,j));
	else if(j==21) h.setCampo22(this.dt.gsUpB(i,j));
	else if(j==22) h.setCampo23(this.dt.gsUpB(i,j));
	else if(j==23) h.setCampo24(this.dt.gsUpB(i,j));
	else if(j==24) h.setCampo25(this.dt.gsUpB(i,j));
	else if(j==25) h.setCampo26(this.dt.gsUpB(i,j));
	else if(j==26) h.setCampo27(this.dt.gsUpB(i,j));
	else if(j==27) h.setCampo28(this.dt.gsUpB(i,j));
	else if(j==28) h.setCampo29(this.dt.gsUpB(i,j));
	else if(j==29) h.setCampo30(this.dt.gsUpB(i,j));
	else if(j==30) h.setCampo31(this.dt.gsUpB(i,j));
	else if(j==31) h.setCampo32(this.dt.gsUpB(i,j));
	else if(j==32) h.setCampo33(this.dt.gsUpB(i,j));
	else if(j==33) h.setCampo34(this.dt.gsUpB(i,j));
	else if(j==34) h.setCampo35(this.dt.gsUpB(i,j));
	else if(j==35) h.setCampo36(this.dt.gsUpB(i,j));
	else if(j==36) h.setCampo37(this.dt.gsUpB(i,j));
	else if(j==37) h.setCampo38(this.dt.gsUpB(i,j));
	else if(j==38) h.setCampo39(this.dt.gsUpB(i,j));
	else if(j==39) h.setCampo40(this.dt.gsUpB(i,j));
	else if(j==40) h.setCampo41(this.dt.gsUpB(i,j));
	else if(j==41) h.setCampo42(this.dt.gsUpB(i,j));
	else if(j==42) h.setCampo43(this.dt.gsUpB(i,j));
	else if(j==43) h.setCampo44(this.dt.gsUpB(i,j));
	else if(j==44) h.setCampo45(this.dt.gsUpB(i,j));
	else if(j==45) h.setCampo46(this.dt.gsUpB(i,j));
	else if(j==46) h.setCampo47(this.dt.gsUpB(i,j));
	else if(j==47) h.setCampo48(this.dt.gsUpB(i,j));
	else if(j==48) h.setCampo49(this.dt.gsUpB(i,j));
	else if(j==49) h.setCampo50(this.dt.gsUpB(i,j));
	else if(j==50) h.setCampo51(this.dt.gsUpB(i,j));
	else if(j==51) h.setCampo52(this.dt.gsUpB(i,j));
	else if(j==52) h.setCampo53(this.dt.gsUpB(i,j));
	else if(j==53) h.setCampo54(this.dt.gsUpB(i,j));
	else if(j==54) h.setCampo55(this.dt.gsUpB(i,j));
	else if(j==55) h.setCampo56(this.dt.gsUpB(i,j));
	else if(j==56) h.setCampo57(this.dt.gsUpB(i,j));
	else if(j==57) h.setCampo58(this.dt.gsUpB(i,j));
	else if(j==58) h.setCampo59(this.dt.gsUpB(i,j));
	else if(j==59) h.setCampo60(this.dt.gsUpB(i,j));
   }
   // The bean is added only after all its columns are processed, so list order matches row order
   // from 0 to filas - 1.
   out.add(h);
  }
 }
 else
 {
  for(i=0;i<filas;i++)
  {
   h=new MultipleBean();
   for(j=0;j<columnas;j++)
   {
    h.getColumnas().add(this.dt.getNombreColumna(j));
	// Same j to campo(j + 1) mapping as the gsUpB branch, now reading each cell with gsB; a change
	// to one chain must be repeated in the other to keep both exports aligned.
	if(j==0) h.setCampo1(this.dt.gsB(i,j));
    else if(j==1) h.setCampo2(this.dt.gsB(i,j));
    else if(j==2) h.setCampo3(this.dt.gsB(i,j));
	else if(j==3) h.setCampo4(this.dt.gsB(i,j));
	else if(j==4) h.setCampo5(this.dt.gsB(i,j));
	else if(j==5) h.setCampo6(this.dt.gsB(i,j));
	else if(j==6) h.setCampo7(this.dt.gsB(i,j));
	else if(j==7) h.setCampo8(this.dt.gsB(i,j));
	else if(j==8) h.setCampo9(this.dt.gsB(i,j));
	else if(j==9) h.setCampo10(this.dt.gsB(i,j));
	else if(j==10) h.setCampo11(this.dt.gsB(i,j));
	else if(j==11) h.setCampo12(this.dt.gsB(i,j));
	else if(j==12) h.setCampo13(this.dt.gsB(i,j));
	else if(j==13) h.setCampo14(this.dt.gsB(i,j));
	else if(j==14) h.setCampo15(this.dt.gsB(i,j));
	else if(j==15) h.setCampo16(this.dt.gsB(i,j));
	else if(j==16) h.setCampo17(this.dt.gsB(i,j));
	else if(j==17) h.setCampo18(this.dt.gsB(i,j));
	else if(j==18) h.setCampo19(this.dt.gsB(i,j));
	else if(j==19) h.setCampo20(this.dt.gsB(i,j));
	else if(j==20) h.setCampo21(this.dt.gsB(i,j));
	else if(j==21) h.setCampo22(this.dt.gsB(i,j));
	else if(j==22) h.setCampo23(this.dt.gsB(i,j));
	else if(j==23) h.setCampo24(this.dt.gsB(i,j));
	else if(j==24) h.setCampo25(this.dt.gsB(i,j));
	else if(j==25) h.setCampo26(this.dt.gsB(i,j));
	else if(j==26) h.setCampo27(this.dt.gsB(i,j));
	else if(j==27) h.setCampo28(this.dt.gsB(i,j));
	else if(j==28) h.setCampo29(this.dt.gsB(i,j));
	else if(j==29) h.setCampo30(this.dt.gsB(i,j));
	else if(j==30) h.setCampo31(this.dt.gsB(i,j));
	else if(j==31) h.setCampo32(this.dt.gsB(i,j));
	else if(j==32) h.setCampo33(this.dt.gsB(i,j));
	else if(j==33) h.setCampo34(this.dt.gsB(i,j));
	else if(j==34) h.setCampo35(this.dt.gsB(i,j));
	else if(j==35) h.setCampo36(this.dt.gsB(i,j));
	else if(j==36) h.setCampo37(this.dt.gsB(i,j));
	else if(j==37) h.setCampo38(this.dt.gsB(i,j));
	else if(j==38) h.setCampo39(this.dt.gsB(i,j));
	else if(j==39) h.setCampo40(this.dt.gsB(i,j));
	else if(j==40) h.setCampo41(this.dt.gsB(i,j));
	else if(j==41) h.setCampo42(this.dt.gsB(i,j));
	else if(j==42) h.setCampo43(this.dt.gsB(i,j));
	else if(j==43) h.setCampo44(this.dt.gsB(i,j));
	else if(j==44) h.setCampo45(this.dt.gsB(i,j));
	else if(j==45) h.setCampo46(this.dt.gsB(i,j));
	else if(j==46) h.setCampo47(this.dt.gsB(i,j));
	else if(j==47) h.setCampo48(this.dt.gsB(i,j));
	else if(j==48) h.setCampo49(this.dt.gsB(i,j));
	else if(j==49) h.setCampo50(this.dt.gsB(i,j));
	else if(j==50) h.setCampo51(this.dt.gsB(i,j));
	else if(j==51) h.setCampo52(this.dt.gsB(i,j));
	else if(j==52) h.setCampo53(this.dt.gsB(i,j));
	else if(j==53) h.setCampo54(this.dt.gsB(i,j));
	else if(j==54) h.setCampo55(this.dt.gsB(i,j));
	else if(j==55) h.setCampo56(this.dt.gsB(i,j));
	else if(j==56) h.setCampo57(this.dt.gsB(i,j));
	else if(j==57) h.setCampo58(this.dt.gsB(i,j));
	else if(j==58) h.setCampo59(this.dt.gsB(i,j));
	else if(j==59) h.setCampo60(this.dt.gsB(i,j));
   }
   // Added after its inner loop finishes, so each bean carries a complete row.
   out.add(h);
  }
 }
	
 // Returned as a List with one bean per row; it is empty when the table has no rows.
 return out;
}
}
