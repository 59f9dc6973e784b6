/*
 * Stand-in for the driver's native CLI library (liboajdbc): the statement natives of
 * jdbc.sql.cli.oaclistmt on unixODBC - executing, parameters (IN, OUT, INOUT), results and
 * their column attributes, statement attributes. The catalog calls are in oameta.c.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "oajdbc.h"

#define FN(name) JNICALL Java_jdbc_sql_cli_oaclistmt_##name
#define OUTSZ 65536	/* buffer of a character or binary OUT parameter */

/* A bound parameter; _sql_paramDataArray holds _sql_numParams pointers to them (or NULL). */
typedef struct {
	SQLSMALLINT ctype, sqltype, scale;	/* of the value set (or of the OUT buffer) */
	SQLSMALLINT outtype, outscale;		/* registered java.sql.Types (ODBC's numbers) */
	int set, reg;
	SQLULEN size;
	SQLLEN cap, ind, vlen;	/* vlen: the value's length or SQL_NULL_DATA */
	char *buf, *val;	/* the bound buffer; the value set, sent again by each execution */
} oaparam;

static int chk(JNIEnv *env, jobject self, SQLRETURN rc)
{
	return oa_check(env, self, SQL_HANDLE_STMT, OA_HSTMT(env, self), rc);
}

static int isvar(SQLSMALLINT ctype)
{
	return ctype == SQL_C_CHAR || ctype == SQL_C_BINARY;
}

/* ---- statement ---- */

JNIEXPORT void FN(initStaticVarsCLISTMT)(JNIEnv *env, jclass cls)
{
	/* nothing to cache: fields are looked up by name (oacommon.c) */
}

/* A new statement handle on _sql_hdbc with the connection's default query timeout (oajdbc.h). */
static int alloc(JNIEnv *env, jobject self)
{
	SQLHDBC hdbc = OA_HDBC(env, self);
	SQLHSTMT h;
	SQLULEN t = 0;

	if (oa_check(env, self, SQL_HANDLE_DBC, hdbc, SQLAllocHandle(SQL_HANDLE_STMT, hdbc, &h)))
		return 1;
	oa_setlong(env, self, "_sql_hstmt", (jlong)(intptr_t)h);
	if (SQL_SUCCEEDED(SQLGetConnectAttr(hdbc, SQL_ATTR_QUERY_TIMEOUT, &t, 0, NULL)) && t > 0)
		return chk(env, self, SQLSetStmtAttr(h, SQL_ATTR_QUERY_TIMEOUT, (SQLPOINTER)t, 0));
	return 0;
}

JNIEXPORT jint FN(createStmt)(JNIEnv *env, jobject self)
{
	return alloc(env, self) ? SQL_ERROR : SQL_SUCCESS;
}

/* Sets oacli._transactionLevel when a statement runs in a local transaction (STANDIN.md). */
static void intrans(JNIEnv *env, jobject self)
{
	jobject cli = oa_getobj(env, self, "_parentCli", "Ljdbc/sql/cli/oacli;");
	SQLULEN ac = SQL_AUTOCOMMIT_ON;

	SQLGetConnectAttr(OA_HDBC(env, self), SQL_ATTR_AUTOCOMMIT, &ac, 0, NULL);
	if (cli != NULL && ac == SQL_AUTOCOMMIT_OFF && !oa_getbool(env, cli, "_inXATransaction"))
		oa_setint(env, cli, "_transactionLevel", 1);
}

/* After an execution: true when it opened a result set. */
static jboolean hasresult(JNIEnv *env, jobject self, SQLRETURN rc)
{
	SQLSMALLINT n = 0;

	if (chk(env, self, rc) || chk(env, self, SQLNumResultCols(OA_HSTMT(env, self), &n)))
		return JNI_FALSE;
	return n > 0;
}

JNIEXPORT jboolean FN(Execute__Ljava_lang_String_2)(JNIEnv *env, jobject self, jstring jsql)
{
	SQLHSTMT h = OA_HSTMT(env, self);
	char *sql = oa_cstr(env, jsql), *r;
	jboolean res = JNI_FALSE;

	if (sql == NULL) {
		oa_throw(env, "No SQL text", "HY009", 0);
	} else if (strncmp(sql, "_OA_SET_INFO ", 13) == 0) {
		/* a request to the server itself, not SQL */
		for (r = sql + 13; *r == ' '; r++)
			;
		if (strncmp(r, "XA ", 3) == 0)
			oa_xa_request(env, self, OA_HDBC(env, self), r + 3);
		else if (strcmp(r, "SQL_AUTOCOMMIT '0'") != 0 && strcmp(r, "SQL_AUTOCOMMIT '1'") != 0)
			oa_throw(env, "Unknown _OA_SET_INFO request", "HY092", 0);
	} else {
		SQLFreeStmt(h, SQL_CLOSE);
		oa_catforget(h);
		intrans(env, self);
		res = hasresult(env, self, SQLExecDirect(h, (SQLCHAR *)sql, SQL_NTS));
	}
	free(sql);
	return res;
}

