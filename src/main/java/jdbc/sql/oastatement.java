package jdbc.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import jdbc.sql.cli.oacli;
import jdbc.sql.cli.oacliexception;
import jdbc.sql.cli.oaclistmt;
import jdbc.sql.cli.oacliwarning;

/**
 * This class represents a generic JDBC Statement class, running its SQL
 * through the CLI.
 */
public class oastatement extends oautilobj implements Statement
{
	protected Connection _connection;
	protected oabaseconnection _baseConnection;
	protected oaresultset _result;
	/**
	 * True once getMoreResults has reported no further results. getResultSet then returns null and
	 * getUpdateCount returns -1 until the next execute resets it.
	 */
	protected boolean _bEndOfResult;
	/**
	 * A null here is the closed state. Every public method except close checks it through
	 * throwErrorWhenClosed.
	 */
	protected oaclistmt _oaCLIStmt = null;  // set to null in close

	/**
	 * Constructor for oaStatement
	 */
	protected oastatement(
				   Connection pcConn,
				   oacli pcCLI,
				   oabaseconnection pBaseConn) throws SQLException 
	{
		// A null SQL makes the other constructor call the no-argument createStmt.
		this(pcConn, null, pcCLI, pBaseConn);
	}

	/**
	 * Constructor for oaStatement, this one may take a SQL command
	 */
	protected oastatement(
				   Connection pcConn,
				   String pcInSQL,
				   oacli pcCLI,
				   oabaseconnection pBaseConn) throws oacliexception
	{
		if (traceOn())
			trace("oastatement(" + pcConn + ",sql) called");
		_connection = pcConn;
		_baseConnection = pBaseConn;

		if (pcInSQL == null) {
			_oaCLIStmt = pcCLI.createStmt();
		} else {
			_oaCLIStmt = pcCLI.createStmt(pcInSQL);
		}

		_result = null;
		_bEndOfResult=false;
		if (traceOn())
			trace("oastatement() returns");
	}

	/**
	 * Privately used method by each function, asserts that the statement
	 * and the connection have not already been closed.
	 */
	protected void throwErrorWhenClosed() throws SQLException
	{
		// The statement is tested first. close sets _connection to null, so the short-circuit
		// keeps a closed statement from throwing NullPointerException here. SQLState 08003 means
		// the connection does not exist.
		if(_oaCLIStmt==null || _connection.isClosed()) {
			throw new SQLException("Connection closed", "08003", 0);
		}
	}

	/**
	 * Tells the driver something has changed, so any result set it needs
	 * to keep track of may need to be closed if it exists.
	 */
	private void internalCloseResult() throws SQLException
	{
	 	// _result is nulled after closing, so a second call does nothing. This also keeps close
	 	// and each execute from closing the same result set twice.
	 	if(_result!=null) {
		 	_result.close();
		 	_result=null;
		}
	}
	/**
	 * Helper function for the Execute methods. Requires connection open.
	 */
	private oaclistmt oaExecute(String pcInSQL) throws SQLException
	{
		_oaCLIStmt.ExecuteLocked(pcInSQL);
		return _oaCLIStmt;
	}
	
