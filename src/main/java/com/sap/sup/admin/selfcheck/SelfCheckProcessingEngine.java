/*
 * Receives SAX events describing a landscape and turns them into an XML result. It mirrors the
 * Solution, Landscape, Product, MainInstance, Component and Instance elements into a string buffer
 * and resolves each one against the landscape API into a shared SelfCheckContext. Element names
 * are matched case-insensitively, and other elements are ignored. For the four lower levels it
 * creates a state object, links it to the enclosing one through a stack, and passes its id to the
 * SelfCheckStateHandler. It then appends that handler's check results inside the open element.
 * endElement closes each tag and pops the stack, so events must arrive well nested, outer levels
 * first.
 */
package com.sap.sup.admin.selfcheck;

import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.landscape.factory.SolutionLandscapeFactory;
import com.sap.sup.admin.selfcheck.check.result.CheckResult;
import com.sap.sup.admin.selfcheck.check.result.CheckResultGroup;
import com.sap.sup.admin.selfcheck.context.SelfCheckContext;
import com.sap.sup.admin.selfcheck.exception.SelfCheckStateInitializationException;
import com.sap.sup.admin.selfcheck.state.SelfCheckState;
import com.sap.sup.admin.selfcheck.state.SelfCheckStateFactory;
import com.sap.sup.admin.selfcheck.state.handler.SelfCheckStateHandler;
import com.sap.sup.admin.util.log.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Main processing class to execute the checks.
 *
 */
final class SelfCheckProcessingEngine extends DefaultHandler {
    /**
     * The custom {@link SelfCheckStateHandler}.
     */
    private SelfCheckStateHandler _selfCheckStateHandler;
    /**
     * The {@link SelfCheckContext}.
     */
    private SelfCheckContext _selfCheckContext = new SelfCheckContext();
    /**
     * The {@link SelfCheckState} stack.
     */
    private LinkedList _selfCheckStateStack = new LinkedList();
    /**
     * String buffer for the result in xml format.
     */
    private StringBuffer _xmlResult = new StringBuffer(1000);
    
    /**
     * Constructor
     * @param selfCheckStateHandler The custom {@link SelfCheckStateHandler}.
     */
    public SelfCheckProcessingEngine(SelfCheckStateHandler selfCheckStateHandler) {
        // The handler is shared across all elements, and its context is switched per element in
        // startElement.
        _selfCheckStateHandler = selfCheckStateHandler;
    }
    
    /** @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes) */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        SelfCheckState currentSelfCheckState = null;
        
