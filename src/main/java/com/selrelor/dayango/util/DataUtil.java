/*
 * Holds the app's shared data in static fields and persists it in SharedPreferences through
 * SPUtils, turning objects into JSON with fastjson. The cached user, config, location, init info
 * and lists are loaded on first read, either from their stored keys or from defaults, and setters
 * update memory, storage or both. Popup ads are limited per day: a stored date marks the current
 * day, and counters or an id-to-count map record how often ads were shown; these reset once the
 * stored date is no longer today. Logging out goes through clearLocalUserInfo, which drops cached
 * and stored user data and posts an event so screens refresh.
 */
package com.selrelor.dayango.util;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.component.base.util.SPUtils;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.AdNotificationInfo;
import com.selrelor.dayango.pojo.ApplicationInitInfo;
import com.selrelor.dayango.pojo.ConfigInfo;
import com.selrelor.dayango.pojo.HttpUserInfo;
import com.selrelor.dayango.pojo.LocationInfo;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.pojo.ShareVehiclePointInfo;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据存取
 */

public class DataUtil {

    //SP存储的key
    public static final String SP_KEY_SEARCH_FROM_ADDESS_RECORD = "NetCarSearchFromAddressRecord";
    public static final String SP_KEY_SEARCH_TO_ADDRESS_RECORD = "NetCarSearchToAddressRecord";

    public static final String SP_KEY_LOCATION = "location";

    public static final String SP_KEY_USER_INFO = "userInfo";

    public static final String SP_KEY_USER_TOKEN = "userToken";

    public static final String SP_KEY_CONFIG = "configData";

    public static final String SP_KEY_IS_SAFETY = "isShowedSafety";

    public static final String SP_KEY_POPUP_AD_DATE = "popupAdDateNew";

    public static final String SP_KEY_POPUP_AD_COUNT = "popupAdCountNew";

    public static final String SP_KEY_POPUP_MAP = "popupAdMap";

    public static final String SP_KEY_UI_SKIN_VERSION = "uiSkinVersion";

    public static final String SP_KEY_UI_SKIN_URL = "uiSkinUrl";

    public static final String SP_KEY_IS_FIRSTR_START = "isFirstStart";

    public static final String SP_KEY_IS_SHOW_GUIDE = "isShowGuide_v2.1.0";

    public static final String SP_KEY_IS_SHOW_EVCOS_GUIDE = "isShowEvcosGuide";

    public static final String SP_KEY_LAST_LOGIN_PHONE = "lastLoginPhone";

    /**
     * Read by isAppVersionInit with a default of false, so changing this key string makes every
     * install read as not initialised again.
     */
    public static final String SP_INIT_VERSION = "isInit_v2.3.0";

    /**
     * Fallback location JSON with fixed coordinates and city fields; getLocInfo parses it into
     * LocationInfo when no location has been stored yet.
     */
    public static final String SP_VALUE_DEFAULT_LOCATION =
            "{\"lng\":\"121.509055\",\"lat\":\"31.243591\",\"address\":\"上海陆家嘴\",\"city\":\"上海\",\"cityCode\":\"310100\",\"originalCityCode\":\"310100\"}";

    /**
     * 定位信息保存后置为true
     */
    public static volatile boolean mLocationSuccess = false;

    /**
     * Filled once by getLocInfo; setLocationInfo writes only the stored copy, so a value already
     * cached here is what getLocInfo keeps returning.
     */
    private static volatile LocationInfo mLocationInfo;

    /**
     * Null means either not loaded yet or cleared; getCurrentUser then reloads it from the stored
     * JSON.
     */
    private static volatile NewUserInfo currentUserInfo = null;

    private static volatile ConfigInfo mConfigInfo;

    private static volatile ApplicationInitInfo mApplicationInit;

    /**
     * 首页广告
     */
    private static volatile List<AdNotificationInfo> mAdList;

    /**
     * 分时地图分享车辆
     */
    private static volatile List<ShareVehiclePointInfo> mVehiclePointList;

    /**
     * Synchronized lazy load; returns null when no user JSON is stored, so callers must handle a
     * null result.
     */
    public static synchronized NewUserInfo getCurrentUser() {
        if (currentUserInfo == null) {
            currentUserInfo = getUserInfo();
        }
        return currentUserInfo;
    }

    /**
     * Changes memory only; call saveUserInfo as well if the change must survive a reload from
     * storage.
     */
    public static synchronized void setCurrentUser(NewUserInfo currentUser) {
        DataUtil.currentUserInfo = currentUser;
    }

