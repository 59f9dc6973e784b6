/*
 * Implements the shared JDBC connection behaviour as a thin layer over one oacli handle. A
 * constructor opens that handle, either from explicit user, password and database values or from
 * an oabasedatasource, and then snapshots it with saveState so reset can return to that state.
 * Nearly every public method first calls throwErrorWhenClosed and then forwards to the handle, so
 * the handle reference doubles as the open/closed flag. Statements and metadata objects are built
 * around the same handle. Requests for result set kinds other than forward-only read-only still
 * succeed, but they leave warnings on the handle that getWarnings later returns.
 */
package jdbc.sql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import jdbc.sql.cli.oacli;
import jdbc.sql.cli.oacliwarning;

public abstract class oabaseconnection extends oautilobj{


  /**
   * These are distinct powers of two, so several can be combined with OR into one int; for example
   * 1 | 4 = 5 selects both AUTOFORGET_HEUR_DTC and STRICT_ROLLBACK_SEMANTICS.
   */
  public final static int DAM_XA_OPTION_AUTOFORGET_HEUR_DTC =  1;
  public final static int DAM_XA_OPTION_PERMIT_XARB_FROM_END =  2;
  public final static int DAM_XA_OPTION_STRICT_ROLLBACK_SEMANTICS =  4;
  public final static int DAM_XA_OPTION_FORCE_SEPARATE_CONNECTON =  8;

	/**
	 * The single native handle behind this connection; null means closed, and isClosed tests
	 * exactly that, whether it was cleared by internalClose or by a failed constructor.
	 */
	private oacli _oaCLI = null;
  /**
   * These three are read only by toString; "N/A" stays in place when the matching input was null.
   */
  private String _savedUser = "N/A";
  private String _savedDatabase = "N/A";
  private String _savedCustomConnectString = "N/A";
  /**
   * Taken from the data source; the constructor that takes explicit values sets it to null.
   */
  private String _connectionId;

		/**
		 * Passed, together with the shared handle, to every statement and metadata object this
		 * class creates.
		 */
		Connection _currentConnection = null;
		/**
		 * XA option mask read from the data source and handed to the oacli constructor; the other
		 * constructors leave it 0.
		 */
		int _xaOptions;


  // constructors
  //
    protected oabaseconnection(String user,String password,String databaseName)throws SQLException{
        // Delegates with a null custom connect string, which reaches openConnectionInt as null.
        this(user,password,databaseName,null);
    }

	/**
	 * Opens a connection with no data-source settings: the connection id goes in as an empty
	 * string and every option flag as false with a zero or false value. On any failure the handle
	 * reference is cleared before rethrowing, and non-SQL exceptions are rewrapped as SQLException
	 * carrying only their message.
	 */
	protected oabaseconnection(String user,String password,String databaseName,StringBuffer customConnectString)throws SQLException{
		try {
			if (traceOn()) trace("oabaseconnection() called");
			_oaCLI =  new oacli(0,false); // no XA options here
			String localCustomConnectString = (customConnectString == null) ? null:customConnectString.toString();
			_oaCLI.openConnectionInt(user,password,databaseName,localCustomConnectString,"",false,
			false, false, false, false, 0, false, 0, false, 0);
			_connectionId = null;

			// keep the values passed in for toString()
			if (user != null) _savedUser = user;
			if (databaseName != null) _savedDatabase = databaseName;
			if (customConnectString != null)
			    _savedCustomConnectString = customConnectString.toString();

            // The snapshot is taken only after the connection is open, so reset restores the state
            // as it stood at this point.
            _oaCLI.saveState();
			if (traceOn()) trace("oabaseconnection() returns");
		}
		catch (SQLException e){
			_oaCLI = null;
			throw e;
		}
		catch (Exception e){
			_oaCLI = null;
			throw new SQLException("oacli exception: " + e.getMessage());
		}
	}

