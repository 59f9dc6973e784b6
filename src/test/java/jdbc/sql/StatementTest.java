/*
 * Exercises Statement, ResultSet, PreparedStatement and CallableStatement on one shared
 * connection, against tables and functions created once per class. stmt_rs holds one row with a
 * value for each column type in COLS and one row of all nulls. stmt_p receives rows through the
 * prepared setters and is read back through row, while stmt_f and stmt_inout supply out and inout
 * parameters. The state helper returns the SQLSTATE of an expected failure, or null when the call
 * succeeds, so assertEquals also catches a missing error.
 */
package jdbc.sql;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Statement, ResultSet, PreparedStatement and CallableStatement over oaclistmt's natives. */
public class StatementTest {
	/**
	 * There are twelve columns, one per type bound and read below, and tests address them by
	 * position; column 11, for example, is the bytea.
	 */
	static final String COLS = "i int, b bigint, n numeric(10,3), r real, d double precision, "
			+ "v varchar(20), t text, dt date, tm time, ts timestamp, by bytea, bo boolean";
	/**
	 * The value has six fractional digits, which must survive insert, read and out parameters
	 * unchanged.
	 */
	static final Timestamp TS = Timestamp.valueOf("2024-02-29 13:14:15.123456");
	static Connection c;

	interface Call {
		void run() throws Exception;
	}

	@BeforeClass
	public static void setUp() throws Exception {
		c = TestDb.connect();
		// The functions are dropped by their input types alone, because out arguments are not part
		// of a function's signature.
		TestDb.quietly(c, "drop table stmt_t", "drop table stmt_rs", "drop table stmt_p",
				"drop function stmt_f(int)", "drop function stmt_inout(int)");
		try (Statement s = c.createStatement()) {
			for (String sql : new String[] { "create table stmt_t (i int)", "create table stmt_rs (" + COLS + ")",
					"create table stmt_p (" + COLS + ")",
					"insert into stmt_rs values (7, 9000000000, 12.345, 1.5, 2.25, 'vc', 'txt', "
							+ "'2024-02-29', '13:14:15', '" + TS + "', '\\x0102ff', true), "
							+ "(null, null, null, null, null, null, null, null, null, null, null, null)",
					"create function stmt_f(a int, out b int, out s text, out ts timestamp) as "
							+ "$$ select a * 2, nullif('x' || a, 'x0'), timestamp '" + TS + "' $$ language sql",
					"create function stmt_inout(inout x int) as $$ select x * 3 $$ language sql" })
				s.execute(sql);
		}
	}

	@AfterClass
	public static void tearDown() throws Exception {
		c.close();
	}

	static String state(Call call) throws Exception {
		try {
			call.run();
		} catch (SQLException e) {
			return e.getSQLState();
		}
		return null;
	}

	@Test
	public void statementExecutesAndReportsResults() throws Exception {
		Statement s = c.createStatement();
		s.executeUpdate("delete from stmt_t");
		// The multi-row insert reports a single count of three.
		assertEquals(3, s.executeUpdate("insert into stmt_t values (1), (2), (3)"));
		ResultSet rs = s.executeQuery("select i from stmt_t order by i");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		// execute returns false for an update, and the count covers the two rows i = 2 and i = 3.
		assertFalse(s.execute("update stmt_t set i = i + 10 where i > 1"));
		assertNull(s.getResultSet());
		assertEquals(2, s.getUpdateCount());
		// three results: rows, an update count, rows
		assertTrue(s.execute("select 1; update stmt_t set i = i where i > 10; select 2, 3"));
		assertEquals(1, s.getResultSet().getMetaData().getColumnCount());
		// The update count is -1 while the current result is a result set.
		assertEquals(-1, s.getUpdateCount());
		assertTrue(s.getMoreResults());
		assertNull(s.getResultSet());
		// The earlier update made the rows 1, 12 and 13, so two rows are above 10.
		assertEquals(2, s.getUpdateCount());
		assertTrue(s.getMoreResults());
		assertEquals(2, s.getResultSet().getMetaData().getColumnCount());
		// A false return with update count -1 means no results remain.
		assertFalse(s.getMoreResults());
		assertEquals(-1, s.getUpdateCount());

		s.setMaxFieldSize(300);
		assertEquals(300, s.getMaxFieldSize());
		s.setMaxRows(2);
		// With max rows set to 2, the three-row table yields only two rows.
		rs = s.executeQuery("select i from stmt_t");
		assertTrue(rs.next() && rs.next());
		assertFalse(rs.next());
		assertEquals(2, s.getMaxRows());
		s.setEscapeProcessing(true);
		// With escape processing on, the driver translates {fn ucase} before the server sees it.
		rs = s.executeQuery("select {fn ucase('ab')}");
		assertTrue(rs.next());
		assertEquals("AB", rs.getString(1));
		rs.close();
		s.setCursorName("stmt_cur");
		assertEquals("stmt_cur", s.executeQuery("select 1").getCursorName());
		s.setQueryTimeout(1);
		assertEquals(1, s.getQueryTimeout());
		// A one-second timeout against a three-second sleep cancels the query, reported as 57014.
		assertEquals("57014", state(() -> s.execute("select pg_sleep(3)")));

		assertEquals("42P01", state(() -> s.executeQuery("select * from stmt_none")));
		// The native statement is taken before close so that it can be closed a second time
		// directly.
		jdbc.sql.cli.oaclistmt cli = ((oastatement) s)._oaCLIStmt;
		s.close();
		cli.close(); // a second close, as finalize makes
		// After close, the statement refuses to execute and reports 08003.
		assertEquals("08003", state(() -> s.executeQuery("select 1")));
	}

