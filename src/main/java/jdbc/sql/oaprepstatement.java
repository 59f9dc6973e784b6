/*
 * Implements java.sql.PreparedStatement on top of the statement handle _oaCLIStmt inherited from
 * oastatement. Each setter first checks that the statement is open, then converts its Java value
 * to a form the handle accepts and binds it by parameter index: booleans become "1"/"0", longs and
 * BigDecimals become text, and dates and times are split into calendar fields. setObject either
 * dispatches on the object's runtime class or, when a target SQL type is given, converts through
 * the value's text form and reports any failed conversion as SQLState 22000. The execute methods
 * run the bound statement with ExecuteLocked, and executeQuery wraps the handle in an oaresultset.
 * getMetaData caches one oaresultsetmetadata, which close() detaches before the base close runs;
 * stream setters throw SQLException, while LOB, batch and the other listed members call
 * throwNotImplementedError.
 */
package jdbc.sql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import jdbc.sql.cli.oacli;
import jdbc.sql.cli.oaclistmt;

public class oaprepstatement extends oastatement implements java.sql.PreparedStatement
{
    /**
     * Created lazily by getMetaData and reused on later calls; null until then and again after
     * close().
     */
    private oaresultsetmetadata _meta = null;

	// =========================================================================
	// Constructor
	// =========================================================================
	protected oaprepstatement(Connection connection, String szSql,
									oacli cliConnection, oabaseconnection baseConnection)
	throws SQLException
	{
		// The base class keeps the connection, SQL and handle; every method below reaches the CLI
		// layer through the inherited _oaCLIStmt.
		super(connection,szSql,cliConnection,baseConnection);

		if (traceOn())
		{
			trace("oaprepstatement(" + connection + ",sql) called" );
		}

		if (traceOn())
		{
			trace("oaprepstatement() returns");
		}
	}

    /**
     * Runs the statement and hands back that same handle, so executeQuery can wrap it in a result
     * set; the boolean that ExecuteLocked returns is dropped here.
     */
    private oaclistmt oaExecute() throws SQLException
    {
        _oaCLIStmt.ExecuteLocked();
        return _oaCLIStmt;
    }

	// =========================================================================
	// JDBC 1.x methods for all java.sql.PreparedStatements
	// =========================================================================
	public java.sql.ResultSet executeQuery() throws SQLException
	{
		this.throwErrorWhenClosed();

        // Only one result set stays open per statement through executeQuery: the previous one is
        // closed before the new one replaces it in _result.
        if (_result != null) _result.close();

        _result = new oaresultset(oaExecute(),this);


        return _result;
	}
    public int executeUpdate() throws SQLException
    {
        this.throwErrorWhenClosed();
        oaExecute();
		// The count is read from the handle right after this run, so it reflects this execution.
		return _oaCLIStmt.getRowCount();
    }
    public void close() throws SQLException
    {
        // Closing twice is allowed; the second call does nothing.
        if (_oaCLIStmt == null)
            return;

        // The cached metadata shares _oaCLIStmt; detaching it first makes later calls on it fail
        // with 08003 rather than use the handle after the statement is closed.
        if (_meta != null)
        {
            _meta.oaclose();
            _meta = null;
        }

        super.close();
    }
	public boolean execute() throws SQLException
    {
        this.throwErrorWhenClosed();
        // Any open result set is closed and _result is cleared, and the inherited _bEndOfResult
        // flag is reset to false, before the statement runs again.
        this.internalCloseResult();
        _bEndOfResult = false;
        // Passes the boolean from ExecuteLocked straight back to the caller.
        return _oaCLIStmt.ExecuteLocked();
    }

