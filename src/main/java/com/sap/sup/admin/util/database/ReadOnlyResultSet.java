/*
 * Copies the remaining rows of a JDBC ResultSet into memory when it is built, then serves them as
 * a scrollable, read-only ResultSet. The constructor reads the source metadata to map each column
 * name to its position and rejects binary, LOB and Java-object column types. It then drains the
 * source with next(), storing each row as a fixed-size list of values fetched with getObject. The
 * source is not kept, so it can be closed while this copy is still read. A 1-based cursor is moved
 * by the navigation methods and read by the typed getters, which all reach the data through a
 * private getObject that checks both indexes.
 */
package com.sap.sup.admin.util.database;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read-only resultset implementation.
 */
final class ReadOnlyResultSet implements ResultSet
{
  /**
   * Each element is a List holding one row in column order. Element 0 is cursor row 1.
   */
  private List _rows = new ArrayList(100);
  /**
   * Maps each column name, as the source metadata reports it, to its 1-based Integer position.
   * getColumnIndex reads it for every name-based accessor, and equals and hashCode compare it.
   * Keys are plain Strings in a HashMap, so lookups match case exactly.
   */
  private Map _columns = new HashMap();
  /**
   * The source's column count; _columns holds fewer entries when a column name repeats.
   */
  private int _columnCount;
  /**
   * 1-based cursor: 0 means before the first row and _rows.size() + 1 means after the last. It
   * starts at 0, so next() or another move must run before the first read, as with a JDBC cursor.
   */
  private int _currentRow;
  /**
   * Set only by close() and never reset, so a closed set stays closed. checkClosed reads it at the
   * start of the typed getters and most navigation methods.
   */
  boolean _closed;
  
  /**
   * Either returns a fully filled copy or throws. A rejected column type aborts construction
   * before any row is read from the source.
   */
  public ReadOnlyResultSet(ResultSet originalResultSet)
      throws SQLException
  {
    // The metadata is read once here and not kept; column names and types are not available from
    // this object afterwards.
    ResultSetMetaData meta = originalResultSet.getMetaData();
    int count = meta.getColumnCount();
    _columnCount = count;
    for(int i = 1; i <= count; ++i)
    {
      String column = meta.getColumnName(i);
      // Each name maps to its 1-based position. A repeated column name overwrites the earlier
      // entry, so name lookups resolve to the last column with that name, while the column count
      // seen through _columns shrinks; _columnCount keeps the real one.
      _columns.put(column, new Integer(i));
      // The check runs inside the same loop that fills _columns, so columns before an offending
      // one are already registered when it throws. The half-built instance is never returned, so
      // this has no effect outside.
      int type = meta.getColumnType(i);
      if(type == Types.BINARY
          || type == Types.BLOB
          || type == Types.CLOB
          || type == Types.JAVA_OBJECT
          || type == Types.LONGVARBINARY
          || type == Types.VARBINARY)
      {
        // Thrown while the metadata loop is still running, so the source cursor has not been
        // advanced when construction fails.
        throw new SQLException("Cannot construct a ReadOnlyResultSet with binary objects.");
      }
    }
    // Drains the source from its current position. Rows the source cursor has already passed are
    // not copied, and the source is left after its last row.
    while(originalResultSet.next())
    {
      // A new array is needed for every row because Arrays.asList wraps the array without copying
      // it. Reusing one array would make every stored row show the values of the last row read.
      Object[] values = new Object[count];
      for(int i = 1; i <= count; ++i)
      {
        // Each value is fetched by position, so two columns with the same name keep their own
        // values.
        values[i - 1] = originalResultSet.getObject(i);
      }
      // The list from Arrays.asList is fixed-size, so each stored row always has exactly count
      // values.
      _rows.add(Arrays.asList(values));
    }
  }

  
  /**
   * Turns any non-null value into text with toString(), so unlike the other typed getters it never
   * rejects a value because of its class. For example, a stored Integer 42 returns "42", and a SQL
   * NULL returns null.
   */
  public String getString(int columnIndex)
  throws SQLException {
    String val = null;
    // Runs before getObject so that a read after close() fails here with IllegalStateException,
    // before the nulled _rows is reached.
    checkClosed();
    Object obj = getObject(columnIndex);
    if (obj != null) {
        val = obj.toString();
    }
    return val;
  }
  