	/** No current result (none yet, or past the last): getResultSet answers null. */
	@Test
	public void noCurrentResultIsNull() throws Exception {
		try (Statement s = c.createStatement()) {
			assertNull(s.getResultSet());
			assertTrue(s.execute("select 1 as a; select 'x' as b; update stmt_t set i = i"));
			assertTrue(s.getMoreResults() && s.getMoreResults());
			assertFalse(s.getMoreResults());
			assertNull(s.getResultSet());
		}
	}

	@Test
	public void resultSetReadsEachTypeByIndexAndLabel() throws Exception {
		try (Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select *, i as alias from stmt_rs order by i")) {
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));
			assertEquals(7, rs.getInt("alias"));
			assertEquals(7, rs.getShort("i"));
			// The value 7 fits in short and byte, so the narrowing getters return it exactly.
			assertEquals(7, rs.getByte(1));
			assertEquals(9000000000L, rs.getLong("b"));
			assertEquals(new BigDecimal("12.345"), rs.getBigDecimal("n"));
			assertEquals(1.5f, rs.getFloat("r"), 0);
			assertEquals(2.25, rs.getDouble("d"), 0);
			assertEquals("vc", rs.getString("v"));
			assertEquals("txt", rs.getString(7));
			assertEquals(Date.valueOf("2024-02-29"), rs.getDate("dt"));
			assertEquals(Time.valueOf("13:14:15"), rs.getTime("tm"));
			assertEquals(TS, rs.getTimestamp("ts"));
			assertArrayEquals(new byte[] { 1, 2, (byte) 0xff }, rs.getBytes("by"));
			assertTrue(rs.getBoolean("bo"));
			assertFalse(rs.wasNull());
			Object[] expected = { 7, 9000000000L, new BigDecimal("12.345"), 1.5f, 2.25, "vc", "txt",
					Date.valueOf("2024-02-29"), Time.valueOf("13:14:15"), TS, null, true };
			// Column 11 is skipped because getObject returns a byte[] for bytea, which
			// assertEquals would compare by identity; it is checked with assertArrayEquals below.
			for (int i = 1; i <= 12; i++)
				if (i != 11)
					assertEquals("column " + i, expected[i - 1], rs.getObject(i));
			assertArrayEquals(new byte[] { 1, 2, (byte) 0xff }, (byte[]) rs.getObject("by"));

			assertTrue(rs.next());
			for (int i = 1; i <= 12; i++) {
				assertNull(rs.getObject(i));
				assertTrue(rs.wasNull());
			}
			// A null read as int gives 0, so wasNull is the only way to tell it from a real zero.
			assertEquals(0, rs.getInt("i"));
			assertTrue(rs.wasNull());
			assertNull(rs.getTimestamp(10));
			assertFalse(rs.next());

