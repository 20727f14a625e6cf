/*
 * Copies the query permission item from entity iep_intellexecdetaillog onto entity
 * iep_event_fail_log before the upgrade SQL runs. beforeExecuteSqlWithResult submits one task to a
 * shared thread pool; the task builds a PermissionUpgradeServiceImpl and calls addPermission,
 * which forwards the item and entity IDs, with IEP on both the source and target side, to
 * addPermItemsByExistPermItem.
 */
package kd.fi.iep.upgradeservice;

import java.util.Arrays;

import kd.bos.context.RequestContextCreator;
import kd.bos.ext.permission.mservice.PermissionUpgradeServiceImpl;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;

/**
 * 事件异常报告权限
 */
public class EventFailLogPermissionUpgradeService implements IUpgradeService {

    /**
     * Static pool of three threads named after the class, shared by every call to this service.
     */
    private static final ThreadPool threadPool = ThreadPools.newFixedThreadPool(EventFailLogPermissionUpgradeService.class.getName(), 3);

    private static final String IEP = "3815fd11000209ac";

    //查看
    private static final String PERM_QUERY = "47150e89000000ac";


    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // The catch below is the only code that writes into this result.
        UpgradeResult result = new UpgradeResult();

        try {
            // The second argument gives the pooled thread a request context created for
            // thread-pool use, so the permission calls run with a context.
            threadPool.submit(() -> {
                PermissionUpgradeServiceImpl permissionUpgradeService = new PermissionUpgradeServiceImpl();

                // The existing and new item IDs are the same, so the query item keeps its ID on
                // the new entity.
                addPermission(permissionUpgradeService, PERM_QUERY, "iep_intellexecdetaillog", "iep_event_fail_log", PERM_QUERY);

                return Boolean.TRUE;
            }, RequestContextCreator.createForThreadPool()).get();
        } catch (Exception e) {
            result.setSuccess(false);
            result.setErrorInfo(e.getMessage());
            result.setLog(e.getMessage());
        }

        return result;
    }

    private void addPermission(PermissionUpgradeServiceImpl permissionUpgradeService,
                               String existPermItemID,
                               String existEntityTypeID,
                               String newEntityTypeID,
                               String... newPermItemIds) {

        // A null or empty varargs array makes the call a no-op, so the service never receives an
        // empty list.
        if (null == newPermItemIds || newPermItemIds.length == 0) {
            return;
        }

        permissionUpgradeService.addPermItemsByExistPermItem(
                existPermItemID,
                existEntityTypeID,
                IEP,
                newEntityTypeID,
                IEP,
                Arrays.asList(newPermItemIds));
    }
}