	/**
	 * Builds the connection from a data source, where an explicit user or password wins and a null
	 * one falls back to the data source's value. The XA mask, complete connect string, connection
	 * id and the trace, read-only, query-timeout, login-timeout and isolation settings all come
	 * from ds, and the same failure handling as the other constructor applies.
	 */
	protected oabaseconnection(String user, String password, oabasedatasource ds)
     throws SQLException {
		try {
			if (traceOn()) trace("oabaseconnection() called");
			_xaOptions = ds.getXaOptions();
			_oaCLI =  new oacli(_xaOptions,false);
			if (user == null)
				user = ds.getUser();
			if (password == null)
				password = ds.getPassword();

			// each bit of the defined options tells whether the matching value was set
			int definedOptions = ds.getDefinedNumericOptions();
			// Each setting travels as a pair of a flag and its value; for example, if
			// definedOptions holds only READONLY_SET, the read-only flag is true while the trace,
			// timeout and isolation flags are false, even though their values are still passed.
			_oaCLI.openConnectionInt(user,password,ds.getDatabaseName(), ds.getCompleteConnectString(), ds.getConnectionId(),
										(definedOptions & oabasedatasource.TRACE_SET) != 0,
			ds.getTrace(),      (definedOptions & oabasedatasource.READONLY_SET)      != 0,
										ds.getReadOnly(),
										(definedOptions & oabasedatasource.QUERYTIMEOUT_SET)    != 0, ds.getQueryTimeout(),
										(definedOptions & oabasedatasource.LOGINTIMEOUT_SET)  != 0, ds.getLoginTimeout(),
										(definedOptions & oabasedatasource.ISOLATIONLEVEL_SET)         != 0, ds.getIsolationLevel());
			_connectionId = ds.getConnectionId();

			// keep the values passed in for toString()
			if (user != null) _savedUser = user;
			if (ds.getDatabaseName() != null) _savedDatabase = ds.getDatabaseName();
			// toString shows the custom options here, not the complete connect string that was
			// passed to openConnectionInt above.
			if (ds.getCustomOptions() != null) _savedCustomConnectString = ds.getCustomOptions();

            _oaCLI.saveState();

			if (traceOn()) trace("oabaseconnection() returns");
		}
		catch (SQLException e){
			_oaCLI = null;
			throw e;
		}
		catch (Exception e){
			_oaCLI = null;
			throw new SQLException("oacli exception: " + e.getMessage());
		}
	}

	/**
	 * Leaves the handle null, so the object reports itself closed and each method that checks
	 * first throws 08003.
	 */
	oabaseconnection(){

	}

	String getConnectionId(){
		return _connectionId;
	}

	public String toString(){
		String s = getClass().getName() +" :";
		if( _savedDatabase != null && !_savedDatabase.equals("") )
			s += " database="+_savedDatabase;
		if( _savedUser != null && !_savedUser.equals("") )
			s += " user="+_savedUser;
		if( _savedCustomConnectString != null && !_savedCustomConnectString.equals("") )
			s+= " customConnectString="+_savedCustomConnectString;
		return s+ " @"+ Integer.toHexString(this.hashCode()) ;
	}


    // throw 08003 if closed, 08S01 if the connection was lost
    protected void throwErrorWhenClosed() throws SQLException{
		// Closed is tested first, so a cleared handle gives 08003 without the handle being asked
		// about its link. 08S01 means the handle exists but reports that it is no longer
		// connected.
		if (isClosed())
			throw new SQLException("Connection closed","08003");
		else if (!isConnected())
			throw new SQLException("Connection lost", "08S01");
	}

	oacli getoacli(){
		return _oaCLI;
	}

    /**
     * Requires an open, connected handle, then restores the snapshot taken by saveState at the end
     * of a constructor; the flag is passed through to restoreState unchanged.
     */
    void reset(boolean recordInvocation) throws SQLException {
        throwErrorWhenClosed();
        _oaCLI.restoreState(recordInvocation);
    }

    public String nativeSQL(String sql)throws SQLException{
        if( traceOn() ) trace("nativeSQL("+sql+") called");
            throwErrorWhenClosed();
        return _oaCLI.nativeSql(sql);
    }

    public void setAutoCommit(boolean newTransactionMode) throws SQLException {
        throwErrorWhenClosed();
        _oaCLI.setAutoCommit(newTransactionMode,false);
    }

    public boolean getAutoCommit() throws SQLException {
        throwErrorWhenClosed();
        // While an XA transaction is active, auto-commit is reported as off whatever the handle's
        // own setting is.
        if(_oaCLI.inXATransaction()) return false;
        return _oaCLI.getAutoCommit();
    }

    public void commit() throws SQLException  {
        throwErrorWhenClosed();
        _oaCLI.commit();
    }

    public void rollback() throws SQLException {
        throwErrorWhenClosed();
        _oaCLI.rollback();
    }