   /**
    * Resolves the name through _columns first, so an unknown name throws SQLException before the
    * cursor position is checked.
    */
   public String getString(String columnName)
   throws SQLException {
       return getString(getColumnIndex(columnName));
   }
  
   
   /**
    * Accepts only a stored Boolean. Numbers or strings that a driver might use for flags are not
    * converted and throw SQLException. A SQL NULL yields false.
    */
   public boolean getBoolean(int columnIndex) throws SQLException
   {
     boolean val = false;
     checkClosed();
     Object obj = getObject(columnIndex);
     if (obj != null) 
     {
       if (!(obj instanceof Boolean))
         throw new SQLException("This column isn't of boolean type!");

       val = ((Boolean)obj).booleanValue();
     }
     return val;
   }
  
    public boolean getBoolean(String columnName)
    throws SQLException {
        return getBoolean(getColumnIndex(columnName));
    }

    
    /**
     * Accepts only an Integer. A Long, Short or BigDecimal returned by the driver's getObject
     * throws SQLException, so the result depends on the Java class the driver chose for the
     * column. A SQL NULL gives 0.
     */
    public int getInt(int columnIndex)
    throws SQLException {
      int val = 0;
      checkClosed();
      Object obj = getObject(columnIndex);
      if (obj != null) 
      {
        if (!(obj instanceof Integer))
          throw new SQLException("This column isn't of integer type!");
          
        val = ((Integer)obj).intValue();
      }
      return val;
    }

    public int getInt(String columnName)
    throws SQLException {
        return getInt(getColumnIndex(columnName));
    }
    
    
    /**
     * Accepts only a Float. A Double value for the same column throws SQLException, and a SQL NULL
     * gives 0.
     */
    public float getFloat(int columnIndex)
    throws SQLException {
      float val = 0f;
      checkClosed();
      Object obj = getObject(columnIndex);
      if (obj != null) 
      {
        if (!(obj instanceof Float))
          throw new SQLException("This column isn't of float type!");
          
        val = ((Float)obj).floatValue();
      }
      return val;
    }
    
    public float getFloat(String columnName)
    throws SQLException {
        return getFloat(getColumnIndex(columnName));
    }
    
    
    /**
     * Returns the stored array itself, because a cast does not copy. Changes made by the caller to
     * the returned array show up in later reads of the same cell. A SQL NULL gives null.
     */
    public byte[] getBytes(int columnIndex)
    throws SQLException {
      byte[] val = null;
      checkClosed();
      Object obj = getObject(columnIndex);
      if (obj != null) 
      {
        if (!(obj instanceof byte[]))
          throw new SQLException("This column isn't of byte[] type!");
          
        val = (byte[])obj;
      }
      return val;
    }

    public byte[] getBytes(String columnName)
    throws SQLException {
        return getBytes(getColumnIndex(columnName));
    }
    

