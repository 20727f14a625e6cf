/*
 * Tests the after-SQL hook of IntellCommonBillFilterBatchsizeUpgradeService against the tables of
 * route fi, reading rows back as text. A row in t_gl_intellschemasumlog makes the hook write one
 * parameter type row and one parameter row, and a second run adds neither. An empty log leaves
 * both tables empty. A database without the log table gives a failed result whose error names that
 * table.
 */
package kd.fi.iep.upgradeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.service.upgrade.UpgradeResult;

class IntellCommonBillFilterBatchsizeUpgradeServiceTest {

    private static final DBRoute FI = DBRoute.of("fi");

    /**
     * The default fi database outlives each connection, so rows from earlier tests stay until they
     * are deleted here.
     */
    @BeforeEach
    void emptyTables() {
        DB.execute(FI, "DELETE FROM t_gl_intellschemasumlog");
        DB.execute(FI, "DELETE FROM t_fa_billparam_type");
        DB.execute(FI, "DELETE FROM t_fa_billparam");
    }

    private static UpgradeResult upgrade() {
        return new IntellCommonBillFilterBatchsizeUpgradeService().afterExecuteSqlWithResult("1", "1", "fi", "x.sql");
    }

    /**
     * Appends each column's text followed by '|' and ends each row with a newline, so a row (1, a)
     * gives "1|a|\n", a null column gives "null" and no rows give "".
     */
    private static String rows(String sql) {
        return DB.query(FI, new SqlBuilder().append(sql), rs -> {
            StringBuilder text = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    text.append(rs.getString(i)).append('|');
                }
                text.append('\n');
            }
            return text.toString();
        });
    }

    @Test
    void rewritesBothParameterRowsOnceWhenTheLogHoldsARow() {
        DB.execute(FI, "INSERT INTO t_gl_intellschemasumlog(fid) VALUES (?)", 1L);

        assertTrue(upgrade().isSuccess());
        // The repeat run checks that the hook adds no second copy of either row.
        assertTrue(upgrade().isSuccess());

        assertEquals("2403254286151957504|fi.iep.intell.iscommonoperincludeentryfield|通用过滤：非生成凭证是否移除过滤分录字段|\n",
                rows("SELECT FID, FNUMBER, FNAME FROM t_fa_billparam_type"));
        assertEquals("2403254408449473536|2403254286151957504|2026-01-29 00:00:00|false|fi.iep.intell.iscommonoperincludeentryfield|\n",
                rows("SELECT FID, FPARAMTYPEID, FCREATEDATE, FVALUE, FPARAM FROM t_fa_billparam"));
    }

    @Test
    void writesNothingWhenTheLogIsEmpty() {
        assertTrue(upgrade().isSuccess());

        assertEquals("", rows("SELECT FID FROM t_fa_billparam_type UNION ALL SELECT FID FROM t_fa_billparam"));
    }

    @Test
    void reportsTheDriversMessageWhenATableIsMissing() {
        // A fresh in-memory database with no init script has no tables. DB reads this property on
        // every connection, and the finally block restores the default for later tests.
        System.setProperty("db.fi.url", "jdbc:h2:mem:nofi;MODE=MSSQLServer");
        try {
            UpgradeResult result = upgrade();

            assertFalse(result.isSuccess());
            assertTrue(result.getErrorInfo().contains("T_GL_INTELLSCHEMASUMLOG"), result.getErrorInfo());
        } finally {
            System.clearProperty("db.fi.url");
        }
    }
}
