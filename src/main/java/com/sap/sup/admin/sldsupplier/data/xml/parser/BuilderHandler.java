package com.sap.sup.admin.sldsupplier.data.xml.parser;

import com.sap.sup.admin.sldsupplier.collector.VerboseLevel;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * <code>BuilderHandler</code> processes xml input by triggering Builders when
 * patterns in the input match Builder patterns registered with this handler.
 * </p>
 * <p>
 * <code>Builder</code>s are fired based on SAX parsing events, and the nature
 * of these events is determined by the parser (and the input xml).
 * </p>
 * <p>
 * The class also provides <code>push()</code>, <code>pop()</code> and
 * <code>peek()</code> methods that give access to the stack of objects being
 * built.
 * </p>
 */
public class BuilderHandler extends DefaultHandler {
    final Logger log = Logger.getLogger(BuilderHandler.class.getName());
    /**
     * JAXP property name for the schema language.
     */
    protected static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

    /**
     * JAXP property value indicating XML Schema.
     */
    protected static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

    // --------------------------------------------------- Instance Variables

    /**
     * The <code>ErrorHandler</code> used by this handler.
     */
    protected ErrorHandler errorHandler = null;

    /**
     * The current match patterns for nested element processing.
     */
    protected String match = "";

    /**
     * One entry per open element: the builders matched at its start, pushed even when null, so
     * each endElement pop lines up with its own startElement.
     */
    protected Stack matches = new Stack();

    /**
     * The body text of the current element.
     */
    protected StringBuffer bodyText = new StringBuffer();

    /**
     * The stack used to keep track of nested bodyText while SAX events are
     * occurring.
     */
    protected Stack bodyTexts = new Stack();

    /**
     * The first object pushed onto the object stack.
     */
    protected Object root = null;

    /**
     * Objects under construction. The first push sets root.
     */
    protected Stack stack = new Stack();

    /**
     * Only emptied by clear; nothing here pushes onto it.
     */
    protected Stack params = new Stack();

    /**
     * The collection of Builder instances associated with this handler.
     */
    protected BuilderSet builderSet;

    /**
     * Package prefix joined with "." to short class names in the addCreate methods; "a.b" and "X"
     * give "a.b.X". When null, names are used as given.
     */
    private String classPath;

    /**
     * @return the classPath
     */
    public String getClassPath() {

        return classPath;
    }

    /**
     * @param classPath
     *            the classPath to set
     */
    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    /**
     * Returns the size of the stack
     * 
     * @return the size of the stack
     */
    public int getSize() {
        return this.stack.size();
    }

    /**
     * Returns the name of the current element, taken from the last segment of
     * the current match pattern.
     * 
     * @return the name of the element
     */

    public String getCurrentElementName() {
        // For match "A/B/C" this gives "C"; a match with no slash is returned whole.
        String elementName = match;
        int lastSlash = elementName.lastIndexOf('/');
        if (lastSlash >= 0) {
            elementName = elementName.substring(lastSlash + 1);
        }
        return elementName;
    }

    /**
     * Return the error handler for this handler.
     */
    public ErrorHandler getErrorHandler() {
        return (this.errorHandler);
    }

    /**
     * Set the error handler for this handler.
     * 
     * @param errorHandler
     *            The new error handler
     */
    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Return the current Node (XML path) match pattern.
     */
    public String getMatch() {
        return (this.match);
    }

    /**
     * Return the <code>BuilderSet</code> in use, creating a default one if
     * none has been set.
     */
    public BuilderSet getBuilderSet() {
        // Lazily created, so builders added before any setBuilderSet go into a default
        // BuilderSetImpl.
        if (builderSet == null) {
            builderSet = new BuilderSetImpl();
            builderSet.setDigester(this);
        }
        return (this.builderSet);
    }

    /**
     * Set the <code>BuilderSets</code> implementation to be used by this
     * handler.
     * 
     * @param rules
     *            The <code>BuilderSet</code> implementation
     */
    public void setBuilderSet(BuilderSet rules) {
        this.builderSet = rules;
        this.builderSet.setDigester(this);
    }

    /**
     * Register a new Builder matching the specified pattern.
     * 
     * @param pattern
     *            Element matching pattern
     * @param builder
     *            Builder to be registered
     */
    public void addBuilder(String pattern, Builder builder) {
        // Register this handler with the specified Builder
        builder.setBuilderHandler(this);
        // Verbose is copied at registration, so a later setVerbose does not reach builders already
        // added.
        builder.setVerbose(verbose);
        // Register the pattern with the specified Builder
        getBuilderSet().add(pattern, builder);
    }

