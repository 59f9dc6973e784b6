/*
 * Hands out pooled connections. Each call validates this data source's connect options, then
 * builds a new oapooledconnection from the given user, password and this data source. The
 * no-argument form passes null for both credentials.
 */
package jdbc.sql;

import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class oaconnectionpooldatasource extends oabasedatasource implements ConnectionPoolDataSource
{
	
	public PooledConnection getPooledConnection() throws SQLException
	{
		return getPooledConnection(null, null);
	}
	
	public PooledConnection getPooledConnection(String user, String password) throws SQLException
	{
		if (traceOn())
		{
			trace("getPooledConnection called for " + this);
		}
		validateConnectOptions();
		oapooledconnection con = new oapooledconnection(user, password, this);
		
		if (traceOn())
		{
			trace("getPooledConnection returning " + con);
		}
		return con;
	}
}
