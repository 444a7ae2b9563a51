/*
 * Builds route path strings of the form "/group/PageName" by joining one of seven private group
 * prefixes with a page name. ACTIVITY_MAIN, for example, evaluates to "/getngo/MainActivity".
 * Every public constant is a compile-time constant expression, so Java inlines its text into any
 * class that reads it. After changing one, those classes must be recompiled to see the new value.
 * The page segment can repeat across groups, so only the whole string identifies a page.
 */
package com.selrelor.dayango.config;

public class RouterConstants {

    // region Group Name
    private static final String GROUP_DRIVE = "/drive";
    /**
     * Prefix for the travel pages. It also covers the Immediate* pages and
     * ACTIVITY_RESERVE_SUCCESS, which are declared near the end among the share entries.
     */
    private static final String GROUP_TRAVEL = "/travel";
    /**
     * Prefix for the share group. Besides the order sharing and payment pages, it also heads
     * ACTIVITY_CONFIRM_FINISH_ORDER, declared last after the travel entries.
     */
    private static final String GROUP_SHARE = "/share";
    /**
     * Besides trip ordering, search and cancellation, this prefix covers the identity
     * verification, safety center, contacts, alarm, pricing rules and recording authorization
     * pages.
     */
    private static final String GROUP_NETCAR = "/netcar";//网约车
    /**
     * Prefix for the ordering flow listed under the auth heading. The account authentication pages
     * further up use /getngo instead.
     */
    private static final String GROUP_AUTH = "/auth";//授权
    /**
     * Prefix for the general pages: main screen, login and passwords, account, invoices, coupons,
     * messages, web view and guides.
     */
    private static final String GROUP_GETNGO = "/getngo";
    /**
     * Prefix for the charging pages, from QR scan through payment, pre-authorization, charging,
     * rating and order detail.
     */
    private static final String GROUP_EVCOS = "/evcos";
    // endregion Group Name

    // region ACTIVITY
    public static final String ACTIVITY_MAIN = GROUP_GETNGO + "/MainActivity";
    // 充值服务
    public static final String ACTIVITY_DEPOSIT = GROUP_GETNGO + "/AccountDepositActivity";
    // 绑定信息页，事故，违章等
    public static final String ACTIVITY_VEHICLE_INFO = GROUP_GETNGO + "/VehicleInfoActivity";
    //反馈列表
    public static final String ACTIVITY_FEEDBACK_RECORD = GROUP_GETNGO + "/FeedbackRecordActivity";
    //反馈详情
    public static final String ACTIVITY_GETNGO_FEEDBACK = GROUP_GETNGO + "/FeedbackActivity";
    //登录
    public static final String ACTIVITY_USER_LOGIN = GROUP_GETNGO + "/UserLoginActivity";
    //忘记密码
    public static final String ACTIVITY_FORGET_PASSWORD = GROUP_GETNGO + "/UserForgetPasswordActivity";
    //设置密码
    public static final String ACTIVITY_SET_PASSWORD = GROUP_GETNGO + "/UserSetPasswordActivity";
    //网页
    public static final String ACTIVITY_WEBVIEW = GROUP_GETNGO + "/AppWebViewActivity";
    //图片预览
    public static final String ACTIVITY_IMAGE_PREVIEW = GROUP_GETNGO + "/ImagePreviewActivity";

    // 使用优惠券
    public static final String ACTIVITY_USE_COUPON = GROUP_GETNGO + "/UseCouponActivity";
    // 我的消息
    public static final String ACTIVITY_MY_MESSAGE_LIST = GROUP_GETNGO + "/MyMessageListActivity";
    // 消息详情
    public static final String ACTIVITY_MY_MESSAGE_DETAIL = GROUP_GETNGO + "/MyMessageDetailActivity";

