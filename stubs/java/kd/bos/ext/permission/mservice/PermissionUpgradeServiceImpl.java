/*
 * Stand-in for the host platform's permission upgrade service (see README). The grants live in
 * t_perm_roleperm on route sys: every role that holds an existing item on an entity of an app is
 * granted the new items on the new entity of the new app, unless it holds them already.
 */
package kd.bos.ext.permission.mservice;

import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class PermissionUpgradeServiceImpl {

    private static final Log log = LogFactory.getLog(PermissionUpgradeServiceImpl.class);

    private static final String GRANT_SQL = "INSERT INTO t_perm_roleperm(froleid, fappid, fentitytypeid, fpermitemid)"
            + " SELECT DISTINCT e.froleid, CAST(? AS VARCHAR), CAST(? AS VARCHAR), CAST(? AS VARCHAR)"
            + " FROM t_perm_roleperm e WHERE e.fappid = ? AND e.fentitytypeid = ? AND e.fpermitemid = ?"
            + " AND NOT EXISTS (SELECT 1 FROM t_perm_roleperm n WHERE n.froleid = e.froleid"
            + " AND n.fappid = ? AND n.fentitytypeid = ? AND n.fpermitemid = ?)";

    public void addPermItemsByExistPermItem(String existPermItemId, String existEntityTypeId, String existAppId,
                                            String newEntityTypeId, String newAppId, List<String> newPermItemIds) {
        for (String newPermItemId : newPermItemIds) {
            int roles = DB.execute(DBRoute.of("sys"), GRANT_SQL, newAppId, newEntityTypeId, newPermItemId,
                    existAppId, existEntityTypeId, existPermItemId, newAppId, newEntityTypeId, newPermItemId);
            log.info("permission item " + newPermItemId + " on " + newEntityTypeId + " granted to " + roles + " role(s)");
        }
    }
}