			ResultSetMetaData md = rs.getMetaData();
			assertEquals(13, md.getColumnCount());
			assertEquals("i", md.getColumnName(13));
			assertEquals("alias", md.getColumnLabel(13));
			assertEquals("stmt_rs", md.getTableName(1));
			// These are the expected codes for the first ten columns; double precision reports
			// FLOAT and text reports LONGVARCHAR.
			int[] types = { Types.INTEGER, Types.BIGINT, Types.NUMERIC, Types.REAL, Types.FLOAT,
					Types.VARCHAR, Types.LONGVARCHAR, Types.DATE, Types.TIME, Types.TIMESTAMP };
			for (int i = 0; i < types.length; i++)
				assertEquals("column " + (i + 1), types[i], md.getColumnType(i + 1));
			// numeric(10,3) reports precision 10 and scale 3, and varchar(20) reports precision
			// 20.
			assertEquals(10, md.getPrecision(3));
			assertEquals(3, md.getScale(3));
			assertEquals(20, md.getPrecision(6));
			assertEquals("numeric", md.getColumnTypeName(3));
			assertEquals(ResultSetMetaData.columnNullable, md.isNullable(1));
		}
	}

	@Test
	public void preparedStatementBindsEachSetter() throws Exception {
		TestDb.quietly(c, "delete from stmt_p");
		PreparedStatement p = c.prepareStatement("insert into stmt_p values (?,?,?,?,?,?,?,?,?,?,?,?)");
		// The statement is only prepared, never executed, yet it already gives result metadata.
		ResultSetMetaData pm = c.prepareStatement("select i, v from stmt_p").getMetaData();
		assertEquals(2, pm.getColumnCount());
		assertEquals(Types.VARCHAR, pm.getColumnType(2));
		p.setInt(1, 1);
		p.setLong(2, 9000000000L);
		p.setBigDecimal(3, new BigDecimal("1.250"));
		p.setFloat(4, 0.5f);
		p.setDouble(5, 1e300);
		p.setString(6, "ä");
		p.setObject(7, "obj");
		p.setDate(8, Date.valueOf("2000-01-02"));
		p.setTime(9, Time.valueOf("03:04:05"));
		p.setTimestamp(10, TS);
		p.setBytes(11, new byte[] { 0, 9 });
		p.setBoolean(12, true);
		assertEquals(1, p.executeUpdate());
		p.clearParameters();
		// After clearParameters nothing is bound, so executing fails with 07002.
		assertEquals("07002", state(p::executeUpdate));
		p.setShort(1, (short) 2);
		p.setObject(2, "5", Types.BIGINT);
		// setObject with a target type converts string values; for example, "2.5" as NUMERIC with
		// scale 2 is stored in numeric(10,3) and reads back as 2.500.
		p.setObject(3, "2.5", Types.NUMERIC, 2);
		p.setObject(4, 1.5f);
		p.setObject(5, Double.valueOf(2.5));
		p.setNull(6, Types.VARCHAR);
		p.setString(7, null);
		p.setObject(8, "2001-02-03", Types.DATE);
		p.setObject(9, Time.valueOf("23:59:58"));
		p.setObject(10, "2001-02-03 04:05:06.7", Types.TIMESTAMP);
		p.setObject(11, new byte[] { 7 });
		p.setObject(12, Boolean.FALSE);
		assertFalse(p.execute());
		assertEquals(1, p.getUpdateCount());
		// Conversions that cannot hold are refused with 22000: 5 as a BIT, and 2.345 at scale 2,
		// which would drop a digit.
		assertEquals("22000", state(() -> p.setObject(12, 5, Types.BIT)));
		assertEquals("22000", state(() -> p.setObject(3, new BigDecimal("2.345"), Types.NUMERIC, 2)));
		p.close();
		// A second close must not throw.
		p.close();
		try (Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select * from stmt_p order by i")) {
			assertTrue(rs.next());
			// Values print through toString, so the double 1e300 shows as 1.0E300, while 1.250
			// keeps its scale and bytes print as an array.
			assertEquals("1 9000000000 1.250 0.5 1.0E300 ä obj 2000-01-02 03:04:05 " + TS + " [0, 9] true",
					row(rs));
			assertTrue(rs.next());
			assertEquals("2 5 2.500 1.5 2.5 null null 2001-02-03 23:59:58 2001-02-03 04:05:06.7 [7] false",
					row(rs));
		}
	}

	/**
	 * Joins getObject of all twelve columns with spaces, printing byte arrays element by element
	 * and null values as null.
	 */
	static String row(ResultSet rs) throws SQLException {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= 12; i++) {
			Object o = rs.getObject(i);
			b.append(i > 1 ? " " : "").append(o instanceof byte[] ? Arrays.toString((byte[]) o) : o);
		}
		return b.toString();
	}

	@Test
	public void callableStatementReadsOutParameters() throws Exception {
		try (CallableStatement cs = c.prepareCall("{call stmt_f(?,?,?,?)}")) {
			// The out parameters are registered before execute, and parameter 1 stays a plain
			// input.
			cs.registerOutParameter(2, Types.INTEGER);
			cs.registerOutParameter(3, Types.VARCHAR);
			cs.registerOutParameter(4, Types.TIMESTAMP);
			cs.setInt(1, 21);
			cs.execute();
			assertEquals(42, cs.getInt(2));
			assertFalse(cs.wasNull());
			assertEquals("x21", cs.getString(3));
			assertEquals(TS, cs.getTimestamp(4));
			// getObject on the INTEGER out parameter yields an Integer equal to 42.
			assertEquals(42, cs.getObject(2));
			assertEquals(42L, cs.getLong(2));
			assertEquals("x21", cs.getObject(3));
			assertEquals(TS, cs.getObject(4));
			// The timestamp out parameter also reads as a Date or a Time, each keeping only its
			// own part.
			assertEquals(Date.valueOf("2024-02-29"), cs.getDate(4));
			assertEquals(Time.valueOf("13:14:15"), cs.getTime(4));
			// Parameter 1 is input only, so reading it fails with 07009.
			assertEquals("07009", state(() -> cs.getInt(1)));
			cs.setInt(1, 0);
			cs.execute();
			// With a = 0, b is 0 and not null while s is null, which shows that wasNull follows
			// each read.
			assertEquals(0, cs.getInt(2));
			assertFalse(cs.wasNull());
			assertNull(cs.getString(3));
			assertTrue(cs.wasNull());
			assertNull(cs.getObject(3));
		}
	}

	/** An INOUT parameter sends its value at each execution and reads the result back. */
	@Test
	public void inOutParameterSendsAndReceives() throws Exception {
		try (CallableStatement cs = c.prepareCall("{call stmt_inout(?)}")) {
			cs.setInt(1, 5);
			cs.registerOutParameter(1, Types.INTEGER);
			cs.execute();
			assertEquals(15, cs.getInt(1));
			// Executing again without a new set sends 5 again and gets 15, so the bound input
			// survives an execution that wrote the output.
			cs.execute();
			assertEquals(15, cs.getInt(1));
			cs.setNull(1, Types.INTEGER);
			cs.execute();
			// A null input makes x * 3 null, so getInt gives 0 and wasNull reports the null.
			assertEquals(0, cs.getInt(1));
			assertTrue(cs.wasNull());
			// clearParameters drops the value but keeps the registration
			cs.clearParameters();
			cs.setInt(1, 2);
			cs.execute();
			// 2 * 3 is read through getString as the text 6.
			assertEquals("6", cs.getString(1));
		}
	}

	/** Long values come in several pieces; a column read twice on a row reads the same value. */
	@Test
	public void longValuesAndRepeatedReads() throws Exception {
		char[] a = new char[100000];
		Arrays.fill(a, 'a');
		byte[] bytes = new byte[70000];
		Arrays.fill(bytes, (byte) 'b');
		// The casts fix each parameter's type on the server, so the string is sent as text and the
		// bytes as bytea.
		try (PreparedStatement p = c.prepareStatement("select ?::text, ?::bytea, 1")) {
			p.setString(1, new String(a));
			p.setBytes(2, bytes);
			ResultSet rs = p.executeQuery();
			assertTrue(rs.next());
			assertEquals(new String(a), rs.getString(1));
			// Reading the same column a second time must return the whole value again.
			assertEquals(new String(a), rs.getString(1));
			assertArrayEquals(bytes, rs.getBytes(2));
			assertEquals(1, rs.getInt(3));
			assertEquals(1, rs.getInt(3));
		}
	}

	/** A result left unread is closed by the next execution. */
	@Test
	public void reexecutingClosesTheOpenResult() throws Exception {
		try (PreparedStatement p = c.prepareStatement("select * from stmt_rs")) {
			assertTrue(p.execute());
			// The second execute succeeds even though the first result was never read or closed.
			assertTrue(p.execute());
		}
	}
}
