/*
 * Wraps one native statement handle tied to a native connection handle, with most operations
 * declared native. A zero statement handle means closed; close releases it, detaches the statement
 * from its owning oacli and zeroes the connection handle. Execute and next run under the owning
 * oacli's lock, except for that connection's system statement, which runs without it. Prepared
 * statements keep their SQL so Reconnect can prepare it again on a new connection handle, while
 * plain statements just get a fresh handle. Warnings form a chain whose head is kept in one field.
 */
package jdbc.sql.cli;

import java.sql.SQLWarning;

import jdbc.sql.oautilobj;

public class oaclistmt extends oautilobj {

	/**
	 * Owning connection, used for locking, bad-connection marking and deregistration; close sets
	 * it to null.
	 */
	private oacli _parentCli;

	private long _sql_hdbc;
	/**
	 * Zero means no open statement, which is what isClosed tests.
	 */
	private long _sql_hstmt;
	/**
	 * A positive value makes wasNull report true; the constructor starts it at zero.
	 */
	private long _sql_wasnull;
	/**
	 * A positive value makes wasParamNull report true, the counterpart of the field above for
	 * output parameters.
	 */
	private long _param_wasnull;
	private long _sql_numParams;
	private long _sql_paramDataArray;
	private oacliwarning _sql_warning;

	/**
	 * Remembers the SQL of a prepared statement so a reconnect can rebuild the same statement on a
	 * new connection.
	 */
	private class reconnect {
		void SaveQuery(String sql) {
			_sql = sql;
		}

		/**
		 * The old statement handle is zeroed first, so the statement counts as closed until
		 * createStmt or the new prepare gets a handle on the new connection. A null saved query
		 * means a plain statement, which only needs a fresh handle; otherwise the saved SQL is
		 * prepared again with reconnecting set to true.
		 */
		void Reconnect(long handle) throws oacliexception {
			_sql_hstmt = 0;
			_sql_hdbc = handle;
			if (_sql == null) {
				if (traceOn())
					trace("oaclistmt:reconnect invoked for non prepared statement " + this);
				createStmt();
			} else {
				if (traceOn()) {
					trace("oaclistmt:reconnect invoked for prepared statement " + this);
					trace("oaclistmt:reconnect attempting to prepare: " + _sql);
				}
				doPrepareQuery(_sql, true);
			}
		}

		/**
		 * Holds an output parameter's index, SQL type and scale.
		 */
		private class outparm {
			outparm(int paramIndex, int sqlType, int scale) {
				_paramIndex = paramIndex;
				_sqlType = sqlType;
				_scale = scale;
			}

			/**
			 * Renders as index, type and scale in parentheses, then class name and hex hash; index
			 * 2, type 12, scale 0 gives "(2,12,0) " followed by the name.
			 */
			public String toString() {
				return new StringBuffer().append("(").append(Integer.toString(_paramIndex)).append(",")
						.append(Integer.toString(_sqlType)).append(",").append(Integer.toString(_scale))
						.append(") ").append(this.getClass().getName()).append("@")
						.append(Integer.toHexString(this.hashCode())).toString();
			}

			int _paramIndex;
			int _sqlType;
			int _scale;
		}

		/**
		 * Stays null for plain statements; doPrepareAndSaveQuery sets it once a prepare has
		 * succeeded.
		 */
		private String _sql = null;
	}

	private reconnect _rec = new reconnect();

	static {
		// Runs once when the class loads, before any statement is built, so the native static
		// setup is in place for every instance.
		if (traceOn())
			trace("calling initStaticVarsCLISTMT\n");
		initStaticVarsCLISTMT();
	}

	/**
	 * Takes no statement handle here, so isClosed reports true until a handle is assigned by
	 * createStmt or a prepare.
	 */
	oaclistmt(long hdbc, oacli parentCli) {
		if (traceOn())
			trace("oaclistmt(hdbc " + hdbc + ") called");

		_sql_hdbc = 0;
		_sql_hstmt = 0;
		_sql_wasnull = 0;
		_param_wasnull = 0;
		_sql_numParams = 0;
		_sql_paramDataArray = 0;
		_sql_warning = null;

		_sql_hdbc = hdbc;
		_parentCli = parentCli;
	}

	void Reconnect(long hdbc) throws oacliexception {
		_rec.Reconnect(hdbc);
	}

	public boolean isClosed() {
		return _sql_hstmt == 0;
	}

	/**
	 * Synchronized so two closes cannot interleave. clearParameters runs first, and closeStmt sits
	 * in a finally so the handle is released even when clearing fails. The outer finally zeroes
	 * the connection handle and detaches from the parent whatever happens above. An already-closed
	 * statement skips the native calls but still detaches.
	 */
	public synchronized void close() throws oacliexception {
		if (traceOn())
			trace("closing _sql_hstmt = " + _sql_hstmt);

		try {
			if (!isClosed()) {
				try {
					clearParameters();
				} finally {
					closeStmt();
				}
			} else {
				if (traceOn())
					trace("_sql_hstmt " + _sql_hstmt + " was already closed");
			}
		} finally {
			_sql_hdbc = 0;
			// The nested finally clears _parentCli even if removeoaclistmt throws. A second close
			// finds it already null and does nothing more.
			try {
				if (_parentCli != null)
					_parentCli.removeoaclistmt(this);
			} finally {
				_parentCli = null;
			}
		}
	}

