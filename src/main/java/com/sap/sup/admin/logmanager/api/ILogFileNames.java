package com.sap.sup.admin.logmanager.api;

import java.util.Collection;
import java.util.LinkedList;

/**
 * This Interface defines the methods to get
 * the reference of the Log file names based on
 * different root nodes.
 */
public interface ILogFileNames
{
    /**
     * This method will return the vector of the
     * reference Files available in the selected
     * root node(file_pool table) for display the log
     * files in different pages.
     * @param mi_ids This Object contain list of the Long
     *        values of mi_id (main_instanceID)
     * @param c_ids This Object contain list of the Long
     *        values of c_id (component_id)
     * @param i_ids This Object contain list of the Long
     *        values of i_id (instance_id)
     * @param host_name host name whose files are also listed
     * @return This method will return the List of the
     *        reference Files as "hostname;filename" entries
     */
    Collection getFileList(LinkedList mi_ids, LinkedList c_ids, LinkedList i_ids, String host_name);

    /**
     * This method will return the slp_id value
     * available in the landscape table for the passed
     * system, landscape and product values.
     * @return This method will return the slp_id in
     *        long data type, 0 if none is found.
     */
    long getSLPid(String s_name, String l_name, String p_name, String p_sid, String p_inst_nbr);

    /**
     * This method will return the main instance
     * available in the Landscape.
     * @param slp_id This long value contain the value
     *        of slp_id (landscape id). To get the list of the main
     *        instance of this Landscape passed.
     * @return This method will return List of the
     *        Main Instance available in the Landscape
     *        as "hostname;mi_id;main_instance_name" entries.
     */
    Collection getMainInstance(long slp_id);

    /**
     * This method will return the component available
     * below the selected Landscape and MainInstance.
     * @param mi_ids This Object value contain the values
     *        of mi_id (main instance id). To get the Component
     *        list.
     * @return This method will return the List of the
     *        component available in the Main Instance(MI)
     *        of the selected Landscape.
     */
    Collection getComponent(LinkedList mi_ids);

    /**
     * This method will return the List of the value
     * contain the instance  available below the selected
     * components.
     * @param c_ids This Object value contain the values
     *        of c_id (component id). To get the Instance
     *        list.
     * @return This method will return the List of the
     *        instances available in the passed components.
     */
    Collection getInstance(LinkedList c_ids);

    /**
     * Stores one log file under its landscape, main instance, component and instance, creating
     * each level that does not exist yet. It returns nothing, and database errors are logged
     * rather than thrown.
     */
    void storeFileList(String s_name, String l_name, String p_name, String p_sid, String p_inst_nbr, String mi_name, String c_name, String i_id, String hostname, String filename);
}
