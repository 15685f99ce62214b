package kd.hr.haos.business.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DBRoute;
import kd.hr.hbp.common.util.HRDBUtil;

/**
 * Reads the management-relation strategy t_haos_mngrelstratgy, which gives an admin org and a business
 * field their HR business unit.
 */
public class StratgyServiceHelper {

    public static final String HRBU_ID = "hrbuId";
    /** The org whose rule applied: the given org or its nearest ancestor with a rule. */
    public static final String RULE_ORG_ID = "ruleOrgId";

    public static Map<String, Object> getHRBUFromManageRelStratgy(Long orgId, Long personId, Long bussinessField) {
        Map<String, Object> hrbu = new HashMap<>();
        for (Row org : AdminOrgBusinesServiceHelper.getOrgAndParents(orgId)) {
            try (DataSet dataSet = HRDBUtil.queryDataSet("StratgyServiceHelper", new DBRoute("haos"),
                    "select fhrbuid from t_haos_mngrelstratgy where fadminorgid = ? and fbussinessfieldid = ?",
                    new Object[]{org.getLong("fid"), bussinessField})) {
                if (dataSet.hasNext()) {
                    hrbu.put(HRBU_ID, dataSet.next().getLong("fhrbuid"));
                    hrbu.put(RULE_ORG_ID, org.getLong("fid"));
                    return hrbu;
                }
            }
        }
        return hrbu;
    }
}
