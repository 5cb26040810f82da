package com.sap.sup.admin.sldsupplier.data.xml.parser;

import java.util.List;

/**
 * Maps nesting patterns to Builder instances. Order is kept both per pattern and overall, so
 * builders sharing a pattern fire in the order they were added. The raw lists hold Builder
 * elements.
 */
public interface BuilderSet {

    /**
     * Return the <code>BuilderHandler</code> instance with which this
     * <code>BuilderSet</code> is associated.
     */
    public BuilderHandler getDigester();

    /**
     * Set the <code>BuilderHandler</code> instance with which this
     * <code>BuilderSet</code> is associated.
     * 
     * @param digester
     *            The newly associated <code>BuilderHandler</code> instance
     */
    public void setDigester(BuilderHandler digester);

    /**
     * Add a new <code>Builder</code> instance to the set.
     * 
     * @param pattern
     *            Matching pattern
     * @param rule
     *            Builder instance to be added
     */
    public void add(String pattern, Builder rule);

    /**
     * Clear all existing <code>Builder</code> instances from the set.
     */
    public void clear();

    /**
     * Return a List of all registered <code>Builder</code> instances
     * matching the specified pattern, in the order they were registered.
     * 
     * @param pattern
     *            Nesting pattern to be matched
     */
    public List match(String pattern);

    /**
     * Return a List of all registered <code>Builder</code> instances for this
     * set, in the order they were registered.
     */
    public List builders();

}
