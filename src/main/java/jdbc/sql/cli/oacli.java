package jdbc.sql.cli;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jdbc.sql.oapooledconnection;
import jdbc.sql.oautilobj;
import jdbc.sql.oaxaconnection;

/**
 * Java side of one CLI connection. It holds the native environment and connection handles, tracks
 * its statements, and for distributed transactions shares a static pool of XA_RECOVERY connections
 * keyed by connection id.
 */
public class oacli extends oautilobj {
	static {
		// The library must be loaded before the first native method, initStaticVarsCLI, runs.
		System.loadLibrary("oajdbc");
		initStaticVarsCLI();

		_xaclis = new HashMap();
		_xaTimer = null;
	}

	// Monitor guarding the lock count, only set when attached to an XA
	// connection
	private Object _lock = null;
	private int _lockcount = 0;
	private long _lastUsedXa = 0;

	// Hash (by ConnectId) of oacli to use for nonsql calls in Xa object
	private static HashMap _xaclis;
	private static Timer _xaTimer;

	/**
	 * Used during a reconnect to reminber all parameters used for connecting
	 * the first time
	 */
	private class reconnect {
		/**
		 * Order matters. internalClose zeroes both handles and clears every statement's handle,
		 * initCLI prepares the CLI again, and only once the new connection is open are the
		 * statements given the new connection handle.
		 */
		void Reconnect() throws oacliexception {
			if (traceOn())
				trace("oacli:(re)connect invoked for " + this);

			/* Standard CLI cleanup, then re-initialize the CLI module */
			internalClose();
			initCLI();

			/* No need to have this oacli in XAlist */
			removeXaCli();

			/* Now re-open a connection with same parameters as last time */
			openConnectionWithProperties(_login, _passwd, _database, _custom,
					_traceSet, _trace, _readonlySet, _readOnly,
					_queryTimeoutSet, _queryTimeout, _logonTimeoutSet,
					_loginTimeout, _isolationLevelSet, _isolationLevel);

			/*
			 * Update statement connection reference to be able to re-open them
			 * too.
			 */
			for (int i = 0; i < _listOfStatements.size(); i++)
				((oaclistmt) _listOfStatements.get(i)).Reconnect(_sql_hdbc);
		}

		// Connection parameters from the last time
		String _database = null;
		String _custom = null;
		String _connectionId = null;
		String _login;
		String _passwd;
		boolean _traceSet;
		boolean _trace;
		boolean _readonlySet;
		boolean _readOnly;
		boolean _queryTimeoutSet;
		int _queryTimeout;
		boolean _logonTimeoutSet;
		int _loginTimeout;
		boolean _isolationLevelSet;
		int _isolationLevel;
	}

	// Reconnection management
	reconnect _rec = new reconnect();

	private long _sql_henv = 0; /* CLI Environment handle */
	private long _sql_hdbc = 0; /* CLI Connection handle */

	private oacliwarning _sql_warning = null;
	oaclistmt _systemStmt = null;

	private boolean _inXATransaction = false;
	private int _transactionLevel = 0;
	boolean _localAutocommit;
	int _xaOptions;

	// Set to true when user of this oacli (like a connection or a statement)
	// have noticed a random connection failure with network.
	private boolean _badConnection = false;

	// Marks the connection as lost and notifies the pooled connection, if any
	public void markConnectionAsBad() {
		// No need to redo this
		if (_badConnection)
			return;

		// Set before notifying, so a re-entrant call from the pool returns early and the pool is
		// told only once per oacli.
		_badConnection = true;

		if (_pooledConnection != null)
			_pooledConnection.notifyError(new oacliexception("Connection lost",
					"08S01"));
	}

	// If this is a pooled connection we need a backreference in order to
	// inform the parent when a connection goes wrong. This is needed in
	// order to be able to throw unused connections earlier
	private oapooledconnection _pooledConnection = null;
	private oaxaconnection _XAConnection = null;

	private List _listOfStatements = null;

	private boolean _initialAutocommit;
	private boolean _initialReadonly;
	private String _initialCatalog;
	private int _initialTxnIsolation;

	public oacli(int xaOptions, boolean allocEnv) {
		if (traceOn())
			trace("oacli() called");

		_sql_warning = null;
		_listOfStatements = Collections.synchronizedList(new LinkedList());
		_xaOptions = xaOptions;

		if (allocEnv) {
			// Only allocEnv false is accepted. The environment handle stays zero until a native
			// call sets it.
			throw new IllegalArgumentException("allocEnv not supported");
		}
	}

	public native static void initStaticVarsCLI();

	private native void initCLI();

	private native void freeCLI() throws oacliexception;

