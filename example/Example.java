/*
 * Loads the driver class, connects to the URL from the first argument or a default, recreates a
 * three-column table, inserts three rows through one reused prepared statement and prints them in
 * id order.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/** Example: loads the driver, creates a table, inserts rows with a prepared statement, prints them. */
public class Example {
	public static void main(String[] args) throws Exception {
		Class.forName("jdbc.sql.oadriver");
		String url = args.length > 0 ? args[0] : "jdbc:oa:oajdbc";
		try (Connection conn = DriverManager.getConnection(url, "oajdbc", "oajdbc");
				Statement stmt = conn.createStatement()) {
			// Dropping first lets the example run again; otherwise create table would fail on the
			// existing table.
			stmt.executeUpdate("drop table if exists example_fruit");
			stmt.executeUpdate("create table example_fruit (id int primary key, name varchar(20), price numeric(5,2))");
			try (PreparedStatement ins = conn.prepareStatement("insert into example_fruit values (?, ?, ?)")) {
				String[] names = { "apple", "pear", "plum" };
				for (int i = 0; i < names.length; i++) {
					ins.setInt(1, i + 1);
					ins.setString(2, names[i]);
					// Price is 1.25 times the id, so apple, pear and plum get 1.25, 2.50 and 3.75.
					ins.setBigDecimal(3, new java.math.BigDecimal("1.25").multiply(java.math.BigDecimal.valueOf(i + 1)));
					ins.executeUpdate();
				}
			}
			try (ResultSet rs = stmt.executeQuery("select id, name, price from example_fruit order by id")) {
				while (rs.next())
					System.out.println(rs.getInt(1) + " " + rs.getString("name") + " " + rs.getBigDecimal("price"));
			}
		}
	}
}
