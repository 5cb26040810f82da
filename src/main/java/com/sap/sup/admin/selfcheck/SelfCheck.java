package com.sap.sup.admin.selfcheck;

import com.sap.sup.admin.selfcheck.exception.SelfCheckProcessingException;
import com.sap.sup.admin.selfcheck.exception.SelfCheckXmlDescriptionStoreException;

/**
 * 
 * SelfCheck is the entry point of the self check library. Use the SelfCheckFactory to get an instance.
 * 
 * A self check process is defined by a customizing document that describes the points to check.
 * 
 *
 */
public interface SelfCheck {
	/**
	 * Method to process the checks on a system landscape.
	 * The result of the checks will be returned as an xml document.
	 * @param solutionId The id of the solution.
	 * @param landscapeId the id of the landscape.
	 * @param selfCheckCustomizing A string that contains a XML document with the customizing description.
	 * @return A result as xml.
	 * @throws SelfCheckProcessingException on process errors.
	 */
	String process(String solutionId, String landscapeId, String selfCheckCustomizing) throws SelfCheckProcessingException;
	/**
	 * Method to process the checks on a system landscape.
	 * The result of the checks will be returned as an xml document.
	 * This method will read the last written XML self check customizing document in the database.
	 * @param solutionId The id of the solution.
	 * @param landscapeId the id of the landscape.
	 * @return A result as xml.
	 * @throws SelfCheckProcessingException on process errors.
	 */
	String process(String solutionId, String landscapeId) throws SelfCheckProcessingException;
	/**
	 * Method to store a customizing document in the database. 
	 * @param xmlCheckDescription The xml description to store.
	 * @throws SelfCheckXmlDescriptionStoreException on write errors.
	 */
	void storeXmlCheckDescription(String xmlCheckDescription) throws SelfCheckXmlDescriptionStoreException;
	/**
	 * Get the latest stored xml customizing.
	 * @return The latest stored xml customizing.
	 * @throws SelfCheckXmlDescriptionStoreException
	 */
	String getLastXmlCheckDescription() throws SelfCheckXmlDescriptionStoreException;
}