	public void openConnectionInt(String login, String passwd,
			String database, String custom, String connectionId,
			boolean traceSet, boolean trace, boolean readonlySet,
			boolean readOnly, boolean queryTimeoutSet, int queryTimeout,
			boolean logonTimeoutSet, int loginTimeout,
			boolean isolationLevelSet, int isolationLevel)
			throws oacliexception {

		_rec._login = login;
		_rec._passwd = passwd;
		_rec._traceSet = traceSet;
		_rec._trace = trace;
		_rec._readonlySet = readonlySet;
		_rec._readOnly = readOnly;
		_rec._queryTimeoutSet = queryTimeoutSet;
		_rec._queryTimeout = queryTimeout;
		_rec._logonTimeoutSet = logonTimeoutSet;
		_rec._loginTimeout = loginTimeout;
		_rec._isolationLevelSet = isolationLevelSet;
		_rec._isolationLevel = isolationLevel;
		_rec._database = database;
		_rec._custom = custom;
		_rec._connectionId = connectionId;

		// Parameters are stored first so that every later reconnect reopens with exactly these
		// values.
		Reconnect();
	}

	/**
	 * The system statement is discarded rather than carried over, so getSystemStatement creates a
	 * fresh one on the new connection. A failing close is only traced.
	 */
	public void Reconnect() throws oacliexception {
		if (_systemStmt != null) {
			if (traceOn())
				trace("oacli:Reconnect - removing _systemStmt before reconnecting "
						+ _systemStmt);

			/* As this is just an close it is ok just to be nice to it */
			try {
				_systemStmt.close();
			} catch (oacliexception e) {
				if (traceOn())
					trace("oacli:Reconnect - ignoring error: " + e.getMessage()
							+ "when closing " + _systemStmt);
			}
			_systemStmt = null;
		}

		_rec.Reconnect();
	}

	private native void openConnectionWithProperties(String login,
			String passwd, String database, String custom, boolean traceSet,
			boolean trace, boolean readonlySet, boolean readOnly,
			boolean queryTimeoutSet, int queryTimeout, boolean logonTimeoutSet,
			int loginTimeout, boolean isolationLevelSet, int isolationLevel)
			throws oacliexception;

	/*
	 * Marks this oacli as part of a PooledConnection, which is notified when a
	 * fatal error (connection lost) occurs on the connection.
	 */
	public void setPooledConnection(oapooledconnection pooledConnection) {
		_pooledConnection = pooledConnection;
	}

	/*
	 * When in a distributed transaction, a thread that is not attached to the
	 * transaction can issue non-sql related calls to this oacli object. Such
	 * calls can be (GetInfo, DescribeColumn, GetSQLError). When one of these
	 * calls are invoked the thread that owns the xaConnection is blocked, and
	 * then locked for other stuff. When the call is done (and thereby the
	 * transaction is locked) the owning thread continues.
	 */
	public void setXAConnection(oaxaconnection xaConnection) {
		_XAConnection = xaConnection;
		// Monitor used by lock and unlock
		_lock = new Object();
	}

	/**
	 * Unlike setXAConnection, no lock monitor is created here.
	 */
	public void setSpecialOwner(oaxaconnection xaConnection) {
		_XAConnection = xaConnection;
	}

	/*
	 * This method expected to be invoked once when oacli is moved from open to
	 * closed state.
	 */
	private native void closeConnection() throws oacliexception;

	/**
	 * An exception from a statement's close leaves this method before internalClose runs, so the
	 * connection handle stays open.
	 */
	public void close() throws oacliexception {
		/* Closing a statement removes it from the list */
		while (!_listOfStatements.isEmpty()) {
			((oaclistmt) _listOfStatements.get(0)).close();
		}

		_systemStmt = null;

		/* General cleanup */
		internalClose();
	}

	/**
	 * Errors from the native close calls are only traced. The finally block zeroes both handles
	 * regardless, so isClosed reports true and a second call makes no native close.
	 */
	private void internalClose() {
		try {
			/* Terminate connection */
			if (_sql_hdbc != 0) {
				if (traceOn())
					trace("closing _sql_hdbc = " + _sql_hdbc);
				try {
					closeConnection();
				} catch (oacliexception ex) {
					if (traceOn())
						trace("close of _sql_hdbc = " + _sql_hdbc
								+ " failed with " + ex.getMessage());
				}
			}

			if (_sql_henv != 0) {
				if (traceOn())
					trace("closing _sql_henv = " + _sql_henv);
				try {
					freeCLI();
				} catch (oacliexception ex) {
					if (traceOn())
						trace("close of _sql_henv = " + _sql_henv
								+ " failed with " + ex.getMessage());
				}
			}
		} finally {
			_sql_hdbc = 0;
			_sql_henv = 0;

			/* Statements lose their handles as the connection is gone */
			for (int i = 0; i < _listOfStatements.size(); i++) {
				((oaclistmt) _listOfStatements.get(i)).clearStmtHandle();
			}
		}

		/* Clean up general warnings */
		_sql_warning = null;
	}

