/*
 * Stand-in for the driver's native CLI library (liboajdbc): helpers that the stand-in's natives
 * share (field access, errors and warnings, strings, types).
 */
#include <stdlib.h>
#include <string.h>
#include "oajdbc.h"

static jfieldID field(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID id = NULL;

	/* a private field of a superclass is found by walking up */
	while (cls != NULL && id == NULL) {
		id = (*env)->GetFieldID(env, cls, name, sig);
		if (id == NULL) {
			(*env)->ExceptionClear(env);
			cls = (*env)->GetSuperclass(env, cls);
		}
	}
	return id;
}

jlong oa_getlong(JNIEnv *env, jobject obj, const char *name)
{
	return (*env)->GetLongField(env, obj, field(env, obj, name, "J"));
}

void oa_setlong(JNIEnv *env, jobject obj, const char *name, jlong value)
{
	(*env)->SetLongField(env, obj, field(env, obj, name, "J"), value);
}

jint oa_getint(JNIEnv *env, jobject obj, const char *name)
{
	return (*env)->GetIntField(env, obj, field(env, obj, name, "I"));
}

void oa_setint(JNIEnv *env, jobject obj, const char *name, jint value)
{
	(*env)->SetIntField(env, obj, field(env, obj, name, "I"), value);
}

jboolean oa_getbool(JNIEnv *env, jobject obj, const char *name)
{
	return (*env)->GetBooleanField(env, obj, field(env, obj, name, "Z"));
}

void oa_setbool(JNIEnv *env, jobject obj, const char *name, jboolean value)
{
	(*env)->SetBooleanField(env, obj, field(env, obj, name, "Z"), value);
}

jobject oa_getobj(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
	return (*env)->GetObjectField(env, obj, field(env, obj, name, sig));
}

static jobject newsqlex(JNIEnv *env, const char *cls, const char *msg, const char *state, int code)
{
	jclass c = (*env)->FindClass(env, cls);
	jmethodID ctor = (*env)->GetMethodID(env, c, "<init>",
			"(Ljava/lang/String;Ljava/lang/String;I)V");

	return (*env)->NewObject(env, c, ctor, oa_jstr(env, msg), oa_jstr(env, state), (jint)code);
}

void oa_throw(JNIEnv *env, const char *msg, const char *state, int code)
{
	if (!(*env)->ExceptionCheck(env))
		(*env)->Throw(env, newsqlex(env, "jdbc/sql/cli/oacliexception", msg, state, code));
}

int oa_dead(JNIEnv *env, jobject owner)
{
	SQLHDBC h = OA_HDBC(env, owner);
	SQLUINTEGER d = SQL_CD_FALSE;

	return h != SQL_NULL_HDBC && SQL_SUCCEEDED(SQLGetConnectAttr(h, SQL_ATTR_CONNECTION_DEAD, &d, 0,
			NULL)) && d == SQL_CD_TRUE;
}

int oa_check(JNIEnv *env, jobject owner, SQLSMALLINT htype, SQLHANDLE h, SQLRETURN rc)
{
	SQLCHAR state[6], msg[SQL_MAX_MESSAGE_LENGTH];
	SQLINTEGER code;
	SQLSMALLINT len, rec;

	if (rc == SQL_INVALID_HANDLE) {
		oa_throw(env, "Invalid handle", "HY000", 0);
		return 1;
	}
	if (rc != SQL_ERROR && rc != SQL_SUCCESS_WITH_INFO)
		return 0;
	for (rec = 1; SQL_SUCCEEDED(SQLGetDiagRec(htype, h, rec, state, &code, msg, sizeof(msg), &len)); rec++) {
		if (rc == SQL_ERROR) {
			/* a lost link may come with the server's own state (57P01): the driver marks it dead */
			if (strncmp((char *)state, "08", 2) == 0 || oa_dead(env, owner)) {
				jclass c = (*env)->GetObjectClass(env, owner);
				(*env)->CallVoidMethod(env, owner,
						(*env)->GetMethodID(env, c, "markConnectionAsBad", "()V"));
			}
			oa_throw(env, (char *)msg, (char *)state, code);
			return 1;
		} else {
			jclass c = (*env)->GetObjectClass(env, owner);
			jobject w = newsqlex(env, "jdbc/sql/cli/oacliwarning", (char *)msg, (char *)state, code);
			(*env)->CallVoidMethod(env, owner, (*env)->GetMethodID(env, c, "setNextWarning",
					"(Ljdbc/sql/cli/oacliwarning;)V"), w);
		}
	}
	if (rc == SQL_ERROR) {
		oa_throw(env, "CLI call failed", "HY000", 0);
		return 1;
	}
	return 0;
}

char *oa_cstr(JNIEnv *env, jstring s)
{
	const char *utf;
	char *copy;

	if (s == NULL)
		return NULL;
	utf = (*env)->GetStringUTFChars(env, s, NULL);
	copy = strdup(utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	return copy;
}

jstring oa_jstrn(JNIEnv *env, const char *s, int len)
{
	jclass c;
	jbyteArray bytes;

	if (s == NULL)
		return NULL;
	c = (*env)->FindClass(env, "java/lang/String");
	bytes = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *)s);
	return (jstring)(*env)->NewObject(env, c,
			(*env)->GetMethodID(env, c, "<init>", "([BLjava/lang/String;)V"), bytes,
			(*env)->NewStringUTF(env, "UTF-8"));
}

jstring oa_jstr(JNIEnv *env, const char *s)
{
	return s == NULL ? NULL : oa_jstrn(env, s, (int)strlen(s));
}

int oa_jdbctype(SQLSMALLINT odbctype)
{
	switch (odbctype) {
	case SQL_WCHAR:
		return SQL_CHAR;
	case SQL_WVARCHAR:
		return SQL_VARCHAR;
	case SQL_WLONGVARCHAR:
		return SQL_LONGVARCHAR;
	}
	return odbctype;
}

int oa_exec(JNIEnv *env, jobject owner, SQLHDBC hdbc, const char *sql, char *out, int outlen)
{
	SQLHSTMT h;
	SQLLEN ind;
	SQLRETURN rc;
	int err;

	if (oa_check(env, owner, SQL_HANDLE_DBC, hdbc, SQLAllocHandle(SQL_HANDLE_STMT, hdbc, &h)))
		return 1;
	err = oa_check(env, owner, SQL_HANDLE_STMT, h, SQLExecDirect(h, (SQLCHAR *)sql, SQL_NTS));
	if (!err && out != NULL) {
		out[0] = '\0';
		rc = SQLFetch(h);
		if (rc != SQL_NO_DATA && !(err = oa_check(env, owner, SQL_HANDLE_STMT, h, rc)))
			err = oa_check(env, owner, SQL_HANDLE_STMT, h,
					SQLGetData(h, 1, SQL_C_CHAR, out, outlen, &ind));
	}
	SQLFreeHandle(SQL_HANDLE_STMT, h);
	return err;
}