    /**
     * Worked example with 2 rows: from 0 the cursor moves to 1 (true), then to 2 (true), then to 3
     * (false). Any further call increments to 4 and is clamped back to 3, so the cursor never
     * drifts past the after-last position.
     */
    public boolean next() throws SQLException
    {
      boolean result = false;
      checkClosed();
      // The increment comes before the comparison, so the cursor moves even on the call that
      // returns false, and only then is it clamped to size + 1.
      if(++_currentRow > _rows.size())
      {
        _currentRow = _rows.size() + 1;
      }
      else
      {
        result = true;
      }
      return result;
    }

    
    /**
     * Reports true whenever the cursor is 0, which includes a set with no rows at all.
     */
    public boolean isBeforeFirst() throws SQLException
    {
      checkClosed();
      return _currentRow < 1;
    }

    
    /**
     * On an empty set, the first next() moves the cursor to 1, which is greater than 0, so this
     * then reports true.
     */
    public boolean isAfterLast() throws SQLException
    {
      checkClosed();
      return _currentRow > _rows.size();
    }

    
    /**
     * With 3 rows, true only when the cursor is exactly 1.
     */
    public boolean isFirst() throws SQLException
    {
      checkClosed();
      return _currentRow == 1;
    }

    
    /**
     * With 3 rows, true only when the cursor is exactly 3.
     */
    public boolean isLast() throws SQLException
    {
      checkClosed();
      return _currentRow == _rows.size();
    }

    
    /**
     * Puts the cursor back in the state of a freshly built instance, so the next call to next()
     * lands on row 1 again.
     */
    public void beforeFirst() throws SQLException
    {
      checkClosed();
      _currentRow = 0;
    }

    
    /**
     * Moves to size + 1, the same position next() stops at, so previous() then lands on the last
     * row.
     */
    public void afterLast() throws SQLException
    {
      checkClosed();
      _currentRow = _rows.size() + 1;
    }

    
    /**
     * On an empty set, row 1 exceeds the size of 0, so the cursor is put back to 0 and false is
     * returned. Otherwise the cursor sits on row 1 and true is returned.
     */
    public boolean first() throws SQLException
    {
      boolean result = false;
      checkClosed();
      _currentRow = 1;
      if(_currentRow > _rows.size())
      {
        _currentRow = _rows.size();
        result = false;
      }
      else
      {
        result = true;
      }
      return result;
    }

    
    /**
     * Moves the cursor to the row count. With 4 rows that is row 4 and the result is true. With no
     * rows it is 0, the before-first position, and the result is false.
     */
    public boolean last() throws SQLException
    {
      boolean result = false;
      checkClosed();
      _currentRow = _rows.size();
      if (_currentRow >= 1) 
      {
        result = true;
      }
      return result;
    }

    
    /**
     * Returns the raw cursor, including 0 before the first row and size + 1 after the last. It
     * does not call checkClosed, so it still answers after close().
     */
    public int getRow() throws SQLException
    {
      return _currentRow;
    }

    
    /**
     * Not part of ResultSet. Gives the number of rows copied in the constructor, and getFetchSize
     * reports the same value.
     */
    public int getRowCount() throws SQLException
    {
      return _rows.size();
    }

    
    /**
     * Not part of ResultSet. Returns the count from the source metadata, which counts repeated
     * column names separately.
     */
    public int getColumnCount() throws SQLException
    {
      return _columnCount;
    }

    
    /**
     * Worked example with 5 rows: absolute(-1) gives row 5 and absolute(-5) gives row 1.
     * absolute(-6) computes 0, which is before the first row, and returns false. absolute(7) is
     * clamped to 6, after the last row, and returns false. absolute(0) also returns false.
     */
    public boolean absolute(int row) throws SQLException
    {
      boolean result = false;
      if(row < 0)
      {
        // negative positions count back from the last row (-1 is the last row)
        _currentRow = _rows.size() + row + 1;
      }
      else
      {
        _currentRow = row;
      }
      // Positions outside 1..size are normalised to exactly 0 or size + 1, so the before-first and
      // after-last checks and the next moves keep working from a known state.
      if(_currentRow > _rows.size())
      {
        _currentRow = _rows.size() + 1;
      }
      else if(_currentRow < 1)
      {
        _currentRow = 0;
      }
      else
      {
        result = true;
      }
      return result;
    }

    
    /**
     * Moves from the current position. With 5 rows at row 4, relative(3) computes 7, is clamped to
     * 6 and returns false. relative(-4) computes 0 and returns false. From after-last,
     * relative(-1) lands on the last row.
     */
    public boolean relative(int rows) throws SQLException
    {
      boolean result = false;
      _currentRow += rows;
      if(_currentRow > _rows.size())
      {
        _currentRow = _rows.size() + 1;
      }
      else if(_currentRow < 1)
      {
        _currentRow = 0;
      }
      else
      {
        result = true;
      }
      return result;
    }

    
    /**
     * From before-first the cursor stays at 0 and false is returned. From after-last (size + 1) it
     * moves onto the last row and true is returned.
     */
    public boolean previous() throws SQLException
    {
      boolean result = false;
      --_currentRow;
      if(_currentRow < 1)
      {
        _currentRow = 0;
      }
      else
      {
        result = true;
      }
      return result;
    }

    
    /**
     * Passes the current cursor, so the row check in the private overload rejects positions 0 and
     * size + 1 with SQLException.
     */
    public Object getObject(int columnIndex) throws SQLException
    {
      return getObject(columnIndex, _currentRow);
    }

    
    /**
     * For a repeated column name this reads the last column with that name. Use the index form to
     * reach the others.
     */
    public Object getObject(String columnName) throws SQLException
    {
      return getObject(getColumnIndex(columnName));
    }

    
    public int getConcurrency() throws SQLException
    {
      return ResultSet.CONCUR_READ_ONLY;
    }

    
    /**
     * A constant: no direction is stored, and setFetchDirection does not accept a change.
     */
    public int getFetchDirection() throws SQLException
    {
      return ResultSet.FETCH_FORWARD;
    }

    
    /**
     * All rows are already in memory, so the fetch size reported is simply the row count.
     */
    public int getFetchSize() throws SQLException
    {
      return getRowCount();
    }

    
    /**
     * The data is a snapshot taken in the constructor, so later changes in the database are not
     * seen. absolute, relative and previous allow movement in both directions.
     */
    public int getType() throws SQLException
    {
      return ResultSet.TYPE_SCROLL_INSENSITIVE;
    }

    
    /**
     * This and the other update, stream, LOB and metadata methods below throw
     * UnsupportedOperationException. That is unchecked, so callers that catch only SQLException do
     * not handle it.
     */
    public void cancelRowUpdates() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    /**
     * Throws as well, so generic cleanup code that clears warnings on any ResultSet fails on this
     * one.
     */
    public void clearWarnings() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    /**
     * Drops both collections so the copied rows can be garbage-collected. Getters that call
     * checkClosed then throw IllegalStateException. A second call only repeats the same
     * assignments.
     */
    public void close() throws SQLException
    {
      _closed = true;
      _columns = null;
      _rows = null;
    }

    
    public void deleteRow() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void insertRow() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void moveToCurrentRow() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void moveToInsertRow() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void refreshRow() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateRow() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public boolean rowDeleted() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public boolean rowInserted() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public boolean rowUpdated() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    /**
     * Because this throws, callers must tell SQL NULL apart from 0 or false through getObject,
     * which returns the stored null for a NULL cell.
     */
    public boolean wasNull() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    /**
     * Accepts only a Byte. A SQL NULL gives 0.
     */
    public byte getByte(int columnIndex)
    throws SQLException {
      byte val = 0;
      checkClosed();
      Object obj = getObject(columnIndex);
      if (obj != null) 
      {
        if (!(obj instanceof Byte))
          throw new SQLException("This column isn't of byte type!");
          
        val = ((Byte)obj).byteValue();
      }
      return val;
    }
    