	public void removeoaclistmt(oaclistmt stmt) {
		_listOfStatements.remove(stmt);
	}

	public boolean isClosed() {
		// The connection handle is the only closed marker, and internalClose sets it to zero.
		return (_sql_hdbc == 0);
	}

	/**
	 * Releases the native handles of a connection that was never closed. If close throws,
	 * super.finalize is skipped.
	 */
	protected void finalize() throws Throwable {
		if (traceOn())
			trace("finalize() called for " + this);

		/* Make sure the connection has been closed */
		close();
		super.finalize();

		if (traceOn())
			trace("finalize() done for " + this);
	}

	public native String getTraceFileName();

	public native int getTraceLevel();

	/* Section for oaconns stuff */
	public void saveState() throws oacliexception {
		_initialAutocommit = getAutoCommit();
		_initialReadonly = isReadOnly();
		_initialCatalog = getCatalog();
		_initialTxnIsolation = getTransactionIsolation();
	}

	public void restoreState(boolean returnOnly) throws oacliexception {
		// setAutoCommit throws 25000 while enlisted, so the saved value is parked in
		// _localAutocommit. handleXAautocommit(false) applies it when the global transaction ends.
		if (!inXATransaction()) {
			// If not in distributed then immidiate effect... in dist then delay
			setAutoCommit(_initialAutocommit, true);
		} else {
			_localAutocommit = _initialAutocommit;
		}

		// With returnOnly, only autocommit is restored. Read-only, catalog and isolation stay as
		// the user left them.
		if (!returnOnly) {
			setReadOnly(_initialReadonly);
			setCatalog(_initialCatalog);
			setTransactionIsolation(_initialTxnIsolation);
		}
	}

	/**
	 * noCommit skips committing an open local transaction before the switch. restoreState passes
	 * true so that returning a connection does not commit its work.
	 */
	public void setAutoCommit(boolean autoCommit, boolean noCommit)
			throws oacliexception {
		if (inXATransaction()) {
			throw new oacliexception(
					"Can't change autocommit when enlisted on a global transaction",
					"25000");
		}

		// Only a real change is sent: first as an _OA_SET_INFO command on the system statement,
		// then to the native layer.
		if (getAutoCommit() != autoCommit) {
			if (!noCommit && inLocalTransaction())
				internalCommit();

			getSystemStatement()
					.ExecuteLocked(
							"_OA_SET_INFO SQL_AUTOCOMMIT "
									+ (autoCommit ? "'1'" : "'0'"));
			internalSetAutoCommit(autoCommit);
		}

		// Autocommit on, whether just switched or already set, resets the local transaction level
		// to zero.
		if (autoCommit)
			_transactionLevel = 0;
	}

	/**
	 * Created lazily. After Reconnect or resetSystemStatement, the next call makes a new one.
	 */
	public oaclistmt getSystemStatement() throws oacliexception {
		if (_systemStmt == null)
			_systemStmt = createStmt();

		return _systemStmt;
	}

	public void resetSystemStatement() {
		/* If _systemstatement is in use, then higher level shall handle error */
		try {
			if (_systemStmt != null)
				_systemStmt.close();
		} catch (oacliexception ex) {
			/* If close fails we will be recreated soon */
			if (traceOn())
				trace("Unexpected error when resetting system statement");
		} finally {
			// Cleared even if close fails, so the next getSystemStatement recreates it.
			_systemStmt = null;
		}
	}

	private native void internalSetAutoCommit(boolean autoCommit)
			throws oacliexception;

	private native void internalCommit() throws oacliexception;

	private native void internalRollback() throws oacliexception;

	public native String getSubProtocol() throws oacliexception;

	public native void setAutoCommit(boolean autoCommit)
			throws oacliexception;

	public native boolean getAutoCommit() throws oacliexception;

	public native void setReadOnly(boolean readOnly) throws oacliexception;

	public native boolean isReadOnly() throws oacliexception;

	public native void setCatalog(String catalog) throws oacliexception;

	public native String getCatalog() throws oacliexception;

	public native void setTransactionIsolation(int level)
			throws oacliexception;

	public native int getTransactionIsolation() throws oacliexception;

	public native String nativeSql(String sql) throws oacliexception;

	/* Section from oa_jdbc2 */
	public native boolean allProceduresAreCallable() throws oacliexception;

	public native boolean allTablesAreSelectable() throws oacliexception;

	public native String getURL() throws oacliexception;

	public native String getUserName() throws oacliexception;

	public native boolean nullsAreSortedHigh() throws oacliexception;

	public native boolean nullsAreSortedLow() throws oacliexception;

