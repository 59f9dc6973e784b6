/*
 * Runs XA branches through the driver's data source and checks outcomes with separate plain
 * connections, which only see committed rows. Tests build XA connections from ds(), tag branches
 * with FMT via xid(n), insert into xatest_t and assert row counts or error codes. setUp empties
 * the table, tearDown rolls back prepared branches carrying FMT, and the class end drops the
 * table.
 */
package jdbc.sql;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/** XA through oaxadatasource / oaxaconnection on the stand-in's two-phase commit. */
public class XaTest {
	/**
	 * Format ID on every xid these tests make, so tearDown and recovery can pick out their own
	 * branches among others on the server.
	 */
	static final int FMT = 0x5854;

	interface XaCall {
		void run() throws Exception;
	}

	static oaxadatasource ds() {
		oaxadatasource ds = new oaxadatasource();
		ds.setDatabaseName("oajdbc");
		ds.setUser(TestDb.USER);
		ds.setPassword(TestDb.PASSWORD);
		return ds;
	}

	/**
	 * Global id is {'g', n} and branch qualifier {0xb0, n}, with n cast to a byte, so xid(5)
	 * equals any other xid(5) while n and n + 256 give the same xid.
	 */
	static Xid xid(int n) {
		return new oaxid(FMT, new byte[] { 'g', (byte) n }, new byte[] { (byte) 0xb0, (byte) n });
	}

	static void insert(Connection c, int v) throws SQLException {
		try (Statement s = c.createStatement()) {
			s.executeUpdate("insert into xatest_t values (" + v + ")");
		}
	}

