/*
 * Stand-in for the maker's RFC connector library (com.sap.mw.jco), which can't be had.
 * It keeps the client pools and the parameter lists and tables that the code builds from
 * its own MetaData; a client executes the function modules on this machine (LocalAgent)
 * instead of calling the agent of another host through a gateway.
 */
package com.sap.mw.jco;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the RFC connector: client pools and parameter lists.
 */
public final class JCO {

    /** Field type of a character field */
    static final int TYPE_CHAR = 0;

    /** Field type of a date field */
    static final int TYPE_DATE = 1;

    /** Field type of a time field */
    static final int TYPE_TIME = 3;

    /** Field type of an integer field */
    static final int TYPE_INT = 8;

    /** Field type of a table parameter */
    static final int TYPE_TABLE = 99;

    /* The one pool manager of this JVM */
    private static final PoolManager MANAGER = new PoolManager();

    /* Disallow instantiation */
    private JCO() {
        // Empty
    }

    /**
     * @return the manager of the client pools
     */
    public static PoolManager getClientPoolManager() {
        return MANAGER;
    }

    /**
     * Adds a pool of clients that reach the agent registered at the gateway under progId.
     * @param name the pool's name
     * @param maxConnections the most clients taken from the pool at once
     * @param gwHost the gateway host
     * @param gwServ the gateway service
     * @param progId the program id of the agent
     */
    public static void addClientPool(String name, int maxConnections, String gwHost, String gwServ,
        String progId) {
        MANAGER.add(new Pool(name, maxConnections));
    }

    /**
     * @param name the pool to remove
     */
    public static void removeClientPool(String name) {
        MANAGER.remove(name);
    }

    /**
     * Gives a client back to its pool; a client given back twice counts once.
     * @param client the client
     */
    public static void releaseClient(Client client) {
        client.release();
    }

    /**
     * @param metaData the fields of the list
     * @return a new parameter list with each field at its default value
     */
    public static ParameterList createParameterList(MetaData metaData) {
        return new ParameterList(metaData);
    }

    /**
     * A failure of the connector or of a call.
     */
    public static class Exception extends RuntimeException {

        /**
         * @param key the error key
         * @param message the error text
         */
        public Exception(String key, String message) {
            super(key + ": " + message);
        }
    }

    /**
     * An exception raised by the called function module.
     */
    public static class AbapException extends Exception {

        /**
         * @param key the exception's name in the function module
         * @param message the error text
         */
        public AbapException(String key, String message) {
            super(key, message);
        }
    }

    /**
     * The description of the fields of a parameter list, a structure or a table.
     */
    public static class MetaData {

        private final String _name;

        private final List _fields = new ArrayList();

        private final List _types = new ArrayList();

        private final List _lengths = new ArrayList();

        private final List _defaults = new ArrayList();

        private final List _tables = new ArrayList();

        /**
         * @param name the name of the list or structure
         */
        public MetaData(String name) {
            _name = name;
        }

        /**
         * Adds a table parameter.
         * @param name the parameter's name
         * @param type the field type (99 for a table)
         * @param length the length
         * @param offset the offset
         * @param decimals the decimals
         * @param flags the flags
         * @param tableMetaData the structure of the table's rows
         */
        public void addInfo(String name, int type, int length, int offset, int decimals, int flags,
            MetaData tableMetaData) {
            add(name, type, length, null, tableMetaData);
        }

        /**
         * Adds a field.
         * @param name the field's name
         * @param type the field type
         * @param length the length in characters
         * @param offset the offset
         * @param decimals the decimals
         * @param defaultValue the default value, or null
         * @param description the description
         * @param flags the flags
         * @param extendedMetaData further description, or null
         * @param tabName the structure name, or null
         */
        public void addInfo(String name, int type, int length, int offset, int decimals,
            String defaultValue, String description, int flags, Object extendedMetaData,
            String tabName) {
            add(name, type, length, defaultValue, null);
        }

        /**
         * Adds a field with its byte length on a Unicode partner.
         * @param name the field's name
         * @param type the field type
         * @param length the length in characters
         * @param unicodeLength the length in bytes
         * @param offset the offset
         * @param decimals the decimals
         * @param defaultValue the default value, or null
         * @param description the description
         * @param flags the flags
         * @param extendedMetaData further description, or null
         * @param tabName the structure name, or null
         */
        public void addInfo(String name, int type, int length, int unicodeLength, int offset,
            int decimals, String defaultValue, String description, int flags,
            Object extendedMetaData, String tabName) {
            add(name, type, length, defaultValue, null);
        }

