/*
 * Registers the driver when the class loads, then turns a URL of the form "jdbc:" + subprotocol +
 * ":" + database, optionally followed by ";key=value" pairs, into an oaconnection. Both connect
 * and acceptsURL build an oacli only to read the expected subprotocol, and fall back to
 * "OpenAccess" when that call throws. connect merges the URL pairs and the caller's Properties
 * into one semicolon-terminated string, takes the user and password from them, and passes
 * everything to the oaconnection constructor. getPropertyInfo reports only the user and password
 * entries that the caller has not supplied.
 */
package jdbc.sql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import jdbc.sql.cli.oacli;

/**
 * JDBC driver entry point; registers itself with the DriverManager when loaded.
 *
 */
public class oadriver extends oautilobj implements Driver {

    /**
     * Reported unchanged by getMajorVersion and getMinorVersion.
     */
    static final int OA_JDBC_MAJOR_VERSION = 5;
    static final int OA_JDBC_MINOR_VERSION = 60;

    // Register with the DriverManager; registration failures are ignored
    static {
        try {
            DriverManager.registerDriver(new oadriver());
        } catch (Exception e) {}
    }

    /**
     * Returns null rather than throwing when the URL is too short or names another subprotocol,
     * which lets DriverManager try its other drivers; a non-SQL exception becomes an SQLException
     * carrying the original message.
     */
    public Connection connect (String url, Properties prop) throws SQLException {
        String uid = "";
        String pwd = "";
        String database;
        String subProtocol = "";
        Connection conn = null;
        oacli cliObj;

        // Only the length of this prefix matters: 6 covers the five characters of "jdbc:" plus the
        // colon after the subprotocol, and none of these characters are compared.
        final String URLPREFIX = "jdbc::";
        StringBuffer customConnectString = null;

        try {
            if (traceOn())
                trace("connect(" + url + ") called");

			cliObj = new oacli(0, false);

            if (cliObj != null) {
                try {
                    subProtocol = cliObj.getSubProtocol();
                } catch (SQLException ex) {
                    subProtocol = "OpenAccess";  //Default value
                }
            }
       

            //Skips URLPREFIX+subProtocol
            int subProtocolEnd = (URLPREFIX.length()) + subProtocol.length();
            // If url contains  ';', then parse out keyvalue pairs
            // Format is database;key1=value1;key2=value2; etc.
            if ( (url != null) && (url.length() >= subProtocolEnd) ) {            
                // subProtocol sits between "jdbc:" and the second ':'
                if ( !(url.substring(URLPREFIX.length() - 1,
                                    subProtocolEnd - 1).
                       equals(subProtocol)) ) {
                    if (traceOn())
                        trace("Invalid SubProtocol Expected: " + subProtocol + " Provided: " +
                              url.substring(URLPREFIX.length() - 1,
                                    subProtocolEnd - 1) +
                              " connect(" + ") returns " + conn);
                    return null;
                }
                //If url contains ';' as in "jdbc::oops;tst2712",
                //then default database is what's up front, in this case
                //"oops".

                int sep = url.substring (subProtocolEnd).indexOf(';');
                // For "jdbc:OpenAccess:oops;tst2712" the remainder is "oops;tst2712" and sep is 4,
                // so database is "oops" and the buffer becomes "tst2712;".
                if ( sep >= 0 ) {
                    database = url.substring(subProtocolEnd, subProtocolEnd + sep);
                    if (customConnectString == null)
                        customConnectString = new StringBuffer(2048);
                    // A URL ending in ';' leaves the buffer empty, and the length check below then
                    // adds no ';'.
                    customConnectString.append(url.substring(subProtocolEnd + sep + 1));
                    //Force a ';' at the end of the string
                    if (customConnectString.length() > 0
                            && customConnectString.charAt(customConnectString.length() - 1) != ';')
                        customConnectString.append(";");
                    if (traceOn()) {
                        trace("connect(Database='" + database + "'" + ")");
                        trace("connect(customConnectString='" + customConnectString +
                              "'" + ")");
                    }
                } else {
                    database = url.substring(subProtocolEnd);
                    if (traceOn())
                        trace("connect(Database='" + database + "'" + ")");
                }
            } else {
                // Make sure we have valid length URL
                if (traceOn())
                    trace("Invalid URL length:" + subProtocolEnd +
                          " connect(" + ") returns " + conn);
                return null;
            }          

            // With null properties, uid and pwd stay "" instead of null, so the key search below
            // never runs.
            if (prop != null) {
                // "user" takes precedence over "UID", and "password" over "PWD".
                uid = prop.getProperty("user");
                if (uid == null)
                    uid = prop.getProperty("UID");

                pwd = prop.getProperty("password");
                if (pwd == null)
                    pwd = prop.getProperty("PWD");                
                    
                // append the properties after the url specified key/value pairs
                Enumeration<?> propNames = prop.propertyNames();
                // The buffer is created even for an empty Properties object. Each property is
                // appended after the URL pairs, so a key given in both places appears twice.
                if (propNames != null) {
                    if (customConnectString == null)
                        customConnectString = new StringBuffer(2048);
                    while (propNames.hasMoreElements()) {
                        String keyValue = (String) propNames.nextElement();
                        String oaValue = prop.getProperty(keyValue);
                        customConnectString.append( keyValue + "=" +
                                                    oaValue + ";");
                    }
                    if (traceOn())
                        trace("connect(After including properties. customConnectString='" +
                              customConnectString + "'" + ")");
                }
                
                // This runs only when one of the credentials is still null. Within the loop,
                // "user" and "password" keys overwrite the current value each time they are seen,
                // while "UID" and "PWD" only fill a value that is still null; keys are compared
                // without regard to case.
                if ( (customConnectString != null) && (uid == null || pwd == null)) {
                    // Fish uid / pwd out of customConnectString if possible
                    StringTokenizer st = new StringTokenizer(customConnectString.toString(), ";");
                    
                    while (st.hasMoreTokens()) {
                        String keyValue = st.nextToken(); 
                        int sepLoc = keyValue.indexOf('=');
                    
                        // Tokens without '=' are skipped.
                        if (sepLoc >= 0) {
                            String key = keyValue.substring(0, sepLoc);
                            
                            if ( (uid == null && key.compareToIgnoreCase("UID") == 0) ||
                                 (key.compareToIgnoreCase("user") == 0)) {
                                uid = keyValue.substring(sepLoc+1);
                                trace("connect() Found UID key in URL");
                            }
                            
                            if ( (pwd == null && key.compareToIgnoreCase("PWD") == 0) ||
                                 (key.compareToIgnoreCase("password") == 0)) {
                                pwd = keyValue.substring(sepLoc+1);
                                trace("connect() Found PWD key in URL");
                            }
                        }
                    }
                }
            }
            
			// uid or pwd can still be null here, and customConnectString is null when there were
			// no properties and the URL had no ';'.
			conn = new oaconnection(uid, pwd, database, customConnectString);
            if (traceOn())
                trace("connect() returns " + conn);
				
            return (conn);
        }
        catch (SQLException e) {
            // Rethrown as it is, so that the generic handler below does not wrap it a second time.
            throw e;
        }catch (Exception e) {
            throw new SQLException("oacli exception: " + e.getMessage());
        }
    }

