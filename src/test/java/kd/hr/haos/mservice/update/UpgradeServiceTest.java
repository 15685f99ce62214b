/*
 * Checks the three haos upgrade services against an emptied database. Each test seeds only the
 * rows it needs, runs one service as the platform does after an upgrade's SQL, and reads the
 * outcome back through TestDatabase.value. Many reads fold all rows into one string with listagg,
 * so a single assertion covers them.
 */
package kd.hr.haos.mservice.update;

import static kd.hr.haos.TestDatabase.insert;
import static kd.hr.haos.TestDatabase.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.IUpgradeService;
import kd.hr.haos.TestDatabase;

class UpgradeServiceTest {
    /**
     * The expected millisecond columns are the getTime values of these timestamps, which follow
     * the JVM's local time zone.
     */
    private static final Timestamp BRED = Timestamp.valueOf("2024-01-01 00:00:00");
    private static final Timestamp BRLED = Timestamp.valueOf("2199-12-31 00:00:00");

    @BeforeEach
    void reset() {
        TestDatabase.reset();
    }

    private static boolean upgrade(IUpgradeService upgradeService) {
        return upgradeService.afterExecuteSqlWithResult("1", "1", "haos", "a.sql").isSuccess();
    }

    @Test
    void historyUpgradeFillsMillisecondColumnsAndSkipsRowsWithoutDate() {
        insert("t_haos_adminorghis_h", "fvid,fbred,fbrled", new Object[]{1L, BRED, BRLED}, new Object[]{2L, BRED, null});
        insert("t_haos_orgsortcodehis_h", "fvid,fbred,fbrled", new Object[]{3L, BRED, BRLED});

        assertTrue(upgrade(new AdminOrgHistoryUpgradeService()));

        assertEquals(BRED.getTime() + "," + BRLED.getTime(),
                value("select fbredt || ',' || fbrledt v from t_haos_adminorghis_h where fvid = ?", 1L));
        // Row 2, which has no end date, is expected to keep 0 in fbrledt.
        assertEquals("0", value("select fbrledt v from t_haos_adminorghis_h where fvid = ?", 2L));
        assertEquals(String.valueOf(BRLED.getTime()), value("select fbrledt v from t_haos_orgsortcodehis_h"));
    }

    @Test
    void historyUpgradeWritesEveryRowOfATableLargerThanABatch() {
        // The 5003 rows exceed one write batch, so any row still at 0 would show that a batch was
        // not written.
        insert("t_haos_companyhis_h", "fvid,fbred,fbrled",
                IntStream.range(0, 5003).mapToObj(i -> new Object[]{(long) i, BRED, BRLED}).toArray(Object[][]::new));

        upgrade(new AdminOrgHistoryUpgradeService());

        assertEquals("0", value("select count(*) v from t_haos_companyhis_h where fbrledt = 0"));
    }

    @Test
    void baseDataUpgradeDisablesOnlyRowsWithEnable2AndStatusOtherThanLD() {
        for (String table : new String[]{"t_haos_adminorglayer", "t_haos_orgyearinsptype"}) {
            insert(table, "fid,fstatus,fenable", new Object[]{1L, "C", "2"}, new Object[]{2L, "LD", "2"},
                    new Object[]{3L, "C", "1"});
        }

        assertTrue(upgrade(new BaseHaosDataUpgradeService()));

        // Expected values by fid: row 1 (C, 2) becomes 0; row 2 keeps 2 because its status is LD;
        // row 3 keeps 1 because its value is not 2. Both tables give the same result.
        assertEquals("021", value("select listagg(fenable, '') within group (order by fid) v from t_haos_adminorglayer"));
        assertEquals("021", value("select listagg(fenable, '') within group (order by fid) v from t_haos_orgyearinsptype"));
    }

    @Test
    void teamCoopUpgradeAddsParentRelationOnlyToEnabledOrgsThatLackOne() {
        // Org 1 has parent 0 and org 6 has a null parent, so neither has a parent to point at; org
        // 4 is disabled.
        insert("t_haos_adminorg", "fid,fparentid,fenable", new Object[]{1L, 0L, "1"}, new Object[]{2L, 1L, "1"},
                new Object[]{3L, 1L, "1"}, new Object[]{4L, 1L, "0"}, new Object[]{5L, 2L, "1"},
                new Object[]{6L, null, "1"});
        // Org 3 already has a 1110 relation to its parent; org 5's relation is of type 1120, which
        // does not count as one.
        insert("t_haos_teamcooprel", "fid,forgid,fcooporgteamid,fcoopreltypeid",
                new Object[]{100L, 3L, 1L, 1110L}, new Object[]{101L, 5L, 2L, 1120L});

        assertTrue(upgrade(new TeamCoopRelDataUpgradeService()));

        // Only orgs 2 and 5 are expected to get new 1110 relations to their parents; the existing
        // row 100 is left out of the check.
        assertEquals("2>1,5>2", value("select listagg(forgid || '>' || fcooporgteamid, ',') within group (order by forgid) v"
                + " from t_haos_teamcooprel where fcoopreltypeid = ? and fid <> ?", 1110L, 100L));
        // Each new relation must be matched by a history row, a history header row and a change
        // event whose source bill is that relation.
        assertEquals("2", value("select count(*) v from t_haos_teamcooprel r"
                + " join t_haos_teamcooprelhis h on h.fvid = r.fvid and h.fid = r.fid and h.forgid = r.forgid"
                + " join t_haos_teamcooprelhis_h t on t.fvid = r.fvid"
                + " join t_haos_orgbillchgevent e on e.fid = r.fid and e.fsourcebillid = r.fid"));
    }
}
