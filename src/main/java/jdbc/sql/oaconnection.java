package jdbc.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class oaconnection extends oabaseconnection implements Connection
{
	public oaconnection(String s1, String s2, String s3) throws SQLException
	{
		super(s1, s2, s3);
		// Each constructor records this instance as the current connection once base setup returns
		// without throwing.
		_currentConnection = this;
	}
	
	public oaconnection(String driverClassName, String url, String propertiesString, StringBuffer extendedProps) throws SQLException {
		super(driverClassName,url,propertiesString, extendedProps);
		_currentConnection = this;

	}
	
	protected oaconnection(String user, String password, oabasedatasource basedatasource) throws SQLException
	{
		// A null user or password falls back to the data source's value.
		super(user,password,basedatasource);
		_currentConnection = this;
	}
	
	public void close() throws SQLException {
		// Closing delegates entirely to internalClose.
		internalClose();
	}
}
