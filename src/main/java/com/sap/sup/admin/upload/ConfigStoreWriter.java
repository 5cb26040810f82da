package com.sap.sup.admin.upload;

import com.sap.sup.admin.util.database.DatabaseHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stores the elements of one reported config store in the element and attribute tables of a
 * report (<code>BC_WA_CCT_</code> or <code>BC_WA_FVT_</code>), keeping the history: a stored
 * element that the report changes or drops gets the status 'D' and the changed one is added as a
 * new row with the status 'N'. Flat stores are compared element by element (by name); a store
 * holding a tree is replaced as a whole when anything in it differs.
 */
public final class ConfigStoreWriter {

    /**
     * An element of a reported config store.
     */
    public static final class ReportElement {

        /** Index of the parent element in the store's list, -1 for a top element */
        final int m_parent;

        /**
         * The name is the key that matches reported and stored elements in a flat store.
         */
        final String m_name;

        /** The text of the element, null if none */
        String m_value;

        /** The attributes as a chain <code>name="value" ...</code>, null if none */
        final String m_chain;

        /**
         * Constructs an element.
         * 
         * @param parent
         *            index of the parent in the store's list, -1 for none
         * @param name
         *            the name
         * @param value
         *            the text, null if none
         * @param chain
         *            the attribute chain, null if none
         */
        public ReportElement(int parent, String name, String value, String chain) {
            m_parent = parent;
            m_name = name;
            m_value = value;
            m_chain = chain;
        }

        /**
         * Sets the text of the element.
         * 
         * @param value
         *            the text, null if none
         */
        public void setValue(String value) {
            m_value = value;
        }

        /* What the comparison looks at; parent given as index */
        String signature() {
            // The parent is given as an index, not a key, so stored and reported elements compare
            // equal. Parent 0, name "port", value "80" and no chain give "0|port|80|null".
            return m_parent + "|" + m_name + "|" + m_value + "|" + m_chain;
        }
    }

    private final Connection m_connection;

    private final String m_elementTable;

    private final String m_attributeTable;

    /**
     * Constructs a writer for the tables of a report.
     * 
     * @param connection
     *            the connection
     * @param tablePrefix
     *            the prefix of the element and attribute tables (e.g. BC_WA_CCT_)
     */
    public ConfigStoreWriter(Connection connection, String tablePrefix) {
        m_connection = connection;
        m_elementTable = tablePrefix + "ELEMENT";
        m_attributeTable = tablePrefix + "ATTRIB";
    }

    /**
     * Stores the reported elements of a config store.
     * 
     * @param configStoreId
     *            the key of the config store
     * @param elements
     *            the reported elements (ReportElement), parents before their children
     * @param date
     *            the date of the report
     * @param mod
     *            the modification flag of new rows
     * @return whether anything changed
     * @throws SQLException
     *             if the database fails
     */
    public boolean write(long configStoreId, List elements, long date, String mod) throws SQLException {
        final Long csId = new Long(configStoreId);
        final List stored = new ArrayList();
        final List storedIds = new ArrayList();
        final Map storedIndex = new HashMap();
        // Only current rows are read. Ordering by E_ID puts parents before children, because
        // insert gives a parent the lower key, so a parent's index is already in storedIndex when
        // its child is read.
        final ResultSet rs = DatabaseHandler.query(m_connection, "SELECT E_ID, E_PARENT, E_NAME, E_VALUE FROM "
            + m_elementTable + " WHERE CS_ID = ? AND E_STATUS = 'N' ORDER BY E_ID", new Object[] { csId });
        boolean tree = false;
        while (rs.next()) {
            // The key must come back as a Long, since storedIndex is looked up with the parent
            // column's Long.
            final Long id = (Long) rs.getObject(1);
            final Object parent = rs.getObject(2);
            tree |= parent != null;
            // A parent that is not among the current rows gives -1, as for a top element.
            final Integer parentIndex = parent == null ? null : (Integer) storedIndex.get(parent);
            storedIndex.put(id, new Integer(stored.size()));
            storedIds.add(id);
            stored.add(new ReportElement(parentIndex == null ? -1 : parentIndex.intValue(), rs.getString(3), rs
                .getString(4), chain(id)));
        }
        for (Iterator it = elements.iterator(); it.hasNext();) {
            // A parent on either side, stored or reported, switches to comparing the whole store.
            tree |= ((ReportElement) it.next()).m_parent != -1;
        }

        boolean changed = false;
        if (tree) {
            // the whole document
            if (!signature(stored).equals(signature(elements))) {
                for (int i = 0; i < storedIds.size(); i++) {
                    // Every current element is retired and the whole list is inserted with new
                    // keys.
                    retire((Long) storedIds.get(i), csId);
                }
                insert(csId, elements, date, mod);
                changed = true;
            }
        } else {
            // element by element
            final Map byName = new HashMap();
            for (int i = 0; i < stored.size(); i++) {
                byName.put(((ReportElement) stored.get(i)).m_name, new Integer(i));
            }
            final List added = new ArrayList();
            for (Iterator it = elements.iterator(); it.hasNext();) {
                final ReportElement element = (ReportElement) it.next();
                // remove means a second reported element with the same name finds no match and is
                // added.
                final Integer index = (Integer) byName.remove(element.m_name);
                if (index == null) {
                    added.add(element);
                } else if (!((ReportElement) stored.get(index.intValue())).signature().equals(element.signature())) {
                    // The changed element keeps its old row with status 'D' and gets a new row
                    // with a new key.
                    retire((Long) storedIds.get(index.intValue()), csId);
                    added.add(element);
                }
            }
            // Whatever is left in byName was not reported, so it is retired.
            for (Iterator it = byName.values().iterator(); it.hasNext();) {
                retire((Long) storedIds.get(((Integer) it.next()).intValue()), csId);
            }
            insert(csId, added, date, mod);
            // With one changed and one dropped element, added has one entry and byName one, so the
            // result is true.
            changed = !added.isEmpty() || !byName.isEmpty();
        }
        return changed;
    }