static jint rowcount(JNIEnv *env, jobject self)
{
	SQLLEN n = -1;

	chk(env, self, SQLRowCount(OA_HSTMT(env, self), &n));
	return (jint)n;
}

JNIEXPORT jint FN(getRowCount)(JNIEnv *env, jobject self)
{
	return rowcount(env, self);
}

JNIEXPORT jint FN(getUpdateCount)(JNIEnv *env, jobject self)
{
	return rowcount(env, self);
}

JNIEXPORT jboolean FN(getMoreResults)(JNIEnv *env, jobject self)
{
	SQLRETURN rc = SQLMoreResults(OA_HSTMT(env, self));

	return rc != SQL_NO_DATA && !chk(env, self, rc);
}

JNIEXPORT void FN(closeResultSet)(JNIEnv *env, jobject self)
{
	chk(env, self, SQLFreeStmt(OA_HSTMT(env, self), SQL_CLOSE));
}

JNIEXPORT void FN(cancel)(JNIEnv *env, jobject self)
{
	chk(env, self, SQLCancel(OA_HSTMT(env, self)));
}

/* ---- statement attributes ---- */

static jint getattr(JNIEnv *env, jobject self, SQLINTEGER attr)
{
	SQLULEN v = 0;

	chk(env, self, SQLGetStmtAttr(OA_HSTMT(env, self), attr, &v, 0, NULL));
	return (jint)v;
}

static void setattr(JNIEnv *env, jobject self, SQLINTEGER attr, SQLULEN v)
{
	chk(env, self, SQLSetStmtAttr(OA_HSTMT(env, self), attr, (SQLPOINTER)v, 0));
}

JNIEXPORT jint FN(getMaxFieldSize)(JNIEnv *env, jobject self)
{
	return getattr(env, self, SQL_ATTR_MAX_LENGTH);
}

JNIEXPORT void FN(setMaxFieldSize)(JNIEnv *env, jobject self, jint v)
{
	setattr(env, self, SQL_ATTR_MAX_LENGTH, (SQLULEN)v);
}

JNIEXPORT jint FN(getMaxRows)(JNIEnv *env, jobject self)
{
	return getattr(env, self, SQL_ATTR_MAX_ROWS);
}

JNIEXPORT void FN(setMaxRows)(JNIEnv *env, jobject self, jint v)
{
	setattr(env, self, SQL_ATTR_MAX_ROWS, (SQLULEN)v);
}

JNIEXPORT jint FN(getQueryTimeout)(JNIEnv *env, jobject self)
{
	return getattr(env, self, SQL_ATTR_QUERY_TIMEOUT);
}

JNIEXPORT void FN(setQueryTimeout)(JNIEnv *env, jobject self, jint v)
{
	setattr(env, self, SQL_ATTR_QUERY_TIMEOUT, (SQLULEN)v);
}

JNIEXPORT void FN(setEscapeProcessing)(JNIEnv *env, jobject self, jboolean on)
{
	setattr(env, self, SQL_ATTR_NOSCAN, on ? SQL_NOSCAN_OFF : SQL_NOSCAN_ON);
}

JNIEXPORT jint FN(getFetchSize)(JNIEnv *env, jobject self)
{
	return getattr(env, self, SQL_ATTR_ROW_ARRAY_SIZE);
}

JNIEXPORT void FN(setCursorName)(JNIEnv *env, jobject self, jstring jname)
{
	char *name = oa_cstr(env, jname);

	chk(env, self, SQLSetCursorName(OA_HSTMT(env, self), (SQLCHAR *)name, SQL_NTS));
	free(name);
}

JNIEXPORT jstring FN(getCursorName)(JNIEnv *env, jobject self)
{
	SQLCHAR name[256];
	SQLSMALLINT len;

	if (chk(env, self, SQLGetCursorName(OA_HSTMT(env, self), name, sizeof(name), &len)))
		return NULL;
	return oa_jstr(env, (char *)name);
}

/* ---- parameters ---- */

static oaparam **params(JNIEnv *env, jobject self, int *n)
{
	*n = (int)oa_getlong(env, self, "_sql_numParams");
	return (oaparam **)(intptr_t)oa_getlong(env, self, "_sql_paramDataArray");
}

