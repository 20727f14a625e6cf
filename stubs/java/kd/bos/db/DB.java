/*
 * Stand-in for the host platform's database access (see README), on H2 through JDBC. The URL of
 * route <key> is the system property db.<key>.url, read at each connection; by default an
 * in-memory database in SQL Server mode whose tables come from db/<key>.sql on the class path.
 * The host's timestamp literal {ts'<date> <time>'}, which may part date and time by more than one
 * space, is turned into H2's TIMESTAMP '<date> <time>'.
 * A database error leaves as an unchecked exception carrying the driver's message.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DB {

    public static <T> T query(DBRoute route, SqlBuilder sql, ResultSetHandler<T> handler) {
        try (Connection connection = connect(route);
             PreparedStatement statement = connection.prepareStatement(convert(sql.sql.toString()));
             ResultSet rs = statement.executeQuery()) {
            return handler.handle(rs);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /** Runs one statement with the given parameters and returns how many rows it changed. */
    public static int execute(DBRoute route, String sql, Object... params) {
        try (Connection connection = connect(route);
             PreparedStatement statement = connection.prepareStatement(convert(sql))) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private static Connection connect(DBRoute route) throws SQLException {
        String key = route.routeKey;
        return DriverManager.getConnection(System.getProperty("db." + key + ".url", "jdbc:h2:mem:" + key
                + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/" + key + ".sql'"));
    }

    private static String convert(String sql) {
        return sql.replaceAll("\\{ts\\s*'(\\S+)\\s+([^']*)'\\}", "TIMESTAMP '$1 $2'");
    }
}
