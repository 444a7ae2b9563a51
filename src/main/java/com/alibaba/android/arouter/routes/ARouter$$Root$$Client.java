/*
 * Lists this module's router groups. loadInto maps each of seven group names to the class whose
 * own loadInto fills that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$Client implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("auth", ARouter$$Group$$auth.class);
    routes.put("drive", ARouter$$Group$$drive.class);
    routes.put("evcos", ARouter$$Group$$evcos.class);
    routes.put("getngo", ARouter$$Group$$getngo.class);
    routes.put("netcar", ARouter$$Group$$netcar.class);
    routes.put("share", ARouter$$Group$$share.class);
    // "travel" matches the group name and the /travel/ path prefix written into every entry of
    // ARouter$$Group$$travel.
    routes.put("travel", ARouter$$Group$$travel.class);
  }
}