	public native boolean nullsAreSortedAtStart() throws oacliexception;

	public native boolean nullsAreSortedAtEnd() throws oacliexception;

	public native String getDatabaseProductName() throws oacliexception;

	public native String getDatabaseProductVersion() throws oacliexception;

	public native String getDriverName() throws oacliexception;

	public native String getDriverVersion() throws oacliexception;

	public native int getDriverMajorVersion() throws oacliexception;

	public native int getDriverMinorVersion() throws oacliexception;

	public native boolean usesLocalFiles() throws oacliexception;

	public native boolean usesLocalFilePerTable() throws oacliexception;

	public native boolean supportsMixedCaseIdentifiers()
			throws oacliexception;

	public native boolean storesUpperCaseIdentifiers()
			throws oacliexception;

	public native boolean storesLowerCaseIdentifiers()
			throws oacliexception;

	public native boolean storesMixedCaseIdentifiers()
			throws oacliexception;

	public native boolean supportsMixedCaseQuotedIdentifiers()
			throws oacliexception;

	public native boolean storesUpperCaseQuotedIdentifiers()
			throws oacliexception;

	public native boolean storesLowerCaseQuotedIdentifiers()
			throws oacliexception;

	public native boolean storesMixedCaseQuotedIdentifiers()
			throws oacliexception;

	public native String getIdentifierQuoteString() throws oacliexception;

	public native String getSQLKeywords() throws oacliexception;

	public native String getNumericFunctions() throws oacliexception;

	public native String getStringFunctions() throws oacliexception;

	public native String getSystemFunctions() throws oacliexception;

	public native String getTimeDateFunctions() throws oacliexception;

	public native String getSearchStringEscape() throws oacliexception;

	public native String getExtraNameCharacters() throws oacliexception;

	public native boolean supportsAlterTableWithAddColumn()
			throws oacliexception;

	public native boolean supportsAlterTableWithDropColumn()
			throws oacliexception;

	public native boolean supportsColumnAliasing() throws oacliexception;

	public native boolean nullPlusNonNullIsNull() throws oacliexception;

	public native boolean supportsConvert() throws oacliexception;

	public native boolean supportsSpecificConvert(int fromType, int toType)
			throws oacliexception;

	public native boolean supportsTableCorrelationNames()
			throws oacliexception;

	public native boolean supportsDifferentTableCorrelationNames()
			throws oacliexception;

	public native boolean supportsExpressionsInOrderBy()
			throws oacliexception;

	public native boolean supportsOrderByUnrelated() throws oacliexception;

	public native boolean supportsGroupBy() throws oacliexception;

	public native boolean supportsGroupByUnrelated() throws oacliexception;

	public native boolean supportsGroupByBeyondSelect()
			throws oacliexception;

	public native boolean supportsLikeEscapeClause() throws oacliexception;

	public native boolean supportsMultipleResultSets() throws oacliexception;

	public native boolean supportsMultipleTransactions()
			throws oacliexception;

	public native boolean supportsNonNullableColumns() throws oacliexception;

	public native boolean supportsMinimumSQLGrammar() throws oacliexception;

	public native boolean supportsCoreSQLGrammar() throws oacliexception;

	public native boolean supportsExtendedSQLGrammar() throws oacliexception;

	public native boolean supportsANSI92EntryLevelSQL()
			throws oacliexception;

	public native boolean supportsANSI92IntermediateSQL()
			throws oacliexception;

	public native boolean supportsANSI92FullSQL() throws oacliexception;

	public native boolean supportsIntegrityEnhancementFacility()
			throws oacliexception;

	public native boolean supportsOuterJoins() throws oacliexception;

	public native boolean supportsFullOuterJoins() throws oacliexception;

	public native boolean supportsLimitedOuterJoins() throws oacliexception;

	public native String getSchemaTerm() throws oacliexception;

	public native String getProcedureTerm() throws oacliexception;

	public native String getCatalogTerm() throws oacliexception;

	public native boolean isCatalogAtStart() throws oacliexception;

	public native String getCatalogSeparator() throws oacliexception;

	public native boolean supportsSchemasInDataManipulation()
			throws oacliexception;

	public native boolean supportsSchemasInProcedureCalls()
			throws oacliexception;

	public native boolean supportsSchemasInTableDefinitions()
			throws oacliexception;

	public native boolean supportsSchemasInIndexDefinitions()
			throws oacliexception;

	public native boolean supportsSchemasInPrivilegeDefinitions()
			throws oacliexception;

	public native boolean supportsCatalogsInDataManipulation()
			throws oacliexception;

	public native boolean supportsCatalogsInProcedureCalls()
			throws oacliexception;

	public native boolean supportsCatalogsInTableDefinitions()
			throws oacliexception;

