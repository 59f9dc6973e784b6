/*
 * Answers java.sql.ResultSetMetaData questions by forwarding each one to the CLI statement handle
 * it was built with, passing the column index through unchanged. Every method first runs
 * throwErrorWhenClosed, which fails with SQLState 08003 once oaclose has detached the handle, or
 * when the handle or its connection reports closed. oaprepstatement creates one instance lazily in
 * getMetaData and calls oaclose from its own close().
 */
package jdbc.sql;

import java.sql.SQLException;

import jdbc.sql.cli.oaclistmt;

public class oaresultsetmetadata extends oautilobj implements java.sql.ResultSetMetaData
{
	/**
	 * The handle that every column query goes to; it is null after oaclose, which the guard treats
	 * as closed.
	 */
	private oaclistmt _oaCLIStmt;
	/**
	 * Checked for closure on every call, alongside the handle.
	 */
	private java.sql.Connection _connection;
	// =========================================================================
	// Constructor
	// =========================================================================
 	protected oaresultsetmetadata(oaclistmt cliStmt, java.sql.Connection connection)
  	{
		if (this.traceOn())
		{
			this.trace("oaresultsetmetadata(" + cliStmt + ") called" );
		}

		// No data is copied here; each answer is fetched from the handle at call time.
		_oaCLIStmt =  cliStmt;
		_connection = connection;

		if (this.traceOn())
		{
			this.trace("oaresultsetmetadata() returns");
		}
  	}
  	/**
  	 * Called by the owning statement's close(); afterwards every query throws 08003 with
  	 * "ResultSet closed".
  	 */
  	protected void oaclose()
  	{
  	    // sets the pointer to null
  		_oaCLIStmt = null;
  		_connection = null;
  	}

    private void throwErrorWhenClosed() throws SQLException
    {
        // The null check must come first: after oaclose both fields are null, so the next line
        // would otherwise throw NullPointerException.
        if( _oaCLIStmt == null) throw new SQLException("ResultSet closed","08003");
        if( _oaCLIStmt.isClosed() || _connection.isClosed()) throw new SQLException("Connection closed","08003");
    }
   
  	// =========================================================================
	// JDBC 1.x methods for a ResultSetMetaData
	// =========================================================================
	public int getColumnCount() throws SQLException
  	{
	    this.throwErrorWhenClosed();
  	    return  _oaCLIStmt.getColumnCount();
  	}
  		public boolean isAutoIncrement(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  		    return  _oaCLIStmt.isAutoIncrement(column);
  		}
  		public boolean isCaseSensitive(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  		    return  _oaCLIStmt.isCaseSensitive(column);
  		}
  		public boolean isSearchable(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	        return  _oaCLIStmt.isSearchable(column);
  		}
  		public boolean isCurrency(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  		    return  _oaCLIStmt.isCurrency(column);
  		}
  		public int isNullable(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  		    // The handle answers only yes or no, so columnNullableUnknown is never returned.
  		    if(_oaCLIStmt.isNullable(column))
  		        return columnNullable;
  		    else
  		        return columnNoNulls;

  		}
  		public boolean isSigned(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	        return  _oaCLIStmt.isSigned(column);
  		}
  		public int getColumnDisplaySize(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	        return  _oaCLIStmt.getColumnDisplaySize(column);
  		}
  		public String getColumnLabel(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	        return  _oaCLIStmt.getColumnLabel(column);
  		}
  		public String getColumnName(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  		    return  _oaCLIStmt.getColumnName(column);
  		}
  		public String getSchemaName(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	        return  _oaCLIStmt.getSchemaName(column);
  		}
  		public int getPrecision(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	        return  _oaCLIStmt.getPrecision(column);
  		}
  		public int getScale(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	    	return  _oaCLIStmt.getScale(column);
  		}
  	 	public String getTableName(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	        return  _oaCLIStmt.getTableName(column);
  		}
  		public String getCatalogName(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	        return  _oaCLIStmt.getCatalogName(column);
  		}
  		public int getColumnType(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	        return  _oaCLIStmt.getColumnType(column);
  		}
  		public String getColumnTypeName(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	        return  _oaCLIStmt.getColumnTypeName(column);
  		}
  		public boolean isReadOnly(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	        // JDBC isReadOnly maps to the handle's isColReadOnly.
  	        return  _oaCLIStmt.isColReadOnly(column);
  		}
  		public boolean isWritable(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	        return  _oaCLIStmt.isWritable(column);
  		}
  		public boolean isDefinitelyWritable(int column) throws SQLException
  		{
  		    this.throwErrorWhenClosed();
  	         return _oaCLIStmt.isDefinitelyWritable(column);
  		}


  		public String getColumnClassName(int column) throws SQLException
  		{
            this.throwErrorWhenClosed();

  			if (this.traceOn())
  			{
  				this.trace("getColumnClassName(" + column + ") called" );
  			}
  			// This always throws, after the guard and the trace, so no column class name is ever
  			// returned.
  			throw new SQLException("getColumnClassName(int) is not yet supported.");
		}

}
