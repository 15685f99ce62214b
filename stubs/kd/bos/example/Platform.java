package kd.bos.example;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.IUpgradeService;
import kd.hr.haos.mservice.HAOSService;
import kd.hr.haos.mservice.update.AdminOrgHistoryUpgradeService;
import kd.hr.haos.mservice.update.BaseHaosDataUpgradeService;
import kd.hr.haos.mservice.update.TeamCoopRelDataUpgradeService;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDBUtil;

/** Example that plays the platform's part: "upgrade file.sql" or "method args..." (see README.md). */
public class Platform {

    public static void main(String[] args) throws Exception {
        if ("upgrade".equals(args[0])) {
            for (String statement : Files.readString(Path.of(args[1])).split(";\\s*(\\n|$)")) {
                if (!statement.isBlank()) {
                    HRDBUtil.executeBatch(new DBRoute("haos"), statement, Arrays.asList(new Object[][]{{}}));
                }
            }
            for (IUpgradeService upgrade : new IUpgradeService[]{new AdminOrgHistoryUpgradeService(),
                    new BaseHaosDataUpgradeService(), new TeamCoopRelDataUpgradeService()}) {
                System.out.println(upgrade.getClass().getSimpleName() + ": " + upgrade.afterExecuteSqlWithResult(
                        null, null, "haos", Path.of(args[1]).getFileName().toString()));
            }
            return;
        }
        Method method = Arrays.stream(HAOSService.class.getMethods()).filter(m -> m.getName().equals(args[0]))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no method " + args[0]));
        Type[] types = method.getGenericParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = convert(types[i], i + 1 < args.length ? args[i + 1] : null);
        }
        System.out.println(HRMServiceHelper.invokeBizService("hrmp", "haos", "IHAOSService", args[0], values));
    }

    private static Object convert(Type type, String text) {
        if (type == OperateOption.class) {
            return new OperateOption();
        }
        if (text == null || "null".equals(text)) {
            return null;
        }
        if (type == Long.class || type == long.class) {
            return Long.valueOf(text);
        }
        if (type == Boolean.class || type == boolean.class) {
            return Boolean.valueOf(text);
        }
        if (type == DynamicObject[].class) {
            return Arrays.stream(text.split(",")).map(id -> {
                DynamicObject dataEntity = new DynamicObject();
                dataEntity.set("id", Long.valueOf(id));
                return dataEntity;
            }).toArray(DynamicObject[]::new);
        }
        if (type instanceof ParameterizedType) {
            Type[] of = ((ParameterizedType) type).getActualTypeArguments();
            if (((ParameterizedType) type).getRawType() == Map.class) {
                Map<Object, Object> map = new LinkedHashMap<>();
                for (String entry : text.split(",")) {
                    String[] keyValue = entry.split("=", 2);
                    map.put(convert(of[0], keyValue[0]), convert(of[1], keyValue[1]));
                }
                return map;
            }
            return Arrays.stream(text.split(",")).map(item -> convert(of[0], item)).collect(Collectors.toList());
        }
        return text;
    }
}