static void setparams(JNIEnv *env, jobject self, oaparam **a, int n)
{
	oa_setlong(env, self, "_sql_numParams", n);
	oa_setlong(env, self, "_sql_paramDataArray", (jlong)(intptr_t)a);
}

/* Parameter idx, made when new. */
static oaparam *param(JNIEnv *env, jobject self, jint idx)
{
	int n;
	oaparam **a = params(env, self, &n);

	if (idx < 1) {
		oa_throw(env, "Invalid parameter index", "07009", 0);
		return NULL;
	}
	if (idx > n) {
		a = realloc(a, idx * sizeof(*a));
		memset(a + n, 0, (idx - n) * sizeof(*a));
		setparams(env, self, a, idx);
	}
	if (a[idx - 1] == NULL)
		a[idx - 1] = calloc(1, sizeof(oaparam));
	return a[idx - 1];
}

/* Puts the value set into the bound buffer (an OUT value of the last execution replaced it). */
static void load(oaparam *p)
{
	if (p->set) {
		memcpy(p->buf, p->val, p->vlen > 0 ? p->vlen + 1 : 1);
		p->ind = p->vlen;
	}
}

/* (Re)binds p: input, output (a text or bytes buffer) or input-output. */
static int bind(JNIEnv *env, jobject self, int idx, oaparam *p)
{
	SQLLEN need;

	if (p->reg && !p->set)
		p->ctype = p->outtype == SQL_BINARY || p->outtype == SQL_VARBINARY
				|| p->outtype == SQL_LONGVARBINARY ? SQL_C_BINARY : SQL_C_CHAR;
	need = p->reg && isvar(p->ctype) ? OUTSZ : p->set && p->vlen > 0 ? p->vlen + 1 : 1;
	if (p->cap < need) {
		p->buf = realloc(p->buf, need);
		p->cap = need;
	}
	load(p);
	return chk(env, self, SQLBindParameter(OA_HSTMT(env, self), idx,
			!p->reg ? SQL_PARAM_INPUT : p->set ? SQL_PARAM_INPUT_OUTPUT : SQL_PARAM_OUTPUT,
			p->ctype, p->reg ? p->outtype : p->sqltype,
			p->reg && isvar(p->ctype) ? OUTSZ - 1 : p->size,
			p->reg ? p->outscale : p->scale, p->buf, p->cap, &p->ind));
}

static void rebind(JNIEnv *env, jobject self)
{
	int n, i;
	oaparam **a = params(env, self, &n);

	for (i = 0; i < n && !(*env)->ExceptionCheck(env); i++)
		if (a[i] != NULL)
			bind(env, self, i + 1, a[i]);
}

/* Frees the parameters; with keepout, OUT parameters stay registered (without a value). */
static void freeparams(JNIEnv *env, jobject self, int keepout)
{
	int n, i, k = 0;
	oaparam **a = params(env, self, &n);

	for (i = 0; i < n; i++) {
		if (a[i] != NULL && keepout && a[i]->reg) {
			a[i]->set = 0;
			k = i + 1;
		} else if (a[i] != NULL) {
			free(a[i]->buf);
			free(a[i]->val);
			free(a[i]);
			a[i] = NULL;
		}
	}
	if (k == 0) {
		free(a);
		a = NULL;
	}
	setparams(env, self, a, k);
}

/* Binds a copy of the value (data, len bytes; NULL for SQL NULL) as input parameter idx. */
static void setparam(JNIEnv *env, jobject self, jint idx, SQLSMALLINT ctype, SQLSMALLINT sqltype,
		SQLULEN size, SQLSMALLINT scale, const void *data, SQLLEN len)
{
	oaparam *p = param(env, self, idx);

	if (p == NULL)
		return;
	p->val = realloc(p->val, len + 1);
	memcpy(p->val, data != NULL ? data : "", data != NULL ? len : 0);
	p->val[data != NULL ? len : 0] = '\0';
	p->vlen = data != NULL ? len : SQL_NULL_DATA;
	p->ctype = ctype;
	p->sqltype = sqltype;
	p->size = size > 0 ? size : 1;
	p->scale = scale;
	p->set = 1;
	bind(env, self, idx, p);
}

JNIEXPORT void FN(setInt)(JNIEnv *env, jobject self, jint idx, jint v)
{
	SQLINTEGER x = v;
	setparam(env, self, idx, SQL_C_LONG, SQL_INTEGER, 10, 0, &x, sizeof(x));
}