	public native boolean supportsCatalogsInIndexDefinitions()
			throws oacliexception;

	public native boolean supportsCatalogsInPrivilegeDefinitions()
			throws oacliexception;

	public native boolean supportsPositionedDelete() throws oacliexception;

	public native boolean supportsPositionedUpdate() throws oacliexception;

	public native boolean supportsSelectForUpdate() throws oacliexception;

	public native boolean supportsStoredProcedures() throws oacliexception;

	public native boolean supportsSubqueriesInComparisons()
			throws oacliexception;

	public native boolean supportsSubqueriesInExists()
			throws oacliexception;

	public native boolean supportsSubqueriesInIns() throws oacliexception;

	public native boolean supportsSubqueriesInQuantifieds()
			throws oacliexception;

	public native boolean supportsCorrelatedSubqueries()
			throws oacliexception;

	public native boolean supportsUnion() throws oacliexception;

	public native boolean supportsUnionAll() throws oacliexception;

	public native boolean supportsOpenCursorsAcrossCommit()
			throws oacliexception;

	public native boolean supportsOpenCursorsAcrossRollback()
			throws oacliexception;

	public native boolean supportsOpenStatementsAcrossCommit()
			throws oacliexception;

	public native boolean supportsOpenStatementsAcrossRollback()
			throws oacliexception;

	public native int getMaxBinaryLiteralLength() throws oacliexception;

	public native int getMaxCharLiteralLength() throws oacliexception;

	public native int getMaxColumnNameLength() throws oacliexception;

	public native int getMaxColumnsInGroupBy() throws oacliexception;

	public native int getMaxColumnsInIndex() throws oacliexception;

	public native int getMaxColumnsInOrderBy() throws oacliexception;

	public native int getMaxColumnsInSelect() throws oacliexception;

	public native int getMaxColumnsInTable() throws oacliexception;

	public native int getMaxConnections() throws oacliexception;

	public native int getMaxCursorNameLength() throws oacliexception;

	public native int getMaxIndexLength() throws oacliexception;

	public native int getMaxSchemaNameLength() throws oacliexception;

	public native int getMaxProcedureNameLength() throws oacliexception;

	public native int getMaxCatalogNameLength() throws oacliexception;

	public native int getMaxRowSize() throws oacliexception;

	public native boolean doesMaxRowSizeIncludeBlobs()
			throws oacliexception;

	public native int getMaxStatementLength() throws oacliexception;

	public native int getMaxStatements() throws oacliexception;

	public native int getMaxTableNameLength() throws oacliexception;

	public native int getMaxTablesInSelect() throws oacliexception;

	public native int getMaxUserNameLength() throws oacliexception;

	public native int getDefaultTransactionIsolation()
			throws oacliexception;

	public native boolean supportsTransactions() throws oacliexception;

	public native boolean supportsTransactionIsolationLevel(int level)
			throws oacliexception;

	public native boolean supportsDataDefinitionAndDataManipulationTransactions()
			throws oacliexception;

	public native boolean supportsDataManipulationTransactionsOnly()
			throws oacliexception;

	public native boolean dataDefinitionCausesTransactionCommit()
			throws oacliexception;

	public native boolean dataDefinitionIgnoredInTransactions()
			throws oacliexception;

	// Extra to check if connected
	public native boolean isConnected();

	// Extra to see if close is done by JDBC
	public native boolean getAutoClose() throws oacliexception;

	/* End of section for oaconns stuff */
	/*
	 * Contains a few methods that could be defined by CLI, these are however
	 * placed here as that they map so nearly to real standard calls
	 */
	public void commit() throws oacliexception {
		// Consider moving this one level up...
		if (inXATransaction())
			throw new oacliexception(
					"No local commit supported when in a distributed transaction",
					"2D000");

		// Both the XA case and the autocommit case report SQLSTATE 2D000. With no local
		// transaction open, the call does nothing.
		if (getAutoCommit())
			throw new oacliexception(
					"Can't use explict commit when autocommit is true", "2D000");

		if (inLocalTransaction()) {
			internalCommit();
		}
	}

	public void rollback() throws oacliexception {
		// Consider moving this one level up...
		if (inXATransaction())
			throw new oacliexception(
					"No local rollback supported when in a distributed transaction",
					"2D000");

		if (getAutoCommit())
			throw new oacliexception(
					"Can't use explict rollback when autocommit is true",
					"2D000");

		if (inLocalTransaction()) {
			internalRollback();
		}
	}

	/**
	 * Creates a statement handle on this connection and registers it.
	 * 
	 * @return oaclistmt as result a statement handle
	 */
	public oaclistmt createStmt() throws oacliexception {
		oaclistmt stmt = new oaclistmt(_sql_hdbc, this);

		// Registered before the native create, so a statement whose creation fails still sits in
		// the list and is closed along with the connection.
		_listOfStatements.add(stmt);
		stmt.createStmt();

		return stmt;
	}

