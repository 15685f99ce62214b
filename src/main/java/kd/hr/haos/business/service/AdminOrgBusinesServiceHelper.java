/*
 * Walks the admin-org tree with one query per level: getOrgAndParents climbs fparentid links from
 * an org up to the top, getSubOrgs descends breadth-first, and both read rows through queryOrgs.
 * Full names and the company lookup use the climbed chain, while sub-org lists and counts filter
 * the descended rows by fenable. Nothing is cached, so every call goes back to the database.
 */
package kd.hr.haos.business.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DBRoute;
import kd.hr.hbp.common.util.HRDBUtil;

/**
 * Answers questions about the admin-org tree in t_haos_adminorg, where fparentid links an org to its
 * parent and fenable '1' marks an enabled org.
 */
public class AdminOrgBusinesServiceHelper {

    /** Preset admin-org types of a group and of a company. */
    public static final long ADMINORG_TYPE_GROUP = 1010L;
    public static final long ADMINORG_TYPE_COMPANY = 1020L;

    /** Full name types: from the top org, or from the org's company. */
    public static final String FULLNAME_TYPE_ROOT = "1";
    public static final String FULLNAME_TYPE_COMPANY = "2";
    public static final String FULLNAME_SEPARATOR = "_";

    /** Count flags: sub-orgs at every level, not only direct children; disabled sub-orgs too. */
    public static final String COUNT_ALL_LEVEL = "allLevel";
    public static final String COUNT_DISABLED = "includeDisabled";

    /**
     * The fenable value that counts as enabled when disabled orgs are left out of a count.
     */
    private static final String ENABLE = "1";

    public static String getFullNameByOrgId(Long orgId) {
        // Null for an unknown org, since getOrgFullNames leaves such ids out of its map.
        return getFullNameByOrgIdList(Collections.singletonList(orgId)).get(orgId);
    }

    public static Map<Long, String> getFullNameByOrgIdList(List<Long> orgIds) {
        // Names always run from the top org and are never cut at a company.
        return getOrgFullNames(orgIds, FULLNAME_TYPE_ROOT);
    }

    /**
     * Climbs each org's chain with the org first, cuts it just after the nearest group or company
     * when the type is "2", then reverses it so the top comes first. Example: org 5 climbs 5, 3,
     * 2, 1; company 2 sits at index 2, so 5, 3, 2 remain and join to Company_Sales_North. Any
     * other type, or a chain with no group or company, keeps the whole chain. Unknown ids get no
     * entry, and the map keeps the input order.
     */
    public static Map<Long, String> getOrgFullNames(List<Long> orgIds, String fullNameType) {
        Map<Long, String> fullNames = new LinkedHashMap<>();
        for (Long orgId : orgIds) {
            List<Row> chain = getOrgAndParents(orgId);
            int company = FULLNAME_TYPE_COMPANY.equals(fullNameType) ? indexOfCompany(chain, false) : -1;
            if (company >= 0) {
                chain = chain.subList(0, company + 1);
            }
            if (!chain.isEmpty()) {
                List<String> names = chain.stream().map(org -> org.getString("fname")).collect(Collectors.toList());
                Collections.reverse(names);
                fullNames.put(orgId, String.join(FULLNAME_SEPARATOR, names));
            }
        }
        return fullNames;
    }

    /**
     * Gives the ids of all descendants, without the given orgs, level by level and by fid within a
     * level; a null status keeps every row. Example: under org 1 this gives 2, 3, 4, 5, 7, and
     * with "0" only 4.
     */
    public static List<Long> getSubAdminOrgList(List<Long> orgIds, String enableStatus) {
        return getSubOrgs(orgIds, true).stream()
                .filter(org -> enableStatus == null || enableStatus.equals(org.getString("fenable")))
                .map(org -> org.getLong("fid")).collect(Collectors.toList());
    }

