/*
 * Answers JDBC metadata questions for one connection by passing them to the CLI object it was
 * built with. Nearly every public method first checks that the stored connection is still open and
 * raises SQLSTATE 08003 if not. It then does one of three things: returns the CLI's answer
 * directly, builds a result set from a fresh CLI statement, or returns a fixed value. Each catalog
 * query creates its own statement, runs the matching catalog call on it, and wraps it with the
 * connection in a new result set. The JDBC 3.0 and later methods mostly return constants or null,
 * or throw.
 */
package jdbc.sql;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.StringTokenizer;

import jdbc.sql.cli.oacli;
import jdbc.sql.cli.oaclistmt;

/**************************************************************************
** Synopsis: Implementation of the DatabaseMetaData interface
**			
**************************************************************************/

public class oadatabasemetadata extends oautilobj implements DatabaseMetaData 
	{

	//<*********************************************************************>	
	// Private and local attributes.

	// The CLI for the database.
	private oacli _oaCLI						= null;
		
	// The connection that created this metadata object.
	private java.sql.Connection _connection;

	//<*********************************************************************>	
	// Constructor.
	protected oadatabasemetadata
		(
		oacli					oaCLI, 
		java.sql.Connection		connection
		)
		{
		// Tracing is guarded by traceOn() so the argument strings are only built when tracing is
		// on; the same guard wraps every trace call in the class.
		if (traceOn())
			trace ("oadatabasemetadata("+oaCLI+","+connection+") called");

		// Neither argument is checked here. A null connection makes the closed check in every
		// later guarded call throw NullPointerException, and a null CLI fails at the first
		// forwarded call.
		_oaCLI = oaCLI;
		_connection = connection;

		if (traceOn())
			trace ("oadatabasemetadata() returns");
		}

	//<*********************************************************************>	
	// Private utils.
	
	private void throwErrorWhenClosed() throws java.sql.SQLException
		{
		// The connection is asked on every call rather than once, so closing it after this object
		// exists takes effect at the next guarded call. 08003 is the standard SQLSTATE for a
		// connection that does not exist, and the vendor code is 0.
		if (_connection.isClosed())
			throw new java.sql.SQLException("Connection closed", "08003", 0);
		}

	//<*********************************************************************>	
	// Reimplement functions from the "java.sql.DatabaseMetaData" interface.

	public boolean allProceduresAreCallable() throws java.sql.SQLException
		{
		// Simple properties follow one pattern: fail on a closed connection, then return the CLI's
		// answer. Nothing is cached, so each call goes back to the CLI.
		throwErrorWhenClosed();
		return _oaCLI.allProceduresAreCallable();
		}

	public boolean allTablesAreSelectable() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.allTablesAreSelectable();
		}

	public java.lang.String getURL() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getURL();
		}

	public java.lang.String getUserName() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getUserName();
		}

	/**
	 * The read-only flag describes the database as the CLI reports it; the class has no read-only
	 * state of its own to consult.
	 */
	public boolean isReadOnly() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.isReadOnly();
		}

	/**
	 * The four null-ordering methods are forwarded independently and nothing here relates their
	 * answers; the class reports exactly what the CLI returns for each one.
	 */
	public boolean nullsAreSortedHigh() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.nullsAreSortedHigh();
		}

	public boolean nullsAreSortedLow() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.nullsAreSortedLow();
		}

	public boolean nullsAreSortedAtStart() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.nullsAreSortedAtStart();
		}

	public boolean nullsAreSortedAtEnd() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.nullsAreSortedAtEnd();
		}

	/**
	 * Product name and version come from the CLI on each call; getDatabaseMajorVersion below
	 * parses the version string returned here.
	 */
	public java.lang.String getDatabaseProductName()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getDatabaseProductName();
		}

	public java.lang.String getDatabaseProductVersion()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getDatabaseProductVersion();
		}

	public java.lang.String getDriverName() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getDriverName();
		}

	/**
	 * Because the closed check is skipped, this still answers after the connection is closed, as
	 * long as the CLI object responds.
	 */
	public java.lang.String getDriverVersion() throws java.sql.SQLException
		{
		// Not checked against a closed connection.
		return _oaCLI.getDriverVersion();
		}

	/**
	 * Neither driver version getter checks the connection, because the interface method declares
	 * no SQLException and throwErrorWhenClosed can only raise one.
	 */
	public int getDriverMajorVersion()
		{
		try
			{
			// A failing CLI call is turned into 0, so a caller cannot tell a failed lookup from a
			// real major version of 0.
			return _oaCLI.getDriverMajorVersion();
			}
		catch (java.sql.SQLException e)
			{
			// java.sql.DatabaseMetaData::getDriverMajorVersion()
			// doesn't declare any exception...
			return 0;
			}
		}

	/**
	 * Same fallback as getDriverMajorVersion: a CLI error becomes 0 and no closed check is made.
	 */
	public int getDriverMinorVersion()
		{
		try
			{
			return _oaCLI.getDriverMinorVersion();
			}
		catch (java.sql.SQLException e)
			{
			// java.sql.DatabaseMetaData::getDriverMinorVersion()
			// doesn't declare any exception...
			return 0;
			}
		}

	public boolean usesLocalFiles() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.usesLocalFiles();
		}

	public boolean usesLocalFilePerTable() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.usesLocalFilePerTable();
		}

	/**
	 * The supports and stores methods for identifier case, plain and quoted, are each answered by
	 * the CLI on its own. This class does not fold any names itself, so callers must do so before
	 * passing names to the catalog queries.
	 */
	public boolean supportsMixedCaseIdentifiers()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsMixedCaseIdentifiers();
		}

	public boolean storesUpperCaseIdentifiers()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.storesUpperCaseIdentifiers();
		}

	public boolean storesLowerCaseIdentifiers()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.storesLowerCaseIdentifiers();
		}

	public boolean storesMixedCaseIdentifiers()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.storesMixedCaseIdentifiers();
		}

	public boolean supportsMixedCaseQuotedIdentifiers()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsMixedCaseQuotedIdentifiers();
		}

	public boolean storesUpperCaseQuotedIdentifiers()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.storesUpperCaseQuotedIdentifiers();
		}

	public boolean storesLowerCaseQuotedIdentifiers()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.storesLowerCaseQuotedIdentifiers();
		}

	public boolean storesMixedCaseQuotedIdentifiers()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.storesMixedCaseQuotedIdentifiers();
		}

	/**
	 * The quote string is returned exactly as the CLI gives it, without translation or trimming.
	 */
	public java.lang.String getIdentifierQuoteString()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getIdentifierQuoteString();
		}

	/**
	 * The keyword list and the function lists below are single strings taken from the CLI; they
	 * are not split, checked or merged here.
	 */
	public java.lang.String getSQLKeywords()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getSQLKeywords();
		}

	public java.lang.String getNumericFunctions()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getNumericFunctions();
		}

	public java.lang.String getStringFunctions()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getStringFunctions();
		}

	public java.lang.String getSystemFunctions()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getSystemFunctions();
		}

	public java.lang.String getTimeDateFunctions()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getTimeDateFunctions();
		}

	/**
	 * This escape is what a caller puts before _ or % in the pattern arguments of the catalog
	 * queries to match those characters literally. The queries below pass patterns to the CLI
	 * untouched, so the escaping is entirely up to the caller.
	 */
	public java.lang.String getSearchStringEscape()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getSearchStringEscape();
		}

	public java.lang.String getExtraNameCharacters()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getExtraNameCharacters();
		}

	public boolean supportsAlterTableWithAddColumn()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsAlterTableWithAddColumn();
		}

	public boolean supportsAlterTableWithDropColumn()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsAlterTableWithDropColumn();
		}

	public boolean supportsColumnAliasing() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsColumnAliasing();
		}

	public boolean nullPlusNonNullIsNull() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.nullPlusNonNullIsNull();
		}

	public boolean supportsConvert() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsConvert();
		}

	/**
	 * The two-argument overload maps to a differently named CLI method, supportsSpecificConvert,
	 * so the overload is resolved here. fromType and toType are passed through with no range
	 * check.
	 */
	public boolean supportsConvert(int fromType, int toType)
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsSpecificConvert(fromType, toType);
		}

	public boolean supportsTableCorrelationNames()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsTableCorrelationNames();
		}

	public boolean supportsDifferentTableCorrelationNames()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsDifferentTableCorrelationNames();
		}

	public boolean supportsExpressionsInOrderBy()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsExpressionsInOrderBy();
		}

	public boolean supportsOrderByUnrelated()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsOrderByUnrelated();
		}

	public boolean supportsGroupBy() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsGroupBy();
		}

	public boolean supportsGroupByUnrelated()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsGroupByUnrelated();
		}

	public boolean supportsGroupByBeyondSelect()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsGroupByBeyondSelect();
		}

	public boolean supportsLikeEscapeClause()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsLikeEscapeClause();
		}

	public boolean supportsMultipleResultSets()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsMultipleResultSets();
		}

	public boolean supportsMultipleTransactions()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsMultipleTransactions();
		}

	public boolean supportsNonNullableColumns()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsNonNullableColumns();
		}

	/**
	 * The grammar and ANSI92 levels are separate CLI answers; this class does not derive one level
	 * from another.
	 */
	public boolean supportsMinimumSQLGrammar()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsMinimumSQLGrammar();
		}

	public boolean supportsCoreSQLGrammar() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsCoreSQLGrammar();
		}

	public boolean supportsExtendedSQLGrammar()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsExtendedSQLGrammar();
		}

	public boolean supportsANSI92EntryLevelSQL()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsANSI92EntryLevelSQL();
		}

	public boolean supportsANSI92IntermediateSQL()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsANSI92IntermediateSQL();
		}

	public boolean supportsANSI92FullSQL() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsANSI92FullSQL();
		}

	public boolean supportsIntegrityEnhancementFacility()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsIntegrityEnhancementFacility();
		}

	/**
	 * The full and limited outer join answers are forwarded separately, so supportsOuterJoins is
	 * not computed from them.
	 */
	public boolean supportsOuterJoins() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsOuterJoins();
		}

	public boolean supportsFullOuterJoins()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsFullOuterJoins();
		}

	public boolean supportsLimitedOuterJoins()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsLimitedOuterJoins();
		}

	/**
	 * The schema, procedure and catalog terms are display words from the CLI; no default is
	 * substituted if the CLI returns null or an empty string.
	 */
	public java.lang.String getSchemaTerm() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getSchemaTerm();
		}

	public java.lang.String getProcedureTerm()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getProcedureTerm();
		}

	public java.lang.String getCatalogTerm() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getCatalogTerm();
		}

	public boolean isCatalogAtStart() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.isCatalogAtStart();
		}

	/**
	 * Together with isCatalogAtStart, this tells callers where and with what separator to join a
	 * catalog name to a table name. Both values come straight from the CLI.
	 */
	public java.lang.String getCatalogSeparator()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getCatalogSeparator();
		}

	/**
	 * The five schema-usage and five catalog-usage questions each go to their own CLI call with no
	 * shared logic.
	 */
	public boolean supportsSchemasInDataManipulation()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsSchemasInDataManipulation();
		}

	public boolean supportsSchemasInProcedureCalls()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsSchemasInProcedureCalls();
		}

	public boolean supportsSchemasInTableDefinitions()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsSchemasInTableDefinitions();
		}

	public boolean supportsSchemasInIndexDefinitions()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsSchemasInIndexDefinitions();
		}

	public boolean supportsSchemasInPrivilegeDefinitions()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsSchemasInPrivilegeDefinitions();
		}

	public boolean supportsCatalogsInDataManipulation()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsCatalogsInDataManipulation();
		}

	public boolean supportsCatalogsInProcedureCalls()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsCatalogsInProcedureCalls();
		}

	public boolean supportsCatalogsInTableDefinitions()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsCatalogsInTableDefinitions();
		}

	public boolean supportsCatalogsInIndexDefinitions()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsCatalogsInIndexDefinitions();
		}

	public boolean supportsCatalogsInPrivilegeDefinitions()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsCatalogsInPrivilegeDefinitions();
		}

	public boolean supportsPositionedDelete()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsPositionedDelete();
		}

	public boolean supportsPositionedUpdate()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsPositionedUpdate();
		}

	public boolean supportsSelectForUpdate() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsSelectForUpdate();
		}

	/**
	 * Whether stored procedures are supported is independent of getProcedures, which runs its
	 * catalog query whatever this method returns.
	 */
	public boolean supportsStoredProcedures() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsStoredProcedures();
		}

	public boolean supportsSubqueriesInComparisons()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsSubqueriesInComparisons();
		}

	public boolean supportsSubqueriesInExists()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsSubqueriesInExists();
		}

	public boolean supportsSubqueriesInIns() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsSubqueriesInIns();
		}

	public boolean supportsSubqueriesInQuantifieds()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsSubqueriesInQuantifieds();
		}

	public boolean supportsCorrelatedSubqueries()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsCorrelatedSubqueries();
		}

	public boolean supportsUnion() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsUnion();
		}

	public boolean supportsUnionAll() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsUnionAll();
		}

	/**
	 * The same CLI answer also drives getResultSetHoldability further down, so a change in the CLI
	 * changes both results.
	 */
	public boolean supportsOpenCursorsAcrossCommit()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsOpenCursorsAcrossCommit();
		}

	public boolean supportsOpenCursorsAcrossRollback()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsOpenCursorsAcrossRollback();
		}

	public boolean supportsOpenStatementsAcrossCommit()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsOpenStatementsAcrossCommit();
		}

	public boolean supportsOpenStatementsAcrossRollback()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsOpenStatementsAcrossRollback();
		}

	/**
	 * Each getMax limit is returned as the CLI reports it, with no mapping or clamping. The JDBC
	 * convention of 0 for "no known limit" therefore depends on the CLI returning 0.
	 */
	public int getMaxBinaryLiteralLength() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxBinaryLiteralLength();
		}

	public int getMaxCharLiteralLength() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxCharLiteralLength();
		}

	public int getMaxColumnNameLength() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxColumnNameLength();
		}

	public int getMaxColumnsInGroupBy() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxColumnsInGroupBy();
		}

	public int getMaxColumnsInIndex() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxColumnsInIndex();
		}

	public int getMaxColumnsInOrderBy() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxColumnsInOrderBy();
		}

	public int getMaxColumnsInSelect() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxColumnsInSelect();
		}

	public int getMaxColumnsInTable() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxColumnsInTable();
		}

	public int getMaxConnections() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxConnections();
		}

	public int getMaxCursorNameLength() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxCursorNameLength();
		}

	public int getMaxIndexLength() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxIndexLength();
		}

	public int getMaxSchemaNameLength() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxSchemaNameLength();
		}

	public int getMaxProcedureNameLength() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxProcedureNameLength();
		}

	public int getMaxCatalogNameLength() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxCatalogNameLength();
		}

	/**
	 * Read the row-size limit together with doesMaxRowSizeIncludeBlobs, which says whether large
	 * objects count toward it; both come from the CLI.
	 */
	public int getMaxRowSize() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxRowSize();
		}

	public boolean doesMaxRowSizeIncludeBlobs()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.doesMaxRowSizeIncludeBlobs();
		}

	public int getMaxStatementLength() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxStatementLength();
		}

	public int getMaxStatements() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxStatements();
		}

	public int getMaxTableNameLength() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxTableNameLength();
		}

	public int getMaxTablesInSelect() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxTablesInSelect();
		}

	public int getMaxUserNameLength() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getMaxUserNameLength();
		}

	/**
	 * The isolation value is an int straight from the CLI and is not checked against
	 * supportsTransactionIsolationLevel.
	 */
	public int getDefaultTransactionIsolation()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.getDefaultTransactionIsolation();
		}

	public boolean supportsTransactions() throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsTransactions();
		}

	public boolean supportsTransactionIsolationLevel
									(
									int level
									)
									throws java.sql.SQLException
		{
		// level is forwarded without validation, so an unknown value gets whatever answer the CLI
		// gives.
		throwErrorWhenClosed();
		return _oaCLI.supportsTransactionIsolationLevel(level);
		}

	/**
	 * The transaction-scope questions about DDL and DML, including whether DDL commits or is
	 * ignored, are each answered by the CLI alone.
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsDataDefinitionAndDataManipulationTransactions();
		}

	public boolean supportsDataManipulationTransactionsOnly()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.supportsDataManipulationTransactionsOnly();
		}

	public boolean dataDefinitionCausesTransactionCommit()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.dataDefinitionCausesTransactionCommit();
		}

	public boolean dataDefinitionIgnoredInTransactions()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();
		return _oaCLI.dataDefinitionIgnoredInTransactions();
		}

	public java.sql.ResultSet getProcedures
									(
									String catalog, 
									String schemaPattern, 
									String procedureNamePattern
									)
									throws java.sql.SQLException
		{
		// The closed check runs before a statement is created, so a closed connection never causes
		// a CLI statement to be allocated.
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		// The catalog call runs on the statement before it is wrapped, so the new result set is
		// built over a statement that has already run the query. Null and pattern arguments are
		// passed through as given.
		stmt.getProcedures(catalog, schemaPattern, procedureNamePattern);

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getProcedureColumns
									(
									String catalog, 
									String schemaPattern,
									String procedureNamePattern, 
									String columnNamePattern
									)
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		// Same create, run and wrap sequence as getProcedures. The four arguments reach the CLI in
		// the order of the JDBC signature.
		stmt.getProcedureColumns
			(catalog, schemaPattern, procedureNamePattern, columnNamePattern);

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getTables
									(
									String catalog,
									String schemaPattern, 
									String tableNamePattern, 
									String[] types
									)
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();

		// Concatenate the different types in the array.
		String typesString = "";
		// Concatenating an array into a string prints its type and identity hash, not its
		// elements, so this trace line does not list the requested types.
		if (traceOn())
			trace("types[]= " + types);

		// A null array is passed on as null. Any non-null array becomes a string, so an empty
		// array sends "" rather than null.
		if (types != null)
			{
			// Elements are joined with commas and no spaces. For {"TABLE", "VIEW"}, the first pass
			// appends TABLE and the second appends a comma and then VIEW, giving TABLE,VIEW.
			for (int i=0; i<types.length; i++)
				{
				// The comma goes before every element after the first, so the joined string never
				// has a leading or trailing comma.
				if (i > 0)
					typesString = typesString.concat(",");

				// String.concat throws NullPointerException when given null, so a null element in
				// the array ends the call with that exception.
				typesString = typesString.concat(types[i]);
				}
			}

		// The original array decides between null and the joined string, because typesString
		// starts as "" and can never be null.
		stmt.getTables(catalog, schemaPattern, tableNamePattern,
			types != null ? typesString : null);

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getSchemas() throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		// This no-argument form runs a real CLI query, unlike the two-argument getSchemas near the
		// end of the class, which always throws.
		stmt.getSchemas();

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getCatalogs() throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		stmt.getCatalogs();

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getTableTypes()
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		// Table types come from their own CLI catalog call, not from the types argument of
		// getTables.
		stmt.getTableTypes();

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getColumns
									(
									String catalog, 
									String schemaPattern,
									String tableNamePattern,
									String columnNamePattern
									)
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		// The arguments reach the CLI unchanged. To find a name containing _ or %, callers must
		// escape it using getSearchStringEscape.
		stmt.getColumns
			(catalog, schemaPattern, tableNamePattern, columnNamePattern);

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getColumnPrivileges
									(
									String catalog,
									String schema, 
									String table, 
									String columnNamePattern
									)
									throws java.sql.SQLException
		{
		// The closed check comes first, so on a closed connection the caller gets the 08003 error
		// instead of the not-implemented one.
		throwErrorWhenClosed();

		// No CLI statement is created; after the closed check this throws whatever the arguments
		// are, with no SQLSTATE set.
		throw new java.sql.SQLException("getColumnPrivileges()" +
					" method from OADatabaseMetaData are not yet implemented.");
		}

	public java.sql.ResultSet getTablePrivileges
									(
									String catalog, 
									String schemaPattern,
									String tableNamePattern
									)
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// Same as getColumnPrivileges: a closed connection gives 08003, otherwise the call always
		// throws.
		throw new java.sql.SQLException("getTablePrivileges()" +
					" method from OADatabaseMetaData are not yet implemented.");
		}

	public java.sql.ResultSet getBestRowIdentifier
									(
									String catalog, 
									String schema,
									String table, 
									int scope, 
									boolean nullable
									)
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		// scope and nullable are passed straight to the CLI; scope is not checked against the
		// best-row constants here.
		stmt.getBestRowIdentifier(catalog, schema, table, scope, nullable);

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getVersionColumns
									(
									String catalog, 
									String schema, 
									String table
									)
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		// Version columns use the same three exact-name arguments as getPrimaryKeys and are not
		// treated as patterns here.
		stmt.getVersionColumns(catalog, schema, table);

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getPrimaryKeys
									(
									String catalog, 
									String schema,
									String table
									)
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		stmt.getPrimaryKeys(catalog, schema, table);

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getImportedKeys
									(
									String catalog, 
									String schema,
									String table
									)
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		// Imported and exported keys take the same three arguments but use separate CLI calls, so
		// the direction of the key lookup is chosen by which method is called.
		stmt.getImportedKeys(catalog, schema, table);

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getExportedKeys
									(
									String catalog, 
									String schema,
									String table
									)
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		stmt.getExportedKeys(catalog, schema, table);

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getCrossReference
									(
									String parentCatalog, 
									String parentSchema, 
									String parentTable,
									String foreignCatalog,
									String foreignSchema, 
									String foreignTable
									)
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		// The six arguments go in parent-then-foreign order, matching both the JDBC signature and
		// the CLI call. Swapping the two groups would look up keys in the opposite direction.
		stmt.getCrossReference
			(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable);

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getTypeInfo() throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		// Type information takes no arguments, but like the other catalog queries it gets a new
		// statement on every call.
		stmt.getTypeInfo();

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	public java.sql.ResultSet getIndexInfo
									(
									String catalog, 
									String schema, 
									String table,
									boolean unique, 
									boolean approximate
									)
									throws java.sql.SQLException
		{
		throwErrorWhenClosed();

		// First, create a statement to hold the resulting information.
		oaclistmt stmt = _oaCLI.createStmt();
		// unique and approximate are passed to the CLI as booleans, so their effect on the rows is
		// decided there.
		stmt.getIndexInfo(catalog, schema, table, unique, approximate);

		// Then return the corresponding result set.
		return new oaresultset(stmt, _connection);
		}

	///////////////////////////////////////////////////////////////
	// Methods belonging to JDBC 2.0.

	public boolean supportsResultSetType
									(
									int type
									)
									throws java.sql.SQLException
		{
		if (traceOn())
			trace ("supportsResultSetType("+type+") called");

		boolean result;

		throwErrorWhenClosed();

		// Only TYPE_FORWARD_ONLY passes. Scroll-insensitive, scroll-sensitive and any unknown int
		// all give false, and no CLI call is made.
		if (type == java.sql.ResultSet.TYPE_FORWARD_ONLY)
			{
			// Only forward-only result sets are supported.
			result = true;
			}
		else
			{
			result = false;
			}

		if (traceOn())
			trace ("supportsResultSetType() returns "+result);

		return result;
		}

	public boolean supportsResultSetConcurrency
									(
									int type, 
									int concurrency
									)
									throws java.sql.SQLException
		{
		if (traceOn())
			trace ("supportsResultSetConcurrency("+type+","+concurrency+") called");

		// Starting at false means only the single allowed combination needs a branch.
		boolean result = false;

		throwErrorWhenClosed();

		// Both conditions must hold. (TYPE_FORWARD_ONLY, CONCUR_READ_ONLY) gives true, while
		// (TYPE_FORWARD_ONLY, CONCUR_UPDATABLE) or any scrollable type gives false, which stays in
		// line with supportsResultSetType.
		if ((type == java.sql.ResultSet.TYPE_FORWARD_ONLY) &&
			(concurrency == java.sql.ResultSet.CONCUR_READ_ONLY))
			result = true;

		if (traceOn())
			trace ("supportsResultSetConcurrency() returns "+result);

		return result;
		}

	public boolean ownUpdatesAreVisible
									(
									int type
									)
									throws java.sql.SQLException
		{
		if (traceOn())
			trace ("ownUpdatesAreVisible("+type+") called");

		// type only appears in the trace; after the closed check the answer is false for every
		// type, matching the forward-only, read-only result sets accepted above.
		throwErrorWhenClosed();

		boolean result = false;

		if (traceOn())
			trace ("ownUpdatesAreVisible() returns false");

		return result;
		}

	public boolean ownDeletesAreVisible
									(
									int type
									)
									throws java.sql.SQLException
		{
		if (traceOn())
			trace ("ownDeletesAreVisible("+type+") called");

		// As with ownUpdatesAreVisible, type is ignored and the result is a constant false once
		// the connection is known to be open.
		throwErrorWhenClosed();

		boolean result = false;

		if (traceOn())
			trace ("ownDeletesAreVisible() returns false");

		return result;
		}

	public boolean ownInsertsAreVisible
									(
									int type
									)
									throws java.sql.SQLException
		{
		if (traceOn())
			trace ("ownInsertsAreVisible("+type+") called");

		// Constant false for every type, after the closed check.
		throwErrorWhenClosed();

		boolean result = false;

		if (traceOn())
			trace ("ownInsertsAreVisible() returns false");

		return result;
		}

	public boolean othersUpdatesAreVisible
									(
									int type
									)
									throws java.sql.SQLException
		{
		if (traceOn())
			trace ("othersUpdatesAreVisible("+type+") called");

		// The visibility of changes made by others is answered as false for every type without
		// asking the CLI.
		throwErrorWhenClosed();

		boolean result = false;

		if (traceOn())
			trace ("othersUpdatesAreVisible() returns false");

		return result;
		}

	public boolean othersDeletesAreVisible
									(
									int type
									)
									throws java.sql.SQLException
		{
		if (traceOn())
			trace ("othersDeletesAreVisible("+type+") called");

		// Same constant false as othersUpdatesAreVisible, with type only traced.
		throwErrorWhenClosed();

		boolean result = false;

		if (traceOn())
			trace ("othersDeletesAreVisible() returns false");

		return result;
		}

	public boolean othersInsertsAreVisible
									(
									int type
									)
									throws java.sql.SQLException
		{
		if (traceOn())
			trace ("othersInsertsAreVisible("+type+") called");

		// Constant false for every type, after the closed check.
		throwErrorWhenClosed();

		boolean result = false;

		if (traceOn())
			trace ("othersInsertsAreVisible() returns false");

		return result;
		}

	public boolean updatesAreDetected
									(
									int type
									)
									throws java.sql.SQLException
		{
		if (traceOn())
			trace ("updatesAreDetected("+type+") called");

		// The detection methods here and below ignore type and return false, so no row is reported
		// as updated, deleted or inserted.
		throwErrorWhenClosed();

		boolean result = false;

		if (traceOn())
			trace ("updatesAreDetected() returns false");

		return result;
		}

	public boolean deletesAreDetected
									(
									int type
									)
									throws java.sql.SQLException
		{
		if (traceOn())
			trace ("deletesAreDetected("+type+") called");

		throwErrorWhenClosed();

		boolean result = false;

		if (traceOn())
			trace ("deletesAreDetected() returns false");

		return result;
		}

	public boolean insertsAreDetected
									(
									int type
									)
									throws java.sql.SQLException
		{
		if (traceOn())
			trace ("insertsAreDetected("+type+") called");

		throwErrorWhenClosed();

		boolean result = false;

		if (traceOn())
			trace ("insertsAreDetected() returns false");

		return result;
		}

	public boolean supportsBatchUpdates() throws java.sql.SQLException
		{
		if (traceOn())
			trace ("supportsBatchUpdates() called");

		// Batch support is answered false here without consulting the CLI.
		throwErrorWhenClosed();

		boolean result = false;

		if (traceOn())
			trace ("supportsBatchUpdates() returns false");

		return result;
		}

	public java.sql.ResultSet getUDTs
									(
									String catalog, 
									String schemaPattern, 
									String typeNamePattern,
									int types[]
									)
									throws java.sql.SQLException
		{
		if (traceOn())
			trace ("getUDTs("+catalog+","+schemaPattern+","+typeNamePattern+","+types+") called");

		// types[] is only traced; once the connection is found open the method always throws, so
		// user-defined types cannot be listed.
		throwErrorWhenClosed();

		throw new java.sql.SQLException
			("getUDTs(String,String,String) is not yet supported.");
		}

	public java.sql.Connection getConnection() throws java.sql.SQLException
		{
		if (traceOn())
			trace ("getConnection() called");

		// Checking first means a closed connection's metadata cannot hand back that connection
		// through this call.
		throwErrorWhenClosed();

		if (traceOn())
			trace ("getConnection() returns " + _connection);

		// The reference stored by the constructor is returned as is, so callers get the same
		// object that created this metadata.
		return _connection;
		}

	////////////////////////////////////////////////////////////////////////
	// Methods belonging to JDBC 3.0.
	
	public boolean supportsSavepoints() throws java.sql.SQLException {
		if (traceOn())
			trace ("supportsSavepoints() called");
		
		// The boolean JDBC 3.0 capability questions in this section return a constant false after
		// the closed check; none of them is forwarded to the CLI.
		throwErrorWhenClosed();
		
		boolean result = false;
		
		if (traceOn())
			trace ("supportsSavepoints() returns true");
		
		return result;
	}

	public boolean supportsNamedParameters() throws java.sql.SQLException {
		if (traceOn())
			trace ("supportsNamedParameters() called");
		
		// Constant false after the closed check, like supportsSavepoints.
		throwErrorWhenClosed();
		
		boolean result = false;
		
		if (traceOn())
			trace ("supportsNamedParameters() returns true");
		
		return result;
	}

	public boolean supportsMultipleOpenResults() throws java.sql.SQLException {
		if (traceOn())
			trace ("supportsMultipleOpenResults() called");
		
		// Constant false after the closed check.
		throwErrorWhenClosed();
		
		boolean result = false;
		
		if (traceOn())
			trace ("supportsMultipleOpenResults() returns true");
		
		return result;
	}

	public boolean supportsGetGeneratedKeys() throws java.sql.SQLException {
		if (traceOn())
			trace ("supportsGetGeneratedKeys() called");
		
		// Constant false after the closed check; the CLI is not asked.
		throwErrorWhenClosed();
		
		boolean result = false;
		
		if (traceOn())
			trace ("supportsGetGeneratedKeys() returns true");
		
		return result;
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern,
			String typeNamePattern) throws java.sql.SQLException {
		if (traceOn())
			trace ("getSuperTypes() called");
		
		// Because the result is null rather than an empty result set, callers must test for null
		// before reading rows.
		throwErrorWhenClosed();
		
		// Not implemented: always returns null.
		ResultSet result = null;
		
		if (traceOn())
			trace ("getSuperTypes() returns " + result);
		
		return result;
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern,
			String tableNamePattern) throws java.sql.SQLException {
		if (traceOn())
			trace ("getSuperTables() called");
		
		// Null result after the closed check, as in getSuperTypes.
		throwErrorWhenClosed();
		
		// Not implemented: always returns null.
		ResultSet result = null;
		
		if (traceOn())
			trace ("getSuperTables() returns " + result);
		
		return result;
	}

	public ResultSet getAttributes(String catalog, String schemaPattern,
			String typeNamePattern, String attributeNamePattern)
			throws java.sql.SQLException {
		if (traceOn())
			trace ("getAttributes() called");
		
		// Null result after the closed check; the four pattern arguments are not used.
		throwErrorWhenClosed();
		
		// Not implemented: always returns null.
		ResultSet result = null;
		
		if (traceOn())
			trace ("getAttributes() returns " + result);
		
		return result;
	}

	
	public boolean supportsResultSetHoldability(int holdability)
			throws java.sql.SQLException {
		if (traceOn())
			trace ("supportsResultSetHoldability() called");
		
		// holdability is ignored; the answer is false whichever holdability constant is passed.
		throwErrorWhenClosed();
		
		boolean result = false;
		
		if (traceOn())
			trace ("supportsResultSetHoldability() returns true");
		
		return result;
	}

	/**
	 * Cursors are held over a commit when the CLI keeps them open across it.
	 */
	public int getResultSetHoldability() throws java.sql.SQLException {
		if (traceOn())
			trace ("getResultSetHoldability() called");
		
		throwErrorWhenClosed();
		
		// The single CLI flag chooses between the two holdability constants; no other CLI value is
		// consulted.
		int result = _oaCLI.supportsOpenCursorsAcrossCommit() ? ResultSet.HOLD_CURSORS_OVER_COMMIT
				: ResultSet.CLOSE_CURSORS_AT_COMMIT;
		
		if (traceOn())
			trace ("getResultSetHoldability() returns " + result);
		
		return result;
	}

	public int getDatabaseMajorVersion() throws java.sql.SQLException {
		int version = 0;
		if (traceOn())
			trace ("getDatabaseMajorVersion() called");

		// Take the first dot-separated part of the product version.
		String databaseProductVersion = getDatabaseProductVersion();
		// For "10.2.1" the first token is "10" and the result is 10. An empty string gives no
		// token, so 0 is returned. A null version makes the StringTokenizer constructor throw
		// NullPointerException.
		StringTokenizer tokenizer = new StringTokenizer(databaseProductVersion, ".");
		// parseInt gets the whole first token, so a first part such as "10a" raises
		// NumberFormatException. That exception is unchecked and is not turned into an
		// SQLException.
		if (tokenizer.hasMoreTokens())
			version = Integer.parseInt(tokenizer.nextToken());
		
		if (traceOn())
			trace ("getDatabaseMajorVersion() returns " + version);
		
		return version;
	}

	/**
	 * Returns 0 without asking the CLI or checking the connection, so it also answers on a closed
	 * connection.
	 */
	public int getDatabaseMinorVersion() throws java.sql.SQLException {
		if (traceOn())
			trace ("getDatabaseMinorVersion() called");
		
		// Not implemented: always 0.
		int version = 0;
		
		if (traceOn())
			trace ("getDatabaseMinorVersion() returns " + version);
		
		return version;
	}

	/**
	 * The JDBC specification level the driver implements (3, with getJDBCMinorVersion's 0), not
	 * the database's version.
	 */
	public int getJDBCMajorVersion() throws java.sql.SQLException {
		int version = 3;
		if (traceOn())
			trace ("getJDBCMajorVersion() called");
		
		// The constant is set before the check but is only returned if the connection is open.
		throwErrorWhenClosed();

		if (traceOn())
			trace ("getJDBCMajorVersion() returns " + version);
		
		return version;
	}

	public int getJDBCMinorVersion() throws java.sql.SQLException {
		if (traceOn())
			trace ("getJDBCMinorVersion() called");
		
		// Unlike getDatabaseMinorVersion, this constant is returned only after the closed check
		// passes.
		throwErrorWhenClosed();
		
		// Not implemented: always 0.
		int version = 0;
		
		if (traceOn())
			trace ("getJDBCMinorVersion() returns " + version);
		
		return version;
	}

	/**
	 * The CLI reports X/Open SQLSTATEs.
	 */
	public int getSQLStateType() throws java.sql.SQLException {
		if (traceOn())
			trace ("getSQLStateType() called");
		
		// The closed check still comes first, even though the answer is a constant that needs no
		// CLI call.
		throwErrorWhenClosed();
		
		int result = DatabaseMetaData.sqlStateXOpen;
		
		if (traceOn())
			trace ("getSQLStateType() returns " + result);
		
		return result;
	}

	public boolean locatorsUpdateCopy() throws java.sql.SQLException {
		if (traceOn())
			trace ("locatorsUpdateCopy() called");
		
		// Constant false after the closed check; the CLI is not asked.
		throwErrorWhenClosed();
		
		boolean result = false;
		
		if (traceOn())
			trace ("locatorsUpdateCopy() returns true");
		
		return result;
	}

	public boolean supportsStatementPooling() throws java.sql.SQLException {
		if (traceOn())
			trace ("supportsStatementPooling() called");
		
		// Constant false after the closed check.
		throwErrorWhenClosed();
		
		boolean result = false;
		
		if (traceOn())
			trace ("supportsStatementPooling() returns true");
		
		return result;
	}
			
	///////////////////////////////////////////////////////////////
	// Methods belonging to JDBC 4.0 and 4.1, not yet supported.

	public java.sql.RowIdLifetime getRowIdLifetime()
			throws java.sql.SQLException {
		if (traceOn())
			trace ("getRowIdLifetime() called");

		// Every method from here to the end checks the connection and then throws. Callers see
		// 08003 on a closed connection and, otherwise, an SQLException built from a message only,
		// so its SQLSTATE is null.
		throwErrorWhenClosed();

		throw new java.sql.SQLException
			("getRowIdLifetime() is not yet supported.");
	}

	public ResultSet getSchemas(String catalog, String schemaPattern)
			throws java.sql.SQLException {
		if (traceOn())
			trace ("getSchemas(String,String) called");

		throwErrorWhenClosed();

		// Unlike the no-argument getSchemas above, which runs a CLI query, this overload never
		// reaches the CLI.
		throw new java.sql.SQLException
			("getSchemas(String,String) is not yet supported.");
	}

	public boolean supportsStoredFunctionsUsingCallSyntax()
			throws java.sql.SQLException {
		if (traceOn())
			trace ("supportsStoredFunctionsUsingCallSyntax() called");

		throwErrorWhenClosed();

		// This capability question is answered by an exception rather than false, so callers
		// probing for support must catch SQLException.
		throw new java.sql.SQLException
			("supportsStoredFunctionsUsingCallSyntax() is not yet supported.");
	}

	public boolean autoCommitFailureClosesAllResultSets()
			throws java.sql.SQLException {
		if (traceOn())
			trace ("autoCommitFailureClosesAllResultSets() called");

		throwErrorWhenClosed();

		// Throws rather than returning a boolean, like supportsStoredFunctionsUsingCallSyntax.
		throw new java.sql.SQLException
			("autoCommitFailureClosesAllResultSets() is not yet supported.");
	}

	public ResultSet getClientInfoProperties()
			throws java.sql.SQLException {
		if (traceOn())
			trace ("getClientInfoProperties() called");

		throwErrorWhenClosed();

		// No result set is built; after the closed check the call always throws.
		throw new java.sql.SQLException
			("getClientInfoProperties() is not yet supported.");
	}

	public ResultSet getFunctions(String catalog, String schemaPattern,
			String functionNamePattern)
			throws java.sql.SQLException {
		if (traceOn())
			trace ("getFunctions(String,String,String) called");

		throwErrorWhenClosed();

		// Functions cannot be listed through this class; the three arguments are neither traced
		// nor used.
		throw new java.sql.SQLException
			("getFunctions(String,String,String) is not yet supported.");
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern,
			String functionNamePattern, String columnNamePattern)
			throws java.sql.SQLException {
		if (traceOn())
			trace ("getFunctionColumns(String,String,String,String) called");

		throwErrorWhenClosed();

		// Always throws after the closed check, whatever the patterns are.
		throw new java.sql.SQLException
			("getFunctionColumns(String,String,String,String) is not yet supported.");
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern)
			throws java.sql.SQLException {
		if (traceOn())
			trace ("getPseudoColumns(String,String,String,String) called");

		throwErrorWhenClosed();

		// Always throws after the closed check; no statement is created.
		throw new java.sql.SQLException
			("getPseudoColumns(String,String,String,String) is not yet supported.");
	}

	public boolean generatedKeyAlwaysReturned()
			throws java.sql.SQLException {
		if (traceOn())
			trace ("generatedKeyAlwaysReturned() called");

		throwErrorWhenClosed();

		// Another boolean question that throws instead of answering, so callers need a catch to
		// treat it as unsupported.
		throw new java.sql.SQLException
			("generatedKeyAlwaysReturned() is not yet supported.");
	}
	}
