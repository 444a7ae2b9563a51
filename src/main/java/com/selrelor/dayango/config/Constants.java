/*
 * Central table of fixed codes the app compares against server data and passes between screens. It
 * covers order types, per-type order statuses, payment order types and methods, push message
 * types, fee item ids, deposit, authentication and verification states, Intent extra keys, time
 * spans, and storage paths for cache, downloads and downloaded skin images. There are no methods:
 * literal constants are inlined into callers at compile time, while the other fields are filled
 * once, top to bottom, when the class is first initialized. That initialization reads the location
 * info, the external storage root and the application context, and a few fields stay writable so
 * other code can change them at run time.
 */
package com.selrelor.dayango.config;

import android.os.Environment;

import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.zip.ExternalStorage;

import java.io.File;

/**
 * 说明: 常量
 */
public class Constants {

    //app接口版本号
    public static final int APP_API_VERSION = 28;
    //图片文件夹
    public static final String OTHER_PIC_DIR = "/picture/";
    /*******************************************************************************
     * 主题皮肤
     *******************************************************************************/
    //主题皮肤文件夹名称
    public static final String DOWNLOAD_SKIN_ZIP_NAME = "skin";
    //主题皮肤图片文件夹地址
    public static final String DOWNLOAD_SKIN_PIC_DIR = "/DaYanGO_theme_source/Android";
    //客服电话
    public static String CUSTOMER_PHONE = "4000000000";
    // 主题皮肤下载
    public static final String DOWNLOAD_SKIN_IOS = "/DaYanGO_theme_source/iOS";
    /**
     * Evaluated once at class initialization from DataUtil.getLocInfo(). The value is a snapshot
     * that does not follow later location changes unless some caller assigns the field again, and
     * since it is not final, any code may do so.
     */
    public static String AUTH_CITY_CODE = DataUtil.getLocInfo().getOriginalCityCode();
    /**
     * Starts as CITY_DEFAULT_CODE. The class-qualified name is required because that field is
     * declared further down, and because it is a literal constant its value is already in place
     * here rather than null.
     */
    public static String TRAVEL_CITY_CODE = Constants.CITY_DEFAULT_CODE;
    public static final String MAP_CSYS = "bd";
    /**
     * Not final, unlike MAP_CSYS above, so code elsewhere can replace it at run time.
     */
    public static String MAP_COORDINATE_SYSTEM_BD09 = "BD09";
    /*******************************************************************************
     * 违章信息
     *******************************************************************************/
    //违章类型名称
    public static final String[] WEIZHANG_TYPE_NAME = {"闯红灯", "超速", "违章停车", "违反交通标示线指示", "酒驾", "其他"};
    /**
     * 60 × 1000 = 60,000 ms; the L suffixes make the product a long.
     */
    public static final long TIME_MINUTE = 1000L * 60L;                //一分钟
    /**
     * 3,600 × 1000 = 3,600,000 ms.
     */
    public static final long TIME_HOUR = 1000L * 3600L;                //一小时
    /**
     * A count of hours, not milliseconds: 72 = 3 × 24, and multiplying by TIME_HOUR gives
     * 259,200,000 ms.
     */
    public static final int HOUR = 72;                            //3天的小时数
    /*******************************************************************************
     * NetCar Constants
     *******************************************************************************/
    //订单类型
    public static final String ORDER_TYPE_AUTH = "01";                        //政租
    /**
     * Order type codes are two-character strings, so "05" and "5" differ under equals; compare
     * them as strings, not as parsed numbers.
     */
    public static final String ORDER_TYPE_SHARE = "05";                        //共享订单
    public static final String ORDER_TYPE_TRAVEL = "06";                        //升级旅游
    public static final String ORDER_TYPE_EVCOS = "09";                        //充电订单
    public static final String ORDER_TYPE_DRIVE = "12";                        //驾考租车
    public static final String ORDER_TYPE_NETCAR = "13";                        //网约车

