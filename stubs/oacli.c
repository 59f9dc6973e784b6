/*
 * Stand-in for the driver's native CLI library (liboajdbc): the connection natives of
 * jdbc.sql.cli.oacli (environment, connect / disconnect, transactions, connection settings,
 * the stand-in's environment settings) on unixODBC. A query timeout given at connect time is set
 * on the ODBC connection, where the driver makes it the default of each new statement.
 */
#include <stdlib.h>
#include <stdio.h>
#include <string.h>
#include <strings.h>
#include "oajdbc.h"

#define JNIFN(type, name) JNIEXPORT type JNICALL Java_jdbc_sql_cli_oacli_##name
#define DBC(env, self) OA_HDBC(env, self)
#define CHECK(env, self, rc) oa_check(env, self, SQL_HANDLE_DBC, DBC(env, self), rc)

static int setattr(JNIEnv *env, jobject self, SQLINTEGER attr, SQLULEN value)
{
	return CHECK(env, self, SQLSetConnectAttr(DBC(env, self), attr, (SQLPOINTER)value, 0));
}

static SQLULEN getattr(JNIEnv *env, jobject self, SQLINTEGER attr)
{
	SQLULEN value = 0;

	CHECK(env, self, SQLGetConnectAttr(DBC(env, self), attr, &value, 0, NULL));
	return value;
}

/*
 * oa_exec of a statement of the native's own: with autocommit off psqlODBC begins a transaction
 * for it, which is ended here when no transaction of the user's is open.
 */
static int sessionexec(JNIEnv *env, jobject self, const char *sql, char *out, int outlen)
{
	int err = oa_exec(env, self, DBC(env, self), sql, out, outlen);
	SQLULEN ac = SQL_AUTOCOMMIT_ON;
	SQLRETURN rc;

	SQLGetConnectAttr(DBC(env, self), SQL_ATTR_AUTOCOMMIT, &ac, 0, NULL);
	if (ac == SQL_AUTOCOMMIT_OFF && oa_getint(env, self, "_transactionLevel") == 0
			&& !oa_getbool(env, self, "_inXATransaction")) {
		rc = SQLEndTran(SQL_HANDLE_DBC, DBC(env, self), SQL_COMMIT);
		err = err || CHECK(env, self, rc);
	}
	return err;
}

/* psqlODBC ignores SQL_ATTR_ACCESS_MODE: read-only is the server's session setting */
static void setreadonly(JNIEnv *env, jobject self, jboolean readOnly)
{
	sessionexec(env, self, readOnly ? "SET SESSION CHARACTERISTICS AS TRANSACTION READ ONLY"
			: "SET SESSION CHARACTERISTICS AS TRANSACTION READ WRITE", NULL, 0);
}

/* nothing static to set up: each oacli holds its own ODBC handles */
JNIFN(void, initStaticVarsCLI)(JNIEnv *env, jclass cls)
{
}

JNIFN(void, initCLI)(JNIEnv *env, jobject self)
{
	SQLHENV h = SQL_NULL_HENV;

	if (!SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_ENV, SQL_NULL_HANDLE, &h))) {
		oa_throw(env, "Cannot allocate the ODBC environment", "HY001", 0);
		return;
	}
	if (!oa_check(env, self, SQL_HANDLE_ENV, h,
			SQLSetEnvAttr(h, SQL_ATTR_ODBC_VERSION, (SQLPOINTER)SQL_OV_ODBC3, 0)))
		oa_setlong(env, self, "_sql_henv", (jlong)(intptr_t)h);
	else
		SQLFreeHandle(SQL_HANDLE_ENV, h);
}

JNIFN(void, freeCLI)(JNIEnv *env, jobject self)
{
	SQLHENV h = OA_HANDLE(env, self, "_sql_henv");

	if (!oa_check(env, self, SQL_HANDLE_ENV, h, SQLFreeHandle(SQL_HANDLE_ENV, h)))
		oa_setlong(env, self, "_sql_henv", 0);
}

