/*
 * Tests three services that copy permission grants in t_perm_roleperm on route sys. Each test
 * empties the table, seeds grants as role, app, entity and item, and calls a service's before-SQL
 * hook. It then reads the whole table back as a set of "role|app|entity|item" strings. A role
 * gains an item on the new entity only if it already held the matching item on the old one. The
 * failure tests point sys at an empty database and expect a failed result naming the missing
 * table, not an exception.
 */
package kd.fi.iep.upgradeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.service.upgrade.UpgradeResult;

/** The three services that copy permission items, on the grants table of route sys. */
class PermissionUpgradeServiceTest {

    private static final DBRoute SYS = DBRoute.of("sys");
    private static final String IEP = "3815fd11000209ac";
    private static final String GL = "83bfebc8000017ac";
    private static final String VIEW = "47150e89000000ac";
    /**
     * Eight item ids a role may hold on gl_intellexecschema; VIEW is one of them.
     */
    private static final List<String> SCHEMA_ITEMS = Arrays.asList("47156aff000000ac", "4715a0df000000ac",
            "4715e1f1000000ac", "47160c2b000000ac", "4730fc5d000000ac", "0=KX5+QVF5+R", "47150e89000000ac", "4730fc9f000020ae");

    /**
     * The default sys database outlives each connection, so grants from earlier tests stay until
     * they are deleted here.
     */
    @BeforeEach
    void emptyGrants() {
        DB.execute(SYS, "DELETE FROM t_perm_roleperm");
    }

    private static void grant(String role, String app, String entity, String item) {
        DB.execute(SYS, "INSERT INTO t_perm_roleperm(froleid, fappid, fentitytypeid, fpermitemid) VALUES (?, ?, ?, ?)",
                role, app, entity, item);
    }

    /**
     * A set ignores row order, and its size counts only distinct rows.
     */
    private static Set<String> grants() {
        return DB.query(SYS, new SqlBuilder().append("SELECT froleid, fappid, fentitytypeid, fpermitemid FROM t_perm_roleperm"), rs -> {
            Set<String> rows = new HashSet<>();
            while (rs.next()) {
                rows.add(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4));
            }
            return rows;
        });
    }

    @Test
    void reconGrantsTheReconItemToHoldersOfTheVoucherViewItem() {
        grant("holder", GL, "gl_voucher", VIEW);
        // This role holds a different item, so it must not gain the new one.
        grant("other", GL, "gl_voucher", "47156aff000000ac");

        UpgradeResult result = new ReconPermissionUpgradeService().beforeExecuteSqlWithResult("1", "1", "sys", "x.sql");

        assertTrue(result.isSuccess());
        assertTrue(grants().contains("holder|" + IEP + "|ai_reconciliation_index|4730fc9f000008ae"));
        // The two seeded rows plus the one row copied to holder.
        assertEquals(3, grants().size(), "only the holder gets the item");
    }

    @Test
    void reconReportsTheDriversMessageWhenTheGrantsTableIsMissing() {
        // This in-memory database runs no init script, so t_perm_roleperm does not exist in it.
        System.setProperty("db.sys.url", "jdbc:h2:mem:nosys");
        try {
            UpgradeResult result = new ReconPermissionUpgradeService().beforeExecuteSqlWithResult("1", "1", "sys", "x.sql");

            assertFalse(result.isSuccess());
            assertTrue(result.getErrorInfo().contains("T_PERM_ROLEPERM"), result.getErrorInfo());
        } finally {
            System.clearProperty("db.sys.url");
        }
    }

    @Test
    void eventSchemaCopiesEachHeldSchemaItem() {
        SCHEMA_ITEMS.forEach(item -> grant("all", IEP, "gl_intellexecschema", item));
        grant("some", IEP, "gl_intellexecschema", "47156aff000000ac");
        grant("some", IEP, "gl_intellexecschema", "0=KX5+QVF5+R");

        assertTrue(new EventSchemaPermissionUpgradeService().beforeExecuteSqlWithResult("1", "1", "sys", "x.sql").isSuccess());

        assertTrue(SCHEMA_ITEMS.stream().allMatch(item -> grants().contains("all|" + IEP + "|iep_eventexecschema|" + item)));
        // Ten seeded rows, plus the eight items copied for all and the two copied for some, so
        // some gains none of the six items it lacks.
        assertEquals(8 + 8 + 2 + 2, grants().size());
        assertTrue(grants().contains("some|" + IEP + "|iep_eventexecschema|47156aff000000ac"));
        assertTrue(grants().contains("some|" + IEP + "|iep_eventexecschema|0=KX5+QVF5+R"));
    }

    @Test
    void eventFailLogCopiesTheQueryItemOfTheDetailLog() {
        grant("holder", IEP, "iep_intellexecdetaillog", VIEW);

        assertTrue(new EventFailLogPermissionUpgradeService().beforeExecuteSqlWithResult("1", "1", "sys", "x.sql").isSuccess());

        assertTrue(grants().contains("holder|" + IEP + "|iep_event_fail_log|" + VIEW));
    }

    @Test
    void pooledServicesReportAFailureInsideTheirTask() {
        System.setProperty("db.sys.url", "jdbc:h2:mem:nosys");
        try {
            // Both calls run before the loop starts, so each service must return its failure
            // rather than throw.
            for (UpgradeResult result : Arrays.asList(
                    new EventFailLogPermissionUpgradeService().beforeExecuteSqlWithResult("1", "1", "sys", "x.sql"),
                    new EventSchemaPermissionUpgradeService().beforeExecuteSqlWithResult("1", "1", "sys", "x.sql"))) {
                assertFalse(result.isSuccess());
                assertTrue(result.getErrorInfo().contains("T_PERM_ROLEPERM"), result.getErrorInfo());
            }
        } finally {
            System.clearProperty("db.sys.url");
        }
    }
}
