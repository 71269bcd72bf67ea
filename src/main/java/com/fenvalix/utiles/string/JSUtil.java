package com.fenvalix.utiles.string;

import com.fenvalix.utiles.base.JBaseSimpleUtil;

/**
 * Da acceso a los utilitarios de JBaseSimpleUtil a las clases que no heredan de ella.
 */
public class JSUtil extends JBaseSimpleUtil {

    public static final JSUtil JSUtil = new JSUtil();
}
