/*
 * Gives a pool user a Connection whose close ends only this handle, not the pooled connection
 * behind it. While open, every call is passed through: statement, metadata and LOB creation go
 * straight to the real owner behind a closed-check, and the remaining calls go to _owner, which
 * starts out as that same real owner. close() first tells the real owner through
 * closeFromWrapper(), then internalClose() points _owner at the closed-connection object and drops
 * the real reference. From then on the guarded calls throw SQLState 08003, and the unguarded ones
 * reach the closed-connection object instead.
 */
package jdbc.sql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

/**
 * oawrappedconnection
 *
 * A wrapped version of the Connection object handed out for a pooled
 * connection.  When the wrapped connection is closed via a call to close(),
 * the real object is told through closeFromWrapper(), and the wrapper then
 * switches to the closed connection object and drops the real one, so a
 * closed wrapper can't be used anymore.
 *
 */
public class oawrappedconnection extends oautilobj implements Connection
{
	/**
	 * Non-null exactly while this wrapper is open; isClosed() tests only this field, and the
	 * guarded methods call through it.
	 */
	private oapooledconnection _realOwner;
	/**
	 * Target that _owner switches to once the wrapper is closed.
	 */
	private oaclosedconnection _closedOwner;
	/**
	 * Receiver of every unguarded delegation; it is the real owner until internalClose() swaps it
	 * for the closed-connection object.
	 */
	private oabaseconnection _owner;
	
	/**
	 * No argument is checked; a null pRealOwner makes the wrapper report closed from the start,
	 * since isClosed() looks only at _realOwner.
	 */
	protected oawrappedconnection(
			oapooledconnection	pRealOwner,
			oaclosedconnection	pClosedOwner
			) throws SQLException
	{
		_realOwner = pRealOwner;
		_closedOwner = pClosedOwner;
		_owner = _realOwner;
	}
	
	/**
	 * Switches this wrapper to its closed state without telling the real owner, unlike close(),
	 * which calls closeFromWrapper() first.
	 */
	void internalClose()
	{
		_owner = _closedOwner;	//Closed connection!
		_realOwner = null;
	}
	
	/**
	 * Close it up. */
	public void close() throws SQLException
	{
		if (traceOn())
			trace("close() called for " + this);
		// Once a close has completed, later calls return here, so the real owner is not told a
		// second time.
		if (isClosed()) {
			if (traceOn())
				trace("close() already done for " + this);
			return;
		}
		// The real owner is told before the references change; if closeFromWrapper() throws,
		// internalClose() is not reached and the wrapper stays open on the real connection.
		_realOwner.closeFromWrapper();
		internalClose();
		if (traceOn())
			trace("close() returning");
	}

	/**
	 * Closed once the real owner has been dropped. */
	public boolean isClosed() throws SQLException
	{
		// Only the dropped reference decides; whether the pooled connection underneath is still
		// open is not consulted.
		if (_realOwner == null)
			return true;
		else
			return false;
	}

	/**
	 * Privately used method by each function, asserts that the connection
	 * has not already been closed.
	 */
	private void throwErrorWhenClosed() throws SQLException
	{
		// Turns what would be a NullPointerException on the dropped _realOwner into an
		// SQLException with SQLState 08003.
		if( isClosed() ) {
			throw new SQLException("Connection closed", "08003");
		}
	}

/***************************************************************************\
 *
 * Methods that need the real, open connection.
 *
\***************************************************************************/

	public Statement createStatement() throws SQLException
	{
		throwErrorWhenClosed();
		// The statement comes from the real owner; this wrapper keeps no reference to it, so
		// closing the wrapper does not reach it from this code.
		return(_realOwner.createStatement());
	}

	public PreparedStatement prepareStatement(String pcSQL) throws SQLException
	{
		throwErrorWhenClosed();
		return(_realOwner.prepareStatement(pcSQL));
	}

