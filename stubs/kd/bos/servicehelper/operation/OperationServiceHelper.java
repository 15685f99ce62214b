package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;

/**
 * Stand-in for the platform's operation engine: it persists nothing and answers success, with the
 * ids of the data entities it was given as the success pk ids.
 */
public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entityNumber,
            DynamicObject[] dataEntities, OperateOption option) {
        OperationResult result = new OperationResult();
        for (DynamicObject dataEntity : dataEntities) {
            result.getSuccessPkIds().add(dataEntity.get("id"));
        }
        result.setSuccess(true);
        return result;
    }
}
