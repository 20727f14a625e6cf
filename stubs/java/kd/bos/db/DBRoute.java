/*
 * Stand-in for the host platform's database route (see README): names one of its databases.
 */
package kd.bos.db;

public class DBRoute {

    final String routeKey;

    private DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }
}
