/*
 * Copies the route screen's launch arguments from the target activity's Intent into its fields:
 * the start and end points as Parcelable extras, the waypoint list as a Serializable extra, and
 * the waypoint coordinate string.
 */
package com.selrelor.evcos.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.evcos.pojo.RoutePointInfo;

import java.util.ArrayList;

public class RoutePlanningActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        RoutePlanningActivity substitute = (RoutePlanningActivity)target;
        substitute.mStartPoint = substitute.getIntent().getParcelableExtra("start_point_key");
        substitute.mEndPoint = substitute.getIntent().getParcelableExtra("end_point_key");
        // A missing extra yields null here and replaces any field default, such as the empty
        // pointLatLng.
        substitute.routePointInfoList = (ArrayList<RoutePointInfo>) substitute.getIntent().getSerializableExtra("route_point_key");
        substitute.pointLatLng = substitute.getIntent().getStringExtra("route_point_latlng_key");
    }
}
