package com.sap.sup.admin.logmanager.impl;

import com.sap.sup.admin.logmanager.api.ILogFileNames;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

/**
 * This Class implements the ILogFileNames.java interface which
 * defines the methods to get the reference of the Log file
 * names based on different root nodes.
 */
public class LogFileNamesImpl
    implements ILogFileNames
{
    /**
     * These four ids are set by storeFileList and its chained create methods, then read by
     * createFilePool. They are instance state, so two concurrent stores on the same object can mix
     * ids from different files.
     */
    private long global_slp_id;
    private long global_mi_id;
    private long global_c_id;
    private long global_i_id;

    /**
     * This method will return the slp_id value
     * available in the landscape table for the passed
     * system, landscape and product values.
     *
     * @return This method will return the slp_id in
     *        long data type, 0 if none is found.
     */
    public long getSLPid(String s_name, String l_name, String p_name, String p_sid, String p_inst_nbr)
    {
        // Zero is the "not found" result. storeFileList uses the same value to decide that a new
        // landscape row must be inserted.
        long _id = 0;
        ResultSet _rs = null;

        try {
            String _qry = "select SLP_ID from BC_WA_LOG_LNDSCP WHERE S_NAME = ?  AND L_NAME = ? AND PRODUCT_NAME = ? AND PRODUCT_SID = ? AND PRODUCT_INST_NBR = ?";
            _rs = DatabaseHandler.query(_qry, new Object[] { s_name, l_name, p_name, p_sid, p_inst_nbr });

            // Only the first matching row is used. If the five names match several rows, the
            // choice among them depends on the database order.
            if (_rs.next()) {
                _id = _rs.getLong(1);
            }

            _rs.close();

        } catch (SQLException ex) {
            Log.errorT(this, "Error in getting SPL_ID record from the DB:" + ex);
        }

        return _id;
    }

    /**
     * This method will return the main instance
     * available in the Landscape.
     *
     * @param slp_id This long value contain the value
     *        of slp_id (landscape id). To get the list of the main
     *        instance of this Landscape passed.
     * @return This method will return List of the
     *        Main Instance available in the Landscape
     *        as "hostname;mi_id;main_instance_name" entries.
     */
    public Collection getMainInstance(long slp_id)
    {
        Vector _mivector = new Vector();
        String _mi_host = "";
        ResultSet _rs = null;

        try {
            // The SLP_ID is bound twice, once for each table. Rows come back as "host;mi_id;name",
            // so a main instance with files on several hosts appears once per host.
            String _qry = "select distinct(fp.HOSTNAME) as HOSTNAME, mi.MI_ID, mi.MAIN_INSTANCE_NAME from BC_WA_LOG_MAININST mi, BC_WA_LOG_POOL fp where mi.SLP_ID = ? AND mi.MI_ID = fp.MI_ID  AND fp.SLP_ID = ?";
            Long slp = new Long(slp_id);
            _rs = DatabaseHandler.query(_qry, new Object[] { slp, slp });

            while (_rs.next()) {
                _mi_host = _rs.getString(1) + ";" + _rs.getObject(2).toString() + ";" + _rs.getString(3);
                _mivector.addElement(_mi_host);
            }

            _rs.close();

        } catch (SQLException ex) {
            Log.errorT(this, "Error in getting MAIN INSTANCE / HOST (record from the DB:" + ex);
        }

        return _mivector;
    }

    /**
     * This method will return the component available
     * below the selected Landscape and MainInstance.
     *
     * @param mi_ids This Object value contain the values
     *        of mi_id (main instance id). To get the Component
     *        list.
     * @return This method will return the List of the
     *        component available in the Main Instance(MI)
     *        of the selected Landscape.
     */
    public Collection getComponent(LinkedList mi_ids)
    {
        Vector _compvector = new Vector();
        String _compname = "";
        ResultSet _rs = null;
        // The array length equals the list size, so each id fills exactly one "?" placeholder. An
        // empty list gives "IN ()", which most databases reject and which ends up as a logged
        // SQLException and an empty result.
        Object obj_mi_ids[] = new Object[mi_ids.size()];

        try {
            String param = "";

            for (int i = 0; i < mi_ids.size(); i++) {
                obj_mi_ids[i] = (Long) mi_ids.get(i);

                if (obj_mi_ids[i] != null) {
                    if (param.equals("")) {
                        param = "?";
                    } else {
                        param = param + ",?";
                    }
                } else {
                    // A null id would leave its placeholder unbound. The loop stops with an
                    // unchecked exception, which the SQLException handler does not catch.
                    throw new NullPointerException("null contents");
                }
            }

            // Only "?" placeholders are put into the SQL text, and the ids are bound as
            // parameters. For example, three ids give "MI_ID IN (?,?,?)".
            String _qry = "select COMPONENT_NAME, C_ID FROM BC_WA_LOG_COMP WHERE MI_ID IN (" + param + ")";
            System.out.println("the query is " + _qry);
            _rs = DatabaseHandler.query(_qry, obj_mi_ids);

            while (_rs.next()) {
                _compname = _rs.getString(1) + ";" + _rs.getObject(2).toString();
                _compvector.addElement(_compname);
            }

            _rs.close();
        } catch (SQLException ex) {
            Log.errorT(this, "Error in getting COMPONENT record from the DB:" + ex);
        }

        return _compvector;
    }

    /**
     * This method will return the List of the value
     * contain the instance  available below the selected
     * components.
     *
     * @param c_ids This Object value contain the values
     *        of c_id (component id). To get the Instance
     *        list.
     * @return This method will return the List of the
     *        instances available in the passed components.
     */
    public Collection getInstance(LinkedList c_ids)
    {
        Vector _instvector = new Vector();
        String _instancename = "";
        ResultSet _rs = null;

        Object obj_c_ids[] = new Object[c_ids.size()];

        try {
            String param = "";

            // Unlike getComponent, null ids are not rejected here. They are bound as null, and
            // "C_ID IN (null)" matches no rows.
            for (int i = 0; i < c_ids.size(); i++) {
                if (param.equals("")) {
                    param = "?";
                } else {
                    param = param + ",?";
                }

                obj_c_ids[i] = (Long) c_ids.get(i);
            }

            String _qry = "select INSTANCE_ID, I_ID FROM BC_WA_LOG_INSTANCE WHERE C_ID IN (" + param + ")";
            _rs = DatabaseHandler.query(_qry, obj_c_ids);

            while (_rs.next()) {
                // Each entry is "INSTANCE_ID;I_ID", the instance's external name followed by its
                // generated key.
                _instancename = _rs.getString(1) + ";" + _rs.getObject(2).toString();

                _instvector.addElement(_instancename);
            }

            _rs.close();

        } catch (SQLException ex) {
            Log.errorT(this, "Error in getting INSTANCE record from the DB:" + ex);
        }

        return _instvector;
    }

    /**
     * This method will return the vector of the
     * reference Files available in the selected
     * root node(file_pool table) for display the log
     * files in different pages.
     *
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
    public Collection getFileList(LinkedList mi_ids, LinkedList c_ids,
        LinkedList i_ids, String host_name)
    {
        Vector _vector = new Vector();
        String _filename = "";
        ResultSet _rs = null;

        // The extra slot holds host_name, which is bound last. For example, 2 mi ids, 1 c id and 3
        // i ids give 7 parameters in the order mi, c, i, host.
        int total_obj_length = mi_ids.size() + c_ids.size() +
            i_ids.size() + 1;

        Object[] obj_common = new Object[total_obj_length];

        try {
            String param_mi_id = "";
            String param_c_id = "";
            String param_i_id = "";

            // The loop order has to match the placeholder order in the query. Index 3 only places
            // the host name.
            for (int i = 0; i < 4; i++) {
                if (i == 0) {
                    for (int j = 0; j < mi_ids.size(); j++) {
                        if (param_mi_id.equals("")) {
                            param_mi_id = "?";
                        } else {
                            param_mi_id = param_mi_id + ",?";
                        }

                        obj_common[j] = (Long) mi_ids.get(j);
                    }
                } else if (i == 1) {
                    for (int j = 0; j < c_ids.size(); j++) {
                        if (param_c_id.equals("")) {
                            param_c_id = "?";
                        } else {
                            param_c_id = param_c_id + ",?";
                        }

                        obj_common[j + mi_ids.size()] = (Long) c_ids.get(j);
                    }
                } else if (i == 2) {
                    for (int j = 0; j < i_ids.size(); j++) {
                        if (param_i_id.equals("")) {
                            param_i_id = "?";
                        } else {
                            param_i_id = param_i_id + ",?";
                        }

                        obj_common[j + mi_ids.size() + c_ids.size()] = (Long) i_ids.get(j);
                    }
                } else {
                    obj_common[total_obj_length - 1] = host_name;
                }
            }

            // The criteria are OR-ed, so a file matching any id list or the host is returned. An
            // empty list leaves its criterion out, as "IN ()" is not valid SQL.
            String _qry = "select HOSTNAME,FILENAME from BC_WA_LOG_POOL " +
                " where" + (param_mi_id.equals("") ? "" : " MI_ID in (" + param_mi_id + ") or") +
                (param_c_id.equals("") ? "" : " C_ID in (" + param_c_id + ") or") +
                (param_i_id.equals("") ? "" : " I_ID in (" + param_i_id + ") or") +
                " HOSTNAME in (?)" + " ORDER BY HOSTNAME";

            Log.infoT(this, "get file list query " + _qry);
            _rs = DatabaseHandler.query(_qry, obj_common);

            while (_rs.next()) {
                _filename = _rs.getString(1) + ";" + _rs.getString(2);
                _vector.addElement(_filename);
            }

            _rs.close();
        } catch (SQLException ex) {
            Log.errorT(this, "Error in get record FILE_POOL from the DB:" +
                ex);
        }

        return _vector;
    }

    /**
     * This method is to insert the log manager file name under
     * the file_pool table to display in Logbrowser page.
     * The landscape is looked up or created first, then the
     * main instance, component, instance and file pool entry.
     *
     * @param  mi_name Root node Main Instance.
     *
     * @param  c_name Root node Component.
     *
     * @param  i_id Root node Instance.
     *
     * @param  hostname host the log file belongs to.
     *
     * @param  filename log manager file name that need to be added.
     */
    public void storeFileList(String s_name, String l_name, String p_name, String p_sid, String p_inst_nbr, String mi_name, String c_name, String i_id, String hostname, String filename)
    {
        long _slp_id = 0;
        long max_slp_id = 0;
        ResultSet _rs = null;
        ResultSet _rs1 = null;

        try {
            String _qry = "select SLP_ID from BC_WA_LOG_LNDSCP WHERE S_NAME = ? AND L_NAME = ? AND PRODUCT_NAME = ? AND PRODUCT_SID = ? AND PRODUCT_INST_NBR = ?";
            _rs = DatabaseHandler.query(_qry, new Object[] { s_name, l_name, p_name, p_sid, p_inst_nbr });

            if (_rs.next()) {
                _slp_id = _rs.getLong(1);
            }

            _rs.close();

            // A new id is max+1. Two concurrent stores can read the same max and insert duplicate
            // ids.
            if (_slp_id == 0) {
                String _qry1 = "select max(SLP_ID) as TEMP_SLP_ID from BC_WA_LOG_LNDSCP";
                _rs1 = DatabaseHandler.query(_qry1);

                if (_rs1.next()) {
                    // Against an empty table, max() returns SQL NULL, getLong reads it as 0, and
                    // the first id becomes 1.
                    max_slp_id = _rs1.getLong(1);
                }

                _rs1.close();
                max_slp_id += 1;

                String _instqry = "insert into BC_WA_LOG_LNDSCP (S_NAME, L_NAME, PRODUCT_NAME, PRODUCT_SID, PRODUCT_INST_NBR, SLP_ID) VALUES(?,?,?,?,?,?)";
                Long max_slp = new Long(max_slp_id);
                DatabaseHandler.execute(_instqry, new Object[] { s_name, l_name, p_name, p_sid, p_inst_nbr, max_slp });
                global_slp_id = max_slp_id;
            } else {
                global_slp_id = _slp_id;
            }
        } catch (SQLException ex) {
            // After a failure global_slp_id keeps its previous value, which may be from an earlier
            // call, so the chain stops here.
            Log.errorT(this, "Error in INSERTING LANDSCAPE the records in DB **** storeFileList() method :", ex);
            return;
        }

        //continue with the main instance
        createMI(global_slp_id, mi_name, c_name, i_id, hostname, filename);
    }

    /**
     * Looks up or creates the main instance below the landscape
     * and continues with the component.
     */
    public void createMI(long slp_id, String mi_name, String c_name, String i_id, String hostname, String filename)
    {
        long local_mi_id = 0;
        long max_mi_id = 0;
        ResultSet _rs = null;
        ResultSet _rs1 = null;

        try {
            String _qry = "select MI_ID from BC_WA_LOG_MAININST WHERE MAIN_INSTANCE_NAME = ? and SLP_ID = ? ";
            Long slp = new Long(slp_id);
            _rs = DatabaseHandler.query(_qry, new Object[] { mi_name, slp });

            if (_rs.next()) {
                local_mi_id = _rs.getLong(1);
            }

            _rs.close();

            if (local_mi_id == 0) {
                String _qry1 = "select max(MI_ID) as TEMP_MI_ID from BC_WA_LOG_MAININST";
                _rs1 = DatabaseHandler.query(_qry1);

                if (_rs1.next()) {
                    max_mi_id = _rs1.getLong(1);
                }

                // The generated id is max+1, as for the landscape. This result set is never closed
                // on this path.
                max_mi_id += 1;

                String _instqry = "insert into BC_WA_LOG_MAININST (MAIN_INSTANCE_NAME, SLP_ID, MI_ID)  VALUES(?,?,?)";
                Long max_mi = new Long(max_mi_id);
                DatabaseHandler.execute(_instqry, new Object[] { mi_name, slp, max_mi });

                // Whether the main instance was found or just created, global_mi_id holds the id
                // used for the component lookup and for the file pool row.
                global_mi_id = max_mi_id;
            } else {
                global_mi_id = local_mi_id;
            }
        } catch (SQLException ex) {
            Log.errorT(this, "Error in INSERT MAIN INSTANCE the records in BC_WA_LOG_MAININST Table ****  createMI () method:", ex);
            return;
        }

        //continue with the component
        createComp(global_mi_id, c_name, i_id, hostname, filename);
    }

    /**
     * Looks up or creates the component below the main instance
     * and continues with the instance.
     */
    public void createComp(long mi_id, String c_name, String i_id, String hostname, String filename)
    {
        long local_c_id = 0;
        long max_c_id = 0;
        ResultSet _rs = null;
        ResultSet _rs1 = null;

        try {
            String _qry = "select C_ID from BC_WA_LOG_COMP WHERE COMPONENT_NAME = ? and MI_ID = ?";
            Long mi = new Long(mi_id);
            _rs = DatabaseHandler.query(_qry, new Object[] { c_name, mi });

            if (_rs.next()) {
                local_c_id = _rs.getLong(1);
            }

            _rs.close();

            // Zero means no component with this name exists under mi_id. Component names are only
            // unique per main instance.
            if (local_c_id == 0) {
                String _qry1 = "select max(C_ID) as TEMP_C_ID from BC_WA_LOG_COMP";
                _rs1 = DatabaseHandler.query(_qry1);

                if (_rs1.next()) {
                    max_c_id = _rs1.getLong(1);
                }

                _rs1.close();
                max_c_id += 1;

                String _instqry = "insert into BC_WA_LOG_COMP (COMPONENT_NAME, MI_ID, C_ID) VALUES(?,?,?)";
                Long max_c = new Long(max_c_id);
                DatabaseHandler.execute(_instqry, new Object[] { c_name, mi, max_c });

                global_c_id = max_c_id;
            } else {
                global_c_id = local_c_id;
            }
        } catch (SQLException ex) {
            Log.errorT(this, "Error in INSERT COMPONENT records in BC_WA_LOG_COMP():", ex);
            return;
        }

        //continue with the instance
        createInst(global_c_id, i_id, hostname, filename);
    }

    /**
     * Looks up or creates the instance below the component
     * and continues with the file pool entry.
     */
    public void createInst(long c_id, String inst_id, String hostname, String filename)
    {
        long instance_id = 0;
        long max_instance_id = 0;
        ResultSet _rs = null;
        ResultSet _rs1 = null;

        try {
            // The instance is identified by the passed i_id string together with its component.
            // The numeric I_ID is generated.
            String _qry = "select I_ID from BC_WA_LOG_INSTANCE WHERE INSTANCE_ID = ? and C_ID = ?";
            Long comp = new Long(c_id);
            _rs = DatabaseHandler.query(_qry, new Object[] { inst_id, comp });

            if (_rs.next()) {
                instance_id = _rs.getLong(1);
            }

            _rs.close();

            if (instance_id == 0) {
                String _qry1 = "select max(I_ID) as TEMP_I_ID from BC_WA_LOG_INSTANCE";
                _rs1 = DatabaseHandler.query(_qry1);

                if (_rs1.next()) {
                    max_instance_id = _rs1.getLong(1);
                }

                max_instance_id += 1;
                _rs1.close();

                String _instqry = "insert into BC_WA_LOG_INSTANCE (INSTANCE_ID, C_ID, I_ID) VALUES(?,?,?)";

                Long max_inst = new Long(max_instance_id);
                DatabaseHandler.execute(_instqry, new Object[] { inst_id, comp, max_inst });
                global_i_id = max_instance_id;
            } else {
                global_i_id = instance_id;
            }
        } catch (SQLException ex) {
            Log.errorT(this, "Error in INSERT INSTANCE the records in BC_WA_LOG_INSTANCE():", ex);
            return;
        }

        //continue with the file pool entry
        createFilePool(0, hostname, filename);
    }

    /**
     * Inserts the file into the file pool, or flags an existing
     * entry for the same host and file as history.
     */
    public void createFilePool(int check, String hostname, String filename)
    {
        int counter = 0;
        String histflag = "N";

        ResultSet _rs = null;

        try {
            // Host and file name together identify a pool entry. The ids in the global fields do
            // not take part in this check.
            String _qry = "select COUNT(*) as temp_count from BC_WA_LOG_POOL WHERE HOSTNAME = ? and FILENAME = ?";
            _rs = DatabaseHandler.query(_qry, new Object[] { hostname, filename });

            if (_rs.next()) {
                counter = _rs.getInt(1);
            }

            _rs.close();

            // An existing entry is only flagged "Y" and is never re-linked to the new ids. Only a
            // new entry stores the global ids.
            if (counter == 0) {
                if (check != 0) {
                    histflag = "Y";
                }

                String _instqry = "insert into BC_WA_LOG_POOL (HOSTNAME, FILENAME, I_ID, C_ID, MI_ID, SLP_ID, DISPLAYED_TIME, HISTORYFLAG) VALUES(?,?,?,?,?,?,?,?)";
                Long global_i = new Long(global_i_id);
                Long global_c = new Long(global_c_id);
                Long global_mi = new Long(global_mi_id);
                Long global_slp = new Long(global_slp_id);

                // DISPLAYED_TIME starts as null. The ids come from the latest lookups on this
                // object, so the create chain must run first.
                DatabaseHandler.execute(_instqry, new Object[] { hostname, filename, global_i, global_c, global_mi, global_slp, null, histflag });
            } else {
                String _updateqry = "update BC_WA_LOG_POOL set HISTORYFLAG='Y' WHERE HOSTNAME = ? and FILENAME = ?";
                DatabaseHandler.execute(_updateqry, new Object[] { hostname, filename });
            }
        } catch (SQLException ex) {
            Log.errorT(this, "Error in INSERT FILE POOL the records in BC_WA_LOG_POOL():", ex);
        }
    }
}
