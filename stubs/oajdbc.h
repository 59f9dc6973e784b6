/*
 * Stand-in for the driver's native call-level interface library (liboajdbc), which can't be had:
 * the JNI natives of jdbc.sql.cli.oacli and oaclistmt implemented on unixODBC (ANSI calls).
 * One oacli is one ODBC environment + connection, one oaclistmt one ODBC statement; the Java
 * handle fields (_sql_henv, _sql_hdbc, _sql_hstmt) hold the ODBC handles themselves.
 * This header holds what the stand-in's files share.
 */
#ifndef OAJDBC_H
#define OAJDBC_H

#include <stdint.h>
#include <jni.h>
#include <sql.h>
#include <sqlext.h>

#define OA_HANDLE(env, obj, field) ((SQLHANDLE)(intptr_t)oa_getlong(env, obj, field))
#define OA_HDBC(env, obj) ((SQLHDBC)OA_HANDLE(env, obj, "_sql_hdbc"))
#define OA_HSTMT(env, obj) ((SQLHSTMT)OA_HANDLE(env, obj, "_sql_hstmt"))

/*
 * The connection's default query timeout (openConnectionWithProperties, queryTimeoutSet) is kept
 * on the connection handle itself: oacli.c sets it with SQLSetConnectAttr(hdbc,
 * SQL_ATTR_QUERY_TIMEOUT, seconds); createStmt / doPrepareQuery (oaclistmt.c) read it back with
 * SQLGetConnectAttr and apply it to each new statement handle.
 */

/* Java field access by name (private fields included). */
jlong oa_getlong(JNIEnv *env, jobject obj, const char *name);
void oa_setlong(JNIEnv *env, jobject obj, const char *name, jlong value);
jint oa_getint(JNIEnv *env, jobject obj, const char *name);
void oa_setint(JNIEnv *env, jobject obj, const char *name, jint value);
jboolean oa_getbool(JNIEnv *env, jobject obj, const char *name);
void oa_setbool(JNIEnv *env, jobject obj, const char *name, jboolean value);
jobject oa_getobj(JNIEnv *env, jobject obj, const char *name, const char *sig);

/* Throws jdbc.sql.cli.oacliexception(msg, state, code). */
void oa_throw(JNIEnv *env, const char *msg, const char *state, int code);

/*
 * Checks an ODBC return code. SQL_ERROR / SQL_INVALID_HANDLE: throws oacliexception from the
 * handle's first diagnostic record (an SQLSTATE of class 08 also calls owner's
 * markConnectionAsBad()) and answers 1. SQL_SUCCESS_WITH_INFO: each diagnostic record becomes an
 * oacliwarning chained on owner's setNextWarning. Otherwise answers 0.
 */
int oa_check(JNIEnv *env, jobject owner, SQLSMALLINT htype, SQLHANDLE h, SQLRETURN rc);

/* True when the driver reports the link of owner's connection dead (SQL_ATTR_CONNECTION_DEAD). */
int oa_dead(JNIEnv *env, jobject owner);

/* A malloc'd NUL-terminated UTF-8 copy of s, NULL for a null string; free() it. */
char *oa_cstr(JNIEnv *env, jstring s);
/* A Java String decoded from UTF-8 bytes, null for NULL. */
jstring oa_jstr(JNIEnv *env, const char *s);
jstring oa_jstrn(JNIEnv *env, const char *s, int len);

/* An ODBC SQL type code as a java.sql.Types value (the same numbers but the wide characters). */
int oa_jdbctype(SQLSMALLINT odbctype);

/*
 * Runs sql on a statement of its own on hdbc; with out, copies the first column of the first row
 * there (empty when there is no row). Errors are thrown on owner as oa_check does; answers 1 then.
 */
int oa_exec(JNIEnv *env, jobject owner, SQLHDBC hdbc, const char *sql, char *out, int outlen);

/*
 * Serves "_OA_SET_INFO XA <request>" on the statement stmt (an oaclistmt) whose connection is
 * hdbc; request is the text after "XA ". Answers 1 when an exception was thrown.
 */
int oa_xa_request(JNIEnv *env, jobject stmt, SQLHDBC hdbc, const char *request);

/*
 * Column col's label or name as JDBC names it: for a catalog result (oameta.c) whose ODBC name
 * differs from JDBC's (getProcedureColumns' PRECISION, getTypeInfo's, getSchemas' TABLE_CATALOG)
 * JDBC's name, else label itself.
 */
const char *oa_catlabel(SQLHSTMT h, SQLUSMALLINT col, const char *label);

/*
 * Column col (from 1) of h's result as ODBC numbers it: for getSchemas' and getTableTypes' results
 * (SQLTables, oameta.c) the column that JDBC's col reads, 0 past JDBC's last, with JDBC's number of
 * columns in *count (when given); else col itself, *count untouched.
 */
SQLUSMALLINT oa_catcol(SQLHSTMT h, int col, int *count);

/* Forgets which catalog call made h's result: h is freed, or gets a result of another kind. */
void oa_catforget(SQLHSTMT h);

#endif
