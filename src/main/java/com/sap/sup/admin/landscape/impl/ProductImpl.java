/*
 * Represents one product of a landscape and looks up its main instances in BC_WA_CCT_LNDSCP, keyed
 * on the solution, landscape, product name, SID and instance number held in the fields.
 * getMainInstances returns every matching row as a MainInstanceImpl. getMainInstance picks the
 * single row whose host matches a given host name; it uses isFullyQualifiedHost to choose between
 * exact and domain-tolerant matching, and retries with the bare host name when a qualified name
 * finds nothing. Both lookups start a monitor component before querying and end it, along with the
 * request, in a finally block. getSystemLandscape builds a SystemLandscapeImpl from the solution
 * and landscape names without querying the database.
 */
package com.sap.sup.admin.landscape.impl;

import com.sap.sup.admin.landscape.api.IMainInstance;
import com.sap.sup.admin.landscape.api.ISystemLandscape;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class ProductImpl implements com.sap.sup.admin.landscape.api.IProduct
{
	/**
	 * All five fields are the filter values of both landscape queries; the solution and landscape
	 * names are otherwise used only by getSystemLandscape.
	 */
	private String m_product_name;
	private String m_product_sid;
	private String m_product_instnr;
	private String m_solution_name;
	private String m_landscape_name;


public ProductImpl(String a_product_name, 
                           String a_product_sid, 
                           String a_product_instnr,
                           String a_solution_name,
                           String a_landscape_name)
{
	super();
	m_product_name      = a_product_name;
	m_product_sid       = a_product_sid;
	m_product_instnr    = a_product_instnr;
	m_solution_name     = a_solution_name;
	m_landscape_name    = a_landscape_name;
}

/**
 * Returns a name of the product
 */
public String getName()
{
	return m_product_name;
}
/**
 * Returns a sid of the product
 */
public String getSid()
{
	return m_product_sid;
}

/**
 * Returns the product instance-number.
 */
public String getInstnr()
{
	return m_product_instnr;
}
/**
 * Returns a collection of all main instances of the product.
 */
public Collection getMainInstances() throws RetrieveException
{
	// Returned empty rather than null when no row matches the product.
	Vector _vector = new Vector();
  com.sap.util.monitor.jarm.IMonitor monitor = com.sap.util.monitor.jarm.TaskMonitor.getRequestMonitor(
  																					   "Administrator",
  																					   "SUP:ADMIN:AdminConsoleLib.Landscape");
  monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Product");
  try
  {
		ResultSet _rs = DatabaseHandler.query(
								"select LPM_ID,MAIN_INSTANCE_HOST,MAIN_INSTANCE_NAME,MAIN_INSTANCE_PATH,CSS_ID,LSS_ID "
                                +"from BC_WA_CCT_LNDSCP "
                                +"where S_NAME = ? and L_NAME= ? and PRODUCT_NAME = ? and PRODUCT_SID = ? and PRODUCT_INST_NBR = ? "
                                , 
								new Object[] {m_solution_name, m_landscape_name, m_product_name, m_product_sid, m_product_instnr} );
		while(_rs.next())
		{
					
			// The column order in the select matches the constructor parameters, so reordering
			// either one breaks the mapping.
			IMainInstance _mainInstance = new MainInstanceImpl(_rs.getLong(1), // mainInstance key
																			  _rs.getString(2), // the host of the product
																			  _rs.getString(3), // the name of the mainintance
																			  _rs.getString(4), // the path of the mainintance
																			  _rs.getLong(5), // configstore id
																			  _rs.getLong(6));// logstore id																			  
			_vector.add(_mainInstance);
		}
	}
	catch(SQLException ex) 
	{
		Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getMainInstances():", ex);
		throw new RetrieveException( "Implementation Exception", ex );
	}
	finally
	{
	  monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Product");
	  monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
	}
	return _vector;


}

/**
 * Returns the main instance running on the given host, or <code>null</code> if there is none.
 */
public IMainInstance getMainInstance(String aHostName)
								throws RetrieveException
{
	assert(aHostName != null);
	
	if(aHostName == null)
	{
		throw new NullPointerException();
	}

	// Stays null when no row matches in either pass, and that null is what the caller receives.
	IMainInstance _mainInstance    = null; 	
	
  com.sap.util.monitor.jarm.IMonitor monitor = com.sap.util.monitor.jarm.TaskMonitor.getRequestMonitor(
  																					   "Administrator",
  																					   "SUP:ADMIN:AdminConsoleLib.Landscape");
  
  monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Product");

    // The classification uses the caller's original string before it is upper-cased; case does not
    // change the dot count.
    boolean _isHostFullyQualify = isFullyQualifiedHost(aHostName);
    String host;
    // Both the argument and each stored host are upper-cased so that startsWith, which is
    // case-sensitive, behaves case-insensitively like equalsIgnoreCase.
    aHostName = aHostName.toUpperCase();
	try {
		// Hosts are filtered in Java rather than in the SQL, so this query returns every main
		// instance of the product.
		ResultSet _rs = DatabaseHandler.query(
						"select LPM_ID,MAIN_INSTANCE_HOST,MAIN_INSTANCE_NAME,MAIN_INSTANCE_PATH,CSS_ID,LSS_ID "
                        +"from BC_WA_CCT_LNDSCP "
                       +"where S_NAME = ? and L_NAME= ? and PRODUCT_NAME = ? and PRODUCT_SID = ? and PRODUCT_INST_NBR = ? "									
						,new Object[] { m_solution_name,
                                        m_landscape_name,
                                        m_product_name, 
                                        m_product_sid, 
										m_product_instnr });
        int count=0;
		while (_rs.next())
        {
            host = _rs.getString("MAIN_INSTANCE_HOST");
            if(host == null)
                continue;
            host = host.toUpperCase();
            // Example: for the non-qualified HOST1, a stored HOST1 or HOST1.CORP.LAN matches; for
            // the qualified HOST1.CORP.LAN, only an equal stored value matches.
            if( (_isHostFullyQualify && host.equalsIgnoreCase(aHostName) )
                || (!_isHostFullyQualify && ( host.equalsIgnoreCase(aHostName) || host.startsWith(aHostName + ".")))
                    // a host name that is not fully qualified also matches
                    // the same host with any domain
               )
            {
                // A second matching row raises RetrieveException, which is not an SQLException, so
                // it bypasses the catch while the finally block still ends the monitor.
                if (count>0)
                    throw new RetrieveException("More than one record found.");

                _mainInstance = new MainInstanceImpl(_rs.getLong(1), // mainInstance key         
				                                                       _rs.getString(2), // the host of the product 
									                                   _rs.getString(3), // the name of the mainintance
									                                   _rs.getString(4), // the path of the mainintance
									                                   _rs.getLong(5),   // configstore id
									                                   _rs.getLong(6));  // logstore id
                count++;
            }

        }
        _rs.close();
        if(_mainInstance == null && _isHostFullyQualify)
        {
            // Example: HOST1.CORP.LAN becomes HOST1, which must then equal the stored host
            // exactly, so a stored HOST1.OTHER.LAN is not found.
            String notqualified_host = aHostName.split("\\.")[0];
            // try without domain name to find a host.
   		    _rs = DatabaseHandler.query(
						"select LPM_ID,MAIN_INSTANCE_HOST,MAIN_INSTANCE_NAME,MAIN_INSTANCE_PATH,CSS_ID,LSS_ID "
                        +"from BC_WA_CCT_LNDSCP "
                        +"where S_NAME = ? and L_NAME= ? and PRODUCT_NAME = ? and PRODUCT_SID = ? and PRODUCT_INST_NBR = ? "									
						 ,new Object[] { m_solution_name,
                                         m_landscape_name,
                                         m_product_name, 
                                         m_product_sid, 
					  				     m_product_instnr });
            // Reset because the first pass found no match; the same rule against duplicate rows
            // applies to the bare name.
            count=0;  
            while (_rs.next())
            {
			    host = _rs.getString("MAIN_INSTANCE_HOST");
                 if(host == null)
                    continue;
                host = host.toUpperCase();
                 if( notqualified_host.equalsIgnoreCase(host))
                 {
                     if (count>0)
                         throw new RetrieveException("More than one record found.");
                     _mainInstance = new MainInstanceImpl(_rs.getLong(1), // mainInstance key         
			                                                            _rs.getString(2), // the host of the product 
									                                    _rs.getString(3), // the name of the mainintance
									                                    _rs.getString(4), // the path of the mainintance
									                                    _rs.getLong(5),   // configstore id
									                                    _rs.getLong(6));  // logstore id
                    count++;
                }
            }
            _rs.close();
        }
	}
	catch(SQLException ex) 
	{
		Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getMainInstance(name):", ex);
		throw new RetrieveException( "Implementation Exception", ex );
	}
	finally
	{
	  monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Product");
	  monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
	}


	return _mainInstance;	
    

}				

/*  Returns true if aHost is fully qualified otherwise false.
 */
private boolean isFullyQualifiedHost(String aHost)
{
    int count = 0;
    int index = 0;
    // The search starts at index 1, so a dot at position 0 is never counted; indexOf returns -1
    // once no dot remains, which ends the loop.
    while( (index = aHost.indexOf('.', index+1)) > 0)
        count++;

    // Two or more dots count as fully qualified: HOST1.CORP.LAN gives true, while HOST1.CORP gives
    // false and is then matched with the prefix rule.
    if(count >= 2)
        return true;
    else
    {
        return false;
    }
}

/**
 * Return the SystemLandscape of the Product.
 */


public ISystemLandscape getSystemLandscape()
{
	// A new landscape object is built on each call from the stored names; nothing is queried here.
	return new SystemLandscapeImpl(m_landscape_name, 
                                        m_solution_name);	
}
}
