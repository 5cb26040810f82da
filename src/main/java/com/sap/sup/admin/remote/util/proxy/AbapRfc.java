/*
 * Builds JCo metadata and parameter lists for CCMS function module calls. It covers the input,
 * output and tables lists for looking up the CCMS directory, listing a directory and reading a
 * file, plus an input list for running a command. Table lists are assembled from the structure
 * builders in this class, so every ERROR_STD table shares the CCMCTLTXT layout. Character field
 * lengths are scaled through CcmsConnector.isBackendUnicode on the stored client, so the lists
 * should be built with the client that will execute the call. Each call returns a new list that
 * the caller fills and executes.
 */
package com.sap.sup.admin.remote.util.proxy;

import com.sap.mw.jco.JCO;
import com.sap.mw.jco.JCO.Client;
import com.sap.mw.jco.JCO.MetaData;
import com.sap.mw.jco.JCO.ParameterList;

/**
 * This class contains the parameters definitions to execute different abap function modules
 */
public class AbapRfc 
{
	
    /**
     * Used to query the backend codepage when sizing character fields; it must be non-null because
     * isBackendUnicode calls getAttributes on it.
     */
    private Client _client;

	public AbapRfc(Client client)
	{
		_client = client;
	}
	
	/**
	 * Returns the parameter list used to get the ccms directory name
	 */
	public ParameterList setCCMSDirAbapTableFctParam()
	{
		// Both table entries pass the same two values; their row layouts come from the structure
		// builders below, so they follow the client's Unicode setting.
		MetaData tables_md = new MetaData("TABLES");
		int int_return_tables = 99;
		int Out = 144;
		MetaData smetaCSMLOGDIR = setCSMLOGDIRMetaDataStructure();
		MetaData smetaCCMCTLTXT = setErrorMetaDataStructure();				
				
		// PARAMTBL carries LOGICNAME in and PHYSNAME back: CcmsInformation.getCCMSInstDir appends
		// one row with LOGICNAME set, executes, then reads PHYSNAME.
		tables_md.addInfo("PARAMTBL", int_return_tables, Out, 0, 0, 0, smetaCSMLOGDIR);
		tables_md.addInfo("ERROR_STD", int_return_tables, Out, 0, 0, 0, smetaCCMCTLTXT);
		
		return JCO.createParameterList(tables_md);
	}
	