    // 个人信息
    public static final String ACTIVITY_INFO = GROUP_GETNGO + "/AccountInfoActivity";
    // 个人信息修改
    public static final String ACTIVITY_INFO_UPDATE = GROUP_GETNGO + "/AccountInfoUpdateActivity";
    // 发票管理
    public static final String ACTIVITY_INVOICE_LIST = GROUP_GETNGO + "/InvoiceListActivity";
    // 发票信息
    public static final String ACTIVITY_INVOICE_INFO = GROUP_GETNGO + "/InvoiceInfoActivity";
    // 发票选择类型
    public static final String ACTIVITY_INVOICE_SELECT_TYPE = GROUP_GETNGO + "/InvoiceSelectTypeActivity";
    // 发票提交成功
    public static final String ACTIVITY_INVOICE_SUCCESS = GROUP_GETNGO + "/InvoiceSuccessActivity";
    // 消费记录
    public static final String ACTIVITY_CONSUMING_RECORD = GROUP_GETNGO + "/ConsumingRecordActivity";
    // 违章记录
    public static final String ACTIVITY_PECCANCY_INFO = GROUP_GETNGO + "/AccountPeccancyInfoActivity";
    // 违章处理
    public static final String ACTIVITY_PECCANCY_LIST = GROUP_GETNGO + "/AccountPeccancyListActivity";
    // 违章上传图片
    public static final String ACTIVITY_PECCANCY_UPLOAD = GROUP_GETNGO + "/AccountPeccancyUploadActivity";
    // 车辆选择
    public static final String ACTIVITY_ACCOUNT_SELECT_CAR = GROUP_GETNGO + "/AccountSelectCarActivity";
    // 保证金
    public static final String ACTIVITY_ACCOUNT_RETURN_DEPOSIT = GROUP_GETNGO + "/AccountReturnDepositActivity";
    /**
     * Deposit status sits under the same group as the deposit pages, giving
     * "/getngo/AccountDepositStatusActivity".
     */
    public static final String ACTIVITY_DEPOSIT_STATUS = GROUP_GETNGO + "/AccountDepositStatusActivity";
    // 账单
    public static final String ACTIVITY_BILL = GROUP_GETNGO + "/AccountBillActivity";
    // 首页付款
    public static final String ACTIVITY_ACCOUNT= GROUP_GETNGO + "/AccountActivity";
    // 驾证认证
    public static final String ACTIVITY_ACCOUNT_AUTH_MEGLIVE= GROUP_GETNGO + "/AccountAuthMegliveActivity";
    /**
     * The status and failure pages of account authentication stay in /getngo, not GROUP_AUTH, e.g.
     * "/getngo/AccountAuthStatusActivity" and "/getngo/AccountAuthFailActivity".
     */
    public static final String ACTIVITY_ACCOUNT_AUTH_STATUS= GROUP_GETNGO + "/AccountAuthStatusActivity";
    public static final String ACTIVITY_ACCOUNT_AUTH_FAIL= GROUP_GETNGO + "/AccountAuthFailActivity";
    // 账户认证
    public static final String ACTIVITY_ACCOUNT_AUTH = GROUP_GETNGO + "/AccountAuthActivity";
    // 卡券详情
    public static final String ACTIVITY_CARD_DETAIL= GROUP_GETNGO + "/CardDetailActivity";

    // 全部卡券
    public static final String ACTIVITY_ALL_CARD= GROUP_GETNGO + "/AllCardActivity";
    // 兑换优惠券
    public static final String ACTIVITY_COUPON_EXCHANGE= GROUP_GETNGO + "/CouponExchangeActivity";
    /**
     * Coupon list path. It is distinct from ACTIVITY_MY_COUPON and ACTIVITY_USE_COUPON, and each
     * has its own page name.
     */
    public static final String ACTIVITY_COUPON_LIST= GROUP_GETNGO + "/CouponListActivity";
    // 我的卡券
    public static final String ACTIVITY_MY_COUPON= GROUP_GETNGO + "/MyCouponActivity";
    // 新手引导页
    public static final String ACTIVITY_APP_GUIDE= GROUP_GETNGO + "/AppGuideActivity";
    // 引导页
    public static final String ACTIVITY_APP_NAVIGATE= GROUP_GETNGO + "/AppNavigateActivity";


