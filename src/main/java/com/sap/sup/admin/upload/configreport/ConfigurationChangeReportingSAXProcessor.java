package com.sap.sup.admin.upload.configreport;

import com.sap.sup.admin.landscape.api.IConfigStore;
import com.sap.sup.admin.upload.AbstractReportingSAXProcessor;
import com.sap.sup.admin.upload.ConfigStoreWriter;
import com.sap.sup.admin.upload.ConfigStoreWriter.ReportElement;
import com.sap.sup.admin.util.database.DatabaseHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Stores a configuration report (fc.xml of the component analyzer) in the BC_WA_CCT_ tables,
 * under the landscape row of the host it names:
 * 
 * <pre>
 * &lt;configuration host="..." path="..." date="millis"&gt;
 *   &lt;component name="..." version="..." path="..."&gt;
 *     &lt;configstore name="a.properties" type="properties" alias="..."&gt;&lt;property name="k" value="v"/&gt;&lt;/configstore&gt;
 *     &lt;configstore name="b.xml" type="xml"&gt;the file's root element&lt;/configstore&gt;
 *     &lt;instance id="..." type="..." path="..."&gt;configstores&lt;/instance&gt;
 *   &lt;/component&gt;
 * &lt;/configuration&gt;
 * </pre>
 * 
 * A component missing from a later report gets the status 'D', a changed version is updated; a
 * changed config store keeps its old elements with the status 'D'.
 */
public class ConfigurationChangeReportingSAXProcessor extends AbstractReportingSAXProcessor {

    /**
     * Only current components are looked up, so a component reported again after being dropped
     * gets a new row.
     */
    private static final String QUERY_COMPONENT =
        "SELECT C_ID, C_VERSION, CSS_ID FROM BC_WA_CCT_COMP WHERE LPM_ID = ? AND C_NAME = ? AND C_STATUS = 'N'";

    private static final String INSERT_COMPONENT = "INSERT INTO BC_WA_CCT_COMP (C_ID, LPM_ID, C_NAME, C_VERSION, "
        + "C_STATUS, C_DATE, C_MOD, CSS_ID, LSS_ID) VALUES (?, ?, ?, ?, 'N', ?, ?, ?, 0)";

    private static final String UPDATE_COMPONENT_VERSION =
        "UPDATE BC_WA_CCT_COMP SET C_VERSION = ?, C_DATE = ?, C_MOD = 'U' WHERE C_ID = ?";

    private static final String QUERY_CURRENT_COMPONENTS =
        "SELECT C_ID FROM BC_WA_CCT_COMP WHERE LPM_ID = ? AND C_STATUS = 'N'";

    /**
     * A dropped component keeps its row, with status 'D'.
     */
    private static final String DROP_COMPONENT = "UPDATE BC_WA_CCT_COMP SET C_STATUS = 'D', C_DATE = ?, C_MOD = 'U' "
        + "WHERE C_ID = ?";

    private static final String QUERY_INSTANCE = "SELECT I_ID, CSS_ID FROM BC_WA_CCT_INSTANCE WHERE C_ID = ? AND I_ID2 = ?";

    private static final String INSERT_INSTANCE =
        "INSERT INTO BC_WA_CCT_INSTANCE (I_ID, C_ID, I_ID2, I_TYPE, CSS_ID, LSS_ID) VALUES (?, ?, ?, ?, ?, 0)";

    private static final String QUERY_CONFIG_STORE = "SELECT CS_ID FROM BC_WA_CCT_CONFSTR WHERE CSS_ID = ? AND CS_NAME = ?";

    private static final String INSERT_CONFIG_STORE = "INSERT INTO BC_WA_CCT_CONFSTR (CS_ID, CSS_ID, CS_NAME, CS_TYPE, "
        + "CS_DATE, CS_ALIAS) VALUES (?, ?, ?, ?, ?, ?)";

    private static final String UPDATE_CONFIG_STORE_DATE = "UPDATE BC_WA_CCT_CONFSTR SET CS_DATE = ? WHERE CS_ID = ?";

    /** Key of the component being read */
    private long m_componentId;

    /** Config stores id of the component or instance being read */
    private long m_configStoresId;

    /** Config stores id of the component being read */
    private long m_componentConfigStoresId;

    /** Key of the config store being read, 0 if none or skipped */
    private long m_configStoreId;