    public byte getByte(String columnName)
    throws SQLException {
        return getByte(getColumnIndex(columnName));
    }
    
    
    /**
     * Accepts only a Double, so a Float or BigDecimal value throws SQLException. A SQL NULL gives
     * 0.0.
     */
    public double getDouble(int columnIndex)
    throws SQLException {
      double val = 0.0;
      checkClosed();
      Object obj = getObject(columnIndex);
      if (obj != null) 
      {
        if (!(obj instanceof Double))
          throw new SQLException("This column isn't of double type!");
          
        val = ((Double)obj).doubleValue();
      }
      return val;
    }
    
    public double getDouble(String columnName)
    throws SQLException {
        return getDouble(getColumnIndex(columnName));
    }
    
    
    /**
     * Accepts only a Long, so an Integer value for the same column throws SQLException rather than
     * being widened. A SQL NULL gives 0.
     */
    public long getLong(int columnIndex)
    throws SQLException {
      long val = 0L;
      checkClosed();
      Object obj = getObject(columnIndex);
      if (obj != null) 
      {
        if (!(obj instanceof Long))
          throw new SQLException("This column isn't of long type!");
          
        val = ((Long)obj).longValue();
      }
      return val;
    }
    
    public long getLong(String columnName)
    throws SQLException {
        return getLong(getColumnIndex(columnName));
    }

    
    /**
     * Accepts only a Short. A SQL NULL gives 0.
     */
    public short getShort(int columnIndex)
    throws SQLException {
      short val = 0;
      checkClosed();
      Object obj = getObject(columnIndex);
      if (obj != null) 
      {
        if (!(obj instanceof Short))
          throw new SQLException("This column isn't of short type!");
          
        val = ((Short)obj).shortValue();
      }
      return val;
    }
    
