/*
 * Stand-in for the driver's native CLI library (liboajdbc): the "_OA_SET_INFO XA" requests,
 * served on PostgreSQL's two-phase commit. The xid text "X=<format>,<gtrid>,<bqual>/" is the
 * transaction's gid; the branch a connection holds is marked in its transaction by the setting
 * oajdbc.xa_gid. A failed request throws SQLSTATE 63000 with the XA code as its native code.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "oajdbc.h"

#define TMJOIN 0x00200000
#define TMSUSPEND 0x02000000
#define TMRESUME 0x08000000
#define TMFAIL 0x20000000
#define XA_RBROLLBACK 100
#define XAER_RMERR (-3)
#define XAER_NOTA (-4)
#define XAER_INVAL (-5)

static int xa_throw(JNIEnv *env, const char *msg, int code)
{
	oa_throw(env, msg, "63000", code);
	return 1;
}

/* oa_check, but a server error that did not lose the link (08, or the connection dead) is an
 * XA error. */
static int xa_check(JNIEnv *env, jobject stmt, SQLSMALLINT htype, SQLHANDLE h, SQLRETURN rc)
{
	SQLCHAR state[6] = "", msg[SQL_MAX_MESSAGE_LENGTH] = "";
	SQLINTEGER code;
	SQLSMALLINT len;

	if (rc != SQL_ERROR)
		return oa_check(env, stmt, htype, h, rc);
	SQLGetDiagRec(htype, h, 1, state, &code, msg, sizeof(msg), &len);
	if (strncmp((char *)state, "08", 2) == 0 || oa_dead(env, stmt))
		return oa_check(env, stmt, htype, h, rc);
	return xa_throw(env, (char *)msg, strcmp((char *)state, "42704") ? XAER_RMERR : XAER_NOTA);
}

/* Runs sql on a statement of its own, ignoring errors (an exception is pending already). */
static void xa_quiet(SQLHDBC hdbc, const char *sql)
{
	SQLHSTMT h;

	if (SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_STMT, hdbc, &h))) {
		SQLExecDirect(h, (SQLCHAR *)sql, SQL_NTS);
		SQLFreeHandle(SQL_HANDLE_STMT, h);
	}
}

/*
 * Runs sql, with gid bound as its parameter when gid is given. outside: sql must run outside a
 * transaction block (COMMIT/ROLLBACK PREPARED, or a query that must not leave one open). With
 * autocommit off and no transaction open (as the oacli records it), autocommit is switched on
 * around it, so psqlODBC sends no BEGIN first; with a transaction open, the server refuses it
 * inside a savepoint, so that the open transaction survives. Answers 1 when a row came back, 0
 * when not, -1 after throwing.
 */
static int xa_exec(JNIEnv *env, jobject stmt, SQLHDBC hdbc, const char *sql, const char *gid,
		int outside)
{
	jobject cli = oa_getobj(env, stmt, "_parentCli", "Ljdbc/sql/cli/oacli;");
	SQLULEN ac = SQL_AUTOCOMMIT_ON;
	SQLLEN len = SQL_NTS;
	SQLSMALLINT cols = 0;
	SQLHSTMT h;
	SQLRETURN rc;
	int res = -1, open, flip;

	SQLGetConnectAttr(hdbc, SQL_ATTR_AUTOCOMMIT, &ac, 0, NULL);
	open = oa_getbool(env, cli, "_inXATransaction") || oa_getint(env, cli, "_transactionLevel") > 0;
	flip = outside && ac == SQL_AUTOCOMMIT_OFF && !open;
	open = outside && open;
	if (flip && xa_check(env, stmt, SQL_HANDLE_DBC, hdbc,
			SQLSetConnectAttr(hdbc, SQL_ATTR_AUTOCOMMIT, (SQLPOINTER)SQL_AUTOCOMMIT_ON, 0)))
		return -1;
	if (open && xa_exec(env, stmt, hdbc, "SAVEPOINT oa_xa", NULL, 0) < 0)
		return -1;
	if (!xa_check(env, stmt, SQL_HANDLE_DBC, hdbc, SQLAllocHandle(SQL_HANDLE_STMT, hdbc, &h))) {
		rc = gid == NULL ? SQL_SUCCESS : SQLBindParameter(h, 1, SQL_PARAM_INPUT, SQL_C_CHAR,
				SQL_VARCHAR, strlen(gid), 0, (SQLPOINTER)gid, 0, &len);
		if (!xa_check(env, stmt, SQL_HANDLE_STMT, h, rc)
				&& !xa_check(env, stmt, SQL_HANDLE_STMT, h, SQLExecDirect(h, (SQLCHAR *)sql, SQL_NTS))
				&& !xa_check(env, stmt, SQL_HANDLE_STMT, h, SQLNumResultCols(h, &cols)))
			res = cols == 0 || (rc = SQLFetch(h)) == SQL_NO_DATA ? 0
					: xa_check(env, stmt, SQL_HANDLE_STMT, h, rc) ? -1 : 1;
		SQLFreeHandle(SQL_HANDLE_STMT, h);
	}
	if (open && res < 0)
		xa_quiet(hdbc, "ROLLBACK TO SAVEPOINT oa_xa");
	if (flip) {
		rc = SQLSetConnectAttr(hdbc, SQL_ATTR_AUTOCOMMIT, (SQLPOINTER)SQL_AUTOCOMMIT_OFF, 0);
		if (res >= 0 && xa_check(env, stmt, SQL_HANDLE_DBC, hdbc, rc))
			res = -1;
	}
	return res;
}