    /* Inserts elements and their attribute chains; parents come before their children */
    private void insert(Long csId, List elements, long date, String mod) throws SQLException {
        // ids[i] holds the new key of elements[i], so a child's m_parent index gives its parent's
        // new key. This needs parents first; otherwise ids[parent] is still null.
        final Long[] ids = new Long[elements.size()];
        final Long rowDate = new Long(date);
        for (int i = 0; i < elements.size(); i++) {
            final ReportElement element = (ReportElement) elements.get(i);
            // Taken per row inside the same transaction, so the row inserted just before counts
            // toward the maximum.
            ids[i] = new Long(nextId(m_connection, m_elementTable, "E_ID"));
            DatabaseHandler.execute(m_connection, "INSERT INTO " + m_elementTable
                + " (E_ID, CS_ID, E_PARENT, E_NAME, E_VALUE, E_STATUS, E_DATE, E_MOD) VALUES (?, ?, ?, ?, ?, 'N', ?, ?)",
                new Object[] { ids[i], csId, element.m_parent == -1 ? null : ids[element.m_parent], element.m_name,
                    element.m_value, rowDate, mod });
            if (element.m_chain != null) {
                DatabaseHandler.execute(m_connection, "INSERT INTO " + m_attributeTable
                    + " (E_ID, CS_ID, A_CHAIN, A_STATUS, A_DATE, A_MOD) VALUES (?, ?, ?, 'N', ?, ?)", new Object[] {
                    ids[i], csId, element.m_chain, rowDate, mod });
            }
        }
    }

    /* Marks a stored element and its attribute chain as changed */
    private void retire(Long elementId, Long csId) throws SQLException {
        DatabaseHandler.execute(m_connection, "UPDATE " + m_elementTable + " SET E_STATUS = 'D' WHERE E_ID = ?",
            new Object[] { elementId });
        DatabaseHandler.execute(m_connection, "UPDATE " + m_attributeTable
            + " SET A_STATUS = 'D' WHERE E_ID = ? AND CS_ID = ?", new Object[] { elementId, csId });
    }

    /* The current attribute chain of a stored element, null if none */
    private String chain(Long elementId) throws SQLException {
        final ResultSet rs = DatabaseHandler.query(m_connection, "SELECT A_CHAIN FROM " + m_attributeTable
            + " WHERE E_ID = ? AND A_STATUS = 'N'", new Object[] { elementId });
        // Only the first current chain row is taken.
        return rs.next() ? rs.getString(1) : null;
    }

    /**
     * Returns the next free key of a table column.
     * 
     * @param connection
     *            the connection
     * @param table
     *            the table
     * @param column
     *            the key column
     * @return one more than the greatest key, 1 for an empty table
     * @throws SQLException
     *             if the query fails
     */
    static long nextId(Connection connection, String table, String column) throws SQLException {
        // The maximum is over the whole table, not per config store.
        final ResultSet rs = DatabaseHandler.query(connection, "SELECT MAX(" + column + ") FROM " + table);
        rs.next();
        final Object max = rs.getObject(1);
        // An empty table gives NULL and so 1; a maximum of 41 gives 42.
        return max == null ? 1 : ((Long) max).longValue() + 1;
    }

    private static String signature(List elements) {
        final StringBuffer signature = new StringBuffer();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            signature.append(((ReportElement) it.next()).signature()).append('\n');
        }
        return signature.toString();
    }
}
