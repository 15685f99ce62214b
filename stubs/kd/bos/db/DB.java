package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

/** Stand-in for the platform's DB facade: ids count up from the start time in microseconds, unique across runs. */
public class DB {
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() * 1000);

    public static long genLongId(String tableName) {
        return NEXT_ID.incrementAndGet();
    }
}
