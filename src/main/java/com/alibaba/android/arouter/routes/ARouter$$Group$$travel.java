/*
 * Registers the screens of the travel group into a router table. loadInto puts one RouteMeta per
 * activity class into the caller's map, keyed by a mixed-case path under /travel/. Each entry
 * carries the group name "travel", a lowercase copy of the path, and a map from extra-parameter
 * name to an integer type code that the router library reads. The root table lists this class
 * under "travel", which is how the router reaches it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selrelor.travel.ui.activity.CarOverallActivity;
import com.selrelor.travel.ui.activity.CarPartActivity;
import com.selrelor.travel.ui.activity.CarPhotoPreviewActivity;
import com.selrelor.travel.ui.activity.ImmediateBookingCarActivity;
import com.selrelor.travel.ui.activity.ImmediateOrderInfoActivity;
import com.selrelor.travel.ui.activity.ImmediateOrderSureInfoActivity;
import com.selrelor.travel.ui.activity.ImmediateSearchActivity;
import com.selrelor.travel.ui.activity.ImmediateSelectReturnCarPointActivity;
import com.selrelor.travel.ui.activity.ImmediateTravelEndActivity;
import com.selrelor.travel.ui.activity.ReserveSuccessActivity;
import com.selrelor.travel.ui.activity.ReturnCarHandlerActivity;
import com.selrelor.travel.ui.activity.TravelMapPointActivity;
import com.selrelor.travel.ui.activity.TravelOrderInfoActivity;
import com.selrelor.travel.ui.activity.TravelOrderSureInfoActivity;
import com.selrelor.travel.ui.activity.TravelSelectCarActivity;
import com.selrelor.travel.ui.activity.TravelSelectDoorAddress;
import com.selrelor.travel.ui.activity.TravelSelectPointActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$travel implements IRouteGroup {
  /**
   * loadInto only writes into the caller's map. Calling it again puts the same keys and replaces
   * the earlier values, and any entry already stored under one of these paths is overwritten. Each
   * call builds fresh parameter maps as anonymous HashMap subclasses through double-brace
   * initialization.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the class name's case while the path argument is lowercase, so a lookup in
    // atlas must use the mixed-case form, e.g. "/travel/CarOverallActivity" rather than
    // "/travel/caroverallactivity". The trailing -1 and Integer.MIN_VALUE are passed unchanged on
    // every route in this group.
    atlas.put("/travel/CarOverallActivity", RouteMeta.build(RouteType.ACTIVITY, CarOverallActivity.class, "/travel/caroverallactivity", "travel", new java.util.HashMap<String, Integer>(){{put("orderType", 3); put("orderId", 8); put("vno", 8); put("type", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/travel/CarPartActivity", RouteMeta.build(RouteType.ACTIVITY, CarPartActivity.class, "/travel/carpartactivity", "travel", new java.util.HashMap<String, Integer>(){{put("orderType", 3); put("orderId", 8); put("vno", 8); put("type", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/travel/CarPhotoPreviewActivity", RouteMeta.build(RouteType.ACTIVITY, CarPhotoPreviewActivity.class, "/travel/carphotopreviewactivity", "travel", new java.util.HashMap<String, Integer>(){{put("path", 8); }}, -1, Integer.MIN_VALUE));
    // ImmediateParamBean, orderParamInfo and vehicleListInfo carry code 9, unlike plain
    // identifiers such as orderId, which carry code 8.
    atlas.put("/travel/ImmediateBookingCarActivity", RouteMeta.build(RouteType.ACTIVITY, ImmediateBookingCarActivity.class, "/travel/immediatebookingcaractivity", "travel", new java.util.HashMap<String, Integer>(){{put("ImmediateParamBean", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/travel/ImmediateOrderInfoActivity", RouteMeta.build(RouteType.ACTIVITY, ImmediateOrderInfoActivity.class, "/travel/immediateorderinfoactivity", "travel", new java.util.HashMap<String, Integer>(){{put("orderId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/travel/ImmediateOrderSureInfoActivity", RouteMeta.build(RouteType.ACTIVITY, ImmediateOrderSureInfoActivity.class, "/travel/immediateordersureinfoactivity", "travel", new java.util.HashMap<String, Integer>(){{put("ImmediateParamBean", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/travel/ImmediateSearchActivity", RouteMeta.build(RouteType.ACTIVITY, ImmediateSearchActivity.class, "/travel/immediatesearchactivity", "travel", new java.util.HashMap<String, Integer>(){{put("open_city", 8); }}, -1, Integer.MIN_VALUE));
    // Passing null instead of a map means this route declares no parameter map; it is the only
    // such route in the group.
    atlas.put("/travel/ImmediateSelectReturnCarPointActivity", RouteMeta.build(RouteType.ACTIVITY, ImmediateSelectReturnCarPointActivity.class, "/travel/immediateselectreturncarpointactivity", "travel", null, -1, Integer.MIN_VALUE));
    atlas.put("/travel/ImmediateTravelEndActivity", RouteMeta.build(RouteType.ACTIVITY, ImmediateTravelEndActivity.class, "/travel/immediatetravelendactivity", "travel", new java.util.HashMap<String, Integer>(){{put("orderId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/travel/ReserveSuccessActivity", RouteMeta.build(RouteType.ACTIVITY, ReserveSuccessActivity.class, "/travel/reservesuccessactivity", "travel", new java.util.HashMap<String, Integer>(){{put("orderId", 8); put("orderCode", 8); }}, -1, Integer.MIN_VALUE));
    // This route declares the most parameters in the group, eight. All are code 8 except
    // orderType, which is code 3, the same code orderType has on the CarOverall and CarPart
    // routes.
    atlas.put("/travel/ReturnCarHandlerActivity", RouteMeta.build(RouteType.ACTIVITY, ReturnCarHandlerActivity.class, "/travel/returncarhandleractivity", "travel", new java.util.HashMap<String, Integer>(){{put("authcode", 8); put("orderType", 3); put("orderId", 8); put("aopid", 8); put("vno", 8); put("orderCode", 8); put("vin", 8); put("deviceId", 8); }}, -1, Integer.MIN_VALUE));
    // cityCode is code 9 here and on TravelSelectPointActivity but code 8 on
    // TravelSelectDoorAddress, so a caller passing cityCode must match the code of the route it
    // targets.
    atlas.put("/travel/TravelMapPointActivity", RouteMeta.build(RouteType.ACTIVITY, TravelMapPointActivity.class, "/travel/travelmappointactivity", "travel", new java.util.HashMap<String, Integer>(){{put("selectBno", 8); put("cityCode", 9); put("cityList", 11); put("type", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/travel/TravelOrderInfoActivity", RouteMeta.build(RouteType.ACTIVITY, TravelOrderInfoActivity.class, "/travel/travelorderinfoactivity", "travel", new java.util.HashMap<String, Integer>(){{put("orderId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/travel/TravelOrderSureInfoActivity", RouteMeta.build(RouteType.ACTIVITY, TravelOrderSureInfoActivity.class, "/travel/travelordersureinfoactivity", "travel", new java.util.HashMap<String, Integer>(){{put("orderParamInfo", 9); put("vehicleListInfo", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/travel/TravelSelectCarActivity", RouteMeta.build(RouteType.ACTIVITY, TravelSelectCarActivity.class, "/travel/travelselectcaractivity", "travel", new java.util.HashMap<String, Integer>(){{put("orderParamInfo", 9); }}, -1, Integer.MIN_VALUE));
    // This destination's class name has no Activity suffix, and the key follows the class name as
    // it stands. selectLat and selectLng are the only keys in the group with code 7.
    atlas.put("/travel/TravelSelectDoorAddress", RouteMeta.build(RouteType.ACTIVITY, TravelSelectDoorAddress.class, "/travel/travelselectdooraddress", "travel", new java.util.HashMap<String, Integer>(){{put("selectLng", 7); put("selectAddressUid", 8); put("cityCode", 8); put("selectCityName", 8); put("fromBno", 8); put("selectLat", 7); put("type", 3); }}, -1, Integer.MIN_VALUE));
    // Shares selectBno, cityCode, cityList and type with TravelMapPointActivity at the same codes
    // and adds fromBno.
    atlas.put("/travel/TravelSelectPointActivity", RouteMeta.build(RouteType.ACTIVITY, TravelSelectPointActivity.class, "/travel/travelselectpointactivity", "travel", new java.util.HashMap<String, Integer>(){{put("selectBno", 8); put("cityCode", 9); put("fromBno", 8); put("cityList", 11); put("type", 3); }}, -1, Integer.MIN_VALUE));
  }
}
