/*
 * SQLWarning subtype for the CLI layer; every constructor hands its reason, SQL state and vendor
 * code to SQLWarning unchanged.
 */
package jdbc.sql.cli;

import java.sql.SQLWarning;

public class oacliwarning extends SQLWarning {
	public oacliwarning() {
		super();
	}

	public oacliwarning(String reason) {
		super(reason);
	}

	public oacliwarning(String reason, String SQLState) {
		super(reason, SQLState);
	}

	public oacliwarning(String reason, String SQLState, int vendorCode) {
		super(reason, SQLState, vendorCode);
	}
}
