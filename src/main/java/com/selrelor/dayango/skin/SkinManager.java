/*
 * Singleton that holds the current skin, persists it as JSON with a version number in the
 * "sp_skin" preferences, downloads five skin images to disk and notifies registered ISkinChange
 * listeners. changeFromNet is the entry point: when the navigation background URL differs from the
 * stored one, it saves the new data and version first and then downloads the images. When the
 * zipped download ends, by success or error, every listener receives the new skin with isFromUser
 * true. A response without an Android skin resets storage to an empty bean and empties the image
 * folder. As a LifecycleObserver, ON_DESTROY drops all listeners and cancels the pending download,
 * and ON_CREATE re-enables reset notifications.
 */
package com.selrelor.dayango.skin;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.pojo.ThemeInfo;
import com.selrelor.dayango.util.FileUtil;
import com.selrelor.dayango.util.FileUtils;
import com.selrelor.dayango.util.SPUtils;
import com.selrelor.dayango.util.StringUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Describe: 管理类
 */
public class SkinManager implements LifecycleObserver {

    /**
     * Listeners are notified in registration order; ArrayList accepts duplicates, so a listener
     * registered twice is called twice.
     */
    private List<ISkinChange> changeList = new ArrayList<>();
    /**
     * Only the notification after deleteSkinRes checks this flag; download completions notify
     * regardless.
     */
    private boolean canChangeSkin = true;

    /**
     * Keeps the download subscription from changeFromNet so ON_DESTROY can cancel it.
     */
    private Disposable downloadDisposable;
    //json
    private static final String SP_SKIN_VERSION = "wm_skin_json_version";
    private static final String SP_SKIN_THEME_INFO = "wm_skin_json";
    /**
     * Reads and writes of the skin data all go through this preferences instance.
     */
    private SPUtils spUtils = SPUtils.getInstance("sp_skin");
    private Gson gson = new Gson();

    /**
     * 缓存的皮肤信息
     */
    private ThemeInfo.NewUIBean.AndroidBean mThemeInfo;

