/*
 * Tests the driver's environment-driven tracing by running main in a child JVM. fork reuses this
 * JVM's java binary, class path and library path, sets the trace variables, waits for an exit
 * status of 0 and returns the trace file path for the test to read.
 */
package jdbc.sql;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/** The stand-in's environment settings, read by a forked JVM (this main). */
public class TraceTest {

	/** Connects once; with an argument, exits 0 when the driver refuses that URL instead. */
	public static void main(String[] args) throws Exception {
		if (args.length > 0)
			System.exit(new oadriver().acceptsURL(args[0]) ? 1 : 0);
		Class.forName("jdbc.sql.oadriver");
		try (Connection c = DriverManager.getConnection(TestDb.URL + ";PWD=" + TestDb.PASSWORD, TestDb.USER,
				TestDb.PASSWORD)) {
			c.getAutoCommit();
		}
	}

	private static File fork(String level, String... args) throws Exception {
		File f = File.createTempFile("oatrace", ".log");
		// Only the unique name is kept; deleting the file lets levelZeroWritesNothing tell whether
		// the driver itself created it.
		f.delete();
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djava.library.path=" + System.getProperty("java.library.path"), TraceTest.class.getName());
		// Extra arguments follow the class name, so they reach main as args and switch it to the
		// URL check.
		pb.command().addAll(java.util.Arrays.asList(args));
		// With no level only OAJDBC_SUBPROTOCOL is removed; OAJDBC_TRACE is then whatever this
		// JVM's environment holds.
		if (level == null)
			pb.environment().remove("OAJDBC_SUBPROTOCOL");
		else
			pb.environment().put("OAJDBC_TRACE", level);
		pb.environment().put("OAJDBC_TRACEFILE", f.getPath());
		pb.inheritIO();
		assertEquals(0, pb.start().waitFor());
		return f;
	}

	@Test
	public void traceLinesLandInTheFile() throws Exception {
		File f = fork("1");
		String trace = new String(Files.readAllBytes(f.toPath()));
		f.delete();
		assertTrue(trace, trace.contains("connect(" + TestDb.URL + ";PWD=****"));
		// Case-insensitive and across all lines: no pwd= or password= may be followed by the real
		// password.
		assertFalse(trace, trace.matches("(?is).*(pwd|password)=" + TestDb.PASSWORD + ".*"));
	}

	@Test
	public void levelZeroWritesNothing() throws Exception {
		assertFalse(fork("0").exists());
	}

	/** Without OAJDBC_SUBPROTOCOL the driver's own default applies, so jdbc:oa: is not taken. */
	@Test
	public void unsetSubprotocolFallsBackToTheDefault() throws Exception {
		fork(null, TestDb.URL + ";UID=" + TestDb.USER);
	}
}
