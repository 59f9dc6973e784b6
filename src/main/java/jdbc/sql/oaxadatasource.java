/*
 * Creates XA connections from this data source's settings: the no-argument form passes the stored
 * user and password to the two-argument form, which validates connect options and then builds an
 * oaxaconnection tied to this data source.
 */
package jdbc.sql;

import java.sql.SQLException;

import javax.sql.XAConnection;

public class oaxadatasource extends oabasedatasource implements
		javax.sql.XADataSource {

	/**
	 * Creates an oaxadatasource object
	 */
	public oaxadatasource() {

		if (traceOn()) {
			trace("oaxadatasource " + this + " created");
		}
	}

	public XAConnection getXAConnection() throws SQLException {

		return getXAConnection(this.getUser(), this.getPassword());

	}

	public XAConnection getXAConnection(String user, String password)
			throws SQLException {
		oaxaconnection l_oaxaconnection;

		if (traceOn())
			trace("getXAConnection called for " + this);

		validateConnectOptions();

		// Each call builds a new connection; none is pooled or reused here.
		l_oaxaconnection = new oaxaconnection(user, password, this);

		if (traceOn())
			trace("getXAConnection returning " + l_oaxaconnection);
		return l_oaxaconnection;

	}

}
