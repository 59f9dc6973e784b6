/*
 * Stand-in for the driver's native CLI library (liboajdbc): the natives behind
 * oadatabasemetadata. oacli's info members are answered by SQLGetInfo, oaclistmt's catalog calls
 * fill the statement with the result of SQLTables, SQLColumns, ... for an oaresultset to read.
 */
#include <stdlib.h>
#include <string.h>
#include "oajdbc.h"

#define CLI(type, name) JNIEXPORT type JNICALL Java_jdbc_sql_cli_oacli_##name(JNIEnv *env, jobject self)

/* An integer info type: 16 or 32 bits, as long as the driver says it is; 0 after an exception. */
static SQLUINTEGER infonum(JNIEnv *env, jobject self, SQLUSMALLINT type)
{
	SQLHDBC h = OA_HDBC(env, self);
	union { SQLUINTEGER u; SQLUSMALLINT s; } v = { 0 };
	SQLSMALLINT len = 0;

	if (oa_check(env, self, SQL_HANDLE_DBC, h, SQLGetInfo(h, type, &v, sizeof(v), &len)))
		return 0;
	return len == sizeof(SQLUSMALLINT) ? v.s : v.u;
}

/* A character info type as a malloc'd string; NULL after an exception. */
static char *infostr(JNIEnv *env, jobject self, SQLUSMALLINT type)
{
	SQLHDBC h = OA_HDBC(env, self);
	SQLSMALLINT len = 0, size = 256;
	char *s = malloc(size);
	SQLRETURN rc = SQLGetInfo(h, type, s, size, &len);

	if (SQL_SUCCEEDED(rc) && len >= size) {
		s = realloc(s, size = len + 1);
		rc = SQLGetInfo(h, type, s, size, &len);
	}
	if (oa_check(env, self, SQL_HANDLE_DBC, h, rc)) {
		free(s);
		return NULL;
	}
	return s;
}

static jstring infojstr(JNIEnv *env, jobject self, SQLUSMALLINT type)
{
	char *s = infostr(env, self, type);
	jstring js = oa_jstr(env, s);

	free(s);
	return js;
}

/* How a boolean member reads its info type: "Y", "N", or the number compared with a value. */
enum { YES, NO, EQ, NE, AND, GE };

static jboolean infotest(JNIEnv *env, jobject self, SQLUSMALLINT type, int test, SQLUINTEGER val)
{
	SQLUINTEGER v;
	char *s;
	jboolean r;

	if (test == YES || test == NO) {
		s = infostr(env, self, type);
		r = s != NULL && s[0] == (test == YES ? 'Y' : 'N');
		free(s);
		return r;
	}
	v = infonum(env, self, type);
	return test == EQ ? v == val : test == NE ? v != val : test == AND ? (v & val) != 0 : v >= val;
}

#define B(name, type, test, val) CLI(jboolean, name) { return infotest(env, self, SQL_##type, test, val); }
#define I(name, type) CLI(jint, name) { return (jint)infonum(env, self, SQL_##type); }
#define S(name, type) CLI(jstring, name) { return infojstr(env, self, SQL_##type); }