    //订单结束标志
    public static final String WM_ORDER_TRAVEL_NO_PAY = "0";                        //未支付
    /**
     * The status codes of each order type reuse the same strings with different meanings. For
     * example, "3" is finished here, overtime in WM_ORDER_AUTH_OVERTIME and finished again in
     * WM_ORDER_SHARE_FINISH, so a status can only be decoded together with its order type.
     */
    public static final String WM_ORDER_TRAVEL_TAKE_CAR = "1";                        //租车中
    public static final String WM_ORDER_TRAVEL_USE = "2";                        //用车成功
    public static final String WM_ORDER_TRAVEL_FINISH = "3";                        //订单完成
    public static final String WM_ORDER_TRAVEL_AUTO_CANCLE = "4";                        //主动取消
    public static final String WM_ORDER_TRAVEL_REFUNDING = "5";                        //退款中
    public static final String WM_ORDER_TRAVEL_NONE_REFUND = "6";                        //未产生费用
    public static final String WM_ORDER_TRAVEL_REFUND_FINISH = "7";                        //退款完成
    public static final String WM_ORDER_TRAVEL_CLOSE = "8";                        //关闭订单
    public static final String WM_ORDER_TRAVEL_OVERTIME = "9";                        //订单超时
    public static final String WM_ORDER_TRAVEL_RETURN_NO_PAY = "10";                        //预约超时
    public static final String WM_ORDER_TRAVEL_CANCLE = "11";                        //订单取消
    public static final String WM_ORDER_TRAVEL_UPDATE_RETURN_NO_PAY = "12";                        //修改预约时间中
    public static final String WM_ORDER_TRAVEL_OVER_STOP_NO_PAY = "13";                        //超时停车
    public static final String WM_ORDER_TRAVEL_COST_WAIT_PAY = "14";                        //代缴纳
    /**
     * "0401" is the only four-character status among the order statuses, so it cannot collide with
     * the one- and two-digit codes.
     */
    public static final String WM_ORDER_TRAVEL_START = "0401";                        //行程开始
    /**
     * Government-rental statuses restart at "0" and diverge from the travel codes from "3" on:
     * auth "3" is overtime while travel "3" is finished, and auth "4" is finished while travel "4"
     * is a cancel.
     */
    public static final String WM_ORDER_AUTH_NO_PAY = "0";                        //政租未支付
    public static final String WM_ORDER_AUTH_TAKE_CAR = "1";                        //政租租车中
    public static final String WM_ORDER_AUTH_USE = "2";                        //政租用车成功
    public static final String WM_ORDER_AUTH_OVERTIME = "3";                        //政租订单超时
    public static final String WM_ORDER_AUTH_FINISH = "4";                        //政租订单完成
    public static final String WM_ORDER_AUTH_CANCLE = "5";                        //政租主动取消
    public static final String WM_ORDER_AUTH_REFUNDING = "6";                        //政租退款中
    public static final String WM_ORDER_AUTH_REFUND_FINISH = "7";                        //政租退款完成
    public static final String WM_ORDER_AUTH_CLOSE = "8";                        //政租关闭订单
    public static final String WM_ORDER_AUTH_NONE_REFUND = "9";                        //未产生费用
    public static final String WM_ORDER_AUTH_RETURN_MANUAL_CANCLE = "10";                        //预约时间到，手动取消
    public static final String WM_ORDER_AUTH_RETURN_AUTO_CANCLE = "11";                        //预约后，系统自动取消
    /**
     * Share orders arrange their codes differently: "0" is renting and "2" is unpaid, whereas for
     * travel orders "0" is unpaid and "1" is renting.
     */
    public static final String WM_ORDER_SHARE_TAKE_CAR = "0";                        //租车中
    public static final String WM_ORDER_SHARE_USE = "1";                        //租车完成
    public static final String WM_ORDER_SHARE_NO_PAY = "2";                        //未支付
    public static final String WM_ORDER_SHARE_FINISH = "3";                        //订单完成
    public static final String WM_ORDER_SHARE_CANCLE = "4";                        //订单取消
    public static final String WM_ORDER_SHARE_CLOSE = "5";                        //订单关闭
    /**
     * Driving-test codes "0", "1" and "3" carry the same meaning as the travel codes. From "4" on
     * they differ: here "7" is overtime, while the travel overtime code is "9".
     */
    public static final String WM_ORDER_DRIVE_NO_PAY = "0";                        //未支付
    public static final String WM_ORDER_DRIVE_TAKE_CAR = "1";                        //租车中
    public static final String WM_ORDER_DRIVE_USE = "2";                        //租车完成
    public static final String WM_ORDER_DRIVE_FINISH = "3";                        //订单完成
    public static final String WM_ORDER_DRIVE_RETURN_AUTO_CANCLE = "4";                        //主动取消中
    public static final String WM_ORDER_DRIVE_RETURN_MANUAL_CANCLE = "5";                        //主动取消完成
    public static final String WM_ORDER_DRIVE_CLOSE = "6";                        //订单关闭
    public static final String WM_ORDER_DRIVE_OVERTIME = "7";                        //订单超时
    public static final String WM_ORDER_DRIVE_OVERTIME_NOPAY = "8";                        //超时未支付
    //订单支付类型
    public static final String PAY_ORDER_TYPE_ZHENGZU = "0";//政租订单
    /**
     * Payment order type codes are not contiguous ("2" and "6" to "9" have no constant), so a
     * value outside this list matches none of these constants.
     */
    public static final String PAY_ORDER_TYPE_ZHANGHU = "1";//余额账户支付
    public static final String PAY_ORDER_TYPE_SHARE = "3";//共享订单
    public static final String PAY_ORDER_TYPE_EVCOS = "4";//充电订单
    public static final String PAY_ORDER_TYPE_INVOICE = "5";//发票
    public static final String PAY_ORDER_TYPE_ORDER = "10";//支付宝，微信预约（押金）
    public static final String PAY_ORDER_TYPE_DEFAULT = "11";//订单欠费补缴
    public static final String PAY_ORDER_TYPE_DRIVE = "12";//驾考租车
    public static final String PAY_ORDER_TYPE_PREPAY = "15";//组合支付
    public static final String PAY_ORDER_TYPE_YAJING = "22";//支付押金
    public static final String PAY_ORDER_TYPE_TRAVEL = "23";//旅游订单
    //支付类型
    public static final String PAY_TYPE_APP_WX = "5";               //微信支付（充值或充值押金）
    public static final String PAY_TYPE_APP_ALIPAY = "1";           //支付宝支付（充值或充值押金）
    public static final String PAY_TYPE_MIX_WX = "14";             //组合支付（返回带支付宝支付标识，微信或余额混合）
    public static final String PAY_TYPE_MIX_ALIPAY = "15";            //组合支付（返回带支付宝支付标识，支付宝或余额混合）
    public static final String PAY_TYPE_PREPAY = "13";              //只用余额支付
    public static final String PAY_TYPE_MALL = "14";              //积分商城支付
    //支付方式 支付方式 ：1支付宝 5微信
    public static final String PAY_METHOD_ALI = "1";               //充值支付宝
    /**
     * PAY_METHOD_ALI and PAY_METHOD_WX hold the same strings as PAY_TYPE_APP_ALIPAY and
     * PAY_TYPE_APP_WX ("1" and "5"), so the string alone does not show which of the two sets a
     * value came from.
     */
    public static final String PAY_METHOD_WX = "5";               //微信地方支付
    public static final String PAY_METHOD_WX_SERVER = "6";               //微信服务平台
    public static final String PAY_METHOD_COUPON = "10";              //优惠券(次卡)
    /**
     * Balance methods use three-digit codes, set apart from the one- and two-digit card and coupon
     * methods.
     */
    public static final String PAY_METHOD_PREPAY = "101";             //余额
    public static final String PAY_METHOD_EVCOS_PREPAY = "201";             //充电余额
    //充电类型
    public static final String INTENT_EVCOS_TYPE = "evcosType";             //充电类型
    public static final String INTENT_EVCOS_STATION_DETAIL = "stationDetail";               //充电站详情
    public static final String INTENT_EVCOS_STATION_ID = "stationId";               //充电站id
    public static final String INTENT_EVCOS_STATION_INTENT_DATA = "stationIntentData";               //充电站首页传递信息
    public static final String INTENT_EVCOS_ORDER_ID = "evcosOrderId";               //充电订单id
    public static final String INTENT_EVCOS_DISTANCE = "distance";               //充电枪距离
    public static final String INTENT_EVCOS_EQUIPMENT_ID = "equipmentId";         //充电设备id
    public static final String INTENT_EVCOS_POSITION = "evcosPostion";            //充电位置
    public static final String INTENT_EVCOS_SEARCH_FLAG = "evcosPostionSearchFlag";            //充电搜索标志
    /*-------------------------------push push type----------------------------------------------*/
    //原政租push
    public static final String PUSH_TYPE_0 = "0";    //跳到服务平台
    public static final String PUSH_TYPE_1 = "1";     //跳到消息界面
    public static final String PUSH_TYPE_2 = "2";     //跳到查看图片
    public static final String PUSH_TYPE_3 = "3";    //用户首次通过公安交警审核，提示审核通过
    public static final String PUSH_TYPE_4 = "4";    //用户审核未通过，提示审核不通过
    public static final String PUSH_TYPE_5 = "5";     //弹出消息,新消息通知
    public static final String PUSH_TYPE_6 = "6";     //弹出消息,收到新优惠券
    public static final String PUSH_TYPE_7 = "7";     //跳到发票详情
    public static final String PUSH_TYPE_8 = "8";     //跳到公告界面
    public static final String PUSH_TYPE_9 = "9";     //订单完成评价
    public static final String PUSH_TYPE_10 = "10";    //订单车辆接车提示
    public static final String PUSH_TYPE_11 = "11";    //订单车辆异常提示
    public static final String PUSH_TYPE_13 = "13";     //跳到active 网约车端引导
    public static final String PUSH_TYPE_12 = "12";    //跳到邀请界面
    //车辆锁车
    public static final String PUSH_TYPE_14 = "14";
    //欠款押金不足
    public static final String PUSH_TYPE_15 = "15";
    public static final String PUSH_TYPE_16 = "16";
    // 网约车send推送
    public static final String PUSH_TYPE_20 = "20";
    public static final String PUSH_TYPE_21 = "21";
    public static final String PUSH_TYPE_22 = "22";
    public static final String PUSH_TYPE_23 = "23";
    public static final String PUSH_TYPE_24 = "24";
    // 网约车galaxy push
    public static final String PUSH_TYPE_17 = "17";            //预约alert
    public static final String PUSH_TYPE_18 = "18";            //批复alert
    public static final String PUSH_TYPE_1001 = "1001";        //订单退款
    /**
     * Four-digit codes form their own ranges, 25xx and 26xx, so they cannot clash with the one-
     * and two-digit push codes.
     */
    public static final String PUSH_TYPE_2501 = "2501";        //采购单信息更新,采购单完成/车辆准备完毕/租赁单开始
    public static final String PUSH_TYPE_2502 = "2502";        //砍单(采购单终止)
    public static final String PUSH_TYPE_2503 = "2503";        //预约(采购单创建,待批复)
    public static final String PUSH_TYPE_2504 = "2504";        //批复/核价结果(采购单待支付)
    public static final String PUSH_TYPE_2506 = "2506";        //采购单支付成功
    public static final String PUSH_TYPE_2507 = "2507";        //请求支付失败(选车采购单支付失败)
    public static final String PUSH_TYPE_2508 = "2508";        //请求支付失败(重新支付的采购单创建失败)
    public static final String PUSH_TYPE_2509 = "2509";        //修改采购单支付成功(采购单完成)
    public static final String PUSH_TYPE_2511 = "2511";        //重新支付获取mallID失败
    public static final String PUSH_TYPE_2513 = "2513";        //重新支付超时(可做撤销处理)
    public static final String PUSH_TYPE_2601 = "2601";        //scheduler_close_order
    public static final String PUSH_TYPE_2602 = "2602";        //post_tripend_macy
    public static final String PUSH_TYPE_2603 = "2603";        //租赁单mall返回id，使用时进行消息提醒
    public static final String PUSH_TYPE_2604 = "2604";        //租赁单还款拦截
    public static final String PUSH_TYPE_2605 = "2605";
    // evcos 推送
    public static final String PUSH_TYPE_41 = "41";        //自定义消息
    public static final String PUSH_TYPE_42 = "42";      //桩退款
    public static final String PUSH_TYPE_43 = "43";        //核对金额
    /**
     * Declared among the charging codes but numerically between the 20 to 24 group and the
     * four-digit codes; it is still distinct from all of them.
     */
    public static final String PUSH_TYPE_25 = "25";    //预约政租的消息
    /**
     * Fee item ids are ints running 0 to 13 with no gaps; 12 and 13 are the renewal order items
     * rather than trip fee lines.
     */
    public static final int ORDER_TRAVEL_FEE_TYPE_RENT = 0;        //行程费用-租车费用
    public static final int ORDER_TRAVEL_FEE_TYPE_NON_DEDUCTIBLE = 1;        //行程费用-不计免赔
    public static final int ORDER_TRAVEL_FEE_TYPE_OVER = 2;        //行程费用-超里程费用
    public static final int ORDER_TRAVEL_FEE_TYPE_SERVICE = 3;        //行程费用-服务费 全量险
    public static final int ORDER_TRAVEL_FEE_TYPE_OTHER_PLACE = 4;        //行程费用-异地费用
    public static final int ORDER_TRAVEL_FEE_TYPE_BASIC_SERVICE = 5;        //行程费用-基础服务费
    public static final int ORDER_TRAVEL_FEE_TYPE_NIGHT_SERVICE = 6;        //行程费用-夜间费用
    public static final int ORDER_TRAVEL_FEE_TYPE_OVERTIME_NIGHT_SERVICE = 7;        //行程费用-夜间超时费用
    public static final int ORDER_TRAVEL_FEE_TYPE_DISPARTY = 8;        //行程费用-异地租车费
    public static final int ORDER_TRAVEL_FEE_TYPE_RENALTY = 9;        //行程费用-超时费用
    public static final int ORDER_TRAVEL_FEE_TYPE_RERENT = 10;        //行程费用-续租费用
    public static final int ORDER_TRAVEL_FEE_TYPE_SUPER_STOP = 11;        //行程费用-超时停车费
    public static final int ORDER_RERENT_FEE = 12;        //续租下单默认费用项
    public static final int ORDER_RERENT_FEE_BASE = 13;        //续租下单 基础 费用项
    //行程支付费用类型
    public static final int ORDER_TRAVEL_PAY_FEE_TYPE_0 = 0;
    public static final int ORDER_TRAVEL_PAY_FEE_TYPE_1 = 1;
    public static final int ORDER_TRAVEL_PAY_FEE_TYPE_2 = 2;
    public static final int ORDER_TRAVEL_PAY_FEE_TYPE_3 = 3;
    public static final int ORDER_TRAVEL_PAY_FEE_TYPE_4 = 4;
    public static final int ORDER_TRAVEL_PAY_FEE_TYPE_5 = 5;
    public static final int ORDER_TRAVEL_PAY_FEE_TYPE_6 = 6;
    public static final int ORDER_TRAVEL_PAY_FEE_TYPE_7 = 7;
    /*-------------------------------微信支付宝充值押金----------------------------------------------*/
    public static final String USER_YAJIN_WEIJIAO = "-1";        //押金未缴纳（含缴纳芝麻信用）
    public static final String USER_YAJIN_YIJIAO = "0";        //已缴纳押金
    public static final String USER_YAJIN_DONGJIE = "1";        //押金冻结
    public static final String USER_YAJIN_XIANZHI = "2";        //押金限制
    public static final String USER_YAJIN_TUIKUANZHONG = "3";        //押金退款中
    public static final String USER_YAJIN_TUIKUANWANCHENG = "4";        //押金退款完成
    public static final String USER_YAJIN_SHENHEZHONG = "6";        //押金审核中
    public static final String USER_YAJIN_WEIJIAO_CENGJIAOGUO = "5";        //押金未缴纳（曾缴纳过）
    public static final String USER_YAJIN_ALIPAY_AUTH = "10";        //支付宝信用
    public static final String USER_YAJIN_ALIPAY_THAW = "11";        //支付宝信用解冻
    /*-----------------------------------判断用户是否通过租车认证------------------------------------*/
    public static final String USER_AUTH_NO = "0";        //未租车认证通过
    public static final String USER_AUTH_SUCCESS = "1";        //租车认证通过
    public static final String USER_AUTH_FAILED = "2";        //租车认证未通过
    public static final String USER_AUTH_IN_AUDIT = "3";        //认证信息审核中
    /*-------------------------------电子公车证审核----------------------------------------------*/
    public static final String USER_VERIFY_WEI_TIJIAO = "-1";        //用户电子工作证未提交(title)
    public static final String USER_VERIFY_DAISHENHE = "0";        //用户电子工作证待审核
    public static final String USER_VERIFY_TONGGUO = "1";        //用户电子工作证通过（‘车界面通知用’）
    public static final String USER_VERIFY_WEI_TONGGUO = "2";        //用户电子工作证未通过（removeMessage）
    /*--------------------------------------mall支付回调标志-------------------------------------------*/
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";
    public static final String TYPE_DISCOUNT = "4";
    /**
     * Review target types: STATION and EVCOS are both 1, and ORDER equals AUTH at 0. These names
     * are therefore aliases, and a comparison cannot tell them apart.
     */
    public static final int DISCUSS_TYPE_AUTH = 0;        //政租
    public static final int DISCUSS_TYPE_STATION = 1;        //充电站
    public static final int DISCUSS_TYPE_EVCOS = 1;        //充电站
    public static final int DISCUSS_TYPE_SHARE = 2;        //共享
    public static final int DISCUSS_TYPE_TRAVEL = 3;        //旅游
    public static final int DISCUSS_TYPE_ORDER = 0;
    /**
     * Review entry points form a separate set from the target types above, even though both use
     * the value 1.
     */
    public static final int DISCUSS_ENTRANCE_STATION = 1;        //充电站评价入口
    public static final int DISCUSS_ENTRANCE_PAY = 2;        //支付评价入口
    /**
     * Violation states start at 1, so 0 matches none of them.
     */
    public static final int STATE_WEIZHANG_DAICHULI = 1;        //待处理
    public static final int STATE_WEIZHANG_DAISHENHE = 2;        //待审核
    public static final int STATE_WEIZHANG_SHENHE_SUCCESS = 3;        //审核通过
    public static final int STATE_WEIZHANG_SHENHE_FAIL = 4;        //审核不通过
    /**
     * Built at class initialization from the external storage root. For example, a root of
     * /storage/emulated/0 gives /storage/emulated/0/GetnGoApp.
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/GetnGoApp";
    /**
     * Depends on BASE_DIR declared above. Static fields initialize top to bottom, and referring to
     * BASE_DIR by simple name before its declaration would not compile.
     */
    public static final String CACHE_DIR = BASE_DIR + "/cache/";            // 缓存基路径
    /**
     * OTHER_PIC_DIR already starts and ends with "/", so the result is BASE_DIR + "/picture/",
     * with a trailing slash like CACHE_DIR and DOWNLOAD_DIR.
     */
    public static final String PIC_DIR = BASE_DIR + OTHER_PIC_DIR;    //保存图片cache路径
    public static final String DOWNLOAD_DIR = BASE_DIR + "/download/";    //保存下载路径
    /**
     * Resolved once at class initialization by ExternalStorage.getSDCacheDir, using the context
     * MyApplication.getContext() returns at that moment and the folder name "skin". Every skin
     * path below derives from this directory, so that context must be available the first time any
     * non-literal field of Constants is used.
     */
    public static final File SKIN_FILE = ExternalStorage.getSDCacheDir(MyApplication.getContext(), DOWNLOAD_SKIN_ZIP_NAME);    //保存皮肤路径
    /**
     * getPath() plus a folder with a leading slash gives a path of the form <skin
     * dir>/DaYanGO_theme_source/Android.
     */
    public static final File SKIN_PIC_FILE = new File(SKIN_FILE.getPath() + DOWNLOAD_SKIN_PIC_DIR);    //保存皮肤图片路径
    /**
     * Concatenating a File with a String uses File.toString(), which returns its path, so the
     * result is <skin dir>/DaYanGO_theme_source/Android/netcar_location_car.png. Only a path
     * string is built; the file is not checked or created here.
     */
    public static final String SKIN_NETCAR_LOCATION_CAR = SKIN_PIC_FILE + "/netcar_location_car.png";
    /**
     * Same skin root as SKIN_PIC_FILE but the iOS folder; only the two title images that follow
     * are resolved under it.
     */
    public static final File SKIN_IOS_PIC_FILE = new File(SKIN_FILE.getPath() + DOWNLOAD_SKIN_IOS);    //保存皮肤图片路径
    /**
     * Same file name as SKIN_HOME_TITLEBAR_PIC_NAME, but resolved under the iOS folder instead of
     * the Android one.
     */
    public static final String SKIN_HOME_IOS_TITLE_BG = SKIN_IOS_PIC_FILE + "/home_nav_bgImage.png";
    public static final String SKIN_HOME_IOS_TITLE = SKIN_IOS_PIC_FILE + "/home_nav_center_w375.png";
    /**
     * The theme colour file is JSON rather than an image, for example <skin
     * dir>/DaYanGO_theme_source/Android/color.json.
     */
    public static final String SKIN_COLOR_NAME = SKIN_PIC_FILE + "/color.json";
    /**
     * Icons come in pairs: the N constant names the _normal image and the P constant the _helight
     * one. The suffix is spelled "helight" and must match the file names in the downloaded theme
     * exactly.
     */
    public static final String SKIN_HOME_ACCOUNT_N_PIC_NAME = SKIN_PIC_FILE + "/home_nav_left_normal.png";
    public static final String SKIN_HOME_ACCOUNT_P_PIC_NAME = SKIN_PIC_FILE + "/home_nav_left_helight.png";
    public static final String SKIN_HOME_MORE_N_PIC_NAME = SKIN_PIC_FILE + "/home_nav_right_normal.png";
    public static final String SKIN_HOME_MORE_P_PIC_NAME = SKIN_PIC_FILE + "/home_nav_right_helight.png";
    public static final String SKIN_HOME_LOGO_PIC_NAME = SKIN_PIC_FILE + "/home_nav_center.png";
    public static final String SKIN_HOME_ACTIVITY_ICON_PIC_NAME = SKIN_PIC_FILE + "/charge_topActivity_icon.png";
    public static final String SKIN_HOME_ACTIVITY_BG_PIC_NAME = SKIN_PIC_FILE + "/charge_topActivity_bgImage.png";
    public static final String SKIN_HOME_TITLEBAR_PIC_NAME = SKIN_PIC_FILE + "/home_nav_bgImage.png";
    public static final String SKIN_HOME_TITLEBAR_MENU_PIC_NAME = SKIN_PIC_FILE + "/home_nav_menuBgImage.png";
    public static final String SKIN_GETNGO_N_PIC_NAME = SKIN_PIC_FILE + "/home_getngo_normal.png";
    public static final String SKIN_GETNGO_P_PIC_NAME = SKIN_PIC_FILE + "/home_getngo_helight.png";
    public static final String SKIN_LOCATION_N_PIC_NAME = SKIN_PIC_FILE + "/home_location_normal.png";
    public static final String SKIN_LOCATION_P_PIC_NAME = SKIN_PIC_FILE + "/home_location_helight.png";
    public static final String SKIN_CHARGE_SCAN_N_PIC_NAME = SKIN_PIC_FILE + "/home_charge_scan_normal.png";
    public static final String SKIN_CHARGE_SCAN_P_PIC_NAME = SKIN_PIC_FILE + "/home_charge_scan_helight.png";
    public static final String SKIN_SMALL_SCAN_N_PIC_NAME = SKIN_PIC_FILE + "/home_charge_popScan_normal.png";
    public static final String SKIN_SMALL_SCAN_P_PIC_NAME = SKIN_PIC_FILE + "/home_charge_popScan_helight.png";
    public static final String SKIN_SEARCH_N_PIC_NAME = SKIN_PIC_FILE + "/home_search_normal.png";
    public static final String SKIN_SEARCH_P_PIC_NAME = SKIN_PIC_FILE + "/home_search_helight.png";
    public static final String SKIN_FILTER_N_PIC_NAME = SKIN_PIC_FILE + "/home_filter_normal.png";
    public static final String SKIN_FILTER_P_PIC_NAME = SKIN_PIC_FILE + "/home_filter_helight.png";
    public static final String SKIN_FILTER_SELECTED_N_PIC_NAME = SKIN_PIC_FILE + "/home_filter_selected_normal.png";
    public static final String SKIN_FILTER_SELECTED_P_PIC_NAME = SKIN_PIC_FILE + "/home_filter_selected_helight.png";
    public static final String SKIN_SELECT_CAR_PIC_NAME = SKIN_PIC_FILE + "/home_choseCar_bgImage.png";
    public static final String SKIN_TRAVEL_SELECT_CAR_PIC_NAME = SKIN_PIC_FILE + "/home_travel_useCar_normal.png";
    /**
     * Marker images by pile count bracket. SMALL maps to the "empty" file, and TEN maps to the
     * ten_thousand file rather than a ten file.
     */
    public static final String SKIN_POINT_SMALL_PIC_NAME = SKIN_PIC_FILE + "/home_charge_pile_amounts_empty.png";
    public static final String SKIN_POINT_HUNDRED_PIC_NAME = SKIN_PIC_FILE + "/home_charge_pile_amounts_hundred.png";
    public static final String SKIN_POINT_THOUSAND_PIC_NAME = SKIN_PIC_FILE + "/home_charge_pile_amounts_thousand.png";
    public static final String SKIN_POINT_TEN_PIC_NAME = SKIN_PIC_FILE + "/home_charge_pile_amounts_ten_thousand.png";
    /**
     * Navigation modes are strings: drive is "0" and bike is "2", and no constant here uses "1".
     */
    public static final String NAVI_MODE_BIKE = "2";
    public static final String NAVI_MODE_DRIVE = "0";
    public static final String CITY_BEIJING_CODE = "110100";    //北京
    public static final String CITY_SHANGHAI_CODE = "310100";    //上海
    /**
     * Initial value of TRAVEL_CITY_CODE; being a literal constant, it is visible to that earlier
     * reference.
     */
    public static final String CITY_DEFAULT_CODE = "000000";
    /**
     * The product is computed in int: 1000 × 60 × 60 × 24 = 86,400,000 fits before widening to
     * long. TIME_WEEK multiplies the already-long TIME_DAY, so 7 × 86,400,000 = 604,800,000 is
     * computed in long.
     */
    public static final long TIME_DAY = 1000 * 60 * 60 * 24;
    public static final long TIME_WEEK = TIME_DAY * 7;
    /**
     * Generic Intent extra keys shared by many screens. Short keys such as "type" and "id" can
     * only hold one value each within a single Intent.
     */
    public static final String INTENT_TYPE = "type";
    public static final String INTENT_NUMBER = "number";
    public static final String INTENT_PAGE = "page";
    public static final String INTENT_TIME = "time";
    public static final String INTENT_SERVICE_VALUE = "serviceValue";
    public static final String INTENT_ID = "id";
    public static final String INTENT_ORDRE_ID = "orderId";
    /**
     * The cancel keys are camelCase, with "ID" in capitals only in "cancelOrderID", so the exact
     * case must be used on both the sending and the reading side.
     */
    public static final String INTENT_CANCEL_ORDER_ID = "cancelOrderID";
    public static final String INTENT_CANCEL_DESC = "cancelDesc";
    public static final String INTENT_CANCEL_STAIR = "cancelStair";
    public static final String INTENT_CANCEL_SURPLUS_NUM = "cancelSurplusNum";
    public static final String INTENT_PRICE = "price";
    public static final String INTENT_CHARGE = "charge";
    public static final String INTENT_CHARGING_VALUE = "chargingValue";
}
