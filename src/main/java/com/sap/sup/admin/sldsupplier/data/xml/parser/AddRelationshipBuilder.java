/*
 * Links the object built for the current element to the object beneath it on the handler's stack
 * when the element ends. It expects the child on top of the stack and a ComplexModelObject
 * directly under it, and leaves the stack as it found it, so another builder can pop the child
 * afterwards. The handler calls end() in reverse registration order, so this builder must be
 * registered after the builder that creates the child for the same pattern.
 */
package com.sap.sup.admin.sldsupplier.data.xml.parser;

import com.sap.sup.admin.sldsupplier.collector.VerboseLevel;
import com.sap.sup.admin.sldsupplier.data.model.ComplexModelObject;
import com.sap.sup.admin.sldsupplier.data.model.ModelObject;
import com.sap.sup.admin.sldsupplier.data.model.Relationship;

import java.util.logging.Level;

public class AddRelationshipBuilder extends Builder {

    private String relationName = null;
    /**
     * Stays false when the two-argument constructor is used.
     */
    private boolean oneToOne;


    public AddRelationshipBuilder(BuilderHandler digester, String relationName) {
        super(digester);
        this.relationName = relationName;
    }

    public AddRelationshipBuilder(BuilderHandler digester, String relationName,
            boolean oneToOne) {
        super(digester);
        this.relationName = relationName;
        this.oneToOne = oneToOne;
    }

    @Override
    public void end() throws ParsingException {
        BuilderHandler handler = getBuilderHandler();

        Relationship relationship = new Relationship(relationName, oneToOne);

        // Pop, peek, then push back: this reaches the element under the top without changing the
        // stack depth.
        ModelObject child = (ModelObject) handler.pop();
        ComplexModelObject parent = (ComplexModelObject) handler.peek();

        handler.push(child);

        if (this.getVerbose() > VerboseLevel.DEBUG && log.isLoggable(Level.FINEST)) {
            if (parent == null) {
                log.finest("{" + handler.match + "} add [NULL PARENT]."
                        + relationName + "(" + child + ")");
            } else {
                log.finest("{" + handler.match + "} add "
                        + parent.getClass().getName() + "." + relationName + "("
                        + child + ")");
            }

        }

        parent.addRelatedObject(relationship, child);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("AddRelationshipBuilder[");
        sb.append("relationName=");
        sb.append(relationName);
        sb.append("]");
        return (sb.toString());
    }

    public boolean isOneToOne() {
        return oneToOne;
    }

    public void setOneToOne(boolean oneToOne) {
        this.oneToOne = oneToOne;
    }
}
