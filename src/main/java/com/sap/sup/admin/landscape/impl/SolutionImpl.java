/*
 * Represents a solution identified only by its name and reads its system landscapes from the
 * BC_WA_CCT_LNDSCP table on every call, holding no cached rows. getSystemLandscapes and
 * getSystemLandscape build SystemLandscapeImpl objects that carry both the landscape name and this
 * solution's name, so later product lookups stay scoped to this solution. Each public operation
 * wraps its work in a request monitor: it starts a component before the database access, then ends
 * the component and the request in a finally block. Deletion is handed to DatabaseHelper along
 * with this object.
 */
package com.sap.sup.admin.landscape.impl;

import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.api.ISystemLandscape;
import com.sap.sup.admin.landscape.exception.DeleteSolutionException;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.landscape.impl.util.DatabaseHelper;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class SolutionImpl implements ISolution {
  
  /**
   * Internal variables
   */
  private String m_solution_name;

  /**
   * Constructor
   *  
   */
  public SolutionImpl(String a_solution_name) {
      m_solution_name = a_solution_name;
  }

  /**
   * @see com.sap.sup.admin.landscape.api.ISolution#getName()
   */
  public String getName() {
      return m_solution_name;
  }
  
  public Collection getSystemLandscapes() throws RetrieveException{
		Vector _vector = new Vector();
		IMonitor monitor=TaskMonitor.getRequestMonitor("Administrator","SUP:ADMIN:AdminConsoleLib.Landscape");
		monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Solution"); 
		try{
			// DISTINCT collapses the many product rows a landscape has in this table into one row
			// per landscape name; an unknown solution gives an empty collection, not null.
			ResultSet _rs = DatabaseHandler.query("select distinct L_NAME from BC_WA_CCT_LNDSCP where S_NAME = ?", new Object[] {getName()});
			while (_rs.next()) {
				ISystemLandscape _systemLandscape = new SystemLandscapeImpl(_rs.getString(1),getName());
				_vector.add(_systemLandscape);
			}             
		    return _vector;
		}
		catch (SQLException ex){
		  Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getSystemLandscapes():", ex);		    
		  // SQL failures are logged and rethrown wrapped in RetrieveException, while the finally
		  // block still closes the monitor.
		  throw new RetrieveException("Implementation Exception", ex);       			        
		}
		finally{
			monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Solution");      
			monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
		}
  }

    public ISystemLandscape getSystemLandscape(final String aName) throws RetrieveException
    {
        assert aName != null;
        // Rejects a null name explicitly even when assertions are disabled.
        if(aName == null) throw new NullPointerException();

        ISystemLandscape _systemLandscape = null;
        IMonitor monitor=TaskMonitor.getRequestMonitor("Administrator","SUP:ADMIN:AdminConsoleLib.Landscape");
        monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Solution");
        try{
            ResultSet _rs = DatabaseHandler.query("select distinct L_NAME from BC_WA_CCT_LNDSCP where S_NAME = ? and L_NAME = ?", new Object[] {getName() ,aName});
            // Only the first row is used; with no match the method returns null.
            if (_rs.next())
            {
                _systemLandscape = new SystemLandscapeImpl(_rs.getString(1),getName());
            }
            return _systemLandscape;
        }
        catch(SQLException ex)
        {
            Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getSystemLandscape(name):", ex);
            throw new RetrieveException("Implementation Exception", ex);
        }
        finally{
            monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Solution");
            monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
        }
    }

    public void delete() throws DeleteSolutionException {
        IMonitor monitor=TaskMonitor.getRequestMonitor("Administrator",
                "SUP:ADMIN:AdminConsoleLib.Solution");
        monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Solution.delete()"); 
        try {
            // Exceptions from the helper pass through unchanged, but the finally block still ends
            // the monitor component and request.
            DatabaseHelper.deleteSolution(this);
        }
        finally{
            monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Solution.delete()");
            monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Solution");
        }
        
    }
}