	/**
	 * Returns the structure used to get the ccms directory name
	 */
	public MetaData setCSMLOGDIRMetaDataStructure()
	{
		MetaData smetaCsmLogDirStd = new MetaData("CSMLOGDIR");
		// The fourth argument is doubled for a Unicode backend, e.g. 128 characters give 256,
		// otherwise 128; the codepage is queried again on each such call.
		smetaCsmLogDirStd.addInfo("LOGICNAME", 0, 128, 128 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), 
				                  -1, 0, null, "LOGICNAME", 0, null, null);
		smetaCsmLogDirStd.addInfo("PHYSNAME", 0, 128, 128 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), 
				                  -1, 0, null, "PHYSNAME", 0, null, null);
		// RC has fixed lengths of 4 and is not scaled through isBackendUnicode.
		smetaCsmLogDirStd.addInfo("RC", 8, 4, 4, -1, 0,
				                  null, "RC", 0, null, null);
		return smetaCsmLogDirStd;
	}
	
	/**
	 * Returns the parameter list used to get the ccms directory name
	 */
	public ParameterList setCCMSDirAbapInputFctParam()
	{
		MetaData input_md = new MetaData("INPUT");
	
		// This list has no character fields, so it never touches the client; TIMEOUT and SHOW_ALL
		// carry "10" and "0" as default values.
		input_md.addInfo("TIMEOUT", 8, 4, -1, 0, "10", "time out", 0, null, null);
		input_md.addInfo("SHOW_ALL", 8, 4, -1, 0, "0", "SHOW_ALL", 0, null, null);
		return JCO.createParameterList(input_md);
	}
	
	/**
	 * Returns the parameter list used to get the ccms directory name
	 */
	public ParameterList setCCMSDirAbapOutputFctParam()
	{
		MetaData output_md = new MetaData("OUTPUT");
		output_md.addInfo("ENTRIES_READ", 8, 4, -1, 0, null, "ENTRIES_READ", 0, null, null);

		return JCO.createParameterList(output_md);
	}
	
	
	/**
	 * Returns the error meta data structure
	 */
	public MetaData setErrorMetaDataStructure()
	{
		MetaData smetaCCMCTLTXT = new MetaData("CCMCTLTXT");
		// One 1024-character LINE per error row, which becomes 2048 on a Unicode backend.
		smetaCCMCTLTXT.addInfo("LINE", 0, 1024, 1024 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "LINE", 0, null, null);
		return smetaCCMCTLTXT;		
	}
	
	/**
	 * Returns the Output meta data structure
	 */
	public MetaData setOutputMetaDataStructure()
	{
		MetaData smetaOutputStd = new MetaData("CSMDIRENTR");
		smetaOutputStd.addInfo("FILENAME", 0, 512, 512 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "FILENAME", 0, null, null);
		smetaOutputStd.addInfo("FILESIZE", 0, 20, 20 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "FILESIZE", 0, null, null);
		smetaOutputStd.addInfo("F_OWNER", 0, 32, 32 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "F_OWNER", 0, null, null);
		smetaOutputStd.addInfo("F_GROUP", 0, 32, 32 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "F_GROUP", 0, null, null);
		// LSTCHANGET and LSTCHANGED differ from the text fields in their second argument but are
		// scaled the same way, e.g. 6 becomes 12 and 8 becomes 16 on Unicode.
		smetaOutputStd.addInfo("LSTCHANGET", 3, 6, 6 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "LSTCHANGET", 0, null, null);
		smetaOutputStd.addInfo("LSTCHANGED", 1, 8, 8 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "LSTCHANGED", 0, null, null);
		smetaOutputStd.addInfo("F_MODE", 0, 10, 10 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "F_MODE", 0, null, null);
		return smetaOutputStd;
	}
	
	
	/**
	 * Returns the input parameter list used to list a directory
	 */
	public ParameterList setDirInputFctParam()
	{
		MetaData input_md = new MetaData("INPUT");
		
		// DIRNAME and PATTERN are both 512 characters (1024 on Unicode); PATTERN passes a
		// different flag value than DIRNAME, and SHOW_ALL_INFO defaults to "1".
		input_md.addInfo("DIRNAME", 0, 512, 512 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "directory name", 0, null, null);
		input_md.addInfo("TIMEOUT", 8, 4, -1, 0, "10", "time out", 0, null, null);
		input_md.addInfo("PATTERN", 0, 512, 512 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "directory name", 4, null, null);		
		input_md.addInfo("SHOW_ALL_INFO", 8, 4, -1, 0, "1", "time out", 0, null, null);
				
		return JCO.createParameterList(input_md);
	}
	
	
	
	/**
	 * Returns the Output parameter list used to list a directory
	 */
	public ParameterList setDirOutputFctParam()
	{
		MetaData output_md = new MetaData("OUTPUT");
		// LINES_READ here has length 10, unlike the length-4 LINES_READ in setFileOutputFctParam.
		output_md.addInfo("LINES_READ", 8, 10, -1, 0, "1", "LINES READ", 0, null, null);
		return JCO.createParameterList(output_md);
	}
	
	
	/**
	 * Returns the table parameter list used to list a directory
	 */
	public ParameterList setDirTableFctParam()
	{
		MetaData tables_md = new MetaData("TABLES");
		int int_return_tables = 99;
		int Out = 144;
		// ERROR_STD rows use the CCMCTLTXT error layout and OUTPUT_STD rows the CSMDIRENTR layout,
		// both sized for the client's codepage.
		MetaData smetaCCMCTLTXT = setErrorMetaDataStructure();
		MetaData smetaCSMDIRENTR = setOutputMetaDataStructure();
		
		tables_md.addInfo("ERROR_STD", int_return_tables, Out, 0, 0, 0, smetaCCMCTLTXT);
		tables_md.addInfo("OUTPUT_STD", int_return_tables, Out, 0, 0, 0, smetaCSMDIRENTR);
		
		return JCO.createParameterList(tables_md);
	}
	
	
	/**
	 * Returns the input parameter list used to read a file
	 */
	public ParameterList setFileInputFctParam()
	{
		MetaData inputFile_md = new MetaData("INPUT_FILE");
		
		// The character fields are scaled for Unicode, while the line counters have fixed lengths
		// and default to "0"; TIMEOUT defaults to "10".
		inputFile_md.addInfo("FILENAME", 0, 512, 512 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "file name", 0, null, null);
		inputFile_md.addInfo("TIMEOUT", 8, 4, -1, 0, "10", "time out", 0, null, null);
		inputFile_md.addInfo("ENDLINE", 8, 4, -1, 0, "0", "end line", 0, null, null);
		inputFile_md.addInfo("STARTLINE", 8, 4, -1, 0, "0", "start line", 0, null, null);
		inputFile_md.addInfo("LINES", 8, 4, -1, 0, "0", "lines", 0, null, null);
		inputFile_md.addInfo("STARTFILEPOS", 0, 20, 20 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "STARTFILEPOS", 0, null, null);
		inputFile_md.addInfo("GUID", 0, 32, 32 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "GUID", 4, null, null);
		// FILETYPE defaults to "ASC", and its 20-character length becomes 40 on a Unicode backend.
		inputFile_md.addInfo("FILETYPE", 0, 20, 20 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, "ASC", "file type", 0, null, null);
		
		return JCO.createParameterList(inputFile_md);
	}
	
	
	/**
	 * Returns the parameter list tables used to read a file
	 */
	public ParameterList setFileTableFctParam()
	{
		MetaData tablesFile_md = new MetaData("TABLES");
		int int_return_tables = 99;
		int Out = 144;
		MetaData smetaCCMCTLTXT = setErrorMetaDataStructure();
		// OUTPUT_STD reuses the CCMCTLTXT text layout and OUTPUT_BIN the CCMCTLBIN layout; both
		// pass a flag value that ERROR_STD does not.
		MetaData smetaCCMCTLBIN = setBinMetaDataStructure();
		
		tablesFile_md.addInfo("ERROR_STD", int_return_tables, Out, 0, 0, 0, smetaCCMCTLTXT);
		tablesFile_md.addInfo("OUTPUT_STD", int_return_tables, Out, 0, 0, 4, smetaCCMCTLTXT);
		tablesFile_md.addInfo("OUTPUT_BIN", int_return_tables, Out, 0, 0, 4, smetaCCMCTLBIN);
		return JCO.createParameterList(tablesFile_md);
	}
	
	
	/**
	 * Returns the binary meta data structure
	 */
	public MetaData setBinMetaDataStructure()
	{
		MetaData smetaCCMCTLBIN = new MetaData("CCMCTLBIN");
		// Unlike the text layouts, this field is not scaled through isBackendUnicode, so its
		// length stays 1024 on any backend.
		smetaCCMCTLBIN.addInfo("LINE", 0, 1024, 1024, -1, 0, null, "LINE", 4, null, null);
		return smetaCCMCTLBIN;		
	}
	
	/**
	 * Returns the output parameter list used to read a file
	 */
	public ParameterList setFileOutputFctParam()
	{
		MetaData outputFile_md = new MetaData("OUTPUT_FILE");
		
		// FILEPOS and BYTES_READ are 20-character fields (40 on Unicode) with default "1";
		// LINES_READ has a fixed length of 4.
		outputFile_md.addInfo("FILEPOS", 0, 20, 20 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, "1", "FILEPOS", 0, null, null);
		outputFile_md.addInfo("BYTES_READ", 0, 20, 20 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, "1", "BYTES_READ", 0, null, null);
		outputFile_md.addInfo("LINES_READ", 8, 4, -1, 0, "1", "LINES_READ", 0, null, null);
		
		return JCO.createParameterList(outputFile_md);
	}
	
	
	/**
	 * Returns the input parameter list used to execute a command
	 */
	public ParameterList setCommandInputFctParam()
	{
		MetaData input_md = new MetaData("INPUT");
		
		// COMMAND_NAME allows 30 characters, PARAMETERS and ADD_PARAMETERS 255 each and
		// STDOUT_FILE 40, each doubled on a Unicode backend.
		input_md.addInfo("COMMAND_NAME", 0, 30, 30 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "command logical name", 0, null, null);
		input_md.addInfo("PARAMETERS", 0, 255, 255 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "command parameters", 4, null, null);
		input_md.addInfo("ADD_PARAMETERS", 0, 255, 255 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 4, null, "command additional parameters", 0, null, null);		
		input_md.addInfo("STDOUT_FILE", 0, 40, 40 * (CcmsConnector.isBackendUnicode(_client) ? 2 : 1), -1, 0, null, "file name for the error output", 4, null, null);
		
		return JCO.createParameterList(input_md);
	}

}
