/*
 * Wraps one CLI statement handle as a JDBC result set: next advances the CLI cursor, and each
 * getter either reads a typed value from the CLI or parses the CLI's text, while getObject picks a
 * getter from the column's type code and turns a NULL column into null. The two constructors
 * differ in ownership: a result set from a statement leaves the CLI statement open on close, and a
 * catalog one closes it. Getters by label go through findColumn, which caches the column labels
 * and names until CleanVarsForNextResultSet or close clears them. Setting _oaCLIStmt to null in
 * close is the closed state, and a closed connection also counts as closed. Scrolling, updating,
 * streams and LOB types are refused after the closed check.
 */
package jdbc.sql;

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
import java.util.Calendar;
import java.util.Map;

import jdbc.sql.cli.oaclistmt;
import jdbc.sql.cli.oacliwarning;

/**
 * Forward-only, read-only ResultSet over the current result of one CLI statement. Columns are read
 * by index through the CLI; values the CLI gives as text or int arrays are converted the way
 * oacallablestatement converts OUT parameters.
 */
public class oaresultset extends oautilobj implements ResultSet
{
	/**
	 * A null here is the closed state. Every public method except close and isClosed checks it
	 * through throwErrorWhenClosed.
	 */
	private oaclistmt _oaCLIStmt;
	/**
	 * Cleared by close along with the CLI handle, so a closed result set keeps no link to its
	 * statement.
	 */
	private oastatement _statement;		// null for a catalog result set
	/**
	 * Checked by throwErrorWhenClosed and isClosed: once the connection closes, this result set
	 * acts closed even while _oaCLIStmt is still set. It is also handed to each
	 * oaresultsetmetadata.
	 */
	private java.sql.Connection _connection;
	/**
	 * True for a result set made for a catalog call; it owns its CLI statement and closes it.
	 */
	private boolean _bOwnsStmt;
	// column labels and names, read once by findColumn; reset for the next result
	private String[] _columnLabels = null;
	/**
	 * Both arrays are filled together in findColumn and cleared together, so a non-null
	 * _columnLabels means _columnNames is set too; the name loop in findColumn relies on that.
	 */
	private String[] _columnNames = null;

	/**
	 * Result set of a statement; the CLI statement stays the statement's.
	 */
	protected oaresultset(oaclistmt pcCLIStmt, oastatement pcStmt) throws SQLException
	{
		if (traceOn())
			trace("oaresultset(" + pcCLIStmt + "," + pcStmt + ") called");
		_oaCLIStmt = pcCLIStmt;
		_statement = pcStmt;
		// The connection is taken from the statement so the closed check can see it; a null pcStmt
		// makes this line throw a NullPointerException.
		_connection = pcStmt._connection;
		// False makes close release only the current result and leave the CLI statement itself
		// open.
		_bOwnsStmt = false;
		if (traceOn())
			trace("oaresultset() returns");
	}

	/**
	 * Result set of a catalog call; it owns the CLI statement made for that call.
	 */
	protected oaresultset(oaclistmt pcCLIStmt, java.sql.Connection pcConn) throws SQLException
	{
		if (traceOn())
			trace("oaresultset(" + pcCLIStmt + "," + pcConn + ") called");
		_oaCLIStmt = pcCLIStmt;
		// No statement here, so getStatement returns null; the owning flag set below makes close
		// also close the CLI statement.
		_statement = null;
		_connection = pcConn;
		_bOwnsStmt = true;
		if (traceOn())
			trace("oaresultset() returns");
	}

	/**
	 * Asserts that neither the result set nor its connection has been closed.
	 */
	private void throwErrorWhenClosed() throws SQLException
	{
		// The result set is tested first; SQLState 08003 as in the other classes.
		if (_oaCLIStmt == null || _connection.isClosed()) {
			// One message covers both causes, so the caller cannot tell from it whether the result
			// set or the connection was closed.
			throw new SQLException("ResultSet closed", "08003", 0);
		}
	}

	/**
	 * Called by the statement after getMoreResults, so this object reads the next result.
	 */
	void CleanVarsForNextResultSet()
	{
		if (traceOn())
			trace("CleanVarsForNextResultSet() called");
		// Dropping the cached arrays makes the next findColumn reread labels and names from the
		// CLI, since the next result can have other columns; without this a label would map to a
		// column position of the previous result.
		_columnLabels = null;
		_columnNames = null;
	}

