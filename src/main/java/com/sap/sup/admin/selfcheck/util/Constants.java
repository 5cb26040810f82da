package com.sap.sup.admin.selfcheck.util;

/**
 * This interface embraces all constants used in the self check library.
 */
public interface Constants
{
    /**
     * The log category name.
     */
    String LOG_CATEGORY                        = "AdminConsole/SelfCheckLib";

    /**
     * The SQL template to store the latest self check customizing document into
     * the database.
     */
    String DB_INS_CUSTOMIZING_DOCUMENT         = "INSERT INTO BC_WA_SC_CUSTOMIZ VALUES (?, ?)";

    /**
     * The SQL template to retreive the latest self check customizing document
     * from the database.
     */
    String DB_GET_CUSTOMIZING_DOCUMENT         = "SELECT C_ID, C_XML_CUSTOMIZING FROM BC_WA_SC_CUSTOMIZ ORDER BY C_ID DESC";

    /**
     * The table field name of the self check customizing document xml code.
     */
    String XML_CUSTOMIZING_FIELD               = "C_XML_CUSTOMIZING";

    /**
     * The xml element.
     */
    String SOLUTION_ELEMENT                    = "Solution";

    /**
     * The xml element.
     */
    String LANDSCAPE_ELEMENT                   = "Landscape";

    /**
     * The xml element.
     */
    String PRODUCT_ELEMENT                     = "Product";

    /**
     * The xml element.
     */
    String MAIN_INSTANCE_ELEMENT               = "MainInstance";

    /**
     * The xml element.
     */
    String COMPONENT_ELEMENT                   = "Component";

    /**
     * The xml element.
     */
    String INSTANCE_ELEMENT                    = "Instance";

    /**
     * The xml element.
     */
    String CHECK_GROUP_ELEMENT                 = "CheckGroup";

    /**
     * The xml element.
     */
    String CHECK_ELEMENT                       = "Check";

    /**
     * The xml attribute.
     */
    String NAME_ATTRIBUTE                      = "Name";

    /**
     * The xml attribute.
     */
    String TYPE_ATTRIBUTE                      = "Type";

    /**
     * The xml attribute.
     */
    String ID_ATTRIBUTE                        = "ID";

    /**
     * The xml attribute.
     */
    String PRODUCT_SID_ATTRIBUTE               = "SID";

    /**
     * The xml attribute.
     */
    String PRODUCT_INSTALL_NUMBER_ATTRIBUTE    = "InstallNr";

    /**
     * The xml attribute.
     */
    String HOST_NAME_ATTRIBUTE                 = "Host";

    /**
     * The xml attribute.
     */
    String RATING_ATTRIBUTE                    = "Rating";

    /**
     * The xml attribute.
     */
    String COMMENT_ATTRIBUTE                   = "Comment";

    /**
     * The xml attribute.
     */
    String PATH_ATTRIBUTE                      = "Path";

    /**
     * The xml attribute.
     */
    String FILENAME_ATTRIBUTE                  = "Filename";

    /**
     * The xml attribute.
     */
    String FILE_TYPE_ATTRIBUTE                 = "FileType";

    /**
     * The xml attribute.
     */
    String MANIFEST_PROPERTY_NAME_ATTRIBUTE    = "ManifestPropertyName";

    /**
     * The xml attribute.
     */
    String MANIFEST_PROPERTY_VALUE_ATTRIBUTE   = "ManifestPropertyValue";

    /**
     * The rating attribute value for a green result.
     */
    String RATING_GREEN_VALUE                  = "green";

    /**
     * The rating attribute value for a red result.
     */
    String RATING_RED_VALUE                    = "red";

    /**
     * The CDATA attribute type.
     */
    String CDATA_TYPE_ATTRIBUTE                = "CDATA";

    /**
     * The location of the bootstrap.properties
     */
    String BOOTSTRAP_CONFIG_STORE_NAME         = "cluster/bootstrap/bootstrap.properties";

    /**
     * The Java property name for the J2EE Engine installation directory.
     */
    String J2EE_INSTALL_DIR_PROPERTY           = "install.dir";

    /**
     * The environment variable for the J2EE Engine installation directory.
     */
    String J2EE_ENVIRONMENT_VARIABLE           = "J2EE_PATH";
}
