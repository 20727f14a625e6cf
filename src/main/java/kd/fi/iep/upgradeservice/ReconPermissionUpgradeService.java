/*
 * Before the upgrade SQL runs, grants the reconciliation-index permission item on entity
 * ai_reconciliation_index, based on the view item on entity gl_voucher. Unlike the sibling
 * services, it calls the permission service directly on the calling thread. It logs success or
 * failure and sets the success flag on the result itself. addPermission passes GL for the source
 * side and IEP for the target side.
 */
package kd.fi.iep.upgradeservice;

import java.util.Arrays;

import kd.bos.ext.permission.mservice.PermissionUpgradeServiceImpl;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * 对账关系查询权限
 * <p>权限操作实体：凭证</p>
 * <p>权限操作项：智能对账索引</p>
 */
public class ReconPermissionUpgradeService implements IUpgradeService {

	private static final Log log = LogFactory.getLog(ReconPermissionUpgradeService.class);

	private static final String IEP = "3815fd11000209ac";

	private static final String GL = "83bfebc8000017ac";

	private static final String PERM_VIEW = "47150e89000000ac";

	// 智能对账索引
	private static final String PERM_RECON = "4730fc9f000008ae";

	@Override
	public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
		UpgradeResult result = new UpgradeResult();
		result.setSuccess(true); // 默认成功

		try {
			PermissionUpgradeServiceImpl permissionUpgradeService = new PermissionUpgradeServiceImpl();

			// Here the existing and new items differ: PERM_VIEW on gl_voucher is the source, and
			// PERM_RECON is the item added to ai_reconciliation_index.
			addPermission(permissionUpgradeService, PERM_VIEW, "gl_voucher", "ai_reconciliation_index", PERM_RECON);
			log.info("UPGRADE_ReconPermissionUpgradeService_SUCCESS");
		} catch (Exception e) {
			// The log entry keeps the stack trace, while the result holds only the message and is
			// marked as failed.
			log.error("UPGRADE_ReconPermissionUpgradeService: " + e.getMessage(), e);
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

		if (null == newPermItemIds || newPermItemIds.length == 0) {
			return;
		}

		// The source side uses GL because the existing item belongs to gl_voucher; the new entity
		// takes IEP.
		permissionUpgradeService.addPermItemsByExistPermItem(
				existPermItemID,
				existEntityTypeID,
				GL,
				newEntityTypeID,
				IEP,
				Arrays.asList(newPermItemIds));
	}
}
