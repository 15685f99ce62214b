/*
 * Sets fenable to '0' in tables chosen by a subclass, for rows where fenable is '2' and fstatus is
 * not 'LD'. Subclasses supply the database route name and the table list. The upgrade hook visits
 * each table, reads the matching fids and writes the updates through HRDBUtil in batches of at
 * most 5001. Success is reported only after every table is processed without an exception.
 */
package kd.hr.haos.mservice.update;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.hr.hbp.common.util.HRDBUtil;

public abstract class BaseDataUpgradeService implements IUpgradeService {

    /**
     * Route name used both to build the DBRoute and in the upgrade log text.
     */
    public abstract String getDbroute();

    /**
     * Called once per upgrade run; each table named must have fid, fstatus and fenable columns.
     */
    public abstract List<String> getTableList();

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setEl("warning");
        result.setLog(" update hrbasedata dbroute:" + getDbroute());
        getTableList().forEach(this::updateTableData);
        result.setSuccess(true);
        return result;
    }

    private void updateTableData(String tableName) {
        DBRoute dbRoute = new DBRoute(getDbroute());
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select fid,fstatus,fenable from ").append(tableName)
                .append(" where fenable='2' and fstatus!='LD' ");
        try (DataSet dataSet = HRDBUtil.queryDataSet("BaseDataUpgradeService", dbRoute, sqlBuilder.toString(),
                null)) {
            List<Object[]> paramsList = new ArrayList<>(16);
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long fid = row.getLong("fid");
                // A row without an id cannot be matched by the update's where clause, so it is
                // skipped.
                if (Objects.isNull(fid)) {
                    continue;
                }
                // Every matched row gets the same value; only fid differs between batch entries.
                String fenable = "0";
                paramsList.add(new Object[]{fenable, fid});
                // Flushes once more than 5000 rows are queued and starts a new list; the tail is
                // flushed after the loop.
                if (paramsList.size() > 5000) {
                    HRDBUtil.executeBatch(dbRoute, updateSql(tableName), paramsList);
                    paramsList = new ArrayList<>(16);
                }
            }
            if (!paramsList.isEmpty()) {
                HRDBUtil.executeBatch(dbRoute, updateSql(tableName), paramsList);
            }
        }
    }

    private String updateSql(String tableName) {
        StringBuilder updateSqlBuilder = new StringBuilder();
        updateSqlBuilder.append("update ").append(tableName);
        updateSqlBuilder.append(" set fenable = ? ");
        updateSqlBuilder.append(" where fid = ?  ");
        return updateSqlBuilder.toString();
    }
}
