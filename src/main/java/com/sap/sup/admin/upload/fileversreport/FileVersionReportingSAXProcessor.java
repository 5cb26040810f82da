package com.sap.sup.admin.upload.fileversreport;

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

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Stores a file version report (fv.xml of the component analyzer) in the BC_WA_FVT_ tables,
 * under the config stores of the landscape row of the host it names:
 * 
 * <pre>
 * &lt;fileversions host="..." path="..." date="millis"&gt;
 *   &lt;folder name="..."&gt;&lt;file name="..." size="bytes" date="millis" version="..."/&gt;&lt;/folder&gt;
 * &lt;/fileversions&gt;
 * </pre>
 * 
 * Each folder is a config store, each file an element (its version as value, size and date as
 * attribute chain); a changed or vanished file keeps its old row with the status 'D'.
 */
public class FileVersionReportingSAXProcessor extends AbstractReportingSAXProcessor {

    /**
     * The folder is matched by name in Java after this query, not in SQL, so every folder row of
     * the config store set is read for each folder element.
     */
    private static final String QUERY_FOLDERS = "SELECT CS_ID, CS_NAME FROM BC_WA_FVT_CONFSTR WHERE CSS_ID = ?";

    private static final String INSERT_FOLDER =
        "INSERT INTO BC_WA_FVT_CONFSTR (CS_ID, CSS_ID, CS_NAME, CS_DATE) VALUES (?, ?, ?, ?)";

    private static final String UPDATE_FOLDER_DATE = "UPDATE BC_WA_FVT_CONFSTR SET CS_DATE = ? WHERE CS_ID = ?";

    /** Key of the folder being read */
    private long m_folderId;

    /** Files of the folder being read */
    private List m_files;

    /** Folders of the report */
    private final Set m_reportedFolders = new HashSet();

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
    public FileVersionReportingSAXProcessor(Connection connection, String filename, boolean commit) {
        super(connection, filename, commit);
    }

    /**
     * {@inheritDoc}
     */
    protected String getRootElementName() {
        return "fileversions";
    }

    /**
     * {@inheritDoc}
     */
    protected String getFileImportTable() {
        return "BC_WA_FVT_FILE_IMP";
    }

    /**
     * {@inheritDoc}
     */
    protected void startReportElement(String name, Attributes attributes) throws SQLException {
        if (name.equals("folder")) {
            final String folder = attributes.getValue("name");
            final long configStoresId = getLandscapeConfigStoresId();
            // Reset first, so a folder that is not found never inherits the key of the previous
            // folder; 0 stands for no match.
            m_folderId = 0;
            final ResultSet rs = DatabaseHandler.query(m_connection, QUERY_FOLDERS, new Object[] { new Long(
                configStoresId) });
            // When several rows carry the same name, the last one read wins.
            while (rs.next()) {
                if (rs.getString(2).equals(folder)) {
                    m_folderId = rs.getLong(1);
                }
            }
            if (m_folderId == 0) {
                // A new folder row gets the report date as its first CS_DATE.
                m_folderId = nextId("BC_WA_FVT_CONFSTR", "CS_ID");
                DatabaseHandler.execute(m_connection, INSERT_FOLDER, new Object[] { new Long(m_folderId),
                    new Long(configStoresId), folder, new Long(m_date) });
            }
            // Recorded for endDocument, which treats every stored folder missing from this set as
            // vanished.
            m_reportedFolders.add(new Long(m_folderId));
            // A fresh list per folder; file elements outside a folder find the list null and are
            // skipped.
            m_files = new ArrayList();
        } else if (name.equals("file") && m_files != null) {
            // A missing attribute is concatenated as the text null, so a file without a size
            // attribute gets size="null" in its chain.
            m_files.add(new ReportElement(-1, attributes.getValue("name"), attributes.getValue("version"), "size=\""
                + attributes.getValue("size") + "\" date=\"" + attributes.getValue("date") + "\""));
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void endReportElement(String name) throws SQLException {
        if (name.equals("folder")) {
            // Files are written only when the folder closes, so all files of a folder reach the
            // writer in one call.
            write(m_folderId, m_files);
            // Cleared so file elements after this folder and before the next one are ignored.
            m_files = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void endDocument() throws SAXException {
        // Without a landscape row nothing was stored, so there are no folders to compare.
        if (m_landscapeId == 0) {
            return;
        }
        try {
            // folders the report no longer names
            final ResultSet rs = DatabaseHandler.query(m_connection, QUERY_FOLDERS, new Object[] { new Long(
                getLandscapeConfigStoresId()) });
            while (rs.next()) {
                // The cast needs the driver to return CS_ID as a Long; the set lookup then relies
                // on Long equality with the keys added in startReportElement.
                final Long id = (Long) rs.getObject(1);
                if (!m_reportedFolders.contains(id)) {
                    // An empty list hands the writer a folder with no files, so every file still
                    // stored for it counts as vanished.
                    write(id.longValue(), new ArrayList());
                }
            }
        } catch (SQLException e) {
            throw new SAXException(e);
        }
    }

    private void write(long folderId, List files) throws SQLException {
        // The folder date moves to the report date only when the writer returns true.
        if (new ConfigStoreWriter(m_connection, "BC_WA_FVT_").write(folderId, files, m_date, m_mod)) {
            DatabaseHandler.execute(m_connection, UPDATE_FOLDER_DATE, new Object[] { new Long(m_date),
                new Long(folderId) });
        }
    }
}