    /**
     * A non-numeric id throws NumberFormatException, and an absent flag counts as off. Example for
     * org 2: 1 enabled direct child (3); 2 with disabled ones (3, 4); 3 at all levels (3, 5, 7); 4
     * at all levels with disabled ones. A childless org gets 0.
     */
    public static Map<String, Integer> getSubAdminOrgCountMap(Map<String, Boolean> queryParamInfo,
            List<String> orgIdList) {
        boolean allLevel = Boolean.TRUE.equals(queryParamInfo.get(COUNT_ALL_LEVEL));
        boolean includeDisabled = Boolean.TRUE.equals(queryParamInfo.get(COUNT_DISABLED));
        Map<String, Integer> counts = new HashMap<>();
        for (String orgId : orgIdList) {
            counts.put(orgId, (int) getSubOrgs(Collections.singletonList(Long.valueOf(orgId)), allLevel).stream()
                    .filter(org -> includeDisabled || ENABLE.equals(org.getString("fenable"))).count());
        }
        return counts;
    }

    /**
     * Null when no matching org is found, which includes an unknown org. Example: from org 5,
     * false stops at company 2, and true passes it to reach group 1.
     */
    public static DynamicObject getCompanyByAdminOrgId(long adminOrgId, boolean onlyGroup) {
        List<Row> chain = getOrgAndParents(adminOrgId);
        int company = indexOfCompany(chain, onlyGroup);
        if (company < 0) {
            return null;
        }
        DynamicObject companyDy = new DynamicObject();
        companyDy.set("id", chain.get(company).getLong("fid"));
        companyDy.set("name", chain.get(company).getString("fname"));
        return companyDy;
    }

    /** The org itself first, then each parent up to the top; empty for an unknown org. */
    static List<Row> getOrgAndParents(Long orgId) {
        List<Row> chain = new ArrayList<>();
        // Ends on a null fparentid, or on one that names no row, such as the parent 0 of a top org
        // in the tests.
        for (Long id = orgId; id != null; ) {
            List<Row> orgs = queryOrgs("fid", Collections.singletonList(id));
            if (orgs.isEmpty()) {
                break;
            }
            chain.add(orgs.get(0));
            id = orgs.get(0).getLong("fparentid");
        }
        return chain;
    }

    private static int indexOfCompany(List<Row> chain, boolean onlyGroup) {
        for (int i = 0; i < chain.size(); i++) {
            Long type = chain.get(i).getLong("fadminorgtypeid");
            // && binds tighter than ||, so a group always matches and a company matches only when
            // onlyGroup is false.
            if (Long.valueOf(ADMINORG_TYPE_GROUP).equals(type)
                    || !onlyGroup && Long.valueOf(ADMINORG_TYPE_COMPANY).equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With allLevel, the children found in one pass become the parents of the next pass; otherwise
     * the loop ends after one pass. An empty input runs no query.
     */
    private static List<Row> getSubOrgs(Collection<Long> orgIds, boolean allLevel) {
        List<Row> subOrgs = new ArrayList<>();
        List<Long> parents = new ArrayList<>(orgIds);
        while (!parents.isEmpty()) {
            List<Row> children = queryOrgs("fparentid", parents);
            subOrgs.addAll(children);
            parents = allLevel ? children.stream().map(child -> child.getLong("fid")).collect(Collectors.toList())
                    : Collections.emptyList();
        }
        return subOrgs;
    }

    /**
     * keyColumn is spliced into the SQL and the keys are bound, one ? each; both callers pass fid
     * or fparentid with a non-empty list. Ordering by fid sets the order within each level of
     * getSubOrgs.
     */
    private static List<Row> queryOrgs(String keyColumn, List<Long> keys) {
        String sql = "select fid,fparentid,fenable,fname,fadminorgtypeid from t_haos_adminorg where " + keyColumn
                + " in (" + String.join(",", Collections.nCopies(keys.size(), "?")) + ") order by fid";
        List<Row> orgs = new ArrayList<>();
        try (DataSet dataSet = HRDBUtil.queryDataSet("AdminOrgBusinesServiceHelper", new DBRoute("haos"), sql,
                keys.toArray())) {
            while (dataSet.hasNext()) {
                orgs.add(dataSet.next());
            }
        }
        return orgs;
    }
}
