/*
 * Serves as the base for model objects filled from XML. A subclass passes the SAX Attributes and
 * the names it accepts to the protected unmarshall, which copies each value into the "attribute"
 * scope. The one-argument getAttribute and setAttribute read and write that same scope. Related
 * child objects live in a per-object Relationships container that the add, get and has methods
 * delegate to.
 */
package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

import com.sap.sup.admin.sldsupplier.data.model.BaseModelObject;
import com.sap.sup.admin.sldsupplier.data.model.ComplexModelObject;
import com.sap.sup.admin.sldsupplier.data.model.ModelObject;
import com.sap.sup.admin.sldsupplier.data.model.Relationship;
import com.sap.sup.admin.sldsupplier.data.model.Relationships;
import com.sap.sup.admin.sldsupplier.data.xml.parser.ComplexXMLType;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.xml.sax.Attributes;

public class ComplexXMLModelObject extends BaseModelObject implements ComplexXMLType,ComplexModelObject
{

    private static final long serialVersionUID = 1801258424848222216L;
	private Relationships relationships = new Relationships();

    public Relationships relationships() {
        return relationships;
    }

    public void addRelatedObject(Relationship relationship, ModelObject object) {
        this.relationships.addObject(relationship, object);
    }

    public Collection getRelatedObjects(Relationship relationship) {
        return this.relationships.getObjects(relationship);
    }

    public boolean hasRelatedObjects(Relationship relationship) {
        return this.relationships.hasRelatedObjects(relationship);
    }

    /**
     * Empty, so a subclass that does not override it, such as Patch, stores no attributes.
     */
    public void unmarshall(Attributes attributes) {
    }

    /**
     * Uses the fixed scope "attribute", the same scope the protected unmarshall writes to.
     */
    protected Object getAttribute(String key) {
        return getAttribute("attribute", key);
    }

    protected void setAttribute(String key, Object value) {
        setAttribute("attribute", key, value);
    }
    
    /**
     * Names absent from the element still get an entry, because Attributes.getValue returns null
     * for them and that null is passed to setAttribute.
     */
    protected void unmarshall(Attributes attributes, Set properties) {        
        Iterator propIter = properties.iterator();
        while (propIter.hasNext()) {
            String name = (String) propIter.next();
            String value = attributes.getValue(name);
            setAttribute(name, value);
        }
    }
    
    /**
     * Wraps the output in an element named after the runtime class; the relationships element
     * appears whenever any key exists, even if every list under it is empty.
     */
    public String toXMLLog(){
        StringBuffer sb=new StringBuffer();
        String className=getClass().getName();
        sb.append("  <");
        sb.append(className);
        sb.append(">\n");
        sb.append("");
        if (!relationships.isEmpty()){
            sb.append("\n     <relationships>");
            sb.append(relationships.toXMLLog());
            sb.append("\n     </relationships>");
        }
        sb.append("\n  </");
        sb.append(className);
        sb.append(">");
        return sb.toString();
    }
    
    public String toLog(){
        StringBuffer sb=new StringBuffer();
        String className=getClass().getName();
        sb.append("  <");
        sb.append(className);
        sb.append(">\n");
        sb.append("");
        if (!relationships.isEmpty()){
            sb.append("\n     <relationships>");
            sb.append(relationships.toLog());
            sb.append("\n     </relationships>");
        }
        sb.append("\n  </");
        sb.append(className);
        sb.append(">");
        return sb.toString();
    }

}