    /**
     * The JVM initializes this holder on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class SkinManagerHolder {
        private static SkinManager instance = new SkinManager();
    }


    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return SkinManagerHolder.instance;
    }

    /**
     * A new listener is given the persisted skin at once, with isFromUser false, so it draws the
     * current skin without waiting for a network update. mThemeInfo is also refreshed from
     * storage.
     */
    public void register(ISkinChange change) {
        changeList.add(change);
        mThemeInfo = getSkinThemeInfo();
        change.changeSkin(getSkinThemeInfo(),false);
    }
    public void unRegister(ISkinChange change) {
        changeList.remove(change);
    }
    public void clear(){
        changeList.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onMainActivityCreate() {
        canChangeSkin = true;
    }

    /**
     * Clearing the list first means a download that finishes later loops over no listeners.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onMainActivityDestroy() {
        clear();
        canChangeSkin = false;
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
    }

    /**
     * 接收到新的皮肤信息之后，判断是否需要更换皮肤，并且处理
     */
    public void changeFromNet(ThemeInfo themeInfo) {
        // Any missing level, the response, its NewUI or its Android part, is treated as "no skin".
        if (themeInfo == null || themeInfo.getNewUI() == null || themeInfo.getNewUI().getAndroid() == null) {
            // Version 0 means nothing is stored, so there is nothing to reset and nothing to
            // delete.
            if (getSkinVersion() != 0) {
                //默认的版本是0，如果当前没有皮肤也不需要执行操作
                mThemeInfo = new ThemeInfo.NewUIBean.AndroidBean();
                //重置数据
                setSkinVersion(0);
                //重置数据
                setSkinThemeInfo(new ThemeInfo.NewUIBean.AndroidBean());
                //清除皮肤相关资源
                deleteSkinRes();
            }
            return;
        }

        // The comparison uses the persisted JSON, not the in-memory mThemeInfo.
        ThemeInfo.NewUIBean.AndroidBean old = getSkinThemeInfo();
        //旧的图片地址
        String oldUrl = old.getHome_nav_bgImage_new();
        //新的图片地址
        String newUrl = themeInfo.getNewUI().getAndroid().getHome_nav_bgImage_new();
        // The navigation background URL is the change key: the same URL counts as the same skin
        // even if other fields differ. A null new URL is compared like any other value.
        if (TextUtils.equals(newUrl, oldUrl)) {
            //不做任何处理
            if (!hasSkin()) {
                //并且如果此时没有皮肤了，那么下载资源
                downloadAllPic(themeInfo.getNewUI().getAndroid());
            }
            // A matching URL with missing image files re-downloads the files without touching the
            // stored data or version.
            return;
        }
        //保存当前皮肤状态
        mThemeInfo = themeInfo.getNewUI().getAndroid();
        // Saved before the download starts. Example: URL A is saved, then its images fail to
        // write. A later call with A matches, hasSkin is false, and the images are downloaded
        // again.
        setSkinThemeInfo(themeInfo.getNewUI().getAndroid());
        setSkinVersion(themeInfo.getVersion());
        //下载资源图片
        downloadDisposable = downloadAllPic(themeInfo.getNewUI().getAndroid());
    }

    /**
     * 获取当前皮肤版本号
     */
    public int getSkinVersion() {
        // Defaults to 0 when no version has ever been stored.
        return spUtils.getInt(SP_SKIN_VERSION, 0);
    }

    /**
     * 设置当前皮肤版本号
     */
    private void setSkinVersion(int version) {
        spUtils.put(SP_SKIN_VERSION, version, true);
    }

    /**
     * 获取当前皮肤缓存数据
     */
    public ThemeInfo.NewUIBean.AndroidBean getThemeInfo() {
        // Reads only memory: before register or changeFromNet sets it, this returns an empty bean
        // even when a skin is persisted.
        if (mThemeInfo==null){
            //转为空NewUIBean
            mThemeInfo = new ThemeInfo.NewUIBean.AndroidBean();
        }
        return mThemeInfo;
    }

    /**
     * 获取当前皮肤信息
     */
    private ThemeInfo.NewUIBean.AndroidBean getSkinThemeInfo() {
        String json = spUtils.getString(SP_SKIN_THEME_INFO, "");
        // No stored JSON yields an empty bean instead of null, so callers such as changeFromNet
        // can call getters on it directly.
        if (StringUtils.isEmpty(json)) {
            //转为空NewUIBean
            return new ThemeInfo.NewUIBean.AndroidBean();
        } else {
            ThemeInfo.NewUIBean.AndroidBean androidBean = gson.fromJson(json, ThemeInfo.NewUIBean.AndroidBean.class);
            return androidBean;
        }
    }

    /**
     * 保存当前皮肤信息
     */
    private void setSkinThemeInfo(ThemeInfo.NewUIBean.AndroidBean themeInfo) {
        spUtils.put(SP_SKIN_THEME_INFO, gson.toJson(themeInfo), true);
    }

    /**
     * 清除皮肤引用的资源
     */
    @SuppressLint("CheckResult")
    private void deleteSkinRes() {
        // Without the folder, the method returns early and no listener is notified.
        if (!Constants.SKIN_PIC_FILE.exists()) {
            return;
        }
        // Deletion runs on the io thread. filter lets the file through only when deleteAllInDir
        // returns true, so listeners receive the empty skin on the main thread only after a
        // successful delete.
        Observable.just(Constants.SKIN_PIC_FILE)
                .subscribeOn(Schedulers.io())
                .filter(FileUtil::deleteAllInDir)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((File file) -> {
                    if (canChangeSkin){
                        changeSkin(new ThemeInfo.NewUIBean.AndroidBean());
                    }
                })
                .subscribe();
    }

    /**
     * 更新皮肤
     */
    private void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo) {
        // Listeners must not register or unregister from inside changeSkin. Changing the ArrayList
        // during this for-each would throw ConcurrentModificationException.
        for (ISkinChange change : changeList) {
            change.changeSkin(themeInfo,true);
        }
    }


