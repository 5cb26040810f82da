/*
 * SQL statements and column names shared by the landscape helpers, which bind their parameters
 * positionally through DatabaseHandler. The delete statements remove a hierarchy one level at a
 * time: landscape, then component, instance, config and log stores, down to elements and
 * attributes, with children before parents. The _DATE variants are used by purge and bind an id
 * first and a cutoff second, passed as Date.getTime() milliseconds. The COLUMN_ names are read
 * back from the SELECT statements, so each must match a selected column.
 */
package com.sap.sup.admin.landscape.impl.util;

/**
 * This interface is used to store all constants.
 */
public interface Constants {
    String LOG_CATEGORY                         = "AdminConsole/AdminConsoleLib";

    /**
     * Binds five parameters in this order: S_NAME, L_NAME, PRODUCT_NAME, PRODUCT_SID,
     * PRODUCT_INST_NBR.
     */
    String QUERY_LANDSCAPE                      = // 
    "select LPM_ID,MAIN_INSTANCE_HOST,MAIN_INSTANCE_NAME,MAIN_INSTANCE_PATH,CSS_ID,LSS_ID from BC_WA_CCT_LNDSCP where S_NAME = ? and L_NAME= ? and PRODUCT_NAME = ? and PRODUCT_SID = ? and PRODUCT_INST_NBR = ? ";
    /**
     * Joins attributes to their elements on E_ID, binding the config store id and then the element
     * name; a row is returned only when both the attribute and the element status are 'N'.
     */
    String QUERY_PROPERTIES                     = // 
    "select A_CHAIN from BC_WA_CCT_ATTRIB,BC_WA_CCT_ELEMENT where BC_WA_CCT_ELEMENT.CS_ID = ? and E_NAME = ? and A_STATUS='N' and E_STATUS='N' and BC_WA_CCT_ELEMENT.E_ID = BC_WA_CCT_ATTRIB.E_ID";

    /**
     * Read from the QUERY_LANDSCAPE result.
     */
    String MAIN_INSTANCE_NAME_COLUMN            = "MAIN_INSTANCE_NAME";
    String MAIN_INSTANCE_HOST_COLUMN            = "MAIN_INSTANCE_HOST";

    /**
     * deleteSolution runs this only after every landscape of the solution is deleted on the same
     * connection.
     */
    String DB_DEL_SOLUTION                      = "DELETE FROM BC_WA_CCT_SOLUTION WHERE S_NAME = ?";

    // CCT
    // landscape
    String DB_GET_LANDSCAPE                     = "SELECT LPM_ID, CSS_ID, LSS_ID FROM BC_WA_CCT_LNDSCP WHERE L_NAME = ?";
    /**
     * Run after the landscape's components and stores are deleted and its SELECT statement is
     * closed.
     */
    String DB_DEL_LANDSCAPE                     = "DELETE FROM BC_WA_CCT_LNDSCP WHERE L_NAME = ?";

    // component
    String DB_GET_COMPONENT                     = "SELECT DISTINCT C_ID, CSS_ID, LSS_ID FROM BC_WA_CCT_COMP WHERE LPM_ID = ? ";
    String DB_DEL_COMPONENT                     = "DELETE FROM BC_WA_CCT_COMP WHERE LPM_ID = ?";
    /**
     * The comparison is <=, so a row dated exactly at the cutoff is deleted: with a cutoff of
     * 1000, C_DATE 1000 goes and C_DATE 1001 stays. Rows whose C_MOD is 'I' are kept whatever
     * their date.
     */
    String DB_DEL_COMPONENT_DATE                = "DELETE FROM BC_WA_CCT_COMP WHERE LPM_ID = ? AND C_DATE <= ? AND C_MOD <>'I'";

    // instance
    String DB_GET_INSTANCE                      = "SELECT CSS_ID, LSS_ID FROM BC_WA_CCT_INSTANCE WHERE C_ID = ?";
    String DB_DEL_INSTANCE                      = "DELETE FROM BC_WA_CCT_INSTANCE WHERE C_ID = ?";

    // config stores
    String DB_DEL_CONFIG_STORES                 = "DELETE FROM BC_WA_CCT_CONFSTRS WHERE CSS_ID = ?";

    // file import
    String DB_DEL_CCT_FILE_IMPORT               = "DELETE FROM BC_WA_CCT_FILE_IMP WHERE L_NAME = ?";

    // CCR
    // config store
    String DB_GET_CCR_CONFIG_STORE              = "SELECT CS_ID FROM BC_WA_CCT_CONFSTR WHERE CSS_ID = ?";
    /**
     * Run only after the element and attribute rows of every CS_ID under this CSS_ID are deleted.
     */
    String DB_DEL_CCR_CONFIG_STORE              = "DELETE FROM BC_WA_CCT_CONFSTR WHERE CSS_ID = ?";