    // 开通无忧服务
    public static final String ACTIVITY_AUTH_ORDER_LIST = GROUP_AUTH + "/OrderListActivity";
    /**
     * The remaining /auth pages cover order info, organization list and detail, car and point
     * selection, confirmation and cancellation, e.g. "/auth/OrderCancelActivity".
     */
    public static final String ACTIVITY_AUTH_ORDER_INFO = GROUP_AUTH + "/OrderAuthInfoActivity";
    public static final String ACTIVITY_AUTH_ORGANIZATION_LIST = GROUP_AUTH + "/OrganizationListActivity";
    public static final String ACTIVITY_AUTH_ORGANIZATION_INFO = GROUP_AUTH + "/OrganizationInfoActivity";
    public static final String ACTIVITY_AUTH_SELECT_CAR = GROUP_AUTH + "/AuthSelectCarActivity";
    public static final String ACTIVITY_AUTH_ORDER_SURE = GROUP_AUTH + "/OrderSureInfoActivity";
    public static final String ACTIVITY_AUTH_SELECT_POINT = GROUP_AUTH + "/AuthSelectPointActivity";
    public static final String ACTIVITY_AUTH_ORDER_CANCEL = GROUP_AUTH + "/OrderCancelActivity";
    // 网约车
    public static final String ACTIVITY_NET_CAR_ORDER = GROUP_NETCAR + "/NetcarOrderActivity";
    /**
     * Search and trip-cancel pages in the netcar group, e.g. "/netcar/NetcarSearchActivity".
     */
    public static final String ACTIVITY_NET_CAR_SEARCH = GROUP_NETCAR + "/NetcarSearchActivity";
    public static final String ACTIVITY_NET_CAR_TRIP_CANCEL = GROUP_NETCAR + "/NetcarTripCancelActivity";
    // 申请实名认证
    public static final String ACTIVITY_VERIFIED = GROUP_NETCAR + "/VerifiedActivity";
    // 安全中心
    public static final String ACTIVITY_SECURITY_CENTER = GROUP_NETCAR + "/SecurityCenterActivity";
    // 紧急联系人
    public static final String ACTIVITY_EMERGENCY_CONTACT = GROUP_NETCAR + "/EmergencyContactActivity";
    // 管理联系人
    public static final String ACTIVITY_MANAGE_CONTACTS = GROUP_NETCAR + "/ManageContactsActivity";
    // 手机号保护
    public static final String ACTIVITY_PHONE_NUMBER_PROTECTION = GROUP_NETCAR + "/PhoneNumberProtectionActivity";
    // 报警
    public static final String ACTIVITY_ALARM = GROUP_NETCAR + "/AlarmActivity";
    // 计价规则
    public static final String ACTIVITY_VALUATION_RULES = GROUP_NETCAR + "/ValuationRulesActivity";
    // 录音授权
    public static final String ACTIVITY_AUDIO_RECORD_AUTH = GROUP_NETCAR + "/AudioRecordAuthActivity";


