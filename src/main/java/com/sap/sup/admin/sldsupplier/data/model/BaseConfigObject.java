package com.sap.sup.admin.sldsupplier.data.model;

import com.sap.sup.admin.sldsupplier.utils.ObjectNameUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Base class for simple configuration objects.
 * <p>
 * The term "simple" reflects the fact that these objects hold only scalar
 * configuration parameters, but no references to other configuration objects.
 * Note: Attribute values may be scalar values or arrays of scalar values.
 *
 */
public abstract class BaseConfigObject
extends BaseModelObject
implements Comparable, ConfigObject
{
	private static final long serialVersionUID = 6496809536544891626L;

    public final static int MAX_SLD_PROPERTY_LENGTH_8 = 8;
    public final static int MAX_SLD_PROPERTY_LENGTH_32 = 32;
    public final static int MAX_SLD_PROPERTY_LENGTH_64 = 64;
    public final static int MAX_SLD_PROPERTY_LENGTH_256 = 256;

    /** object index reflecting the order of this config object within the list it
     * belongs to. Object indices are zero based. */
    private int objectIndex;
    /** human readable object caption */
    private String caption;
    /** configuration element ID */
    private String technicalName;
    /** the unique name of this object */
    private String uniqueName;

    /**
     * Reset cached values.
     */
    public void reset()
    {
        // Clearing these makes the next getter rebuild the value. Subclasses with further caches
        // override reset and call super first.
        caption = null;
        technicalName = null;
        uniqueName = null;
    }

    /**
     * Sets technical name.
     * @param technicalName
     */
    public void setTechnicalName(String technicalName)
    {
        this.technicalName = technicalName;
    }

    /**
     * Returns the object index.
     * @return the object index.  Object indices are zero based.
     */
    public int getObjectIndex()
    {
        return objectIndex;
    }

    /**
     * Sets the object index. Object indices are zero based.
     * @param objectIndex
     */
    public void setObjectIndex(int objectIndex)
    {
        this.objectIndex = objectIndex;
    }

    /**
     * Orders by objectIndex only. Objects that were never indexed all have 0 and compare as equal.
     */
    public int compareTo(Object obj)
    {
        final BaseConfigObject other = (BaseConfigObject)obj;
        return this.objectIndex - other.objectIndex;
    }

    /**
     * Returns the configuration element ID.
     * @see com.sap.sup.admin.sldsupplier.data.model.ConfigObject#getTechnicalName()
     */
    public String getTechnicalName()
    {
        // Built lazily. A value given to setTechnicalName is kept until reset, and a null result
        // from buildTechnicalName is rebuilt on every call.
        if (technicalName == null)
        {
            technicalName = buildTechnicalName();
        }
        return technicalName;
    }

    /**
     * Returns the unique name.
     * @see com.sap.sup.admin.sldsupplier.data.model.ConfigObject#getUniqueName()
     */
    public String getUniqueName()
    {
        if (uniqueName == null)
        {
            uniqueName = buildUniqueName();
        }
        return uniqueName;
    }

    /**
     * Builds the unique name; defaults to the technical name.
     * @see com.sap.sup.admin.sldsupplier.data.model.ConfigObject#getUniqueName()
     */
    protected String buildUniqueName()
    {
        // Calls buildTechnicalName, not getTechnicalName, so a name set through setTechnicalName
        // does not change the unique name.
        return buildTechnicalName();
    }

    protected abstract String buildTechnicalName();

    /**
     * Returns caption.
     * @see com.sap.sup.admin.sldsupplier.data.model.ConfigObject#getCaption()
     */
    public String getCaption()
    {
        // Built lazily; a caption given to setCaption stays until reset.
        if (caption == null)
        {
            caption = buildCaption();
        }
        return caption;
    }

    /**
     * Sets caption.
     * @param caption
     */
    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    protected abstract String buildCaption();

    /**
     * Sort list of configuration objects and update object index.
     * @param configObjects list of BaseConfigObject
     */
    public static void sortConfigObjects(List configObjects)
    {
        // The order comes from ObjectNameUtils.sort, not compareTo. Afterwards indices follow the
        // sorted order, e.g. three objects get 0, 1 and 2.
        ObjectNameUtils.sort(configObjects);
        int index = 0;
        for (Iterator iter = configObjects.iterator(); iter.hasNext(); index++)
        {
            final BaseConfigObject configObject = (BaseConfigObject)iter.next();
            configObject.setObjectIndex(index);
        }
    }

}
