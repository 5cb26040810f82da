/*
 * Looks up the physical path of the CCMS instance directory by calling CSM_SHOW_LOGIC_DIR_LIST
 * with parameter lists that AbapRfc builds for the same client.
 */
package com.sap.sup.admin.remote.util.proxy;

import com.sap.mw.jco.JCO.Client;
import com.sap.mw.jco.JCO.ParameterList;
import com.sap.mw.jco.JCO.Table;
import com.sap.sup.admin.remote.impl.util.Constants;

/**
 * This class contains methods to retrieve information from a Backend system
 */
public class CcmsInformation 
{
	
	private Client _client;

	public CcmsInformation(Client client)
	{
		_client = client;
	}
	
	/**
	 * Returns the name of the instance directory
	 */
	public String getCCMSInstDir() 
    {
		
		AbapRfc function = new AbapRfc(_client);                    
		
		ParameterList input_fm = function.setCCMSDirAbapInputFctParam();
		ParameterList output_fm = function.setCCMSDirAbapOutputFctParam();			
		ParameterList tables_fm = function.setCCMSDirAbapTableFctParam();						
		
		// One row is appended with LOGICNAME set to DIR_CCMS before execute, so the call resolves
		// that logical name; PHYSNAME is then read from the table's current row.
		Table paramTable = tables_fm.getTable("PARAMTBL");		
		paramTable.appendRow();
		paramTable.setValue(Constants.ABAP_CCMS_INST_DIR, "LOGICNAME");
										
		// JCo exceptions from execute are not caught here and pass to the caller.
		_client.execute("CSM_SHOW_LOGIC_DIR_LIST", input_fm, output_fm, tables_fm);
		
		return tables_fm.getTable("PARAMTBL").getString("PHYSNAME");
    }
	
		
}