        /**
         * Only the name, type, length, default and row structure are kept. Every addInfo here
         * drops the offset, decimals, description, flags and Unicode byte length, which the
         * library's MetaData keeps.
         */
        private void add(String name, int type, int length, String defaultValue, MetaData table) {
            _fields.add(name);
            _types.add(Integer.valueOf(type));
            _lengths.add(Integer.valueOf(length));
            _defaults.add(defaultValue);
            _tables.add(table);
        }

        int size() {
            return _fields.size();
        }

        int indexOf(String field) {
            final int index = _fields.indexOf(field);
            if (index < 0) {
                throw new Exception("JCO_ERROR_FIELD_NOT_FOUND",
                    "Field " + field + " not a member of " + _name);
            }
            return index;
        }

        int type(int index) {
            return ((Integer) _types.get(index)).intValue();
        }

        int length(int index) {
            return ((Integer) _lengths.get(index)).intValue();
        }

        /* The value a field has before anything is set */
        Object initial(int index) {
            final String defaultValue = (String) _defaults.get(index);
            switch (type(index)) {
                case TYPE_TABLE:
                    return new Table((MetaData) _tables.get(index));
                case TYPE_INT:
                    return Integer.valueOf(defaultValue == null ? 0 : Integer.parseInt(defaultValue));
                case TYPE_DATE:
                case TYPE_TIME:
                    return null;
                default:
                    return defaultValue == null ? "" : defaultValue;
            }
        }

        Object[] initialValues() {
            final Object[] values = new Object[size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = initial(i);
            }
            return values;
        }
    }

    /**
     * Fields read and written by name on the current values.
     */
    abstract static class Record {

        final MetaData _metaData;

        Record(MetaData metaData) {
            _metaData = metaData;
        }

        /* The values that the getters and setters work on */
        abstract Object[] current();

        /**
         * @param name the field
         * @return the field's value as text
         */
        public String getString(String name) {
            return getString(_metaData.indexOf(name));
        }

        /**
         * @param index the field's position
         * @return the field's value as text
         */
        public String getString(int index) {
            return text(current()[index]);
        }

        /**
         * @param name the field
         * @return the field's value as a number
         */
        public int getInt(String name) {
            final Object value = current()[_metaData.indexOf(name)];
            if (value instanceof Integer) {
                return ((Integer) value).intValue();
            }
            final String text = text(value).trim();
            return text.length() == 0 ? 0 : Integer.parseInt(text);
        }

        /**
         * @param name a date or time field
         * @return the field's value; a time is counted from 1970-01-01 00:00 UTC
         */
        public Date getDate(String name) {
            return (Date) current()[_metaData.indexOf(name)];
        }

        /**
         * @param value the text
         * @param name the field
         */
        public void setValue(String value, String name) {
            put(name, value);
        }

        /**
         * @param value the number
         * @param name the field
         */
        public void setValue(int value, String name) {
            put(name, Integer.valueOf(value));
        }

        /**
         * @return the fields of the current values
         */
        public FieldIterator fields() {
            return new FieldIterator(_metaData, current());
        }

        /* Sets a field, converted to the field's type */
        void put(String name, Object value) {
            final int index = _metaData.indexOf(name);
            if (_metaData.type(index) == TYPE_INT && !(value instanceof Integer)) {
                value = Integer.valueOf(text(value).trim());
            }
            current()[index] = value;
        }

        static String text(Object value) {
            if (value == null) {
                return "";
            }
            if (value instanceof byte[]) {
                return new String((byte[]) value, StandardCharsets.ISO_8859_1);
            }
            return value.toString();
        }
    }

    /**
     * The import, export or table parameters of a call.
     */
    public static class ParameterList extends Record {

        private Object[] _values;

        ParameterList(MetaData metaData) {
            super(metaData);
            _values = metaData.initialValues();
        }

        Object[] current() {
            return _values;
        }

        /**
         * @param name a table parameter
         * @return the table
         */
        public Table getTable(String name) {
            return (Table) _values[_metaData.indexOf(name)];
        }

        /**
         * Sets every field to its default again; a table parameter gets a new empty table, so
         * a table taken before keeps its rows.
         */
        public void clear() {
            _values = _metaData.initialValues();
        }
    }

    /**
     * A table: rows of one structure and a cursor on the current row.
     */
    public static class Table extends Record {

        private final List _rows = new ArrayList();

        private int _row;

        Table(MetaData metaData) {
            super(metaData);
        }

        Object[] current() {
            if (_rows.isEmpty()) {
                throw new Exception("JCO_ERROR_FIELD_NOT_FOUND", "The table has no rows");
            }
            return (Object[]) _rows.get(_row);
        }

