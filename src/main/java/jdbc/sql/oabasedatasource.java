package jdbc.sql;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

/**
 * Base DataSource includes serialization support and
 * holds all the DataSource properties.
 */

public class oabasedatasource extends oautilobj implements Referenceable,
            ObjectFactory, Serializable
{


    private String _dataSourceName = null;
    private String _databaseName = null;
    private String _user = null;
    private String _password = null;
    private String _description = null;
    private Integer _portNumber = null;
    private String _serverName = null;
    private String _serverType = null;
    private String _schemaPath = null;
    private String _connectString = null;
    private String _customOptions = null;
    private Integer _loginTimeout = null;
    private Boolean _trace = null;
    private Boolean _readOnly = null;
    private Integer _queryTimeout = null;
    private Integer _isolationLevel = null;
    private transient java.io.PrintWriter _logWriter = null;
    private Integer _xaOptions = null;

    static final int PORTNUMBER_SET = 1;
    static final int LOGINTIMEOUT_SET = 2;
    static final int TRACE_SET = 4;
    static final int READONLY_SET = 8;
    static final int QUERYTIMEOUT_SET = 16;
    static final int ISOLATIONLEVEL_SET = 32;


    oabasedatasource ()
    {
    }

    /**
     * Test which numeric properties have been set.
     */
    int getDefinedNumericOptions ()
    {
        int result = 0;

        if (_portNumber != null)
            result |= PORTNUMBER_SET;
        if (_loginTimeout != null)
            result |= LOGINTIMEOUT_SET;
        if (_trace != null)
            result |= TRACE_SET;
        if (_readOnly != null)
            result |= READONLY_SET;
        if (_queryTimeout != null)
            result |= QUERYTIMEOUT_SET;
        if (_isolationLevel != null)
            result |= ISOLATIONLEVEL_SET;

        return result;
    }


    /**
     * Set/Get Data Source Name. A user-friendly identifier for this DataSource.
     */
    public void setDataSourceName (String name)
    {
        _dataSourceName = name;
    }

    public String getDataSourceName ()
    {
        return _dataSourceName;
    }


    /**
     * Set/Get Database Name. The name of the database to connect to.
     */
    public void setDatabaseName (String name)
    {
        _databaseName = name;
    }

    public String getDatabaseName ()
    {
        return _databaseName;
    }


    /**
     * Set/Get the User Name. The User Name for this DataSource.
     */
    public void setUser (String user)
    {
        _user = user;
    }

    public String getUser ()
    {
        return _user;
    }


    /**
     * Set/Get the Password.
     */
    public void setPassword (String password)
    {
        _password = password;
    }

    public String getPassword ()
    {
        return _password;
    }


    /**
     * Set/Get the Port Number.
     */
    public void setPortNumber (int num)
    {
        _portNumber = new Integer(num);
    }

    public int getPortNumber ()
    {
        // 0 means not set; setPortNumber accepts any int without a range check.
        if (_portNumber == null)
            return 0;

        return _portNumber.intValue();
    }


    /**
     * Set/Get the XA options.
     */
    public void setXaOptions (int num)
    {
        _xaOptions = new Integer(num);
    }

    public int getXaOptions ()
    {
        if (_xaOptions == null)
            return 0;

        return _xaOptions.intValue();
    }


    /**
     * Set/Get the Description. A description of this DataSource.
     */
    public void setDescription (String desc)
    {
        _description = desc;
    }

    public String getDescription ()
    {
        return _description;
    }


    /**
     * Set/Get the Server Name.
     */
    public void setServerName (String name)
    {
        _serverName = name;
    }

    public String getServerName ()
    {
        return _serverName;
    }


    /**
     * Set/Get the Server Type.
     */
    public void setServerType (String name)
    {
        _serverType = name;
    }

    public String getServerType ()
    {
        return _serverType;
    }


    /**
     * Set/Get the Schema Path.
     */
    public void setSchemaPath (String path)
    {
        _schemaPath = path;
    }

    public String getSchemaPath ()
    {
        return _schemaPath;
    }


    /**
     * Set/Get the internal Connect String.
     */
    public void setConnectString (String str)
    {
        _connectString = str;
    }

    public String getConnectString ()
    {
        return _connectString;
    }


    /**
     * Set/Get the Custom Connect OPTIONS string.
     */
    public void setCustomOptions (String str)
    {
        // Placeholders let '=', ';' and '"' be passed where those characters can't be written
        // directly; for example "A[[EQ]]1[[SEMI]]B[[EQ]]2" is stored as "A=1;B=2". Only this
        // setter decodes, so the field always holds the decoded form.
        str = replaceAll (str, "[[EQ]]", "=");
        str = replaceAll (str, "[[SEMI]]", ";");
        str = replaceAll (str, "[[QUOTE]]", "\"");

        _customOptions = str;
    }

    public String getCustomOptions ()
    {
        return _customOptions;
    }


    /**
     * Set/Get the DataSource-specific log writer.
     */
    public java.io.PrintWriter getLogWriter () throws SQLException
    {
        return _logWriter;
    }

    public void setLogWriter (java.io.PrintWriter out) throws SQLException
    {
        _logWriter = out;

        // The notice is written once, as soon as a non-null writer is supplied.
        if (_logWriter != null)
            _logWriter.println ("No logging done by this driver");
    }


    /**
     * Set/Get the Login Timeout. If no timeout value was set then this returns
     * 0 to indicate that the timeout is not set.
     */
    public void setLoginTimeout (int time) throws SQLException
    {
        _loginTimeout = new Integer(time);
    }

    public int getLoginTimeout () throws SQLException
    {
        if (_loginTimeout == null)
            return 0;

        return _loginTimeout.intValue();
    }


    /**
     * Set/Get the Query Timeout from the connection/statement. If no timeout
     * value was set then this returns 0 to indicate that the timeout is not
     * set.
     */
    public void setQueryTimeout (int time) throws SQLException
    {
        _queryTimeout = new Integer(time);
    }

    public int getQueryTimeout () throws SQLException
    {
        if (_queryTimeout == null)
            return 0;

        return _queryTimeout.intValue();
    }


    /**
     * Set/Get the Isolation Level from the connection. If no value was set then
     * this returns 0 to indicate that the level is not set.
     */
    public void setIsolationLevel (int level) throws SQLException
    {
        _isolationLevel = new Integer(level);
    }

    public int getIsolationLevel () throws SQLException
    {
        if (_isolationLevel == null)
            return 0;

        return _isolationLevel.intValue();
    }


    /**
     * Set/Get the Trace flag.
     */
    public void setTrace (boolean fTrace) throws SQLException
    {
        _trace = new Boolean(fTrace);
    }

    public boolean getTrace () throws SQLException
    {
        if (_trace == null)
            return false;

        return _trace.booleanValue();
    }


    /**
     * Set/Get the ReadOnly flag for the connection.
     */
    public void setReadOnly (boolean fReadOnly) throws SQLException
    {
        _readOnly = new Boolean(fReadOnly);
    }

    public boolean getReadOnly () throws SQLException
    {
        if (_readOnly == null)
            return false;

        return _readOnly.booleanValue();
    }


    /**
     * Verify that the options we have are good
     */
    protected void validateConnectOptions () throws SQLException
    {
        // A database name alone is enough. Without one, the server name, port and type must all be
        // set. 01S00 is the SQLState returned for this case.
        if (_databaseName == null &&
                (_portNumber == null ||
                 _serverName == null ||
                 _serverType == null))
        {
            throw new SQLException ("You must specify " +
                    "portNumber, serverName & serverType when databaseName " +
                    "is omitted", "01S00");
        }
    }


    /**
     * Build up the complete connect string.
     */
    protected String getCompleteConnectString ()
    {
        // Keys appear in a fixed order, each terminated by ';', with custom options appended raw
        // at the end. For example, server "h", port 1234 and type "t" give
        // "ADDRESS=h;PORT=1234;TYPE=t;". The database name, user and password are never included.
        StringBuffer sb = new StringBuffer (256);

        appendOption (sb, "ADDRESS", _serverName);
        appendOption (sb, "PORT", _portNumber);
        appendOption (sb, "TYPE", _serverType);
        appendOption (sb, "SCHEMA_PATH", _schemaPath);
        appendOption (sb, "CONNECT_STRING", _connectString);
        appendOption (sb, null, _customOptions);

        return sb.toString();
    }


    /**
     * Build up the id that can be used to find the connection.
     */
    String getConnectionId ()
    {
        StringBuffer sb = new StringBuffer (256);

        appendOption (sb, "DATABASE", _databaseName);
        appendOption (sb, "ADDRESS", _serverName);
        appendOption (sb, "PORT", _portNumber);
        appendOption (sb, "TYPE", _serverType);

        // Upper-casing makes ids that differ only in letter case identical. User and password are
        // not part of the id, so data sources that differ only in credentials share one id.
        return sb.toString().toUpperCase();
    }


    /**
     * Append a string to the buffer that represents an option for
     * the URL connect-string.
     */
    private void appendOption (StringBuffer sb, String key, Object value)
    {
        // A null value adds nothing. An empty custom-options string still adds a lone ";".
        if (value == null)
            return;

        // A null key means the value is already in key=value form and is copied as is.
        if (key == null)
            sb.append (value.toString()).append (";");
        else
            sb.append (key).append ("=").append (value.toString()).append (";");
    }


    /**
     * Add an object, converted to a string, to a Reference
     */
    private void addStringToRef (Reference ref, String key, Object str)
    {
        // Unset properties are left out of the reference entirely, so readStringFromRef returns
        // null for them and they stay unset after the round trip.
        if (str == null)
            return;

        ref.add (new StringRefAddr (key, str.toString()));
    }


    /**
     * Read an object, as a String, from a Reference
     */
    private String readStringFromRef (Reference ref, String key)
    {
        String str = null;
        RefAddr addr = ref.get (key);

        // Content is cast to String because addStringToRef only ever adds StringRefAddr entries.
        if (addr != null)
            str = (String)addr.getContent();

        return str;
    }


    /**
     * This is the user-visible description of this object.
     */
    public String toString ()
    {
        String name;

        // An empty name is treated like a missing one, and the connect string is shown instead.
        // The hex hash code distinguishes instances that have the same settings.
        if (_dataSourceName != null && _dataSourceName.length() > 0)
        {
            name = getClass().getName() +
                   ":" + _dataSourceName +
                   "@" + Integer.toHexString (hashCode());
        }
        else
        {
            name = getClass().getName() +
                   ":" + getCompleteConnectString() +
                   "@" + Integer.toHexString (hashCode());
        }

        return name;
    }


    /***************************************************************
     *
     *  javax.naming.Referenceable
     *
     **************************************************************/

    /**
     * Return a reference to this object as part of the Referenceable interface.
     * This is called by the registry to determine what can be stored.
     */
    public synchronized Reference getReference ()
    {
        // The trace line shows toString(), which includes the connect string when no data source
        // name is set.
        if (traceOn())
            trace ("getReference() invoked for " + this);

        String className = getClass().getName();

        // The class is named as its own factory, so the naming service calls getObjectInstance on
        // this class to rebuild the object.
        Reference ref = new Reference (className, className, null);

        addStringToRef (ref, "dataSourceName", _dataSourceName);
        addStringToRef (ref, "databaseName", _databaseName);
        addStringToRef (ref, "user", _user);
        addStringToRef (ref, "password", _password);
        addStringToRef (ref, "description", _description);
        addStringToRef (ref, "portNumber", _portNumber);
        addStringToRef (ref, "serverName", _serverName);
        addStringToRef (ref, "serverType", _serverType);
        addStringToRef (ref, "schemaPath", _schemaPath);
        addStringToRef (ref, "connectString", _connectString);
        addStringToRef (ref, "customOptions", _customOptions);
        addStringToRef (ref, "loginTimeout", _loginTimeout);
        addStringToRef (ref, "trace", _trace);
        addStringToRef (ref, "readOnly", _readOnly);
        addStringToRef (ref, "queryTimeout", _queryTimeout);
        addStringToRef (ref, "isolationLevel", _isolationLevel);
        addStringToRef (ref, "xaOptions", _xaOptions);

        // The reference holds the password, so only its class and size are traced
        if (traceOn())
            trace ("getReference() returning Reference " + ref.getClassName() +
                   " with " + ref.size() + " addresses");

        return ref;
    }


    /**
     * This method converts a reference back to an object. It creates a new
     * object using information in the Reference parameter.
     */
    public Object getObjectInstance (Object refObj, Name name, Context nameCtx,
            Hashtable env) throws NamingException
    {
        if (traceOn())
            trace ("getObjectInstance() invoked for " + this);

        if (!(refObj instanceof Reference))
        {
            if (traceOn())
                trace ("getObjectInstance() returns null");

            // We can't do anything with other Ref's.
            return null;
        }

        Reference ref = (Reference)refObj;

        // A factory accepts only references built from its exact class, so one subclass cannot
        // rebuild another subclass's reference.
        if (!ref.getClassName().equals (getClass().getName()))
        {
            throw new NamingException ("DataSource: Reference not " +
                    "constructed from class " + getClass().getName());
        }

        oabasedatasource newOne;
        try
        {
            newOne = (oabasedatasource)Class.forName(ref.getClassName()).newInstance();
        }
        catch (Exception ex)
        {
            throw new NamingException (ex.toString());
        }

        newOne._databaseName = readStringFromRef (ref, "databaseName");
        newOne._dataSourceName = readStringFromRef (ref, "dataSourceName");
        newOne._user = readStringFromRef (ref, "user");
        newOne._password = readStringFromRef (ref, "password");
        newOne._description = readStringFromRef (ref, "description");
        String portNumber = readStringFromRef (ref, "portNumber");
        // new Integer(String) throws NumberFormatException on non-numeric text; it is not caught
        // here and escapes as an unchecked exception, not a NamingException.
        newOne._portNumber = (portNumber == null) ? null : new
            Integer(portNumber);
        newOne._serverName = readStringFromRef (ref, "serverName");
        newOne._serverType = readStringFromRef (ref, "serverType");
        newOne._schemaPath = readStringFromRef (ref, "schemaPath");
        newOne._connectString = readStringFromRef (ref, "connectString");
        // The field is assigned directly, bypassing setCustomOptions, so the already-decoded value
        // in the reference is not decoded a second time.
        newOne._customOptions = readStringFromRef (ref, "customOptions");
        String loginTimeout = readStringFromRef (ref, "loginTimeout");
        newOne._loginTimeout = (loginTimeout == null) ? null : new
            Integer(loginTimeout);
        String trace = readStringFromRef (ref, "trace");
        // new Boolean(String) is true only for "true" in any case; any other stored text becomes
        // false rather than failing.
        newOne._trace = (trace == null) ? null : new Boolean(trace);
        String readOnly = readStringFromRef (ref, "readOnly");
        newOne._readOnly = (readOnly == null) ? null : new Boolean(readOnly);
        String queryTimeout = readStringFromRef (ref, "queryTimeout");
        newOne._queryTimeout = (queryTimeout == null) ? null : new
            Integer(queryTimeout);
        String isolationLevel = readStringFromRef (ref, "isolationLevel");
        newOne._isolationLevel = (isolationLevel == null) ? null : new
            Integer(isolationLevel);
        String xaOptions = readStringFromRef (ref, "xaOptions");
        newOne._xaOptions = (xaOptions == null) ? null : new
            Integer(xaOptions);

        if (traceOn())
            trace ("getObjectInstance() returns " + newOne);

        return newOne;
    }


    /**
     * CommonDataSource.getParentLogger: the driver logs through its own trace, not
     * java.util.logging.
     */
    public java.util.logging.Logger getParentLogger () throws java.sql.SQLFeatureNotSupportedException
    {
        if (traceOn())
            trace ("getParentLogger() called");
        throw new java.sql.SQLFeatureNotSupportedException ("getParentLogger() is not supported.");
    }
}