    /**
     * 清空用户本地信息
     * */
    public static void clearLocalUserInfo() {
        // Memory and stored JSON are both cleared: clearing only memory would let the next
        // getCurrentUser reload the old user from storage.
        clearCurrentUser();
        SPUtils.removeKey(MyApplication.getContext(), SP_KEY_USER_INFO);
        //清空用户的地址本地记录
        SPUtils.removeKey(MyApplication.getContext(), SP_KEY_SEARCH_FROM_ADDESS_RECORD);
        SPUtils.removeKey(MyApplication.getContext(), SP_KEY_SEARCH_TO_ADDRESS_RECORD);
        DataUtil.clearApplicationInit();
        // Replaces the JPush alias with an empty one, using sequence 1, so the logged-out user's
        // alias no longer points at this device.
        JPushInterface.setAlias(MyApplication.getContext(), 1, "");
        //清空缓存信息变更个人界面信息
        EventBus.getDefault().post(new UpdateUserInfoUIEvent());
    }

    /**
     * 更新用户信息
     *
     * @param httpUserInfo
     */
    public static void updateCurrentUser(HttpUserInfo httpUserInfo) {
        // Precondition: a user must already be cached or stored, because the result is used
        // directly without a null check.
        NewUserInfo userInfo = getCurrentUser();

        // Numeric response fields are kept as strings via String.valueOf, for example an age of 25
        // becomes "25".
        userInfo.setAge(String.valueOf(httpUserInfo.msg.age));
        userInfo.setSex(String.valueOf(httpUserInfo.msg.sex));

        userInfo.setHeadUrl(httpUserInfo.msg.photo);
        userInfo.setRemarks(httpUserInfo.msg.remarks);
        userInfo.setNickName(httpUserInfo.msg.nickName);
        userInfo.setBirthday(httpUserInfo.msg.birthday);
        userInfo.setCashbakAmount(httpUserInfo.msg.cashbakAmount);
        userInfo.setDepositStatus(String.valueOf(httpUserInfo.msg.depositStatus));
        userInfo.setIsLock(String.valueOf(httpUserInfo.msg.isLock));
        userInfo.setIsOrder(String.valueOf(httpUserInfo.msg.isOrder));
        userInfo.setIsPeccancy(String.valueOf(httpUserInfo.msg.isPeccancy));
        userInfo.setRechargeAmount(httpUserInfo.msg.rechargeAmount);
        userInfo.setStatus(String.valueOf(httpUserInfo.msg.status));
        userInfo.setTotalAmount(httpUserInfo.msg.totalAmount);
        userInfo.setUserType(String.valueOf(httpUserInfo.msg.userType));
        userInfo.setDepositAmount(httpUserInfo.msg.depositAmount);
        userInfo.setThirdStatus(String.valueOf(httpUserInfo.msg.thirdStatus));
        userInfo.setCode(httpUserInfo.msg.code);
        userInfo.setIdentityCard(httpUserInfo.msg.identityCard);
        userInfo.setIdentityCardName(httpUserInfo.msg.identityCardName);
        //权益戳
        if (httpUserInfo.msg.bp != null) {
            userInfo.setImgUrl(httpUserInfo.msg.bp.imgUrl);
            userInfo.setName(httpUserInfo.msg.bp.name);
        } else {
            // When the response carries no such object, a blank image URL and a "--" placeholder
            // name are stored instead of keeping the old values.
            userInfo.setImgUrl("");
            userInfo.setName("--");
        }
        userInfo.setpId(httpUserInfo.msg.pId);
        userInfo.setpName(httpUserInfo.msg.pName);
        userInfo.setbNo(httpUserInfo.msg.bNo);
        userInfo.setrNo(httpUserInfo.msg.rNo);
        userInfo.setAuditTime(httpUserInfo.msg.auditTime);
        userInfo.setLicenseBeginDate(httpUserInfo.msg.licenseBeginDate);
        userInfo.setLicenseExpireDate(httpUserInfo.msg.licenseExpireDate);
        userInfo.setRejectImg(httpUserInfo.msg.rejectImg);

        userInfo.setRealName(httpUserInfo.msg.name);

        //信用分
        userInfo.setCreditSurplus(httpUserInfo.msg.credit);
        //充电押金相关
        userInfo.chargeDepositAmount = httpUserInfo.msg.chargeDepositAmount;
        userInfo.chargeDepositStatus = httpUserInfo.msg.chargeDepositStatus;
        userInfo.chargeDepositExpiration = httpUserInfo.msg.chargeDepositExpiration;

        // Written back to memory and persisted, so the update also survives clearCurrentUser
        // followed by a reload.
        setCurrentUser(userInfo);
        saveUserInfo(userInfo);
    }