B(allProceduresAreCallable, ACCESSIBLE_PROCEDURES, YES, 0)
B(allTablesAreSelectable, ACCESSIBLE_TABLES, YES, 0)
B(nullsAreSortedHigh, NULL_COLLATION, EQ, SQL_NC_HIGH)
B(nullsAreSortedLow, NULL_COLLATION, EQ, SQL_NC_LOW)
B(nullsAreSortedAtStart, NULL_COLLATION, EQ, SQL_NC_START)
B(nullsAreSortedAtEnd, NULL_COLLATION, EQ, SQL_NC_END)
S(getDatabaseProductName, DBMS_NAME)
S(getDatabaseProductVersion, DBMS_VER)
S(getDriverName, DRIVER_NAME)
S(getDriverVersion, DRIVER_VER)
B(usesLocalFiles, FILE_USAGE, NE, SQL_FILE_NOT_SUPPORTED)
B(usesLocalFilePerTable, FILE_USAGE, EQ, SQL_FILE_TABLE)
B(supportsMixedCaseIdentifiers, IDENTIFIER_CASE, EQ, SQL_IC_SENSITIVE)
B(storesUpperCaseIdentifiers, IDENTIFIER_CASE, EQ, SQL_IC_UPPER)
B(storesLowerCaseIdentifiers, IDENTIFIER_CASE, EQ, SQL_IC_LOWER)
B(storesMixedCaseIdentifiers, IDENTIFIER_CASE, EQ, SQL_IC_MIXED)
B(supportsMixedCaseQuotedIdentifiers, QUOTED_IDENTIFIER_CASE, EQ, SQL_IC_SENSITIVE)
B(storesUpperCaseQuotedIdentifiers, QUOTED_IDENTIFIER_CASE, EQ, SQL_IC_UPPER)
B(storesLowerCaseQuotedIdentifiers, QUOTED_IDENTIFIER_CASE, EQ, SQL_IC_LOWER)
B(storesMixedCaseQuotedIdentifiers, QUOTED_IDENTIFIER_CASE, EQ, SQL_IC_MIXED)
S(getIdentifierQuoteString, IDENTIFIER_QUOTE_CHAR)
S(getSearchStringEscape, SEARCH_PATTERN_ESCAPE)
S(getExtraNameCharacters, SPECIAL_CHARACTERS)
B(supportsAlterTableWithAddColumn, ALTER_TABLE, AND, SQL_AT_ADD_COLUMN | SQL_AT_ADD_COLUMN_SINGLE)
B(supportsAlterTableWithDropColumn, ALTER_TABLE, AND,
		SQL_AT_DROP_COLUMN | SQL_AT_DROP_COLUMN_CASCADE | SQL_AT_DROP_COLUMN_RESTRICT)