	public boolean next() throws SQLException
	{
		if (traceOn())
			trace("next() called");
		throwErrorWhenClosed();
		// Advancing is left to the CLI statement, and its flag is returned unchanged; false means
		// no row remains.
		boolean l_bRet = _oaCLIStmt.nextLocked();
		if (traceOn())
			trace("next() returns " + l_bRet);
		return l_bRet;
	}

	public void close() throws SQLException
	{
		if (traceOn())
			trace("close() called for " + this);
		// Closing twice is allowed; the second call does nothing. A handle already dropped with the
		// connection is not touched again.
		if (_oaCLIStmt != null) {
			// The handle is cleared before any CLI call, so if closeResultSet or close throws,
			// this object still counts as closed and a second close does nothing.
			oaclistmt l_stmt = _oaCLIStmt;
			_oaCLIStmt = null;
			_columnLabels = null;
			_columnNames = null;
			if (!l_stmt.isClosed()) {
				// closeResultSet runs for both kinds; only an owned statement, from a catalog
				// call, is closed as well, so a statement's CLI handle survives this close.
				l_stmt.closeResultSet();
				if (_bOwnsStmt)
					l_stmt.close();
			}
			// Cleared even when the CLI statement was already closed, so getStatement cannot be
			// reached afterwards.
			_statement = null;
		}
		if (traceOn())
			trace("close() returns");
	}

	public boolean isClosed() throws SQLException
	{
		// The same state throwErrorWhenClosed tests.
		return (_oaCLIStmt == null || _connection.isClosed());
	}

	public boolean wasNull() throws SQLException
	{
		throwErrorWhenClosed();
		// Answered by the CLI statement for its last column read; the getters that parse text read
		// through the CLI's getString, so wasNull covers them too.
		return _oaCLIStmt.wasNull();
	}

	public int findColumn(String columnLabel) throws SQLException
	{
		if (traceOn())
			trace("findColumn(" + columnLabel + ") called");
		throwErrorWhenClosed();
		// Labels and names are read on first use and kept until CleanVarsForNextResultSet or
		// close, so later lookups make no CLI calls.
		if (_columnLabels == null) {
			int n = _oaCLIStmt.getColumnCount();
			String[] l_labels = new String[n];
			String[] l_names = new String[n];
			for (int i = 0; i < n; i++) {
				// CLI columns count from 1, so array slot i holds column i + 1.
				l_labels[i] = _oaCLIStmt.getColumnLabel(i + 1);
				l_names[i] = _oaCLIStmt.getColumnName(i + 1);
			}
			_columnLabels = l_labels;
			_columnNames = l_names;
		}
		// The label is matched first, then the name, ignoring case.
		int l_iCol = 0;
		// The l_iCol == 0 test stops each loop at the first match, so among duplicate labels the
		// lowest column wins, and the name loop runs only when no label matched.
		for (int i = 0; l_iCol == 0 && i < _columnLabels.length; i++)
			if (_columnLabels[i] != null && _columnLabels[i].equalsIgnoreCase(columnLabel))
				l_iCol = i + 1;
		// For labels {x, id} and names {id, y}, findColumn("ID") returns 2 from the label loop,
		// not 1 from the names.
		for (int i = 0; l_iCol == 0 && i < _columnNames.length; i++)
			if (_columnNames[i] != null && _columnNames[i].equalsIgnoreCase(columnLabel))
				l_iCol = i + 1;
		// 42S22 is the SQLState for an unknown column; a null columnLabel also ends here, since
		// equalsIgnoreCase(null) is false.
		if (l_iCol == 0)
			throw new SQLException("Column not found: " + columnLabel, "42S22");
		if (traceOn())
			trace("findColumn() returns " + l_iCol);
		return l_iCol;
	}

	/* Getters by column index */

	public String getString(int columnIndex) throws SQLException
	{
		throwErrorWhenClosed();
		// Text comes straight from the CLI; the boolean, byte, long and BigDecimal getters parse
		// this string instead of asking the CLI for a typed value.
		return _oaCLIStmt.getString(columnIndex);
	}

	public boolean getBoolean(int columnIndex) throws SQLException
	{
		// getString runs the closed check, so none is needed here.
		String str = getString(columnIndex);
		// As in oacallablestatement: null, "" and "0" read as false, any other text as true.
		if (str == null || str.equals("") || str.equals("0"))
			return false;
		// Text such as "false" or " 0" reads as true, since only null, empty text and exactly "0"
		// are false.
		return true;
	}

