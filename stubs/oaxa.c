/*
 * Stand-in for the driver's native CLI library (liboajdbc): the "_OA_SET_INFO XA" requests,
 * served on PostgreSQL's two-phase commit. The xid text "X=<format>,<gtrid>,<bqual>/" (hex) gives
 * the transaction's gid, "X=<format>,<gtrid length>,<gtrid and bqual in base64>" (hex numbers),
 * which fits PostgreSQL's 199 characters at the largest xid; the branch a connection holds is
 * marked in its transaction by the setting oajdbc.xa_gid. A failed request throws SQLSTATE 63000
 * with the XA code as its native code.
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
#define XAER_PROTO (-6)
#define XAER_DUPID (-8)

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

/* The gid of the checked xid text x (see the top of this file). */
static void xa_gid(const char *x, char *gid)
{
	static const char b64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	const char *g = strchr(x, ',') + 1, *b = strchr(g, ',') + 1;
	unsigned char d[132] = { 0 };
	char hex[260];
	unsigned v;
	size_t n, i;
	int len = sprintf(gid, "%.*s,%x,", (int)(g - x - 1), x, (unsigned)(b - g - 1) / 2);

	n = (size_t)snprintf(hex, sizeof(hex), "%.*s%.*s", (int)(b - g - 1), g, (int)strcspn(b, "/"),
			b) / 2;
	for (i = 0; i < n; i++) {
		sscanf(hex + 2 * i, "%2x", &v);
		d[i] = (unsigned char)v;
	}
	for (i = 0; i < n; i += 3) {
		v = (unsigned)d[i] << 16 | (unsigned)d[i + 1] << 8 | d[i + 2];
		gid[len++] = b64[v >> 18 & 63];
		gid[len++] = b64[v >> 12 & 63];
		gid[len++] = i + 1 < n ? b64[v >> 6 & 63] : '=';
		gid[len++] = i + 2 < n ? b64[v & 63] : '=';
	}
	gid[len] = '\0';
}

/* True when the oacli of stmt is in a branch. */
static int xa_inbranch(JNIEnv *env, jobject stmt)
{
	return oa_getbool(env, oa_getobj(env, stmt, "_parentCli", "Ljdbc/sql/cli/oacli;"),
			"_inXATransaction");
}

/* 1 when this connection holds the branch gid, still active (its oacli is in it and the mark is
 * gid), 0 when not, -1 after throwing. */
static int xa_held(JNIEnv *env, jobject stmt, SQLHDBC hdbc, const char *gid)
{
	return !xa_inbranch(env, stmt) ? 0 : xa_exec(env, stmt, hdbc,
			"select 1 where current_setting('oajdbc.xa_gid', true) = ?", gid, 0);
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
	xa_gid(request + 3, gid);
	flags = strtoul(p + 2, NULL, 16);
	if (flags & (TMJOIN | TMSUSPEND | TMRESUME))
		return xa_throw(env, "TMJOIN, TMSUSPEND and TMRESUME are not supported", XAER_INVAL);

	if (strncmp(request, "ST", 2) == 0) {
		if (xa_inbranch(env, stmt))
			return xa_throw(env, "This connection already holds a branch", XAER_PROTO);
		held = xa_exec(env, stmt, hdbc, "select 1 from pg_prepared_xacts where gid = ?", gid, 1);
		if (held != 0)
			return held < 0 || xa_throw(env, "The xid is already prepared", XAER_DUPID);
		/* with autocommit off (as start leaves it) psqlODBC sends the BEGIN itself */
		SQLGetConnectAttr(hdbc, SQL_ATTR_AUTOCOMMIT, &ac, 0, NULL);
		if (ac == SQL_AUTOCOMMIT_ON && xa_exec(env, stmt, hdbc, "BEGIN", NULL, 0) < 0)
			return 1;
		return xa_exec(env, stmt, hdbc, "select set_config('oajdbc.xa_gid', ?, true)", gid, 0) < 0;
	}
	if (strncmp(request, "EN", 2) == 0) {
		held = xa_held(env, stmt, hdbc, gid);
		if (held <= 0)
			return held < 0 || xa_throw(env, "This connection holds no branch of the xid", XAER_NOTA);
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
		held = xa_held(env, stmt, hdbc, gid);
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
