/*
 * Creates an object of a configured class when a matching element starts, pushes it onto the
 * handler's stack and lets it read the element's attributes, then pops the top object when the
 * element ends. Between begin and end, builders for nested elements find this object on the stack.
 */
package com.sap.sup.admin.sldsupplier.data.xml.parser;

import com.sap.sup.admin.sldsupplier.collector.VerboseLevel;

import java.util.logging.Level;

import org.xml.sax.Attributes;

public class CreateComplexXMLTypeBuilder extends Builder {

    private String className = null;
    private ComplexXMLType instance;

    public ComplexXMLType getObjectInstance() {
        return instance;
    }

    public CreateComplexXMLTypeBuilder(BuilderHandler digester,
            String className) {
        super(digester);
        this.className = className;
    }

    @Override
    public void begin(String name, Attributes attributes)
            throws ParsingException {

        try {
            // The class is loaded and instantiated on every begin, so it needs an accessible
            // no-argument constructor; each of the three failures is wrapped in a
            // ParsingException.
            Class clasz = Class.forName(className);
            instance = (ComplexXMLType) clasz.newInstance();
            // The object is pushed before unmarshall, so it is on the stack even if reading the
            // attributes fails.
            getBuilderHandler().push(instance);
            instance.unmarshall(attributes);
        } catch (ClassNotFoundException e) {
            throw new ParsingException("Error loading class " + className
                    + " :" + e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new ParsingException("Error instantiating class " + className
                    + " :" + e.getMessage(), e);
        } catch (InstantiationException e) {
            throw new ParsingException("Error instantiating class " + className
                    + " :" + e.getMessage(), e);
        }
    }

    @Override
    public void end() throws ParsingException {
        BuilderHandler handler = getBuilderHandler();
        Object top = handler.pop();

        if (this.getVerbose() > VerboseLevel.DEBUG && log.isLoggable(Level.FINEST)) {
            log.finest("{" + handler.match
                    + "} Pop " + top.getClass().getName());
        }

    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("ComplexModelObjectBuilder[");
        sb.append("className=");
        sb.append(className);
        sb.append("]");
        return (sb.toString());
    }

}
