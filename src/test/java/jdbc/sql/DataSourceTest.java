/*
 * Tests the driver's data sources against a live PostgreSQL server: oadatasource connecting with
 * its own settings, with a server name and port, or with explicit credentials, and rebuilt from
 * its JNDI Reference or from a serialized copy. It also tests oaconnectionpooldatasource's pooled
 * connections: reuse of the physical session, closing of logical handles, listener events, and
 * handling of a lost server link. The ds helper fills in the database, user and password, one runs
 * a single-value query, and sqlState turns whatever a call throws into a comparable string. Events
 * records what a pooled connection reports, and terminate ends a backend session from a separate
 * connection.
 */
package jdbc.sql;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.Test;

/** Data sources, their JNDI references and pooled connections over the stand-in (stubs/). */
public class DataSourceTest {

	/**
	 * The method is generic so that the caller keeps the concrete subclass type, and can then call
	 * getConnection or getPooledConnection directly on the result.
	 */
	static <T extends oabasedatasource> T ds(T d) {
		d.setDatabaseName("oajdbc");
		d.setUser(TestDb.USER);
		d.setPassword(TestDb.PASSWORD);
		return d;
	}

	static String one(Connection c, String sql) throws SQLException {
		try (Statement s = c.createStatement(); ResultSet r = s.executeQuery(sql)) {
			assertTrue(r.next());
			return r.getString(1);
		}
	}

	/**
	 * Returns the SQLSTATE of a thrown SQLException, or the simple class name of any other
	 * exception, so both kinds can be checked with assertEquals. A call that throws nothing fails
	 * the test, and the return after fail is never reached.
	 */
	static String sqlState(Runnable0 r) {
		try {
			r.run();
		} catch (Exception e) {
			return e instanceof SQLException ? ((SQLException) e).getSQLState() : e.getClass().getSimpleName();
		}
		fail("no exception");
		return null;
	}

	/**
	 * This is like Runnable but may throw checked exceptions, so method references such as
	 * d::getConnection fit it.
	 */
	interface Runnable0 {
		void run() throws Exception;
	}

	/** What a pooled connection tells its listeners. */
	static class Events implements ConnectionEventListener {
		/**
		 * closed counts connectionClosed events, while error keeps only the last reported
		 * SQLException.
		 */
		int closed;
		SQLException error;

		public void connectionClosed(ConnectionEvent e) {
			closed++;
		}

		public void connectionErrorOccurred(ConnectionEvent e) {
			error = e.getSQLException();
		}
	}

	/** Ends the session of the backend pid from another connection. */
	static void terminate(String pid) throws Exception {
		// The query runs on a new connection because the target session is the one being ended.
		try (Connection c = TestDb.connect(); PreparedStatement p = c.prepareStatement("select pg_terminate_backend(?)")) {
			p.setInt(1, Integer.parseInt(pid));
			try (ResultSet r = p.executeQuery()) {
				// pg_terminate_backend returns true when it signalled the process, so a true
				// result confirms the session is being ended.
				assertTrue(r.next() && r.getBoolean(1));
			}
		}
	}

	@Test
	public void dataSourceConnectsWithItsSettings() throws Exception {
		oadatasource d = ds(new oadatasource());
		d.setQueryTimeout(7);
		d.setIsolationLevel(Connection.TRANSACTION_SERIALIZABLE);
		d.setReadOnly(true);
		// The effect of the custom options is checked below by reading back application_name and
		// lock_timeout; 4321 comes back as 4321ms.
		d.setCustomOptions("pqopt[[EQ]]application_name[[EQ]]oads[[SEMI]]ConnSettings[[EQ]]SET lock_timeout[[EQ]]4321");
		try (Connection c = d.getConnection(); Statement s = c.createStatement()) {
			assertEquals(7, s.getQueryTimeout());
			assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
			assertTrue(c.isReadOnly());
			assertEquals("oads 4321ms", one(c, "select current_setting('application_name') || ' ' || current_setting('lock_timeout')"));
		}
	}

	@Test
	public void serverNamePortAndTypeReplaceTheDatabaseName() throws Exception {
		oadatasource d = new oadatasource();
		d.setUser(TestDb.USER);
		d.setPassword(TestDb.PASSWORD);
		d.setServerName("127.0.0.1");
		// A server name without a port and server type does not connect, and the failure is
		// reported as 01S00.
		assertEquals("01S00", sqlState(d::getConnection));
		String ini = new String(Files.readAllBytes(Paths.get(System.getenv("ODBCINI"))));
		// The greedy regex keeps the digits of the last line that starts with Port =; for example,
		// a line Port = 5433 gives 5433.
		d.setPortNumber(Integer.parseInt(ini.replaceAll("(?s).*\nPort *= *(\\d+).*", "$1")));
		d.setServerType("PostgreSQL ANSI");
		try (Connection c = d.getConnection()) {
			assertEquals("oajdbc", one(c, "select current_database()"));
		}
	}

	@Test
	public void explicitCredentialsOverrideTheDataSources() throws Exception {
		oadatasource d = ds(new oadatasource());
		d.setPassword("wrong");
		// The wrong stored password is refused with 08001, and the two-argument getConnection then
		// succeeds, so its arguments replace the stored credentials.
		assertEquals("08001", sqlState(d::getConnection));
		try (Connection c = d.getConnection(TestDb.USER, TestDb.PASSWORD)) {
			assertEquals(TestDb.USER, one(c, "select current_user"));
		}
	}

