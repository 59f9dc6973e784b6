/*
 * Hands out plain connections. The no-argument form passes this data source's own user and
 * password, and each call builds a new oaconnection tied to this data source, tracing the request
 * and result when tracing is on.
 */
package jdbc.sql;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class oadatasource extends oabasedatasource implements DataSource
{

  public Connection getConnection() throws SQLException
  {
	return getConnection(getUser(), getPassword());
  }
  
  public Connection getConnection(String user, String password) throws SQLException
  {
	if (traceOn())
	{
		trace("getConnection called for " + this);
	}
  	// Validation runs before the connection is built.
  	validateConnectOptions();
  	oaconnection con = new oaconnection(user, password, this);
  	
  	if (traceOn())
  	{
  		trace("getConnection returning " + con);
  	}
  		
	return con;
  }
  
}