B(supportsColumnAliasing, COLUMN_ALIAS, YES, 0)
B(nullPlusNonNullIsNull, CONCAT_NULL_BEHAVIOR, EQ, SQL_CB_NULL)
B(supportsConvert, CONVERT_FUNCTIONS, AND, SQL_FN_CVT_CONVERT)
B(supportsTableCorrelationNames, CORRELATION_NAME, NE, SQL_CN_NONE)
B(supportsDifferentTableCorrelationNames, CORRELATION_NAME, EQ, SQL_CN_DIFFERENT)
B(supportsExpressionsInOrderBy, EXPRESSIONS_IN_ORDERBY, YES, 0)
B(supportsOrderByUnrelated, ORDER_BY_COLUMNS_IN_SELECT, NO, 0)
B(supportsGroupBy, GROUP_BY, NE, SQL_GB_NOT_SUPPORTED)
B(supportsGroupByUnrelated, GROUP_BY, EQ, SQL_GB_NO_RELATION)
/* SQL_GB_GROUP_BY_CONTAINS_SELECT (2) or SQL_GB_NO_RELATION (3) */
B(supportsGroupByBeyondSelect, GROUP_BY, AND, SQL_GB_GROUP_BY_CONTAINS_SELECT)
B(supportsLikeEscapeClause, LIKE_ESCAPE_CLAUSE, YES, 0)
B(supportsMultipleResultSets, MULT_RESULT_SETS, YES, 0)
B(supportsMultipleTransactions, MULTIPLE_ACTIVE_TXN, YES, 0)
B(supportsNonNullableColumns, NON_NULLABLE_COLUMNS, EQ, SQL_NNC_NON_NULL)
B(supportsMinimumSQLGrammar, ODBC_SQL_CONFORMANCE, GE, SQL_OSC_MINIMUM)
B(supportsCoreSQLGrammar, ODBC_SQL_CONFORMANCE, GE, SQL_OSC_CORE)
B(supportsExtendedSQLGrammar, ODBC_SQL_CONFORMANCE, GE, SQL_OSC_EXTENDED)
B(supportsANSI92EntryLevelSQL, SQL_CONFORMANCE, GE, SQL_SC_SQL92_ENTRY)
B(supportsANSI92IntermediateSQL, SQL_CONFORMANCE, GE, SQL_SC_SQL92_INTERMEDIATE)
B(supportsANSI92FullSQL, SQL_CONFORMANCE, GE, SQL_SC_SQL92_FULL)
B(supportsIntegrityEnhancementFacility, INTEGRITY, YES, 0)
B(supportsOuterJoins, OJ_CAPABILITIES, NE, 0)
B(supportsFullOuterJoins, OJ_CAPABILITIES, AND, SQL_OJ_FULL)
B(supportsLimitedOuterJoins, OJ_CAPABILITIES, AND, SQL_OJ_LEFT | SQL_OJ_RIGHT)
S(getSchemaTerm, SCHEMA_TERM)
S(getProcedureTerm, PROCEDURE_TERM)
S(getCatalogTerm, CATALOG_TERM)
B(isCatalogAtStart, CATALOG_LOCATION, EQ, SQL_CL_START)
S(getCatalogSeparator, CATALOG_NAME_SEPARATOR)
B(supportsSchemasInDataManipulation, SCHEMA_USAGE, AND, SQL_SU_DML_STATEMENTS)
B(supportsSchemasInProcedureCalls, SCHEMA_USAGE, AND, SQL_SU_PROCEDURE_INVOCATION)
B(supportsSchemasInTableDefinitions, SCHEMA_USAGE, AND, SQL_SU_TABLE_DEFINITION)
B(supportsSchemasInIndexDefinitions, SCHEMA_USAGE, AND, SQL_SU_INDEX_DEFINITION)
B(supportsSchemasInPrivilegeDefinitions, SCHEMA_USAGE, AND, SQL_SU_PRIVILEGE_DEFINITION)
B(supportsCatalogsInDataManipulation, CATALOG_USAGE, AND, SQL_CU_DML_STATEMENTS)
B(supportsCatalogsInProcedureCalls, CATALOG_USAGE, AND, SQL_CU_PROCEDURE_INVOCATION)
B(supportsCatalogsInTableDefinitions, CATALOG_USAGE, AND, SQL_CU_TABLE_DEFINITION)
B(supportsCatalogsInIndexDefinitions, CATALOG_USAGE, AND, SQL_CU_INDEX_DEFINITION)
B(supportsCatalogsInPrivilegeDefinitions, CATALOG_USAGE, AND, SQL_CU_PRIVILEGE_DEFINITION)
B(supportsPositionedDelete, POSITIONED_STATEMENTS, AND, SQL_PS_POSITIONED_DELETE)
B(supportsPositionedUpdate, POSITIONED_STATEMENTS, AND, SQL_PS_POSITIONED_UPDATE)
B(supportsSelectForUpdate, POSITIONED_STATEMENTS, AND, SQL_PS_SELECT_FOR_UPDATE)
B(supportsStoredProcedures, PROCEDURES, YES, 0)
B(supportsSubqueriesInComparisons, SUBQUERIES, AND, SQL_SQ_COMPARISON)
B(supportsSubqueriesInExists, SUBQUERIES, AND, SQL_SQ_EXISTS)
B(supportsSubqueriesInIns, SUBQUERIES, AND, SQL_SQ_IN)
B(supportsSubqueriesInQuantifieds, SUBQUERIES, AND, SQL_SQ_QUANTIFIED)
B(supportsCorrelatedSubqueries, SUBQUERIES, AND, SQL_SQ_CORRELATED_SUBQUERIES)
B(supportsUnion, UNION, AND, SQL_U_UNION)
B(supportsUnionAll, UNION, AND, SQL_U_UNION_ALL)
B(supportsOpenCursorsAcrossCommit, CURSOR_COMMIT_BEHAVIOR, EQ, SQL_CB_PRESERVE)
B(supportsOpenCursorsAcrossRollback, CURSOR_ROLLBACK_BEHAVIOR, EQ, SQL_CB_PRESERVE)
B(supportsOpenStatementsAcrossCommit, CURSOR_COMMIT_BEHAVIOR, NE, SQL_CB_DELETE)
B(supportsOpenStatementsAcrossRollback, CURSOR_ROLLBACK_BEHAVIOR, NE, SQL_CB_DELETE)
I(getMaxBinaryLiteralLength, MAX_BINARY_LITERAL_LEN)
I(getMaxCharLiteralLength, MAX_CHAR_LITERAL_LEN)
I(getMaxColumnNameLength, MAX_COLUMN_NAME_LEN)
I(getMaxColumnsInGroupBy, MAX_COLUMNS_IN_GROUP_BY)
I(getMaxColumnsInIndex, MAX_COLUMNS_IN_INDEX)
I(getMaxColumnsInOrderBy, MAX_COLUMNS_IN_ORDER_BY)
I(getMaxColumnsInSelect, MAX_COLUMNS_IN_SELECT)
I(getMaxColumnsInTable, MAX_COLUMNS_IN_TABLE)
I(getMaxConnections, MAX_DRIVER_CONNECTIONS)
I(getMaxCursorNameLength, MAX_CURSOR_NAME_LEN)
I(getMaxIndexLength, MAX_INDEX_SIZE)
I(getMaxSchemaNameLength, MAX_SCHEMA_NAME_LEN)
I(getMaxProcedureNameLength, MAX_PROCEDURE_NAME_LEN)
I(getMaxCatalogNameLength, MAX_CATALOG_NAME_LEN)
I(getMaxRowSize, MAX_ROW_SIZE)
B(doesMaxRowSizeIncludeBlobs, MAX_ROW_SIZE_INCLUDES_LONG, YES, 0)
I(getMaxStatementLength, MAX_STATEMENT_LEN)
I(getMaxStatements, MAX_CONCURRENT_ACTIVITIES)
I(getMaxTableNameLength, MAX_TABLE_NAME_LEN)
I(getMaxTablesInSelect, MAX_TABLES_IN_SELECT)
I(getMaxUserNameLength, MAX_USER_NAME_LEN)
/* ODBC's SQL_TXN_... bits are JDBC's TRANSACTION_... levels */
I(getDefaultTransactionIsolation, DEFAULT_TXN_ISOLATION)
B(supportsTransactions, TXN_CAPABLE, NE, SQL_TC_NONE)
B(supportsDataDefinitionAndDataManipulationTransactions, TXN_CAPABLE, EQ, SQL_TC_ALL)
B(supportsDataManipulationTransactionsOnly, TXN_CAPABLE, EQ, SQL_TC_DML)
B(dataDefinitionCausesTransactionCommit, TXN_CAPABLE, EQ, SQL_TC_DDL_COMMIT)
B(dataDefinitionIgnoredInTransactions, TXN_CAPABLE, EQ, SQL_TC_DDL_IGNORE)