        try {
            // For these two levels the context is resolved before the tag is written, and no state
            // or checks are created.
            if (qName.equalsIgnoreCase("Solution") || qName.equalsIgnoreCase("Landscape")) {
                setContext(qName, attributes);
                _xmlResult.append(buildOpeningTag(qName, attributes));
            } else
            if (qName.equalsIgnoreCase("Product") ||
                qName.equalsIgnoreCase("MainInstance") ||
                qName.equalsIgnoreCase("Component") ||
                qName.equalsIgnoreCase("Instance")) {
                // The tag is written before processChecks so the check results land inside this
                // element.
                _xmlResult.append(buildOpeningTag(qName, attributes));
                setContext(qName, attributes);
                // The state's properties are a copy of the element's attributes, keyed by
                // qualified name.
                currentSelfCheckState = SelfCheckStateFactory.newInstance(qName, buildProperties(attributes));
                
                // The first pushed state has no parent; for a MainInstance under a Product, the
                // Product's state is the top of the stack and becomes the parent.
                if (_selfCheckStateStack.size() > 0)
                    currentSelfCheckState.setParent((SelfCheckState)_selfCheckStateStack.getLast());
                
                _selfCheckStateStack.add(currentSelfCheckState);
                // The handler must know the current state id before processChecks asks it for
                // results.
                _selfCheckStateHandler.setContext(currentSelfCheckState.getId());
                processChecks();
            }
        } catch (SelfCheckStateInitializationException e) {
            Log.error(this, "AdminConsole/SelfCheckLib", "Cannot get a state object!", e);
            // Rethrowing as SAXException aborts the transform, which SelfCheckImpl then reports as
            // a processing error.
            throw new SAXException(e);
        }
    }
    
    /** @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String) */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // No state was pushed for these levels, so only the tag is closed.
        if (qName.equalsIgnoreCase("Solution") || qName.equalsIgnoreCase("Landscape")) {
            _xmlResult.append("</" + qName + ">");
        } else if (qName.equalsIgnoreCase("Product") ||
                qName.equalsIgnoreCase("MainInstance") ||
                qName.equalsIgnoreCase("Component") ||
                qName.equalsIgnoreCase("Instance")) {
            
            _xmlResult.append("</" + qName + ">");
            // This pop pairs with the push in startElement, restoring the enclosing element's
            // state as the top.
            _selfCheckStateStack.removeLast();
        }        
    }
    
    /**
     * Each level is looked up on the level above it in the context: Landscape on the Solution,
     * Product on the Landscape (by Name, SID and InstallNr), MainInstance by Host, Component by
     * Name and Instance by ID. Parent elements must therefore be processed first.
     */
    private void setContext(String name, Attributes attributes) throws SAXException {
        try {
            if (name.equalsIgnoreCase("Solution"))
                _selfCheckContext.setSolution(SolutionLandscapeFactory.newInstance().getSolution(attributes.getValue("Name")));
            else
                if (name.equalsIgnoreCase("Landscape"))
                    _selfCheckContext.setSystemLandscape(_selfCheckContext.getSolution().getSystemLandscape(attributes.getValue("Name")));
                else
                    if (name.equalsIgnoreCase("Product"))
                        _selfCheckContext.setProduct(_selfCheckContext.getSystemLandscape().getProduct(attributes.getValue("Name"), attributes.getValue("SID"), attributes.getValue("InstallNr")));
                    else
                        if (name.equalsIgnoreCase("MainInstance"))
                            _selfCheckContext.setMainInstance(_selfCheckContext.getProduct().getMainInstance(attributes.getValue("Host")));
                        else
                            if (name.equalsIgnoreCase("Component"))
                                _selfCheckContext.setComponent(_selfCheckContext.getMainInstance().getComponent(attributes.getValue("Name")));
                            else
                                if (name.equalsIgnoreCase("Instance"))
                                    _selfCheckContext.setInstance(_selfCheckContext.getComponent().getInstance(attributes.getValue("ID")));
        } catch (RetrieveException e) {
            // Logged before rethrowing so the cause is recorded even if the wrapping loses detail.
            Log.error(this, "AdminConsole/SelfCheckLib", "Cannot retrieve an element in the landscape API!", e);
            throw new SAXException(e);
        }
    }
    
    /** @see org.xml.sax.helpers.DefaultHandler#warning(org.xml.sax.SAXParseException) */
    public void warning(SAXParseException e) throws SAXException {
        // Warnings are only logged and parsing continues.
        Log.warning(this, "AdminConsole/SelfCheckLib", "An error occurred while parsing the landscape API!", e);
    }

    /** @see org.xml.sax.helpers.DefaultHandler#error(org.xml.sax.SAXParseException) */
    public void error(SAXParseException e) throws SAXException {
        // Errors are logged but not rethrown, so this handler does not stop the parse.
        Log.error(this, "AdminConsole/SelfCheckLib", "An error occurred while parsing the landscape API!", e);
    }

    /** @see org.xml.sax.helpers.DefaultHandler#fatalError(org.xml.sax.SAXParseException) */
    public void fatalError(SAXParseException e) throws SAXException {
        // Fatal errors are likewise only logged here.
        Log.error(this, "AdminConsole/SelfCheckLib", "An error occurred while parsing the landscape API!", e);
    }
    
    /**
     * Method to get the result as xml.
     * @return The result as xml.
     */
    public String getResult() {
        // Returns null instead of an empty string when no element was ever written.
        return (_xmlResult != null ? ((_xmlResult.length() > 0) ? _xmlResult.toString() : null) : null);
    }
    
    /**
     * Get the processed checks for the current context and add the result in xml format to the result buffer.
     */
    private void processChecks() {
    	// The handler evaluates its checks against whatever context the latest startElement
    	// resolved.
    	CheckResultGroup[] resultGroups = _selfCheckStateHandler.processChecks(_selfCheckContext);
    
    	// A null result adds nothing to the buffer.
    	if (resultGroups != null) {
			for (int i = 0; i < resultGroups.length; i++) {
				CheckResultGroup resultGroup = resultGroups[i];

				// A group with an empty name writes its checks directly into the enclosing
				// element, without a CheckGroup wrapper.
				if (resultGroup.getName().length() > 0)
					_xmlResult.append("<CheckGroup Name=\"" + resultGroup.getName() + "\">");

				Iterator checkResultIt = resultGroup.getCheckResults().iterator();
				while (checkResultIt.hasNext()) {
					CheckResult checkResult = (CheckResult) checkResultIt.next();
					
					_xmlResult.append("<Check");

					// Every property of the check becomes an attribute of its Check element, in
					// the order the names are returned.
					String[] attributeNames = checkResult.getCheck().getPropertyNames();
					
					if (attributeNames != null) {
						for (int j = 0; j < attributeNames.length; j++) {
							_xmlResult.append(" " + attributeNames[j] + "=\"" + checkResult.getCheck().getProperty(attributeNames[j]) + "\"");
						}
					}

					// A true status gives green and false gives red; status true with comment "ok"
					// ends the element as ` Rating="green" Comment="ok" />`.
					_xmlResult.append(" Rating=\"" + (checkResult.getStatus() ? "green": "red") + "\" ");
					_xmlResult.append("Comment" + "=\"" + checkResult.getComment() + "\" />");
				}

				// Same condition as the opening tag, so wrapper tags always pair up.
				if (resultGroup.getName().length() > 0)
					_xmlResult.append("</CheckGroup>");
			}
		}
    }
    
    /**
     * Rebuilds the start tag from the qualified attribute names with values inserted as given;
     * Product with Name=X and SID=ABC becomes `<Product Name="X" SID="ABC">`.
     */
    private String buildOpeningTag(String name, Attributes attributes) {
        StringBuffer elementDesc = new StringBuffer();
        elementDesc.append("<" + name);
        
        // With null attributes the tag has just the element name.
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++)
                elementDesc.append(" " + attributes.getQName(i) + "=\"" + attributes.getValue(i) + "\"");
        }
        
        elementDesc.append(">");
        
        return elementDesc.toString();
    }
    
    /**
     * Attribute qualified names become property keys, which the state factory receives along with
     * the element name.
     */
    private Properties buildProperties(Attributes attributes) {
        Properties properties = new Properties();
        
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++)
                properties.put(attributes.getQName(i), attributes.getValue(i));
        }
        
        return properties;
    }
}