        /**
         * Adds a row and makes it the current one.
         */
        public void appendRow() {
            _rows.add(_metaData.initialValues());
            _row = _rows.size() - 1;
        }

        /**
         * @return the number of rows
         */
        public int getNumRows() {
            return _rows.size();
        }

        /**
         * @return whether the table has no row
         */
        public boolean isEmpty() {
            return _rows.isEmpty();
        }

        /**
         * Makes the first row the current one.
         */
        public void firstRow() {
            _row = 0;
        }

        /**
         * @return whether there was a next row, now the current one
         */
        public boolean nextRow() {
            if (_row + 1 < _rows.size()) {
                _row++;
                return true;
            }
            return false;
        }

        /**
         * @return whether the current row is the last (or the table is empty)
         */
        public boolean isLastRow() {
            return _row >= _rows.size() - 1;
        }
    }

    /**
     * One field of the current values.
     */
    public static class Field {

        private final Object _value;

        private final int _length;

        Field(Object value, int length) {
            _value = value;
            _length = length;
        }

        /**
         * @return the value as text
         */
        public String getString() {
            return Record.text(_value);
        }

        /**
         * @return the value as bytes
         */
        public byte[] getByteArray() {
            if (_value instanceof byte[]) {
                return (byte[]) _value;
            }
            return Record.text(_value).getBytes();
        }

        /**
         * @return the field's declared length
         */
        public int getLength() {
            return _length;
        }
    }

    /**
     * Walks the fields of one row or list.
     */
    public static class FieldIterator {

        private final MetaData _metaData;

        private final Object[] _values;

        private int _next;

        FieldIterator(MetaData metaData, Object[] values) {
            _metaData = metaData;
            _values = values;
        }

        /**
         * @return whether a field is left
         */
        public boolean hasMoreElements() {
            return _next < _values.length;
        }

        /**
         * @return the next field
         */
        public Field nextField() {
            final Field field = new Field(_values[_next], _metaData.length(_next));
            _next++;
            return field;
        }
    }

    /**
     * What a client knows of its partner.
     */
    public static class Attributes {

        /**
         * @return the partner's codepage; the agent of this machine answers as a Unicode
         *         partner (4103)
         */
        public String getPartnerCodepage() {
            return "4103";
        }
    }

    /**
     * A connection to the agent, taken from a pool.
     */
    public static class Client {

        private final Pool _pool;

        private boolean _taken = true;

        Client(Pool pool) {
            _pool = pool;
        }

        /**
         * Calls a function module.
         * @param function the function module
         * @param input the import parameters
         * @param output the export parameters, or null
         * @param tables the table parameters, or null
         */
        public void execute(String function, ParameterList input, ParameterList output,
            ParameterList tables) {
            LocalAgent.execute(function, input, output, tables);
        }

        /**
         * Calls a function module that has no table parameters.
         * @param function the function module
         * @param input the import parameters
         * @param output the export parameters, or null
         */
        public void execute(String function, ParameterList input, ParameterList output) {
            execute(function, input, output, null);
        }

        /**
         * @return the attributes of the connection
         */
        public Attributes getAttributes() {
            return new Attributes();
        }

        void release() {
            synchronized (_pool) {
                if (_taken) {
                    _taken = false;
                    _pool._taken--;
                }
            }
        }
    }

    /**
     * A named pool of at most a given number of clients in use.
     */
    public static class Pool {

        private final String _name;

        private final int _max;

        private int _taken;

        Pool(String name, int max) {
            _name = name;
            _max = max;
        }

        synchronized Client take() {
            if (_taken >= _max) {
                throw new Exception("JCO_ERROR_RESOURCE", "Pool " + _name + " is exhausted");
            }
            _taken++;
            return new Client(this);
        }
    }

    /**
     * The pools of this JVM by name.
     */
    public static class PoolManager {

        private final Map _pools = new HashMap();

        PoolManager() {
            // Empty
        }

        /**
         * @param name the pool's name
         * @return the pool, or null if there is none of that name
         */
        public synchronized Pool getPool(String name) {
            return (Pool) _pools.get(name);
        }

        /**
         * @param name the pool's name
         * @return a client taken from the pool
         */
        public Client getClient(String name) {
            final Pool pool = getPool(name);
            if (pool == null) {
                throw new Exception("JCO_ERROR_RESOURCE", "Pool " + name + " does not exist");
            }
            return pool.take();
        }

        synchronized void add(Pool pool) {
            _pools.put(pool._name, pool);
        }

        synchronized void remove(String name) {
            _pools.remove(name);
        }
    }
}
