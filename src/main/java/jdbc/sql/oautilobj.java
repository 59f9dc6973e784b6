package jdbc.sql;

import java.io.FileWriter;
import java.sql.SQLException;
import java.sql.Timestamp;

import jdbc.sql.cli.oacli;
import jdbc.sql.cli.oacliexception;

/**
 * This class is an "Object" alike class for all the JDBC driver classes. All
 * oaObjects will have tracing ability and stuff like that. In essence, this is
 * the "Object" class for the driver.
 */
public class oautilobj
{
	private static int _JDBCTraceLevel = 0;
	private static String _TraceFileName = null;
	private static final String _linesep = System.getProperty("line.separator");
	
	/**
	 * Lets the CLI set up tracing when the class is loaded.
	 */
	static {
		// Tracing stays off (level 0) until SetTraceInfo sets a positive level. This block runs
		// once, when the class is loaded.
		oacli l_oaCLI = new oacli(0, false);
		if (l_oaCLI != null) {
			l_oaCLI.initTrace();
		}				
	}

	/**
	 * A quick check routine that checks if tracing is on, so trace
	 * statements can be skipped.
	 */
	protected static boolean traceOn()
	{
		return (_JDBCTraceLevel > 0);
	}

	/**
	 * A very simple and quick trace routine, appending the message to the
	 * trace file.
	 */
	protected static void trace(String s)
	{
		if ( traceOn() ) {
			try {

				// The file is opened in append mode and closed for every message, so lines from
				// separate calls accumulate. A null or unopenable file name throws, and the
				// exception is swallowed below.
				FileWriter l_fw = new FileWriter(_TraceFileName, true);
				if(l_fw!=null) {
					Timestamp l_time = new Timestamp(System.currentTimeMillis());
					// The hex hash of the current thread tells apart lines written by different
					// threads. The value of a PWD= or password= key never reaches the file.
					l_fw.write(
						" [Java " + Integer.toHexString(Thread.currentThread().hashCode()) + "]:[" +
						l_time.toString() +
						"]:" + String.valueOf(s).replaceAll("(?i)\\b(PWD|password)=[^;]*", "$1=****") + _linesep
					);
					l_fw.close();
				}
			} catch (Exception l_e) {
				//Do nothing. If tracing fails, driver shouldn't fail.
			}
		}
	}

	/**
	 * Set the tracing level and the trace file name.
	 */
	protected static void SetTraceInfo(int pTraceFlag, String pTraceFileName) {
		_TraceFileName = pTraceFileName;
		_JDBCTraceLevel = pTraceFlag;
	}

	/**
	 * A helper routine for when/if a routine doesn't get done in implementation
	 * yet.
	 */
	protected void throwNotImplementedError() throws oacliexception
	{
		throw new oacliexception("An unimplemented method has been invoked, " +
					 "use printStackTrace() for information.");

	}

	/**
	 * Replace all occurrences of a string with something else.
	 */
	public static String replaceAll(String pcIn, String pcReplaceThis, String pcReplaceWith) {
		int patternLength = pcReplaceThis.length();
		// An empty pattern would match at every index, so the input is returned unchanged.
		if (patternLength == 0) return pcIn;
		int x = pcIn.indexOf(pcReplaceThis);
		while (x >= 0) {
			pcIn = pcIn.substring(0, x) + pcReplaceWith + pcIn.substring(x + patternLength);
			// continue after the inserted text so it isn't replaced again
			x = pcIn.indexOf(pcReplaceThis, x + pcReplaceWith.length());
		}
		return pcIn;
	}
	
	/*
	 *	Convert byte array to hex string
	*/	
	public static String byteArrayToHexString(byte[] bytes){  
		String result = "";
		
		if(bytes == null) return "";
		for (int i=0; i<bytes.length; i++){
			// The leading "0" pads one-digit values, and the last two characters drop sign
			// extension. For example, 5 gives "05", and -1 gives "ffffffff", which becomes "ff".
			String sTemp = "0"+Integer.toHexString(bytes[i]);  
			result += sTemp.substring(sTemp.length()-2);
		}
		return result;  
	}  

	/*
	 *	Convert hex string to byte array
	*/
	public static byte[] hexStringToByteArray(String s) {
		byte buf[];

		if (s == null || s.length() == 0) {
			return new byte[0];
		}else if (s.length() % 2 != 0) {
			throw new IllegalArgumentException("Wrong length of string, must be divisible by 2");
		} else {
			buf = new byte[s.length() / 2];
			for (int i = 0; i < buf.length; i++) {
				buf[i] = (byte)Integer.parseInt(s.substring(i * 2, (i * 2) + 2), 16);
			}
		}
		return buf;
	}
	
	/*
	 * Return a new array that is the sub-array of the array
	*/
	public static byte[] subArray(byte[] pcInByteArray, int piStart, int piLength) {
		// A null array gives null. A range outside the array makes System.arraycopy throw
		// IndexOutOfBoundsException.
		byte l_btRet[] = null;
		if (pcInByteArray != null) {
			l_btRet = new byte[piLength];
			System.arraycopy(pcInByteArray, piStart, l_btRet, 0, piLength);
		}
		return l_btRet;
	}

	/**
	 * java.sql.Wrapper for every driver class: no class wraps another object, so only this
	 * object itself can be returned.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (traceOn())
			trace("unwrap(" + iface + ") called");
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("Not a wrapper for " + iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this);
	}
}
