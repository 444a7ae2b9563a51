/*
 * Caches operator configuration in one shared instance, keyed by operator type in upper case.
 * initOperatorConfig fills the cache at startup from the JSON saved in SharedPreferences, falling
 * back to the bundled OperatorConfigDefault.json asset. httpGetConfig fetches the list from the
 * server; on success it replaces the map and saves the JSON for the next start. Map reads and
 * writes synchronize on the instance, and callers get a copy of the map rather than the live one.
 */
package com.selrelor.evcos.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.component.base.util.SPUtils;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.util.GetJsonDataUtil;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.OperatorConfigInfo;
import com.selrelor.evcos.pojo.OperatorConfigList;

import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.List;

public class OperatorConfigUtil {
    /**
     * Keeps the order the list arrived in. Keys are always upper-cased by listToMap.
     */
    private LinkedHashMap<String, OperatorConfigInfo> mOperatorMap = new LinkedHashMap<>();
    private Disposable mDisposable;
    private Context mContext;
    private static OperatorConfigUtil mInstance = null;
    public static final String EVCOS_SP_OPERATOR_CONFIG_KEY = "evcos_sp_operator_config_key";

    /**
     * Uses the application context, so the singleton holds no Activity.
     */
    private OperatorConfigUtil() {
        mContext = MyApplication.getContext();
    }

    public static OperatorConfigUtil getInstance() {
        if (mInstance == null) {
            synchronized (OperatorConfigUtil.class) {
                if (mInstance == null) {
                    mInstance = new OperatorConfigUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * LinkedHashMap.clone is shallow. Callers can iterate the copy without the lock, but the
     * OperatorConfigInfo objects are the same ones the cache holds.
     */
    public synchronized LinkedHashMap<String, OperatorConfigInfo> getOperatorMap() {
        return (LinkedHashMap<String, OperatorConfigInfo>) mOperatorMap.clone();
    }

    public synchronized OperatorConfigInfo getOperatorConfigByType(String operatorType) {
        if (mOperatorMap == null || TextUtils.isEmpty(operatorType)) {
            return null;
        }
        // Upper-casing the lookup makes it match the stored keys, so "abc" finds the entry saved
        // under "ABC".
        return mOperatorMap.get(operatorType.toUpperCase());
    }

    /**
     * Runs on an IO scheduler. The result replaces the cache only if it succeeds and is non-empty;
     * otherwise the current map and stored JSON are kept.
     */
    public void httpGetConfig() {
        mDisposable = EvcosApi.getInstance().getOperatorConfig()
                .compose(RxUtil.rxIOSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mDisposable != null) {
                            mDisposable.dispose();
                        }
                    }

                    @Override
                    public void onNext(Result data) {
                        // Disposed after the first item, so only one response is handled per
                        // request. This subscriber is the handle mDisposable gets, which may not
                        // be set yet when the answer comes back on the IO thread.
                        dispose();
                        // "10000" is the success status. An empty or missing operator list returns
                        // early, leaving both the cache and SharedPreferences untouched.
                        if ("10000".equals(data.status) && data.getData() != null) {
                            OperatorConfigList operatorConfigInfoList = (OperatorConfigList) data.getData();
                            if (operatorConfigInfoList == null || operatorConfigInfoList.operatorList == null
                                    || operatorConfigInfoList.operatorList.size() <= 0) {
                                return;
                            }

                            listToMap(operatorConfigInfoList.operatorList);
                            // Persisted only after the map is rebuilt, so the saved JSON matches
                            // what is cached.
                            saveOperatorConfigToSP(JSON.toJSONString(data.getData()));
                        }

                    }
                });

    }

    /**
     * Clears first, so the new list fully replaces the old entries. Each item's type is
     * upper-cased in place before it is used as the key.
     */
    private synchronized void listToMap(List<OperatorConfigInfo> operatorConfigInfoList) {
        if (mOperatorMap == null) {
            mOperatorMap = new LinkedHashMap<>();
        }
        mOperatorMap.clear();
        for (OperatorConfigInfo configInfo : operatorConfigInfoList) {
            configInfo.type = configInfo.type.toUpperCase();
            mOperatorMap.put(configInfo.type, configInfo);
        }
    }

    private void saveOperatorConfigToSP(String json) {
        if (!TextUtils.isEmpty(json)) {
            SPUtils.saveString(mContext, EVCOS_SP_OPERATOR_CONFIG_KEY, json);
        }
    }

    /**
     * Call before the first lookup. If the saved JSON yields a non-empty map, the asset is
     * skipped. A failed or empty parse of the saved JSON falls through to the asset.
     */
    public void initOperatorConfig() {
        String configjSon = SPUtils.getString(mContext, EVCOS_SP_OPERATOR_CONFIG_KEY, "");
        if (!TextUtils.isEmpty(configjSon)) {
            parseJsonObject(configjSon);
            if (mOperatorMap != null && mOperatorMap.size() > 0) {
                return;
            }
        }

        String strDefaultJson = GetJsonDataUtil.getJsonFromAssets(MyApplication.getContext(), "OperatorConfigDefault.json");
        if (!TextUtils.isEmpty(strDefaultJson)) {
            parseJsonObject(strDefaultJson);
        } else {
            LogUtil.logJsonSecondary("strDefaultJson is empty");
        }
    }

    /**
     * If JSON.parseObject throws, the map is left as it was. If the JSON parses but has no
     * operator list, listToMap clears the map before failing, leaving it empty. Either way the
     * exception is only logged.
     */
    private synchronized void parseJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            OperatorConfigList operatorLst = JSON.parseObject(json, new TypeReference<OperatorConfigList>() {
            });
            listToMap(operatorLst.operatorList);
        } catch (Exception ex) {
            LogUtil.logJsonSecondary("json:" + json);
            LogUtil.logJsonSecondary("Operator config json exception" + ex.getMessage());
        }

    }


}
