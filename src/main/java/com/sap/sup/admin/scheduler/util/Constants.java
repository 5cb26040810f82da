/*
 * Holds the scheduler's string constants: a log category, the column names of three database
 * tables (task definitions, tasks and task logs), and SQL statements built by joining those column
 * names. Each statement marks its inputs with positional ? parameters, so a caller must bind
 * values in the exact order the columns are written here. Most statements reuse the column
 * constants, so renaming one changes every statement that includes it, while DB_GET_TASK_ID and
 * the table names are written out as plain text.
 */
package com.sap.sup.admin.scheduler.util;

/**
 * All the constants used by the Scheduler component are defined in this class.
 */
public final class Constants {

    /** Log category */
    public static final String LOG_CATEGORY = "AdminConsole/Scheduler";

    // Task_Definition: name of columns as defined in the database
    public static final String TASK_DEF_NAME_COLUMN = "TD_NAME";

    public static final String TASK_DEF_CLASS_COLUMN = "TD_CLASS";

    public static final String TASK_DEF_DESC_COLUMN = "TD_DESC";

    public static final String TASK_DEF_PARAMS_COLUMN = "TD_PARAMS";

    public static final String TASK_DEF_NB_TRIAL_COLUMN = "TD_NB_TRIAL";

    public static final String TASK_DEF_FREQUENCY_COLUMN = "TD_FREQUENCY";

    public static final String TASK_DEF_EXECUTION_DATE_COLUMN = "TD_EXECUTION_DATE";

    // Task: name of the columns as defined in the database
    public static final String TASK_ID_COLUMN = "T_ID";

    /**
     * This column is read by DB_GET_TASK but is not among the columns written by DB_INS_TASK or
     * DB_UPD_TASK.
     */
    public static final String TASK_OBJECT_COLUMN = "T_OBJECT";

    public static final String TASK_NAME_COLUMN = "T_NAME";

    public static final String TASK_DESCRIPTION_COLUMN = "T_DESCRIPTION";

    public static final String TASK_PARAMS_COLUMN = "T_PARAMS";

    public static final String TASK_DISABLED_COLUMN = "T_DISABLED";

	public static final String TASK_HOSTNAME_COLUMN = "T_HOSTNAME";

    public static final String TASK_DELIVERY_DATE_COLUMN = "T_DELIVERY_DATE";

    public static final String TASK_FREQUENCY_COLUMN = "T_FREQUENCY";

    public static final String TASK_NB_TRIAL_COLUMN = "T_NB_TRIAL";

    public static final String TASK_NB_TRIAL_REMAIN_COLUMN = "T_NB_TRIAL_REMAIN";

    public static final String TASK_CLUSTER_WIDE_COLUMN = "T_CLUSTER_WIDE";

    public static final String TASK_CLASS_NAME_COLUMN = "T_CLASS_NAME";

    // Log: name of the columns as defined in the database
    public static final String LOG_DATE_COLUMN = "L_DATE";

    public static final String LOG_TASK_ID_COLUMN = "L_TASK_ID";

    /**
     * Like T_OBJECT for tasks, this column is selected by both log queries but is not written by
     * DB_INS_LOG.
     */
    public static final String LOG_TASK_OBJECT_COLUMN = "L_TASK";

    public static final String LOG_TASK_NAME_COLUMN = "L_TASK_NAME";

	public static final String LOG_TASK_HOSTNAME_COLUMN = "L_TASK_HOSTNAME";

    public static final String LOG_LEVEL_COLUMN = "L_LEVEL";

    public static final String LOG_DESC_COLUMN = "L_DESC";

    // Database access
    public static final String DB_GET_TASK_ID = "SELECT T_ID FROM BC_WA_SCH_TASK";

    /**
     * Selects 13 columns in a fixed order, from T_ID through T_CLASS_NAME; code that reads results
     * by position depends on this order. It has no WHERE clause, so the two statements below can
     * append one.
     */
    public static final String DB_GET_TASK = "SELECT " + TASK_ID_COLUMN + ", " + TASK_OBJECT_COLUMN + ", " + TASK_NAME_COLUMN + ", " + TASK_DESCRIPTION_COLUMN +
                                             ", " + TASK_PARAMS_COLUMN + ", " + TASK_DISABLED_COLUMN + ", " + TASK_HOSTNAME_COLUMN +
                                             ", " + TASK_DELIVERY_DATE_COLUMN +  ", " + TASK_FREQUENCY_COLUMN + ", " + TASK_NB_TRIAL_COLUMN +
                                             ", " + TASK_NB_TRIAL_REMAIN_COLUMN + ", " + TASK_CLUSTER_WIDE_COLUMN + ", " + TASK_CLASS_NAME_COLUMN + " FROM BC_WA_SCH_TASK";