JNIEXPORT jboolean JNICALL Java_jdbc_sql_cli_oacli_supportsTransactionIsolationLevel(JNIEnv *env,
		jobject self, jint level)
{
	return (infonum(env, self, SQL_TXN_ISOLATION_OPTION) & (SQLUINTEGER)level) != 0;
}

/* The driver version "##.##.####": its first (major) or second (minor) number. */
static jint driverver(JNIEnv *env, jobject self, int minor)
{
	char *s = infostr(env, self, SQL_DRIVER_VER), *p = s;
	jint v = 0;

	if (s != NULL) {
		v = (jint)strtol(s, &p, 10);
		if (minor)
			v = *p == '.' ? (jint)strtol(p + 1, NULL, 10) : 0;
	}
	free(s);
	return v;
}

CLI(jint, getDriverMajorVersion) { return driverver(env, self, 0); }
CLI(jint, getDriverMinorVersion) { return driverver(env, self, 1); }

/* JDBC type -> the info type of its conversions and its bit in them; the codes are the same. */
#define CVT(t, n) { SQL_##t, SQL_CONVERT_##n, SQL_CVT_##n }
static const struct { int type; SQLUSMALLINT info; SQLUINTEGER bit; } cvts[] = {
	CVT(BIGINT, BIGINT), CVT(BINARY, BINARY), CVT(BIT, BIT), CVT(CHAR, CHAR),
	CVT(TYPE_DATE, DATE), CVT(DECIMAL, DECIMAL), CVT(DOUBLE, DOUBLE), CVT(FLOAT, FLOAT),
	CVT(INTEGER, INTEGER), CVT(LONGVARBINARY, LONGVARBINARY), CVT(LONGVARCHAR, LONGVARCHAR),
	CVT(NUMERIC, NUMERIC), CVT(REAL, REAL), CVT(SMALLINT, SMALLINT), CVT(TYPE_TIME, TIME),
	CVT(TYPE_TIMESTAMP, TIMESTAMP), CVT(TINYINT, TINYINT), CVT(VARBINARY, VARBINARY),
	CVT(VARCHAR, VARCHAR)
};

static int cvt(int type)
{
	int i;

	for (i = 0; i < (int)(sizeof(cvts) / sizeof(*cvts)); i++)
		if (cvts[i].type == type)
			return i;
	return -1;
}