    /**
     * Only drops the cached reference; the stored JSON stays, so the next getCurrentUser reads it
     * back.
     */
    public static void clearCurrentUser() {
        currentUserInfo = null;
    }

    /**
     * Not synchronized, so two first calls running at once may each parse the stored config; both
     * results come from the same stored text.
     */
    public static ConfigInfo getConfigInfo() {
        if (mConfigInfo == null) {
            mConfigInfo = getSpConfig();
        }
        return mConfigInfo;
    }

    /**
     * 存储配置文件
     */
    public static void setSpConfig(final String configInfo) {
        // Parsing happens before any assignment, so if it throws, the phone constant, the cache
        // and storage all keep their old values.
        final ConfigInfo tConfigInfo = JSON.parseObject(configInfo, new TypeReference<ConfigInfo>() {
        });
        Constants.CUSTOMER_PHONE = tConfigInfo.getCustomerNum();

        mConfigInfo = tConfigInfo;
        // The raw input string is stored rather than a re-serialised object, so getSpConfig later
        // parses exactly what the server sent.
        SPUtils.saveString(MyApplication.getContext(), SP_KEY_CONFIG, configInfo);
    }

    /**
     * 获取配置文件
     *
     * @return
     */
    private static ConfigInfo getSpConfig() {
        // When nothing is stored, the bundled AppDefaultConfig.json asset is used, so a fresh
        // install still gets a usable config.
        String config = SPUtils.getString(MyApplication.getContext(), SP_KEY_CONFIG, GetJsonDataUtil.getJsonFromAssets(MyApplication.getContext(), "AppDefaultConfig.json"));
        ConfigInfo configInfo = JSON.parseObject(config, new TypeReference<ConfigInfo>() {
        });
        return configInfo;
    }

    public static void saveUserInfo(NewUserInfo newUserInfo) {
        String userString = JSON.toJSONString(newUserInfo);
        SPUtils.saveString(MyApplication.getContext(), SP_KEY_USER_INFO, userString);
    }

    /**
     * 获取用户登陆信息
     *
     * @return
     */
    private static NewUserInfo getUserInfo() {
        // An empty or missing value means no logged-in user, and null is returned before any
        // parsing.
        String userString = SPUtils.getString(MyApplication.getContext(), SP_KEY_USER_INFO, "");
        if (TextUtils.isEmpty(userString)) {
            return null;
        }
        NewUserInfo newUserInfo = JSON.parseObject(SPUtils.getString(MyApplication.getContext(), SP_KEY_USER_INFO, ""), new TypeReference<NewUserInfo>() {
        });
        return newUserInfo;
    }

    /**
     * 获取应用初始化信息
     */
    public static ApplicationInitInfo getApplicationInit() {
        // Never returns null; after clearApplicationInit it hands out a fresh empty object and
        // caches it.
        if (mApplicationInit == null) {
            mApplicationInit = new ApplicationInitInfo();
        }
        return mApplicationInit;
    }

    public static void setApplicationInit(ApplicationInitInfo applicationInit) {
        mApplicationInit = applicationInit;
    }

