/*
 * Calls the admin-org service by method name through HRMServiceHelper, as another app would,
 * against the tree described below, which is rebuilt before every test. Arguments travel as plain
 * objects and results are compared untyped, so the expected values are traced by hand from that
 * tree. The leader and strategy tests insert their own extra rows first.
 */
package kd.hr.haos.mservice;

import static kd.hr.haos.TestDatabase.insert;
import static kd.hr.haos.business.service.AdminOrgBusinesServiceHelper.*;
import static kd.hr.haos.business.service.StratgyServiceHelper.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.haos.TestDatabase;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * Group 1 > company 2 > enabled 3 > 5 > 7, and disabled 4 under 2; 6 is a top org with no company.
 */
class HAOSServiceTest {

    @BeforeEach
    void tree() {
        TestDatabase.reset();
        // Top orgs have parent 0, which matches no fid, so climbs stop there; 1010 and 1020 are
        // the group and company types.
        insert("t_haos_adminorg", "fid,fparentid,fenable,fname,fadminorgtypeid",
                new Object[]{1L, 0L, "1", "Group", 1010L}, new Object[]{2L, 1L, "1", "Company", 1020L},
                new Object[]{3L, 2L, "1", "Sales", 1030L}, new Object[]{4L, 2L, "0", "Old", 1030L},
                new Object[]{5L, 3L, "1", "North", 1030L}, new Object[]{6L, 0L, "1", "Alone", 1030L},
                new Object[]{7L, 5L, "1", "Team", 1030L});
    }

    /**
     * Runtime exceptions thrown by the service come through unwrapped, which the
     * NumberFormatException check relies on.
     */
    private static Object call(String method, Object... args) {
        return HRMServiceHelper.invokeBizService("hrmp", "haos", "IHAOSService", method, args);
    }

    private static DynamicObject entity(long id) {
        DynamicObject entity = new DynamicObject();
        entity.set("id", id);
        return entity;
    }

    @Test
    void leaderLookupAnswersFirstLeaderOrZeroAndRejectsNonNumericId() {
        insert("t_hbss_orgleader", "forgid,fpersonid", new Object[]{3L, 7001L});

        assertEquals(7001L, call("getAdminOrgLeaderInfo", "3"));
        // Org 5 has no leader row and is expected to give 0, not null, even though its parent 3
        // has a leader.
        assertEquals(0L, call("getAdminOrgLeaderInfo", "5"));
        assertThrows(NumberFormatException.class, () -> call("getAdminOrgLeaderInfo", "abc"));
    }

    @Test
    void fullNameRunsFromTopOrgAndIsNullForUnknownOrg() {
        // Org 5 climbs 5, 3, 2, 1 and is printed top-first; org 99 has no row, so it gets no name.
        assertEquals("Group_Company_Sales_North", call("getFullNameByOrgId", 5L));
        assertNull(call("getFullNameByOrgId", 99L));
        // The unknown org 99 is simply absent from the map.
        assertEquals(Map.of(4L, "Group_Company_Old"), call("getFullNameByOrgIdList", List.of(4L, 99L)));
    }

    @Test
    void orgFullNamesStartAtTopOrAtCompany() {
        assertEquals(Map.of(5L, "Group_Company_Sales_North", 6L, "Alone"),
                call("getOrgFullNames", List.of(5L, 6L), FULLNAME_TYPE_ROOT));
        // The company cut drops group 1, which sits above company 2; org 6 has no typed org above
        // it, so it keeps its whole chain.
        assertEquals(Map.of(5L, "Company_Sales_North", 6L, "Alone"),
                call("getOrgFullNames", List.of(5L, 6L), FULLNAME_TYPE_COMPANY));
    }

    @Test
    void subOrgListCoversAllLevelsAndFiltersByEnableStatus() {
        // Org 1 itself is excluded; the disabled org 4 appears with a null status, and it is the
        // only result under "0".
        assertEquals(List.of(2L, 3L, 4L, 5L, 7L), call("getSubAdminOrgList", List.of(1L), null));
        assertEquals(List.of(4L), call("getSubAdminOrgList", List.of(1L), "0"));
    }

    @Test
    void subOrgCountFollowsLevelAndDisabledFlags() {
        // An empty map leaves both flags off, so only the enabled child 3 counts.
        assertEquals(Map.of("2", 1), call("getSubAdminOrgCountMap", Map.of(), List.of("2")));
        assertEquals(Map.of("2", 2), call("getSubAdminOrgCountMap", Map.of(COUNT_DISABLED, true), List.of("2")));
        assertEquals(Map.of("2", 3), call("getSubAdminOrgCountMap", Map.of(COUNT_ALL_LEVEL, true), List.of("2")));
        // The childless org 7 still gets an entry of 0.
        assertEquals(Map.of("2", 4, "7", 0),
                call("getSubAdminOrgCountMap", Map.of(COUNT_ALL_LEVEL, true, COUNT_DISABLED, true), List.of("2", "7")));
    }

    @Test
    void companyIsNearestCompanyOrGroupAbove() {
        // The map form shows id and then name, the order in which the helper sets them.
        assertEquals("{id=2, name=Company}", String.valueOf(call("getCompanyByAdminOrgId", 5L, false)));
        assertEquals("{id=1, name=Group}", String.valueOf(call("getCompanyByAdminOrgId", 5L, true)));
        assertNull(call("getCompanyByAdminOrgId", 6L, false));
    }

    @Test
    void hrbuComesFromOwnRuleOrNearestAncestorRule() {
        insert("t_haos_mngrelstratgy", "fid,fadminorgid,fbussinessfieldid,fhrbuid",
                new Object[]{1L, 2L, 10L, 900L}, new Object[]{2L, 5L, 10L, 905L});

        // Org 7 has no rule, so the rule of its parent 5 applies and gives 905; org 3 climbs to
        // org 2 for 900; field 11 has no rule anywhere and yields an empty map rather than null.
        assertEquals(Map.of(HRBU_ID, 905L, RULE_ORG_ID, 5L), call("getHRBUFromManageRelStratgy", 7L, 1L, 10L));
        assertEquals(Map.of(HRBU_ID, 900L, RULE_ORG_ID, 2L), call("getHRBUFromManageRelStratgy", 3L, 1L, 10L));
        assertEquals(Map.of(), call("getHRBUFromManageRelStratgy", 7L, 1L, 11L));
    }

    @Test
    void operationsRunOnPositionsAndWorkRoles() {
        // These checks confirm that the arguments reach the service; the operation engine here
        // saves nothing and echoes the ids of the entities it receives.
        assertEquals("OperationResult{success=true, successPkIds=[8]}", String.valueOf(
                call("invokeOperatePosition", "save", new DynamicObject[]{entity(8)}, new OperateOption())));
        assertEquals("OperationResult{success=true, successPkIds=[8, 9]}", String.valueOf(
                call("saveWorkRolesHis", "save", new DynamicObject[]{entity(8), entity(9)})));
    }
}