JNIEXPORT void FN(setShort)(JNIEnv *env, jobject self, jint idx, jshort v)
{
	SQLSMALLINT x = v;
	setparam(env, self, idx, SQL_C_SHORT, SQL_SMALLINT, 5, 0, &x, sizeof(x));
}

JNIEXPORT void FN(setFloat)(JNIEnv *env, jobject self, jint idx, jfloat v)
{
	SQLREAL x = v;
	setparam(env, self, idx, SQL_C_FLOAT, SQL_REAL, 7, 0, &x, sizeof(x));
}

JNIEXPORT void FN(setDouble)(JNIEnv *env, jobject self, jint idx, jdouble v)
{
	SQLDOUBLE x = v;
	setparam(env, self, idx, SQL_C_DOUBLE, SQL_DOUBLE, 15, 0, &x, sizeof(x));
}

JNIEXPORT void FN(setString)(JNIEnv *env, jobject self, jint idx, jstring v)
{
	char *s = oa_cstr(env, v);
	SQLLEN len = s != NULL ? (SQLLEN)strlen(s) : 0;

	setparam(env, self, idx, SQL_C_CHAR, SQL_VARCHAR, len, 0, s, len);
	free(s);
}

JNIEXPORT void FN(setBytes)(JNIEnv *env, jobject self, jint idx, jbyteArray v)
{
	jsize len = v != NULL ? (*env)->GetArrayLength(env, v) : 0;
	jbyte *b = v != NULL ? (*env)->GetByteArrayElements(env, v, NULL) : NULL;

	setparam(env, self, idx, SQL_C_BINARY, SQL_VARBINARY, len, 0, b, len);
	if (b != NULL)
		(*env)->ReleaseByteArrayElements(env, v, b, JNI_ABORT);
}

JNIEXPORT void FN(setNull)(JNIEnv *env, jobject self, jint idx, jint type)
{
	setparam(env, self, idx, SQL_C_CHAR, (SQLSMALLINT)type, 1, 0, NULL, 0);
}

JNIEXPORT void FN(setDate)(JNIEnv *env, jobject self, jint idx, jint y, jint m, jint d)
{
	SQL_DATE_STRUCT x = { y, m, d };
	setparam(env, self, idx, SQL_C_TYPE_DATE, SQL_TYPE_DATE, 10, 0, &x, sizeof(x));
}

JNIEXPORT void FN(setTime)(JNIEnv *env, jobject self, jint idx, jint h, jint mi, jint s)
{
	SQL_TIME_STRUCT x = { h, mi, s };
	setparam(env, self, idx, SQL_C_TYPE_TIME, SQL_TYPE_TIME, 8, 0, &x, sizeof(x));
}

JNIEXPORT void FN(setTimestamp)(JNIEnv *env, jobject self, jint idx, jint y, jint m, jint d,
		jint h, jint mi, jint s, jint nanos)
{
	SQL_TIMESTAMP_STRUCT x = { y, m, d, h, mi, s, nanos };
	setparam(env, self, idx, SQL_C_TYPE_TIMESTAMP, SQL_TYPE_TIMESTAMP, 29, 9, &x, sizeof(x));
}

JNIEXPORT void FN(registerOutParameter)(JNIEnv *env, jobject self, jint idx, jint type, jint scale)
{
	oaparam *p = param(env, self, idx);

	if (p == NULL)
		return;
	p->reg = 1;
	p->outtype = (SQLSMALLINT)type;
	p->outscale = (SQLSMALLINT)scale;
	bind(env, self, idx, p);
}

JNIEXPORT void FN(clearParameters)(JNIEnv *env, jobject self)
{
	if (chk(env, self, SQLFreeStmt(OA_HSTMT(env, self), SQL_RESET_PARAMS)))
		return;
	freeparams(env, self, 1);
	rebind(env, self);
}

JNIEXPORT void FN(closeStmt)(JNIEnv *env, jobject self)
{
	SQLHSTMT h = OA_HSTMT(env, self);
	SQLRETURN rc = SQLFreeHandle(SQL_HANDLE_STMT, h);

	oa_catforget(h);
	freeparams(env, self, 0);
	oa_setlong(env, self, "_sql_hstmt", 0);
	oa_check(env, self, SQL_HANDLE_STMT, h, rc);
}

JNIEXPORT void FN(doPrepareQuery)(JNIEnv *env, jobject self, jstring jsql, jboolean reconnecting)
{
	char *sql;

	if (OA_HSTMT(env, self) == 0 && alloc(env, self))
		return;
	sql = oa_cstr(env, jsql);
	SQLFreeStmt(OA_HSTMT(env, self), SQL_CLOSE);
	oa_catforget(OA_HSTMT(env, self));
	/* on a new connection handle the parameters still held are bound again */
	if (!chk(env, self, SQLPrepare(OA_HSTMT(env, self), (SQLCHAR *)sql, SQL_NTS)) && reconnecting)
		rebind(env, self);
	free(sql);
}