    public short getShort(String columnName)
    throws SQLException {
        return getShort(getColumnIndex(columnName));
    }

    
    /**
     * Throws, so getFetchDirection always reports forward.
     */
    public void setFetchDirection(int direction) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    /**
     * Throws; the fetch size is fixed to the row count.
     */
    public void setFetchSize(int rows) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateNull(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateByte(int columnIndex, byte x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateDouble(int columnIndex, double x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateFloat(int columnIndex, float x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateInt(int columnIndex, int x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateLong(int columnIndex, long x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateShort(int columnIndex, short x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateBoolean(int columnIndex, boolean x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateBytes(int columnIndex, byte[] x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public InputStream getAsciiStream(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public InputStream getBinaryStream(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public InputStream getUnicodeStream(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
   
    
    public Reader getCharacterStream(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateObject(int columnIndex, Object x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateObject(int columnIndex, Object x, int scale) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public String getCursorName() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateString(int columnIndex, String x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    /**
     * Uses the same lookup as the name-based getters. It returns the 1-based position, the last
     * one for a repeated name, or throws SQLException for an unknown name.
     */
    public int findColumn(String columnName) throws SQLException
    {
      return getColumnIndex(columnName);
    }

    
    public void updateNull(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateByte(String columnName, byte x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateDouble(String columnName, double x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateFloat(String columnName, float x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateInt(String columnName, int x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateLong(String columnName, long x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateShort(String columnName, short x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateBoolean(String columnName, boolean x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateBytes(String columnName, byte[] x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    /**
     * Throws, so decimal columns can only be read with getObject or as text through getString.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public URL getURL(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public Array getArray(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateArray(int columnIndex, Array x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public Blob getBlob(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateBlob(int columnIndex, Blob x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public Clob getClob(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateClob(int columnIndex, Clob x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    /**
     * Accepts only java.sql.Date. A Timestamp is not a subclass of it, so a timestamp column
     * throws SQLException. A SQL NULL gives null.
     */
    public Date getDate(int columnIndex)
    throws SQLException {
      Date val = null;
      checkClosed();
      Object obj = getObject(columnIndex);
      if (obj != null)
      {
        if (!(obj instanceof Date))
          throw new SQLException("This column isn't of date type!");

        val = (Date)obj;
      }
      return val;
    }
    
    public void updateDate(int columnIndex, Date x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public Ref getRef(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateRef(int columnIndex, Ref x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    /**
     * Throws; the column count and positions are available only through getColumnCount and
     * findColumn.
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public SQLWarning getWarnings() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public Statement getStatement() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    /**
     * Throws, so time values can only be read with getObject or as text through getString.
     */
    public Time getTime(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateTime(int columnIndex, Time x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    /**
     * Throws, so timestamp values can only be read with getObject or as text through getString.
     */
    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public InputStream getAsciiStream(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public InputStream getBinaryStream(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public InputStream getUnicodeStream(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public Reader getCharacterStream(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateCharacterStream(String columnName, Reader x, int length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateObject(String columnName, Object x, int length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public Object getObject(int columnIndex, Map map) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateString(String columnName, String x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public BigDecimal getBigDecimal(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public URL getURL(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public Array getArray(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateArray(String columnName, Array x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public Blob getBlob(String colName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateBlob(String columnName, Blob x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public Clob getClob(String colName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateClob(String columnName, Clob x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    /**
     * Resolves the name first; an unknown name throws SQLException before the date type check
     * runs.
     */
    public Date getDate(String columnName) throws SQLException
    {
      return getDate(getColumnIndex(columnName));
    }

    
    public void updateDate(String columnName, Date x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public Date getDate(int columnIndex, Calendar cal) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public Ref getRef(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public void updateRef(String columnName, Ref x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public Time getTime(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateTime(String columnName, Time x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public Time getTime(int columnIndex, Calendar cal) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public Timestamp getTimestamp(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateTimestamp(String columnName, Timestamp x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public Object getObject(String columnName, Map map) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public Date getDate(String columnName, Calendar cal) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public Time getTime(String columnName, Calendar cal) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }
    
    
    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    
    public void updateObject(String columnName, Object x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }


    /**
     * This set is closed only through close(); it holds no other resource to lose.
     */
    public boolean isClosed() throws SQLException
    {
      // Reads the flag without calling checkClosed, so this keeps working after close().
      return _closed;
    }

    /**
     * Throws, because the copy has no tie to any transaction or connection to report on.
     */
    public int getHoldability() throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public RowId getRowId(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public RowId getRowId(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateRowId(String columnName, RowId x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public String getNString(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public String getNString(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateNString(int columnIndex, String x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateNString(String columnName, String x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public NClob getNClob(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public NClob getNClob(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateNClob(String columnName, NClob x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateNClob(String columnName, Reader x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateNClob(int columnIndex, Reader x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateNClob(String columnName, Reader x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public SQLXML getSQLXML(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateSQLXML(String columnName, SQLXML x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public Reader getNCharacterStream(String columnName) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateNCharacterStream(String columnName, Reader x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateNCharacterStream(String columnName, Reader x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateAsciiStream(String columnName, InputStream x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateAsciiStream(String columnName, InputStream x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateBinaryStream(String columnName, InputStream x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateBinaryStream(String columnName, InputStream x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateCharacterStream(String columnName, Reader x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateCharacterStream(String columnName, Reader x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateBlob(String columnName, InputStream x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateBlob(String columnName, InputStream x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateClob(int columnIndex, Reader x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateClob(String columnName, Reader x, long length) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateClob(int columnIndex, Reader x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public void updateClob(String columnName, Reader x) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    /**
     * Throws; typed conversion is limited to the individual getters above.
     */
    public Object getObject(int columnIndex, Class type) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public Object getObject(String columnName, Class type) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    /**
     * Throws even when ResultSet itself is requested, so code that unwraps through the Wrapper
     * interface cannot use this set.
     */
    public Object unwrap(Class iface) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    public boolean isWrapperFor(Class iface) throws SQLException
    {
      throw new UnsupportedOperationException("Operation not implemented!");
    }

    /**
     * Two sets are equal when their name-to-position maps and their row lists are equal. The
     * cursor position and the closed flag are ignored.
     */
    public boolean equals(Object obj)
    {
      if(obj == this)
      {
        return true;
      }
      if(obj == null || !(obj instanceof ReadOnlyResultSet))
      {
        return false;
      }
      ReadOnlyResultSet rs = (ReadOnlyResultSet)obj;
      // Rows are compared list by list and then value by value with each value's own equals. Two
      // copies of the same query result therefore match even when read at different cursor
      // positions.
      if(!_columns.equals(rs._columns))
      {
        return false;
      }
      if(!_rows.equals(rs._rows))
      {
        return false;
      }
      return true;
    }

    
    /**
     * Combines the same two fields that equals compares, so equal sets always give equal hash
     * codes.
     */
    public int hashCode()
    {
      return _rows.hashCode() ^ _columns.hashCode();
    }

    /**
     * Guards every data read made through the private getObject, turning bad indexes into
     * SQLException with a clear message.
     */
    private void checkColumnAccess(int columnIndex, int rowIndex) throws SQLException
    {
      // Checked against _columnCount rather than the map size, so every position up to the real
      // count stays reachable by index even when names repeat. With 3 columns, indexes 0 and 4
      // throw.
      if(columnIndex < 1 || columnIndex > _columnCount)
      {
        throw new SQLException("Invalid column index!");
      }
      // Rejects cursor 0 and size + 1, the before-first and after-last positions, so a read needs
      // a successful move first.
      if(rowIndex < 1 || rowIndex > _rows.size())
      {
        throw new SQLException("Invalid row index!");
      }
    }

    /**
     * Shared by all name-based methods. It does no case folding, so the name must match the key
     * that metadata returned exactly.
     */
    private int getColumnIndex(String columnName) throws SQLException
    {
      Integer index = (Integer)_columns.get(columnName);
      // A null result means the name was never registered, and it is reported as SQLException
      // rather than failing later on unboxing.
      if(index == null)
      {
        throw new SQLException("Invalid column name!");
      }
      return index.intValue();
    }

    /**
     * This is the single point where the 1-based JDBC cursor and column numbers become 0-based
     * list indexes. Every typed getter reaches the data through here, so the range check
     * in checkColumnAccess applies to all of them.
     */
    private Object getObject(int columnIndex, int rowIndex) throws SQLException
    {
      // Must run before the list accesses; otherwise out-of-range indexes would surface from
      // List.get as IndexOutOfBoundsException instead of SQLException.
      checkColumnAccess(columnIndex, rowIndex);
      List values = (List)_rows.get(rowIndex - 1);
      return values.get(columnIndex - 1);
    }
    
    
    /**
     * Throws the unchecked IllegalStateException rather than SQLException, so a read after close()
     * is not handled by callers that catch only SQLException.
     */
    private void checkClosed() 
    {
      if (_closed)
      {
        throw new IllegalStateException("Resulset closed!");
      }
    }

}
