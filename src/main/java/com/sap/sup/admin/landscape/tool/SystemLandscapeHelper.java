package com.sap.sup.admin.landscape.tool;

import com.sap.sup.admin.landscape.api.AbstractSolutionLandscapeFactory;
import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.api.ISystemLandscape;
import com.sap.sup.admin.landscape.exception.DeleteLandscapeException;
import com.sap.sup.admin.landscape.exception.DeleteSolutionException;
import com.sap.sup.admin.landscape.exception.PurgeException;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.landscape.factory.SolutionLandscapeFactory;

import java.util.Date;

public final class SystemLandscapeHelper {
	
	
	/**
	 * A single factory built once when the class loads serves every call; newInstance() without an
	 * argument is used here, unlike the DUMMY_IMPL factory used by the tests.
	 */
	private static AbstractSolutionLandscapeFactory _landscapeFactory = SolutionLandscapeFactory.newInstance();
		
	
	/**
	 * Prevent any actor from instanciating this class.
	 */
	private SystemLandscapeHelper() {
		
	}
	
	/**
	 * Purges the System Landscape from and before the specified date.
	 * 
	 * @param date - of which the System Landscape should be purged
	 * @throws PurgeException - if the System Landscape cannot be purged
	 */
	public static void purgeSystemLandscape(Date date) throws PurgeException {
		// Purge failures come straight from the factory as PurgeException.
		_landscapeFactory.purge(date);
	}
	
        
    /**
     * Deletes a solution
	 * 
     * @param solutionName name of the solution to delete
	 * @throws DeleteSolutionException - if the solution cannot be deleted
     */    
	public static void deleteSolution(String solutionName) throws DeleteSolutionException {

		try {
			ISolution solution = _landscapeFactory.getSolution(solutionName);
	  		// A missing solution is reported as a delete failure instead of a NullPointerException
	  		// from delete().
	  		if ( solution == null ) {
	  			throw new DeleteSolutionException("The solution '" + solutionName + "'" + " doesn't exist!");
	  		}
			solution.delete();
		} catch (RetrieveException retrieveException) {
  			// Lookup failures are wrapped so that callers only have to handle
  			// DeleteSolutionException.
  			throw new DeleteSolutionException("Cannot delete the solution '" + solutionName + "'!", retrieveException);
		}    	
    }
	
        
    /**
     * Deletes a landscape of a solution
	 * 
     * @param solutionName name of the solution containing the landscape
     * @param landscapeName name of the landscape to delete
	 * @throws DeleteLandscapeException - if the landscape cannot be deleted
     */    
	public static void deleteLandscape(String solutionName, String landscapeName) throws DeleteLandscapeException {
		try {
			ISolution solution = _landscapeFactory.getSolution(solutionName);
	  		if ( solution == null ) {
	  			throw new DeleteLandscapeException("The solution '" + solutionName + "'" + " doesn't exist!");
	  		}
			ISystemLandscape systemlandscape = solution.getSystemLandscape(landscapeName);
	  		// The solution is checked first, so a missing solution and a missing landscape give
	  		// different messages.
	  		if ( systemlandscape == null ) {
	  			throw new DeleteLandscapeException("The landscape '" + landscapeName + "'" + " doesn't exist!");
	  		}
			systemlandscape.delete();
		} catch (RetrieveException retrieveException) {
  			// The message speaks of all landscapes of the solution, though only the one landscape
  			// named was asked for; the RetrieveException is kept as the cause.
  			throw new DeleteLandscapeException("Cannot delete all the landscapes of the solution '" + solutionName + "'!", retrieveException);
		}    	
    }
}
