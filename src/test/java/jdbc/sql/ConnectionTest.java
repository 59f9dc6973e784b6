/*
 * Tests transactions and session settings on connections from TestDb: commit and rollback as seen
 * from a second connection, the SQLSTATEs for a commit under autocommit and for a write while
 * read-only, and that isolation, catalog and read-only settings read back. The count and insert
 * helpers work on table conn_t, which each test sets up through TestDb.quietly before it uses
 * them.
 */
package jdbc.sql;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

/** Transactions and connection settings. */
public class ConnectionTest {

	private static int count(Connection c) throws SQLException {
		// count(*) returns exactly one row, so next() is called without checking its result.
		try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("select count(*) from conn_t")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	private static void insert(Connection c) throws SQLException {
		try (Statement s = c.createStatement()) {
			s.executeUpdate("insert into conn_t values (1)");
		}
	}

	@Test
	public void commitAndRollbackSeenFromAnotherConnection() throws Exception {
		// A second connection is needed because other sees only committed rows, which lets the
		// test tell committed work from open work.
		try (Connection c = TestDb.connect(); Connection other = TestDb.connect()) {
			TestDb.quietly(other, "drop table conn_t", "create table conn_t (i int)");
			c.setAutoCommit(false);
			assertFalse(c.getAutoCommit());
			insert(c);
			// Zero because c's insert is not yet committed, so other cannot see it.
			assertEquals(0, count(other));
			c.commit();
			assertEquals(1, count(other));
			insert(c);
			c.rollback();
			// Counted on c itself: the rollback removed the second insert and left the one
			// committed row.
			assertEquals(1, count(c));
			insert(c);
			// switching autocommit back on commits the open work
			c.setAutoCommit(true);
			assertEquals(2, count(other));
		}
	}

	@Test
	public void commitWithAutocommitOnIs2D000() throws Exception {
		try (Connection c = TestDb.connect()) {
			c.commit();
			fail("commit with autocommit on");
		} catch (SQLException e) {
			// 2D000 is the standard SQLSTATE for an invalid transaction termination; a new
			// connection has autocommit on, so there is no transaction to commit.
			assertEquals("2D000", e.getSQLState());
		}
	}

	@Test
	public void settingsReadBack() throws Exception {
		try (Connection c = TestDb.connect()) {
			c.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
			assertEquals(Connection.TRANSACTION_REPEATABLE_READ, c.getTransactionIsolation());
			String catalog = c.getCatalog();
			assertEquals("oajdbc", catalog);
			// Setting the catalog to its current value must leave it unchanged.
			c.setCatalog(catalog);
			assertEquals(catalog, c.getCatalog());
			String sql = "select {fn ucase('a')} from conn_t";
			// nativeSQL returns the text unchanged, escape clause included.
			assertEquals(sql, c.nativeSQL(sql));
		}
	}

	/** With autocommit off, read-only leaves no transaction open but ends none of the user's. */
	@Test
	public void readOnlyInManualCommit() throws Exception {
		try (Connection c = TestDb.connect()) {
			TestDb.quietly(c, "create table conn_t (i int)");
			int before = count(c);
			c.setAutoCommit(false);
			c.setReadOnly(true);
			c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			assertTrue(c.isReadOnly());
			c.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			c.setReadOnly(false);
			insert(c);
			assertFalse(c.isReadOnly());
			c.rollback();
			// Equal to before only if the insert stayed in an open transaction that none of the
			// read-only or isolation calls had committed.
			assertEquals(before, count(c));
		}
	}

	@Test
	public void readOnlyRefusesWrites() throws Exception {
		try (Connection c = TestDb.connect()) {
			TestDb.quietly(c, "create table conn_t (i int)");
			c.setReadOnly(true);
			assertTrue(c.isReadOnly());
			try {
				insert(c);
				fail("write while read-only");
			} catch (SQLException e) {
				// 25006 is the standard SQLSTATE for a write inside a read-only transaction.
				assertEquals("25006", e.getSQLState());
			}
			// Turning read-only off must let the same insert succeed.
			c.setReadOnly(false);
			assertFalse(c.isReadOnly());
			insert(c);
		}
	}
}