    /**
     * Adds the specified object create rule to the set of rules for this
     * handler
     * 
     * @param pattern
     *            Element matching pattern
     * @param className
     *            Java class name of the object creation class
     */
    public void addCreateComplexXMLTypeBuilder(String pattern, String className) {

        if (classPath != null) {
            className = new StringBuffer(classPath).append(".")
                    .append(className).toString();
        }
        CreateComplexXMLTypeBuilder builder = new CreateComplexXMLTypeBuilder(
                this, className);
        addBuilder(pattern, builder);
    }

    public void addCreateSimpleXMLTypeBuilder(String pattern, String className) {

        if (classPath != null) {
            className = new StringBuffer(classPath).append(".")
                    .append(className).toString();
        }
        CreateSimpleXMLTypeBuilder builder = new CreateSimpleXMLTypeBuilder(
                this, className);
        addBuilder(pattern, builder);
    }

    /**
     * Adds an AddRelationshipBuilder to the set of rules for this handler
     * 
     * @param pattern
     *            Element matching pattern
     * @param relationName
     *            Name of the relationship to add
     */
    public void addAddRelationshipBuilder(String pattern, String relationName) {
        addAddRelationshipBuilder(pattern, relationName, false);

    }

    public void addAddRelationshipBuilder(String pattern, String relationName,
            boolean oneToOne) {

        AddRelationshipBuilder builder = new AddRelationshipBuilder(
                this, relationName, oneToOne);
        addBuilder(pattern, builder);
    }

    /**
     * Adds the specified SetAttributeBuilder rule to the set of rules for this
     * handler
     * 
     * @param pattern
     *            Element matching pattern
     * @param attrName
     *            Name of attribute whose value is used to set the property
     */
    public void addSetAttributeBuilder(String pattern, String attrName) {

        SetAttributeBuilder builder = new SetAttributeBuilder(this,
                attrName);
        addBuilder(pattern, builder);
    }

    // --------------------------------------------- ContentHandler Methods

    /**
     * Process notification of the beginning of the document being reached.
     * 
     * @exception SAXException
     *                if a parsing error is to be reported
     */
    public void startDocument() throws SAXException {

        if (isDebug()) {
            log.finest("START document");
        }
    }

    /**
     * Process notification of the end of the document being reached.
     * 
     * @exception SAXException
     *                if a parsing error is to be reported
     */
    public void endDocument() throws SAXException {

        if (isDebug()) {
            log.finest("END document");
        }

        // Every builder gets finish once per document. The first failure aborts the loop, and
        // clear is then skipped.
        Iterator iter = getBuilderSet().builders().iterator();
        while (iter.hasNext()) {
            Builder builder = (Builder) iter.next();
            try {
                builder.finish();
            } catch (Exception e) {
                log.log(Level.SEVERE, "Finish event threw exception", e);
                // Exceptions are wrapped for the SAX parser; Errors are rethrown unwrapped below.
                throw createSAXException(e);
            } catch (Error e) {
                log.log(Level.SEVERE, "Finish event threw error", e);
                throw e;
            }
        }

        // Leaves root in place, so getRoot still returns the built object after parsing.
        clear();
    }

    /**
     * Process notification of the start of an XML element being reached.
     * 
     * @param list
     *            The attributes associated with this element
     * @exception SAXException
     *                if a parsing error is to be reported
     */
    public void startElement(String url, String localName, String qName,
            Attributes list) throws SAXException {

        boolean debug = isDebug();
        

        // Saves the parent's text so far; it is restored in endElement, and text after the child
        // keeps adding to the parent.
        bodyTexts.push(bodyText);
        bodyText = new StringBuffer();

        String name = localName;
        // localName is empty when the parser is not namespace aware, so the qualified name is used
        // instead.
        if ((localName == null) || (localName.length() < 1)) {
            name = qName;
        }

        // Compute the current matching pattern
        StringBuffer sb = new StringBuffer(match);
        // Builds the slash path: "a" at the top level, then "a/b" for a child.
        if (match.length() > 0) {
            sb.append('/');
        }

        sb.append(name);
        match = sb.toString();

        List builders = getBuilderSet().match(match);
        // Pushed even when null or empty, to keep matches in step with element depth.
        matches.push(builders);
        if ((builders != null) && (builders.size() > 0)) {
            for (int i = 0; i < builders.size(); i++) {
                try {
                    Builder builder = (Builder) builders.get(i);
                    builder.begin(name, list);
                } catch (Exception e) {
                    log.log(Level.SEVERE, "Begin event threw exception", e);
                    throw createSAXException(e);
                } catch (Error e) {
                    log.log(Level.SEVERE, "Begin event threw error", e);
                    throw e;
                }
            }
        } else {
            if (debug) {
                log.finest(
                        "  No rules found matching '" + match + "'.");
            }
        }

    }

    public boolean isDebug() {
        return this.getVerbose() > VerboseLevel.DEBUG && log.isLoggable(Level.FINEST);
    }

    /**
     * Process notification of the end of an XML element being reached.
     * 
     * @exception SAXException
     *                if a parsing error is to be reported
     */
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        boolean debug = isDebug();

