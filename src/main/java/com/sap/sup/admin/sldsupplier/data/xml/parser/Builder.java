package com.sap.sup.admin.sldsupplier.data.xml.parser;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * Abstract base class for Rule implementations. Basically a Rule is an action
 * which can be executed as a result of an XML Event i.e. an XML starting tag,
 * ending tag or body text.
 */
public abstract class Builder {
    /**
     * Named after the runtime subclass, so each concrete builder logs under its own class name.
     */
    final Logger log = Logger.getLogger(this.getClass().getName());

    /**
     * Construct a new Rule instance.
     */
    public Builder(BuilderHandler digester) {
        // If a subclass overrides setBuilderHandler, the override runs here before that subclass's
        // own field initialisers.
        setBuilderHandler(digester);
    }

    /**
     * The <code>BuilderHandler</code> with which this <code>Rule</code> is
     * associated.
     */
    private BuilderHandler digester;

    public BuilderHandler getBuilderHandler() {
        return (this.digester);
    }

    public void setBuilderHandler(BuilderHandler digester) {
        this.digester = digester;
    }

    /**
     * This method is called when the beginning of a matching XML element is
     * encountered.
     * 
     * @param name
     *            The element name
     * @param attributes
     *            The attribute list of this element
     */

    public void begin(String name, Attributes attributes)
            throws ParsingException {
    }

    /**
     * This method is called when the end of a matching XML element is
     * encountered, with the text collected for that element.
     * 
     * @param name
     *            The element name
     * @param text
     *            The text included between the beginning and ending tags.
     */
    public void body(String name, String text) throws ParsingException {
    }

    /**
     * This method is called when the end of a matching XML element is
     * encountered.
     */

    public void end() throws ParsingException {
    }

    /**
     * Delegates to end() so subclasses that override only the no-argument form are still called;
     * an override of this form that skips super bypasses end().
     */
    public void end(String name) throws Exception {
        end();
    }

    /**
     * This method is called after all parsing methods have been called,
     * allowing the rule to tie up any loose ends.
     */
    public void finish() throws ParsingException {
    }

    /**
     * Stays -1 until setVerbose is called.
     */
    private int verbose = -1;

    public int getVerbose() {
        return verbose;
    }

    public void setVerbose(int verbose) {
        this.verbose = verbose;
    }
}