JNIFN(void, openConnectionWithProperties)(JNIEnv *env, jobject self, jstring login, jstring passwd,
		jstring database, jstring custom, jboolean traceSet, jboolean trace, jboolean readonlySet,
		jboolean readOnly, jboolean queryTimeoutSet, jint queryTimeout, jboolean logonTimeoutSet,
		jint loginTimeout, jboolean isolationLevelSet, jint isolationLevel)
{
	SQLHDBC h = SQL_NULL_HDBC;
	char *parts[4] = { oa_cstr(env, database), oa_cstr(env, login), oa_cstr(env, passwd),
			oa_cstr(env, custom) };
	static const char *keys[] = { "DSN=", "UID=", "PWD=" };
	char *cs, *tok, *save = NULL;
	size_t n = 1;
	int i, err;
	SQLRETURN rc;

	for (i = 0; i < 4; i++)
		n += parts[i] ? 2 * strlen(parts[i]) + 16 : 0;
	cs = calloc(1, n);
	for (i = 0; i < 3; i++)
		if (parts[i])
			strcat(strcat(strcat(cs, keys[i]), parts[i]), ";");
	/* a data source without a database name sends ADDRESS= and TYPE=: ODBC's Servername= / Driver= */
	for (tok = parts[3] ? strtok_r(parts[3], ";", &save) : NULL; tok; tok = strtok_r(NULL, ";", &save)) {
		if (strncasecmp(tok, "ADDRESS=", 8) == 0)
			tok += 8, strcat(cs, "Servername=");
		else if (strncasecmp(tok, "TYPE=", 5) == 0)
			tok += 5, strcat(cs, "Driver=");
		strcat(strcat(cs, tok), ";");
	}
	err = oa_check(env, self, SQL_HANDLE_ENV, OA_HANDLE(env, self, "_sql_henv"),
			SQLAllocHandle(SQL_HANDLE_DBC, OA_HANDLE(env, self, "_sql_henv"), &h));
	if (!err && traceSet)
		err = oa_check(env, self, SQL_HANDLE_DBC, h, SQLSetConnectAttr(h, SQL_ATTR_TRACE,
				(SQLPOINTER)(SQLULEN)(trace ? SQL_OPT_TRACE_ON : SQL_OPT_TRACE_OFF), 0));
	if (!err && logonTimeoutSet)
		err = oa_check(env, self, SQL_HANDLE_DBC, h, SQLSetConnectAttr(h, SQL_ATTR_LOGIN_TIMEOUT,
				(SQLPOINTER)(SQLULEN)loginTimeout, 0));
	if (!err) {
		rc = SQLDriverConnect(h, NULL, (SQLCHAR *)cs, SQL_NTS, NULL, 0, NULL, SQL_DRIVER_NOPROMPT);
		err = oa_check(env, self, SQL_HANDLE_DBC, h, rc);
	}
	if (!err) {
		oa_setlong(env, self, "_sql_hdbc", (jlong)(intptr_t)h);
		oa_setbool(env, self, "_badConnection", JNI_FALSE);
		if (queryTimeoutSet)
			err = setattr(env, self, SQL_ATTR_QUERY_TIMEOUT, (SQLULEN)queryTimeout);
		if (!err && isolationLevelSet)
			err = setattr(env, self, SQL_ATTR_TXN_ISOLATION, (SQLULEN)isolationLevel);
		if (!err && readonlySet)
			setreadonly(env, self, readOnly);
	} else if (h != SQL_NULL_HDBC)
		SQLFreeHandle(SQL_HANDLE_DBC, h);
	for (i = 0; i < 4; i++)
		free(parts[i]);
	free(cs);
}

JNIFN(void, closeConnection)(JNIEnv *env, jobject self)
{
	SQLHDBC h = DBC(env, self);

	if (!CHECK(env, self, SQLDisconnect(h)))
		CHECK(env, self, SQLFreeHandle(SQL_HANDLE_DBC, h));
}

JNIFN(jstring, getSubProtocol)(JNIEnv *env, jobject self)
{
	if (getenv("OAJDBC_SUBPROTOCOL") == NULL)
		oa_throw(env, "OAJDBC_SUBPROTOCOL is not set", "HY000", 0);
	return oa_jstr(env, getenv("OAJDBC_SUBPROTOCOL"));
}

JNIFN(jint, getTraceLevel)(JNIEnv *env, jobject self)
{
	const char *s = getenv("OAJDBC_TRACE");

	return s ? atoi(s) : 0;
}

JNIFN(jstring, getTraceFileName)(JNIEnv *env, jobject self)
{
	return oa_jstr(env, getenv("OAJDBC_TRACEFILE"));
}

static void endtran(JNIEnv *env, jobject self, SQLSMALLINT type)
{
	if (!CHECK(env, self, SQLEndTran(SQL_HANDLE_DBC, DBC(env, self), type)))
		oa_setint(env, self, "_transactionLevel", 0);
}

JNIFN(void, internalCommit)(JNIEnv *env, jobject self)
{
	endtran(env, self, SQL_COMMIT);
}

JNIFN(void, internalRollback)(JNIEnv *env, jobject self)
{
	endtran(env, self, SQL_ROLLBACK);
}