	public byte getByte(int columnIndex) throws SQLException
	{
		String str = getString(columnIndex);
		// A NULL column gives null text, so the result is 0; only wasNull tells it apart from a
		// stored 0.
		byte l = 0;
		if (str != null) {
			try {
				// parseByte accepts only -128 to 127 with an optional sign, so "128", " 5" or
				// "1.5" throw and are reported with SQLState 22000.
				l = Byte.parseByte(str);
			} catch (NumberFormatException ne) {
				throw new SQLException("getByte failed: " + ne.getMessage(), "22000");
			}
		}
		return l;
	}

	public short getShort(int columnIndex) throws SQLException
	{
		throwErrorWhenClosed();
		// Unlike getByte and getLong, the short, int, float and double getters use the CLI's typed
		// reads, so their conversion and NULL rules are the CLI's.
		return _oaCLIStmt.getShort(columnIndex);
	}

	public int getInt(int columnIndex) throws SQLException
	{
		throwErrorWhenClosed();
		return _oaCLIStmt.getInt(columnIndex);
	}

	public long getLong(int columnIndex) throws SQLException
	{
		String str = getString(columnIndex);
		long l = 0;
		if (str != null) {
			try {
				// Parsed as text like getByte: "9223372036854775808" overflows and throws, as does
				// decimal text such as "12.0".
				l = Long.parseLong(str);
			} catch (NumberFormatException ne) {
				throw new SQLException("getLong failed: " + ne.getMessage(), "22000");
			}
		}
		return l;
	}

	public float getFloat(int columnIndex) throws SQLException
	{
		throwErrorWhenClosed();
		return _oaCLIStmt.getFloat(columnIndex);
	}

	public double getDouble(int columnIndex) throws SQLException
	{
		throwErrorWhenClosed();
		return _oaCLIStmt.getDouble(columnIndex);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		// NULL gives null here rather than zero, so callers by index see SQL NULL directly.
		String str = getString(columnIndex);
		if (str == null)
			return null;
		BigDecimal decimal;
		try {
			// The BigDecimal(String) constructor keeps the scale of the text, so "2.50" parses
			// with scale 2.
			decimal = new BigDecimal(str);
		} catch (NumberFormatException ne) {
			throw new SQLException("getBigDecimal failed: " + ne.getMessage(), "22000");
		}
		// A negative scale leaves the value as parsed; setScale only adds zeros, or throws.
		if (scale < 0)
			return decimal;
		try {
			// setScale without a rounding mode throws ArithmeticException when a nonzero digit
			// would be lost: 2.5 at scale 3 gives 2.500, while 2.55 at scale 1 throws and becomes
			// SQLState 22000.
			return decimal.setScale(scale);
		} catch (ArithmeticException ae) {
			throw new SQLException("getBigDecimal failed: " + ae.getMessage(), "22000");
		}
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		// Scale -1 takes the negative-scale path, so the value keeps the scale of the CLI text; a
		// price read as "2.50" comes back as 2.50.
		return getBigDecimal(columnIndex, -1);
	}

	public byte[] getBytes(int columnIndex) throws SQLException
	{
		throwErrorWhenClosed();
		return _oaCLIStmt.getBytes(columnIndex);
	}

	public Date getDate(int columnIndex) throws SQLException
	{
		// The one-argument date, time and timestamp getters pass a null calendar through to the
		// two-argument forms.
		return getDate(columnIndex, null);
	}

	public Time getTime(int columnIndex) throws SQLException
	{
		return getTime(columnIndex, null);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		return getTimestamp(columnIndex, null);
	}