	public CallableStatement prepareCall(String pcSQL) throws SQLException
	{
		throwErrorWhenClosed();
		return(_realOwner.prepareCall(pcSQL));
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		throwErrorWhenClosed();
		return(_realOwner.getMetaData());
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.createStatement(resultSetType, resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.prepareCall( sql, resultSetType, resultSetConcurrency);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.prepareStatement(sql, autoGeneratedKeys);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.prepareStatement(sql, columnIndexes);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.prepareStatement(sql, columnNames);
	}

	
	
/***************************************************************************\
 *
 * Methods that go to the current owner, which is the closed connection
 * object once this wrapper has been closed.
 *
\***************************************************************************/
	public String nativeSQL(String sql) throws SQLException
	{
		// No closed-check: after close() this reaches the closed-connection object, so that object
		// decides the result or the error.
		return _owner.nativeSQL(sql);
	}

	public void setAutoCommit(boolean autocommit) throws SQLException
	{
		_owner.setAutoCommit(autocommit);
	}

	public boolean getAutoCommit() throws SQLException
	{
		return _owner.getAutoCommit();
	}

	public void commit() throws SQLException
	{
		_owner.commit();
	}

	public void rollback() throws SQLException
	{
		_owner.rollback();
	}

	public void setReadOnly(boolean bReadOnly) throws SQLException
	{
		_owner.setReadOnly(bReadOnly);
	}
	
	public boolean isReadOnly() throws SQLException
	{
		return _owner.isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException
	{
		_owner.setCatalog(catalog);
	}
	
	public String getCatalog() throws SQLException
	{
		return _owner.getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException
	{
		_owner.setTransactionIsolation(level);
	}
	
	public int getTransactionIsolation() throws SQLException
	{
		return _owner.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return _owner.getWarnings();
	}
	
	public void clearWarnings() throws SQLException
	{
		_owner.clearWarnings();
	}
	
	public Map getTypeMap() throws SQLException
	{
		return _owner.getTypeMap();
	}

	public void setTypeMap(Map map) throws SQLException
	{
		_owner.setTypeMap(map);
	}
	
	public void setHoldability(int holdability) throws SQLException
	{
		_owner.setHoldability(holdability);
	}
	
	public int getHoldability() throws SQLException
	{
		return _owner.getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException
	{
		return _owner.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException
	{
		return _owner.setSavepoint(name);
	}

	public void rollback(Savepoint savepoint) throws SQLException
	{
		_owner.rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		_owner.releaseSavepoint(savepoint);
	}

/***************************************************************************\
 *
 * JDBC 4.0 and 4.1 members: the create methods need the real, open
 * connection; the others go to the current owner, like the group above.
 *
\***************************************************************************/
	public java.sql.Clob createClob() throws SQLException
	{
		throwErrorWhenClosed();
		// Guarded like statement creation, since the object must come from the real connection.
		return _realOwner.createClob();
	}

	public java.sql.Blob createBlob() throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.createBlob();
	}

	public java.sql.NClob createNClob() throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.createNClob();
	}

	public java.sql.SQLXML createSQLXML() throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.createSQLXML();
	}

	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.createArrayOf(typeName, elements);
	}

	public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		throwErrorWhenClosed();
		return _realOwner.createStruct(typeName, attributes);
	}

	public boolean isValid(int timeout) throws SQLException
	{
		// Not guarded, so on a closed wrapper the answer comes from the closed-connection object
		// rather than from an exception thrown here.
		return _owner.isValid(timeout);
	}

	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException
	{
		_owner.setClientInfo(name, value);
	}

	public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException
	{
		_owner.setClientInfo(properties);
	}

	public String getClientInfo(String name) throws SQLException
	{
		return _owner.getClientInfo(name);
	}

	public java.util.Properties getClientInfo() throws SQLException
	{
		return _owner.getClientInfo();
	}

	public void setSchema(String schema) throws SQLException
	{
		_owner.setSchema(schema);
	}

	public String getSchema() throws SQLException
	{
		return _owner.getSchema();
	}

	public void abort(java.util.concurrent.Executor executor) throws SQLException
	{
		// After close() this reaches the closed-connection object, not the pooled connection, so
		// aborting through a closed handle cannot affect the pooled connection.
		_owner.abort(executor);
	}

	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
	{
		_owner.setNetworkTimeout(executor, milliseconds);
	}

	public int getNetworkTimeout() throws SQLException
	{
		// Like the other unguarded getters, returns whatever the current owner reports, before or
		// after close.
		return _owner.getNetworkTimeout();
	}
}