    // 充电桩
    public static final String ACTIVITY_QR_CODE = GROUP_EVCOS + "/QrCodeActivity";
    /**
     * Station search, route planning and route point selection all share the /evcos prefix, e.g.
     * "/evcos/RoutePlanningActivity".
     */
    public static final String ACTIVITY_EVCOS_SEARCH = GROUP_EVCOS + "/EvcosSearchActivity";
    public static final String ACTIVITY_ROUTE_PLANNING = GROUP_EVCOS + "/RoutePlanningActivity";
    public static final String ACTIVITY_ROUTE_POINT_SELECT = GROUP_EVCOS + "/RoutePointSelectActivity";
    /**
     * Payment confirm and result pages for charging. These are separate from the /share pay pages
     * ACTIVITY_PAY_CONFIRM and ACTIVITY_PAY_RESULT despite the similar names.
     */
    public static final String ACTIVITY_EVCOS_PAY_CONFIRM= GROUP_EVCOS + "/EvcosPayConfirmActivity";
    public static final String ACTIVITY_EVCOS_PAY_RESULT= GROUP_EVCOS + "/EvcosPayResultActivity";
    public static final String ACTIVITY_INPUT_DEVICE_ID= GROUP_EVCOS + "/InputDeviceIdActivity";
    public static final String ACTIVITY_EVCOS_STATION_LIST= GROUP_EVCOS + "/EvcosStationListActivity";
    public static final String ACTIVITY_EVCOS_STATION_DETAIL= GROUP_EVCOS + "/EvcosStationDetailActivity";
    /**
     * Pre-authorization opening, amount detail and result pages. They pair with the preAuth keys
     * in IntentKey only by convention of the screens using them.
     */
    public static final String ACTIVITY_EVCOS_PRE_AUTH_OPEN= GROUP_EVCOS + "/PreAuthOpenActivity";
    public static final String ACTIVITY_EVCOS_PRE_AUTH_AMOUNT= GROUP_EVCOS + "/PreAuthAmountDetailActivity";
    public static final String ACTIVITY_EVCOS_PRE_AUTH_RESULT= GROUP_EVCOS + "/PreAuthResultActivity";
    public static final String ACTIVITY_EVCOS_RECENT_CHARGING_INFORMATION= GROUP_EVCOS + "/EvcosRecentChargingInformationActivity";
    public static final String ACTIVITY_EVCOS_RATING= GROUP_EVCOS + "/EvcosRatingActivity";
    public static final String ACTIVITY_EVCOS_RATING_LIST= GROUP_EVCOS + "/EvcosRatingListActivity";
    public static final String ACTIVITY_START_CHARGE= GROUP_EVCOS + "/StartChargeActivity";
    public static final String ACTIVITY_CHARGING= GROUP_EVCOS + "/ChargingActivity";
    /**
     * Evaluates to "/evcos/FeedbackActivity", which shares its last segment with
     * ACTIVITY_GETNGO_FEEDBACK ("/getngo/FeedbackActivity"). Only the group prefix tells the two
     * apart.
     */
    public static final String ACTIVITY_FEEDBACK= GROUP_EVCOS + "/FeedbackActivity";
    public static final String ACTIVITY_EVCOS_ORDER_DETAIL= GROUP_EVCOS + "/EvcosOrderDetailActivity";

    // 跨城模块

    public static final String ACTIVITY_DRIVE_SELECT_CAR = GROUP_DRIVE + "/DriveSelectCarActivity";
    /**
     * Point selection, order confirmation, cancellation and order info for the drive group, e.g.
     * "/drive/DriveOrderInfoActivity".
     */
    public static final String ACTIVITY_DRIVE_SELECT_POINT = GROUP_DRIVE + "/DriveSelectPointActivity";
    public static final String ACTIVITY_DRIVE_ORDER_SURE = GROUP_DRIVE + "/DriveOrderSureActivity";
    public static final String ACTIVITY_DRIVE_ORDER_CANCEL = GROUP_DRIVE + "/DriveOrderCancelActivity";
    public static final String ACTIVITY_DRIVE_ORDER_INFO = GROUP_DRIVE + "/DriveOrderInfoActivity";
    /**
     * Renewal and renewal confirmation use GROUP_DRIVE even though their constant names carry no
     * DRIVE part: "/drive/RenewActivity" and "/drive/ConfirmRenewActivity".
     */
    public static final String ACTIVITY_RENEW = GROUP_DRIVE + "/RenewActivity";
    public static final String ACTIVITY_CONFIRM_RENEW = GROUP_DRIVE + "/ConfirmRenewActivity";

