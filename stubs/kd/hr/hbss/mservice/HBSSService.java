package kd.hr.hbss.mservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DBRoute;
import kd.hr.hbp.common.util.HRDBUtil;

/** Stand-in for the other app's service IHBSSService: org leaders from its own table t_hbss_orgleader (hbss.sql). */
public class HBSSService {
    public DynamicObject[] getMainChargePeoByOrgId(List<Long> orgIds) {
        String sql = "select fpersonid from t_hbss_orgleader where forgid in ("
                + String.join(",", Collections.nCopies(orgIds.size(), "?")) + ")";
        List<DynamicObject> leaders = new ArrayList<>();
        try (DataSet dataSet = HRDBUtil.queryDataSet("HBSSService", new DBRoute("hbss"), sql, orgIds.toArray())) {
            while (dataSet.hasNext()) {
                DynamicObject person = new DynamicObject();
                person.set("id", dataSet.next().getLong("fpersonid"));
                DynamicObject leader = new DynamicObject();
                leader.set("person", person);
                leaders.add(leader);
            }
        }
        return leaders.toArray(new DynamicObject[0]);
    }
}