    public boolean acceptsURL(String url) throws SQLException {
      String subProtocol = "";
    	 // prefixLen - 1 is 5, the same offset connect uses to locate the subprotocol.
    	 int prefixLen = "jdbc::".length();
        oacli cliObj;
        try {
            if (traceOn())
                trace("acceptsURL(" + url + ") called");

			// As in connect, the oacli instance is needed only to learn the expected subprotocol.
			cliObj = new oacli(0, false);
				
            if (cliObj != null) {
                try {
                    subProtocol = cliObj.getSubProtocol();
                } catch (SQLException ex) {
                    subProtocol = "OpenAccess";  //Default value
                }
            }
       

            // Only the subprotocol characters are compared. A null or too-short url is not taken.
            if (url != null && url.startsWith(subProtocol, prefixLen - 1)) {
                if (traceOn())
                    trace("acceptsURL() returns 1 ");
                return (true);
            }
            if (traceOn())
                trace("acceptsURL() returns 0 ");
            return (false);
        } catch (Exception e) {
            throw new SQLException("oacli exception: " + e.getMessage());
        }
    }

    /**
     * A null prop throws a NullPointerException at the first getProperty call, and this method
     * reports it as an SQLException.
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties prop) throws SQLException {
        int OAcount = 0;
        int i = 0;
        DriverPropertyInfo[] dpi = null;

        try {
            if (traceOn())
                trace("getPropertyInfo(" + url + ") called");

                // Determine how many entries we need
                if (prop.getProperty("user") == null)
                    OAcount++;
                if (prop.getProperty("password") == null)
                    OAcount++;

                // Because the array is sized by the count, it has no empty slots, and i always
                // marks the next free one. For example, a prop holding only "user" gives a single
                // non-required "password" entry.
                if (OAcount > 0) {
                    dpi = new DriverPropertyInfo[OAcount];

                    if (prop.getProperty("user") == null) {
                        dpi[i] = new DriverPropertyInfo("user", null);
                        dpi[i].description = "User Name";
                        // Only the user name is flagged as required; the password entry is marked
                        // optional.
                        dpi[i].required = true;
                        i++;
                    }
                    if (prop.getProperty("password") == null) {
                        dpi[i] = new DriverPropertyInfo("password", null);
                        dpi[i].description = "Password";
                        dpi[i].required = false;
                        i++;
                    }
                }
                else {
                    // Properties are fully specified
                    dpi = new DriverPropertyInfo[0];
                }

            if (traceOn())
                trace("getPropertyInfo() returns " + dpi);
            return (dpi);

        }
        catch (Exception e) {
            throw new SQLException("oacli exception: " + e.getMessage());
        }
    }

    public int getMajorVersion() {
        return(OA_JDBC_MAJOR_VERSION);
    }

    public int getMinorVersion() {
        return(OA_JDBC_MINOR_VERSION);
    }

    public boolean jdbcCompliant() {
        if (traceOn())
            trace("jdbcCompliant() called");
        if (traceOn())
            trace("jdbcCompliant() returns 1 ");
        // Always reports compliance; no check is made.
        return (true);
    }

    /**
     * The driver logs through its own trace, not java.util.logging.
     */
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        if (traceOn())
            trace("getParentLogger() called");
        throw new java.sql.SQLFeatureNotSupportedException("getParentLogger() is not supported.");
    }
}
