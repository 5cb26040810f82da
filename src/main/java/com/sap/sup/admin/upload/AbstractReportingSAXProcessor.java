package com.sap.sup.admin.upload;

import com.sap.sup.admin.landscape.exception.SAPException;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the reporting SAX processors: reads a component analyzer report, finds the landscape
 * row whose main instance host the report's root element names and lets the subclass store the
 * report under it, in one transaction, with a file import row for the landscape. Whatever the
 * report names that is not there becomes a warning (see {@link #getLogIterator()}); a document
 * that cannot be parsed or stored is a {@link SAPException}.
 */
public abstract class AbstractReportingSAXProcessor extends DefaultHandler {

    /** Application id of the exceptions */
    public static final String APPLICATION_ID = "AdminConsole/Upload";

    /** Logging category */
    protected static final String LOG_CATEGORY = "AdminConsole/Upload";

    /** Status of the current rows */
    protected static final String STATUS_CURRENT = "N";

    /** Status of rows that a later report changed or dropped */
    protected static final String STATUS_DELETED = "D";

    /** Modification flag of rows of the first report of a landscape (never purged) */
    protected static final String MOD_INITIAL = "I";

    /** Modification flag of rows of a later report */
    protected static final String MOD_UPDATE = "U";

    /**
     * The host is matched without regard to case because readRoot uppercases the reported host.
     * Only the first row is read, so with several rows for one host the lowest LPM_ID wins.
     */
    private static final String QUERY_LANDSCAPE =
        "SELECT LPM_ID, L_NAME, CSS_ID FROM BC_WA_CCT_LNDSCP WHERE UPPER(MAIN_INSTANCE_HOST) = ? ORDER BY LPM_ID";

    private static final String UPDATE_LANDSCAPE_CONFIG_STORES = "UPDATE BC_WA_CCT_LNDSCP SET CSS_ID = ? WHERE LPM_ID = ?";

    private static final String INSERT_CONFIG_STORES = "INSERT INTO BC_WA_CCT_CONFSTRS (CSS_ID, CSS_PATH) VALUES (?, ?)";

    /** The connection given to the constructor, or null to take one of the database handler */
    private final Connection m_givenConnection;

    /** Whether the processor commits its work */
    private final boolean m_commit;

    /** Name of the processed report, for the messages */
    protected final String m_filename;

    /** The warnings */
    private final List m_log = new ArrayList();

    /** The one iterator over the warnings that getLogIterator returns */
    private Iterator m_logIterator;

    /** The connection of the running processing */
    protected Connection m_connection;

    /** Date of the report (milliseconds), from its date attribute */
    protected long m_date;

    /** Host the report names */
    protected String m_host;

    /** Installation path the report names */
    protected String m_path;

    /** Key of the landscape row found for the host, 0 if none */
    protected long m_landscapeId;

    /** Name of the landscape found for the host */
    protected String m_landscapeName;

    /** Config stores id of the landscape row found for the host */
    protected long m_landscapeConfigStoresId;

    /** Modification flag of the rows written for this report */
    protected String m_mod;

    /** Whether the root element has been read */
    private boolean m_rootRead;

    /**
     * Constructs a processor.
     * 
     * @param connection
     *            the connection to store the report with, or null to take one of the database
     *            handler (then closed at the end)
     * @param filename
     *            the name of the report
     * @param commit
     *            whether the processor commits its work (else the caller does)
     */
    protected AbstractReportingSAXProcessor(Connection connection, String filename, boolean commit) {
        m_givenConnection = connection;
        m_filename = filename;
        m_commit = commit;
    }

    /**
     * Returns the name of the root element of the report.
     * 
     * @return the name of the root element
     */
    protected abstract String getRootElementName();

    /**
     * Returns the file import table of the report.
     * 
     * @return the table holding one row per stored report
     */
    protected abstract String getFileImportTable();

    /**
     * Reads an element below the root of a report whose host has a landscape.
     * 
     * @param name
     *            the element name
     * @param attributes
     *            its attributes
     * @throws SQLException
     *             if storing fails
     */
    protected abstract void startReportElement(String name, Attributes attributes) throws SQLException;

    /**
     * Ends an element below the root of a report whose host has a landscape.
     * 
     * @param name
     *            the element name
     * @throws SQLException
     *             if storing fails
     */
    protected abstract void endReportElement(String name) throws SQLException;

    /**
     * Reads, checks and stores the report. One report is stored at a time, since the keys are
     * taken as the highest stored plus one.
     * 
     * @param source
     *            the report
     * @throws SAPException
     *             if the report cannot be read, parsed or stored
     */
    public void processXMLDocument(InputSource source) throws SAPException {
        // The report is read before the lock is taken, so a slow stream keeps no other report
        // waiting. Only parsing and storing are serialized, on the class, so the lock spans all
        // subclasses: keys are the highest stored plus one, and two reports stored at once could
        // take the same key.
        final String content = read(source);
        synchronized (AbstractReportingSAXProcessor.class) {
            store(content);
        }
    }

    /**
     * Parses and stores the report's content in one transaction.
     */
    private void store(String content) throws SAPException {
        Connection connection = m_givenConnection;
        try {
            if (connection == null) {
                connection = DatabaseHandler.getConnection();
            }
            try {
                // With auto-commit off, the report's rows and its file import row are kept or
                // rolled back together.
                connection.setAutoCommit(false);
                // Must be set before parsing, since the callbacks store through it.
                m_connection = connection;
                final SAXParserFactory factory = SAXParserFactory.newInstance();
                // The buffered string is parsed, so the CRC below covers exactly the parsed text.
                factory.newSAXParser().parse(new InputSource(new StringReader(content)), this);
                if (!m_rootRead) {
                    throw new SAXException("The report " + m_filename + " is empty");
                }
                // Only a report whose host has a landscape gets a file import row. readRoot counts
                // these rows to choose MOD_INITIAL or MOD_UPDATE for the landscape's next report.
                if (m_landscapeId != 0) {
                    final CRC32 crc = new CRC32();
                    // CRC-32 of the UTF-8 bytes, stored as lower-case hex without leading zeros;
                    // 0x0A1B2C3D becomes "a1b2c3d".
                    crc.update(content.getBytes("UTF-8"));
                    DatabaseHandler.execute(connection, "INSERT INTO " + getFileImportTable()
                        + " (L_NAME, FI_CREATION_DATE, FI_CRC) VALUES (?, ?, ?)", new Object[] { m_landscapeName,
                        new Long(m_date), Long.toHexString(crc.getValue()) });
                }
                // Without the commit, the caller must commit or roll back, and the connection is
                // left with auto-commit off.
                if (m_commit) {
                    connection.commit();
                }
            } catch (SAXException e) {
                connection.rollback();
                // startElement and endElement wrap an SQLException in a SAXException; it is
                // unwrapped so the message names the database failure.
                final Exception cause = e.getException() != null ? e.getException() : e;
                throw new SAPException(APPLICATION_ID, "The report " + m_filename + " cannot be stored: "
                    + cause.getMessage(), cause);
            } catch (ParserConfigurationException e) {
                throw new SAPException(APPLICATION_ID, "No XML parser", e);
            } catch (IOException e) {
                connection.rollback();
                throw new SAPException(APPLICATION_ID, "The report " + m_filename + " cannot be read", e);
            } catch (SQLException e) {
                connection.rollback();
                // A rollback that fails in any of these handlers also reaches the outer catch and
                // is wrapped there.
                throw e;
            } finally {
                // A given connection belongs to the caller and stays open.
                if (m_givenConnection == null) {
                    DatabaseHandler.closeConnection(connection);
                }
            }
        } catch (SQLException e) {
            throw new SAPException(APPLICATION_ID, "The report " + m_filename + " cannot be stored", e);
        }
    }

    /**
     * Returns the warnings of the processing, as Strings. Each call returns the same iterator, so
     * calls continue where the previous one stopped.
     * 
     * @return the iterator over the warnings
     */
    public Iterator getLogIterator() {
        // The iterator is made on the first call. A warning added after that makes its next use
        // throw ConcurrentModificationException, so call this only after processing.
        if (m_logIterator == null) {
            m_logIterator = m_log.iterator();
        }
        return m_logIterator;
    }

    /**
     * Adds a warning.
     * 
     * @param message
     *            the warning
     */
    protected void warning(String message) {
        Log.warning(this, LOG_CATEGORY, message);
        m_log.add(message);
    }

    /**
     * {@inheritDoc}
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try {
            // The first element is always the root. Later elements reach the subclass only when a
            // landscape was found, so the report of an unknown host is parsed but nothing of it is
            // stored.
            if (!m_rootRead) {
                m_rootRead = true;
                readRoot(qName, attributes);
            } else if (m_landscapeId != 0) {
                startReportElement(qName, attributes);
            }
        } catch (SQLException e) {
            // A SAX callback cannot throw SQLException; store unwraps it again.
            throw new SAXException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            if (m_landscapeId != 0 && !qName.equals(getRootElementName())) {
                endReportElement(qName);
            }
        } catch (SQLException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Returns the next free key of a table column.
     * 
     * @param table
     *            the table
     * @param column
     *            the key column
     * @return one more than the greatest key
     * @throws SQLException
     *             if the query fails
     */
    protected long nextId(String table, String column) throws SQLException {
        // Valid only during store, which sets m_connection.
        return ConfigStoreWriter.nextId(m_connection, table, column);
    }

    /**
     * Inserts a config stores row.
     * 
     * @param path
     *            its path
     * @return its key
     * @throws SQLException
     *             if the insert fails
     */
    protected long insertConfigStores(String path) throws SQLException {
        // The key is the highest stored plus one; this relies on the class lock taken in
        // processXMLDocument.
        final long id = nextId("BC_WA_CCT_CONFSTRS", "CSS_ID");
        DatabaseHandler.execute(m_connection, INSERT_CONFIG_STORES, new Object[] { new Long(id), path });
        return id;
    }

    /**
     * Returns the config stores id of the landscape row, making one if the row has none.
     * 
     * @return the config stores id of the landscape row
     * @throws SQLException
     *             if the insert fails
     */
    protected long getLandscapeConfigStoresId() throws SQLException {
        // Zero means the landscape row has no config stores yet. The new key is written back to
        // the row and kept here, so later calls reuse it.
        if (m_landscapeConfigStoresId == 0) {
            m_landscapeConfigStoresId = insertConfigStores(m_path);
            DatabaseHandler.execute(m_connection, UPDATE_LANDSCAPE_CONFIG_STORES, new Object[] {
                new Long(m_landscapeConfigStoresId), new Long(m_landscapeId) });
        }
        return m_landscapeConfigStoresId;
    }

    /* Checks the root element and finds the landscape of the host it names */
    private void readRoot(String name, Attributes attributes) throws SAXException, SQLException {
        // A report of another kind is rejected before anything is looked up or stored.
        if (!name.equals(getRootElementName())) {
            throw new SAXException("The report " + m_filename + " starts with <" + name + ">, not <"
                + getRootElementName() + ">");
        }
        m_host = attributes.getValue("host");
        m_path = attributes.getValue("path");
        final String date = attributes.getValue("date");
        try {
            // A missing date falls back to the current time; blanks around the number are allowed.
            m_date = date == null ? System.currentTimeMillis() : Long.parseLong(date.trim());
        } catch (NumberFormatException e) {
            throw new SAXException("The report " + m_filename + " has no valid date: " + date);
        }
        if (m_host == null) {
            throw new SAXException("The report " + m_filename + " names no host");
        }
        // Uppercased to match UPPER(MAIN_INSTANCE_HOST) in the query.
        final ResultSet rs = DatabaseHandler.query(m_connection, QUERY_LANDSCAPE, new Object[] { m_host.toUpperCase() });
        if (rs.next()) {
            m_landscapeId = rs.getLong(1);
            m_landscapeName = rs.getString(2);
            m_landscapeConfigStoresId = rs.getLong(3);
            final ResultSet imports = DatabaseHandler.query(m_connection, "SELECT COUNT(*) FROM " + getFileImportTable()
                + " WHERE L_NAME = ?", new Object[] { m_landscapeName });
            // COUNT(*) always yields one row.
            imports.next();
            // The first stored report of a landscape writes MOD_INITIAL rows and every later one
            // writes MOD_UPDATE. The count is by landscape name, not by key.
            m_mod = imports.getInt(1) == 0 ? MOD_INITIAL : MOD_UPDATE;
        } else {
            // Parsing goes on with m_landscapeId at 0, so no element and no file import row is
            // stored.
            warning("The host " + m_host + " named by the report " + m_filename
                + " is the main instance host of no landscape; the report is not stored.");
        }
    }

    /* The whole text of the report */
    private String read(InputSource source) throws SAPException {
        try {
            final StringBuffer text = new StringBuffer();
            final char[] buffer = new char[8192];
            // A character stream wins over a byte stream. Bytes without a declared encoding are
            // read as UTF-8; the encoding in the XML declaration is not consulted, because the
            // parser later reads characters.
            Reader reader = source.getCharacterStream();
            if (reader == null) {
                final InputStream stream = source.getByteStream();
                if (stream == null) {
                    // This SAPException is not an IOException, so it passes the catches below
                    // unchanged.
                    throw new SAPException(APPLICATION_ID, "The report " + m_filename + " has no content", null);
                }
                reader = new InputStreamReader(stream, source.getEncoding() == null ? "UTF-8" : source
                    .getEncoding());
            }
            try {
                int n;
                // read returns -1 at the end of the stream; the loop stops there.
                while ((n = reader.read(buffer)) > 0) {
                    text.append(buffer, 0, n);
                }
            } finally {
                // Closes the caller's stream or reader as well.
                reader.close();
            }
            return text.toString();
        } catch (UnsupportedEncodingException e) {
            throw new SAPException(APPLICATION_ID, "The report " + m_filename + " cannot be read", e);
        } catch (IOException e) {
            throw new SAPException(APPLICATION_ID, "The report " + m_filename + " cannot be read", e);
        }
    }
}
