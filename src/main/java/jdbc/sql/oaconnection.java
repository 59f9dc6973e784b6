/*
 * Builds a java.sql.Connection from a user and password plus a database name, an optional custom
 * connect string, or a data source, all handled by oabaseconnection constructors. Each constructor
 * then stores this object in _currentConnection.
 */
package jdbc.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class oaconnection extends oabaseconnection implements Connection
{
	public oaconnection(String user, String password, String databaseName) throws SQLException
	{
		super(user, password, databaseName);
		_currentConnection = this;
	}
	
	public oaconnection(String user, String password, String databaseName, StringBuffer customConnectString) throws SQLException {
		super(user,password,databaseName, customConnectString);
		_currentConnection = this;

	}
	
	protected oaconnection(String user, String password, oabasedatasource basedatasource) throws SQLException
	{
		// A null user or password falls back to the data source's value.
		super(user,password,basedatasource);
		_currentConnection = this;
	}
	
	/**
	 * Closing is handed entirely to the inherited internalClose.
	 */
	public void close() throws SQLException {
		internalClose();
	}
}