	/** internalClose() closes the CLI handle and sets _oaCLI
	 *  to null so that isClosed() will return true.
	 */
	protected void internalClose() throws SQLException {
		// A second call finds the handle already null and does nothing, so closing twice raises no
		// error.
		if( traceOn() ) trace("internalClose: called, closing oacli " + _oaCLI);
		if( _oaCLI != null ){
			_oaCLI.close();
			_oaCLI = null;
		}
	}

    /**
     * Does not consult the handle, so a connection whose link was lost still reports not closed;
     * isConnected covers that case.
     */
    public boolean isClosed() throws SQLException {
		return _oaCLI == null;
    }

	 /**
	  * Returns false both when closed and when the handle reports its link down, which lets
	  * throwErrorWhenClosed tell the two apart only because it checks isClosed first.
	  */
	 boolean isConnected(){
		 if( _oaCLI == null )
			 return false;
		 else
			 return _oaCLI.isConnected();
	 }

    public void setReadOnly(boolean newReadOnlyStatus)throws SQLException{
        throwErrorWhenClosed();
        _oaCLI.setReadOnly(newReadOnlyStatus);
    }

    public boolean isReadOnly() throws SQLException {
        throwErrorWhenClosed();
        return _oaCLI.isReadOnly();
    }

    public void setCatalog(String catalog)throws SQLException{
        throwErrorWhenClosed();
        _oaCLI.setCatalog(catalog);
    }

    public String getCatalog()throws SQLException{
      throwErrorWhenClosed();
        return _oaCLI.getCatalog();
    }

    public void setTransactionIsolation(int level)throws SQLException{
        throwErrorWhenClosed();
        _oaCLI.setTransactionIsolation(level);
    }

    public int getTransactionIsolation()throws SQLException{
        throwErrorWhenClosed();
        return _oaCLI.getTransactionIsolation();
    }

    public void setAutoClose(boolean autoClose)throws SQLException{
        if( traceOn() ) trace("setAutoClose() called");
        throwErrorWhenClosed();

        // This feature is not yet supported
		throw new SQLException("oaconnection.setAutoClose is not yet supported.");
	}

    public boolean getAutoClose()throws SQLException{
        throwErrorWhenClosed();
        return _oaCLI.getAutoClose();
    }

    /**
     * The warning chain lives on the handle, so this also returns the result set warnings added by
     * addWarningForUnsupportedResultSet.
     */
    public SQLWarning getWarnings() throws SQLException{
        if( traceOn() ) trace("getWarnings() called");
        throwErrorWhenClosed();
        oacliwarning oaw = _oaCLI.getWarnings();
        if( traceOn() ) trace("getWarnings() returns "+oaw);
        return oaw;
    }

    public void clearWarnings() throws SQLException{
        if( traceOn() ) trace("clearWarnings() called");
        throwErrorWhenClosed();
        // Clears the handle's chain, which also drops any result set warnings recorded there.
        _oaCLI.clearWarnings();
        if( traceOn() ) trace("clearWarnings() returns");
    }

    public Map getTypeMap() throws SQLException{
        if( traceOn() ) trace("getTypeMap() called");
        throwErrorWhenClosed();
        throw new SQLException("getTypeMap() is not yet supported.");
    }


    public void setTypeMap(Map map) throws SQLException{
        if( traceOn() ) trace("setTypeMap("+map+") called");
        throwErrorWhenClosed();
        throw new SQLException("getTypeMap(Map) is not yet supported.");
    }