	public oaclistmt createStmt(String sql) throws oacliexception {
		oaclistmt stmt = new oaclistmt(_sql_hdbc, this);
		_listOfStatements.add(stmt);
		stmt.doPrepareAndSaveQuery(sql);

		return stmt;
	}

	public oacliwarning getWarnings() {
		return _sql_warning;
	}

	/**
	 * Method that other cli-object invoke to set a warning "hanging" on this
	 * connection.
	 * 
	 * @param warning is a CLI warning
	 */
	public void setNextWarning(oacliwarning warning) {

		if (traceOn()) {
			trace("setNextWarning(oacliwarning) called on connection");
		}

		// Later warnings are chained behind the first rather than replacing it. clearWarnings
		// drops the whole chain.
		if (_sql_warning == null) {
			_sql_warning = warning;
		} else {
			_sql_warning.setNextWarning(warning);
		}

		if (traceOn())
			trace("setNextWarning(oacliwarning) return");
	}

	/**
	 * Used to clear warnings hanging on this object.
	 */
	public void clearWarnings() {
		_sql_warning = null;
	}

	public int lock(boolean xa) throws oacliexception {
		// Locking only used when attached to an XA connection
		if (_XAConnection == null)
			return 0;

		// The count encodes the owner: -1 means an XA call holds this oacli, a positive value is
		// the number of normal SQL calls inside, and 0 means free. The return value tells the
		// caller whether it got the lock. For example, lock(true) with a count of 2 leaves the
		// count at 2 and returns 2, so an XA caller must check for -1.
		synchronized (_lock) {
			try {
				if (xa) {
					// XA takes the lock only when no normal SQL call is inside. It never waits
					// here.
					if (_lockcount == 0) {
						_lockcount = -1;
						if (traceOn())
							trace("lock: Lock taken by XA. oacli =" + this);
					}
					// else oacli in use by mt
				} else {
					// Normal calls may nest or run concurrently, each adding one. While XA holds
					// the lock, the count stays -1 and is returned unchanged.
					if (_lockcount >= 0) {
						_lockcount++;
						if (traceOn())
							trace("lock: Lock taken by normal sql. Count = "
									+ _lockcount + " oacli =" + this);
					}
					// else oacli in use by xa
				}
			} catch (Exception e) {
				// Any failure while the counter is handled marks the connection bad and reports
				// SQLSTATE 08S01, which also notifies the pooled connection.
				if (traceOn())
					trace("lock: Unexpcted error in locking " + e.getMessage()
							+ " oacli " + this);
				/* Make sure we will not try to use this again */
				markConnectionAsBad();
				throw new oacliexception("Connection lost", "08S01");
			}

			return (_lockcount);
		}
	}

	/**
	 * May be used to unlock this oacli
	 * 
	 * @param xa is a boolean, true only when method from xa unlock this
	 */
	public int unlock(boolean xa) throws oacliexception {
		// Locking only used when attached to an XA connection
		if (_XAConnection == null)
			return 0;

		synchronized (_lock) {
			try {
				if (xa) {
					// An XA unlock is only valid from -1. Any other count is treated as a broken
					// connection.
					if (_lockcount != -1)
						throw new Exception(
								"unlock: Internal logic error, oacli not locked (XA)");

					/*
					 * No problem if number of mt calls do unlock they before an
					 * XA trying to lock
					 */
					_lockcount = 0;

					if (traceOn())
						trace("unlock: Lock released by XA. oacli =" + this);

				} else {
					// A normal unlock without a matching lock would push the count to zero or
					// below and be mistaken for the XA marker, so it is rejected.
					if (_lockcount <= 0)
						throw new Exception(
								"Internal logic error, oacli not locked (normal)");

					_lockcount--;

					if (traceOn())
						trace("unlock: Lock released by normal sql. Count = "
								+ _lockcount + " oacli =" + this);

				}
			} catch (Exception e) {
				if (traceOn())
					trace("unlock: Unexpcted error in locking "
							+ e.getMessage() + " oacli " + this);
				/* Make sure we will not try to use this again */
				markConnectionAsBad();
				throw new oacliexception("Connection lost", "08S01");
			}

			return (_lockcount);
		}
	}

	/* May only be used from mt xa */
	public void enterLocked() throws oacliexception {
		// Repeats until no XA call holds the lock. Each round enters the XA connection's monitor,
		// which blocks while another thread holds that monitor, so the wait happens there rather
		// than in a tight retry.
		while (lock(false) < 0) {
			synchronized (_XAConnection) {
				if (traceOn())
					trace("enterLocked: Wait for XAConnection ended, oacli ="
							+ this);
			}
		}
	}