    /**
     * Reuses the DB_GET_TASK column list and takes one parameter, the hostname.
     */
    public static final String DB_GET_TASK_HOST = DB_GET_TASK + " WHERE " + TASK_HOSTNAME_COLUMN + " = ?";

    /**
     * Reuses the DB_GET_TASK column list and takes one parameter, the task id.
     */
    public static final String DB_GET_ONE_TASK = DB_GET_TASK + " WHERE " + TASK_ID_COLUMN + " = ?";

    /**
     * Writes 12 columns, so it has twelve ? markers. The id binds first and the class name second,
     * then the same order DB_GET_TASK uses from the name onward.
     */
    public static final String DB_INS_TASK = "INSERT INTO BC_WA_SCH_TASK (" + TASK_ID_COLUMN + ", " + TASK_CLASS_NAME_COLUMN + ", " + TASK_NAME_COLUMN + ", " +
                                             TASK_DESCRIPTION_COLUMN + ", " + TASK_PARAMS_COLUMN + ", " + TASK_DISABLED_COLUMN + ", " + TASK_HOSTNAME_COLUMN +
                                             ", " + TASK_DELIVERY_DATE_COLUMN + ", " + TASK_FREQUENCY_COLUMN + ", " + TASK_NB_TRIAL_COLUMN +
                                             ", " + TASK_NB_TRIAL_REMAIN_COLUMN + ", " + TASK_CLUSTER_WIDE_COLUMN + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Sets eleven columns, from the class name through the cluster-wide flag. The task id binds
     * last, as the twelfth parameter, whereas DB_INS_TASK binds it first.
     */
    public static final String DB_UPD_TASK = "UPDATE BC_WA_SCH_TASK SET " + TASK_CLASS_NAME_COLUMN + " = ?, " + TASK_NAME_COLUMN + " = ?, " +
                                             TASK_DESCRIPTION_COLUMN + " = ?, " + TASK_PARAMS_COLUMN + " = ?, " + TASK_DISABLED_COLUMN + " = ?, " +
                                             TASK_HOSTNAME_COLUMN + " = ?, " + TASK_DELIVERY_DATE_COLUMN + " = ?, " + TASK_FREQUENCY_COLUMN + " = ?, " +
                                             TASK_NB_TRIAL_COLUMN + " = ?, " + TASK_NB_TRIAL_REMAIN_COLUMN + " = ?, " + TASK_CLUSTER_WIDE_COLUMN +
                                             " = ? WHERE " + TASK_ID_COLUMN + " = ?";

    /**
     * Changes only the disabled flag. It takes the flag first and then the task id.
     */
    public static final String DB_UPD_TASK_DISABLED = "UPDATE BC_WA_SCH_TASK SET " + TASK_DISABLED_COLUMN + " = ? WHERE " + TASK_ID_COLUMN + " = ?";

    public static final String DB_DEL_ONE_TASK = "DELETE FROM BC_WA_SCH_TASK WHERE " + TASK_ID_COLUMN + " = ?";

    /**
     * Reads the log rows of every task, newest first, by sorting on L_DATE descending.
     */
    public static final String DB_GET_LOG = "SELECT " + LOG_TASK_ID_COLUMN + ", " + LOG_TASK_OBJECT_COLUMN + ", " + LOG_DATE_COLUMN + ", " + LOG_LEVEL_COLUMN +
                                             ", " + LOG_DESC_COLUMN + ", " + LOG_TASK_NAME_COLUMN  + ", " + LOG_TASK_HOSTNAME_COLUMN  + " FROM BC_WA_SCH_LOG ORDER BY " + LOG_DATE_COLUMN + " DESC";

