/*
 * Parses an AAAA/MM/DD date, passing that pattern to both the check and JS.toDateTime; empty text
 * and the blank slash or dash masks give null. Other text failing the check raises JcFRException
 * naming the cell text.
 */
package com.fenvalix.migratool.importers.gmm.interpreters;

import com.fenvalix.migratool.importers.gmm.IValorInterpreter;
import com.fenvalix.utiles.exceptions.JcFRException;
import com.fenvalix.utiles.string.JSUtil;

public class FechaStandardIntepreter implements IValorInterpreter {
    private static final JSUtil JS = JSUtil.JSUtil;  
    
    @Override
    public Object interpretar(String strCelda) {
      if (JS._vacio(strCelda) || JS._equiv(strCelda, "    /  /  ") || JS._equiv(strCelda, "    -  -  ")) {
          return null;
      } else {
          if (!JS._fecha(strCelda, "AAAA/MM/DD")) {
              throw new JcFRException("Formato de celda Incorrecto: No se puede convertir a DateTime AAAA/MM/DD! (" + strCelda + ")");
          } 
          return JS.toDateTime(strCelda, "AAAA/MM/DD");
      }
        
    }

}