JNIEXPORT jboolean JNICALL Java_jdbc_sql_cli_oacli_supportsSpecificConvert(JNIEnv *env,
		jobject self, jint from, jint to)
{
	int f = cvt(from), t = cvt(to);

	return f >= 0 && t >= 0 && (infonum(env, self, cvts[f].info) & cvts[t].bit) != 0;
}

/* A function bitmask as the comma-joined names of its bits (bit i is word i, "-" none). */
static jstring fnlist(JNIEnv *env, jobject self, SQLUSMALLINT type, const char *names)
{
	SQLUINTEGER mask = infonum(env, self, type);
	char out[512] = "";
	const char *w;
	int bit, n;

	for (w = names, bit = 0; *w; w += n + (w[n] == ' '), bit++) {
		n = (int)strcspn(w, " ");
		if ((mask & (1UL << bit)) && *w != '-')
			snprintf(out + strlen(out), sizeof(out) - strlen(out), "%s%.*s", *out ? "," : "", n, w);
	}
	return (*env)->ExceptionCheck(env) ? NULL : oa_jstr(env, out);
}

CLI(jstring, getNumericFunctions)
{
	return fnlist(env, self, SQL_NUMERIC_FUNCTIONS, "ABS ACOS ASIN ATAN ATAN2 CEILING COS COT EXP "
			"FLOOR LOG MOD SIGN SIN SQRT TAN PI RAND DEGREES LOG10 POWER RADIANS ROUND TRUNCATE");
}

CLI(jstring, getStringFunctions)
{
	return fnlist(env, self, SQL_STRING_FUNCTIONS, "CONCAT INSERT LEFT LTRIM LENGTH LOCATE LCASE "
			"REPEAT REPLACE RIGHT RTRIM SUBSTRING UCASE ASCII CHAR DIFFERENCE - SOUNDEX SPACE "
			"BIT_LENGTH CHAR_LENGTH CHARACTER_LENGTH OCTET_LENGTH POSITION");
}

CLI(jstring, getSystemFunctions)
{
	return fnlist(env, self, SQL_SYSTEM_FUNCTIONS, "USER DATABASE IFNULL");
}

CLI(jstring, getTimeDateFunctions)
{
	return fnlist(env, self, SQL_TIMEDATE_FUNCTIONS, "NOW CURDATE DAYOFMONTH DAYOFWEEK DAYOFYEAR "
			"MONTH QUARTER WEEK YEAR CURTIME HOUR MINUTE SECOND TIMESTAMPADD TIMESTAMPDIFF DAYNAME "
			"MONTHNAME CURRENT_DATE CURRENT_TIME CURRENT_TIMESTAMP EXTRACT");
}

/*
 * The driver's SQL_KEYWORDS; psqlODBC answers none, so then the server's own keywords that are
 * not ODBC (SQL-92) keywords, as SQL_KEYWORDS is defined.
 */
CLI(jstring, getSQLKeywords)
{
	char *s = infostr(env, self, SQL_KEYWORDS), out[8192];
	jstring js = NULL;

	if (s != NULL && *s == '\0' && oa_exec(env, self, OA_HDBC(env, self),
			"select string_agg(upper(word), ',' order by word) from pg_catalog.pg_get_keywords() "
			"where upper(word) <> all(string_to_array('" SQL_ODBC_KEYWORDS "', ','))",
			out, sizeof(out)) == 0)
		js = oa_jstr(env, out);
	else if (s != NULL && *s != '\0')
		js = oa_jstr(env, s);
	free(s);
	return js;
}

/*
 * Catalog calls. ODBC 3 names most columns of its catalog results as JDBC does; where JDBC's name
 * differs, the statement's result is remembered here so that oa_catlabel answers JDBC's name.
 * getSchemas' and getTableTypes' results (SQLTables) are read in JDBC's shape (oa_catcol).
 */