	/* May only be used from mt xa */
	public void exitLocked() throws oacliexception {
		unlock(false);
	}

	// True when in a distributed or a local transaction
	public boolean inTransaction() {
		return inXATransaction() || inLocalTransaction();
	}

	public void setXaTransaction(boolean inXA) {
		_inXATransaction = inXA;
	}

	public boolean inLocalTransaction() {
		return (_transactionLevel>0) && !inXATransaction();
	}

	public boolean inXATransaction() {
		return _inXATransaction;
	}

	/*
	 * Turns autocommit off when entering XA and restores the saved value when
	 * leaving it
	 */
	public void handleXAautocommit(boolean set) throws oacliexception {
		// On entry, the current value is saved and autocommit is turned off. The native setter is
		// called directly, bypassing the XA check in setAutoCommit.
		if (set) {
			_localAutocommit = getAutoCommit();
			if (_localAutocommit) {
				internalSetAutoCommit(false);
			}
		} else if (_localAutocommit != getAutoCommit()) {
			// On leave, the saved value is written back only if it differs.
			internalSetAutoCommit(_localAutocommit);
		}
	}

	/**
	 * Get an XA oacli to be used to access this server.
	 * 
	 * @return an oacli object that may be used to access the server.
	 * @throws oacliexception
	 *             when the server can't be connected to.
	 * 
	 */
	public oacli getXaCli() throws oacliexception {

		// Returns one shared XA_RECOVERY connection per connection id, kept in the static map
		// across all oacli objects. The connection is opened outside the map monitor, so two
		// threads may each open one. The second check below keeps whichever was stored first and
		// closes the other.
		if (traceOn())
			trace("getXaCli: Invoked for to get an oacli for " + this
					+ " ConnectionId=" + _rec._connectionId);

		oacli cli = null;

		if (traceOn())
			trace("getXaCli: attempting to locate a suitable oacli for ConnectionId="
					+ _rec._connectionId);

		// enter local synchronize
		synchronized (_xaclis) {
			// Get one referens to save for the following tests
			cli = (oacli) (_xaclis.get(_rec._connectionId));
		}

		// Need to create a new XA object
		if (cli == null) {
			// See if we need to create an xa connection to use
			if (traceOn())
				trace("getXaCli: no suitable oacli for ConnectionId = "
						+ _rec._connectionId + ", creating new");

			// Create one for the same database as here
			cli = new oacli(_xaOptions, false);

			// Opened with fixed XA_RECOVERY credentials and all optional settings off. Only the
			// database, custom string and connection id are copied from this connection.
			try {
				cli.openConnectionInt("XA_RECOVERY", "XA_RECOVERY", _rec._database,
						_rec._custom, _rec._connectionId, false, false, false, false,
						false, 0, false, 0, false, 0);
			} catch (oacliexception ex) {
				// The half-opened connection is closed before reporting. The cause is not passed
				// on; callers see only a generic 08S01.
				try {
					cli.close();
				} catch (oacliexception ex1) {
				}
				if (traceOn())
					trace("getXaCli: Failed to create special oacli object for ConnectionId = "
							+ _rec._connectionId);

				// Throw a normal connection error
				throw new oacliexception("Connection error", "08S01");
			}

			// Now save the new one
			// Enter local synchronize to avoid two new created at same time
			synchronized (_xaclis) {
				// Read out saved reference to check for race condition
				oacli savedcli = (oacli) (_xaclis.get(_rec._connectionId));

				// Another thread stored a connection for this id while ours was being opened. The
				// stored one wins, so every caller shares the same object.
				if (savedcli != null) {
					// OUCH: Race condition, new one created by another
					// thread in the meantime, ok to just close one
					if (traceOn()) {
						trace("getXaCli: Race condition detected, two oacli created for connectionId= "
								+ _rec._connectionId
								+ " removing "
								+ cli
								+ " keeping " + savedcli);
					}
					try {
						cli.close();
					} catch (oacliexception ex1) {
					}

					// Switch to the one already saved
					cli = savedcli;
				} else {
					// Save the new one
					if (traceOn()) {
						trace("getXaCli: Saving created oacli " + this
								+ " for connectionId= " + _rec._connectionId);
					}

					// The map is a HashMap, so a null connection id is a valid key and all such
					// connections share one entry.
					_xaclis.put(_rec._connectionId, cli);
				}// save from locked part

				// If there are XA oclis out there we need a cleaner thread
				if (_xaclis.size() > 0)
					xaTimer();
			}// exclusive access when saving

		}

		// Neded to set this every call, in case someone else changed it last
		cli.setSpecialOwner(_XAConnection);
		// The shared object may have been handed to another owner since the last call, so the
		// owner and options are overwritten every time.
		cli._xaOptions = _xaOptions;
		// Refreshes the idle clock read by cleanXaCli, so a connection in regular use is not
		// expired.
		cli._lastUsedXa = System.currentTimeMillis();

		if (traceOn())
			trace("getXaCli: Returing cli " + cli + " ConnectionId="
					+ cli._rec._connectionId);

		return cli;
	}