JNIEXPORT jboolean FN(Execute__)(JNIEnv *env, jobject self)
{
	SQLHSTMT h = OA_HSTMT(env, self);
	int n, i;
	oaparam **a = params(env, self, &n);

	for (i = 0; i < n; i++)	/* input-output parameters send their value again */
		if (a[i] != NULL && a[i]->reg)
			load(a[i]);
	SQLFreeStmt(h, SQL_CLOSE);
	intrans(env, self);
	return hasresult(env, self, SQLExecute(h));
}

/* ---- OUT parameters, read after Execute() ---- */

/* Parameter idx registered as OUT parameter (NULL after an exception). */
static oaparam *regparam(JNIEnv *env, jobject self, jint idx)
{
	int n;
	oaparam **a = params(env, self, &n);

	if (idx >= 1 && idx <= n && a[idx - 1] != NULL && a[idx - 1]->reg)
		return a[idx - 1];
	oa_throw(env, "Parameter is not registered as OUT parameter", "07009", 0);
	return NULL;
}

/* OUT parameter idx holding a value, after Execute(); sets _param_wasnull (NULL for SQL NULL). */
static oaparam *outparam(JNIEnv *env, jobject self, jint idx)
{
	oaparam *p = regparam(env, self, idx);

	if (p != NULL)
		oa_setlong(env, self, "_param_wasnull", p->ind == SQL_NULL_DATA);
	return p != NULL && p->ind != SQL_NULL_DATA ? p : NULL;
}

/* The value of p as text: its buffer, or tmp (64 bytes) for the other C types. */
static const char *ptext(oaparam *p, char *tmp)
{
	SQL_DATE_STRUCT *d = (void *)p->buf;
	SQL_TIME_STRUCT *t = (void *)p->buf;
	SQL_TIMESTAMP_STRUCT *ts = (void *)p->buf;
	double v;
	int prec = 0;

	switch (p->ctype) {
	case SQL_C_LONG:
		sprintf(tmp, "%d", (int)*(SQLINTEGER *)p->buf);
		return tmp;
	case SQL_C_SHORT:
		sprintf(tmp, "%d", *(SQLSMALLINT *)p->buf);
		return tmp;
	case SQL_C_FLOAT:
	case SQL_C_DOUBLE:
		/* the shortest text that reads back as the same value */
		v = p->ctype == SQL_C_FLOAT ? *(SQLREAL *)p->buf : *(SQLDOUBLE *)p->buf;
		do
			sprintf(tmp, "%.*g", ++prec, v);
		while (p->ctype == SQL_C_FLOAT ? (float)strtod(tmp, NULL) != (float)v
				: strtod(tmp, NULL) != v);
		return tmp;
	case SQL_C_TYPE_DATE:
		sprintf(tmp, "%04d-%02d-%02d", d->year, d->month, d->day);
		return tmp;
	case SQL_C_TYPE_TIME:
		sprintf(tmp, "%02d:%02d:%02d", t->hour, t->minute, t->second);
		return tmp;
	case SQL_C_TYPE_TIMESTAMP:
		sprintf(tmp, "%04d-%02d-%02d %02d:%02d:%02d.%09u", ts->year, ts->month, ts->day,
				ts->hour, ts->minute, ts->second, (unsigned)ts->fraction);
		return tmp;
	}
	return p->buf;
}

/* The length of the value of p in its buffer (char or binary). */
static SQLLEN plen(oaparam *p)
{
	return p->ind == SQL_NO_TOTAL || p->ind > p->cap - (p->ctype == SQL_C_CHAR) ?
			p->cap - (p->ctype == SQL_C_CHAR) : p->ind;
}

static double pnum(JNIEnv *env, jobject self, jint idx)
{
	char tmp[64];
	oaparam *p = outparam(env, self, idx);

	return p != NULL ? strtod(ptext(p, tmp), NULL) : 0;
}

JNIEXPORT jint FN(getParamInt)(JNIEnv *env, jobject self, jint idx)
{
	return (jint)pnum(env, self, idx);
}

JNIEXPORT jshort FN(getParamShort)(JNIEnv *env, jobject self, jint idx)
{
	return (jshort)pnum(env, self, idx);
}

JNIEXPORT jfloat FN(getParamFloat)(JNIEnv *env, jobject self, jint idx)
{
	return (jfloat)pnum(env, self, idx);
}

