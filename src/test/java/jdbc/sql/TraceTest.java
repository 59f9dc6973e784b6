package jdbc.sql;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;

import org.junit.Test;

/** Issue 3 job 7: the driver's trace, set by OAJDBC_TRACE / OAJDBC_TRACEFILE at class load. */
public class TraceTest {

	/** Run in a forked JVM: connects once. */
	public static void main(String[] args) throws Exception {
		Class.forName("jdbc.sql.oadriver");
		try (Connection c = DriverManager.getConnection(TestDb.URL, TestDb.USER, TestDb.PASSWORD)) {
			c.getAutoCommit();
		}
	}

	private static File run(String level) throws Exception {
		File f = File.createTempFile("oatrace", ".log");
		f.delete();
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djava.library.path=" + System.getProperty("java.library.path"), TraceTest.class.getName());
		Map<String, String> env = pb.environment();
		env.put("OAJDBC_TRACE", level);
		env.put("OAJDBC_TRACEFILE", f.getPath());
		pb.inheritIO();
		assertEquals(0, pb.start().waitFor());
		return f;
	}

	@Test
	public void traceLinesLandInTheFile() throws Exception {
		File f = run("1");
		String trace = new String(Files.readAllBytes(f.toPath()));
		f.delete();
		assertTrue(trace, trace.contains("connect(" + TestDb.URL + ") called"));
	}

	@Test
	public void levelZeroWritesNothing() throws Exception {
		assertFalse(run("0").exists());
	}
}
