/*
 * Fills the fbredt and fbrledt columns of a fixed list of history tables with epoch-millisecond
 * values taken from each row's fbred and fbrled dates. The upgrade hook walks the tables in list
 * order. For each table it reads only rows whose fbrledt is still 0, queues one update per row
 * keyed by fvid, and flushes those updates in batches through HRDBUtil. Database exceptions are
 * not caught here; when every table completes, the result is reported as a success at warning
 * level.
 */
package kd.hr.haos.mservice.update;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.hr.hbp.common.util.HRDBUtil;

public class AdminOrgHistoryUpgradeService implements IUpgradeService {
    /**
     * Tables processed by the upgrade, in this order. Each one needs fbred, fbrled, fbredt,
     * fbrledt and fvid columns for the generated SQL to run.
     */
    private final List<String> histTableList = new ArrayList<String>() {
        private static final long serialVersionUID = 1L;
        {
            add("t_haos_adminorghis_h");
            add("t_haos_adminstructhis_h");
            add("t_haos_adminorgnonhis_h");
            add("t_haos_companyhis_h");
            add("t_haos_contactwayhis_h");
            add("t_haos_departmenthis_h");
            add("t_haos_grouphis_h");
            add("t_haos_orglongnumhis_h");
            add("t_haos_orgsortcodehis_h");
        }
    };

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setEl("warning");
        result.setLog(" update history data");
        // Tables are handled one after another. An exception from any table leaves the loop before
        // setSuccess is reached and propagates to the caller.
        histTableList.forEach(this::updateTableBredtAndBrledt);
        result.setSuccess(true);
        return result;
    }

    private void updateTableBredtAndBrledt(String hisTableName) {
        DBRoute dbRoute = new DBRoute("haos");
        StringBuilder sqlBuilder = new StringBuilder();
        // Rows that were already converted hold a millisecond value in fbrledt, so they fall
        // outside this filter on a later run.
        sqlBuilder.append("select fbred,fbrled,fvid from ").append(hisTableName)
                .append(" where fbrledt=0 ");
        try (DataSet dataSet = HRDBUtil.queryDataSet("adminOrgHistoryUpgradeService", dbRoute, sqlBuilder.toString(),
                null)) {
            List<Object[]> paramsList = new ArrayList<>(16);
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Date bred = row.getDate("fbred");
                Date brled = row.getDate("fbrled");
                Long fvid = row.getLong("fvid");
                // Rows missing either date or the version id are skipped, and their fbrledt stays
                // 0.
                if (Objects.isNull(bred) || Objects.isNull(brled) || Objects.isNull(fvid)) {
                    continue;
                }
                // 13位 毫秒时间戳
                paramsList.add(new Object[]{bred.getTime(), brled.getTime(), fvid});
                // Flushes once the batch passes 5000 entries, at 5001, and then starts a fresh
                // list; the remainder is written after the loop.
                if (paramsList.size() > 5000) {
                    HRDBUtil.executeBatch(dbRoute, updateSql(hisTableName), paramsList);
                    paramsList = new ArrayList<>(16);
                }
            }
            if (!paramsList.isEmpty()) {
                HRDBUtil.executeBatch(dbRoute, updateSql(hisTableName), paramsList);
            }
        }
    }

    /**
     * Placeholder order must match the Object[] built above: fbredt, then fbrledt, then fvid.
     */
    private String updateSql(String hisTableName) {
        StringBuilder updateSqlBuilder = new StringBuilder();
        updateSqlBuilder.append("update ").append(hisTableName);
        updateSqlBuilder.append(" set fbredt = ?, fbrledt = ?  ");
        updateSqlBuilder.append(" where fvid = ?  ");
        return updateSqlBuilder.toString();
    }
}
