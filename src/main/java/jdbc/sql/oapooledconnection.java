package jdbc.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

import jdbc.sql.cli.oacli;

/**
 * This is the sub class of the oabaseconnection which is to be used 
 * by implementations of PooledConnection.
 * 
 *
 */
public class oapooledconnection extends oabaseconnection implements PooledConnection {

	/**
	 * List of 'ConnectionEventListener' objects added via
	 * addConnectionEventListener()
	 */
	private List<ConnectionEventListener> _listOfListeners = null;

	/**
	 * This is the internal connection corresponding to this pooled connection
	 * which is returned to the user.
	 */
	private oawrappedconnection _internalConnection = null;

	/**
	 * This is an instance of oaclosedconnection that need to be used for initializing purpose.
	 */
	private static oaclosedconnection _closedConnection = new oaclosedconnection();

	/**
	 * Constructor
	 * 
	 * @param user
	 *            user name
	 * @param pwd
	 *            password
	 * @param ds
	 *            Data Source
	 * @exception SQLException
	 *                Thrown if an SQLException occurs.
	 */
	protected oapooledconnection(String user, String pwd, oabasedatasource ds) throws SQLException {
		// The cli gets a back reference to this pooled connection.
		super(user, pwd, ds);
		getoacli().setPooledConnection(this);
		// The list is synchronized because listeners may be added or removed from other threads.
		// Notification iterates over a snapshot of it.
		_listOfListeners = Collections.synchronizedList(new LinkedList<ConnectionEventListener>());
	}

	/**
	 * Returns a logical connection to be given to user.
	 * 
	 */
	public Connection getConnection() throws SQLException {

		if (traceOn()) {
			trace("getConnection() called for " + this);
		}

		// Only one logical handle is live at a time, so asking again force-closes the previous
		// one.
		if (_internalConnection != null) {
			if (traceOn()) {
				trace("Forced close of connection " + _internalConnection);
			}
			_internalConnection.internalClose();
			_internalConnection = null;
		}

		// Inside a transaction the connection is checked once without reconnecting;
		// otherwise one reconnect is attempted before the error is rethrown.
		int attempts = getoacli().inTransaction() ? 1 : 0;

		// Inside a transaction, attempts starts at 1, so one failed check is rethrown without
		// reconnecting. Otherwise a failure triggers one Reconnect and a second check. Each failed
		// check also fires an error event to the listeners.
		while (attempts < 2) {
			try {
				throwErrorWhenClosed();
				attempts = 2; // exit the loop
			} catch (SQLException e) {
				if (++attempts > 1) {
					throw e;
				}
				// If Reconnect itself throws, that exception propagates and no second check is
				// made.
				getoacli().Reconnect();
			}
		}

		// at this point we are connected, wrap the connection
		_internalConnection = new oawrappedconnection(this, _closedConnection );

		_currentConnection = _internalConnection;

		reset(false);

		if (traceOn()) {
			trace("getConnection() returning " + _internalConnection);
		}

		return _internalConnection;
	}

	/**
	 * Closes this physical connection without notifying the listeners.
	 */
	public void close() throws SQLException {
		if (traceOn()) {
			trace("close: called to close real connection");
		}
		// This closes the physical connection directly, so no connectionClosed event is sent.
		internalClose();
	}
	
	/**
	 * Checks if the connection is open.
	 * 
	 * Needs to be redefined, since the implementation needs to notify the connection event listeners 
     * if an error occurs.
	 */
	protected void throwErrorWhenClosed() throws SQLException {
		try {
            super.throwErrorWhenClosed();
        } catch (SQLException e)
        {
            // The listeners hear about the error before the caller sees the exception.
            notifyError(e);
            throw e;
        }
	}
    /**
     * This method is called by the close method in wrapped connection. It sets the _currentConnection as
     * null and notifies the listeners. The method is declared package visible because it should only be called
     * from a wrapped connection instance associated with this pooled connection.
     *
    */
    void closeFromWrapper () throws SQLException // only the wrapped connection class should call this.
    {
        // The handle is detached first, so later calls through the wrapper find no current
        // connection.
        _currentConnection = null;
        oacli oacli = getoacli();
        // An open local transaction is rolled back before listeners learn that the handle is
        // closed.
        if (oacli != null && oacli.inLocalTransaction ()) {
            rollback (); // not necessary to rollback if we didn't actually do
                         // anything
        }
        notifyClosed();

        try
        {
            // A reset failure is reported as an error event after the close event has already been
            // sent.
            reset(true);
        }
        catch (SQLException e)
        {
            notifyError(e);
            throw e;
        }
        // This confirms the physical connection is still usable, firing an error event if it is
        // not.
        throwErrorWhenClosed();
    }
    /**
     * Adds the listener to the chain of 'javax.sql.ConnectionEventListener'
     * objects that have registered to receive 'ConnectionEvent' object from
     * this oapooledconnection object for the purpose of PooledConnection
     * interface
     * 
     * @param listener
     *            An 'ConnectionEventListener' object
     * 
     * @throws NullPointerException
     *             Thrown if listener is null
     * 
     * @throws IllegalStateException
     *             Thrown if the listener is already added
     */
    public void addConnectionEventListener(ConnectionEventListener listener) {

        if (traceOn()) {
            trace("addConnectionEventListener: invoked with argument " + listener);
        }

        if (listener == null) {
            throw new NullPointerException("Argument 'listener' is null");
        }

        // Registering the same listener twice is rejected rather than ignored.
        if (_listOfListeners.contains(listener) == true) {
            throw new IllegalStateException("The listener " + listener.toString()
                    + " is alredy present in the list of listeners of " + toString());
        }

        _listOfListeners.add(listener);

        if (traceOn()) {
            trace("addConnectionEventListener: added " + listener + " to listener chain");
        }

    }