JNIFN(void, internalSetAutoCommit)(JNIEnv *env, jobject self, jboolean on)
{
	if (!setattr(env, self, SQL_ATTR_AUTOCOMMIT, on ? SQL_AUTOCOMMIT_ON : SQL_AUTOCOMMIT_OFF) && on)
		oa_setint(env, self, "_transactionLevel", 0);
}

JNIFN(jboolean, getAutoCommit)(JNIEnv *env, jobject self)
{
	return getattr(env, self, SQL_ATTR_AUTOCOMMIT) == SQL_AUTOCOMMIT_ON;
}

JNIFN(void, setReadOnly)(JNIEnv *env, jobject self, jboolean readOnly)
{
	setreadonly(env, self, readOnly);
}

JNIFN(jboolean, isReadOnly)(JNIEnv *env, jobject self)
{
	char value[16];

	return !sessionexec(env, self, "SHOW default_transaction_read_only", value, sizeof(value))
			&& strcmp(value, "on") == 0;
}

JNIFN(void, setCatalog)(JNIEnv *env, jobject self, jstring catalog)
{
	char *s = oa_cstr(env, catalog);

	CHECK(env, self, SQLSetConnectAttr(DBC(env, self), SQL_ATTR_CURRENT_CATALOG, s, SQL_NTS));
	free(s);
}

JNIFN(jstring, getCatalog)(JNIEnv *env, jobject self)
{
	char buf[1024];
	SQLINTEGER len;

	if (CHECK(env, self, SQLGetConnectAttr(DBC(env, self), SQL_ATTR_CURRENT_CATALOG, buf,
			sizeof(buf), &len)))
		return NULL;
	return oa_jstr(env, buf);
}

JNIFN(void, setTransactionIsolation)(JNIEnv *env, jobject self, jint level)
{
	setattr(env, self, SQL_ATTR_TXN_ISOLATION, (SQLULEN)level);
}

JNIFN(jint, getTransactionIsolation)(JNIEnv *env, jobject self)
{
	return (jint)getattr(env, self, SQL_ATTR_TXN_ISOLATION);
}

JNIFN(jstring, nativeSql)(JNIEnv *env, jobject self, jstring sql)
{
	char *in = oa_cstr(env, sql), *out = NULL;
	SQLINTEGER len = 0;
	jstring result = NULL;

	if (!CHECK(env, self, SQLNativeSql(DBC(env, self), (SQLCHAR *)in, SQL_NTS, NULL, 0, &len))
			&& (out = malloc(len + 1)) != NULL
			&& !CHECK(env, self, SQLNativeSql(DBC(env, self), (SQLCHAR *)in, SQL_NTS,
					(SQLCHAR *)out, len + 1, &len)))
		result = oa_jstr(env, out);
	free(in);
	free(out);
	return result;
}

/* The JDBC URL of this connection: the subprotocol and the data source name (null without either). */
JNIFN(jstring, getURL)(JNIEnv *env, jobject self)
{
	const char *sub = getenv("OAJDBC_SUBPROTOCOL");
	char dsn[512], url[640];
	SQLSMALLINT len;

	if (CHECK(env, self, SQLGetInfo(DBC(env, self), SQL_DATA_SOURCE_NAME, dsn, sizeof(dsn), &len))
			|| sub == NULL || dsn[0] == '\0')
		return NULL;
	snprintf(url, sizeof(url), "jdbc:%s:%s", sub, dsn);
	return oa_jstr(env, url);
}

JNIFN(jstring, getUserName)(JNIEnv *env, jobject self)
{
	char buf[512];
	SQLSMALLINT len;

	if (CHECK(env, self, SQLGetInfo(DBC(env, self), SQL_USER_NAME, buf, sizeof(buf), &len)))
		return NULL;
	return oa_jstr(env, buf);
}

JNIFN(jboolean, isConnected)(JNIEnv *env, jobject self)
{
	return DBC(env, self) != SQL_NULL_HDBC && !oa_getbool(env, self, "_badConnection")
			&& !oa_dead(env, self);
}

/* Statements close by themselves at commit unless the driver keeps cursors open across it. */
JNIFN(jboolean, getAutoClose)(JNIEnv *env, jobject self)
{
	SQLUSMALLINT behavior = SQL_CB_PRESERVE;

	CHECK(env, self, SQLGetInfo(DBC(env, self), SQL_CURSOR_COMMIT_BEHAVIOR, &behavior, 0, NULL));
	return behavior != SQL_CB_PRESERVE;
}
