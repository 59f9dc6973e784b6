/*
 * Checks DatabaseMetaData answers against values read straight from the server, and catalog
 * methods against a fixed schema built once per class. The schema has a parent table, a child
 * table with a foreign key and an index, a view, and an SQL function with one in and one out
 * argument. The rows helper flattens catalog results into space-joined strings that are compared
 * with exact lists. It also reaches the result set's native statement through reflection to check
 * that closing the result set closes that statement. All objects are dropped before creation and
 * again after the class.
 */
package jdbc.sql;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jdbc.sql.cli.oaclistmt;

/** DatabaseMetaData through the stand-in: SQLGetInfo answers and the catalog result sets. */
public class DatabaseMetaDataTest {
	/**
	 * Both are shared by all tests and the connection is closed in tearDown; md belongs to this
	 * connection.
	 */
	private static Connection conn;
	private static DatabaseMetaData md;

	@BeforeClass
	public static void setUp() throws Exception {
		conn = TestDb.connect();
		md = conn.getMetaData();
		dropAll();
		// The order matters: dmt_child and the view both depend on dmt_parent, so the parent table
		// is created first.
		for (String sql : new String[] { "create table dmt_parent (id int primary key, name varchar(20))",
				"create table dmt_child (id int primary key, parent_id int not null references dmt_parent(id))",
				"create index dmt_child_ix on dmt_child(parent_id)",
				"create view dmt_view as select id from dmt_parent",
				"create function dmt_fn(a int, out b int) as 'select $1 + 1' language sql" })
			try (Statement s = conn.createStatement()) {
				s.execute(sql);
			}
	}

	private static void dropAll() {
		// The view and the child table go before dmt_parent, which both depend on. The function is
		// named by its input type alone, because out arguments are not part of its signature.
		TestDb.quietly(conn, "drop view dmt_view", "drop table dmt_child", "drop table dmt_parent",
				"drop function dmt_fn(int)");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		dropAll();
		conn.close();
	}

	/** Reads the given columns, by label, of each row; closing the result set frees its statement. */
	private static List<String> rows(ResultSet rs, String... labels) throws Exception {
		// The private _oaCLIStmt field is read by reflection because the result set offers no way
		// to get its native statement.
		Field f = oaresultset.class.getDeclaredField("_oaCLIStmt");
		f.setAccessible(true);
		oaclistmt stmt = (oaclistmt) f.get(rs);
		// findColumn runs for every label before any row is read, so a wrong label fails even on
		// an empty result.
		for (String label : labels)
			rs.findColumn(label);
		List<String> rows = new ArrayList<>();
		while (rs.next()) {
			List<String> row = new ArrayList<>();
			for (String label : labels)
				row.add(rs.getString(label));
			// Each row becomes its values in label order joined by single spaces, for example
			// dmt_parent id 4 int4 10 0 1, and a null value prints as null.
			rows.add(String.join(" ", row));
		}
		rs.close();
		assertTrue(stmt.isClosed());
		return rows;
	}

