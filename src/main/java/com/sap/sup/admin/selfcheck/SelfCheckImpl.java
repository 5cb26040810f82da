/*
 * Stores XML customizing documents in the BC_WA_SC_CUSTOMIZ table, reads the newest one back, and
 * runs checks against a named solution and landscape. A check run first checks that the solution
 * and landscape exist, then builds a state handler from the customizing XML. It then replays the
 * SAX events of a SystemLandscapeParser through an identity Transformer into a
 * SelfCheckProcessingEngine, whose buffered XML becomes the result. Each public method wraps its
 * work in a JARM component on a request monitor, ended in a finally block. The two-argument
 * process reads the latest customizing and delegates to the three-argument one.
 */
package com.sap.sup.admin.selfcheck;

import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.landscape.factory.SolutionLandscapeFactory;
import com.sap.sup.admin.selfcheck.context.SelfCheckContext;
import com.sap.sup.admin.selfcheck.exception.SelfCheckCustomizingParsingException;
import com.sap.sup.admin.selfcheck.exception.SelfCheckProcessingException;
import com.sap.sup.admin.selfcheck.exception.SelfCheckXmlDescriptionStoreException;
import com.sap.sup.admin.selfcheck.parser.SystemLandscapeParser;
import com.sap.sup.admin.selfcheck.state.builder.SaxSelfCheckCustomizingBuilder;
import com.sap.sup.admin.selfcheck.state.handler.SelfCheckStateHandler;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implementation of the self check library.
 *
 */
final class SelfCheckImpl implements SelfCheck {
	/**
	 * The JARM domain.
	 */
	private static String JARM_DOMAIN = "SUP:ADMIN:SelfcheckLib.SelfCheckImpl";
	/**
	 * The JARM user.
	 */
	private static String JARM_USER = "Administrator";
    
    /**
     * Method to store a customizing document in the database.
     * @param xmlCheckDescription The xml customizing document.
     * @throws SelfCheckXmlDescriptionStoreException
     */
	public void storeXmlCheckDescription(String xmlCheckDescription) throws SelfCheckXmlDescriptionStoreException {
		// Assertions only run when enabled with -ea, so the explicit check below still rejects
		// null in normal runs.
		assert xmlCheckDescription != null : "The self check customizing document cannot be null!";
		
		if (xmlCheckDescription == null)
			throw new NullPointerException("The self check customizing document cannot be null!");
		
	    // The component started here must be ended with the identical name string, which the
	    // finally block does even when the insert fails.
	    IMonitor jarmMon = TaskMonitor.getRequestMonitor(JARM_USER, JARM_DOMAIN);
	    jarmMon.startComponent(JARM_DOMAIN + ".storeXmlCheckDescription(String)");
	    
	    try {
			// The first column gets the current time in milliseconds, and
			// getLastXmlCheckDescription sorts on that column to find the newest document.
			DatabaseHandler.execute("INSERT INTO BC_WA_SC_CUSTOMIZ VALUES (?, ?)", new Object[]{new Long(System.currentTimeMillis()), xmlCheckDescription});
		} catch (SQLException e) {
			// SQL failures reach callers only as the checked store exception, with the
			// SQLException as cause.
			throw new SelfCheckXmlDescriptionStoreException(e);
		} finally {
		    jarmMon.endComponent(JARM_DOMAIN + ".storeXmlCheckDescription(String)");
		    jarmMon.endRequest(JARM_DOMAIN);
		}
	}

	/**
	 * Get the latest stored xml customizing document.
	 * @return The xml customizing document.
	 * @throws SelfCheckXmlDescriptionStoreException
	 */
	public String getLastXmlCheckDescription() throws SelfCheckXmlDescriptionStoreException {
		String xmlCheckDescription = null;
		// Declared outside the try so the finally block can close it.
		Connection connection = null;
		
		IMonitor jarmMon = TaskMonitor.getRequestMonitor(JARM_USER, JARM_DOMAIN);
	    jarmMon.startComponent(JARM_DOMAIN + ".getLastXmlCheckDescription()");
	    
	    try {		
	        connection = DatabaseHandler.getConnection();
	        
	        // Descending order puts the newest document first; with ids 1000 and 2000 stored, the
	        // row with 2000 is read and the rest are ignored.
	        ResultSet rs = DatabaseHandler.query(connection, "SELECT C_ID, C_XML_CUSTOMIZING FROM BC_WA_SC_CUSTOMIZ ORDER BY C_ID DESC");
	        
	        // An empty table throws from inside the try, so the finally block still closes the
	        // connection and ends the monitor.
	        if (rs.next())
	        	xmlCheckDescription = rs.getString("C_XML_CUSTOMIZING");
	        else
	        	throw new SelfCheckXmlDescriptionStoreException("No xml customizing check document in the database!");
	        
		} catch (SQLException e) {
			throw new SelfCheckXmlDescriptionStoreException(e);
		} finally {
			// Null here means getConnection itself failed, so there is nothing to close.
			if (connection != null) {
				try {
					DatabaseHandler.closeConnection(connection);
				} catch (SQLException e) {
					// A close failure is only logged, so it never replaces the returned document
					// or the exception already in flight.
					Log.error(this, "AdminConsole/SelfCheckLib", "Cannot close the database connection!", e);
				}
			}
			
		    jarmMon.endComponent(JARM_DOMAIN + ".getLastXmlCheckDescription()");
		    jarmMon.endRequest(JARM_DOMAIN);
		}
	    
	    return xmlCheckDescription;
	}

