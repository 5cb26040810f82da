/*
 * Supplies a SAX XMLReader base in which a subclass only has to write parse(InputSource). Features
 * and properties are kept in two maps, and the four handlers are kept in fields. No name is
 * checked, so every feature or property name is accepted and none of the declared SAX exceptions
 * is thrown. parse(String) wraps the system id and calls the abstract parse, so the handlers must
 * be set before either parse method is called.
 */
package com.sap.sup.admin.selfcheck.parser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public abstract class AbstractXmlReader implements XMLReader {
	private Map _featureMap = new HashMap();
	private Map _propertyMap = new HashMap();
	
	private EntityResolver _entityResolver;
	private DTDHandler _dtdHandler;
	private ContentHandler _contentHandler;
	private ErrorHandler _errorHandler;

	public AbstractXmlReader() 
	{
	}

	public abstract void parse(InputSource input) 
		throws IOException, SAXException;

	public boolean getFeature(String name) 
		throws SAXNotRecognizedException, SAXNotSupportedException 
	{
	    // A feature that was never set reads as false instead of raising
	    // SAXNotRecognizedException; for example, getFeature("x") called before setFeature("x",
	    // true) returns false.
	    Boolean feat = (Boolean) _featureMap.get(name);
	    return (feat == null) ? false : feat.booleanValue();
	}

	public void setFeature(String name, boolean value)
		throws SAXNotRecognizedException, SAXNotSupportedException 
	{
		_featureMap.put(name, new Boolean(value));
	}

	public Object  getProperty(String name)
		throws SAXNotRecognizedException, SAXNotSupportedException
	{
		// An unset property returns null.
		return _propertyMap.get(name);
	}

	public void setProperty(String name, Object value) 
		throws SAXNotRecognizedException, SAXNotSupportedException
	{
		_propertyMap.put(name, value);
    }

	public void setEntityResolver(EntityResolver resolver) {
		_entityResolver = resolver;
	}

	public EntityResolver getEntityResolver() {
		return _entityResolver;
	}

	public void setDTDHandler(DTDHandler handler) {
		_dtdHandler = handler;
	}

	public DTDHandler getDTDHandler() {
		return _dtdHandler;
	}

	public void setContentHandler(ContentHandler handler) {
		_contentHandler = handler;
	}

	public ContentHandler getContentHandler() {
		return _contentHandler;
	}

	public void setErrorHandler(ErrorHandler handler) {
		_errorHandler = handler;
	}

	public ErrorHandler getErrorHandler() {
		return _errorHandler;
	}
	
	public void parse(String systemId) 
		throws IOException, SAXException 
	{
		// Only wraps the system id; no stream is opened here, so what gets read depends wholly on
		// the subclass's parse.
		parse(new InputSource(systemId));
	}
}