    /** Type of the config store being read */
    private String m_configStoreType;

    /** Elements of the config store being read */
    private List m_elements;

    /** Indexes of the open XML elements of the config store being read */
    private final Stack m_open = new Stack();

    /** Text of the innermost open XML element */
    private StringBuffer m_text;

    /** Components of the report */
    private final Set m_reportedComponents = new HashSet();

    /**
     * Constructs a processor.
     * 
     * @param connection
     *            the connection to store the report with, or null to take one
     * @param filename
     *            the name of the report
     * @param commit
     *            whether the processor commits its work
     */
    public ConfigurationChangeReportingSAXProcessor(Connection connection, String filename, boolean commit) {
        super(connection, filename, commit);
    }

    /**
     * {@inheritDoc}
     */
    protected String getRootElementName() {
        return "configuration";
    }

    /**
     * {@inheritDoc}
     */
    protected String getFileImportTable() {
        return "BC_WA_CCT_FILE_IMP";
    }

    /**
     * {@inheritDoc}
     */
    protected void startReportElement(String name, Attributes attributes) throws SQLException {
        // While a config store is open, every element goes to it, so component, instance and
        // configstore inside a store are not recognized. An xml store keeps every element with its
        // nesting. Other stores keep only property elements, as top elements: <property name="k"
        // value="v"/> becomes name k with chain "value = v;".
        if (m_elements != null) {
            if (m_configStoreType.equals(IConfigStore.CS_TYPE_XML)) {
                // The top of m_open is the innermost open element; an empty stack means this is
                // the file's root element.
                final int parent = m_open.isEmpty() ? -1 : ((Integer) m_open.peek()).intValue();
                m_elements.add(new ReportElement(parent, name, null, chain(attributes)));
                m_open.push(new Integer(m_elements.size() - 1));
                // Every start and end begins a new buffer, so a parent's value is only the text
                // after its last child.
                m_text = new StringBuffer();
            } else if (name.equals("property")) {
                m_elements.add(new ReportElement(-1, attributes.getValue("name"), null, "value = "
                    + attributes.getValue("value") + ";"));
            }
        } else if (name.equals("component")) {
            startComponent(attributes);
        } else if (name.equals("instance")) {
            startInstance(attributes);
        } else if (name.equals("configstore")) {
            startConfigStore(attributes);
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void endReportElement(String name) throws SQLException {
        // In an xml store m_open is non-empty until the file's root element closes, so the
        // configstore end itself lands in the branch below. In other stores m_open stays empty,
        // and a property end matches nothing.
        if (m_elements != null && !m_open.isEmpty()) {
            final String text = m_text.toString().trim();
            ((ReportElement) m_elements.get(((Integer) m_open.pop()).intValue())).setValue(text.length() == 0 ? null
                : text);
            m_text = new StringBuffer();
        } else if (name.equals("configstore")) {
            // m_elements is null for a store skipped for its type. An open store with no elements
            // is still written, which retires all its current elements.
            if (m_elements != null
                && new ConfigStoreWriter(m_connection, "BC_WA_CCT_").write(m_configStoreId, m_elements, m_date, m_mod)) {
                // CS_DATE changes only when the content changed.
                DatabaseHandler.execute(m_connection, UPDATE_CONFIG_STORE_DATE, new Object[] { new Long(m_date),
                    new Long(m_configStoreId) });
            }
            m_elements = null;
        } else if (name.equals("instance")) {
            // Stores after the instance belong to the component again.
            m_configStoresId = m_componentConfigStoresId;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void characters(char[] ch, int start, int length) {
        // In property stores m_open is empty, so no text is collected.
        if (m_text != null && !m_open.isEmpty()) {
            m_text.append(ch, start, length);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void endDocument() throws org.xml.sax.SAXException {
        // Without a landscape nothing was stored, so no component is dropped.
        if (m_landscapeId == 0) {
            return;
        }
        try {
            // components the report no longer names
            final ResultSet rs = DatabaseHandler.query(m_connection, QUERY_CURRENT_COMPONENTS, new Object[] { new Long(
                m_landscapeId) });
            // A report that names no component drops all current components of the landscape.
            while (rs.next()) {
                final Long id = (Long) rs.getObject(1);
                if (!m_reportedComponents.contains(id)) {
                    DatabaseHandler.execute(m_connection, DROP_COMPONENT, new Object[] { new Long(m_date), id });
                }
            }
        } catch (SQLException e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    private void startComponent(Attributes attributes) throws SQLException {
        final String name = attributes.getValue("name");
        final String version = attributes.getValue("version");
        final ResultSet rs = DatabaseHandler.query(m_connection, QUERY_COMPONENT, new Object[] { new Long(m_landscapeId),
            name });
        if (rs.next()) {
            m_componentId = rs.getLong(1);
            m_componentConfigStoresId = rs.getLong(3);
            // A missing version leaves the stored version as it is.
            if (version != null && !version.equals(rs.getString(2))) {
                DatabaseHandler.execute(m_connection, UPDATE_COMPONENT_VERSION, new Object[] { version,
                    new Long(m_date), new Long(m_componentId) });
            }
        } else {
            // A new component gets its own config stores row, with the component's path.
            m_componentId = nextId("BC_WA_CCT_COMP", "C_ID");
            m_componentConfigStoresId = insertConfigStores(attributes.getValue("path"));
            DatabaseHandler.execute(m_connection, INSERT_COMPONENT, new Object[] { new Long(m_componentId),
                new Long(m_landscapeId), name, version, new Long(m_date), m_mod, new Long(m_componentConfigStoresId) });
        }
        // Recorded so that endDocument keeps this component.
        m_reportedComponents.add(new Long(m_componentId));
        // Stores directly under the component go to its config stores.
        m_configStoresId = m_componentConfigStoresId;
    }

    private void startInstance(Attributes attributes) throws SQLException {
        final String id = attributes.getValue("id");
        final ResultSet rs = DatabaseHandler.query(m_connection, QUERY_INSTANCE, new Object[] { new Long(m_componentId),
            id });
        if (rs.next()) {
            m_configStoresId = rs.getLong(2);
        } else {
            // A new instance gets its own config stores row, with the instance's path.
            m_configStoresId = insertConfigStores(attributes.getValue("path"));
            DatabaseHandler.execute(m_connection, INSERT_INSTANCE, new Object[] {
                new Long(nextId("BC_WA_CCT_INSTANCE", "I_ID")), new Long(m_componentId), id,
                attributes.getValue("type"), new Long(m_configStoresId) });
        }
    }

    private void startConfigStore(Attributes attributes) throws SQLException {
        final String name = attributes.getValue("name");
        final String type = attributes.getValue("type");
        // A missing or unknown type gives a warning and leaves m_elements null, so the store's
        // content is skipped up to its end.
        if (!IConfigStore.CS_TYPE_XML.equals(type) && !IConfigStore.CS_TYPE_PROPERTIES.equals(type)
            && !IConfigStore.CS_TYPE_TXT.equals(type)) {
            warning("The config store " + name + " of the report " + m_filename + " has the unknown type " + type
                + "; it is not stored.");
            return;
        }
        final ResultSet rs = DatabaseHandler.query(m_connection, QUERY_CONFIG_STORE, new Object[] {
            new Long(m_configStoresId), name });
        if (rs.next()) {
            // An existing store is found by name within the current config stores; its type and
            // alias are not updated.
            m_configStoreId = rs.getLong(1);
        } else {
            m_configStoreId = nextId("BC_WA_CCT_CONFSTR", "CS_ID");
            DatabaseHandler.execute(m_connection, INSERT_CONFIG_STORE, new Object[] { new Long(m_configStoreId),
                new Long(m_configStoresId), name, type, new Long(m_date), attributes.getValue("alias") });
        }
        m_configStoreType = type;
        m_elements = new ArrayList();
        // Clears indexes left from an earlier store.
        m_open.clear();
    }

    /* The attributes as the chain name="value" ... that the landscape API reads, null if none */
    private static String chain(Attributes attributes) {
        // Null rather than an empty chain, so no attribute row is written.
        if (attributes.getLength() == 0) {
            return null;
        }
        final StringBuffer chain = new StringBuffer();
        for (int i = 0; i < attributes.getLength(); i++) {
            if (i > 0) {
                chain.append(' ');
            }
            // Attributes id=7 and type=web give the chain id="7" type="web".
            chain.append(attributes.getQName(i)).append("=\"").append(attributes.getValue(i)).append('"');
        }
        return chain.toString();
    }
}
