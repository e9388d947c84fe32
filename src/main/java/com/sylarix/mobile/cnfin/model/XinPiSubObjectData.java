/*
 * Abstract serializable base whose subclasses each report an int type code.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

public abstract class  XinPiSubObjectData implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract int getType();
}