	/**
	 * Returns every column of the first row as a string, and the query must yield at least one
	 * row.
	 */
	private static String[] server(String sql) throws SQLException {
		try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			assertTrue(rs.next());
			String[] values = new String[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < values.length; i++)
				values[i] = rs.getString(i + 1);
			return values;
		}
	}

	@Test
	public void infoAnswersComeFromTheServer() throws Exception {
		String[] s = server("select version(), current_setting('server_version_num'), "
				+ "current_setting('max_identifier_length'), current_setting('default_transaction_isolation')");
		assertTrue(s[0].startsWith(md.getDatabaseProductName() + " "));
		int num = Integer.parseInt(s[1]), v = 0;
		// Each dotted part of the product version counts as two decimal digits, so parts 1.2.3
		// give 10203, and the result must equal server_version_num.
		for (String part : md.getDatabaseProductVersion().split("\\."))
			v = v * 100 + Integer.parseInt(part);
		assertEquals(num, v);
		// Integer division by 10000 drops the last four digits and leaves the major number.
		assertEquals(num / 10000, md.getDatabaseMajorVersion());
		assertEquals(Integer.parseInt(s[2]), md.getMaxColumnNameLength());
		// This guards the next check, since the default isolation must match the server setting,
		// which has to be read committed here.
		assertEquals("read committed", s[3]);
		assertEquals(Connection.TRANSACTION_READ_COMMITTED, md.getDefaultTransactionIsolation());
		assertEquals("\"", md.getIdentifierQuoteString());
		assertTrue(md.storesLowerCaseIdentifiers() && md.supportsColumnAliasing());
		assertTrue(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE));
		assertFalse(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_NONE));
		// Conversion support is checked per type pair: INTEGER to VARCHAR is allowed, while
		// INTEGER to DATE and ARRAY to VARCHAR are not.
		assertTrue(md.supportsConvert() && md.supportsConvert(Types.INTEGER, Types.VARCHAR));
		assertFalse(md.supportsConvert(Types.INTEGER, Types.DATE));
		assertFalse(md.supportsConvert(Types.ARRAY, Types.VARCHAR));
		assertTrue(md.getDriverMajorVersion() > 0);
		assertEquals(3, md.getJDBCMajorVersion());
		List<String> keywords = Arrays.asList(md.getSQLKeywords().split(","));
		assertTrue(keywords.contains("ILIKE") && keywords.contains("ANALYZE"));
		// JDBC's keyword list holds only words beyond the SQL standard, so SELECT must be absent.
		assertFalse(keywords.contains("SELECT"));
		List<String> functions = Arrays.asList(md.getStringFunctions().split(","));
		// indexOf equal to lastIndexOf means LOCATE appears at most once in the list.
		assertEquals(functions.indexOf("LOCATE"), functions.lastIndexOf("LOCATE"));
		assertTrue(md.getNumericFunctions().startsWith("ABS,"));
	}

	@Test
	public void closedConnectionGives08003() throws Exception {
		Connection c = TestDb.connect();
		// Metadata obtained before close must itself fail with 08003 once the connection is
		// closed.
		DatabaseMetaData closed = c.getMetaData();
		c.close();
		try {
			closed.getDatabaseProductName();
			fail();
		} catch (SQLException e) {
			assertEquals("08003", e.getSQLState());
		}
	}

	@Test
	public void tablesColumnsAndTypes() throws Exception {
		// With a null type filter, both tables and the view match dmt%, and they must come ordered
		// by type, then by name.
		assertEquals(Arrays.asList("public dmt_child TABLE", "public dmt_parent TABLE", "public dmt_view VIEW"),
				rows(md.getTables(null, "public", "dmt%", null), "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE"));
		assertEquals(Arrays.asList("dmt_view"), rows(md.getTables(null, null, "dmt%", new String[] { "VIEW" }),
				"TABLE_NAME"));
		// Each row gives the JDBC type code, the server type name, the size, nullability and
		// position. For name, 12 is VARCHAR, 20 its declared length and 1 columnNullable, while id
		// has 0 because the primary key makes it not null.
		assertEquals(Arrays.asList("dmt_parent id 4 int4 10 0 1", "dmt_parent name 12 varchar 20 1 2"),
				rows(md.getColumns(null, "public", "dmt_parent", null), "TABLE_NAME", "COLUMN_NAME",
						"DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "NULLABLE", "ORDINAL_POSITION"));
		// The schema row carries a null catalog, which rows prints as null.
		assertTrue(rows(md.getSchemas(), "TABLE_SCHEM", "TABLE_CATALOG").contains("public null"));
		// Exactly one catalog is listed, the current database.
		assertEquals(Arrays.asList(server("select current_database()")[0]), rows(md.getCatalogs(), "TABLE_CAT"));
		assertTrue(rows(md.getTableTypes(), "TABLE_TYPE").containsAll(Arrays.asList("TABLE", "VIEW")));
		// The int4 row reads DATA_TYPE 4, precision 10, and 0 for AUTO_INCREMENT.
		assertTrue(rows(md.getTypeInfo(), "TYPE_NAME", "DATA_TYPE", "PRECISION", "AUTO_INCREMENT")
				.contains("int4 4 10 0"));
	}

	/** Column 1 of each row of rs, which has count columns, the last labelled last. */
	private static List<String> firstColumn(ResultSet rs, int count, String last) throws SQLException {
		// The column count and last label are checked so that reading by index lines up with
		// JDBC's column order.
		assertEquals(count, rs.getMetaData().getColumnCount());
		assertEquals(last, rs.getMetaData().getColumnLabel(count));
		List<String> values = new ArrayList<>();
		while (rs.next())
			values.add(rs.getString(1));
		rs.close();
		return values;
	}

	/** getSchemas and getTableTypes read by index in JDBC's shape. */
	@Test
	public void schemasAndTableTypesByIndex() throws Exception {
		assertTrue(firstColumn(md.getSchemas(), 2, "TABLE_CATALOG").contains("public"));
		assertTrue(firstColumn(md.getTableTypes(), 1, "TABLE_TYPE").containsAll(Arrays.asList("TABLE", "VIEW")));
	}

	/** A plain result on a statement after a closed catalog result keeps its own labels. */
	@Test
	public void catalogLabelsDoNotStick() throws Exception {
		for (int i = 0; i < 3; i++) {
			rows(md.getTypeInfo(), "PRECISION");
			// The plain query puts COLUMN_SIZE third, where getTypeInfo has PRECISION, so reading
			// 7 proves the label resolves against this result and not the closed catalog result.
			try (Statement s = conn.createStatement();
					ResultSet rs = s.executeQuery("select 1 as a, 2 as b, 7 as \"COLUMN_SIZE\"")) {
				assertTrue(rs.next());
				assertEquals(7, rs.getInt("COLUMN_SIZE"));
			}
			rows(md.getSchemas(), "TABLE_CATALOG");
			try (Statement s = conn.createStatement();
					ResultSet rs = s.executeQuery("select 1 as \"TABLE_CAT\"")) {
				// TABLE_CAT must stay the label of this result's first column, even after a
				// getSchemas result whose first columns carry other labels.
				assertEquals("TABLE_CAT", rs.getMetaData().getColumnLabel(1));
			}
		}
	}

	@Test
	public void keysIndexesAndRowIdentifiers() throws Exception {
		// The primary key carries the server's default name, made of the table name and _pkey.
		assertEquals(Arrays.asList("dmt_parent id 1 dmt_parent_pkey"),
				rows(md.getPrimaryKeys(null, null, "dmt_parent"), "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME"));
		String[] fk = { "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ", "FK_NAME" };
		List<String> key = Arrays.asList("dmt_parent id dmt_child parent_id 1 dmt_child_parent_id_fkey");
		assertEquals(key, rows(md.getImportedKeys(null, null, "dmt_child"), fk));
		assertEquals(key, rows(md.getExportedKeys(null, null, "dmt_parent"), fk));
		assertEquals(key, rows(md.getCrossReference(null, null, "dmt_parent", null, null, "dmt_child"), fk));
		// Swapping the roles gives no rows, because the key runs only from dmt_parent to
		// dmt_child.
		assertEquals(Arrays.asList(), rows(md.getCrossReference(null, null, "dmt_child", null, null, "dmt_parent"), fk));
		String[] ix = { "INDEX_NAME", "NON_UNIQUE", "ORDINAL_POSITION", "COLUMN_NAME" };
		// With unique set to false every index is listed, the unique one first by NON_UNIQUE; with
		// unique set to true only dmt_child_pkey remains.
		assertEquals(Arrays.asList("dmt_child_pkey 0 1 id", "dmt_child_ix 1 1 parent_id"),
				rows(md.getIndexInfo(null, null, "dmt_child", false, true), ix));
		assertEquals(Arrays.asList("dmt_child_pkey 0 1 id"), rows(md.getIndexInfo(null, null, "dmt_child", true, true), ix));
		// psqlODBC names no best row identifier of a table without oids, only its columns
		assertEquals(Arrays.asList(), rows(md.getBestRowIdentifier(null, null, "dmt_child", DatabaseMetaData.bestRowSession,
				true), "SCOPE", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "PSEUDO_COLUMN"));
		// The row version comes from the xmin system column and is marked as a pseudo column.
		assertEquals(Arrays.asList("xmin " + DatabaseMetaData.versionColumnPseudo),
				rows(md.getVersionColumns(null, null, "dmt_child"), "COLUMN_NAME", "PSEUDO_COLUMN"));
	}

	@Test
	public void proceduresAndTheirColumns() throws Exception {
		assertEquals(Arrays.asList("public dmt_fn"),
				rows(md.getProcedures(null, null, "dmt_fn"), "PROCEDURE_SCHEM", "PROCEDURE_NAME"));
		// Each argument row gives its mode, INTEGER type 4, precision 10, scale 0 and radix 10,
		// and b is listed as an out column.
		assertEquals(Arrays.asList("public a " + DatabaseMetaData.procedureColumnIn + " 4 10 0 10",
				"public b " + DatabaseMetaData.procedureColumnOut + " 4 10 0 10"),
				rows(md.getProcedureColumns(null, null, "dmt_fn", null), "PROCEDURE_SCHEM", "COLUMN_NAME",
						"COLUMN_TYPE", "DATA_TYPE", "PRECISION", "SCALE", "RADIX"));
	}
}
