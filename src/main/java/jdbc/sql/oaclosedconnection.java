/*
 * Empty package-private subclass of oabaseconnection that adds no members.
 */
package jdbc.sql;

class oaclosedconnection extends oabaseconnection {
}