	// Remove the xa cli, closing connection with XA_RECOVERY
	public void removeXaCli() {
		oacli cli = null;

		// enter local synchronize
		synchronized (_xaclis) {
			// Get one referens to save for the following tests
			cli = (oacli) (_xaclis.get(_rec._connectionId));

			// Remove from hash
			if (cli != null)
				_xaclis.remove(_rec._connectionId);

			// The map may now be empty, in which case the cleaning timer is stopped.
			if (_xaclis.size() < 1)
				xaTimer();
		}

		// Close and remove, only once
		if (cli != null) {
			// Closed after leaving the map monitor. The entry was removed inside the monitor, so
			// only one caller reaches this close for a given entry.
			try {
				cli.close();
			} catch (oacliexception ex1) {
			}

			if (traceOn())
				trace("getXaCli: Removed the oacli object for ConnectionId = "
						+ _rec._connectionId);
		}
	}

	private static void xaTimer() {
		synchronized (_xaclis) {
			// Called both after adding and after removing entries. It starts a timer only when
			// none runs and cancels it once the map is empty, so repeated calls never start a
			// second timer. Callers already hold the _xaclis monitor, which Java lets the same
			// thread enter again.
			if (_xaclis.size() > 0) {
				// Timer must be running
				if (_xaTimer == null) {
					if (traceOn()) {
						trace("xaTimer: Starting timer");
					}

					// Create Timer that will check every minute...
					_xaTimer = new Timer();
					TimerTask cleanXaTask = new TimerTask() {
						public void run() {
							oacli.cleanXaCli();
						}
					};
					// First run after 60 seconds, then every 60 seconds.
					_xaTimer.scheduleAtFixedRate(cleanXaTask, 60000, 60000);
				}
			} else {
				// No XA oacli left, stop the timer
				if (_xaTimer != null) {
					if (traceOn()) {
						trace("xaTimer: Stopping timer");
					}
					// A cancelled Timer cannot be scheduled again, so the field is cleared and the
					// next start creates a new one.
					_xaTimer.cancel();
					_xaTimer = null;
				}
			}
		}
	}

	// Clean up all old unused XA connections
	private static void cleanXaCli() {
		List oldOnes = new LinkedList();

		try {
			// An unused xa connection can only be kept for two minutes
			long now = System.currentTimeMillis();

			if (traceOn()) {
				trace("cleanXaCli: started at " + now);
			}

			// Take out the expired entries
			synchronized (_xaclis) {
				if (_xaclis != null && !_xaclis.isEmpty()) {
					Iterator i = _xaclis.values().iterator();

					while (i.hasNext()) {
						oacli cli = (oacli) i.next();

						// Entries idle for more than two minutes are dropped. With the timer
						// firing every 60 seconds, an entry last used at t=0 survives the ticks at
						// 60 s and 120 s (120000 is not greater than 120000) and is closed at 180
						// s.
						if (now > cli._lastUsedXa + 120000) {
							oldOnes.add(cli);
							// Removed through the iterator so the map is not changed behind the
							// running loop.
							i.remove();
						}
					}
				}

				// Stops the timer if no longer needed
				xaTimer();
			}

			// Close outside synchronized block
			Iterator i = oldOnes.iterator();
			// Expired connections are closed after the map monitor is released, so a slow close
			// does not block getXaCli or removeXaCli on other threads.
			while (i.hasNext()) {
				oacli cli = (oacli) i.next();

				if (traceOn()) {
					trace("cleanXaCli: closing oacli " + cli
							+ " last used at " + cli._lastUsedXa);
				}

				try {
					cli.close();
				} catch (oacliexception e) {
				}
			}
		} catch (Exception e) {
			if (traceOn()) {
				// NB: Any unknown execptions will break cleanup!
				trace("cleanXaCli: Execption during cleanup: " + e.getMessage());
			}
		}

		if (traceOn()) {
			trace("cleanXaCli: ended at " + System.currentTimeMillis());
		}
	}

	/**
	 * Initialize all trace level parameters for this oacli object
	 */
	public void initTrace() {
		// The CLI is set up only long enough to read the trace level and file. Any failure is
		// traced and ignored.
		try {
			initCLI();
			SetTraceInfo(getTraceLevel(), getTraceFileName());
			freeCLI();
		} catch (Exception ex) {
			if (traceOn()) {
				trace("cleanXaCli: Execption in initTrace: " + ex.getMessage());
			}
		}
	}
}