JNIEXPORT jdouble FN(getParamDouble)(JNIEnv *env, jobject self, jint idx)
{
	return pnum(env, self, idx);
}

JNIEXPORT jstring FN(getParamString)(JNIEnv *env, jobject self, jint idx)
{
	char tmp[64];
	oaparam *p = outparam(env, self, idx);

	if (p == NULL)
		return NULL;
	return isvar(p->ctype) ? oa_jstrn(env, p->buf, (int)plen(p)) : oa_jstr(env, ptext(p, tmp));
}

JNIEXPORT jbyteArray FN(getParamBytes)(JNIEnv *env, jobject self, jint idx)
{
	char tmp[64];
	oaparam *p = outparam(env, self, idx);
	const char *s;
	jsize len;
	jbyteArray a;

	if (p == NULL)
		return NULL;
	s = ptext(p, tmp);
	len = isvar(p->ctype) ? (jsize)plen(p) : (jsize)strlen(s);
	a = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *)s);
	return a;
}

static jintArray ints(JNIEnv *env, int n, const jint *v)
{
	jintArray a = (*env)->NewIntArray(env, n);

	(*env)->SetIntArrayRegion(env, a, 0, n, v);
	return a;
}

/* OUT parameter idx as date ('d'), time ('t') or timestamp parts, as the column getters give them. */
static jintArray pparts(JNIEnv *env, jobject self, jint idx, char kind)
{
	char tmp[64], frac[10] = "";
	oaparam *p = outparam(env, self, idx);
	const char *s, *sp;
	jint v[7] = { 0 };
	int k;

	if (p == NULL)
		return NULL;
	s = ptext(p, tmp);
	if (kind == 't')	/* a time, perhaps after a date */
		sscanf((sp = strchr(s, ' ')) != NULL ? sp + 1 : s, "%d:%d:%d", &v[0], &v[1], &v[2]);
	else
		sscanf(s, "%d-%d-%d %d:%d:%d.%9[0-9]", &v[0], &v[1], &v[2], &v[3], &v[4], &v[5], frac);
	for (k = (int)strlen(frac), v[6] = atoi(frac); k < 9; k++)	/* fraction digits as nanoseconds */
		v[6] *= 10;
	return ints(env, kind == 's' ? 7 : 3, v);
}

JNIEXPORT jintArray FN(getParamDate)(JNIEnv *env, jobject self, jint idx)
{
	return pparts(env, self, idx, 'd');
}

JNIEXPORT jintArray FN(getParamTime)(JNIEnv *env, jobject self, jint idx)
{
	return pparts(env, self, idx, 't');
}

JNIEXPORT jintArray FN(getParamTimestamp)(JNIEnv *env, jobject self, jint idx)
{
	return pparts(env, self, idx, 's');
}

JNIEXPORT jint FN(getParamType)(JNIEnv *env, jobject self, jint idx)
{
	oaparam *p = regparam(env, self, idx);

	return p != NULL ? p->outtype : 0;
}

/* ---- result sets ---- */

JNIEXPORT jboolean FN(next)(JNIEnv *env, jobject self)
{
	SQLRETURN rc = SQLFetch(OA_HSTMT(env, self));

	return rc != SQL_NO_DATA && !chk(env, self, rc);
}

/*
 * SQLGetData of column col as ctype into buf (cap bytes). A column read again on the same row
 * is read after repositioning on the row (psqlODBC answers SQL_NO_DATA otherwise); more: the
 * rest of a long value. Sets _sql_wasnull; answers 1 for NULL, -1 after an exception, else 0
 * (a truncated char/binary piece is no warning: the caller reads on).
 */
static int getdata(JNIEnv *env, jobject self, jint col, SQLSMALLINT ctype, void *buf, SQLLEN cap,
		SQLLEN *ind, int more)
{
	SQLHSTMT h = OA_HSTMT(env, self);
	SQLRETURN rc = SQLGetData(h, col = oa_catcol(h, col, NULL), ctype, buf, cap, ind);

	if (rc == SQL_NO_DATA && !more && SQL_SUCCEEDED(SQLSetPos(h, 1, SQL_POSITION, SQL_LOCK_NO_CHANGE)))
		rc = SQLGetData(h, col, ctype, buf, cap, ind);
	if (rc == SQL_NO_DATA) {
		oa_throw(env, "No data", "02000", 0);
		return -1;
	}
	if (!(rc == SQL_SUCCESS_WITH_INFO && isvar(ctype)
			&& (*ind == SQL_NO_TOTAL || *ind > cap - (ctype == SQL_C_CHAR))) && chk(env, self, rc))
		return -1;
	oa_setlong(env, self, "_sql_wasnull", *ind == SQL_NULL_DATA);
	return *ind == SQL_NULL_DATA;
}