	/**
	 * Opens a new connection on each call, so it only sees committed data; reads the first column
	 * of the first row.
	 */
	static int intQuery(String sql) throws Exception {
		try (Connection c = TestDb.connect(); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	static int rows(int v) throws Exception {
		return intQuery("select count(*) from xatest_t where v = " + v);
	}

	/**
	 * Returns the XAException error code; if the call completes normally the test fails, and the
	 * trailing return is never reached because fail throws.
	 */
	static int xaError(XaCall call) throws Exception {
		try {
			call.run();
		} catch (XAException e) {
			return e.errorCode;
		}
		fail("no XAException");
		return 0;
	}

	@Before
	public void setUp() throws Exception {
		try (Connection c = TestDb.connect()) {
			// Create fails once the table exists and the failure is ignored; the delete then
			// empties it for each test.
			TestDb.quietly(c, "create table xatest_t (v int)", "delete from xatest_t");
		}
	}

	/** Leaves no branch of these tests prepared. */
	@After
	public void tearDown() throws Exception {
		XAConnection xa = ds().getXAConnection();
		// Recover may answer null, hence the check; branches with other format IDs are left alone.
		Xid[] left = xa.getXAResource().recover(XAResource.TMSTARTRSCAN);
		for (int i = 0; left != null && i < left.length; i++)
			if (left[i].getFormatId() == FMT)
				xa.getXAResource().rollback(left[i]);
		xa.close();
	}

	@AfterClass
	public static void dropTable() throws Exception {
		try (Connection c = TestDb.connect()) {
			TestDb.quietly(c, "set lock_timeout = 5000", "drop table xatest_t");
		}
	}

	@Test
	public void twoPhaseCommit() throws Exception {
		XAConnection xa = ds().getXAConnection();
		XAResource r = xa.getXAResource();
		Connection c = xa.getConnection();
		r.start(xid(1), XAResource.TMNOFLAGS);
		insert(c, 1);
		r.end(xid(1), XAResource.TMSUCCESS);
		// Ending the branch hands the connection back with autocommit on, so this second insert
		// commits at once, outside xid(1), while row 1 stays uncommitted.
		assertTrue(c.getAutoCommit());
		insert(c, 2);
		assertEquals(0, rows(1));
		assertEquals(XAResource.XA_OK, r.prepare(xid(1)));
		r.commit(xid(1), false);
		assertEquals(1, rows(1));
		assertEquals(1, rows(2));
		xa.close();
	}

	@Test
	public void rollback() throws Exception {
		XAConnection xa = ds().getXAConnection();
		XAResource r = xa.getXAResource();
		Connection c = xa.getConnection();
		r.start(xid(2), XAResource.TMNOFLAGS);
		insert(c, 1);
		r.end(xid(2), XAResource.TMSUCCESS);
		// xid(2) is rolled back after prepare, xid(3) while still active and without end;
		// afterwards the same connection still runs a local transaction.
		r.prepare(xid(2));
		r.rollback(xid(2));
		r.start(xid(3), XAResource.TMNOFLAGS);
		insert(c, 2);
		r.rollback(xid(3));
		c.setAutoCommit(false);
		insert(c, 3);
		c.commit();
		assertEquals(0, rows(1) + rows(2));
		assertEquals(1, rows(3));
		xa.close();
	}

	@Test
	public void onePhaseCommit() throws Exception {
		XAConnection xa = ds().getXAConnection();
		XAResource r = xa.getXAResource();
		r.start(xid(4), XAResource.TMNOFLAGS);
		insert(xa.getConnection(), 1);
		r.end(xid(4), XAResource.TMSUCCESS);
		r.commit(xid(4), true);
		assertEquals(1, rows(1));
		xa.close();
	}

	@Test
	public void recovery() throws Exception {
		XAConnection xa = ds().getXAConnection();
		XAResource r = xa.getXAResource();
		r.start(xid(5), XAResource.TMNOFLAGS);
		insert(xa.getConnection(), 1);
		r.end(xid(5), XAResource.TMSUCCESS);
		r.prepare(xid(5));
		xa.close();

		XAConnection xa2 = ds().getXAConnection();
		XAResource r2 = xa2.getXAResource();
		Xid found = null;
		for (Xid x : r2.recover(XAResource.TMSTARTRSCAN))
			if (x.getFormatId() == FMT)
				found = x;
		// The recovered xid must equal a freshly built one in both equals and hashCode; if none
		// matched, found stays null and this fails.
		assertEquals(xid(5), found);
		assertEquals(xid(5).hashCode(), found.hashCode());
		r2.commit(found, false);
		assertEquals(1, rows(1));
		// A scan continued with TMNOFLAGS after the start of a scan yields null here, not an empty
		// array.
		assertNull(r2.recover(XAResource.TMNOFLAGS));
		xa2.close();
	}

	@Test
	public void errors() throws Exception {
		XAConnection xa = ds().getXAConnection(), same = ds().getXAConnection();
		XAResource r = xa.getXAResource();
		Connection c = xa.getConnection();
		c.setAutoCommit(false);
		insert(c, 1);
		// A local transaction is open with a pending insert, so start is refused with XAER_OUTSIDE
		// until it is rolled back and autocommit is back on.
		assertEquals(XAException.XAER_OUTSIDE, xaError(() -> r.start(xid(6), XAResource.TMNOFLAGS)));
		c.rollback();
		c.setAutoCommit(true);
		assertEquals(XAException.XAER_NOTA, xaError(() -> r.commit(xid(7), false)));
		r.start(xid(6), XAResource.TMNOFLAGS);
		insert(c, 2);
		// Ending with TMFAIL rolls the branch back and reports XA_RBROLLBACK, so neither insert
		// remains.
		assertEquals(XAException.XA_RBROLLBACK, xaError(() -> r.end(xid(6), XAResource.TMFAIL)));
		assertEquals(0, rows(1) + rows(2));

		oaxadatasource elsewhere = ds();
		elsewhere.setServerName("127.0.0.1");
		elsewhere.setCustomOptions("Database=postgres");
		XAConnection other = elsewhere.getXAConnection();
		// Same database settings count as the same resource manager; another server name and
		// custom options do not.
		assertTrue(r.isSameRM(same.getXAResource()));
		assertFalse(r.isSameRM(other.getXAResource()));
		xa.close();
		same.close();
		other.close();
	}

	@Test
	public void separateConnection() throws Exception {
		oaxadatasource ds = ds();
		// The test expects that with option value 8 a session under the user name XA_RECOVERY
		// shows in pg_stat_activity.
		ds.setXaOptions(8);
		XAConnection xa = ds.getXAConnection();
		XAResource r = xa.getXAResource();
		r.start(xid(8), XAResource.TMNOFLAGS);
		insert(xa.getConnection(), 1);
		r.end(xid(8), XAResource.TMSUCCESS);
		assertEquals(XAResource.XA_OK, r.prepare(xid(8)));
		r.commit(xid(8), false);
		assertEquals(1, rows(1));
		assertTrue(intQuery("select count(*) from pg_stat_activity where usename = 'XA_RECOVERY'") > 0);
		xa.close();
	}

	/** With autocommit off the whole way, prepare and commit still run outside a transaction. */
	@Test
	public void branchWithAutoCommitOff() throws Exception {
		XAConnection xa = ds().getXAConnection();
		XAResource r = xa.getXAResource();
		Connection c = xa.getConnection();
		c.setAutoCommit(false);
		r.start(xid(9), XAResource.TMNOFLAGS);
		insert(c, 1);
		r.end(xid(9), XAResource.TMSUCCESS);
		assertFalse(c.getAutoCommit());
		assertEquals(XAResource.XA_OK, r.prepare(xid(9)));
		r.commit(xid(9), false);
		assertEquals(1, rows(1));
		xa.close();
	}

	/** Rolling back another xid leaves the branch the connection holds alone. */
	@Test
	public void rollbackOfAnotherXid() throws Exception {
		XAConnection xa = ds().getXAConnection();
		XAResource r = xa.getXAResource();
		r.start(xid(10), XAResource.TMNOFLAGS);
		insert(xa.getConnection(), 1);
		// xid(11) is not the active branch, so rollback fails with XAER_RMERR and xid(10) can
		// still commit in one phase.
		assertEquals(XAException.XAER_RMERR, xaError(() -> r.rollback(xid(11))));
		r.end(xid(10), XAResource.TMSUCCESS);
		r.commit(xid(10), true);
		assertEquals(1, rows(1));
		xa.close();
	}

	/** A lost link answers its own 08 state: the driver reconnects and the retry commits. */
	@Test
	public void commitAfterLostLink() throws Exception {
		XAConnection xa = ds().getXAConnection();
		XAResource r = xa.getXAResource();
		Connection c = xa.getConnection();
		r.start(xid(12), XAResource.TMNOFLAGS);
		insert(c, 1);
		r.end(xid(12), XAResource.TMSUCCESS);
		// Reads the server process ID of the branch's own session, then ends that session from a
		// new connection; the cast makes a successful termination read as 1.
		int pid;
		try (Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select pg_backend_pid()")) {
			rs.next();
			pid = rs.getInt(1);
		}
		assertEquals(1, intQuery("select pg_terminate_backend(" + pid + ", 5000)::int"));
		// The test expects this commit to succeed even though the branch's session was ended, and
		// the row to appear.
		r.commit(xid(12), false);
		assertEquals(1, rows(1));
		xa.close();
	}

	/** A second start, a start of a prepared xid and an end of an xid not started here are refused. */
	@Test
	public void refusedRequests() throws Exception {
		XAConnection xa = ds().getXAConnection(), other = ds().getXAConnection();
		XAResource r = xa.getXAResource(), o = other.getXAResource();
		r.start(xid(14), XAResource.TMNOFLAGS);
		insert(xa.getConnection(), 1);
		// While xid(14) is active a start of another xid is a protocol error, and ending xid(15),
		// never started, is unknown.
		assertEquals(XAException.XAER_PROTO, xaError(() -> r.start(xid(15), XAResource.TMNOFLAGS)));
		assertEquals(XAException.XAER_NOTA, xaError(() -> r.end(xid(15), XAResource.TMSUCCESS)));
		r.end(xid(14), XAResource.TMSUCCESS);
		// Once ended, xid(14) can't be started again on this or on another connection; both give
		// XAER_DUPID.
		assertEquals(XAException.XAER_DUPID, xaError(() -> r.start(xid(14), XAResource.TMNOFLAGS)));
		assertEquals(XAException.XAER_DUPID, xaError(() -> o.start(xid(14), XAResource.TMNOFLAGS)));
		other.getConnection().setAutoCommit(false);
		assertEquals(XAException.XAER_NOTA, xaError(() -> o.end(xid(16), XAResource.TMSUCCESS)));
		assertEquals(XAException.XAER_NOTA, xaError(() -> o.prepare(xid(16))));
		r.commit(xid(14), false);
		assertEquals(1, rows(1));
		xa.close();
		other.close();
	}

	/**
	 * Byte i is seed + 37 * i truncated to a byte, e.g. seed 1 gives 1, 38, 75, 112, then 149
	 * which wraps to -107.
	 */
	static byte[] bytes(int n, int seed) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) (seed + i * 37);
		return b;
	}

