package com.sap.sup.admin.sldsupplier.data.xml.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Default <b>BuilderSets</b> implementation, based on matching of nesting
 * element patterns against recognized starting tags.
 */

public class BuilderSetImpl implements BuilderSet {

    /**
     * The registered builders, keyed by pattern.
     */
    private Map cache = new HashMap();

    /**
     * The BuilderHandler instance with which this <code>BuilderSetImpl</code>
     * is associated.
     */
    private BuilderHandler digester = null;

    /**
     * All registered builders, in registration order.
     */
    private List builders = new ArrayList();

    /**
     * Return the <code>BuilderHandler</code> instance with which this
     * <code>BuilderSet</code> is associated.
     */
    public BuilderHandler getDigester() {

        return (this.digester);

    }

    /**
     * Set the <code>BuilderHandler</code> instance with which this
     * <code>BuilderSet</code> is associated.
     * 
     * @param digester
     *            The newly associated <code>BuilderHandler</code> instance
     */
    public void setDigester(BuilderHandler digester) {

        this.digester = digester;
        // Already registered builders are switched to the new handler too, so every builder in the
        // set shares one handler; passing null clears it on all of them.
        Iterator items = builders.iterator();
        while (items.hasNext()) {
            Builder item = (Builder) items.next();
            item.setBuilderHandler(digester);
        }

    }

    /**
     * Returns the internal list itself, not a copy. Changes made through it alter registration
     * order but not the per-pattern cache used by match.
     */
    public List builders() {
        return (builders);

    }

    /**
     * Add a new Builder instance to the set.
     * 
     * @param pattern
     *            Nesting pattern for this Builder
     * @param builder
     *            Builder instance to be registered
     */
    public void add(String pattern, Builder builder) {

        // to help users who accidently add '/' to the end of their patterns
        int patternLength = pattern.length();
        // The length check keeps a lone "/" as is. Only one slash is removed, so "a//" becomes
        // "a/".
        if (patternLength > 1 && pattern.endsWith("/")) {
            pattern = pattern.substring(0, patternLength - 1);
        }

        List list = (List) cache.get(pattern);
        if (list == null) {
            list = new ArrayList();
            cache.put(pattern, list);
        }

        // Duplicates are not filtered; a builder added twice under one pattern is returned twice.
        list.add(builder);
        builders.add(builder);
        // Without a handler yet, the builder keeps its current one until setDigester is called.
        if (this.digester != null) {
            builder.setBuilderHandler(digester);
        }
    }

    /**
     * Clear all existing Builder instances from the set.
     */
    public void clear() {
        cache.clear();
        builders.clear();
    }

    /**
     * Return a List of all registered Builder instances matching the specified
     * nesting pattern, or a zero-length List if there are no matches. If more
     * than one Builder instance matches, they are returned in the order
     * originally registered through the <code>add()</code> method.
     * 
     * @param pattern
     *            Nesting pattern to be matched
     */
    public List match(String pattern) {

        List builderList = lookup(pattern);
        // An exact pattern always wins; wildcard keys are tried only when it has no builders.
        if (builderList == null || builderList.size() < 1) {
            // fall back to wildcard patterns of the form "*/..."
            String longKey = "";

            Iterator keys = cache.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (key.startsWith("*/")) {
                    if (pattern.equals(key.substring(2))
                            || pattern.endsWith(key.substring(1))) {
                        // Strict comparison means that among equally long keys the first in
                        // HashMap iteration order wins, and that order is unspecified.
                        if (key.length() > longKey.length()) {
                            // Use the longest key to ensure most relevant
                            // match
                            builderList = lookup(key);
                            longKey = key;
                        }
                    }
                }
            }
        }
        // Callers never receive null.
        if (builderList == null) {
            builderList = new ArrayList();
        }
        return builderList;
    }

    /**
     * Returns a fresh copy, so callers may modify the result without touching the cache. It
     * returns null only for an unregistered pattern.
     */
    protected List lookup(String pattern) {
        List list = (List) cache.get(pattern);
        if (list == null) {
            return null;
        }
        List results = new ArrayList();
        Iterator items = list.iterator();
        while (items.hasNext()) {
            Builder item = (Builder) items.next();
            results.add(item);
        }
        return results;
    }
}