        String name = localName;
        if ((localName == null) || (localName.length() < 1)) {
            name = qName;
        }

        List builders = (List) matches.pop();
        if ((builders != null) && (builders.size() > 0)) {
            // Taken once and passed to every builder; it holds only this element's direct text,
            // not that of its children.
            String bodyText = this.bodyText.toString();
            for (int i = 0; i < builders.size(); i++) {

                try {
                    Builder builder = (Builder) builders.get(i);
                    if (debug) {
                        log.finest("  Fire body() for " + builder);
                    }
                    
                    builder.body(name, bodyText);
                } catch (Exception e) {
                    log.log(Level.SEVERE, "Body event threw exception", e);
                    throw createSAXException(e);
                } catch (Error e) {
                    log.log(Level.SEVERE, "Body event threw error", e);
                    throw e;
                }
            }
        } else {
            if (debug) {
                log.finest(
                        "  No rules found matching '" + match + "'.");
            }
        }

        // The parent's buffer comes back before end events, so builders see the parent's text
        // state while ending.
        bodyText = (StringBuffer) bodyTexts.pop();
        if (debug) {
            log.finest("  Popping body text '"
                    + bodyText.toString() + "'");
        }

        if (builders != null) {
            for (int i = 0; i < builders.size(); i++) {
                // Reverse order: the builder registered last ends first. An AddRelationshipBuilder
                // registered after a create builder therefore still finds the child on top of the
                // stack.
                int j = (builders.size() - i) - 1;
                try {
                    Builder builder = (Builder) builders.get(j);

                    builder.end(name);
                    if (debug) {
                        log.finest("  Fire end() for " + builder);
                    }
                    
                } catch (Exception e) {
                    log.log(Level.SEVERE, "End event threw exception", e);
                    throw createSAXException(e);
                } catch (Error e) {
                    log.log(Level.SEVERE, "End event threw error", e);
                    throw e;
                }
            }
        }

        // Recover the previous match expression
        int slash = match.lastIndexOf('/');
        if (slash >= 0) {
            match = match.substring(0, slash);
        } else {
            match = "";
        }
    }

    /**
     * Process notification of character data received from the body of an XML
     * element.
     * 
     * @param buffer
     *            The characters from the XML document
     * @param start
     *            Starting offset into the buffer
     * @param length
     *            Number of characters from the buffer
     * @exception SAXException
     *                if a parsing error is to be reported
     */
    public void characters(char buffer[], int start, int length)
            throws SAXException {

        // SAX may split one element's text over several calls, so pieces are appended rather than
        // replaced.
        bodyText.append(buffer, start, length);

    }

    // ----------------------------------------------------- Public Methods

    public Object getRoot() {
        return root;
    }

    /** clear all instance data */
    public void clear() {
        match = "";
        bodyTexts.clear();
        params.clear();
        stack.clear();
    }

    /**
     * Push a new object onto the top of the object stack.
     * 
     * @param object
     *            The new object
     */
    public void push(Object object) {
        // After clear empties the stack, the next push replaces root.
        if (stack.size() == 0) {
            root = object;
        }
        stack.push(object);

    }

    /**
     * Return the top object on the stack without removing it. If there are no
     * objects on the stack, return <code>null</code>.
     */
    public Object peek() {
        try {
            // An empty stack yields null instead of EmptyStackException, so callers must check for
            // null.
            return (stack.peek());
        } catch (Exception e) {
            log.log(Level.FINEST, "Exception (returning null)", e);
            return (null);
        }
    }

    public Object pop() {
        Object popped = null;
        try {
            // Same as peek: an empty stack returns null, which callers may then dereference.
            popped = stack.pop();
        } catch (Exception e) {
            log.log(Level.FINEST, "Exception (returning null)", e);
            return (null);
        }
        return popped;
    }

    /**
     * Create and return a SAXException with the given message and cause.
     * 
     * @param message
     *            The error message
     * @param e
     *            The cause, may be <code>null</code>
     */
    public SAXException createSAXException(String message, Exception e) {
        if (e != null) {
            return new SAXException(message, e);
        } else {
            return new SAXException(message);
        }
    }

    /**
     * 
     * @param e
     *            The cause
     */
    public SAXException createSAXException(Exception e) {
        // The message is whatever e carries and may be null.
        return new SAXException(e.getMessage(), e);
    }

    /**
     * 
     * @param message
     *            The error message
     */
    public SAXException createSAXException(String message) {
        return createSAXException(message, null);
    }

    /**
     * debug logging needs getVerbose() above VerboseLevel.DEBUG and FINEST enabled for the logger.
     */
    private int verbose = -1;

    public int getVerbose() {
        return verbose;
    }

    public void setVerbose(int verbose) {
        this.verbose = verbose;
    }
}