static const struct { char kind; SQLUSMALLINT col; const char *odbc, *jdbc; } relabels[] = {
	{ 'S', 1, "TABLE_CAT", "TABLE_CATALOG" },
	{ 'P', 2, "PROCEDUR_SCHEM", "PROCEDURE_SCHEM" }, { 'P', 8, "COLUMN_SIZE", "PRECISION" },
	{ 'P', 9, "BUFFER_LENGTH", "LENGTH" }, { 'P', 10, "DECIMAL_DIGITS", "SCALE" },
	{ 'P', 11, "NUM_PREC_RADIX", "RADIX" },
	{ 'T', 3, "COLUMN_SIZE", "PRECISION" }, { 'T', 12, "AUTO_UNIQUE_VALUE", "AUTO_INCREMENT" }
};
/* JDBC's columns of a result kind, as SQLTables numbers them (0 ends them) */
static const struct { char kind; SQLUSMALLINT cols[3]; } shapes[] = {
	{ 'S', { 2, 1, 0 } }, { 'Y', { 4, 0 } }
};
static struct { SQLHSTMT h; char kind; } results[32];
static int nresults;

static char kindof(SQLHSTMT h)
{
	int i;

	for (i = 0; i < 32; i++)
		if (results[i].h == h)
			return results[i].kind;
	return 0;
}

const char *oa_catlabel(SQLHSTMT h, SQLUSMALLINT col, const char *label)
{
	char kind = kindof(h);
	int j;

	for (j = 0; kind && j < (int)(sizeof(relabels) / sizeof(*relabels)); j++)
		if (relabels[j].kind == kind && relabels[j].col == col && strcmp(relabels[j].odbc, label) == 0)
			return relabels[j].jdbc;
	return label;
}

SQLUSMALLINT oa_catcol(SQLHSTMT h, int col, int *count)
{
	char kind = kindof(h);
	int i, n;

	for (i = 0; kind && i < (int)(sizeof(shapes) / sizeof(*shapes)); i++)
		if (shapes[i].kind == kind) {
			for (n = 0; n < 3 && shapes[i].cols[n]; n++)
				;
			if (count != NULL)
				*count = n;
			return col >= 1 && col <= n ? shapes[i].cols[col - 1] : 0;
		}
	return (SQLUSMALLINT)col;
}

void oa_catforget(SQLHSTMT h)
{
	int i;

	for (i = 0; i < 32; i++)
		if (results[i].h == h)
			results[i].h = NULL;
}

/* Records the kind of h's result (0: JDBC's names and shape), frees the names, checks rc. */
static jint done(JNIEnv *env, jobject self, SQLHSTMT h, char kind, char **s, SQLRETURN rc)
{
	int i;

	oa_catforget(h);
	for (i = 0; kind && i < 32 && results[i].h != NULL; i++)
		;
	if (kind) {
		i = i < 32 ? i : nresults++ % 32;
		results[i].h = h;
		results[i].kind = kind;
	}
	for (i = 0; s != NULL && i < 6; i++)
		free(s[i]);
	return oa_check(env, self, SQL_HANDLE_STMT, h, rc) ? -1 : rc;
}

/* The caller's names as ODBC arguments; a null one is NULL, 0: no filter. */
#define NAMES(...) \
	SQLHSTMT h = OA_HSTMT(env, self); \
	jstring js[] = { __VA_ARGS__ }; \
	char *s[6] = { NULL }; \
	int i; \
	for (i = 0; i < (int)(sizeof(js) / sizeof(*js)); i++) \
		s[i] = oa_cstr(env, js[i])
#define N(i) (SQLCHAR *)s[i], (SQLSMALLINT)(s[i] != NULL ? SQL_NTS : 0)
#define STMT(name, ...) JNIEXPORT jint JNICALL Java_jdbc_sql_cli_oaclistmt_##name(JNIEnv *env, \
		jobject self, __VA_ARGS__)
#define CAT jstring c, jstring sc

STMT(getProcedures, CAT, jstring p)
{
	NAMES(c, sc, p);
	return done(env, self, h, 0, s, SQLProcedures(h, N(0), N(1), N(2)));
}

STMT(getProcedureColumns, CAT, jstring p, jstring col)
{
	NAMES(c, sc, p, col);
	return done(env, self, h, 'P', s, SQLProcedureColumns(h, N(0), N(1), N(2), N(3)));
}

/* types: JDBC's table types comma-joined, which ODBC takes as they are */
STMT(getTables, CAT, jstring t, jstring types)
{
	NAMES(c, sc, t, types);
	return done(env, self, h, 0, s, SQLTables(h, N(0), N(1), N(2), N(3)));
}

