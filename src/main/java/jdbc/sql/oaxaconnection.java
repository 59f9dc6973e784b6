package jdbc.sql;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import jdbc.sql.cli.oacli;
import jdbc.sql.cli.oacliexception;
import jdbc.sql.cli.oaclistmt;

/**
 * XA connection that serves as its own XAResource. Every XA call runs on the pooled oacli, or on
 * the separate XA oacli when the normal one cannot be locked.
 */
public class oaxaconnection extends oapooledconnection implements
		javax.sql.XAConnection, javax.transaction.xa.XAResource {
	//The current Xid that the connection is working under
	oaxid _xid = null;
	/**
	 * Retry budget shared by the XA entry points: 0 allows one reconnect and retry, 1 allows none,
	 * and 2 or more ends the loop.
	 */
	int _iRetryCount;

	protected oaxaconnection(String user, String password,
			oabasedatasource dataSource) throws SQLException {

		super(user, password, dataSource);
		// Registers this connection with its oacli so the oacli can refer back to it.
		getoacli().setXAConnection(this);
	}

	public XAResource getXAResource() throws SQLException {

		try {
			// A broken oacli is reconnected here before the retry loop below runs.
			throwXAExceptionWhenRealConnectionClosed();
		} catch (XAException xae) {
			// This method may only throw SQLException, so an XA failure is rethrown in that form.
			throw new SQLException("Connection error", "80003");
		}

		// Only one attempt is made when already in a transaction
		int iRetryCount = (this.getoacli().inTransaction() ? 1 : 0);

		if (traceOn())
			trace("getXAResource called for " + this);

		// Call base class to do some validation
	  while (iRetryCount < 2)
			try {
				throwErrorWhenClosed();
				iRetryCount = 2;
			} catch (SQLException se) {
				// Outside a transaction the count goes 0 to 1, the oacli is reconnected, and the
				// check runs again. A second failure, or a first failure inside a transaction, is
				// rethrown.
				iRetryCount++;
				if (iRetryCount > 1) {
					throw se;
				} else {
					getoacli().Reconnect();
				}
			}

		if (traceOn()) {
			trace("getXAResource returning " + this);
		}

		return this;
	}

	/**
	 * Throws an XAException when the connection has failed.
	 * 
	 * @exception XAException
	 */
	protected void throwXAExceptionWhenRealConnectionClosed()
			throws XAException {

		boolean cliClosed = false;
		oacli l_cli = getoacli();

		if (l_cli == null)
			if (traceOn())
				trace("throwXAExceptionWhenRealConnectionClosed: invoked with a null oacli "
						+ this);

		if ((l_cli != null) && (l_cli.isClosed() || !l_cli.isConnected())) {
			cliClosed = true;
		}

		try {
			// A closed or disconnected oacli gets one reconnect attempt before its state is
			// checked again below.
			if (cliClosed) {
				l_cli.Reconnect();
			}

			if (l_cli == null)
				throw new SQLException("Connection closed", "08003");
			else if (l_cli.isClosed())
				throw new SQLException("Connection closed", "08003");
			else if (!l_cli.isConnected())
				throw new SQLException("Connection lost", "08S01");
		} catch (SQLException se) {
			// Whether or not notifyError throws, the caller always gets XAER_RMFAIL.
			try {
				notifyError(se);
			} catch (Throwable t) {
				if (traceOn())
					trace("throwXAExceptionWhenRealConnectionClosed: Connection bad, throwing XAException.XAER_RMFAIL");
				throw new XAException(XAException.XAER_RMFAIL);
			}

			if (traceOn())
				trace("throwXAExceptionWhenRealConnectionClosed: Connection bad, throwing XAException.XAER_RMFAIL");
			throw new XAException(XAException.XAER_RMFAIL);
		}
	}

	/**
	 * This function examines an exception and decides if it should be rethrown
	 * or the cli should be reconnected. If it is reconnected then the caller
	 * should retry it's operation
	 */
	private void processXaException(XAException xae) throws XAException {
		// Only XAER_RMFAIL can lead to a retry. Every other code is rethrown at once.
		if (xae.errorCode == XAException.XAER_RMFAIL) {
			// We need to mark the connection as bad since we know it is bad.
			try {
				getoacli().markConnectionAsBad();
			} catch (Exception e) {
				if (traceOn()) {
					trace("processXaException: Ignoring exception " + e
							+ " when trying to recover from XAER_RMFAIL");
				}
			}

			// With the count starting at 0, the first RMFAIL reconnects and returns so the caller
			// loops again. The second raises the count to 2 and is rethrown.
			_iRetryCount++;
			if (_iRetryCount > 1) {
				if (traceOn())
					trace("processXaException: Connection bad, throwing XAException "
							+ Integer.toString(xae.errorCode));
				throw xae;
			} else {
				// Returning normally tells the calling loop to repeat its request. A failed
				// reconnect rethrows the original XA error instead.
				try {
					getoacli().Reconnect();
					// jump out to retry the operation
				} catch (oacliexception e) {
					if (traceOn())
						trace("processXaException: Failed to reconnect, exception gotten was "
								+ e
								+ " rethrowing original exception "
								+ xae);
					throw xae;
				}
			}
		} else {
			if (traceOn())
				trace("processXaException: throwing XAException "
						+ Integer.toString(xae.errorCode));
			throw xae;
		}

	}

	public int getTransactionTimeout() throws XAException {
		// Fixed value, not tied to setTransactionTimeout.
		return 999;
	}

	public boolean setTransactionTimeout(int timeout) throws XAException {
		// False reports that the timeout was not applied.
		return false;
	}

	public boolean isSameRM(XAResource xar) throws XAException {

		boolean isSame = false;

		if (traceOn())
			trace("isSameRM(" + xar + ") invoked for " + this);

		if (xar instanceof oaxaconnection) {
			oaxaconnection otherConnection = (oaxaconnection) xar;
			// A null id on the other resource gives false. Otherwise ids must be equal.
			String otherId = otherConnection.getConnectionId();

			if (otherId != null)
				isSame = otherConnection.getConnectionId().equals(getConnectionId());
		}

		if (traceOn()) {
			trace("isSameRM(" + xar + ") returns " + isSame + " for " + this);
		}

		return isSame;
	}

	public void start(Xid xid, int flags) throws XAException {

		if (traceOn())
			trace("start(" + xid + ", " + flags + ") invoked for " + this);
		
		throwXAExceptionWhenRealConnectionClosed();
		
		// Start always begins at 0, so one reconnect and retry is allowed even inside a
		// transaction.
		_iRetryCount=0;
		
		while (_iRetryCount < 2) {
			try {
				do_start(xid, flags);
			_iRetryCount=2;
			} catch (XAException xae) {
				processXaException(xae);
			}
		}
		
		if (traceOn())
			trace("start(" + xid + ", " + flags + ") done for " + this);

	}

	public void end(Xid xid, int flags) throws XAException {

		if (traceOn())
			trace("end(" + xid + ", " + flags + ") invoked for " + this);
		
		throwXAExceptionWhenRealConnectionClosed();
		
		//_iRetryCount is set here so that there doesn't need to be a call to is inTransaction in the do_ methods
		_iRetryCount = (this.getoacli().inTransaction() ? 1 : 0);
		
		// When processXaException reconnects instead of throwing, the request is sent again.
		while (_iRetryCount < 2) {
			try {
				do_end(xid,flags);
				_iRetryCount = 2;
			} catch (XAException xae) {
				processXaException(xae);
			}
		}

		if (traceOn())
			trace("end(" + xid + ", " + flags + ") done for " + this);

	}


	public void commit(Xid xid, boolean onePhase) throws XAException {

		if (traceOn())
			trace("commit(" + xid + ", " + onePhase + ") invoked for " + this);
		
		throwXAExceptionWhenRealConnectionClosed();
		
		//_iRetryCount is set here so that there doesn't need to be a call to is inTransaction in the do_ methods
		_iRetryCount = (this.getoacli().inTransaction() ? 1 : 0);
		
		// Inside a transaction the count starts at 1, so the first RMFAIL is rethrown without a
		// reconnect.
		while (_iRetryCount < 2) {
			try {
				do_runXARequest2(getoacli(), "CO", xid, (onePhase ? XAResource.TMONEPHASE : 0));
				_iRetryCount = 2;
			} catch (XAException xae) {
				processXaException(xae);
			}
		}

		if (traceOn())
			trace("commit(" + xid + ", " + onePhase + ") done for " + this);

	}

	public void forget(Xid xid) throws XAException {

		if (traceOn())
			trace("forget(" + xid + ") invoked for " + this);
		
		throwXAExceptionWhenRealConnectionClosed();
		
		//_iRetryCount is set here so that there doesn't need to be a call to is inTransaction in the do_ methods
		_iRetryCount = (this.getoacli().inTransaction() ? 1 : 0);
		
		while (_iRetryCount < 2) {
			try {
				do_runXARequest2(getoacli(), "FO", xid, 0);
				_iRetryCount = 2;
			} catch (XAException xae) {
				processXaException(xae);
			}
		}

		if (traceOn())
			trace("forget(" + xid + ") done for " + this);

	}

	public int prepare(Xid xid) throws XAException {

		int rc = 0;

		if (traceOn())
			trace("prepare(" + xid + ") invoked for " + this);
		
		throwXAExceptionWhenRealConnectionClosed();
		
		//_iRetryCount is set here so that there doesn't need to be a call to is inTransaction in the do_ methods
		_iRetryCount = (this.getoacli().inTransaction() ? 1 : 0);
		
		while (_iRetryCount < 2) {
			try {
				rc = do_runXARequest2(getoacli(), "PR", xid, 0);
				_iRetryCount=2;
			} catch (XAException xae) {
				// Keeps the last error code, which a successful retry overwrites.
				rc = xae.errorCode;
				processXaException(xae);
			}
		}

		if (traceOn())
			trace("prepare(" + xid + ") returns " + rc + " for " + this);

		return rc;
	}

	/* Returns the prepared Xids known to the server.
 	*/	
	public Xid[] recover(int flag) throws XAException {

	Xid[] xids = null;
	int xidCount = 0;
	
	if (traceOn()) {
		trace("recover(" + flag + ") invoked for " + this);
	}
	
	throwXAExceptionWhenRealConnectionClosed();
	
	//_iRetryCount is set here so that there doesn't need to be a call to is inTransaction in the do_ methods
	_iRetryCount = (this.getoacli().inTransaction() ? 1 : 0);
	
	// A null array from do_recover counts as zero xids.
	while (_iRetryCount < 2) {
		try {
				xids = do_recover(flag);
				if (xids!=null) {
				xidCount = xids.length;
				} else {
				xidCount = 0;
				}
				_iRetryCount = 2;
		} catch (XAException xae) {
			xids = null;
			xidCount = 0;
			processXaException(xae);
		}
	}
	
	if (traceOn()) {
		trace("recover(" + flag + ") returns " + xidCount + " xids for " + this);
		}
		return xids;
	}

	public void rollback(Xid xid) throws XAException {

		if (traceOn())
			trace("rollback(" + xid + ") invoked for " + this);
		
		throwXAExceptionWhenRealConnectionClosed();

		//_iRetryCount is set here so that there doesn't need to be a call to is inTransaction in the do_ methods
		_iRetryCount = (this.getoacli().inTransaction() ? 1 : 0);
		
		while (_iRetryCount < 2) {
			try {
				do_runXARequest2(getoacli(), "RB", xid, 0);
				_iRetryCount = 2;
			} catch (XAException xae) {
				processXaException(xae);
			}
		}

		if (traceOn())
			trace("rollback(" + xid + ") done for " + this);
	}

	//The following methods handle the actual xa interactions with the 
	//  oacli
	private void do_start(Xid xid, int flags) throws XAException {

		oacli cli = getoacli();
		
		//IF the cli is in a local transaction throw an error
		if (cli.inLocalTransaction())
			throw new XAException(XAException.XAER_OUTSIDE);

		// This turns off autocommit if needed
		try {
			// Autocommit is switched before the start request is sent. A failure here is reported
			// as XAER_RMFAIL.
			cli.handleXAautocommit(true);
		} catch (oacliexception e) {
			throw new XAException(XAException.XAER_RMFAIL);
		}

		if (cli.inXATransaction()) {
			// Starting while already in a transaction is only traced
			if (this.traceOn())
				this.trace("xa_start called when already in transaction ("
						+ this._xid.toString() + ") for oacli: "
						+ this.toString());
		}

		// handle the start request while holding the cli lock
		enterLocked2(cli);

		try {

			do_runXARequest(cli, "ST", xid, flags);

		} finally {
			exitLocked2(cli);

		}

		// The XA flag and the copied xid are set only after the start request succeeded.
		cli.setXaTransaction(true);
		_xid = new oaxid(xid.getFormatId(), xid.getGlobalTransactionId(), xid
				.getBranchQualifier());
	}

	void do_end(Xid xid, int flags) throws XAException {

		// end request must be processed while holding the lock
		oacli cli = getoacli();
		enterLocked2(cli);
		try {
			do_runXARequest(getoacli(), "EN", xid, flags);
		} finally {
			// Release the oacli
			exitLocked2(cli);

		}
	}

	// This method returns all prepared xids
	private Xid[] do_recover(int flags) throws XAException {

		Xid[] xids = null;
		boolean rqWasHandled = false;
		oacli cli = getoacli();

		if (traceOn())
			trace("recover: XA recover request, flags:"
					+ Integer.toHexString(flags));

		// Only a call with TMSTARTRSCAN returns rows. Calls with any other flag combination return
		// null.
		if ((flags & XAResource.TMSTARTRSCAN) == 0) {
			if (traceOn())
				trace("recover: called with other option than TMSTARTRSCAN, returning null");
			return null;
		}

		// Now get the normal oacli
		// The oacli cli monitor must be shared
		synchronized (this) {

			// The normal oacli is used only when its XA lock is taken (-1). Otherwise the request
			// falls through to the XA oacli.
			int iRc = enterLockedXA(cli);

			if (iRc == -1) {
				try {
					if (this.traceOn()) {
						this.trace("recover: Using normal cli to perform operation "
								+ this);
					}
					xids = do_recover2(cli, flags);
					rqWasHandled = true;
				} finally {
					exitLockedXA(cli);
				}
			} else if (this.traceOn()) {

				this
						.trace("recover: Unable to use normal cli to perform operation "
								+ this);

			}

		}

		if (!rqWasHandled) {
			// Get the special xa oacli

			// Now we use the xa oacli
			// The xa oacli cli monitor must also be shared
			int iRetryCount = 1;
			while (iRetryCount != 0) {
				iRetryCount = 0;
				// A broken XA oacli is dropped with removeXaCli and a fresh one is fetched until a
				// connected one is found.
				cli = do_getXaCli();
				synchronized (cli) {
					if (!cli.isConnected() || cli.isClosed()) {
						if (traceOn()) {
							trace("recover: oacli broken before we got it, retrying operation");
						}
						iRetryCount++;
					}

					if (iRetryCount == 0) {
						try {
							xids = do_recover2(cli, flags);
						} finally {
							// Ownership of the XA oacli is released even when recovery throws.
							cli.setSpecialOwner(null);
						}
					}
				}
				if (iRetryCount != 0)
					cli.removeXaCli();
			}
		}
		if (traceOn()) {
			if (xids == null) {
				trace("recover: XA Recovery request successfully processed, no xids to recover");
			} else {
				trace("recover: XA Recovery request successfully processed, "
						+ xids.length + " xids returned");
			}
		}

		return xids;
	}

	// This method performs the recover request of the xa oacli
	private static Xid[] do_recover2(oacli cli, int flags) throws XAException {

		Xid[] xids = null;
		oaclistmt xastmt = null;
		int i = 0;

		try {

			xastmt = cli.getSystemStatement();

			String recoverquery = "select XID_FORMAT, XID_GTRID_LENGTH, XID_BQUAL_LENGTH, XID_DATA from OA_XA_LOG";
			if (traceOn()) {
				trace("recover2: Sending XA recovery request: " + recoverquery);
			}

			xastmt.ExecuteLocked(recoverquery);

			// The array is sized from the row count. Zero rows return null, not an empty array.
			int rowCount = xastmt.getRowCount();
			if (rowCount > 0) {
				xids = new Xid[rowCount];
				boolean res = xastmt.nextLocked();
				while (res) {
					Xid current_xid = new oaxid(xastmt.getInt(1), xastmt
							.getInt(2), xastmt.getInt(3), xastmt.getBytes(4));
					xids[i] = current_xid;
					if (traceOn()) {
						trace("recover2: XA Recover returned Xid: "
								+ xids[i].toString());
					}
					i++;
					res = xastmt.nextLocked();
				}
			}
			xastmt.closeResultSet();
		} catch (oacliexception e) {
			// The system statement is reset so the next request does not reuse a statement left in
			// a failed state.
			cli.resetSystemStatement();
			if (traceOn()) {
				trace("recover2: XA recover request failed with error: "
						+ e.getMessage());
			}
			// Any failure in recover is reported as RMFAIL
			throw new XAException(XAException.XAER_RMFAIL);
		}

		return xids;

	}

	// This method performs the xa oacli request
	private int do_runXARequest(oacli cli, String requesttype, Xid xid,
			int flags) throws XAException {

		oaclistmt xastmt = null;

		// Default to assuming that we are going to return this code. If we
		// encounter a successful return -> reset iStatus to zero
		int iStatus = XAException.XAER_RMFAIL;

		// Do protocol
		try {

			xastmt = cli.getSystemStatement();
			// For example, flags 0 and _xaOptions 4 give the suffix "F=0/4/". Both numbers are
			// written in hex.
			String xarequest = "_OA_SET_INFO XA " + requesttype + " "
					+ oaxid.xidToString(xid) + "F="
					+ Integer.toString(flags, 16) + "/"
					+ Integer.toString(_xaOptions, 16) + "/";

			if (traceOn()) {
				trace("Sending XA Request: '" + xarequest
						+ "' for oacli: " + this.toString());
			}
			
			xastmt.ExecuteLocked(xarequest);
		} catch (oacliexception e) {

			// Only SQLState "63000" carries an XA return code in the error code. Any other failure
			// is reported as XAER_RMFAIL.
			if ( e.getSQLState().equals("63000")) {
				//This is a XA return code
				if (requesttype.equals("PR") && e.getErrorCode() == XAResource.XA_RDONLY) {
					// Prepare with read-only optimization
					if (traceOn())
						trace("XA Request successfully processed (prepare with read-only optimization returned) for oacli: "
								+ this.toString());
					// Read-only prepare returns XA_RDONLY as success and skips the transaction-end
					// check below.
					return XAResource.XA_RDONLY;
				}
				iStatus = e.getErrorCode();
			} else {
				//This is a comm_failure so pass back error
				iStatus = XAException.XAER_RMFAIL;
			}
			
			// Local transaction state is updated before the error reaches the caller.
			do_MaybeEndDistributedTransaction(cli, requesttype, xid, iStatus);
			throw new XAException(iStatus);

		}

		// Got to success
		iStatus = XAResource.XA_OK;
		
		do_MaybeEndDistributedTransaction(cli, requesttype, xid, iStatus);
		
		if (traceOn())
			trace("XA Request successfully processed for oacli: "
					+ this.toString());

		return iStatus;

	}

	// This method performs the xa oacli request and handle the result
	// It uses the copy of the information contained in th oacli passed in
	private int do_runXARequest2(oacli cli, String requesttype, Xid xid,
			int flags) throws XAException {

		int iStatus = XAException.XAER_RMFAIL;
		int iRetryCount = 0;

		synchronized (this) {
			int iRc = enterLockedXA(cli);

			if (iRc == -1) {
				try {
					if (this.traceOn()) {
						this.trace("runXARequest2: " + requesttype
								+ " Using normal cli to perform operation "
								+ this);
					}
					iStatus = do_runXARequest(cli, requesttype, xid, flags);
					// Here iRetryCount marks that the normal oacli handled the request. 0 means
					// the XA oacli must be used.
					iRetryCount = 1;
				} finally {
					exitLockedXA(cli);
				}
			} else if (this.traceOn()) {
				this
						.trace("runXARequest2: "
								+ requesttype
								+ " Unable to use normal cli to perform operation "
								+ this);
			}
		}

		if (iRetryCount == 0) {

			// Repeats until a connected XA oacli is obtained. A broken one is removed each time.
			do {
				iRetryCount = 0;
				cli = do_getXaCli();
				synchronized (cli) {
					if (!cli.isConnected() || cli.isClosed()) {
						if (traceOn()) {
							trace("runXARequest2: "
									+ "oacli broken before we got it, retrying operation");
						}
						iRetryCount++;
					}
					if (iRetryCount == 0) {
						try {
							iStatus = do_runXARequest(cli, requesttype,
									xid, flags);
						} finally {
							cli.setSpecialOwner(null);
						}
					}

				}
				if (iRetryCount != 0)
					cli.removeXaCli();
			} while (iRetryCount != 0);
		}

		return iStatus;
	}

	// Ends the distributed transaction on the cli when the request result
	// means it is over: any RMFAIL, a normal or XA_RB* return from end,
	// or a rollback of the current xid when strict semantics is off and the
	// return code is not XAER_PROTO, XAER_INVAL or XAER_ASYNC.
	private void do_MaybeEndDistributedTransaction(oacli cli,
			String requesttype, Xid xid, int status) throws XAException {
		// Without an active XA transaction there is nothing to end.
		if (!cli.inXATransaction())
			return;

		boolean endTransaction = false;

		if (status == XAException.XAER_RMFAIL) {
			if (traceOn()) {
				trace("Ending transaction due to XAER_RMFAIL for oacli:  "
						+ this.toString());
			}
			endTransaction = true;
		}

		if (requesttype.equals("EN")) {
			if (status == XAResource.XA_OK) {
				if (traceOn()) {
					trace("Ending transaction due to normal return from xa_end for oacli: "
							+ this.toString());
				}
				endTransaction = true;

			} else if (status >= XAException.XA_RBBASE && status <= XAException.XA_RBEND) {
				if (traceOn()) {
					trace("Ending transaction due to rc "
							+ Integer.toString(status)
							+ " from xa_end for oacli:  "
							+ this.toString());
				}
				endTransaction = true;

			}
		}

		if (requesttype.equals("RB")) {

			// Only a rollback of the xid this connection started can end its transaction.
			if (_xid.equals(xid)) {
				if ((_xaOptions & DAM_XA_OPTION_STRICT_ROLLBACK_SEMANTICS) == 0) {
					// not strict-xa, determine whether we can swallow this error
					if (status != XAException.XAER_PROTO && status != XAException.XAER_ASYNC && status != XAException.XAER_INVAL) {
						if (traceOn()) {
							trace("Ending transaction due to rc "
									+ Integer.toString(status)
									+ " from xa_rollback and strict semantics is off. oacli: "
									+ this.toString());
						}
						// unexpected error and not strict
						endTransaction = true;
					}
				}

			}

		}

		if (endTransaction) {

			// Clears the XA state and restores autocommit. If restoring autocommit fails, the
			// state is already cleared and XAER_RMFAIL is thrown.
			cli.setXaTransaction(false);

			_xid = null;
			// This turns off autocommit if it is enabled
			try {
				cli.handleXAautocommit(false);
			} catch (oacliexception e) {
				if (traceOn()) {
					trace("Failed to reset autocommit after failure, error: '"
							+ e.getMessage() + "' for oacli:  "
							+ this.toString());
				}
				throw new XAException(XAException.XAER_RMFAIL);
			}

		}
	}

	//Takes the oacli lock. Failures are reported as XAException.XAER_RMFAIL.
	private void enterLocked2(oacli cli) throws XAException {
		if (cli == null) {
			if (traceOn() )
				trace("enterLocked2: oacli is null, generating exception XAException.XAER_RMFAIL");
			throw new XAException(XAException.XAER_RMFAIL);
		}
		
		try {
			cli.enterLocked();
		} catch (oacliexception e) {
			if (traceOn()) {
				trace("enterLocked2: Converting oacliexception " + e.toString() + " to XAException.XAER_RMFAIL");
			}
			
			throw new XAException(XAException.XAER_RMFAIL);
		}
		
	}
	
	//Releases the oacli lock. Failures are reported as XAException.XAER_RMFAIL.
	private void exitLocked2(oacli cli) throws XAException {
		try {
			cli.exitLocked();
		} catch (oacliexception e) {
			if (traceOn()) {
				trace("exitLocked2: Converting oacliexception " + e.toString() + " to XAException.XAER_RMFAIL");
			}
			throw new XAException(XAException.XAER_RMFAIL);
		}
	}
	
	// Tries to take the XA lock for up to two seconds; returns -1 when taken
	private int enterLockedXA(oacli cli) throws XAException {
		int rc = 0;
		boolean waited = false;

		if (cli == null) {
			if (traceOn() )
				trace("enterLockedXA: oacli is null generating exception XAException.XAER_RMFAIL");
			throw new XAException(XAException.XAER_RMFAIL);
		}
		
		// With DAM_XA_OPTION_FORCE_SEPARATE_CONNECTON set in _xaOptions no lock is attempted, rc
		// stays 0, and callers always use the XA oacli.
		if ( (this._xaOptions & DAM_XA_OPTION_FORCE_SEPARATE_CONNECTON) != DAM_XA_OPTION_FORCE_SEPARATE_CONNECTON) {
			try {
				// The lock is polled every 50 ms for up to 2000 ms, which is about 40 attempts.
				long waitEnd = System.currentTimeMillis() + 2000;
				rc = cli.lock(true);
				while (rc != -1 && System.currentTimeMillis() < waitEnd ) {
					try {
						if (!waited && this.traceOn()) {
							trace("enterLockedXA: oacli " + this + " is locked, waiting for it to be released");
							waited = true; 
						}
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					rc = cli.lock(true);
				}
			} catch (oacliexception e) {
				if (traceOn()) {
					trace("enterLockedXA: Converting oacliexception " + e.toString() + " to XAException.XAER_RMFAIL");
				}
				throw new XAException(XAException.XAER_RMFAIL);
			}
		}
		// Any rc other than -1 means the lock was not taken and the caller must not unlock.
		if ( this.traceOn() && rc != -1) {
			trace("enterLockedXA: Failed to take XA lock. oacli = " + this);
		}
		return rc;
	}
	
	private void exitLockedXA(oacli cli) throws XAException {
		try {
			cli.unlock(true);
		} catch (oacliexception e) {
			if (traceOn()) {
				trace("exitLockedXA: Converting oacliexception " + e.toString() + " to XAException.XAER_RMFAIL");
			}
			throw new XAException(XAException.XAER_RMFAIL);
		}
	}
	
	private oacli do_getXaCli() throws XAException {
		oacli cli = getoacli();
		try {
			return cli.getXaCli();
		} catch (oacliexception e) {
			if (traceOn()) {
				trace("do_getXaCli: Converting oacliexception " + e.toString() + " to XAException.XAER_RMFAIL");
			}
			throw new XAException(XAException.XAER_RMFAIL);
		}
	}
}