	/**
	 * Closes the statement when it is collected; after an explicit close this finds the handle
	 * zero and the parent null, so it only traces.
	 */
	protected void finalize() throws Throwable {
		if (traceOn())
			trace("finalize() called for " + this);
		close();
		super.finalize();
		if (traceOn())
			trace("finalize() done with " + this);
	}

	public static native void initStaticVarsCLISTMT();

	private native boolean Execute(String sql) throws oacliexception;

	/**
	 * The parent is copied to a local so exitLocked reaches the same object that enterLocked
	 * locked, even if close sets the field to null meanwhile. Calling this after close
	 * dereferences the null parent and throws NullPointerException.
	 */
	public boolean ExecuteLocked(String sql) throws oacliexception {
		// the connection's system statement runs without taking the lock
		if (this == _parentCli._systemStmt)
			return Execute(sql);
		oacli cli = _parentCli;
		cli.enterLocked();
		try {
			return Execute(sql);
		} finally {
			cli.exitLocked();
		}
	}

	public native int getRowCount() throws oacliexception;

	/**
	 * The query is saved only after the prepare returns; a failed prepare throws before SaveQuery,
	 * so a reconnect never replays SQL that never prepared.
	 */
	void doPrepareAndSaveQuery(String sql) throws oacliexception {
		doPrepareQuery(sql, false);
		_rec.SaveQuery(sql);
	}

	/**
	 * The reconnecting flag separates a replay from Reconnect (true) from a first prepare (false).
	 */
	private native void doPrepareQuery(String sql, boolean reconnecting) throws oacliexception;

	private native boolean Execute() throws oacliexception;

	/**
	 * Same locking rule as the SQL-text form, for executing the already prepared statement.
	 */
	public boolean ExecuteLocked() throws oacliexception {
		// the connection's system statement runs without taking the lock
		if (this == _parentCli._systemStmt)
			return Execute();
		oacli cli = _parentCli;
		cli.enterLocked();
		try {
			return Execute();
		} finally {
			cli.exitLocked();
		}
	}

	// setXXX(idx, val) sets the value of the parameter at position idx
	public native void setInt(int idx, int val) throws oacliexception;

	public native void setFloat(int idx, float val) throws oacliexception;

	public native void setDouble(int idx, double val) throws oacliexception;

	public native void setString(int idx, String val) throws oacliexception;

	/**
	 * Dates, times and timestamps arrive as separate integer fields, with nanoseconds as their own
	 * field for timestamps.
	 */
	public native void setDate(int idx, int y, int m, int d) throws oacliexception;

	public native void setTime(int idx, int h, int m, int s) throws oacliexception;

	public native void setTimestamp(int idx, int y, int m, int d, int h, int min, int s, int nanos)
			throws oacliexception;

	public native void setNull(int idx, int type) throws oacliexception;

	public native void setShort(int idx, short val) throws oacliexception;

	public native void setBytes(int idx, byte[] val) throws oacliexception;

	public native void clearParameters() throws oacliexception;

	/**
	 * Does nothing after close, since the parent reference is null by then.
	 */
	void markConnectionAsBad() {
		if (_parentCli != null) {
			_parentCli.markConnectionAsBad();
		}
	}

	public native int createStmt();

	private native void closeStmt() throws oacliexception;

	public native int getMaxFieldSize();

	public native void setMaxFieldSize(int max);

	public native int getMaxRows();

	public native void setMaxRows(int max);

	public native void setEscapeProcessing(boolean enable);

	public native int getQueryTimeout();

	public native void setQueryTimeout(int seconds);

	public native void cancel();

	public native void setCursorName(String name);

	public native int getUpdateCount();

	/**
	 * The metadata calls below describe the columns of the current result, each chosen by its
	 * column position.
	 */
	public native int getColumnCount() throws oacliexception;

	public native boolean isAutoIncrement(int column) throws oacliexception;

	public native boolean isCaseSensitive(int column) throws oacliexception;

	public native boolean isSearchable(int column) throws oacliexception;

	public native boolean isCurrency(int column) throws oacliexception;

	public native boolean isNullable(int column) throws oacliexception;

	public native boolean isSigned(int column) throws oacliexception;

	public native int getColumnDisplaySize(int column) throws oacliexception;

	public native String getColumnLabel(int column) throws oacliexception;

	public native String getColumnName(int column) throws oacliexception;

	public native String getSchemaName(int column) throws oacliexception;

	public native int getPrecision(int column) throws oacliexception;

	public native int getScale(int column) throws oacliexception;

	public native String getTableName(int column) throws oacliexception;

	public native String getCatalogName(int column) throws oacliexception;

	public native int getColumnType(int column) throws oacliexception;

