/*
 * Points the base enable-flag upgrade at the haos route and six of its type, layer and inspection
 * tables.
 */
package kd.hr.haos.mservice.update;

import java.util.ArrayList;
import java.util.List;

public class BaseHaosDataUpgradeService extends BaseDataUpgradeService {

    @Override
    public String getDbroute() {
        return "haos";
    }

    @Override
    public List<String> getTableList() {
        // A new list is built on each call, so a caller that changes it has no effect on later
        // calls.
        return new ArrayList<String>() {
            private static final long serialVersionUID = 1L;
            {
                add("t_haos_adminorglayer");
                add("t_haos_adminorgtype");
                add("t_haos_companytype");
                add("t_haos_departmenttype");
                add("t_haos_orgyearinspres");
                add("t_haos_orgyearinsptype");
            }
        };
    }
}