    private void internalCloseResult() throws SQLException
    {
        if (this._result != null)
        {
            this._result.close();
            this._result = null;
        }
    }
    public void setNull(int parameterIndex, int sqlType) throws SQLException
    {
        this.throwErrorWhenClosed();
        this._oaCLIStmt.setNull(parameterIndex,sqlType);
    }
    // following should be checked for numeric values and to boolean values
    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        // Booleans are bound as the one-character strings "1" and "0", not through a numeric
        // setter; setObject's BIT branch ends up here too.
        this.throwErrorWhenClosed();
        String val;
        if( x)
        	val = "1";
        else
        	val = "0";

        this._oaCLIStmt.setString(parameterIndex,val);
    }
    public void setByte(int parameterIndex, byte x) throws SQLException
    {
    	// The byte widens to short, so the closed check and the binding both happen in setShort;
    	// -5 binds as short -5.
    	setShort(parameterIndex,x);

    }
    public void setShort(int parameterIndex, short x) throws SQLException
	{
        this.throwErrorWhenClosed();
        this._oaCLIStmt.setShort(parameterIndex,x);
    }
    public void setInt(int parameterIndex, int x) throws SQLException
    {
        this.throwErrorWhenClosed();
        this._oaCLIStmt.setInt(parameterIndex,x);
    }
    public void setLong(int parameterIndex, long x) throws SQLException
	{
        this.throwErrorWhenClosed();
        // A long is bound as its decimal text, so 9000000000 goes to the handle as "9000000000".
        this._oaCLIStmt.setString(parameterIndex,String.valueOf(x));
    }
    public void setFloat(int parameterIndex, float x) throws SQLException
	{
        this.throwErrorWhenClosed();
        this._oaCLIStmt.setFloat(parameterIndex,x);
    }
    public void setDouble(int parameterIndex, double x) throws SQLException
    {
        this.throwErrorWhenClosed();
        this._oaCLIStmt.setDouble(parameterIndex,x);
    }
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
    {
        this.throwErrorWhenClosed();
        // Null becomes a VARCHAR null, as in the other null branches here; otherwise toString may
        // use exponent form, so new BigDecimal("1E+3") binds as "1E+3".
        if( x == null)
        {
        	this._oaCLIStmt.setNull(parameterIndex,java.sql.Types.VARCHAR);
        }
        else
        {
        	this._oaCLIStmt.setString(parameterIndex,x.toString());
        }
    }
    public void setString(int parameterIndex, java.lang.String x) throws SQLException
    {
        this.throwErrorWhenClosed();
        if( x == null)
        {
        	this._oaCLIStmt.setNull(parameterIndex,java.sql.Types.VARCHAR);
        }
        else
        {
        	this._oaCLIStmt.setString(parameterIndex,x);
        }
    }
    public void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        this.throwErrorWhenClosed();
        if( x == null)
        {
        	this._oaCLIStmt.setNull(parameterIndex,java.sql.Types.VARCHAR);
        }
        else
        {
        	this._oaCLIStmt.setBytes(parameterIndex,x);
        }
    }
    /**
     * Delegates with a null Calendar, so the fields are read in the default time zone.
     */
    public void setDate(int parameterIndex, java.sql.Date x) throws SQLException
    {
        this.setDate(parameterIndex,x,null);
    }
    public void setTime(int parameterIndex, java.sql.Time x) throws SQLException
    {
        this.setTime(parameterIndex,x,null);
    }
    public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws SQLException
    {
        this.setTimestamp(parameterIndex,x,null);
    }
    public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
    {
        // Even a refused call checks for a closed statement first, so a closed statement reports
        // that error instead.
        this.throwErrorWhenClosed(); throw new SQLException("setAsciiStream is not yet supported.");
    }
    public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
    {
        this.throwErrorWhenClosed(); throw new SQLException("setUnicodeStream is not yet supported.");
    }
    public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
    {
        this.throwErrorWhenClosed(); throw new SQLException("setBinaryStream is not yet supported.");
    }
    public void clearParameters() throws SQLException
    {
        this.throwErrorWhenClosed();

        // Clears the values bound on the handle; the statement itself stays prepared and open.
        this._oaCLIStmt.clearParameters();
    }
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
    {
        if (traceOn())
        {
            trace("setObject(int,Object,targetSqlType,int) called");
        }

        // Null binds a VARCHAR null at once, whatever targetSqlType says; this path returns before
        // any type check.
        if( x == null)
        {
        	this._oaCLIStmt.setNull(parameterIndex,Types.VARCHAR);
			return;
        }

        // Parse failures (NumberFormatException), date and time text that won't parse
        // (IllegalArgumentException) and lost digits from setScale (ArithmeticException) are all
        // turned into SQLState 22000 by the catches below.
        try
        {
	        switch( targetSqlType)
	        {
	            case Types.VARCHAR:
	            case Types.LONGVARCHAR:
	            case Types.CHAR:
	            {
	            	// Arrays are refused because an array's toString() gives its type and hash,
	            	// not its elements.
	            	if(  x.getClass().isArray())
	            	{
	            		throw new SQLException("Unsupported conversion: " + targetSqlType,"22000",0);
	            	}

	            	this.setString(parameterIndex,x.toString());
	            	break;
	            }
	            case Types.BIT:
	            {
	            	// Only the exact strings "0" and "1" are accepted; "true", " 1" or "" fall
	            	// through to the 22000 throw.
	            	if( x instanceof String)
	            	{
	            		if( ((String)x).equals("0"))
	            		{
	            			this.setBoolean(parameterIndex,false);
	            			break;
	            		}
	            		else if( ((String)x).equals("1"))
	            		{
	            			this.setBoolean(parameterIndex,true);
	            			break;
	            		}
	            		throw new SQLException("Unsupported conversion: " + targetSqlType,"22000",0);
	            	}
	            	else if( x instanceof java.lang.Boolean)
	            	{
	            		this.setBoolean(parameterIndex,((java.lang.Boolean)x).booleanValue());
	            		break;
	            	}
	            	else if( x instanceof java.math.BigDecimal ||
	            			 x instanceof java.lang.Long ||
	            			 x instanceof java.lang.Float ||
	            			 x instanceof java.lang.Double)
	            	{
	            		// Going through BigDecimal lets 1, 1.0 and 1.00 all count as true, since
	            		// compareTo ignores scale; 0.0 has signum 0 and binds false, while 0.5 or
	            		// 2 is refused.
	            		BigDecimal val = new BigDecimal(x.toString());

	            		if( val.signum() == 0)
	            		{
	            			this.setBoolean(parameterIndex,false);
	            		}
	            		else if( val.compareTo(BigDecimal.ONE) == 0)
	            		{
	            			this.setBoolean(parameterIndex,true);
	            		}
	            		// any other value is refused, as for a String
	            		else
	            			throw new SQLException("Unsupported conversion: " + targetSqlType,"22000",0);
	            		break;
	            	}
	            	else if( x instanceof java.lang.Integer)
	            	{
	            		// Integer is compared directly, with no BigDecimal step: 0 binds false, 1
	            		// binds true, and 7 is refused.
	            		int val = ((java.lang.Integer) x).intValue();

	            		if( val == 0)
	            		{
	            			this.setBoolean(parameterIndex,false);
	            		}
	            		else if( val == 1)
	            		{
	            			this.setBoolean(parameterIndex,true);
	            		}
	            		// any other value is refused, as for a String
	            		else
	            			throw new SQLException("Unsupported conversion: " + targetSqlType,"22000",0);
	            		break;
	            	}
	            	else
                        throw new SQLException("Unsupported conversion: " + targetSqlType,"22000",0);
	            }
	            case Types.TINYINT:
	            {
	            	// Byte.parseByte limits the range before setInt: "127" binds as 127, but "128"
	            	// throws NumberFormatException and becomes 22000. Text such as "5.0" from a
	            	// Double also fails to parse.
	            	this.setInt(parameterIndex,java.lang.Byte.parseByte(x.toString()));
	            	break;
	            }
	            case Types.SMALLINT:
	            {
	            	// Short.parseShort accepts only -32768 to 32767, so "40000" is refused with
	            	// 22000.
	            	this.setInt(parameterIndex,java.lang.Short.parseShort(x.toString()));
	            	break;
	            }
	            case Types.INTEGER:
	            {
	            	this.setInt(parameterIndex,java.lang.Integer.parseInt(x.toString()));
	            	break;
	            }
	            case Types.BIGINT:
	            {
	            	// setLong binds the parsed value as text again; the parse step only rejects
	            	// text that is not a valid long.
	            	this.setLong(parameterIndex,java.lang.Long.parseLong(x.toString()));
	            	break;
	            }
	            case Types.REAL:
	            {
	            	// A REAL accepts any text Float.parseFloat reads, including "1e3", which binds
	            	// as 1000.0f.
	            	this.setFloat(parameterIndex,java.lang.Float.parseFloat(x.toString()));
	            	break;
	            }
	            case Types.FLOAT:
	            case Types.DOUBLE:
	            {
	            	// FLOAT and DOUBLE both bind as double precision; "abc" is refused with 22000
	            	// by the catch.
	            	this.setDouble(parameterIndex,java.lang.Double.parseDouble(x.toString()));
	            	break;
	            }
	            case Types.DECIMAL:      // for now treat as numeric
	            case Types.NUMERIC:
	            {
	                // The value goes through its text form. A scale of -1, passed by the
	                // three-argument overload, keeps the parsed scale. With scale 3, "12.5" is
	                // bound as "12.500". A scale that would drop digits is refused with 22000.
	                BigDecimal decimal = new BigDecimal(x.toString());
	                if( scale >= 0)
	                	decimal = decimal.setScale(scale);

	            	this.setString(parameterIndex,decimal.toString());
	            	break;
	            }
	            case Types.BINARY:
	            case Types.VARBINARY:
	            case Types.LONGVARBINARY:
	            {
	            	// Only a byte[] is accepted for the binary types; a String holding hex or
	            	// other text is refused rather than converted.
	            	if( x instanceof byte[])
	            	{
	            		this.setBytes(parameterIndex,(byte[])x);
	            		break;
	            	}
	            	else
                        throw new SQLException("Unsupported conversion: " + targetSqlType,"22000",0);
                }
	            case Types.DATE:
	            {
	            	// Date.valueOf accepts only yyyy-[m]m-[d]d text. A java.sql.Date passes
	            	// because its toString has that form, while other objects such as a
	            	// java.util.Date fail and are reported as 22000.
	            	this.setDate(parameterIndex,java.sql.Date.valueOf(x.toString()),null);
	            	break;
	            }
	            case Types.TIME:
	            {
	            	// Time.valueOf needs hh:mm:ss text, so "10:30" without seconds is refused with
	            	// 22000.
	            	this.setTime(parameterIndex,java.sql.Time.valueOf(x.toString()),null);
	            	break;
	            }
	            case Types.TIMESTAMP:
	            {
	            	// Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss with an optional fraction,
	            	// so a date alone is refused.
	            	this.setTimestamp(parameterIndex,java.sql.Timestamp.valueOf(x.toString()),null);
	            	break;
	            }
	            default:
                    throw new SQLException("Unsupported conversion: " + targetSqlType,"22000",0);
	        }
        }
        catch (NumberFormatException e) { throw new SQLException("Unsupported conversion: " + targetSqlType,"22000",0); }
        catch (IllegalArgumentException | ArithmeticException e) { throw new SQLException("Unsupported conversion: " + targetSqlType,"22000",0); }
    }
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
    {
        if (traceOn())
        {
            trace("setObject(int,Object,targetSqlType) called");
        }

        // A scale of -1 tells the four-argument form to keep the parsed scale for DECIMAL and
        // NUMERIC.
        this.setObject(parameterIndex,x,targetSqlType,-1);
    }
    public void setObject(int parameterIndex, Object x) throws SQLException
    {
        if (traceOn())
        {
            trace("setObject(int,Object) called");
        }

        this.throwErrorWhenClosed();

        if( x != null)
        {
	        // Dispatch is on the runtime class, tested in this order. BigDecimal, java.util.Date
	        // and any class not listed reach the final else and are refused with 22000.
	        if( x instanceof java.lang.Integer){
	            this.setInt(parameterIndex,((java.lang.Integer) x).intValue());
	        }

	        else if( x instanceof java.lang.Boolean)
	            this.setBoolean(parameterIndex,((java.lang.Boolean) x).booleanValue());
	        else if( x instanceof java.lang.Byte)
	            this.setByte(parameterIndex,((java.lang.Byte) x).byteValue());
	        else if( x instanceof byte[])
	            this.setBytes(parameterIndex,(byte[]) x);
	        else if( x instanceof java.lang.Short)
	            this.setShort(parameterIndex,((java.lang.Short) x).shortValue());
	        else if( x instanceof java.lang.Long)
	            this.setLong(parameterIndex,((java.lang.Long) x).longValue());
	        else if( x instanceof java.lang.Float)
	            this.setFloat(parameterIndex,((java.lang.Float) x).floatValue());
	        else if( x instanceof java.lang.Double)
	            this.setDouble(parameterIndex,((java.lang.Double) x).doubleValue());
	        else if( x instanceof java.lang.String)
	            this.setString(parameterIndex,(String) x);
	        else if( x instanceof java.sql.Date)
	            this.setDate(parameterIndex,(java.sql.Date) x,null);
	        else if( x instanceof java.sql.Time)
	        {
	            this.setTime(parameterIndex,(java.sql.Time) x,null);
	        }
	        else if( x instanceof java.sql.Timestamp)
	            this.setTimestamp(parameterIndex,(java.sql.Timestamp) x,null);
	        else
                throw new SQLException("Unsupported object type in setObject.","22000",0);
        }
        else
        {
        	// A null object binds a VARCHAR null, matching the null handling in the typed setters.
        	this.setNull(parameterIndex,java.sql.Types.VARCHAR);
        }

    }
    public void addBatch() throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setCharacterStream(int parameterIndex, char[] reader, int length) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setRef(int parameterIndex, java.sql.Ref x) throws SQLException
	{
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setBlob(int parameterIndex, java.sql.Blob x) throws SQLException
		{
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setClob(int parameterIndex, java.sql.Clob x) throws SQLException
	{
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setArray(int parameterIndex, java.sql.Array x) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }

    public java.sql.ResultSetMetaData getMetaData() throws SQLException
    {
        this.throwErrorWhenClosed();

        // The metadata reads the same handle, so it describes this statement's columns; one
        // instance is built and reused until close().
        if (_meta == null)
        	_meta = new oaresultsetmetadata(this._oaCLIStmt,_connection);

        return _meta;
    }
    public void setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal) throws SQLException
	{
        this.throwErrorWhenClosed();

        int y = 0;
        int m = 0;
        int d = 0;

        // A null date binds a VARCHAR null and skips the Calendar work.
        if( x==null) {this._oaCLIStmt.setNull(parameterIndex,java.sql.Types.VARCHAR); return;}

        java.util.Calendar c;

        // The caller's Calendar is cloned, so setTime below does not change it; with no Calendar,
        // a default-zone instance is used.
        if( cal == null)
        	c = java.util.Calendar.getInstance();
        else
        	c = (java.util.Calendar) cal.clone();

        c.setTime(x);

        y = c.get(java.util.Calendar.YEAR);
        m = c.get(java.util.Calendar.MONTH)+1;  // computer time Jan 0
        d = c.get(java.util.Calendar.DAY_OF_MONTH);

        // The handle gets the month as 1 to 12: Calendar.MONTH for March reads 2 and is bound as
        // 3.
        this._oaCLIStmt.setDate(parameterIndex,y,m,d);
    }
    public void setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal) throws SQLException
	{
        this.throwErrorWhenClosed();

        int h = 0;
        int mi = 0;
        int s = 0;

        if( x==null) {this._oaCLIStmt.setNull(parameterIndex,java.sql.Types.VARCHAR); return;}

        java.util.Calendar c;

        // The same clone-or-default rule as setDate applies, so the hour depends on the Calendar's
        // time zone.
        if( cal == null)
        	c = java.util.Calendar.getInstance();
        else
        	c = (java.util.Calendar) cal.clone();

        c.setTime(x);

        // HOUR_OF_DAY runs 0 to 23, so 3 PM binds as 15; any milliseconds in the Time are dropped.
        h = c.get(java.util.Calendar.HOUR_OF_DAY);
        mi = c.get(java.util.Calendar.MINUTE);
        s = c.get(java.util.Calendar.SECOND);

        this._oaCLIStmt.setTime(parameterIndex,h, mi, s);
    }
    public void setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal) throws SQLException
	{
        this.throwErrorWhenClosed();

        int y = 0;
        int m = 0;
        int d = 0;

        int h = 0;
        int mi = 0;
        int s = 0;

        if( x==null) {this._oaCLIStmt.setNull(parameterIndex,java.sql.Types.VARCHAR); return;}

        java.util.Calendar c;

        if( cal == null)
        	c = java.util.Calendar.getInstance();
        else
        	c = (java.util.Calendar) cal.clone();

        c.setTime(x);

        y = c.get(java.util.Calendar.YEAR);
        m = c.get(java.util.Calendar.MONTH)+1;  // computer time Jan 0
        d = c.get(java.util.Calendar.DAY_OF_MONTH);
        h = c.get(java.util.Calendar.HOUR_OF_DAY);
        mi = c.get(java.util.Calendar.MINUTE);
        s = c.get(java.util.Calendar.SECOND);

        // Seconds come from the Calendar, which holds only milliseconds; the fraction is passed
        // separately from getNanos (0 to 999999999), so half a second arrives as 500000000.
        this._oaCLIStmt.setTimestamp(parameterIndex,y,m,d,h,mi,s,x.getNanos());
    }
    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setURL(int parameterIndex, java.net.URL x) throws SQLException
	{
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public java.sql.ParameterMetaData getParameterMetaData() throws SQLException
	{
        // Parameter metadata is not offered; the call goes through throwNotImplementedError after
        // the closed check.
        this.throwErrorWhenClosed(); this.throwNotImplementedError();

        return null;
    }

    // JDBC 4 members; the stream forms refuse like their older siblings above
    public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException
    {
        // The long-length and no-length stream forms throw the same SQLException text as the
        // int-length ones.
        this.throwErrorWhenClosed(); throw new SQLException("setAsciiStream is not yet supported.");
    }
    public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException
    {
        this.throwErrorWhenClosed(); throw new SQLException("setAsciiStream is not yet supported.");
    }
    public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException
    {
        this.throwErrorWhenClosed(); throw new SQLException("setBinaryStream is not yet supported.");
    }
    public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException
    {
        this.throwErrorWhenClosed(); throw new SQLException("setBinaryStream is not yet supported.");
    }
    public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException
    {
        // The Reader-based and N-prefixed setters, RowId, SQLXML and the stream forms of Blob,
        // Clob and NClob all go through throwNotImplementedError after the closed check.
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setNString(int parameterIndex, String value) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setClob(int parameterIndex, java.io.Reader reader) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setNClob(int parameterIndex, java.sql.NClob value) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
    public void setNClob(int parameterIndex, java.io.Reader reader) throws SQLException
    {
        this.throwErrorWhenClosed(); this.throwNotImplementedError();
    }
}