    /**
     * Removes listener from the chain of 'javax.sql.ConnectionEventListener'
     * objects that have registered to receive 'ConnectionEvent' object from
     * this oapooledconnection object for the purpose of PooledConnection
     * interface
     * 
     * @param listener
     *            An 'ConnectionEventListener' object
     * 
     * @throws IllegalStateException
     *             Thrown if the listener is not present in the list of listeners.
     * 
     */
    public void removeConnectionEventListener(ConnectionEventListener listener) {

        if (traceOn()) {
            trace("removeConnectionEventListener: invoked with argument " + listener);
        }

        // Removing a listener that was never added throws IllegalStateException instead of being a
        // no-op.
        if (_listOfListeners.remove(listener) == false) {
            throw new IllegalStateException("The given listener " + listener.toString()
                    + " is not registered with this PooledConnection " + toString());
        }

        if (traceOn()) {
            trace("removeConnectionEventListener: removed " + listener + " from listener chain");
        }

    }

    /**
     * This method is called from close method of wrapped connection and notifies the
     * listeners of the 'ConnectionClosed' event.
     *
     */
    void notifyClosed() {
        if (traceOn()) {
            trace("Logical close for " + this);
        }

        // After this, getConnection no longer force-closes the handle that was just closed.
        _internalConnection = null; // so we don't accidentally do a multiple
                                    // close on the physical connection
        
        Object[] listeners = _listOfListeners.toArray();
        // The snapshot lets a listener remove itself during the callback. An exception from one
        // listener skips the remaining ones.
        ConnectionEvent evt = new ConnectionEvent(this);
        for (int i = 0; i < listeners.length; i++) {
            if (traceOn()) {
                trace("notifyClosed: notifying " + listeners[i]);
            }
            ( (ConnectionEventListener) listeners[i]).connectionClosed(evt);
        }
    }

    /**
     * This method is declared public so that it can be called from anywhere. This
     * is called when any serious error occurs while attempting to perform any operation
     * on the internal connection. The method then notifies all the registered 'ConnectionEventListener'
     * objects that can then take the appropriate action.
     */
    public void notifyError(SQLException e) {
        if (traceOn()) {
            trace("Serious error '" + e.getMessage() + "' occured for object "
                    + this);
        }
        _internalConnection = null; // the connection can no longer be
                                    // guaranteed to be proper so we must assume
                                    // its compromised
        Object[] listeners = _listOfListeners.toArray();
        // The event carries the exception, so listeners can tell an error from a normal close.
        ConnectionEvent evt = new ConnectionEvent(this, e);
        for (int i = 0; i < listeners.length; i++) {
            if (traceOn()) {
                trace("notifyError: notifying " + listeners[i] + ". Error = "
                        + e.getMessage());
            }
            ( (ConnectionEventListener) listeners[i]).connectionErrorOccurred(evt);
        }
    }

    /**
     * JDBC 4 statement events: this driver pools no statements, so it never sends a statement
     * event. The signature allows no SQLException, so the listener is accepted and not kept.
     */
    public void addStatementEventListener(StatementEventListener listener) {
        if (traceOn()) {
            trace("addStatementEventListener: invoked with argument " + listener + ", ignored");
        }
    }

    public void removeStatementEventListener(StatementEventListener listener) {
        if (traceOn()) {
            trace("removeStatementEventListener: invoked with argument " + listener + ", ignored");
        }
    }

}
