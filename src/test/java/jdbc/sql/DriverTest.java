/*
 * Tests connecting with oadriver, both directly and through DriverManager. It covers credentials
 * given as properties or as UID and PWD keys in the URL, and refusing URLs of another subprotocol.
 * It also covers reporting a wrong password with SQLSTATE 08001 and the server's message, and
 * listing in getPropertyInfo only the credentials still missing.
 */
package jdbc.sql;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

/** Connecting through the driver. */
public class DriverTest {

	@Test
	public void connectsWithPropertiesAndWithUrlKeys() throws Exception {
		try (Connection c = TestDb.connect()) {
			DatabaseMetaData md = c.getMetaData();
			// getURL returns the connect URL unchanged, and getUserName returns the user that
			// logged in.
			assertEquals(TestDb.URL, md.getURL());
			assertEquals(TestDb.USER, md.getUserName());
		}
		// Here the credentials are given as semicolon-separated keys in the URL itself, with no
		// Properties.
		try (Connection c = DriverManager.getConnection(TestDb.URL + ";UID=" + TestDb.USER + ";PWD="
				+ TestDb.PASSWORD)) {
			assertEquals(TestDb.USER, c.getMetaData().getUserName());
		}
	}

	@Test
	public void otherSubprotocolIsNotTaken() throws Exception {
		oadriver d = new oadriver();
		// For a URL it does not take, connect returns null rather than throwing, which JDBC
		// requires so that DriverManager can try other drivers.
		assertNull(d.connect("jdbc:other:oajdbc", new Properties()));
		assertTrue(d.acceptsURL(TestDb.URL));
		assertFalse(d.acceptsURL("jdbc:other:oajdbc"));
		// A truncated prefix and a null URL are both rejected without throwing.
		assertFalse(d.acceptsURL("jdbc:o"));
		assertFalse(d.acceptsURL(null));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheDriversState() throws Exception {
		// A successful connect first shows the server is reachable, so the failure below comes
		// from the password.
		TestDb.connect().close();
		try {
			DriverManager.getConnection(TestDb.URL, TestDb.USER, "wrong");
			fail("connected with a wrong password");
		} catch (SQLException e) {
			// psqlODBC reports a refused login as 08001, with the server's message
			assertEquals("08001", e.getSQLState());
			assertTrue(e.getMessage(), e.getMessage().contains("password authentication failed"));
		}
	}

	@Test
	public void propertyInfoAsksForWhatIsMissing() throws Exception {
		DriverPropertyInfo[] dpi = new oadriver().getPropertyInfo(TestDb.URL, new Properties());
		// With empty Properties both credentials are listed, user first and marked required.
		assertEquals(2, dpi.length);
		assertEquals("user", dpi[0].name);
		assertTrue(dpi[0].required);
		assertEquals("password", dpi[1].name);
		Properties p = new Properties();
		p.setProperty("user", TestDb.USER);
		// Once user is set, only password is asked for, and with both set the array is empty.
		assertEquals("password", new oadriver().getPropertyInfo(TestDb.URL, p)[0].name);
		p.setProperty("password", TestDb.PASSWORD);
		assertEquals(0, new oadriver().getPropertyInfo(TestDb.URL, p).length);
	}
}
