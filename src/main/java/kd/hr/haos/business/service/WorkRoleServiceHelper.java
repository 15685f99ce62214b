/*
 * Runs the named operation, such as save, on the given entities as haos_workrole through the
 * platform's operation service with default options, and returns its result as is.
 */
package kd.hr.haos.business.service;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * Runs operations on the work-role entity haos_workrole.
 */
public class WorkRoleServiceHelper {

    public static OperationResult saveWorkRolesHis(String opType, DynamicObject... dynamicObjects) {
        return OperationServiceHelper.executeOperate(opType, "haos_workrole", dynamicObjects, new OperateOption());
    }
}
