package jdbc.sql;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

import jdbc.sql.cli.oacli;

/**
 * Implements oacallablestatement class, inherits from oaprepstatement.
 */
public class oacallablestatement extends oaprepstatement implements CallableStatement
{

  /**
   * Tri-state null flag for the last OUT read: 1 was SQL NULL, 0 was not, and -1 means ask the CLI
   * through wasParamNull.
   */
  private int _iWasNull;

  /**
   * Constructor
   *
   * @param conn java.sql.Connection
   * @param sql  java.lang.String
   */
  protected oacallablestatement(Connection conn, String sql, oacli oaCLI,
    oabaseconnection baseconn) throws SQLException
  {
    super(conn, sql, oaCLI, baseconn);

    if (traceOn())
    {
      trace("oacallablestatement(" + conn + ",sql) called");
    }
    // Starting at -1 makes a wasNull call made before any getter defer to the CLI rather than
    // report a stale local answer.
    _iWasNull = -1;

    if (traceOn())
    {
      trace("oacallablestatement() returns");
    }
  }

  /**
   * Registers the OUT parameters in position <code>parameterIndex</code>
   * to have JDBC type <code>sqlType</code>
   *
   * @param parameterIndex the position of the paramter being registered (1 is
   * the first parameter)
   * @param sqlType        sql type
   * @exception   SQLException   - if closed
   */
  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
  {
    throwErrorWhenClosed();
    // A scale of 0 is passed when the caller gives none, so this form and the three-argument form
    // share one CLI path.
    registerOutParameter(parameterIndex, sqlType, 0);
  }

  /**
   * Registers the parameter in position <code>parameterIndex</code>
   * to have JDBC type <code>sqlType</code>
   *
   * @param parameterIndex the position of the paramter being registered (1 is
   * the first parameter)
   * @param sqlType        sql type
   * @param scale          the scale argument
   * @exception   SQLException   - if closed
   */
  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
  {
    throwErrorWhenClosed();
    // Only the closed check runs here; index and type are passed to the CLI unchecked, so any
    // range error comes from there.
    _oaCLIStmt.registerOutParameter(parameterIndex, sqlType, scale);

  }


  /**
   * not yet supported
   *
   * @param parameterIndex the position of the paramter being registered (1 is
   * the first parameter)
   * @param sqlType        sql type
   * @param typeName       the SQL type name
   * @exception SQLException   - always
   */
  public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
  {
    throwErrorWhenClosed();
    // The closed check runs first, so a closed statement reports that before this unsupported-form
    // error.
    throw new SQLException("registerOutParameter(int,int,String) not yet supported.");
  }

  /**
   * Reports whether the last OUT parameter read was SQL NULL
   *
   * @return true if the last parameter read was SQL NULL
   * @exception   SQLException   - if closed
   */

  public boolean wasNull() throws SQLException
  {
    throwErrorWhenClosed();
    boolean wasNull;
    // Getters that read through the String or array paths record the answer themselves; the
    // numeric getters leave -1 so the CLI decides.
    if (_iWasNull == -1)
    {
      wasNull = _oaCLIStmt.wasParamNull();
    }
    else
    {
      if (_iWasNull == 1)
      {
        wasNull = true;
      }
      else
      {
        wasNull = false;
      }
    }
    return wasNull;
  }

  /**
   * Gets parameter in position i as a String
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public String getString(int i) throws SQLException
  {
    String str = null;

    throwErrorWhenClosed();
    str = _oaCLIStmt.getParamString(i);
    // Several getters (byte, long, BigDecimal and getObject for those types) call this one, so
    // they inherit this null flag.
    _iWasNull = (str == null) ? 1 : 0;
    return str;
  }

  /**
   * Gets parameter in position i as a boolean
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public boolean getBoolean(int i) throws SQLException
  {

    throwErrorWhenClosed();
    String str = _oaCLIStmt.getParamString(i);

    _iWasNull = (str == null) ? 1 : 0;

    if (str != null)
    {
      // Only the empty string and "0" map to false; any other non-null text, such as "1" or "-5",
      // maps to true.
      if (str.equals("") || str.equals("0"))
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    else
    {
      // A SQL NULL reads as false, and only wasNull tells it apart from a real false.
      return false;
    }
  }

  /**
   * Gets parameter in position i as a byte
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */

  public byte getByte(int i) throws SQLException
  {
    String str = getString(i);
    byte l = 0;

    if (str != null)
    {
      try
      {
        // Text outside the byte range fails too: "300" raises NumberFormatException and surfaces
        // as SQLSTATE 22000. A NULL yields 0.
        l = Byte.parseByte(str);
      }
      catch (NumberFormatException ne)
      {
        throw new SQLException("getByte failed: " + ne.getMessage(), "22000");
      }
    }

    return l;
  }

  /**
   * Gets parameter in position i as a short
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public short getShort(int i) throws SQLException
  {
    throwErrorWhenClosed();
    // The CLI returns a primitive here, so no null can be seen locally; resetting to -1 keeps a
    // flag from an earlier String read from leaking into wasNull.
    _iWasNull = -1;
    return _oaCLIStmt.getParamShort(i);
  }

  /**
   * Gets parameter in position i as an int
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public int getInt(int i) throws SQLException
  {
    throwErrorWhenClosed();
    // Same reason as getShort: a stale 0 or 1 from an earlier read would otherwise answer wasNull.
    _iWasNull = -1;

    return _oaCLIStmt.getParamInt(i);
  }

  /**
   * Gets parameter in position i as a long
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public long getLong(int i) throws SQLException
  {
    String str = getString(i);
    long l = 0;
    if (str != null)
    {
      try
      {
        // Text with a fraction or exponent, such as "1.5" or "1e3", fails to parse and raises
        // SQLSTATE 22000, and a NULL yields 0.
        l = Long.parseLong(str);
      }
      catch (NumberFormatException ne)
      {
        throw new SQLException("getLong failed: " + ne.getMessage(), "22000");
      }
    }
    return l;
  }

  /**
   * Gets parameter in position i as a float
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */

  public float getFloat(int i) throws SQLException
  {
    throwErrorWhenClosed();
    // Reset so wasNull asks the CLI about this float read.
    _iWasNull = -1;

    return _oaCLIStmt.getParamFloat(i);
  }

  /**
   * Gets parameter in position i as a double
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public double getDouble(int i) throws SQLException
  {

    throwErrorWhenClosed();
    // Reset so wasNull asks the CLI about this double read.
    _iWasNull = -1;

    return _oaCLIStmt.getParamDouble(i);

  }

  /**
   * Gets parameter in position i as a BigDecimal
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public BigDecimal getBigDecimal(int i, int scale) throws SQLException
  {
    /* The value is read as a String and parsed into a BigDecimal;
     * a negative scale leaves it unscaled, otherwise the scale is applied.
     */

    String str = getString(i);

