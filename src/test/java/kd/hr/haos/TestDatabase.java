/*
 * Test helpers on the haos route: reset empties the database, insert writes rows in one batch, and
 * value reads column v from the first row of a query.
 */
package kd.hr.haos;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.algo.DataSet;
import kd.bos.db.DBRoute;
import kd.hr.hbp.common.util.HRDBUtil;

public final class TestDatabase {
    private static final DBRoute ROUTE = new DBRoute("haos");

    /** Drops every table; the next connection runs the schema again. */
    public static void reset() {
        HRDBUtil.executeBatch(ROUTE, "DROP ALL OBJECTS", Collections.singletonList(new Object[0]));
    }

    public static void insert(String table, String columns, Object[]... rows) {
        // The placeholders are counted from the first row, so at least one row is required and
        // every row needs that many values.
        String marks = String.join(",", Collections.nCopies(rows[0].length, "?"));
        HRDBUtil.executeBatch(ROUTE, "insert into " + table + " (" + columns + ") values (" + marks + ")",
                Arrays.asList(rows));
    }

    public static String value(String sql, Object... params) {
        try (DataSet dataSet = HRDBUtil.queryDataSet("test", ROUTE, sql, params)) {
            // The query must alias its result as v and must return at least one row.
            return dataSet.next().getString("v");
        }
    }
}
