package tecgraf.javautils.core.timestamp;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the platform's timestamp library: a timestamp that differs for each instance,
 * written in base 36 (the service names temporary upload files with it).
 */
public class TStamp64 {

    private static final AtomicLong last = new AtomicLong();

    private final long stamp;

    public TStamp64() {
        long now = System.currentTimeMillis() * 1000;
        stamp = last.updateAndGet(previous -> Math.max(previous + 1, now));
    }

    @Override
    public String toString() {
        return Long.toString(stamp, 36);
    }
}