    if (str != null)
    {
      BigDecimal decimal = null;
      try
      {
        decimal = new BigDecimal(str);
      }
      catch (NumberFormatException ne)
      {
        throw new SQLException("getBigDecimal failed: " + ne.getMessage(), "22000");
      }

      // The no-scale getBigDecimal(int) passes -1, so the value keeps whatever scale its text had.
      if (scale < 0)
      {
        return decimal;
      }

      try
      {
        // setScale without a rounding mode only adds zeros: "1.25" at scale 3 gives 1.250, but at
        // scale 1 it would drop a digit and throws.
        decimal = decimal.setScale(scale);
      }
      catch (ArithmeticException ae)
      {
        throw new SQLException("getBigDecimal failed: " + ae.getMessage(), "22000");
      }

      return decimal;
    }
    return null;

  }

  /**
   * Gets parameter in position i as a byte array
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public byte[] getBytes(int i) throws SQLException
  {
    byte[] retval;
    throwErrorWhenClosed();
    retval = _oaCLIStmt.getParamBytes(i);
    // The array is returned as the CLI gave it, and a null array is what marks the parameter as
    // SQL NULL.
    _iWasNull = (retval == null) ? 1 : 0;
    return retval;
  }

  /**
   * Gets parameter in position i as a Date
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Date getDate(int i) throws SQLException
  {
    // A null calendar makes the two-argument form use a fresh default-zone Calendar.
    return getDate(i, null);
  }

  /**
   * Gets parameter in position i as a Time
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Time getTime(int i) throws SQLException
  {
    return getTime(i, null);
  }

  /**
   * Gets parameter in position i as a Timestamp
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Timestamp getTimestamp(int i) throws SQLException
  {
    return getTimestamp(i, null);
  }

  /**
   * Gets parameter in position i as a java Object
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Object getObject(int i) throws SQLException
  {
    throwErrorWhenClosed();
    Object retObj = null;
    // The CLI-reported type picks the getter, and each getter updates or resets the null flag that
    // the final wasNull check reads.
    int dataType = _oaCLIStmt.getParamType(i);
    switch (dataType)
    {
      case Types.BIT:
        retObj = new Boolean(getBoolean(i));
        break;

      case Types.TINYINT:
        // TINYINT is boxed as Integer, widened from the byte, not as Byte.
        retObj = new Integer(getByte(i));
        break;

      case Types.SMALLINT:
        retObj = new Integer(getShort(i));
        break;

      case Types.INTEGER:
        retObj = new Integer(getInt(i));
        break;

      case Types.BIGINT:
        retObj = new Long(getLong(i));
        break;

      case Types.REAL:
        retObj = new Float(getFloat(i));
        break;

      case Types.FLOAT:
      case Types.DOUBLE:
        retObj = new Double(getDouble(i));
        break;

      case Types.NUMERIC:
      case Types.DECIMAL:
        retObj = getBigDecimal(i);
        break;

      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
        retObj = getString(i);
        break;

      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
        retObj = getBytes(i);
        break;

      case Types.DATE:
        retObj = getDate(i);
        break;

      case Types.TIME:
        retObj = getTime(i);
        break;

      case Types.TIMESTAMP:
        retObj = getTimestamp(i);
        break;

      default:
        // Any type not listed, including OTHER and the LOB types, is rejected with SQLSTATE 22000
        // and no value is read.
        throw new SQLException("Unsupported data type: " + dataType, "22000");
    }
    // Primitive getters return 0 or false for NULL, so this check is what turns a NULL into a null
    // Object for every branch.
    return (wasNull()) ? null : retObj;
  }

  /**
   * Not implemented
   *
   * @param i           the parameter number to retrieve (1 is the first parameter)
   * @param map         local Map
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Object getObject(int i, java.util.Map map) throws SQLException
  {
    if (traceOn())
    {
      trace("getObject(" + i + "," + map + ") called");
    }
    throwErrorWhenClosed();
    // The parameter is never read and the map is ignored, so this always returns null and leaves
    // the null flag unchanged.
    if (traceOn())
    {
      trace("getObject() returns null");
    }
    return null;
  }

  /**
   * Not implemented
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Array getArray(int i) throws SQLException
  {
    if (traceOn())
    {
      trace("getArray(" + i + ") called");
    }
    throwErrorWhenClosed();
    // Always returns null without reading the parameter, so wasNull still reflects the previous
    // read.
    if (traceOn())
    {
      trace("getArray() returns null");
    }
    return null;
  }

  /**
   * Not implemented
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Blob getBlob(int i) throws SQLException
  {
    if (traceOn())
    {
      trace("getBlob(" + i + ") called");
    }
    throwErrorWhenClosed();
    if (traceOn())
    {
      trace("getBlob() returns null");
    }
    return null;
  }

  /**
   * Not implemented
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Clob getClob(int i) throws SQLException
  {
    if (traceOn())
    {
      trace("getClob(" + i + ") called");
    }
    throwErrorWhenClosed();
    if (traceOn())
    {
      trace("getClob() returns null");
    }
    return null;
  }

  /**
   * Not implemented
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Ref getRef(int i) throws SQLException
  {
    if (traceOn())
    {
      trace("getRef(" + i + ") called");
    }
    throwErrorWhenClosed();
    if (traceOn())
    {
      trace("getRef() returns null");
    }
    return null;
  }

  /**
   * Gets parameter in position i as a BigDecimal
   *
   * @param i the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public BigDecimal getBigDecimal(int i) throws SQLException
  {
    /*
     * this is functionally the same as
     * calling getBigDecimal(position, -1).
     */
    return getBigDecimal(i, -1);
  }

  /**
   * Retrieves the date stored in the ith column, the calender is used
   * to generate the date
   *
   * @param i   the parameter number to retrieve (1 is the first parameter)
   * @param cal the local calendar
   * @return the date value, null if the value is null
   * @exception   SQLException   - bad position or closed
   */
  public java.sql.Date getDate(int i, Calendar cal) throws SQLException
  {
    throwErrorWhenClosed();
    // The caller's calendar is cloned, so the field writes below never change the instance the
    // caller passed in.
    if (cal == null)
    {
      cal = Calendar.getInstance();
    }
    else
    {
      cal = (Calendar) cal.clone();
    }
    int[] dateparts = _oaCLIStmt.getParamDate(i);
    _iWasNull = (dateparts == null) ? 1 : 0;
    java.sql.Date aSQLDate = null;
    if (dateparts != null)
    {
      // Calendar function calc
      cal.set(Calendar.MILLISECOND, 0);
      // The CLI month is 1-based and Calendar's is 0-based, so a month part of 3 becomes index 2.
      // The time is set to midnight and milliseconds were cleared first, because set() leaves the
      // millisecond field as it was.
      cal.set(dateparts[0], dateparts[1] - 1, dateparts[2], 0, 0, 0);
      // SQL Date calc
      aSQLDate = new java.sql.Date(cal.getTime().getTime());
    }

    return aSQLDate;
  }

  /**
   * Retrieves the time stored in the ith column, the calender is used
   * to generate the time
   *
   * @param i   the parameter number to retrieve (1 is the first parameter)
   * @param cal the local calendar
   * @return the time value, null if the value is null
   * @exception   SQLException   - bad position or closed
   */
  public java.sql.Time getTime(int i, Calendar cal) throws SQLException
  {
    throwErrorWhenClosed();
    if (cal == null)
    {
      cal = Calendar.getInstance();
    }
    else
    {
      cal = (Calendar) cal.clone();
    }
    int[] timeparts = _oaCLIStmt.getParamTime(i);
    _iWasNull = (timeparts == null) ? 1 : 0;
    if (timeparts != null)
    {
      cal.set(Calendar.MILLISECOND, 0);
      // The date part is pinned to the epoch day so only the hours, minutes and seconds carry
      // meaning, and milliseconds are cleared so they come out as zero.
      cal.set(1970, 0, 1, timeparts[0], timeparts[1], timeparts[2]);
      return new java.sql.Time(cal.getTime().getTime());
    }
    else
    {
      return null;
    }
  }

  /**
   * Retrieves the timestamp stored in the ith column, the calender is used
   * to generate the timestamp
   *
   * @param i   the parameter number to retrieve (1 is the first parameter)
   * @param cal the local calendar
   * @return the timestamp value, null if the value is null
   * @exception   SQLException   - bad position or closed
   */
  public java.sql.Timestamp getTimestamp(int i, Calendar cal) throws SQLException
  {
    throwErrorWhenClosed();
    if (cal == null)
    {
      cal = Calendar.getInstance();
    }
    else
    {
      cal = (Calendar) cal.clone();
    }
    // the CLI returns the timestamp as an int array:
    // date[0]= year, date[1]=month, date[2]=day, date[3]=hr, date[4]=min,
    // date[5]=sec, date[6]=fractional seconds
    int[] dateparts = _oaCLIStmt.getParamTimestamp(i);
    _iWasNull = (dateparts == null) ? 1 : 0;
    java.sql.Timestamp timestamp = null;
    if (dateparts != null)
    {
      // Calendar calc
      cal.set(Calendar.MILLISECOND, 0);
      // Parts are year, 1-based month, day, hour, minute and second; the month is shifted to
      // Calendar's 0-based index as in getDate.
      cal.set(dateparts[0], dateparts[1] - 1, dateparts[2], dateparts[3],
              dateparts[4], dateparts[5]);

      timestamp = new java.sql.Timestamp(cal.getTime().getTime());
      // setNanos replaces the whole fraction of a second, so element 6 is taken as nanoseconds; a
      // value outside 0 to 999999999 throws IllegalArgumentException.
      timestamp.setNanos(dateparts[6]);
    }

    return timestamp;
  }

  /**
   * Not implemented
   *
   * @param parameterIndex the parameter number to retrieve (1 is the first parameter)
   * @return the returned parameter
   */
  public URL getURL(int parameterIndex) throws SQLException
  {
    throwErrorWhenClosed();
    // The closed check runs before the not-implemented error in every stub below, so a closed
    // statement always reports that it is closed first.
    throwNotImplementedError();
    return null;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the URL
   */
  public void setURL(String parameterName, URL val) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param sqlType       sql Type
   */
  public void setNull(String parameterName, int sqlType) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the boolean value to assign to the parameter
   */
  public void setBoolean(String parameterName, boolean val) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the byte value to assign to the parameter
   */

  public void setByte(String parameterName, byte val) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the short value to assign to the parameter
   */

  public void setShort(String parameterName, short val) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the int value to assign to the parameter
   */
  public void setInt(String parameterName, int val) throws SQLException
  {

    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the long value to assign to the parameter
   */
  public void setLong(String parameterName, long val) throws SQLException
  {

    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the float value to assign to the parameter
   */
  public void setFloat(String parameterName, float val) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the double value to assign to the parameter
   */
  public void setDouble(String parameterName, double val) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the BigDecimal value to assign to the parameter
   */
  public void setBigDecimal(String parameterName, BigDecimal val) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the string value to assign to the parameter
   */
  public void setString(String parameterName, String val) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the byte array value to assign to the parameter
   */
  public void setBytes(String parameterName, byte val[]) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the Date value to assign to the parameter
   */
  public void setDate(String parameterName, java.sql.Date val) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the Time value to assign to the parameter
   */
  public void setTime(String parameterName, java.sql.Time val) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the TimeStamp value to assign to the parameter
   */
  public void setTimestamp(String parameterName, java.sql.Timestamp val) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the InputStream value to assign to the parameter
   * @param length        size of the stream
   */
  public void setAsciiStream(String parameterName, java.io.InputStream val, int length) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the InputStream value to assign to the parameter
   * @param length        size of the stream
   */
  public void setBinaryStream(String parameterName, java.io.InputStream val, int length) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the Object value to assign to the parameter
   * @param sqlType       sql type
   * @param scale         the number of digits to right of decimal
   */
  public void setObject(String parameterName, Object val, int sqlType, int scale) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the Object value to assign to the parameter
   * @param sqlType       sql type
   */
  public void setObject(String parameterName, Object val, int sqlType) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the Object value to assign to the parameter
   */
  public void setObject(String parameterName, Object val) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the Reader value to assign to the parameter
   * @param length        length of the stream
   */
  public void setCharacterStream(String parameterName, java.io.Reader val, int length) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the Date value to assign to the parameter
   * @param cal           the local Calendar
   */
  public void setDate(String parameterName, Date val, Calendar cal) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the Time value to assign to the parameter
   * @param cal           the local Calendar
   */
  public void setTime(String parameterName, java.sql.Time val, Calendar cal) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param val           the TimeStamp value to assign to the parameter
   * @param cal           the local Calendar
   */
  public void setTimestamp(String parameterName, java.sql.Timestamp val, Calendar cal) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @param sqlType       sql Type
   * @param typeName      type name parameter
   */
  public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public String getString(String parameterName) throws SQLException
  {
    // Parameters are addressed only by index in this class; each named-parameter getter and setter
    // only raises errors.
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public boolean getBoolean(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return false;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public byte getByte(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return 0;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public short getShort(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return 0;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public int getInt(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return 0;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public long getLong(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return 0;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public float getFloat(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return 0;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public double getDouble(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return 0;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public byte[] getBytes(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Date getDate(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public java.sql.Time getTime(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public java.sql.Timestamp getTimestamp(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Object getObject(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public BigDecimal getBigDecimal(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * NO IMPLEMENTED
   *
   * @param parameterName local name for the parameter
   * @param map           local map
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Object getObject(String parameterName, java.util.Map map) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * NO IMPLEMENTED
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Ref getRef(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * NO IMPLEMENTED
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Blob getBlob(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * NO IMPLEMENTED
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Clob getClob(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * NO IMPLEMENTED
   *
   * @param parameterName local name for the parameter
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public Array getArray(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * NO IMPLEMENTED
   *
   * @param parameterName local name for the parameter
   * @param cal           local Calendar
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public java.sql.Date getDate(String parameterName, java.util.Calendar cal) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * NO IMPLEMENTED
   *
   * @param parameterName local name for the parameter
   * @param cal           local Calendar
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public java.sql.Time getTime(String parameterName, java.util.Calendar cal) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * NO IMPLEMENTED
   *
   * @param parameterName local name for the parameter
   * @param cal           local Calendar
   * @return the returned parameter
   * @exception   SQLException   - bad position or closed
   */
  public java.sql.Timestamp getTimestamp(String parameterName, java.util.Calendar cal) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * Not implemented
   *
   * @param parameterName local name for the parameter
   * @return the returned URL parameter
   * @exception   SQLException   - bad position or closed
   */
  public java.net.URL getURL(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  /**
   * Not implemented
   *
   * @param parameterName  the name of the paramter being registered
   * @param sqlType        sql type
   * @exception   SQLException   - if closed
   */
  public void registerOutParameter(String parameterName, int sqlType) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName  the name of the paramter being registered
   * @param sqlType        sql type
   * @param scale          the scale argument
   * @exception   SQLException   - if closed
   */
  public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  /**
   * Not implemented
   *
   * @param parameterName  the name of the paramter being registered
   * @param sqlType        sql type
   * @param typeName       the SQL type name
   * @exception SQLException   - if closed
   */
  public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  // JDBC 4 members, not implemented

  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public <T> T getObject(String parameterName, Class<T> type) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public java.sql.RowId getRowId(int parameterIndex) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public java.sql.RowId getRowId(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public java.sql.NClob getNClob(int parameterIndex) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public java.sql.NClob getNClob(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public java.sql.SQLXML getSQLXML(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public String getNString(int parameterIndex) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public String getNString(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public java.io.Reader getNCharacterStream(int parameterIndex) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public java.io.Reader getNCharacterStream(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public java.io.Reader getCharacterStream(int parameterIndex) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public java.io.Reader getCharacterStream(String parameterName) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
    return null;
  }

  public void setRowId(String parameterName, java.sql.RowId x) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setNString(String parameterName, String value) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setNCharacterStream(String parameterName, java.io.Reader value, long length) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setNCharacterStream(String parameterName, java.io.Reader value) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setNClob(String parameterName, java.sql.NClob value) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setNClob(String parameterName, java.io.Reader reader, long length) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setNClob(String parameterName, java.io.Reader reader) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setClob(String parameterName, Clob x) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setClob(String parameterName, java.io.Reader reader, long length) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setClob(String parameterName, java.io.Reader reader) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setBlob(String parameterName, Blob x) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setBlob(String parameterName, java.io.InputStream inputStream, long length) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setBlob(String parameterName, java.io.InputStream inputStream) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setSQLXML(String parameterName, java.sql.SQLXML xmlObject) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setAsciiStream(String parameterName, java.io.InputStream x) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setBinaryStream(String parameterName, java.io.InputStream x) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }

  public void setCharacterStream(String parameterName, java.io.Reader reader) throws SQLException
  {
    throwErrorWhenClosed();
    throwNotImplementedError();
  }
}
