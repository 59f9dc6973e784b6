/*
 * SQLException subtype for the CLI statement layer; each constructor passes its reason, SQL state
 * and vendor code unchanged to SQLException.
 */
package jdbc.sql.cli;

import java.sql.SQLException;

public class oacliexception extends SQLException {

	public oacliexception() {
		super();
	}

	public oacliexception(String reason) {
		super(reason);
	}

	public oacliexception(String reason, String SQLState) {
		super(reason, SQLState);
	}

	public oacliexception(String reason, String SQLState, int vendorCode) {
		super(reason, SQLState, vendorCode);
	}
}