/* The special forms of SQLTables: all schemas, all catalogs, all table types. */
static jint tables(JNIEnv *env, jobject self, char kind, const char *c, const char *sc, const char *t)
{
	SQLHSTMT h = OA_HSTMT(env, self);

	return done(env, self, h, kind, NULL, SQLTables(h, (SQLCHAR *)c, SQL_NTS, (SQLCHAR *)sc, SQL_NTS,
			(SQLCHAR *)"", SQL_NTS, (SQLCHAR *)t, t != NULL ? SQL_NTS : 0));
}

JNIEXPORT jint JNICALL Java_jdbc_sql_cli_oaclistmt_getSchemas(JNIEnv *env, jobject self)
{
	return tables(env, self, 'S', "", SQL_ALL_SCHEMAS, NULL);
}

JNIEXPORT jint JNICALL Java_jdbc_sql_cli_oaclistmt_getCatalogs(JNIEnv *env, jobject self)
{
	return tables(env, self, 0, SQL_ALL_CATALOGS, "", NULL);
}

JNIEXPORT jint JNICALL Java_jdbc_sql_cli_oaclistmt_getTableTypes(JNIEnv *env, jobject self)
{
	return tables(env, self, 'Y', "", "", SQL_ALL_TABLE_TYPES);
}

STMT(getColumns, CAT, jstring t, jstring col)
{
	NAMES(c, sc, t, col);
	return done(env, self, h, 0, s, SQLColumns(h, N(0), N(1), N(2), N(3)));
}

JNIEXPORT jint JNICALL Java_jdbc_sql_cli_oaclistmt_getTypeInfo(JNIEnv *env, jobject self)
{
	SQLHSTMT h = OA_HSTMT(env, self);

	return done(env, self, h, 'T', NULL, SQLGetTypeInfo(h, SQL_ALL_TYPES));
}

STMT(getIndexInfo, CAT, jstring t, jboolean unique, jboolean approximate)
{
	NAMES(c, sc, t);
	return done(env, self, h, 0, s, SQLStatistics(h, N(0), N(1), N(2),
			unique ? SQL_INDEX_UNIQUE : SQL_INDEX_ALL, approximate ? SQL_QUICK : SQL_ENSURE));
}

/* JDBC's bestRow... scopes are ODBC's SQL_SCOPE_... values */
STMT(getBestRowIdentifier, CAT, jstring t, jint scope, jboolean nullable)
{
	NAMES(c, sc, t);
	return done(env, self, h, 0, s, SQLSpecialColumns(h, SQL_BEST_ROWID, N(0), N(1), N(2),
			(SQLUSMALLINT)scope, nullable ? SQL_NULLABLE : SQL_NO_NULLS));
}

STMT(getVersionColumns, CAT, jstring t)
{
	NAMES(c, sc, t);
	return done(env, self, h, 0, s, SQLSpecialColumns(h, SQL_ROWVER, N(0), N(1), N(2),
			SQL_SCOPE_SESSION, SQL_NULLABLE));
}

STMT(getPrimaryKeys, CAT, jstring t)
{
	NAMES(c, sc, t);
	return done(env, self, h, 0, s, SQLPrimaryKeys(h, N(0), N(1), N(2)));
}

/* the foreign keys of table t: t is the foreign key table */
STMT(getImportedKeys, CAT, jstring t)
{
	NAMES(c, sc, t);
	return done(env, self, h, 0, s, SQLForeignKeys(h, NULL, 0, NULL, 0, NULL, 0, N(0), N(1), N(2)));
}

/* the foreign keys that refer to table t: t is the primary key table */
STMT(getExportedKeys, CAT, jstring t)
{
	NAMES(c, sc, t);
	return done(env, self, h, 0, s, SQLForeignKeys(h, N(0), N(1), N(2), NULL, 0, NULL, 0, NULL, 0));
}

/* the parent is the primary key table, the foreign the foreign key table */
STMT(getCrossReference, CAT, jstring t, jstring fc, jstring fsc, jstring ft)
{
	NAMES(c, sc, t, fc, fsc, ft);
	return done(env, self, h, 0, s, SQLForeignKeys(h, N(0), N(1), N(2), N(3), N(4), N(5)));
}
