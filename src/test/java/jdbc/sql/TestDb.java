package jdbc.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/** Connections to the stand-in server (stubs/) that the tests share. */
public class TestDb {
	public static final String URL = "jdbc:oa:oajdbc";
	public static final String USER = "oajdbc";
	public static final String PASSWORD = "oajdbc";

	public static Connection connect() throws Exception {
		Class.forName("jdbc.sql.oadriver");
		return DriverManager.getConnection(URL, USER, PASSWORD);
	}

	/** Runs each statement on c, ignoring failures (for dropping what may not exist). */
	public static void quietly(Connection c, String... sqls) {
		for (String sql : sqls) {
			try (Statement s = c.createStatement()) {
				s.execute(sql);
			} catch (SQLException e) {
			}
		}
	}
}