	/** Xids of the largest size and smaller are prepared, recovered exactly and completed. */
	@Test
	public void xidsOfEverySize() throws Exception {
		XAConnection xa = ds().getXAConnection();
		XAResource r = xa.getXAResource();
		// 64 bytes is the largest global id and branch qualifier that Xid allows; the third xid
		// has a one-byte id and a null qualifier.
		Xid[] xids = { new oaxid(FMT, bytes(64, 1), bytes(64, 2)), new oaxid(FMT, bytes(40, 3), bytes(40, 4)),
				new oaxid(FMT, bytes(1, 255), null) };
		for (int i = 0; i < xids.length; i++) {
			r.start(xids[i], XAResource.TMNOFLAGS);
			insert(xa.getConnection(), i);
			r.end(xids[i], XAResource.TMSUCCESS);
		}
		int found = 0;
		// Matches by content; Arrays.equals is true only when both are null or hold the same
		// bytes, so the third xid must come back with a null qualifier.
		for (Xid x : r.recover(XAResource.TMSTARTRSCAN))
			for (Xid y : xids)
				if (x.getFormatId() == y.getFormatId()
						&& Arrays.equals(x.getGlobalTransactionId(), y.getGlobalTransactionId())
						&& Arrays.equals(x.getBranchQualifier(), y.getBranchQualifier()))
					found++;
		assertEquals(3, found);
		r.commit(xids[0], false);
		r.rollback(xids[1]);
		r.commit(xids[2], false);
		assertEquals(2, rows(0) + rows(2));
		assertEquals(0, rows(1));
		xa.close();
	}

	/** What PostgreSQL can't serve, and xids it doesn't know. */
	@Test
	public void unservedRequests() throws Exception {
		XAConnection xa = ds().getXAConnection();
		XAResource r = xa.getXAResource();
		assertEquals(XAException.XAER_NOTA, xaError(() -> r.prepare(xid(13))));
		assertEquals(XAException.XAER_NOTA, xaError(() -> r.forget(xid(13))));
		// A format ID of -1 and the TMJOIN flag on start are both refused with XAER_INVAL.
		assertEquals(XAException.XAER_INVAL, xaError(() -> r.start(new oaxid(-1, new byte[1], null), 0)));
		assertEquals(XAException.XAER_INVAL, xaError(() -> r.start(xid(13), XAResource.TMJOIN)));
		xa.close();
	}
}
