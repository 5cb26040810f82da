/*
 * Entry point that looks up solutions in BC_WA_CCT_SOLUTION and products in BC_WA_CCT_LNDSCP,
 * wrapping each row in SolutionImpl or ProductImpl objects. Lookups keep no state: every call
 * issues a fresh query through DatabaseHandler, and SQL errors are logged and rethrown as
 * RetrieveException. getAllSolutions is the only method here that reports to the request monitor.
 * purge passes its date straight to DatabaseHelper.
 */
package com.sap.sup.admin.landscape.impl;

import com.sap.sup.admin.landscape.api.AbstractSolutionLandscapeFactory;
import com.sap.sup.admin.landscape.api.IProduct;
import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.exception.PurgeException;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.landscape.impl.util.DatabaseHelper;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

public class SolutionLandscapeFactoryImpl implements AbstractSolutionLandscapeFactory{

  /**
   * Constructor
   * 
   */
  public SolutionLandscapeFactoryImpl() {        
  }
  
  /**
 * @see AbstractSolutionLandscapeFactory#getSolution(String name)
 */
  public ISolution getSolution(final String aName) throws RetrieveException {
  	assert aName != null;    	
  	if(aName == null) throw new NullPointerException();
  	// Stays null when no solution row matches, so callers receive null for an unknown name.
  	ISolution _solution = null;
  	try{
  		ResultSet _rs = DatabaseHandler.query("SELECT S_NAME FROM BC_WA_CCT_SOLUTION WHERE S_NAME = ?", new Object[] {aName});
  		if (_rs.next()) {
  			_solution = new SolutionImpl(_rs.getString(1));            
  		} 
  		return _solution;      
  	} 
  	catch(SQLException ex){
  		Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getSolution(String aName):", ex);
  		throw new RetrieveException("Implementation Exception", ex);     
  	}      
  }    
  /**
   * @see AbstractSolutionLandscapeFactory#getAllSolutions()
   */
  public Collection getAllSolutions() throws RetrieveException {
	  	Vector _vector = new Vector();
	  	IMonitor monitor = TaskMonitor.getRequestMonitor("Administrator","SUP:ADMIN:AdminConsoleLib.Landscape");
	  	monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.SolutionLandscapeFactory"); 			
	  	try{
	  		// No WHERE clause, so every solution row becomes one SolutionImpl, in the order the
	  		// database returns them.
	  		ResultSet _rs = DatabaseHandler.query("SELECT S_NAME FROM BC_WA_CCT_SOLUTION");
	  		while (_rs.next()) {
	  			ISolution _solution = new SolutionImpl(_rs.getString(1));
	  			_vector.add(_solution);
	  		}      
	  		return _vector;
	  	}
	  	catch (SQLException ex){
	  		Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getAllSolutions():", ex);		    
	  		throw new RetrieveException("Implementation Exception", ex);       			        
	  	}
	  	finally{
	  		monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.SolutionLandscapeFactory");
	  		monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
	  	}
  }





  public Collection getProducts(final String systemId, final String installNumber) throws RetrieveException {
    
    assert systemId != null;
    assert installNumber != null;

    if (systemId != null && installNumber != null) {
      Vector vector = new Vector();
      // A non-numeric installNumber makes Integer.parseInt throw NumberFormatException, which is
      // not caught here. Parsing drops leading zeros, so "0012345" becomes 12345.
      int requestedInstallNb = Integer.parseInt(installNumber);
      try {
        // The LIKE pattern '%12345' matches stored numbers ending in those digits whatever zero
        // padding they carry, such as "0012345", but also "112345"; the loop below filters out
        // such false matches.
        ResultSet rs = DatabaseHandler.query("SELECT PRODUCT_NAME, PRODUCT_SID, PRODUCT_INST_NBR, S_NAME, L_NAME FROM BC_WA_CCT_LNDSCP WHERE PRODUCT_SID = ? AND PRODUCT_INST_NBR LIKE ?", new Object[] { systemId, "%" + Integer.toString(requestedInstallNb) });
        while (rs.next()) {
          int storedInstallNb = Integer.parseInt(rs.getString(3));
          // Compares numerically: "0012345" parses to 12345 and is kept, while "112345" parses to
          // 112345 and is skipped. A stored value that is not numeric throws
          // NumberFormatException.
          if (storedInstallNb == requestedInstallNb) {
            IProduct product = new ProductImpl(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5));
            vector.add(product);
          }
        }
        return vector;
      } catch (SQLException ex) {
        Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getSystemLanscape():", ex);
        throw new RetrieveException("Implementation Exception", ex);
      }
    } else throw new NullPointerException();
  }

    public void purge (final Date date) throws PurgeException
    {
        DatabaseHelper.purge(date);
    }

}
