package com.sap.sup.admin.logmanager.api;

/**
 * This Interface defines the methods to store
 * test rows into the log file landscape table.
 */
public interface ITestLogFile
{
    /**
     * Stores one row with the passed system, landscape and
     * product values into the log file landscape table.
     * The other values are not stored.
     */
    void storeFileList(String s_name, String l_name, String p_name, String p_sid, String p_inst_nbr, String mi_name, String c_name, String i_id, String hostname, String filename);

    /**
     * Stores one row with fixed test values into the
     * log file landscape table.
     */
    void storeFileList();
}
