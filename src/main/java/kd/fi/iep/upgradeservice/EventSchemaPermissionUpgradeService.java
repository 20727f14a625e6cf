/*
 * Copies eight permission items (new, modify, delete, disable, enable, save, copy, query) from
 * entity gl_intellexecschema onto entity iep_eventexecschema before the upgrade SQL runs.
 * beforeExecuteSqlWithResult submits a single task to a static three-thread pool, and that task
 * makes one addPermission call per item through one shared PermissionUpgradeServiceImpl.
 * addPermission forwards each item to addPermItemsByExistPermItem with IEP on both the source and
 * target side.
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
 * 事件方案权限
 */
public class EventSchemaPermissionUpgradeService implements IUpgradeService {

    /**
     * The pool is static, so every invocation of this service shares the same three threads.
     */
    private static final ThreadPool threadPool = ThreadPools.newFixedThreadPool(EventSchemaPermissionUpgradeService.class.getName(), 3);

    private static final String IEP = "3815fd11000209ac";

    //新增
    private static final String PERM_NEW = "47156aff000000ac";
    //修改
    private static final String PERM_MODIFY = "4715a0df000000ac";
    //删除
    private static final String PERM_DELETE = "4715e1f1000000ac";
    //禁用
    private static final String PERM_DISABLE = "47160c2b000000ac";
    //启用
    private static final String PERM_ENABLE = "4730fc5d000000ac";
    private static final String PERM_SAVE = "0=KX5+QVF5+R";
    //查看
    private static final String PERM_QUERY = "47150e89000000ac";
    //复制
    private static final String PERM_COPY = "4730fc9f000020ae";


    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();

        try {
            // All eight calls run in order inside this one task, and every call uses the same
            // service instance created just below.
            threadPool.submit(() -> {
                PermissionUpgradeServiceImpl permissionUpgradeService = new PermissionUpgradeServiceImpl();

                // The item is passed twice: once as the existing item to copy from and once as the
                // new item to add. So each item keeps its ID on iep_eventexecschema. The calls are
                // made one item at a time because the existing item changes from call to call, so
                // they cannot be merged into one varargs call.
                addPermission(permissionUpgradeService, PERM_NEW, "gl_intellexecschema", "iep_eventexecschema", PERM_NEW);
                addPermission(permissionUpgradeService, PERM_MODIFY, "gl_intellexecschema", "iep_eventexecschema", PERM_MODIFY);
                addPermission(permissionUpgradeService, PERM_DELETE, "gl_intellexecschema", "iep_eventexecschema", PERM_DELETE);
                addPermission(permissionUpgradeService, PERM_DISABLE, "gl_intellexecschema", "iep_eventexecschema", PERM_DISABLE);
                addPermission(permissionUpgradeService, PERM_ENABLE, "gl_intellexecschema", "iep_eventexecschema", PERM_ENABLE);
                addPermission(permissionUpgradeService, PERM_SAVE, "gl_intellexecschema", "iep_eventexecschema", PERM_SAVE);
                addPermission(permissionUpgradeService, PERM_COPY, "gl_intellexecschema", "iep_eventexecschema", PERM_COPY);
                addPermission(permissionUpgradeService, PERM_QUERY, "gl_intellexecschema", "iep_eventexecschema", PERM_QUERY);

                return Boolean.TRUE;
            }, RequestContextCreator.createForThreadPool()).get();
        } catch (Exception e) {
            // A failure in submitting the task, or in any call inside it, fails the result; the
            // message is used as both the error text and the log text.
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

        // A null or empty array of new items returns without calling the permission service.
        if (null == newPermItemIds || newPermItemIds.length == 0) {
            return;
        }

        // IEP is passed for both the source and target side around the entity IDs.
        permissionUpgradeService.addPermItemsByExistPermItem(
                existPermItemID,
                existEntityTypeID,
                IEP,
                newEntityTypeID,
                IEP,
                Arrays.asList(newPermItemIds));
    }
}
