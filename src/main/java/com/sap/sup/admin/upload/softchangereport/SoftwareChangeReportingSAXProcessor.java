package com.sap.sup.admin.upload.softchangereport;

import com.sap.sup.admin.upload.AbstractReportingSAXProcessor;
import com.sap.sup.admin.util.database.DatabaseHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Stores a software component report (scl.xml of the component analyzer) in the BC_WA_SCR_
 * tables, under the config stores of the landscape row of the host it names:
 * 
 * <pre>
 * &lt;softwarecomponents host="..." path="..." date="millis"&gt;
 *   &lt;component name="..." vendor="..." version="..."/&gt;
 * &lt;/softwarecomponents&gt;
 * </pre>
 * 
 * The report is compared with the versions known from the stored software changes; when
 * anything differs, one software change row is added with a line per added (no old version),
 * changed or removed (no new version) software component.
 */
public class SoftwareChangeReportingSAXProcessor extends AbstractReportingSAXProcessor {

    /**
     * Rows come oldest change first, so the replay below ends with the newest version of each
     * component.
     */
    private static final String QUERY_LINES = "SELECT L.SC_NAME, L.NEW_VERSION FROM BC_WA_SCR_LINE L, "
        + "BC_WA_SCR_SWCHANGE S WHERE L.SCID = S.SCID AND S.CSS_ID = ? ORDER BY S.DATETIME, S.SCID";

    private static final String INSERT_CHANGE = "INSERT INTO BC_WA_SCR_SWCHANGE (SCID, CSS_ID, DATETIME) VALUES (?, ?, ?)";

    private static final String INSERT_LINE = "INSERT INTO BC_WA_SCR_LINE (SCID, DATETIME, SC_NAME, SC_VENDOR, "
        + "OLD_VERSION, NEW_VERSION) VALUES (?, ?, ?, ?, ?, ?)";

    /** Reported components: name -> String[] { vendor, version } */
    private final Map m_reported = new TreeMap();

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
    public SoftwareChangeReportingSAXProcessor(Connection connection, String filename, boolean commit) {
        super(connection, filename, commit);
    }

    /**
     * {@inheritDoc}
     */
    protected String getRootElementName() {
        return "softwarecomponents";
    }

    /**
     * {@inheritDoc}
     */
    protected String getFileImportTable() {
        return "BC_WA_SCR_FILE_IMP";
    }

    /**
     * {@inheritDoc}
     */
    protected void startReportElement(String name, Attributes attributes) {
        if (name.equals("component")) {
            final String version = attributes.getValue("version");
            // A missing version is compared and stored as an empty string, and a repeated name
            // keeps the last element. The TreeMap puts the lines in name order, and an element
            // without a name throws NullPointerException here.
            m_reported.put(attributes.getValue("name"), new String[] { attributes.getValue("vendor"),
                version == null ? "" : version });
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void endReportElement(String name) {
        // the components are compared at the end of the document
    }

    /**
     * {@inheritDoc}
     */
    public void endDocument() throws SAXException {
        if (m_landscapeId == 0) {
            return;
        }
        try {
            // The same key selects the stored changes and tags the new one.
            final Long configStoresId = new Long(getLandscapeConfigStoresId());
            // the versions known so far: the newest line of each component
            final Map known = new HashMap();
            final ResultSet rs = DatabaseHandler.query(m_connection, QUERY_LINES, new Object[] { configStoresId });
            while (rs.next()) {
                // A line with no new version marks a removal, so the component is forgotten rather
                // than kept with a null version.
                if (rs.getString(2) == null) {
                    known.remove(rs.getString(1));
                } else {
                    known.put(rs.getString(1), rs.getString(2));
                }
            }

            final List lines = new ArrayList();
            for (Iterator it = m_reported.entrySet().iterator(); it.hasNext();) {
                final Map.Entry entry = (Map.Entry) it.next();
                final String[] component = (String[]) entry.getValue();
                // Removing the match leaves in known only the components the report no longer
                // names.
                final String old = (String) known.remove(entry.getKey());
                // No old version means the component is new; otherwise a line is written only when
                // the version text differs.
                if (old == null || !old.equals(component[1])) {
                    lines.add(new Object[] { entry.getKey(), component[0], old, component[1] });
                }
            }
            // What is left was known but not reported, so each gets a removal line with no vendor
            // and no new version.
            for (Iterator it = known.entrySet().iterator(); it.hasNext();) {
                final Map.Entry entry = (Map.Entry) it.next();
                lines.add(new Object[] { entry.getKey(), null, entry.getValue(), null });
            }

            // When nothing differs no change row is written, so an unchanged report adds nothing.
            if (!lines.isEmpty()) {
                // All lines share one change key and the report date, so they read back as a
                // single change.
                final Long id = new Long(nextId("BC_WA_SCR_SWCHANGE", "SCID"));
                final Long date = new Long(m_date);
                DatabaseHandler.execute(m_connection, INSERT_CHANGE, new Object[] { id, configStoresId, date });
                for (Iterator it = lines.iterator(); it.hasNext();) {
                    final Object[] line = (Object[]) it.next();
                    DatabaseHandler.execute(m_connection, INSERT_LINE, new Object[] { id, date, line[0], line[1],
                        line[2], line[3] });
                }
            }
        } catch (SQLException e) {
            throw new SAXException(e);
        }
    }
}
