/*
 * Backfills a cooperation-relation record for each enabled organization in t_haos_adminorg that
 * has a positive parent id but no t_haos_teamcooprel row of type '1110' linking it to that parent.
 * For each such organization it generates a relation id and a version id. It then queues four
 * inserts: a change event in t_haos_orgbillchgevent, a history-header row, a history row, and the
 * current relation row. All four batches are flushed together, in that order, when the relation
 * batch passes 5000 entries and once more at the end.
 */
package kd.hr.haos.mservice.update;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.hr.hbp.common.util.HRDBUtil;

public class TeamCoopRelDataUpgradeService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(TeamCoopRelDataUpgradeService.class);

    /**
     * The upgrade loop runs once for each entry, so with a single entry the backfill runs once.
     */
    private final List<String> tableList = new ArrayList<String>() {
        private static final long serialVersionUID = 1L;
        {
            add("t_haos_adminorg");
        }
    };

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setEl("warning");
        result.setLog(" update hr odc org teamcooprel");
        tableList.forEach(this::updateTableData);
        result.setSuccess(true);
        return result;
    }

    private void updateTableData(String tableName) {
        DBRoute dbRoute = new DBRoute("haos");
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(" select org.fid as fid,org.fparentid as fparentid,org.fenable as fenable,rel.fid as relid ");
        sqlBuilder.append(" from t_haos_adminorg org ");
        sqlBuilder.append(" left join  t_haos_teamcooprel rel ");
        // The left join leaves relid null for organizations that lack a matching relation. The
        // loop below uses this to find the rows to fill.
        sqlBuilder.append(" on org.fid = rel.forgid and org.fparentid = rel.fcooporgteamid and rel.fcoopreltypeid = '1110' ");
        sqlBuilder.append(" where org.fenable='1' ");

        try (DataSet dataSet = HRDBUtil.queryDataSet("TeamCoopRelDataUpgradeService", dbRoute, sqlBuilder.toString(),
                null)) {
            List<Object[]> hisparamsList_event = new ArrayList<>(16);
            List<Object[]> hisparamsList_h = new ArrayList<>(16);
            List<Object[]> hisparamsList = new ArrayList<>(16);
            List<Object[]> paramsList = new ArrayList<>(16);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // now is the start of today in the server's default time zone. It is used for every
            // creation, modification and start time written below.
            LocalDate date = LocalDate.now();
            ZonedDateTime zonedDateTime = date.atStartOfDay(ZoneId.systemDefault());
            Date now = Date.from(zonedDateTime.toInstant());

            Date FBSLED;
            String fbsledDate = "2199-12-31";
            // The end-date literal is parsed once. If parsing fails, the current instant is used
            // instead and the error is logged, so the run continues.
            try {
                FBSLED = sdf.parse(fbsledDate);
            } catch (ParseException e) {
                FBSLED = new Date();
                logger.error("TeamCoopRelDataUpgradeService updateTableData",e);
            }

            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long forgid = row.getLong("fid");
                Long fparentid = row.getLong("fparentid");
                Long relid = row.getLong("relid");

                // 仅为尚无上级协作关系的组织补数据
                if (ObjectUtils.isEmpty(forgid) || forgid<=0
                        || ObjectUtils.isEmpty(fparentid) || fparentid<=0
                        || (!ObjectUtils.isEmpty(relid) && relid>0)) {
                    continue;
                }

                // Each call draws a fresh id keyed on the table name. id keys the relation and
                // recurs in the event, header and history rows. vid keys the header and history
                // rows and is stored in the relation's FVID.
                Long id = createId("T_HAOS_TEAMCOOPREL");
                Long vid = createId("T_HAOS_TEAMCOOPRELHIS");

                // Values follow the column order of updateHisSql_event. The modify and create
                // times are null, and the final FId reuses the relation id.
                hisparamsList_event.add(new Object[]{1,
                        0, 0, 0, id, 0, 1,
                        "A",
                        "odaom_orgteamcooprel",
                        "odaom", null, null, id});

                // Both header dates are stored twice, as a Date and as epoch milliseconds from
                // getTime. The two trailing "1" values fill FISLASTVERSION and FISNEWBO.
                hisparamsList_h.add(new Object[]{vid,
                        now, now.getTime(), FBSLED, FBSLED.getTime(), id, now, id, now, id,
                        now, "1", "1"});

                // forgid goes into FORGID and fparentid into FCOOPORGTEAMID, with type 1110, a
                // start date of today and no end date.
                hisparamsList.add(new Object[]{vid, 1, now, 1, now, now, FBSLED, '1', id, forgid, 1110, now, null, '1', fparentid});
                // FVID points to the version queued above, and FORGTYPE is a single space.
                paramsList.add(new Object[]{id, 1, now, 1, now, forgid, 1110, now, null, '1', vid, fparentid, ' '});
                // Only paramsList is measured, but all four lists grow by one per row, so they
                // hold equal counts when flushed. Event and history inserts run before the
                // relation inserts.
                if (paramsList.size() > 5000) {
                    HRDBUtil.executeBatch(dbRoute, updateHisSql_event(), hisparamsList_event);
                    HRDBUtil.executeBatch(dbRoute, updateHisSql_H(), hisparamsList_h);
                    HRDBUtil.executeBatch(dbRoute, updateHisSql(), hisparamsList);
                    HRDBUtil.executeBatch(dbRoute, updateSql(), paramsList);
                    hisparamsList_event = new ArrayList<>(16);
                    hisparamsList_h = new ArrayList<>(16);
                    hisparamsList = new ArrayList<>(16);
                    paramsList = new ArrayList<>(16);
                }
            }
            // Leftover rows below the threshold are written here in the same four-step order;
            // checking one list is enough because the lists grow together.
            if (!paramsList.isEmpty()) {
                HRDBUtil.executeBatch(dbRoute, updateHisSql_event(), hisparamsList_event);
                HRDBUtil.executeBatch(dbRoute, updateHisSql_H(), hisparamsList_h);
                HRDBUtil.executeBatch(dbRoute, updateHisSql(), hisparamsList);
                HRDBUtil.executeBatch(dbRoute, updateSql(), paramsList);
            }
        }
    }

    /**
     * The 13 columns and 13 placeholders must stay aligned with the 13-element arrays in
     * hisparamsList_event, as must the counts in the other insert builders.
     */
    private String updateHisSql_event() {
        StringBuilder updateSqlBuilder = new StringBuilder();
        updateSqlBuilder.append("insert into ");
        updateSqlBuilder.append("t_haos_orgbillchgevent");
        updateSqlBuilder.append(" (fchangeoperid,fmodifierid,fcreatorid,fstrategyid,fsourcebillid,fsourcebillentry,fstatus,");
        updateSqlBuilder.append("feventcls,fsourceentity,fsourceapp,fmodifytime,fcreatetime,FId) ");
        updateSqlBuilder.append(" VALUES( ?,?,?,?,?,?,?,?,?,?,?,?,?");
        updateSqlBuilder.append(" );");
        return updateSqlBuilder.toString();
    }

    private String updateHisSql_H() {
        StringBuilder updateSqlBuilder = new StringBuilder();
        updateSqlBuilder.append("insert into ");
        updateSqlBuilder.append("T_HAOS_TEAMCOOPRELHIS_H");
        updateSqlBuilder.append(" (FVID,FBRED,FBREDT,FBRLED,FBRLEDT,FCEID,FCEDT,FLMEID,FLMEDT,FEEID,FEEDT,FISLASTVERSION,FISNEWBO) ");
        updateSqlBuilder.append(" VALUES( ?,?,?,?,?,?,?,?,?,?,?,?,?");
        updateSqlBuilder.append(" );");
        return updateSqlBuilder.toString();
    }

    private String updateHisSql() {
        StringBuilder updateSqlBuilder = new StringBuilder();
        updateSqlBuilder.append("insert into ");
        updateSqlBuilder.append("T_HAOS_TEAMCOOPRELHIS");
        updateSqlBuilder.append(" (FVID,FCREATORID,FCREATETIME,FMODIFIERID,FMODIFYTIME,FBSED,FBSLED,FDATASTATUS,FID,FORGID,FCOOPRELTYPEID,FSTARTDATE,FENDDATE,FENABLE,FCOOPORGTEAMID) ");
        updateSqlBuilder.append(" VALUES( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?");
        updateSqlBuilder.append(" );");
        return updateSqlBuilder.toString();
    }

    private String updateSql() {
        StringBuilder updateSqlBuilder = new StringBuilder();
        updateSqlBuilder.append("insert into ");
        updateSqlBuilder.append("T_HAOS_TEAMCOOPREL");
        updateSqlBuilder.append(
                " (FID,FCREATORID,FCREATETIME,FMODIFIERID,FMODIFYTIME,FORGID,FCOOPRELTYPEID,FSTARTDATE,FENDDATE,FENABLE,FVID,FCOOPORGTEAMID,FORGTYPE) ");
        updateSqlBuilder.append(" VALUES( ?,?,?,?,?,?,?,?,?,?,?,?,?");
        updateSqlBuilder.append(" );");
        return updateSqlBuilder.toString();
    }

    /**
     * Delegates to DB.genLongId, which hands out a new long id per call for the given table name.
     */
    private static Long createId(String tableValue) {
        return DB.genLongId(tableValue);
    }
}