/* Column col as char or binary data of any length, malloc'd; answers its length, -1 for NULL or error. */
static SQLLEN getvar(JNIEnv *env, jobject self, jint col, SQLSMALLINT ctype, char **out)
{
	SQLLEN cap = 512, len = 0, ind, nul = ctype == SQL_C_CHAR, got;
	char *buf = malloc(cap);
	int r = getdata(env, self, col, ctype, buf, cap, &ind, 0);

	while (r == 0 && (ind == SQL_NO_TOTAL || ind > cap - len - nul)) {
		got = cap - len - nul;
		len += got;
		cap = ind == SQL_NO_TOTAL ? 2 * cap : len + ind - got + nul;
		buf = realloc(buf, cap);
		r = getdata(env, self, col, ctype, buf + len, cap - len, &ind, 1);
	}
	if (r != 0) {
		free(buf);
		return -1;
	}
	*out = buf;
	return len + ind;
}

JNIEXPORT jstring FN(getString)(JNIEnv *env, jobject self, jint col)
{
	char *buf;
	SQLLEN len = getvar(env, self, col, SQL_C_CHAR, &buf);
	jstring s;

	if (len < 0)
		return NULL;
	s = oa_jstrn(env, buf, (int)len);
	free(buf);
	return s;
}

JNIEXPORT jbyteArray FN(getBytes)(JNIEnv *env, jobject self, jint col)
{
	char *buf;
	SQLLEN len = getvar(env, self, col, SQL_C_BINARY, &buf);
	jbyteArray a;

	if (len < 0)
		return NULL;
	a = (*env)->NewByteArray(env, (jsize)len);
	(*env)->SetByteArrayRegion(env, a, 0, (jsize)len, (const jbyte *)buf);
	free(buf);
	return a;
}

#define GETNUM(name, jtype, ctype, type) \
	JNIEXPORT jtype FN(name)(JNIEnv *env, jobject self, jint col) \
	{ \
		type v = 0; \
		SQLLEN ind; \
		return getdata(env, self, col, ctype, &v, sizeof(v), &ind, 0) == 0 ? (jtype)v : 0; \
	}
GETNUM(getInt, jint, SQL_C_LONG, SQLINTEGER)
GETNUM(getShort, jshort, SQL_C_SHORT, SQLSMALLINT)
GETNUM(getFloat, jfloat, SQL_C_FLOAT, SQLREAL)
GETNUM(getDouble, jdouble, SQL_C_DOUBLE, SQLDOUBLE)

JNIEXPORT jintArray FN(getDate)(JNIEnv *env, jobject self, jint col)
{
	SQL_DATE_STRUCT d;
	SQLLEN ind;
	jint v[3];

	if (getdata(env, self, col, SQL_C_TYPE_DATE, &d, sizeof(d), &ind, 0) != 0)
		return NULL;
	v[0] = d.year, v[1] = d.month, v[2] = d.day;
	return ints(env, 3, v);
}

JNIEXPORT jintArray FN(getTime)(JNIEnv *env, jobject self, jint col)
{
	SQL_TIME_STRUCT t;
	SQLLEN ind;
	jint v[3];

	if (getdata(env, self, col, SQL_C_TYPE_TIME, &t, sizeof(t), &ind, 0) != 0)
		return NULL;
	v[0] = t.hour, v[1] = t.minute, v[2] = t.second;
	return ints(env, 3, v);
}

JNIEXPORT jintArray FN(getTimestamp)(JNIEnv *env, jobject self, jint col)
{
	SQL_TIMESTAMP_STRUCT t;
	SQLLEN ind;
	jint v[7];

	if (getdata(env, self, col, SQL_C_TYPE_TIMESTAMP, &t, sizeof(t), &ind, 0) != 0)
		return NULL;
	v[0] = t.year, v[1] = t.month, v[2] = t.day;
	v[3] = t.hour, v[4] = t.minute, v[5] = t.second, v[6] = (jint)t.fraction;
	return ints(env, 7, v);
}

/* ---- column attributes ---- */

JNIEXPORT jint FN(getColumnCount)(JNIEnv *env, jobject self)
{
	SQLHSTMT h = OA_HSTMT(env, self);
	SQLSMALLINT n = 0;
	SQLCHAR state[6] = "";
	SQLRETURN rc = SQLNumResultCols(h, &n);
	int count;

	/* a statement with no current result (nothing executed, or past the last) has no columns */
	if (rc == SQL_ERROR && SQL_SUCCEEDED(SQLGetDiagRec(SQL_HANDLE_STMT, h, 1, state, NULL, NULL, 0,
			NULL)) && strcmp((char *)state, "HY010") == 0)
		return 0;
	count = n;
	if (chk(env, self, rc))
		return 0;
	oa_catcol(h, 0, &count);
	return count;
}