    // 旅游模块
    public static final String ACTIVITY_TRAVEL_SELECT_CAR = GROUP_TRAVEL + "/TravelSelectCarActivity";
    /**
     * Point selection, order info and order confirmation for travel. Note that the confirmation
     * path is "/travel/TravelOrderSureInfoActivity", not ...SureOrder....
     */
    public static final String ACTIVITY_TRAVEL_SELECT_POINT = GROUP_TRAVEL + "/TravelSelectPointActivity";
    public static final String ACTIVITY_TRAVEL_ORDER_INFO = GROUP_TRAVEL + "/TravelOrderInfoActivity";
    public static final String ACTIVITY_TRAVEL_SURE_ORDER = GROUP_TRAVEL + "/TravelOrderSureInfoActivity";
    /**
     * Its last segment is "TravelSelectDoorAddress", without the Activity suffix the other entries
     * carry, so any lookup must match it as written.
     */
    public static final String ACTIVITY_TRAVEL_SELECT_DOOR = GROUP_TRAVEL + "/TravelSelectDoorAddress";
    /**
     * Booking and car return pages: "/travel/ImmediateBookingCarActivity" and
     * "/travel/ReturnCarHandlerActivity".
     */
    public static final String ACTIVITY_BOOKING_CAR = GROUP_TRAVEL + "/ImmediateBookingCarActivity";
    public static final String ACTIVITY_RETURN_CAR = GROUP_TRAVEL + "/ReturnCarHandlerActivity";
    /**
     * The car part, overall view and photo preview pages all share the travel prefix, e.g.
     * "/travel/CarPhotoPreviewActivity".
     */
    public static final String ACTIVITY_CAR_PART = GROUP_TRAVEL + "/CarPartActivity";
    public static final String ACTIVITY_CAR_OVERALL = GROUP_TRAVEL + "/CarOverallActivity";
    public static final String ACTIVITY_CAR_PHOTO_PREVIEW = GROUP_TRAVEL + "/CarPhotoPreviewActivity";
    /**
     * Map point page, evaluating to "/travel/TravelMapPointActivity".
     */
    public static final String ACTIVITY_MAP_POINT = GROUP_TRAVEL + "/TravelMapPointActivity";




    // 分享订单
    public static final String ACTIVITY_ORDER_SHARE_INFO = GROUP_SHARE + "/OrderShareInfoActivity";
    // 确认支付
    public static final String ACTIVITY_PAY_CONFIRM = GROUP_SHARE + "/PayConfirmActivity";
    // 支付结果
    public static final String ACTIVITY_PAY_RESULT = GROUP_SHARE + "/PayResultActivity";

    /**
     * Declared after the share entries but built on GROUP_TRAVEL, so it evaluates to
     * "/travel/ReserveSuccessActivity".
     */
    public static final String ACTIVITY_RESERVE_SUCCESS = GROUP_TRAVEL + "/ReserveSuccessActivity";
    // 跳转立刻订单详情
    public static final String ACTIVITY_IMMEDIATE_ORDER_INFO = GROUP_TRAVEL + "/ImmediateOrderInfoActivity";
    // 立刻旅游行程
    public static final String ACTIVITY_IMMEDIATE_SEARCH = GROUP_TRAVEL + "/ImmediateSearchActivity";
    // 立刻租车--预定确认
    public static final String ACTIVITY_IMMEDIATE_SURE_ORDER = GROUP_TRAVEL + "/ImmediateOrderSureInfoActivity";
    // 立刻租车--选择还车点
    public static final String ACTIVITY_IMMEDIATE_SELECT_RETURN_CAR_POINT = GROUP_TRAVEL + "/ImmediateSelectReturnCarPointActivity";
    // 立刻旅游的结束行程页面
    public static final String ACTIVITY_IMMEDIATE_TRAVEL_END = GROUP_TRAVEL + "/ImmediateTravelEndActivity";
    // 确认结束订单
    public static final String ACTIVITY_CONFIRM_FINISH_ORDER = GROUP_SHARE + "/ConfirmFinishOrderActivity";
    // endregion ACTIVITY

}