    // log stores
    String DB_DEL_CCR_LOG_STORES                = "DELETE FROM BC_WA_CCT_LOGSTRS WHERE LSS_ID = ?";
    /**
     * deleteLogStores runs this statement before DB_DEL_CCR_LOG_STORES.
     */
    String DB_DEL_CCR_LOG_STORE                 = "DELETE FROM BC_WA_CCT_LOGSTR WHERE LSS_ID = ?";

    // element
    String DB_DEL_CCR_ELEMENT                   = "DELETE FROM BC_WA_CCT_ELEMENT WHERE CS_ID = ?";
    /**
     * Same cutoff and 'I' rule as DB_DEL_COMPONENT_DATE, keyed by CS_ID.
     */
    String DB_DEL_CCR_ELEMENT_DATE              = "DELETE FROM BC_WA_CCT_ELEMENT WHERE CS_ID = ? AND E_DATE <= ? AND E_MOD <>'I'";

    // attribute
    String DB_DEL_CCR_ATTRIBUTE                 = "DELETE FROM BC_WA_CCT_ATTRIB WHERE CS_ID = ?";
    String DB_DEL_CCR_ATTRIBUTE_DATE            = "DELETE FROM BC_WA_CCT_ATTRIB WHERE CS_ID = ? AND A_DATE <= ? AND A_MOD <>'I'";

    // FVR
    // file import
    String DB_DEL_FVT_FILE_IMPORT               = "DELETE FROM BC_WA_FVT_FILE_IMP WHERE L_NAME = ?";

    // config store
    String DB_GET_FVR_CONFIG_STORE              = "SELECT CS_ID FROM BC_WA_FVT_CONFSTR WHERE CSS_ID = ?";
    String DB_DEL_FVR_CONFIG_STORE              = "DELETE FROM BC_WA_FVT_CONFSTR WHERE CSS_ID = ?";

    // element
    String DB_DEL_FVR_ELEMENT                   = "DELETE FROM BC_WA_FVT_ELEMENT WHERE CS_ID = ?";
    String DB_DEL_FVR_ELEMENT_DATE              = "DELETE FROM BC_WA_FVT_ELEMENT WHERE CS_ID = ? AND E_DATE <= ? AND E_MOD <>'I'";

    // attribute
    String DB_DEL_FVR_ATTRIBUTE                 = "DELETE FROM BC_WA_FVT_ATTRIB WHERE CS_ID = ?";
    String DB_DEL_FVR_ATTRIBUTE_DATE            = "DELETE FROM BC_WA_FVT_ATTRIB WHERE CS_ID = ? AND A_DATE <= ? AND A_MOD <>'I'";

    // SCR
    // file import
    String DB_DEL_SCR_FILE_IMPORT               = "DELETE FROM BC_WA_SCR_FILE_IMP WHERE L_NAME = ?";

    // software change
    String DB_GET_SCR_SOFTWARE_CHANGE           = "SELECT SCID FROM BC_WA_SCR_SWCHANGE WHERE CSS_ID = ?";
    String DB_DEL_SCR_SOFTWARE_CHANGE           = "DELETE FROM BC_WA_SCR_SWCHANGE WHERE CSS_ID = ?";
    /**
     * Unlike the other _DATE statements, these have no modification filter, so every row at or
     * before the cutoff is deleted.
     */
    String DB_DEL_SCR_SOFTWARE_CHANGE_DATE      = "DELETE FROM BC_WA_SCR_SWCHANGE WHERE CSS_ID = ? AND DATETIME <= ?";

    // lines
    String DB_DEL_SCR_LINE                      = "DELETE FROM BC_WA_SCR_LINE WHERE SCID = ?";
    String DB_DEL_SCR_LINE_DATE                 = "DELETE FROM BC_WA_SCR_LINE WHERE SCID = ? AND DATETIME <= ?";

    // column's name
    String COLUMN_LANDSCAPE_ID                  = "LPM_ID";
    String COLUMN_SCR_LANDSCAPE_ID              = "LID";
    /**
     * Used with ResultSet.getLong, where a NULL reads as 0; the helpers skip an id of 0.
     */
    String COLUMN_CONFIG_STORES_ID              = "CSS_ID";
    String COLUMN_CONFIG_STORE_ID               = "CS_ID";
    String COLUMN_LOG_STORES_ID                 = "LSS_ID";
    String COLUMN_COMPONENT_ID                  = "C_ID";
    String COLUMN_SOFTWARE_CHANGE_ID            = "SCID";

}
