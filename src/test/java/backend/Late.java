package backend;

import java.util.Map;

/** For the tests: an order's trip began earlier than it did (the clock the stand-in reads can't be moved), so it runs late. */
public final class Late {

    private Late() {
    }

    /**
     * The store lock is held, so the order is never seen half-shifted. The three fields must hold
     * Long values, and an unknown orderId throws.
     */
    public static void by(Backend b, String orderId, long millis) {
        synchronized (b.store) {
            Map<String, Object> o = b.store.orders.get(orderId);
            for (String key : new String[]{"from", "to", "startTime"}) {
                o.put(key, (long) o.get(key) - millis);
            }
            // The string copies are derived from the shifted values, so they must come after the
            // loop.
            o.put("planReturnTime", String.valueOf(o.get("to")));
            o.put("pickTime", String.valueOf(o.get("startTime")));
        }
    }
}