/* Skips min..max lower-case hex digits (an even count with even) and then the character end. */
static const char *xa_hex(const char *p, size_t min, size_t max, int even, char end)
{
	size_t n = p == NULL ? 0 : strspn(p, "0123456789abcdef");

	return p != NULL && n >= min && n <= max && !(even && n % 2) && p[n] == end ? p + n + 1 : NULL;
}

int oa_xa_request(JNIEnv *env, jobject stmt, SQLHDBC hdbc, const char *request)
{
	const char *p, *f;
	char gid[280], sql[320];
	unsigned long flags;
	SQLULEN ac = SQL_AUTOCOMMIT_OFF;
	int held;

	/* "<op> X=<format>,<gtrid>,<bqual>/F=<flags>/<options>/" */
	p = strlen(request) > 5 && strncmp(request + 2, " X=", 3) == 0 ? request + 5 : NULL;
	p = xa_hex(xa_hex(xa_hex(p, 1, 8, 0, ','), 0, 128, 1, ','), 0, 128, 1, '/');
	f = p == NULL || strncmp(p, "F=", 2) ? NULL : xa_hex(xa_hex(p + 2, 1, 8, 0, '/'), 1, 8, 0, '/');
	if (f == NULL || *f != '\0')
		return xa_throw(env, "Malformed XA request", XAER_INVAL);
	snprintf(gid, sizeof(gid), "%.*s", (int)(p - request - 3), request + 3);
	flags = strtoul(p + 2, NULL, 16);
	if (flags & (TMJOIN | TMSUSPEND | TMRESUME))
		return xa_throw(env, "TMJOIN, TMSUSPEND and TMRESUME are not supported", XAER_INVAL);

	if (strncmp(request, "ST", 2) == 0) {
		/* with autocommit off (as start leaves it) psqlODBC sends the BEGIN itself */
		SQLGetConnectAttr(hdbc, SQL_ATTR_AUTOCOMMIT, &ac, 0, NULL);
		if (ac == SQL_AUTOCOMMIT_ON && xa_exec(env, stmt, hdbc, "BEGIN", NULL, 0) < 0)
			return 1;
		return xa_exec(env, stmt, hdbc, "select set_config('oajdbc.xa_gid', ?, true)", gid, 0) < 0;
	}
	if (strncmp(request, "EN", 2) == 0) {
		if (!(flags & TMFAIL)) {
			snprintf(sql, sizeof(sql), "PREPARE TRANSACTION '%s'", gid);
			return xa_exec(env, stmt, hdbc, sql, NULL, 0) < 0;
		}
		if (xa_check(env, stmt, SQL_HANDLE_DBC, hdbc, SQLEndTran(SQL_HANDLE_DBC, hdbc, SQL_ROLLBACK)))
			return 1;
		return xa_throw(env, "The branch was rolled back", XA_RBROLLBACK);
	}
	if (strncmp(request, "PR", 2) == 0) {
		held = xa_exec(env, stmt, hdbc, "select 1 from pg_prepared_xacts"
				" where gid = ? and database = current_database()", gid, 1);
		return held < 0 || (held == 0 && xa_throw(env, "No such prepared transaction", XAER_NOTA));
	}
	if (strncmp(request, "CO", 2) == 0) {
		snprintf(sql, sizeof(sql), "COMMIT PREPARED '%s'", gid);
		return xa_exec(env, stmt, hdbc, sql, NULL, 1) < 0;
	}
	if (strncmp(request, "RB", 2) == 0) {
		/* the branch is still active here when the oacli is in it and the mark is this gid */
		held = !oa_getbool(env, oa_getobj(env, stmt, "_parentCli", "Ljdbc/sql/cli/oacli;"),
				"_inXATransaction") ? 0 : xa_exec(env, stmt, hdbc,
				"select 1 where current_setting('oajdbc.xa_gid', true) = ?", gid, 0);
		if (held > 0)
			return xa_check(env, stmt, SQL_HANDLE_DBC, hdbc,
					SQLEndTran(SQL_HANDLE_DBC, hdbc, SQL_ROLLBACK));
		snprintf(sql, sizeof(sql), "ROLLBACK PREPARED '%s'", gid);
		return held < 0 || xa_exec(env, stmt, hdbc, sql, NULL, 1) < 0;
	}
	if (strncmp(request, "FO", 2) == 0)
		return xa_throw(env, "No transaction was completed heuristically", XAER_NOTA);
	return xa_throw(env, "Unknown XA request", XAER_INVAL);
}