    public Statement createStatement()throws SQLException{
        throwErrorWhenClosed();
        // The statement shares this connection's handle rather than getting its own, and receives
        // this connection as its owner.
        return new oastatement(_currentConnection, getoacli(),this);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException{
        if( traceOn() ) trace("prepareStatement() called");
        throwErrorWhenClosed();
        return new oaprepstatement(_currentConnection,sql,getoacli(),this);
    }

    public CallableStatement prepareCall(String sql) throws SQLException{
        if( traceOn() ) trace("prepareCall() called");
            throwErrorWhenClosed();
        return new oacallablestatement(_currentConnection,sql,getoacli(),this);
    }

    public DatabaseMetaData getMetaData() throws SQLException{
        throwErrorWhenClosed();
        // Unlike the statements, the metadata object receives the handle and _currentConnection
        // but not this object.
        return new oadatabasemetadata(getoacli(),_currentConnection);
    }


	/**
	 * Type and concurrency are checked separately, so TYPE_SCROLL_INSENSITIVE with
	 * CONCUR_UPDATABLE adds two warnings, both with SQLState 01S02, while TYPE_FORWARD_ONLY with
	 * CONCUR_READ_ONLY adds none. The request itself is never refused here.
	 */
	private void addWarningForUnsupportedResultSet(int type, int concurrency) {
		if (type != ResultSet.TYPE_FORWARD_ONLY) {
			_oaCLI.setNextWarning(new oacliwarning("Only FORWARD_ONLY resultsets supported", "01S02"));
		}
		if (concurrency != ResultSet.CONCUR_READ_ONLY) {
			_oaCLI.setNextWarning(new oacliwarning("Only CONCUR_READ_ONLY resultsets supported", "01S02"));
		}
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
	throws SQLException{
		// only forward-only read-only resultsets are supported;
		// any other type or concurrency adds a warning
		Statement oaStmt = createStatement();
  	// The statement is created before any warning is added, so on a closed connection
  	// createStatement throws and nothing is recorded.
  	addWarningForUnsupportedResultSet(resultSetType, resultSetConcurrency);
		return oaStmt;
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
								int resultSetConcurrency) throws SQLException{
		// only forward-only read-only resultsets are supported;
		// any other type or concurrency adds a warning
		PreparedStatement oaPS = prepareStatement(sql);
		// Same order as createStatement: a failed prepare leaves no warning behind.
		addWarningForUnsupportedResultSet(resultSetType, resultSetConcurrency);
		return oaPS;
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
								int resultSetConcurrency) throws SQLException{
		// only forward-only read-only resultsets are supported;
		// any other type or concurrency adds a warning
		CallableStatement oaCS = prepareCall(sql);
		// Same order again: the call is prepared first and warned about afterwards.
		addWarningForUnsupportedResultSet(resultSetType, resultSetConcurrency);
		return oaCS;
	}


	public void setHoldability(int holdability) throws SQLException{
		if( traceOn() ) trace("setHoldability("+holdability+") called");
		// The closed check runs before throwNotImplementedError, so a closed or lost connection
		// reports 08003 or 08S01 rather than the not-implemented error; the members below keep the
		// same order.
		throwErrorWhenClosed();
    throwNotImplementedError();
		if( traceOn() ) trace("setHoldability() returns");
	}

	public int getHoldability() throws SQLException{
		if( traceOn() ) trace("getHoldability() called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		if( traceOn() ) trace("getHoldability() returns 0");
		return 0;
	}

	public Savepoint setSavepoint() throws SQLException{
		if( traceOn() ) trace("setSavepoint() called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		if( traceOn() ) trace("setSavepoint() returns null");
		return null;
	}

	public Savepoint setSavepoint(String name) throws SQLException{
		if( traceOn() ) trace("setSavepoint("+name+") called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		if( traceOn() ) trace("setSavepoint("+name+") returns null");
		return null;		
	}

	public void rollback(Savepoint savepoint) throws SQLException{
		if( traceOn() ) trace("rollback() called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		if( traceOn() ) trace("rollback() returns");
		
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException{
		if( traceOn() ) trace("releaseSavepoint() called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		if( traceOn() ) trace("releaseSavepoint() returns");
		
	}

	public Statement createStatement(int resultSetType,
									int resultSetConcurrency,
									int resultSetHoldability)
	throws SQLException{
		if( traceOn() ) trace("createStatement("+resultSetType+","+resultSetConcurrency+","+resultSetHoldability+") called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		if( traceOn() ) trace("createStatement() returns null");
		return null;
	}

	public PreparedStatement prepareStatement(String sql,
									int resultSetType,
									int resultSetConcurrency,
									int resultSetHoldability)
	throws SQLException{
		if( traceOn() ) trace("prepareStatement("+sql+","+resultSetType+","+resultSetConcurrency+","+resultSetHoldability+") called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		if( traceOn() ) trace("prepareStatement() returns null");
		return null;
	}

	public CallableStatement prepareCall(String sql,
									int resultSetType,
									int resultSetConcurrency,
									int resultSetHoldability)
	throws SQLException{
		if( traceOn() ) trace("prepareCall("+sql+","+resultSetType+","+resultSetConcurrency+","+resultSetHoldability+") called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		if( traceOn() ) trace("prepareCall() returns null");
		return null;
	}

	public PreparedStatement prepareStatement(String sql,
										int autoGeneratedKeys)
	throws SQLException{
		if( traceOn() ) trace("prepareStatement("+sql+","+autoGeneratedKeys+") called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		if( traceOn() ) trace("prepareStatement() returns null");
		return null;
	}

	public PreparedStatement prepareStatement(String sql,
										int columnIndexes[])
	throws SQLException{
		if( traceOn() ) trace("prepareStatement("+sql+", columnIndexes[]) called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		if( traceOn() ) trace("prepareStatement() returns null");
		return null;
	}

	public PreparedStatement prepareStatement(String sql,
										String columnNames[])
	throws SQLException{
		if( traceOn() ) trace("prepareStatement("+sql+", columnNames[]) called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		if( traceOn() ) trace("prepareStatement() returns null");
		return null;
	}





	// Members belonging to JDBC 4.0 and 4.1.

	/**
	 * No closed check here: a closed or lost connection answers false rather than throwing, and
	 * the pooled connection's check would notify its listeners.
	 */
	public boolean isValid(int timeout) throws SQLException{
		if( traceOn() ) trace("isValid("+timeout+") called");
		// True only when the handle exists and reports itself connected, so a lost link gives
		// false instead of an 08S01 exception.
		boolean valid = isConnected();
		if( traceOn() ) trace("isValid() returns "+valid);
		return valid;
	}

	/**
	 * setClientInfo may throw only SQLClientInfoException, so the closed check (08003 or 08S01)
	 * is handed on in that form; otherwise the call is refused.
	 */
	private SQLClientInfoException clientInfoRefused(String name){
		try{
			throwErrorWhenClosed();
		}catch(SQLException e){
			// Copies the message, SQLState and cause, and passes null as the map of failed
			// properties.
			return new SQLClientInfoException(e.getMessage(), e.getSQLState(), null, e);
		}
		// Reached only when the handle is open and connected; the caller's name becomes part of
		// the message.
		return new SQLClientInfoException(name+" is not yet supported.", null);
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException{
		if( traceOn() ) trace("setClientInfo("+name+") called");
		// The exception is built by clientInfoRefused and thrown here, so the trace line runs even
		// on a closed connection.
		throw clientInfoRefused("setClientInfo(String,String)");
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException{
		if( traceOn() ) trace("setClientInfo(Properties) called");
		throw clientInfoRefused("setClientInfo(Properties)");
	}

	public String getClientInfo(String name) throws SQLException{
		if( traceOn() ) trace("getClientInfo("+name+") called");
		// getClientInfo may throw a plain SQLException, so it calls throwErrorWhenClosed directly
		// rather than going through clientInfoRefused.
		throwErrorWhenClosed();
    throwNotImplementedError();
		return null;
	}

	public Properties getClientInfo() throws SQLException{
		if( traceOn() ) trace("getClientInfo() called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		return null;
	}

	public java.sql.Clob createClob() throws SQLException{
		if( traceOn() ) trace("createClob() called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		return null;
	}

	public java.sql.Blob createBlob() throws SQLException{
		if( traceOn() ) trace("createBlob() called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		return null;
	}

	public java.sql.NClob createNClob() throws SQLException{
		if( traceOn() ) trace("createNClob() called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		return null;
	}

	public java.sql.SQLXML createSQLXML() throws SQLException{
		if( traceOn() ) trace("createSQLXML() called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		return null;
	}

	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException{
		if( traceOn() ) trace("createArrayOf("+typeName+") called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		return null;
	}

	public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException{
		if( traceOn() ) trace("createStruct("+typeName+") called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		return null;
	}

	public void setSchema(String schema) throws SQLException{
		if( traceOn() ) trace("setSchema("+schema+") called");
		throwErrorWhenClosed();
    throwNotImplementedError();
	}

	public String getSchema() throws SQLException{
		if( traceOn() ) trace("getSchema() called");
		throwErrorWhenClosed();
    throwNotImplementedError();
		return null;
	}

	public void abort(Executor executor) throws SQLException{
		if( traceOn() ) trace("abort() called");
		// Like the others, abort throws 08003 on a connection that is already closed, before
		// anything else is tried.
		throwErrorWhenClosed();
    throwNotImplementedError();
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException{
		if( traceOn() ) trace("setNetworkTimeout("+milliseconds+") called");
		throwErrorWhenClosed();
    throwNotImplementedError();
	}

	public int getNetworkTimeout() throws SQLException{
		if( traceOn() ) trace("getNetworkTimeout() called");
		// The closed check comes first here too, so a lost connection reports 08S01.
		throwErrorWhenClosed();
    throwNotImplementedError();
		return 0;
	}

}