    public static void clearApplicationInit() {
        mApplicationInit = null;
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller are seen by every
     * other caller.
     */
    public static List<AdNotificationInfo> getAdListt() {
        if (mAdList == null) {
            mAdList = new ArrayList<>();
        }
        return mAdList;
    }

    /**
     * The given list is kept by reference; passing null leaves the field null until getAdListt
     * creates an empty list.
     */
    public static void setAdList(List<AdNotificationInfo> mData) {
        if (mAdList == null) {
            mAdList = new ArrayList<>();
        }
        mAdList = mData;
    }

    /**
     * Returns a shared, mutable list created empty on first use.
     */
    public static List<ShareVehiclePointInfo> getShareVehiclePointList() {
        if (mVehiclePointList == null) {
            mVehiclePointList = new ArrayList<>();
        }
        return mVehiclePointList;
    }

    /**
     * 获取定位信息
     *
     * @return
     */
    public static LocationInfo getLocInfo() {
        // Double-checked locking: the volatile field plus the second null check inside the lock
        // stop two threads from both parsing.
        if (mLocationInfo == null) {
            synchronized (LocationInfo.class) {
                if (mLocationInfo == null) {
                    mLocationInfo = JSON.parseObject(SPUtils.getString(MyApplication.getContext(), SP_KEY_LOCATION, SP_VALUE_DEFAULT_LOCATION), LocationInfo.class);
                    // Marks the value as coming from storage or the default rather than from a
                    // fresh location result.
                    mLocationInfo.isLastLocation = true;
                }
            }
        }
        return mLocationInfo;
    }

    public static void setLocationInfo(LocationInfo locInfo) {
        SPUtils.saveString(MyApplication.getContext(), SP_KEY_LOCATION, JSON.toJSONString(locInfo));
        // Flags that at least one location has been saved during this process.
        mLocationSuccess = true;
    }

    public static boolean isShowedSafety(String phoneNumber) {
        // The key is prefixed with the phone number, as "<phone>_isShowedSafety", so each account
        // keeps its own flag.
        return SPUtils.getBoolean(MyApplication.getContext(), phoneNumber + "_" + SP_KEY_IS_SAFETY, false);
    }

    public static void setShowedSafety(String phoneNumber) {
        SPUtils.saveBoolean(MyApplication.getContext(), phoneNumber + "_" + SP_KEY_IS_SAFETY, true);
    }

    public static long getPopupAdDate() {
        // Defaults to now, so with no stored date the current day counts as today and counters are
        // not reset.
        return SPUtils.getLong(MyApplication.getContext(), SP_KEY_POPUP_AD_DATE, System.currentTimeMillis());
    }

    public static void setPopupAdDate(long time) {
        SPUtils.saveLong(MyApplication.getContext(), SP_KEY_POPUP_AD_DATE, time);
    }

    public static int getPopupAdCount() {
        return SPUtils.getInt(MyApplication.getContext(), SP_KEY_POPUP_AD_COUNT, 0);
    }

    public static void setPopupAdCount(int count) {
        SPUtils.saveInt(MyApplication.getContext(), SP_KEY_POPUP_AD_COUNT, count);
    }

    public static boolean isShowPopupAdCount() {
        if (AppUtils.isToday(getPopupAdDate()) && getPopupAdCount() < getConfigInfo().getPopUpCount()) {
            return true;
        } else if (!AppUtils.isToday(getPopupAdDate())) {
            setPopupAdDate(System.currentTimeMillis());
            setPopupAdCount(0);
            return true;
        }
        return true;
    }


    public static int getPopupAdCount(String businessType) {
        // The business type is prefixed directly to the key, for example type "car" reads
        // "carpopupAdCountNew".
        return SPUtils.getInt(MyApplication.getContext(), businessType + SP_KEY_POPUP_AD_COUNT, 0);
    }

    public static void setPopupAdCount(int count, String businessType) {
        SPUtils.saveInt(MyApplication.getContext(), businessType + SP_KEY_POPUP_AD_COUNT, count);
    }

    /**
     * Example with popUpCount 3: today with stored count 2 gives true, count 3 gives false, and a
     * stored date from an earlier day zeroes this type's count and gives true.
     */
    public static boolean isShowPopupAdCount(String businessType) {
        if (AppUtils.isToday(getPopupAdDate()) && getPopupAdCount(businessType) < getConfigInfo().getPopUpCount()) {
            return true;
        } else if (!AppUtils.isToday(getPopupAdDate())) {
            // The date is shared by every business type, so on rollover only this type's count is
            // zeroed and the others keep their stored counts.
            setPopupAdDate(System.currentTimeMillis());
            setPopupAdCount(0, businessType);
            return true;
        }
        return false;
    }

    /**
     * 设置广告显示次数
     *
     * @param datas
     */
    private static void setAdsCount(List<AdInfo> datas) {
        // Today: new ad ids are merged into the stored map with a count of 0 and existing counts
        // are kept. Otherwise the map is emptied and the date stamped to now.
        if (AppUtils.isToday(getPopupAdDate())) {
            Map<String, Integer> adMap = new HashMap<>();
            String mapStr = SPUtils.getString(MyApplication.getContext(), SP_KEY_POPUP_MAP, "");
            if (!TextUtils.isEmpty(mapStr)) {
                adMap = JSON.parseObject(mapStr, Map.class);
            }

            for (AdInfo item : datas) {
                // Ids already present keep their counts, so repeated calls on the same day do not
                // reset an ad's shows.
                if (!adMap.containsKey(item.getId())) {
                    adMap.put(item.getId(), 0);
                }
            }
            String adMapStr = JSON.toJSONString(adMap);
            SPUtils.saveString(MyApplication.getContext(), SP_KEY_POPUP_MAP, adMapStr);
        } else {
            SPUtils.saveString(MyApplication.getContext(), SP_KEY_POPUP_MAP, "");
            setPopupAdDate(System.currentTimeMillis());
        }
    }

    private static boolean isShowPopupAd(String id, int count) {
        // A carousel count of 0 means no limit: the ad is shown and the map is left untouched.
        if (count == 0) {
            return true;
        }
        Map<String, Integer> adMap = new HashMap<>();
        boolean isShow = false;
        String mapStr = SPUtils.getString(MyApplication.getContext(), SP_KEY_POPUP_MAP, "");
        if (!TextUtils.isEmpty(mapStr)) {
            adMap = JSON.parseObject(mapStr, Map.class);
        }

        // Example with count 2: stored 1 gives show and stores 2, then stored 2 gives no show. An
        // id missing from the map is recorded as 1 and returns false.
        if (adMap.containsKey(id)) {
            if (adMap.get(id) < count) {
                isShow = true;
                adMap.put(id, adMap.get(id) + 1);
            }
        } else {
            adMap.put(id, 1);
        }
        String adMapStr = JSON.toJSONString(adMap);
        // The map is rewritten on every limited check, even when no count changed.
        SPUtils.saveString(MyApplication.getContext(), SP_KEY_POPUP_MAP, adMapStr);
        return isShow;
    }

    /**
     * setAdsCount must run first so that today's ids are seeded and a day change is applied before
     * any count is checked.
     */
    public static List<AdInfo> filterAds(List<AdInfo> datas) {
        setAdsCount(datas);
        List<AdInfo> filterDatas = new ArrayList<>();
        // Builds a new list in input order; the input list itself is not changed, though each
        // limited ad's stored count may grow.
        for (AdInfo item : datas) {
            if (isShowPopupAd(item.getId(), item.getCarouselCount())) {
                filterDatas.add(item);
            }
        }
        return filterDatas;
    }

    public static int getUISkinVersion() {
        return SPUtils.getInt(MyApplication.getContext(), SP_KEY_UI_SKIN_VERSION, 0);
    }

    public static void setUISkinVersion(int version) {
        SPUtils.saveInt(MyApplication.getContext(), SP_KEY_UI_SKIN_VERSION, version);
    }

    public static String getUISkinUrl() {
        return SPUtils.getString(MyApplication.getContext(), SP_KEY_UI_SKIN_URL, "");
    }

    public static void setUISkinUrl(String url) {
        SPUtils.saveString(MyApplication.getContext(), SP_KEY_UI_SKIN_URL, url);
    }

    public static boolean isFirstStart() {
        // Defaults to true, so the first launch reads as first start until setFirstStart(false) is
        // saved.
        return SPUtils.getBoolean(MyApplication.getContext(), SP_KEY_IS_FIRSTR_START, true);
    }

    public static void setFirstStart(boolean isFirst) {
        SPUtils.saveBoolean(MyApplication.getContext(), SP_KEY_IS_FIRSTR_START, isFirst);
    }

    public static boolean isAppVersionInit() {
        // Defaults to false until setAppVersion(true) is saved under the version-suffixed key.
        return SPUtils.getBoolean(MyApplication.getContext(), SP_INIT_VERSION, false);
    }

    /**
     * 设置APP版本是否初始化
     */
    public static void setAppVersion(boolean isInit) {
        SPUtils.saveBoolean(MyApplication.getContext(), SP_INIT_VERSION, isInit);
    }

    public static boolean isShowedEvcosGuide() {
        // Defaults to false, so the guide counts as not yet shown on a fresh install.
        return SPUtils.getBoolean(MyApplication.getContext(), SP_KEY_IS_SHOW_EVCOS_GUIDE, false);
    }

    public static void setShowedEvcosGuide(boolean isShowed) {
        SPUtils.saveBoolean(MyApplication.getContext(), SP_KEY_IS_SHOW_EVCOS_GUIDE, isShowed);
    }

    public static String getLastLoginPhone() {
        // Returns an empty string, never null from the default, when no phone has been saved.
        return SPUtils.getString(MyApplication.getContext(), SP_KEY_LAST_LOGIN_PHONE, "");
    }

    public static void setLastLoginPhone(String lastPhone) {
        SPUtils.saveString(MyApplication.getContext(), SP_KEY_LAST_LOGIN_PHONE, lastPhone);
    }
}
