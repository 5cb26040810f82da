package com.sap.sup.admin.sldsupplier.utils;

import com.sap.sup.admin.sldsupplier.data.model.Loggable;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps key/value maps per scope; subclasses choose the map types. With deep logging, values that
 * are Loggable write their own log, otherwise only their string form is written.
 */
public abstract class ScopeKeyValueMapTool implements Loggable, Serializable {

    /**
     * Fixed so that instances serialized earlier can still be read. Changing it breaks reading
     * them.
     */
    private static final long serialVersionUID = -5093478151862760271L;

    // contains (scope, key/value map)-entries, created on first use
    private Map scopeMaps;

    /**
     * Deep logging is on by default, so nested Loggable values expand unless switched off.
     */
    private boolean deepLogging = true;

    /**
     * @return an empty map for the values of one scope.
     */
    protected abstract Map createKeyValueMap();

    /**
     * @return an empty map holding one key/value map per scope.
     */
    protected abstract Map createScopeKeyValueMap();

    public void setDeepLogging(boolean deepLogging) {
        this.deepLogging = deepLogging;
    }

    public String toLog() {
        return log(false);
    }

    public String toXMLLog() {
        return log(true);
    }

    private String log(boolean xml) {
        StringBuffer sb = new StringBuffer();
        // Nothing has been stored yet, so both log forms give an empty string.
        if (scopeMaps == null) {
            return "";
        }
        for (Iterator scopes = scopeMaps.entrySet().iterator(); scopes.hasNext();) {
            Map.Entry scope = (Map.Entry) scopes.next();
            // Unlike AttributeMapTool, scopes without entries are still written, as an empty scope
            // element.
            sb.append(StringUtils.NL);
            StringUtils.indent(sb, 4);
            sb.append("<scope name=\"");
            sb.append(scope.getKey());
            sb.append("\">");
            Map values = (Map) scope.getValue();
            for (Iterator iter = values.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object value = entry.getValue();
                sb.append(StringUtils.NL);
                StringUtils.indent(sb, 6);
                sb.append("<");
                // The key's string form becomes the element name. A null value is written as
                // "null".
                sb.append(entry.getKey());
                sb.append(">");
                if (deepLogging && value instanceof Loggable) {
                    Loggable loggable = (Loggable) value;
                    // The xml flag carries into nested values, so toXMLLog gives nested XML logs
                    // and toLog gives nested plain logs.
                    sb.append(xml ? loggable.toXMLLog() : loggable.toLog());
                } else {
                    sb.append(value);
                }
                sb.append("</");
                sb.append(entry.getKey());
                sb.append(">");
            }
            sb.append(StringUtils.NL);
            StringUtils.indent(sb, 4);
            sb.append("</scope>");
        }
        return sb.toString();
    }
}
