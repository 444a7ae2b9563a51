/*
 * Part of the backend stand-in (see Backend): what the operator's staff do by hand in the back
 * office, public so that a test may act as them.
 */
package backend;

import java.util.Map;

public final class BackOffice {

    private BackOffice() {
    }

    /** The operator locks the car of this user's running order remotely (as its lock command does). */
    public static void lockCar(Backend b, String phone) throws Backend.Reply {
        synchronized (b.store) {
            Store.User u = b.store.user(phone);
            for (Map<String, Object> o : b.store.orders.values()) {
                if (u.id.equals(o.get("userId")) && Boolean.TRUE.equals(o.get("active"))) {
                    OrderPaths.command(b.store, o, "lock");
                    return;
                }
            }
            throw new Backend.Reply("20040", "没有进行中的订单");
        }
    }
}