    /**
     * Uses the same columns and order as DB_GET_LOG, filtered by task id. The trailing space in "
     * = ? " is what separates the placeholder from ORDER BY.
     */
    public static final String DB_GET_TASK_LOG = "SELECT " + LOG_TASK_ID_COLUMN + ", " + LOG_TASK_OBJECT_COLUMN + ", " + LOG_DATE_COLUMN + ", " + LOG_LEVEL_COLUMN +
                                             ", " + LOG_DESC_COLUMN + ", " + LOG_TASK_NAME_COLUMN + ", " + LOG_TASK_HOSTNAME_COLUMN + " FROM BC_WA_SCH_LOG WHERE "
				+  LOG_TASK_ID_COLUMN + " = ? " + "ORDER BY " + LOG_DATE_COLUMN + " DESC";

    /**
     * Takes six parameters in the order date, level, description, task id, task name and hostname.
     * These match the fields a TaskLog carries.
     */
    public static final String DB_INS_LOG = "INSERT INTO BC_WA_SCH_LOG (" + LOG_DATE_COLUMN + ", " + LOG_LEVEL_COLUMN + ", " + LOG_DESC_COLUMN +
                                            ", " + LOG_TASK_ID_COLUMN + ", " + LOG_TASK_NAME_COLUMN + ", " + LOG_TASK_HOSTNAME_COLUMN +") VALUES (?, ?, ?, ?, ?, ?)";

	/**
	 * Rewrites the stored task name and hostname on every log row with the given task id. It binds
	 * the name, then the hostname, then the id.
	 */
	public static final String DB_UPD_TASK_LOG = "UPDATE BC_WA_SCH_LOG SET " + LOG_TASK_NAME_COLUMN + " = ?, " + LOG_TASK_HOSTNAME_COLUMN +
                                            " = ? WHERE " + LOG_TASK_ID_COLUMN + " = ?";

    /**
     * Lists the task definitions sorted by name.
     */
    public static final String DB_GET_TASK_DEFINITION = "SELECT " + TASK_DEF_NAME_COLUMN + ", " + TASK_DEF_CLASS_COLUMN + ", " + TASK_DEF_DESC_COLUMN +
                                             ", " + TASK_DEF_PARAMS_COLUMN + ", " + TASK_DEF_NB_TRIAL_COLUMN  + ", " + TASK_DEF_FREQUENCY_COLUMN + ", " +
                                             TASK_DEF_EXECUTION_DATE_COLUMN + " FROM BC_WA_SCH_TASK_DEF ORDER BY " + TASK_DEF_NAME_COLUMN;

    /**
     * Takes seven parameters, in the same column order that DB_GET_TASK_DEFINITION selects.
     */
    public static final String DB_INS_TASK_DEFINITION = "INSERT INTO BC_WA_SCH_TASK_DEF (" + TASK_DEF_NAME_COLUMN + ", " + TASK_DEF_CLASS_COLUMN + ", " + TASK_DEF_DESC_COLUMN +
                                             ", " + TASK_DEF_PARAMS_COLUMN + ", " + TASK_DEF_NB_TRIAL_COLUMN  + ", " + TASK_DEF_FREQUENCY_COLUMN + ", " +
                                             TASK_DEF_EXECUTION_DATE_COLUMN + ") VALUES (?, ?, ?, ?, ?, ?, ?)";

    /**
     * The definition name is the row key: it is not changed here and binds last, as the seventh
     * parameter.
     */
    public static final String DB_UPD_TASK_DEFINITION = "UPDATE BC_WA_SCH_TASK_DEF SET " + TASK_DEF_CLASS_COLUMN + " = ?, " + TASK_DEF_DESC_COLUMN +
                                             " = ?, " + TASK_DEF_PARAMS_COLUMN + " = ?, " + TASK_DEF_NB_TRIAL_COLUMN  + " = ?, " + TASK_DEF_FREQUENCY_COLUMN +
                                             " = ?, " + TASK_DEF_EXECUTION_DATE_COLUMN + " = ? WHERE " + TASK_DEF_NAME_COLUMN + " = ?";

    /**
     * Removes a definition by its name, which DB_UPD_TASK_DEFINITION also uses as the key.
     */
    public static final String DB_DEL_TASK_DEFINITION = "DELETE FROM BC_WA_SCH_TASK_DEF WHERE " + TASK_DEF_NAME_COLUMN + " = ?";

    /** Defined only for static use */
    private Constants() {}

}

// EOF