	/* Implementation of the methods needed to run SQL  */

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public ResultSet executeQuery(String pcInSQL) throws SQLException 
	{
		// The checks and resets come before executing. Warnings and the old result set from the
		// previous run are dropped, and _bEndOfResult is cleared so getResultSet and
		// getUpdateCount describe this run.
		throwErrorWhenClosed();
		clearWarnings();
		internalCloseResult();
		_bEndOfResult=false;
		// The result set reads from the shared CLI statement, so the next execute on this
		// statement closes it.
		_result = new oaresultset(oaExecute(pcInSQL),this);
		return(_result);
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public int executeUpdate(String pcInSQL) throws SQLException 
	{
		throwErrorWhenClosed();
		clearWarnings();
		internalCloseResult();
		_bEndOfResult=false;
		oaExecute(pcInSQL);
		// The row count is read from the same CLI statement right after execution.
		return(_oaCLIStmt.getRowCount());
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public void close() throws SQLException 
	{
	 	// Closing twice is allowed; the second call does nothing. The result set is closed before
	 	// the CLI statement it reads from. The connection references are dropped last.
	 	if(_oaCLIStmt!=null) {
			internalCloseResult();
			_bEndOfResult=false;
			_oaCLIStmt.close();
			_oaCLIStmt = null;
			_connection = null;
			_baseConnection = null;
		}
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public int getMaxFieldSize() throws SQLException 
	{
		throwErrorWhenClosed();
		return _oaCLIStmt.getMaxFieldSize();
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public void setMaxFieldSize(int max) throws SQLException 
	{
		throwErrorWhenClosed();
		_oaCLIStmt.setMaxFieldSize(max);
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public int getMaxRows() throws SQLException 
	{
		throwErrorWhenClosed();
		return _oaCLIStmt.getMaxRows();
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public void setMaxRows(int max) throws SQLException 
	{
		throwErrorWhenClosed();
		_oaCLIStmt.setMaxRows(max);
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public void setEscapeProcessing(boolean enable) throws SQLException 
	{
		throwErrorWhenClosed();
		_oaCLIStmt.setEscapeProcessing(enable);
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public int getQueryTimeout() throws SQLException 
	{
		throwErrorWhenClosed();
		return _oaCLIStmt.getQueryTimeout();
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public void setQueryTimeout(int seconds) throws SQLException 
	{
		throwErrorWhenClosed();
		_oaCLIStmt.setQueryTimeout(seconds);
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public void cancel() throws SQLException 
	{
		throwErrorWhenClosed();
		_oaCLIStmt.cancel();
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public final SQLWarning getWarnings() throws SQLException 
	{
		if (traceOn())
			trace("getWarnings() called");
		oacliwarning w;
		throwErrorWhenClosed();
		w = _oaCLIStmt.getWarnings();
		if (traceOn())
			trace("getWarnings() return " + w);
		return w;
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public void clearWarnings() throws SQLException 
	{
		if (traceOn())
			trace("clearWarnings() called");
		throwErrorWhenClosed();
		_oaCLIStmt.clearWarnings();
		if (traceOn())
			trace("clearWarnings() return");
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public void setCursorName(String name) throws SQLException 
	{
		throwErrorWhenClosed();
		_oaCLIStmt.setCursorName( name );
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public boolean execute(String sql) throws SQLException
	{
		throwErrorWhenClosed();
		clearWarnings();
		internalCloseResult();
		_bEndOfResult=false;
		// Returns what ExecuteLocked reports and builds no result set. getResultSet creates one on
		// demand.
		return(_oaCLIStmt.ExecuteLocked(sql));
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public ResultSet getResultSet() throws SQLException
	{
		throwErrorWhenClosed();
		// More than zero columns means the current result is a row set. Zero means it is an update
		// count.
		int iNumCols = _oaCLIStmt.getColumnCount();
		if (traceOn())
			trace("iNumCols = " + iNumCols);

		if( iNumCols > 0 ) {
			if (traceOn())
				trace("_bEndOfResult = " + _bEndOfResult);
			if (!_bEndOfResult) {
 					// An open result set already reads the current result (getMoreResults resets
 					// it for the next one), so it is returned again; closing it would close that result.
					if (_result == null || _result.isClosed())
						_result = new oaresultset(_oaCLIStmt,this);
					return(_result);
			} else return(null);
		} else {
			return(null);
 		}
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public int getUpdateCount() throws SQLException
	{
		// Stays -1 when past the last result or when the current result has columns, since only a
		// column-less result carries an update count.
		int 	l_iupdCount = -1;
		throwErrorWhenClosed();
		if (traceOn())
			trace("_bEndOfResult = " + _bEndOfResult);
		if (!_bEndOfResult) {
			int iNumCols = _oaCLIStmt.getColumnCount();
			if (traceOn())
				trace("iNumCols = " + iNumCols);
			if( iNumCols > 0 ) {
		 			l_iupdCount = -1;
 			} else {
	 			l_iupdCount = _oaCLIStmt.getUpdateCount();
			}
		}
		return(l_iupdCount);
	}


	/**
	 * Does the work for current JDBC Statement design.
	 */
	public boolean getMoreResults() throws SQLException
	{
		throwErrorWhenClosed();
		boolean moreRes = _oaCLIStmt.getMoreResults();
		if(moreRes) {
			_bEndOfResult=false;
			if( _result != null ) {
				// The existing result set object is reset for the next result rather than closed.
				_result.CleanVarsForNextResultSet();
			}
		} else {
			// From here getResultSet returns null and getUpdateCount returns -1.
			_bEndOfResult=true;
		}
		return(moreRes);
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public void setFetchDirection(int direction) throws SQLException
	{
		if (traceOn())
			trace("setFetchDirection(" + direction + ") called");
		throwErrorWhenClosed();
		// Only forward fetching exists. This matches getFetchDirection and getResultSetType always
		// reporting forward-only. SQLState 07003 is used for the rejection.
		if (direction != ResultSet.FETCH_FORWARD) {
			throw new SQLException("Unsupported fetch direction, only FETCH_FORWARD supported", "07003");
		}
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public int getFetchDirection() throws SQLException
	{
		int direction;
		
		if (traceOn())
			trace("getFetchDirection() called");
		throwErrorWhenClosed();
		direction = ResultSet.FETCH_FORWARD;
		if (traceOn())
			trace("getFetchDirection() returns " + direction);
		return direction;
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public void setFetchSize(int rows) throws SQLException
	{
		if (traceOn())
			trace("setFetchSize(" + rows + ") called");
		// The fetch size hint is accepted and not stored; getFetchSize always reports 0.
		throwErrorWhenClosed();
		if (traceOn())
			trace("setFetchSize() returns");
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public int getFetchSize() throws SQLException
	{
		int size;
		
		if (traceOn())
			trace("getFetchSize() called");
		throwErrorWhenClosed();
		size = 0;
		if (traceOn())
			trace("getFetchSize() returns " + size);
		return size;
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public int getResultSetConcurrency() throws SQLException
	{
		if (traceOn())
			trace("getResultSetConcurrency() called");
		throwErrorWhenClosed();
		throw new SQLException("getResultSetConcurrency() is not yet supported.");
	}

	/**
	 * Does the work for current JDBC Statement design.
	 */
	public int getResultSetType() throws SQLException
	{
		int type;
		
		if (traceOn())
			trace("getResultSetType() called");
		throwErrorWhenClosed();
		type = ResultSet.TYPE_FORWARD_ONLY;
		if (traceOn())
			trace("getResultSetType() returns " + type);
		return type;
	}

	public void addBatch(String sql) throws SQLException
	{
		if (traceOn())
			trace("addBatch(" + sql + ") called");
		throwErrorWhenClosed();
		throw new SQLException("addBatch(String) is not yet supported.");
	}

	public void clearBatch() throws SQLException
	{
		if (traceOn())
			trace("clearBatch() called");
		throwErrorWhenClosed();
	}

	public int[] executeBatch() throws SQLException
	{
		if (traceOn())
			trace("executeBatch() called");
		throwErrorWhenClosed();
		throw new SQLException("executeBatch() is not yet supported.");
	}

	public Connection getConnection() throws SQLException
	{
		if (traceOn())
			trace("getConnection() called");
		throwErrorWhenClosed();
		if (traceOn())
			trace("getConnection() returns" + _connection);
		return _connection;
	}

	public boolean getMoreResults(int current) throws SQLException
	{
		if (traceOn())
			trace("getMoreResults(" + current + ") called");
		throwErrorWhenClosed();
		if (traceOn())
			trace("getMoreResults(" + current + ") returns");
		return true;
	}

	public ResultSet getGeneratedKeys() throws SQLException
	{
		if (traceOn())
			trace("getGeneratedKeys() called");
		throwErrorWhenClosed();
		if (traceOn())
			trace("getGeneratedKeys() returns");
		return null;
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
	{
		if (traceOn())
			trace("executeUpdate(" + sql + ") called");
		throwErrorWhenClosed();
		if (traceOn())
			trace("executeUpdate(" + sql + ") returns");
		return 0;
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
	{
		if (traceOn())
			trace("executeUpdate(" + sql + ") called");
		throwErrorWhenClosed();
		if (traceOn())
			trace("executeUpdate(" + sql + ") returns");
		return 0;
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException
	{
		if (traceOn())
			trace("executeUpdate(" + sql + ") called");
		throwErrorWhenClosed();
		if (traceOn())
			trace("executeUpdate(" + sql + ") returns");
		return 0;
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
	{
		if (traceOn())
			trace("execute(" + sql + ") called");
		throwErrorWhenClosed();
		if (traceOn())
			trace("execute(" + sql + ") returns");
		return true;
	}
	
	public boolean execute(String sql, int[] columnIndexes) throws SQLException
	{
		if (traceOn())
			trace("execute(" + sql + ") called");
		throwErrorWhenClosed();
		if (traceOn())
			trace("execute(" + sql + ") returns");
		return true;
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException
	{
		if (traceOn())
			trace("execute(" + sql + ") called");
		throwErrorWhenClosed();
		if (traceOn())
			trace("execute(" + sql + ") returns");
		return true;
	}

	public int getResultSetHoldability() throws SQLException
	{
		if (traceOn())
			trace("getResultSetHoldability() called");
		throwErrorWhenClosed();
		if (traceOn())
			trace("getResultSetHoldability() returns");
		// dummy return
		return 0;
	}
	

	/* JDBC 4 members */

	public boolean isClosed() throws SQLException
	{
		// The same state throwErrorWhenClosed tests; a null _oaCLIStmt short-circuits the null _connection.
		return (_oaCLIStmt == null || _connection.isClosed());
	}

	public void setPoolable(boolean poolable) throws SQLException
	{
		if (traceOn())
			trace("setPoolable(boolean) called");
		throwErrorWhenClosed();
		throw new SQLException("setPoolable(boolean) is not yet supported.");
	}

	public boolean isPoolable() throws SQLException
	{
		if (traceOn())
			trace("isPoolable() called");
		throwErrorWhenClosed();
		throw new SQLException("isPoolable() is not yet supported.");
	}

	public void closeOnCompletion() throws SQLException
	{
		if (traceOn())
			trace("closeOnCompletion() called");
		throwErrorWhenClosed();
		throw new SQLException("closeOnCompletion() is not yet supported.");
	}

	public boolean isCloseOnCompletion() throws SQLException
	{
		if (traceOn())
			trace("isCloseOnCompletion() called");
		throwErrorWhenClosed();
		throw new SQLException("isCloseOnCompletion() is not yet supported.");
	}
}