    /**
     * 判断是否有皮肤
     */
    public boolean hasSkin() {
        // Only the four point images are checked; the fifth, net car image does not affect the
        // result.
        File file1 = new File(Constants.SKIN_POINT_SMALL_PIC_NAME);
        File file2 = new File(Constants.SKIN_POINT_HUNDRED_PIC_NAME);
        File file3 = new File(Constants.SKIN_POINT_THOUSAND_PIC_NAME);
        File file4 = new File(Constants.SKIN_POINT_TEN_PIC_NAME);
        return file1.exists() && file2.exists() && file3.exists() && file4.exists();
    }

    /**
     * 单独下载一张图片
     */
    private Flowable<Response<ResponseBody>> downloadPic(String url) {

        // Returns the raw Retrofit response so its body can be streamed to a file in
        // downloadAllPic.
        return Api.getInstance2().downloadFile(url);
    }

    /**
     * 下载全部图片
     */
    private Disposable downloadAllPic(ThemeInfo.NewUIBean.AndroidBean themeInfo) {
        //创建文件夹
        if (!Constants.SKIN_PIC_FILE.exists())
            Constants.SKIN_PIC_FILE.mkdirs();

        // zip waits for one response from each of the five downloads. An error in any of them
        // fails the whole zip and sends control to the error callback.
        return Flowable.zip(
                downloadPic(themeInfo.getHome_charge_pile_amounts_empty()),
                downloadPic(themeInfo.getHome_charge_pile_amounts_hundred()),
                downloadPic(themeInfo.getHome_charge_pile_amounts_thousand()),
                downloadPic(themeInfo.getHome_charge_pile_amounts_ten_thousand()),
                downloadPic(themeInfo.getNetcar_location_car()),
                (body1, body2, body3, body4, body5) -> {
                    // List order fixes the target file: the index used in the map below selects
                    // the file name.
                    List<Response<ResponseBody>> dataList = new ArrayList<>();
                    dataList.add(body1);
                    dataList.add(body2);
                    dataList.add(body3);
                    dataList.add(body4);
                    dataList.add(body5);
                    return dataList;
                }).subscribeOn(Schedulers.io())
                .map(list -> {
                    boolean isSuc1, isSuc2, isSuc3, isSuc4, isSuc5;
                    isSuc1=isSuc2=isSuc3=isSuc4=isSuc5 = false;
                    // Indices 0 to 3 go to the small, hundred, thousand and ten-thousand point
                    // images, and index 4 goes to the net car image.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            isSuc1 = FileUtils.write2Disk(list.get(i), new File(Constants.SKIN_POINT_SMALL_PIC_NAME));
                        } else if (i == 1) {
                            isSuc2 = FileUtils.write2Disk(list.get(i), new File(Constants.SKIN_POINT_HUNDRED_PIC_NAME));
                        } else if (i == 2) {
                            isSuc3 = FileUtils.write2Disk(list.get(i), new File(Constants.SKIN_POINT_THOUSAND_PIC_NAME));
                        } else if (i == 3) {
                            isSuc4 = FileUtils.write2Disk(list.get(i), new File(Constants.SKIN_POINT_TEN_PIC_NAME));
                        } else if (i == 4) {
                            isSuc5 = FileUtils.write2Disk(list.get(i), new File(Constants.SKIN_NETCAR_LOCATION_CAR));
                        }


                    }
                    // True only if all five writes succeeded. The subscriber applies the skin
                    // whatever this value is.
                    return isSuc1 && isSuc2 && isSuc3 && isSuc4 && isSuc5;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        downloadSuccess -> changeSkin(themeInfo),
                        throwable -> {
                            //保存失败也应该更新皮肤
                            changeSkin(themeInfo);
                        }
                );
    }
}