	public native String getColumnTypeName(int column) throws oacliexception;

	public native boolean isColReadOnly(int column) throws oacliexception;

	public native boolean isWritable(int column) throws oacliexception;

	public native boolean isDefinitelyWritable(int column) throws oacliexception;

	public native java.lang.String getCursorName() throws oacliexception;

	private native boolean next() throws oacliexception;

	/**
	 * Fetches the next row under the connection lock, with the same system-statement exception and
	 * local-copy reasoning as ExecuteLocked.
	 */
	public boolean nextLocked() throws oacliexception {
		// the connection's system statement runs without taking the lock
		if (this == _parentCli._systemStmt)
			return next();
		oacli cli = _parentCli;
		cli.enterLocked();
		try {
			return next();
		} finally {
			cli.exitLocked();
		}
	}

	public native String getString(int column) throws oacliexception;

	public native int getInt(int column) throws oacliexception;

	public native short getShort(int column) throws oacliexception;

	public native float getFloat(int column) throws oacliexception;

	public native double getDouble(int column) throws oacliexception;

	/**
	 * Returns the date as an int array, the counterpart of the separate integers setDate takes.
	 */
	public native int[] getDate(int column) throws oacliexception;

	public native int[] getTime(int column) throws oacliexception;

	public native int[] getTimestamp(int column) throws oacliexception;

	public native void closeResultSet();

	public native boolean getMoreResults() throws oacliexception;

	public native int getFetchSize() throws oacliexception;

	public native byte[] getBytes(int column) throws oacliexception;

	public native int getProcedures(String catalog, String schemaPattern, String procedureNamePattern);

	public native int getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
			String columnNamePattern);

	public native int getTables(String catalog, String schemaPattern, String tableNamePattern, String types);

	public native int getSchemas();

	public native int getCatalogs();

	public native int getTableTypes();

	public native int getColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern);

	public native int getTypeInfo();

	public native int getIndexInfo(String catalog, String schema, String table, boolean unique, boolean appr);

	public native int getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nulls);

	public native int getVersionColumns(String catalog, String schema, String table);

	public native int getPrimaryKeys(String catalog, String schema, String table);

	public native int getImportedKeys(String catalog, String schema, String table);

	public native int getExportedKeys(String catalog, String schema, String table);

	public native int getCrossReference(String parentCatalog, String parentSchema, String parentTable,
			String foreignCatalog, String foreignSchema, String foreignTable);

	// Callable operations
	public boolean wasNull() {
		return _sql_wasnull > 0;
	}

	public boolean wasParamNull() {
		return _param_wasnull > 0;
	}

	/**
	 * Registers an output parameter of a callable statement; the getParam methods below read its
	 * value by the same index.
	 */
	public native void registerOutParameter(int idx, int type, int scale) throws oacliexception;

	public native String getParamString(int idx) throws oacliexception;

	public native int getParamInt(int idx) throws oacliexception;

	public native short getParamShort(int idx) throws oacliexception;

	public native float getParamFloat(int idx) throws oacliexception;

	public native double getParamDouble(int idx) throws oacliexception;

	public native int[] getParamDate(int idx) throws oacliexception;

	public native int[] getParamTime(int idx) throws oacliexception;

	public native int[] getParamTimestamp(int idx) throws oacliexception;

	public native byte[] getParamBytes(int idx) throws oacliexception;

	public native int getParamType(int idx) throws oacliexception;

	/**
	 * Returns the first warning reported for this statement, or null.
	 */
	public oacliwarning getWarnings() {
		return _sql_warning;
	}

	/* appends a warning to this statement's warning chain */
	public void setNextWarning(oacliwarning warning) {
		if (traceOn())
			trace("setNextWarning(oacliwarning) called on stmt");

		// The first warning becomes the head; later ones go through SQLException's chaining, which
		// appends at the end, so with A then B added the chain reads A then B.
		if (_sql_warning == null) {
			_sql_warning = warning;
		} else {
			_sql_warning.setNextWarning(warning);
		}

		if (traceOn())
			trace("setNextWarning(oacliwarning) return");
	}

	/**
	 * Clears all warnings reported for this statement.
	 */
	public void clearWarnings() {
		_sql_warning = null;
	}

	/**
	 * Returns the warning chained to the first one, or null; the warnings are
	 * cleared when there is no chained warning.
	 */
	public SQLWarning getNextWarning() {
		SQLWarning retval;

		if (traceOn())
			trace("getNextWarning() called on stmt");
		// With a chain of A then B, each call returns B and leaves A in place; with A alone, the
		// call returns null and drops A.
		if (_sql_warning == null) {
			retval = null;
		} else {
			retval = _sql_warning.getNextWarning();
			if (retval == null) {
				_sql_warning = null;
			}
		}
		if (traceOn())
			trace("getNextWarning() return " + retval);

		return retval;
	}

	/**
	 * Zeroes the handle without any native close, so isClosed turns true and a later close skips
	 * clearParameters and closeStmt.
	 */
	protected void clearStmtHandle() {
		_sql_hstmt = 0;
	}
}
