/*
 * Keeps a matching element's text and, when the element ends, sets it as a named attribute on the
 * object at the top of the handler's stack, without popping it.
 */
package com.sap.sup.admin.sldsupplier.data.xml.parser;

import com.sap.sup.admin.sldsupplier.collector.VerboseLevel;
import com.sap.sup.admin.sldsupplier.data.model.ModelObject;

import java.util.logging.Level;

public class SetAttributeBuilder extends Builder {

    private String attributeName = null;
    private String value;

    public SetAttributeBuilder(BuilderHandler handler, String attributeName) {
        super(handler);
        this.attributeName = attributeName;

    }

    @Override
    public void body(String name, String text) throws ParsingException {
        this.value = text;
    }

    @Override
    public void end() throws ParsingException {

        BuilderHandler handler = getBuilderHandler();

        ModelObject top = (ModelObject) handler.peek();

        if (this.getVerbose() > VerboseLevel.DEBUG && log.isLoggable(Level.FINEST)) {
            log.finest("{" + handler.match
                    + "} set value " + value);
        }

        // The category passed is the fixed string "attribute"; value is whatever the last body()
        // call stored.
        top.setAttribute("attribute", attributeName, value);
    }
}
