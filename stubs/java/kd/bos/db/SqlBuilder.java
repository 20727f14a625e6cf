/*
 * Stand-in for the host platform's SQL builder (see README): gathers the text of one statement.
 */
package kd.bos.db;

public class SqlBuilder {

    final StringBuilder sql = new StringBuilder();

    public SqlBuilder append(String text) {
        sql.append(text);
        return this;
    }
}