	@Test
	public void referenceRebuildsAnEqualDataSource() throws Exception {
		oadatasource d = ds(new oadatasource());
		d.setDataSourceName("oads_ref");
		d.setQueryTimeout(3);
		d.setReadOnly(false);
		d.setXaOptions(5);
		d.setCustomOptions("pqopt[[EQ]]application_name[[EQ]]oads_ref");
		Reference ref = d.getReference();
		// A fresh instance rebuilds a data source from the Reference alone, and equal References
		// show that the settings carried in it match.
		Object o = new oadatasource().getObjectInstance(ref, null, null, null);
		assertEquals(ref, ((oadatasource) o).getReference());
		// A log writer is set first, yet serialization must still succeed and give back the same
		// Reference.
		d.setLogWriter(new PrintWriter(new StringWriter()));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new ObjectOutputStream(b).writeObject(d);
		Object back = new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
		assertEquals(ref, ((oadatasource) back).getReference());
		try (Connection c = ((oadatasource) o).getConnection()) {
			assertEquals("oads_ref", one(c, "select current_setting('application_name')"));
		}
		// The pooled data source refuses a Reference made by oadatasource and throws
		// NamingException.
		assertEquals("NamingException", sqlState(() -> new oaconnectionpooldatasource().getObjectInstance(ref, null, null, null)));
	}

	@Test
	public void pooledConnectionHandsOutLogicalConnections() throws Exception {
		PooledConnection pc = ds(new oaconnectionpooldatasource()).getPooledConnection();
		Events ev = new Events();
		pc.addConnectionEventListener(ev);
		try {
			Connection c = pc.getConnection();
			String pid = one(c, "select pg_backend_pid()");
			// The isolation level before any change is kept so the test can check it is restored
			// when a handle is reissued.
			int iso = c.getTransactionIsolation();
			c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			c.setAutoCommit(false);
			c.setReadOnly(true);
			// Closing the logical handle raises exactly one connectionClosed event and no error.
			c.close();
			assertEquals(1, ev.closed);
			assertNull(ev.error);
			assertTrue(c.isClosed());
			c = pc.getConnection();
			// The same backend pid shows the physical session was reused, while autocommit,
			// read-only and isolation are back to their starting values, so a handle's settings do
			// not carry over.
			assertEquals(pid, one(c, "select pg_backend_pid()"));
			assertTrue(c.getAutoCommit());
			assertFalse(c.isReadOnly());
			assertEquals(iso, c.getTransactionIsolation());
		} finally {
			pc.close();
		}
	}

	@Test
	public void pooledHandlesCloseAndRollBack() throws Exception {
		PooledConnection pc = ds(new oaconnectionpooldatasource()).getPooledConnection();
		Events ev = new Events();
		pc.addConnectionEventListener(ev);
		// Adding the same listener twice, or removing one that was never added, throws
		// IllegalStateException.
		assertEquals("IllegalStateException", sqlState(() -> pc.addConnectionEventListener(ev)));
		assertEquals("IllegalStateException", sqlState(() -> pc.removeConnectionEventListener(new Events())));
		try {
			Connection c1 = pc.getConnection();
			c1.createStatement().execute("create temp table oads_t (i int)");
			Connection c2 = pc.getConnection();
			// Taking a new handle closes the previous one.
			assertTrue(c1.isClosed());
			assertEquals("08003", sqlState(c1::createStatement));
			c1.close();
			// The first handle, already closed by taking c2, raises no event when closed again.
			assertEquals(0, ev.closed);
			c2.setAutoCommit(false);
			c2.createStatement().executeUpdate("insert into oads_t values (2)");
			c2.close();
			assertEquals(1, ev.closed);
			// Closing c2 with its insert uncommitted undoes the insert, so the next handle counts
			// 0 rows, while the temp table still exists because the session is the same.
			assertEquals("0", one(pc.getConnection(), "select count(*) from oads_t"));
		} finally {
			pc.close();
		}
	}

	@Test
	public void lostLinkIsReportedAndReconnected() throws Exception {
		PooledConnection pc = ds(new oaconnectionpooldatasource()).getPooledConnection();
		Events ev = new Events();
		pc.addConnectionEventListener(ev);
		try {
			Connection c = pc.getConnection();
			String pid = one(c, "select pg_backend_pid()");
			terminate(pid);
			String state = sqlState(() -> one(c, "select 1"));
			// Either state is accepted, and the listener must have received the error.
			assertTrue(state, state.equals("08S01") || state.equals("57P01"));
			assertNotNull(ev.error);
			Connection c2 = pc.getConnection();
			// The next handle reconnects, so its backend pid differs.
			assertNotEquals(pid, one(c2, "select pg_backend_pid()"));
		} finally {
			pc.close();
		}
	}

	@Test
	public void lostLinkInALocalTransactionIsNotReconnected() throws Exception {
		PooledConnection pc = ds(new oaconnectionpooldatasource()).getPooledConnection();
		try {
			Connection c = pc.getConnection();
			c.setAutoCommit(false);
			terminate(one(c, "select pg_backend_pid()"));
			sqlState(() -> one(c, "select 1"));
			// Because autocommit was off, the lost session took a local transaction with it, and
			// getConnection reports 08S01 instead of reconnecting.
			assertEquals("08S01", sqlState(pc::getConnection));
		} finally {
			pc.close();
		}
	}
}
