package com.sap.sup.admin.navigation;

import java.io.Serializable;
import java.util.Map;

/**
 * Category bean value object holds category information plus list of Children
 * and list of Entries.
 */
public class CategoryVO implements Serializable {

    /**
     * Key in the parent's child map; left unchanged by the full constructor.
     */
    private Object _pk;

    private String _name;

    /**
     * Keyed by child primary key; null, not empty, when there are no children.
     */
    private Map _children;

    /**
     * Keyed by entry primary key; null when the category has no entries.
     */
    private Map _entries;

    /**
     * Carried as-is; maps are unordered, so any priority sorting is up to the reader.
     */
    private int _priority;

    /**
     * Category bean value object default constructor
     */
    protected CategoryVO() {
    }

    /**
     * Category bean value object full constructor
     * 
     * @param pk
     *            the primary key of the category
     * @param name
     *            the name of the category
     * @param priority
     *            the priority of the category
     * @param children
     *            the children categories of that category
     * @param entries
     *            the entries that belogs to that category
     */
    public CategoryVO(Object pk, String name, int priority, Map children,
            Map entries) {
        // Maps are stored by reference, so later changes to them show through this object.
        this._pk = pk;
        this._name = name;
        this._priority = priority;
        this._children = children;
        this._entries = entries;
    }

    // Getter methods //

    /**
     * Category VO name getter
     * 
     * @return the name of the category
     */
    public String getName() {
        return _name;
    }

    /**
     * Category VO children categories getter
     * 
     * @return the children categories of that category
     */
    public Map getChildren() {
        return _children;
    }

    /**
     * Category VO entries getter
     * 
     * @return the entries that belongs to that category
     */
    public Map getEntries() {
        return _entries;
    }

    /**
     * Category VO priority getter
     * 
     * @return the category priority
     */
    public int getPriority() {
        return _priority;
    }

    /**
     * Category VO primary key getter
     * 
     * @return the primary key by which the category is identified
     */
    public Object getPk() {
        return _pk;
    }

    // Setter methods //

    /**
     * Category VO children categories setter
     * 
     * @param children
     *            the childen categories that belongs to the category
     */
    protected void setChildren(Map children) {
        // Setters are protected so only same-package code, such as NavigationBean, fills the
        // object in.
        this._children = children;
    }

    /**
     * Category VO entries setter
     * 
     * @param entries
     *            the entries that belongs to the category
     */
    protected void setEntries(Map entries) {
        this._entries = entries;
    }

    /**
     * Category VO name setter
     * 
     * @param name
     *            the name of the category
     */
    protected void setName(String name) {
        this._name = name;
    }

    /**
     * Category VO primary key setter
     * 
     * @param pk
     *            the primary key by which the category is identified
     */
    protected void setPk(Object pk) {
        this._pk = pk;
    }

    /**
     * Category VO priority setter
     * 
     * @param priority
     *            the category priority
     */
    protected void setPriority(int priority) {
        this._priority = priority;
    }

}
