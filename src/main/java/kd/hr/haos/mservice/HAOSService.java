/*
 * Implements IHAOSService by forwarding each call to a helper or platform service, and keeps no
 * state of its own. The leader lookup makes a remote business-service call and reduces the array
 * it returns to one person id. The organization, strategy and work-role queries pass their
 * arguments straight to AdminOrgBusinesServiceHelper, StratgyServiceHelper or
 * WorkRoleServiceHelper. Position operations run through OperationServiceHelper against the
 * haos_position entity.
 */
package kd.hr.haos.mservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.haos.business.service.AdminOrgBusinesServiceHelper;
import kd.hr.haos.business.service.StratgyServiceHelper;
import kd.hr.haos.business.service.WorkRoleServiceHelper;
import kd.hr.haos.mservice.api.IHAOSService;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

public class HAOSService implements IHAOSService  {

    /**
     * 根据行政组织主键id，获取当前组织的主管id
     *
     * @param id 当前行政组织id
     * @return 当前组织主管id
     */
    @Override
    public Long getAdminOrgLeaderInfo(String id) {
        // The remote method takes a list of organization ids, so the single id is wrapped in a
        // one-element list. Long.valueOf throws NumberFormatException when id is null or not
        // numeric.
        List<Long> ids = new ArrayList<Long>(50);
        ids.add(Long.valueOf(id));
        DynamicObject[] result = (DynamicObject []) HRMServiceHelper.invokeBizService("hrmp",
                "hbss", "IHBSSService",
                "getMainChargePeoByOrgId", new Object[]{ids});
        // A null or empty answer maps to 0L instead of null.
        if (result == null || result.length == 0) {
            return 0L;
        }
        // Only the first returned object is read, even if the service returns several; its
        // person.id property is taken as the leader id.
        return result[0].getLong("person.id");
    }

    @Override
    public DynamicObject getCompanyByAdminOrgId(long adminOrgId, boolean onlyGroup) {
        return AdminOrgBusinesServiceHelper.getCompanyByAdminOrgId(adminOrgId,onlyGroup);
    }

    @Override
    public Map<String, Object> getHRBUFromManageRelStratgy(Long orgId, Long personId, Long bussinessField) {
        return StratgyServiceHelper.getHRBUFromManageRelStratgy(orgId,personId,bussinessField);
    }

    @Override
    public Map<String, Integer> getSubAdminOrgCountMap(Map<String, Boolean> queryParamInfo, List<String> orgIdList){
        return  AdminOrgBusinesServiceHelper.getSubAdminOrgCountMap(queryParamInfo,orgIdList);
    }

    @Override
    public String getFullNameByOrgId(Long orgId) {
        return AdminOrgBusinesServiceHelper.getFullNameByOrgId(orgId);
    }

    @Override
    public Map<Long, String> getFullNameByOrgIdList(List<Long> orgIds) {
        return AdminOrgBusinesServiceHelper.getFullNameByOrgIdList(orgIds);
    }

    @Override
    public List<Long> getSubAdminOrgList(List<Long> orgIds, String enableStatus) {
        return AdminOrgBusinesServiceHelper.getSubAdminOrgList(orgIds, enableStatus);
    }

    @Override
    public OperationResult invokeOperatePosition(String operateKey, DynamicObject[] positionDys, OperateOption option) {
        // operateKey selects the operation to run. The entity is fixed to haos_position, so every
        // object passed in is executed as that entity.
        return OperationServiceHelper.executeOperate(operateKey, "haos_position",
                positionDys, option);
    }

    @Override
    public Map<Long, String> getOrgFullNames(List<Long> orgIds, String fullNameType) {
        return AdminOrgBusinesServiceHelper.getOrgFullNames(orgIds, fullNameType);
    }

    /**
     * Passes the varargs array through unchanged; opType is forwarded without any check here.
     */
    public OperationResult saveWorkRolesHis(String opType, DynamicObject... dynamicObjects){
        return WorkRoleServiceHelper.saveWorkRolesHis(opType, dynamicObjects);
    }
}
