package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.routes.ARouter$$Providers$$Client;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$Client;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;

/**
 * Registers the route tables explicitly, as the arouter-register Gradle plugin would, so routing
 * does not depend on ARouter scanning the APK's dex files (there are none under Robolectric).
 * Call before ARouter.init(app). Lives in ARouter's package to reach Warehouse's package-private maps.
 */
public final class StaticRouteRegistry {
    private StaticRouteRegistry() {
    }

    /**
     * synchronized so that concurrent callers do not fill the shared Warehouse maps at the same
     * time.
     */
    public static synchronized void registerAll() {
        // ARouter's own services (interceptor + autowired), then the app's tables.
        new ARouter$$Root$$arouterapi().loadInto(Warehouse.groupsIndex);
        new ARouter$$Providers$$arouterapi().loadInto(Warehouse.providersIndex);
        new ARouter$$Root$$Client().loadInto(Warehouse.groupsIndex);
        new ARouter$$Providers$$Client().loadInto(Warehouse.providersIndex);
    }
}
