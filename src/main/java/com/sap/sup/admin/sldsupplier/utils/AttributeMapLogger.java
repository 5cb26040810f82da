/*
 * Renders an AttributeMap as indented XML-like text for logs. toXMLLog goes through logAttributes
 * and toLog goes through logShortAttributes. Both open a values element, write one element per map
 * entry named by its key, and hand each value to the logValue overloads. Those overloads recurse
 * into List and array values with numbered child elements. Indentation levels are plain ints
 * passed down by value, so a callee's increments never reach its caller.
 */
package com.sap.sup.admin.sldsupplier.utils;

import com.sap.sup.admin.sldsupplier.data.model.ILogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttributeMapLogger
implements ILogger
{

    // additional indentation
    private int indent = 0; 

    /** only access property using get/setIndent()
     */
    public int getIndent()
    {
        return indent;
    } // getIndent

    /**
     * The indent is read only by logAttributes for an empty map, where it is added to the base
     * level 10; the non-empty layouts use fixed levels.
     */
    public void setIndent(int indent)
    {        
        this.indent = indent;
    } // setIndent




    // ~ Public methods ---------------------------------------------------------------------------

    // implements ILogger

    public String toLog(Object loggee)
    {
        // The cast makes the call bind to the AttributeMap overload; without it the call would
        // resolve to this same method and recurse endlessly. An argument that is not an
        // AttributeMap throws ClassCastException.
        return toLog((AttributeMap) loggee);
    } // toLog


    public String toXMLLog(Object loggee)
    {
        // Same overload-selecting cast as in toLog(Object).
        return toXMLLog((AttributeMap) loggee);
    } // toXMLLog


    public String toXMLLog(AttributeMap loggee)
    {
        return logAttributes(loggee);
    } // toXMLLog



    public String toLog(AttributeMap loggee)
    {
        return logShortAttributes(loggee);
    } // toLog


    /**
     @return text that starts with a line break and whose last line ends without one
     */
    public String logAttributes(AttributeMap loggee)
    {
        Collection attributes = loggee.getAttributes();
        // An empty map yields a single self-closing values tag shifted by indent, for example at
        // level 18 when indent is 8, instead of an open and close pair.
        if (attributes.isEmpty())
        {
            StringBuffer sb = new StringBuffer();
            sb.append("\n");
            StringUtils.indent(sb, indent+10);
            sb.append("<values/>"); 
            return sb.toString();
        } // if

        return logAttributes(attributes);
    } // logAttributes


    // ~ Protected methods ------------------------------------------------------------------------

    /**
     @return text that starts with a line break and whose last line ends without one
     */
    protected String logAttributes(Collection attributes)
    {
        StringBuffer sb = new StringBuffer();
        // Output starts with a line break so callers can append it straight after their own
        // opening tag.
        sb.append("\n");

        // The values tag sits at level 10 and each entry at level 12, whatever the indent field
        // holds.
        int level = 10;
        StringUtils.indent(sb, level);
        sb.append("<values>"); 

        level = 12;
        
        // iterate through attributes and log them
        Iterator iter = attributes.iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            // Keys are cast to String, so a map holding any other key type fails here with
            // ClassCastException.
            String name = (String) entry.getKey();
            Object value = entry.getValue();  
            
            // log attribute element

            sb.append("\n");
            StringUtils.indent(sb, level);
            sb.append("<"); 
            sb.append(name);            
            sb.append(">");

            // The value goes one level deeper than its tag, and the decrement puts the closing tag
            // back in line with the opening one. Example: key a with value x gives <a> at 12, x at
            // 16 (13 plus logValue's 3) and </a> at 12.
            level ++;
            logValue(sb, level, value);
            level --;

            sb.append("\n");
            StringUtils.indent(sb, level);
            sb.append("</"); 
            sb.append(name);       
            sb.append(">");
        } // while

        sb.append("\n");
        StringUtils.indent(sb, 10);
        sb.append("</values>"); 
        
        return sb.toString();
    } // logAttributes



    /**
     Logs attributes of entry only
     */
    protected String logShortAttributes(AttributeMap loggee)
    {
        Collection attributes = loggee.getAttributes();
        // Unlike logAttributes, an empty map gives an empty string with no line break, so the
        // short form prints nothing for it.
        if (attributes.isEmpty())
        {
            return ""; 
        } // if


        StringBuffer sb = new StringBuffer();
        sb.append("\n");

        int level = 10;
        StringUtils.indent(sb, level);
        sb.append("<values>"); 

        level = 12;
        
        // iterate through attributes and log them
        Iterator iter = attributes.iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();

            // Entries go to logAttribute at level 14, two deeper than in the XML form.
            logAttribute(sb, entry, level+2);

        } // while

        sb.append("\n");
        StringUtils.indent(sb, 10);
        sb.append("</values>"); 
        
        return sb.toString();
    } // logShortAttributes


    /**
     logs attribute key & value
     */
    protected void logAttribute(StringBuffer sb, Map.Entry entry, int level)
    {
        String name = (String) entry.getKey();
        Object value = entry.getValue();  

        sb.append("\n");
        StringUtils.indent(sb, level);
        sb.append("<"); 
        sb.append(name);            
        sb.append(">");

        // The increment and decrement act on the parameter copy; the pair keeps the closing tag at
        // the opening tag's level.
        level ++;
        logValue(sb, level, value);
        level --;

        sb.append("\n");
        StringUtils.indent(sb, level);
        sb.append("</"); 
        sb.append(name);       
        sb.append(">");
    } // logAttribute


    

    /**
     logs the string representation of a value
     */
    protected void logValue(StringBuffer sb, int level, Object value)
    {
        // Lists and Object arrays are unwrapped one level deeper. Anything else, null included, is
        // written on its own line three levels past level through StringBuffer.append(Object),
        // which prints a null as the text null.
        if (value instanceof List)
        {
            List valueList = (List) value;
            level++;
            // The static type List selects the list overload rather than this method.
            logValue(sb, level, valueList);
        }
        else if (value instanceof Object[]) 
        {
            Object[] valueList = (Object[]) value;
            level++;
            logValue(sb, level, valueList);
        }
        else
        {
            sb.append("\n");
            level += 3;
            StringUtils.indent(sb, level);
            level -= 3;
            sb.append(value);
        } // else
    } // logValue

    protected void logValue(StringBuffer sb, int level, Object[] valueList)
    {
        // Each element is wrapped in a tag named by its zero-based position. Its value goes two
        // levels deeper through the Object overload, so nested arrays and lists recurse.
        for (int index=0; index < valueList.length; index++)
        {
            Object value = valueList[index];

            // log list element

            sb.append("\n");
            StringUtils.indent(sb, level);
            sb.append("<"); 
            sb.append(index);            
            sb.append(">");

            level += 2;
            logValue(sb, level, value);
            level -= 2;

            sb.append("\n");
            StringUtils.indent(sb, level);
            sb.append("</"); 
            sb.append(index);       
            sb.append(">");
        } // for
    } // logValue


    protected void logValue(StringBuffer sb, int level, List valueList)
    {
        Iterator iter = valueList.iterator();
        // The index counts elements in iteration order. Example: [p, q] reached from an entry
        // value at level 13 is written here at 14 as <0> at 14, p at 19 (16 plus 3) and </0> at
        // 14, then the same for <1>.
        int index = 0;
        while (iter.hasNext())
        {
            Object value = iter.next();

            // log list element

            sb.append("\n");
            StringUtils.indent(sb, level);
            sb.append("<"); 
            sb.append(index);            
            sb.append(">");

            level += 2;
            logValue(sb, level, value);
            level -= 2;

            sb.append("\n");
            StringUtils.indent(sb, level);
            sb.append("</"); 
            sb.append(index);       
            sb.append(">");
            index++;
        } // while
    } // logValue



} // class AttributeMapLogger
