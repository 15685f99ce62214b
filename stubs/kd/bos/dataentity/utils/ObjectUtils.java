package kd.bos.dataentity.utils;

/** Stand-in for the platform's object utility. */
public class ObjectUtils {
    public static boolean isEmpty(Object value) {
        return value == null || value instanceof CharSequence && ((CharSequence) value).length() == 0;
    }
}
