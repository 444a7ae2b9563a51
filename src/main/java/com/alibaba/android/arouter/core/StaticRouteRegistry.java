package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$Client;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;

/**
 * Registers the route tables explicitly, as the arouter-register Gradle plugin would, so routing
 * does not depend on ARouter scanning the APK's dex files (there are none under Robolectric).
 * Call before ARouter.init(app). Lives in ARouter's package to reach Warehouse's package-private maps.
 * The app's group tables are looked up by name, one by one, because a table can only be compiled once
 * every Activity it names exists: a group whose table is not in the build is left out (its paths find
 * no route) and joins by itself when it is.
 */
public final class StaticRouteRegistry {
    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes.";
    /** The app's route groups, as ARouter$$Root$$Client lists them. */
    private static final String[] GROUPS = {"auth", "drive", "evcos", "getngo", "netcar", "share", "travel"};

    private StaticRouteRegistry() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized void registerAll() {
        // ARouter's own services (interceptor + autowired), then the app's tables.
        new ARouter$$Root$$arouterapi().loadInto(Warehouse.groupsIndex);
        new ARouter$$Providers$$arouterapi().loadInto(Warehouse.providersIndex);
        new ARouter$$Providers$$Client().loadInto(Warehouse.providersIndex);
        for (String group : GROUPS) {
            try {
                Warehouse.groupsIndex.put(group,
                        (Class<? extends IRouteGroup>) Class.forName(ROUTES_PACKAGE + "ARouter$$Group$$" + group));
            } catch (ClassNotFoundException e) {
                // this group's table is not in the build yet
            }
        }
    }
}