	/** @see com.sap.sup.admin.selfcheck.SelfCheck#process(java.lang.String, java.lang.String, java.lang.String) */
	public String process(String solutionName, String landscapeName, String xmlCheckCustomizingData) throws SelfCheckProcessingException {
		String xmlResult = null;
		// This context is filled only to check that the solution and landscape exist before any
		// parsing; the engine later keeps its own separate context.
		SelfCheckContext selfCheckContext = new SelfCheckContext();
		IMonitor jarmMon = TaskMonitor.getRequestMonitor(JARM_USER, JARM_DOMAIN);
	    jarmMon.startComponent(JARM_DOMAIN + ".process(String, String, String)");
	    
	    try {
	    	assert solutionName != null : "The solution name cannot be null!";
	    	assert landscapeName != null : "The landscape name cannot be null!";
	    	
	    	// Thrown inside the try, so the finally block still ends the JARM component.
	    	if (solutionName == null)
	    		throw new NullPointerException("The solution name cannot be null!");
	    	
	    	if (landscapeName == null)
	    		throw new NullPointerException("The landscape name cannot be null!");
	    	
	    	// get the context
	    	selfCheckContext.setSolution(SolutionLandscapeFactory.newInstance().getSolution(solutionName));
	    	
	    	// An unknown solution name yields null rather than an exception and is turned into a
	    	// processing error here.
	    	if (selfCheckContext.getSolution() == null)
	    		throw new SelfCheckProcessingException("Solution '" + solutionName + "' doesn't exist!");
	    	
	        // The landscape is looked up on the resolved solution, so this must follow the
	        // solution check.
	        selfCheckContext.setSystemLandscape(selfCheckContext.getSolution().getSystemLandscape(landscapeName));
	        
	        if (selfCheckContext.getSystemLandscape() == null)
	            throw new SelfCheckProcessingException("Landscape '" + landscapeName + "' doesn't exist!");
	        
	        // Parsing the customizing before any landscape traversal means a malformed document
	        // fails early, through the catch below.
	        SelfCheckStateHandler selfCheckStateHandler = (new SaxSelfCheckCustomizingBuilder()).buildSelfCheckState(xmlCheckCustomizingData);
	        
	        xmlResult = processChecks(solutionName, landscapeName, selfCheckStateHandler);    	
	    } catch (SelfCheckCustomizingParsingException e) {
	    	throw new SelfCheckProcessingException("Cannot build the self check customizing document!", e);
	    } catch (RetrieveException e) {
	        // Landscape API lookups above report failures as RetrieveException, rewrapped with the
	        // cause kept.
	        throw new SelfCheckProcessingException("Cannot retrieve data from the landscape API!", e);
		} finally {
		    jarmMon.endComponent(JARM_DOMAIN + ".process(String, String, String)");
		    jarmMon.endRequest(JARM_DOMAIN);
		}
	    
		return xmlResult;
	}

	/** @see com.sap.sup.admin.selfcheck.SelfCheck#process(java.lang.String, java.lang.String) */
	public String process(String solutionName, String landscapeName) throws SelfCheckProcessingException {
		String xmlResult = null;
		IMonitor jarmMon = TaskMonitor.getRequestMonitor(JARM_USER, JARM_DOMAIN);
	    jarmMon.startComponent(JARM_DOMAIN + ".process(String, String)");
		
		try {
			// The stored document is read first; its component and request end calls run nested
			// inside this method's component.
			xmlResult = process(solutionName, landscapeName, getLastXmlCheckDescription());
		} catch (SelfCheckXmlDescriptionStoreException e) {
			// Only the store failure is rewrapped; a SelfCheckProcessingException from the nested
			// call passes through unchanged.
			throw new SelfCheckProcessingException("An exception occurred while trying to read the xml customizing check document from the database!", e);
		} finally {
		    jarmMon.endComponent(JARM_DOMAIN + ".process(String, String)");
		    jarmMon.endRequest(JARM_DOMAIN);
		}
		
		return xmlResult;
	}
	
	/**
	 * Process the checks.
	 * @param solutionName The solution name.
	 * @param landscapeName The landscape name.
	 * @param selfCheckStateHandler The {@link SelfCheckStateHandler}.
	 * @return The result.
	 * @throws SelfCheckProcessingException On process errors.
	 */
	private String processChecks(String solutionName, String landscapeName, SelfCheckStateHandler selfCheckStateHandler) throws SelfCheckProcessingException {
        String result = null;
        
        // The reader is built from the names alone and paired below with an empty InputSource, so
        // the engine receives whatever events the reader itself produces.
        XMLReader systemLandscapeParser = new SystemLandscapeParser(solutionName, landscapeName);
        SelfCheckProcessingEngine selfCheckProcessingEngine = new SelfCheckProcessingEngine(selfCheckStateHandler);
        
        try {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // newTransformer() without a stylesheet gives an identity transform, which just
            // forwards the reader's SAX events into the engine.
            Transformer transformer = transformerFactory.newTransformer();
            transformer.transform(new SAXSource(systemLandscapeParser, new InputSource()), new SAXResult(selfCheckProcessingEngine));
            // Null if the engine appended nothing during the transform.
            result = selfCheckProcessingEngine.getResult();
        } catch (TransformerConfigurationException e) {
            throw new SelfCheckProcessingException("An exception occurred while processing the checks!",e);
        } catch (TransformerException e) {
            throw new SelfCheckProcessingException("An exception occurred while processing the checks!",e);
        }
        
        return result;
    }
}