static SQLLEN colnum(JNIEnv *env, jobject self, jint col, SQLUSMALLINT field)
{
	SQLLEN v = 0;

	chk(env, self, SQLColAttribute(OA_HSTMT(env, self), oa_catcol(OA_HSTMT(env, self), col, NULL),
			field, NULL, 0, NULL, &v));
	return v;
}

/* A text attribute; a label or name of a catalog result as JDBC names it (oa_catlabel). */
static jstring colstr(JNIEnv *env, jobject self, jint col, SQLUSMALLINT field)
{
	SQLHSTMT h = OA_HSTMT(env, self);
	char buf[1024] = "";

	if (chk(env, self, SQLColAttribute(h, col = oa_catcol(h, col, NULL), field, buf, sizeof(buf),
			NULL, NULL)))
		return NULL;
	return oa_jstr(env, field == SQL_DESC_LABEL || field == SQL_DESC_BASE_COLUMN_NAME ?
			oa_catlabel(h, col, buf) : buf);
}

/* SQLDescribeCol: the column size, and its decimal digits in *digits. */
static jint describe(JNIEnv *env, jobject self, jint col, SQLSMALLINT *digits)
{
	SQLCHAR name[256];
	SQLSMALLINT len, type, nullable;
	SQLULEN size = 0;

	*digits = 0;
	chk(env, self, SQLDescribeCol(OA_HSTMT(env, self), oa_catcol(OA_HSTMT(env, self), col, NULL),
			name, sizeof(name), &len, &type, &size, digits, &nullable));
	return (jint)size;
}

#define COLBOOL(name, field, test) \
	JNIEXPORT jboolean FN(name)(JNIEnv *env, jobject self, jint col) \
	{ \
		SQLLEN v = colnum(env, self, col, field); \
		return test; \
	}
COLBOOL(isAutoIncrement, SQL_DESC_AUTO_UNIQUE_VALUE, v == SQL_TRUE)
COLBOOL(isCaseSensitive, SQL_DESC_CASE_SENSITIVE, v == SQL_TRUE)
COLBOOL(isSearchable, SQL_DESC_SEARCHABLE, v != SQL_PRED_NONE)
COLBOOL(isCurrency, SQL_DESC_FIXED_PREC_SCALE, v == SQL_TRUE)
COLBOOL(isNullable, SQL_DESC_NULLABLE, v != SQL_NO_NULLS)
COLBOOL(isSigned, SQL_DESC_UNSIGNED, v == SQL_FALSE)
COLBOOL(isColReadOnly, SQL_DESC_UPDATABLE, v == SQL_ATTR_READONLY)
COLBOOL(isWritable, SQL_DESC_UPDATABLE, v != SQL_ATTR_READONLY)
COLBOOL(isDefinitelyWritable, SQL_DESC_UPDATABLE, v == SQL_ATTR_WRITE)

#define COLSTR(name, field) \
	JNIEXPORT jstring FN(name)(JNIEnv *env, jobject self, jint col) \
	{ \
		return colstr(env, self, col, field); \
	}
COLSTR(getColumnLabel, SQL_DESC_LABEL)
COLSTR(getColumnName, SQL_DESC_BASE_COLUMN_NAME)
COLSTR(getSchemaName, SQL_DESC_SCHEMA_NAME)
COLSTR(getTableName, SQL_DESC_TABLE_NAME)
COLSTR(getCatalogName, SQL_DESC_CATALOG_NAME)
COLSTR(getColumnTypeName, SQL_DESC_TYPE_NAME)

JNIEXPORT jint FN(getColumnDisplaySize)(JNIEnv *env, jobject self, jint col)
{
	return (jint)colnum(env, self, col, SQL_DESC_DISPLAY_SIZE);
}

JNIEXPORT jint FN(getColumnType)(JNIEnv *env, jobject self, jint col)
{
	return oa_jdbctype((SQLSMALLINT)colnum(env, self, col, SQL_DESC_CONCISE_TYPE));
}

JNIEXPORT jint FN(getPrecision)(JNIEnv *env, jobject self, jint col)
{
	SQLSMALLINT digits;

	return describe(env, self, col, &digits);
}

JNIEXPORT jint FN(getScale)(JNIEnv *env, jobject self, jint col)
{
	SQLSMALLINT digits;

	describe(env, self, col, &digits);
	return digits;
}
