/*
 * Represents one system landscape within a named solution and reads its data on demand from two
 * tables. Import metadata (creation time and CRC) comes from BC_WA_CCT_FILE_IMP, keyed only by
 * landscape name, and is taken from the newest import row. Products come from BC_WA_CCT_LNDSCP,
 * keyed by both solution and landscape name, and each ProductImpl receives those two names so it
 * stays tied to this landscape. The product lookups report to the request monitor and close it in
 * finally blocks; delete hands this object to DatabaseHelper.
 */
package com.sap.sup.admin.landscape.impl;

import com.sap.sup.admin.landscape.api.IProduct;
import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.api.ISystemLandscape;
import com.sap.sup.admin.landscape.exception.DeleteLandscapeException;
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

public class SystemLandscapeImpl implements ISystemLandscape {
  
  /**
   * Internal variables
   */
  private String m_landscape_name;  
  /**
   * Name of the owning solution, paired with the landscape name to scope product queries and to
   * rebuild the solution in getSolution.
   */
  private String m_solution_name;
  
  /**
   * Constructor
   *  
   */
  public SystemLandscapeImpl(String a_landscape_name, String a_solution_name) {
      m_landscape_name = a_landscape_name;
      m_solution_name = a_solution_name;
  }

  /**
   * @see com.sap.sup.admin.landscape.api.ISystemLandscape#getName()
   */
  public String getName() {
      return m_landscape_name;
  }

  
  /**
   * @see com.sap.sup.admin.landscape.api.ISystemLandscape#getCreated()
   */
  public Date getCreated() throws RetrieveException {
    try {
      // Sorted newest first so the first row is the latest import; no rows gives null.
      ResultSet _rs = DatabaseHandler.query("SELECT FI_CREATION_DATE FROM BC_WA_CCT_FILE_IMP WHERE L_NAME = ? ORDER BY FI_CREATION_DATE DESC", new Object[] {getName()});
      if (! _rs.next()) return null;
      // The column is read as a long and treated as milliseconds since the epoch, as
      // java.util.Date expects.
      return new Date(_rs.getLong(1));
    } catch (SQLException ex) {
      Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getCreated():", ex);
      throw new RetrieveException("Implementation Exception", ex);
    }
  }

  /**
   * @see com.sap.sup.admin.landscape.api.ISystemLandscape#getCrc()
   */
  public String getCrc() throws RetrieveException {
    try {
      // Uses the same ordering as getCreated, so the CRC returned belongs to the newest import
      // row; the date column is selected only for sorting.
      ResultSet _rs = DatabaseHandler.query("SELECT FI_CRC,FI_CREATION_DATE FROM BC_WA_CCT_FILE_IMP WHERE L_NAME = ? ORDER BY FI_CREATION_DATE DESC", new Object[] {getName()});
      if (! _rs.next()) return null;
      return _rs.getString(1);
    } catch (SQLException ex) {
      Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getCrc():", ex);
      throw new RetrieveException("Implementation Exception", ex);
    }
  }
  private String getSolutionName() {
      return m_solution_name;
  }
  
  /**
   * @see com.sap.sup.admin.landscape.api.ISystemLandscape#getProducts()
   */
  public Collection getProducts() throws RetrieveException {

  	Vector _vector = new Vector();           
  	// The component is started before the query so its timing covers the database access; finally
  	// ends the component before the request.
  	IMonitor monitor = TaskMonitor.getRequestMonitor("Administrator","SUP:ADMIN:AdminConsoleLib.Landscape");
	monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.System"); 	
                	
  	try{
  		// DISTINCT on name, SID and install number keeps one product per combination even if the
  		// table repeats it.
  		ResultSet _rs = DatabaseHandler.query ("select distinct PRODUCT_NAME,PRODUCT_SID,PRODUCT_INST_NBR from BC_WA_CCT_LNDSCP where S_NAME = ? and L_NAME= ?", new Object[] {getSolutionName(),getName()});
  		while (_rs.next()) {
  			IProduct _product = new ProductImpl(_rs.getString(1),_rs.getString(2),_rs.getString(3), getSolutionName(),getName());
  			_vector.add(_product);
  		}      
  		return _vector;
  	}
  	catch (SQLException ex){
		  Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getProducts():", ex);		    
		  throw new RetrieveException("Implementation Exception", ex);       			            
  	}
  	finally{
  		monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.System");
		monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
  	}    		
  }

  /**
   * @see com.sap.sup.admin.landscape.api.ISystemLandscape#getProduct(java.lang.String, java.lang.String, java.lang.String)
   */
  public IProduct getProduct(final String aName, final String aSid, final String aInstnr ) throws RetrieveException {
  	assert aName != null;
  	assert aSid != null;
  	assert aInstnr != null;
  	// Explicit null check so a null argument fails even when assertions are disabled.
  	if(aName == null || aSid == null || aInstnr == null) throw new NullPointerException();
  	IProduct _product = null;         
	IMonitor monitor = TaskMonitor.getRequestMonitor("Administrator","SUP:ADMIN:AdminConsoleLib.Landscape");
	monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.System");  
  	try{
  		ResultSet _rs =  DatabaseHandler.query("select distinct PRODUCT_NAME,PRODUCT_SID,PRODUCT_INST_NBR from BC_WA_CCT_LNDSCP where S_NAME = ? and L_NAME = ? and PRODUCT_NAME = ? and PRODUCT_SID = ? AND PRODUCT_INST_NBR = ?", new Object[] {getSolutionName() , getName(), aName, aSid, aInstnr});
  		int count = 0;
  		while (_rs.next()) {                
  			// A second row means the name, SID and install number do not identify a single product
  			// in this landscape. The RetrieveException is not caught by the SQLException handler,
  			// so it reaches the caller directly while finally still closes the monitor.
  			if(count > 0){  //c'è già un prodotto che ha quel nome,sid e inst nbr nel landscape! Eccezione!!
  				throw new RetrieveException("More than one record found.");
  			}
  			_product = new ProductImpl(_rs.getString(1),_rs.getString(2),_rs.getString(3),getSolutionName(),getName());
  			count++;
  		}      		
  		// Null when no row matches.
  		return _product;                                	
  	}
  	catch (SQLException ex){
  		Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getProduct(name):", ex);		    
  		throw new RetrieveException("Implementation Exception", ex);       			      
  	}     
	finally{
		monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.System");
		monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
	}   
  }

  /**
   * @see com.sap.sup.admin.landscape.api.ISystemLandscape#getSolution()
   */
  public ISolution getSolution() {
      // Builds a new SolutionImpl from the stored name without querying the database, so nothing
      // checks that the solution exists.
      return new SolutionImpl(m_solution_name);
  }
  
  /**
   * Methods implemented from ISystemLandscape
   * 
   */
  public void delete() throws DeleteLandscapeException {
      IMonitor monitor=TaskMonitor.getRequestMonitor("Administrator","SUP:ADMIN:AdminConsoleLib.SystemLandscape");
      monitor.startComponent("SUP:ADMIN:AdminConsoleLib.SystemLandscape.delete()"); 
      try{
          // Any DeleteLandscapeException from the helper propagates, and the monitor is still
          // ended in finally.
          DatabaseHelper.deleteLandscape(this);
      }
      finally{
          monitor.endComponent("SUP:ADMIN:AdminConsoleLib.SystemLandscape.delete()");
          monitor.endRequest("SUP:ADMIN:AdminConsoleLib.SystemLandscape");
      }
      
  }
  
}
