package kd.bos.algo;

import java.util.Date;
import java.util.Map;

/** Stand-in for the platform's result row: values by lower-case column name. */
public class Row {
    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public Long getLong(String column) {
        Object value = values.get(column);
        return value == null ? null : ((Number) value).longValue();
    }

    public String getString(String column) {
        Object value = values.get(column);
        return value == null ? null : value.toString();
    }

    public Date getDate(String column) {
        return (Date) values.get(column);
    }
}
