/*
 * Read access to an object's names and caption, plus a settable position index used to order
 * objects.
 */
package com.sap.sup.admin.sldsupplier.data.model;

public interface ConfigObject
{
    public abstract String getTechnicalName();

    public abstract String getUniqueName();

    public abstract String getCaption();

    public abstract int getObjectIndex();

    public abstract void setObjectIndex( int i );
}