	/**
	 * Builds the date from the CLI's {y,m,d} the way oacallablestatement does; the given calendar
	 * is cloned, a null one means the default zone.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		throwErrorWhenClosed();
		// The set calls below would otherwise change the caller's calendar.
		cal = (cal == null) ? Calendar.getInstance() : (Calendar) cal.clone();
		// A null array from the CLI stands for SQL NULL; otherwise index 0 is the year, 1 the
		// month counted from 1, and 2 the day.
		int[] dateparts = _oaCLIStmt.getDate(columnIndex);
		if (dateparts == null)
			return null;
		// The six-argument set leaves milliseconds alone, so without this the millisecond of the
		// current time from getInstance would leak into the result.
		cal.set(Calendar.MILLISECOND, 0);
		// Calendar months count from 0, so month 1 from the CLI becomes Calendar month 0, January.
		cal.set(dateparts[0], dateparts[1] - 1, dateparts[2], 0, 0, 0);
		// The result is midnight of that day in the calendar's zone, so the same parts give a
		// different instant with a UTC calendar than with the default zone.
		return new Date(cal.getTime().getTime());
	}

	/**
	 * Builds the time from the CLI's {h,mi,s} on the epoch day.
	 */
	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		throwErrorWhenClosed();
		cal = (cal == null) ? Calendar.getInstance() : (Calendar) cal.clone();
		// A null array stands for SQL NULL; otherwise it holds hour, minute and second.
		int[] timeparts = _oaCLIStmt.getTime(columnIndex);
		if (timeparts == null)
			return null;
		cal.set(Calendar.MILLISECOND, 0);
		// The date part is the epoch day, year 1970, Calendar month 0, day 1, in the calendar's
		// zone, so an early time in a zone east of UTC gives a negative millisecond value.
		cal.set(1970, 0, 1, timeparts[0], timeparts[1], timeparts[2]);
		return new Time(cal.getTime().getTime());
	}

	/**
	 * Builds the timestamp from the CLI's {y,m,d,h,mi,s,nanos}.
	 */
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		throwErrorWhenClosed();
		cal = (cal == null) ? Calendar.getInstance() : (Calendar) cal.clone();
		int[] dateparts = _oaCLIStmt.getTimestamp(columnIndex);
		if (dateparts == null)
			return null;
		// Milliseconds are cleared because the whole fraction comes from setNanos below.
		cal.set(Calendar.MILLISECOND, 0);
		// As in getDate, the month from the CLI is reduced by one for Calendar.
		cal.set(dateparts[0], dateparts[1] - 1, dateparts[2], dateparts[3], dateparts[4], dateparts[5]);
		Timestamp timestamp = new Timestamp(cal.getTime().getTime());
		// setNanos replaces the fraction, so index 6 must lie in 0 to 999999999 or Timestamp
		// throws IllegalArgumentException; 500000000 gives half a second.
		timestamp.setNanos(dateparts[6]);
		return timestamp;
	}

	/**
	 * The getter is chosen by the CLI's column type, as oacallablestatement.getObject does.
	 */
	public Object getObject(int columnIndex) throws SQLException
	{
		throwErrorWhenClosed();
		Object retObj = null;
		// The type code from the CLI picks the getter below; codes not listed, such as CLOB or
		// BOOLEAN, go to the default branch.
		int dataType = _oaCLIStmt.getColumnType(columnIndex);
		switch (dataType)
		{
			case Types.BIT:
				// BIT goes through the text rule of getBoolean, so "0" gives false and "1" gives
				// true.
				retObj = Boolean.valueOf(getBoolean(columnIndex));
				break;
			case Types.TINYINT:
				// TINYINT and SMALLINT are widened to Integer, not Byte or Short.
				retObj = Integer.valueOf(getByte(columnIndex));
				break;
			case Types.SMALLINT:
				retObj = Integer.valueOf(getShort(columnIndex));
				break;
			case Types.INTEGER:
				retObj = Integer.valueOf(getInt(columnIndex));
				break;
			case Types.BIGINT:
				retObj = Long.valueOf(getLong(columnIndex));
				break;
			case Types.REAL:
				retObj = Float.valueOf(getFloat(columnIndex));
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				retObj = Double.valueOf(getDouble(columnIndex));
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				// Keeps the scale of the text, because getBigDecimal(int) passes scale -1.
				retObj = getBigDecimal(columnIndex);
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				retObj = getString(columnIndex);
				break;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				retObj = getBytes(columnIndex);
				break;
			case Types.DATE:
				retObj = getDate(columnIndex);
				break;
			case Types.TIME:
				retObj = getTime(columnIndex);
				break;
			case Types.TIMESTAMP:
				retObj = getTimestamp(columnIndex);
				break;
			default:
				// The type code is put into the message; SQLState 22000 is the one the other
				// conversion failures here use.
				throw new SQLException("Unsupported data type: " + dataType, "22000");
		}
		// Primitive getters give 0 or false for NULL; wasNull turns that into a null Object.
		return (_oaCLIStmt.wasNull()) ? null : retObj;
	}

	/* Getters by column label */

	public String getString(String columnLabel) throws SQLException
	{
		// Each label getter resolves the column through findColumn, which also runs the closed
		// check and throws 42S22 for an unknown label, then calls the index form.
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean(String columnLabel) throws SQLException
	{
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte(String columnLabel) throws SQLException
	{
		return getByte(findColumn(columnLabel));
	}

	public short getShort(String columnLabel) throws SQLException
	{
		return getShort(findColumn(columnLabel));
	}

	public int getInt(String columnLabel) throws SQLException
	{
		return getInt(findColumn(columnLabel));
	}

	public long getLong(String columnLabel) throws SQLException
	{
		return getLong(findColumn(columnLabel));
	}

	public float getFloat(String columnLabel) throws SQLException
	{
		return getFloat(findColumn(columnLabel));
	}

	public double getDouble(String columnLabel) throws SQLException
	{
		return getDouble(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel));
	}

	public byte[] getBytes(String columnLabel) throws SQLException
	{
		return getBytes(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel) throws SQLException
	{
		// The date, time and timestamp label forms without a calendar reach the index forms that
		// pass a null calendar, so the default zone applies.
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(String columnLabel) throws SQLException
	{
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException
	{
		return getTimestamp(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException
	{
		return getDate(findColumn(columnLabel), cal);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException
	{
		return getTime(findColumn(columnLabel), cal);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
	{
		return getTimestamp(findColumn(columnLabel), cal);
	}

	public Object getObject(String columnLabel) throws SQLException
	{
		// The type code is read for the resolved column, so the getter chosen is the same as when
		// calling by index.
		return getObject(findColumn(columnLabel));
	}

	/* Result set properties */

	public SQLWarning getWarnings() throws SQLException
	{
		if (traceOn())
			trace("getWarnings() called");
		throwErrorWhenClosed();
		// Warnings come from the CLI statement object, not from this result set alone;
		// clearWarnings below clears them on that same object.
		oacliwarning w = _oaCLIStmt.getWarnings();
		if (traceOn())
			trace("getWarnings() return " + w);
		return w;
	}

	public void clearWarnings() throws SQLException
	{
		throwErrorWhenClosed();
		_oaCLIStmt.clearWarnings();
	}

	public String getCursorName() throws SQLException
	{
		throwErrorWhenClosed();
		// The cursor name is the CLI statement's.
		return _oaCLIStmt.getCursorName();
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		if (traceOn())
			trace("getMetaData() called");
		throwErrorWhenClosed();
		// Each call builds a new metadata object over the current CLI handle and connection.
		return new oaresultsetmetadata(_oaCLIStmt, _connection);
	}

	public Statement getStatement() throws SQLException
	{
		throwErrorWhenClosed();
		// null for a result set made by a catalog call
		return _statement;
	}

	public int getType() throws SQLException
	{
		throwErrorWhenClosed();
		// Fixed answers: only forward-only, read-only results exist, which is why the scroll and
		// update methods below refuse.
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	public int getConcurrency() throws SQLException
	{
		throwErrorWhenClosed();
		return ResultSet.CONCUR_READ_ONLY;
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		if (traceOn())
			trace("setFetchDirection(" + direction + ") called");
		throwErrorWhenClosed();
		// Only forward fetching exists, as in oastatement.
		if (direction != ResultSet.FETCH_FORWARD) {
			// 07003 is the SQLState this class gives for a fetch direction it does not support.
			throw new SQLException("Unsupported fetch direction, only FETCH_FORWARD supported", "07003");
		}
	}

	public int getFetchDirection() throws SQLException
	{
		throwErrorWhenClosed();
		// Fixed, because setFetchDirection accepts only FETCH_FORWARD.
		return ResultSet.FETCH_FORWARD;
	}

	public void setFetchSize(int rows) throws SQLException
	{
		if (traceOn())
			trace("setFetchSize(" + rows + ") called");
		// The hint is accepted and not stored, as in oastatement.
		throwErrorWhenClosed();
	}

	public int getFetchSize() throws SQLException
	{
		throwErrorWhenClosed();
		// The size is the CLI statement's, so a setFetchSize call here does not change it.
		return _oaCLIStmt.getFetchSize();
	}

	/* Not supported: streams, LOBs and other object types */

	public InputStream getAsciiStream(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public InputStream getUnicodeStream(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public InputStream getBinaryStream(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public Reader getCharacterStream(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public Reader getNCharacterStream(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	/**
	 * The label forms do not call findColumn, so an unknown label gives no 42S22 here.
	 */
	public InputStream getAsciiStream(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public InputStream getUnicodeStream(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public InputStream getBinaryStream(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public Reader getCharacterStream(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public Reader getNCharacterStream(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }

	/**
	 * getObject with a type map or a target class is refused; only the plain index and label forms
	 * above convert values.
	 */
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public Ref getRef(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public Ref getRef(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public Blob getBlob(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public Blob getBlob(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public Clob getClob(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public Clob getClob(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public Array getArray(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public Array getArray(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public URL getURL(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public URL getURL(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public RowId getRowId(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public RowId getRowId(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public NClob getNClob(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public NClob getNClob(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public SQLXML getSQLXML(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public SQLXML getSQLXML(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public String getNString(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	public String getNString(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return null; }
	/**
	 * Holdability is not reported at all, not even a fixed value.
	 */
	public int getHoldability() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return 0; }

	/* Not supported: scrolling (the result set is forward-only) */

	public boolean isBeforeFirst() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return false; }
	public boolean isAfterLast() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return false; }
	public boolean isFirst() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return false; }
	public boolean isLast() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return false; }
	public void beforeFirst() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void afterLast() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public boolean first() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return false; }
	public boolean last() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return false; }
	public int getRow() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return 0; }
	public boolean absolute(int row) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return false; }
	public boolean relative(int rows) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return false; }
	public boolean previous() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return false; }

	/* Not supported: updating (the result set is read-only) */

	public boolean rowUpdated() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return false; }
	public boolean rowInserted() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return false; }
	public boolean rowDeleted() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); return false; }
	public void insertRow() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateRow() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void deleteRow() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void refreshRow() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void cancelRowUpdates() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void moveToInsertRow() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void moveToCurrentRow() throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }

	/**
	 * Every index updater refuses, whatever the value type, after the closed check.
	 */
	public void updateNull(int columnIndex) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBoolean(int columnIndex, boolean x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateByte(int columnIndex, byte x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateShort(int columnIndex, short x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateInt(int columnIndex, int x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateLong(int columnIndex, long x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateFloat(int columnIndex, float x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateDouble(int columnIndex, double x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateString(int columnIndex, String x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateNString(int columnIndex, String x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBytes(int columnIndex, byte[] x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateDate(int columnIndex, Date x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateTime(int columnIndex, Time x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateObject(int columnIndex, Object x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateRef(int columnIndex, Ref x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBlob(int columnIndex, Blob x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateClob(int columnIndex, Clob x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateNClob(int columnIndex, NClob x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateArray(int columnIndex, Array x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateRowId(int columnIndex, RowId x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBlob(int columnIndex, InputStream x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateClob(int columnIndex, Reader x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateClob(int columnIndex, Reader x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateNClob(int columnIndex, Reader x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }

	/**
	 * As with the label getters that are refused, these do not resolve the label, so an unknown
	 * label reaches throwNotImplementedError rather than 42S22.
	 */
	public void updateNull(String columnLabel) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBoolean(String columnLabel, boolean x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateByte(String columnLabel, byte x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateShort(String columnLabel, short x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateInt(String columnLabel, int x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateLong(String columnLabel, long x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateFloat(String columnLabel, float x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateDouble(String columnLabel, double x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateString(String columnLabel, String x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateNString(String columnLabel, String x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBytes(String columnLabel, byte[] x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateDate(String columnLabel, Date x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateTime(String columnLabel, Time x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateObject(String columnLabel, Object x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateRef(String columnLabel, Ref x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBlob(String columnLabel, Blob x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateClob(String columnLabel, Clob x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateNClob(String columnLabel, NClob x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateArray(String columnLabel, Array x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateRowId(String columnLabel, RowId x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateBlob(String columnLabel, InputStream x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateClob(String columnLabel, Reader x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateClob(String columnLabel, Reader x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
	public void updateNClob(String columnLabel, Reader x) throws SQLException { throwErrorWhenClosed(); throwNotImplementedError(); }
}
