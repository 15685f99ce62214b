/*
 * Declares the admin-org service that callers reach by name through the platform's microservice
 * call. Seven of its nine methods share their name and parameters with static methods of
 * AdminOrgBusinesServiceHelper or StratgyServiceHelper.
 */
package kd.hr.haos.mservice.api;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;

/**
 * The admin-org service that other apps call as ("haos", "IHAOSService").
 */
public interface IHAOSService {

    /**
     * Per the tests, an org with no leader gives 0, and a non-numeric id throws
     * NumberFormatException.
     */
    Long getAdminOrgLeaderInfo(String id);

    DynamicObject getCompanyByAdminOrgId(long adminOrgId, boolean onlyGroup);

    Map<String, Object> getHRBUFromManageRelStratgy(Long orgId, Long personId, Long bussinessField);

    Map<String, Integer> getSubAdminOrgCountMap(Map<String, Boolean> queryParamInfo, List<String> orgIdList);

    String getFullNameByOrgId(Long orgId);

    Map<Long, String> getFullNameByOrgIdList(List<Long> orgIds);

    List<Long> getSubAdminOrgList(List<Long> orgIds, String enableStatus);

    OperationResult invokeOperatePosition(String operateKey, DynamicObject[] positionDys, OperateOption option);

    Map<Long, String> getOrgFullNames(List<Long> orgIds, String fullNameType);
}
