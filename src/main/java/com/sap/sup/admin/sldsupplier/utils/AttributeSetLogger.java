package com.sap.sup.admin.sldsupplier.utils;

import com.sap.sup.admin.sldsupplier.data.model.ILogger;

import java.util.Iterator;

/**
 * Renders an AttributeSet as indented XML-like text, one numbered element per value, in the
 * layout of AttributeMapLogger.
 */
public class AttributeSetLogger
implements ILogger
{

    public String toLog(Object loggee)
    {
        // Throws ClassCastException if loggee is not an AttributeSet.
        return toLog((AttributeSet) loggee);
    } // toLog

    public String toXMLLog(Object loggee)
    {
        // This throws ClassCastException if loggee is not an AttributeSet.
        return toXMLLog((AttributeSet) loggee);
    } // toXMLLog

    /**
     @return the values element; an empty set gives an empty values element
     */
    public String toXMLLog(AttributeSet loggee)
    {
        if (loggee.isEmpty())
        {
            StringBuffer sb = new StringBuffer();
            sb.append(StringUtils.NL);
            StringUtils.indent(sb, 10);
            sb.append("<values/>");
            return sb.toString();
        } // if
        // For a non-empty set the XML form is exactly the plain form.
        return toLog(loggee);
    } // toXMLLog

    /**
     @return the values element; an empty set gives an empty string
     */
    public String toLog(AttributeSet loggee)
    {
        if (loggee.isEmpty())
        {
            return "";
        } // if

        StringBuffer sb = new StringBuffer();
        sb.append(StringUtils.NL);
        StringUtils.indent(sb, 10);
        sb.append("<values>");

        // Elements are numbered from 0 in the set's iteration order. For example, values a and b
        // give <0>a</0> and <1>b</1>.
        int index = 0;
        for (Iterator iter = loggee.iterator(); iter.hasNext(); index++)
        {
            sb.append(StringUtils.NL);
            StringUtils.indent(sb, 12);
            sb.append("<");
            sb.append(index);
            sb.append(">");
            sb.append(iter.next());
            sb.append("</");
            sb.append(index);
            sb.append(">");
        } // for

        sb.append(StringUtils.NL);
        StringUtils.indent(sb, 10);
        sb.append("</values>");
        return sb.toString();
    } // toLog

} // class AttributeSetLogger
