/*
 * Hosts an AgentWeb page used to photograph car parts, either at pickup (type 1) or at return (any
 * other type), and bridges that page to native code. The page calls JsObject through the name
 * "GETnGO". takePhoto either previews a photo already taken or asks for permissions and starts the
 * system camera, first storing the requested name in currentPhotoName. onActivityResult saves the
 * returned bitmap under that name, records it in photoMap, posts CarPartPhotoEvent and tells the
 * page through returnResult(1). ignoreCheckCar and checkEndCar post an upload event plus an order
 * event chosen by type and orderType, then close the activity.
 */
package com.selrelor.travel.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.just.agentweb.AgentWeb;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.event.OverImmediateOrder;
import com.selrelor.dayango.pojo.event.StartImmediateOrder;
import com.selrelor.dayango.pojo.event.StartTravelOrder;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.PermissionRequestUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.travel.ui.event.CarPartPhotoEvent;
import com.selrelor.travel.ui.event.UploadCarPhotoEvent;
import com.selrelor.travel.ui.event.VerifyCarFinishEvent;
import com.luck.picture.lib.permissions.RxPermissions;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/travel/CarPartActivity")
public class CarPartActivity extends BaseNewActivity {
    private AgentWeb agentWeb;

    /** 启动拍照的请求码 */
    public static int CAMERA_RESULT = 0;

    /**
     * 1：取车，其他：还车
     */
    @Autowired
    int type = 1;

    @Autowired
    String orderId;

    /**
     * orderType 1 marks a usage-plan order. Any other value, including 0 when the extra is
     * missing, selects the immediate-order events.
     */
    @Autowired
    int orderType;

    @Autowired
    String vno;

    private RxPermissions rxPermissions;
    private CommonDialog dialog;
    /** 当前拍照名字 */
    private String currentPhotoName = "";
    /** 拍照图片的map信息 */
    private HashMap<String, File> photoMap = new HashMap<>();

    /**
     * initVariable appends "get" or "back" to this base URL, and initView loads whatever value
     * baseUrl holds at that moment.
     */
    private String baseUrl = H5Config.H5_VERIFY_CAR;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_car_part;
    }

    @Override
    protected void initVariable() {
        rxPermissions = new RxPermissions(this);
        if (type == 1) { // 取车
            baseUrl = baseUrl + "get";
        } else { // 还车
            baseUrl = baseUrl + "back";
        }
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        LinearLayout contentLayout = findViewById(R.id.ll_root);
        // Both -1 values are MATCH_PARENT, so the web view fills ll_root.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(contentLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setMainFrameErrorView(R.layout.common_view_web_error, R.id.tv_retry)
                .createAgentWeb()
                .get();
        // Every call from the page goes through the global name "GETnGO", so the page and this
        // string must match.
        agentWeb.getJsInterfaceHolder().addJavaObject("GETnGO",new JsObject());
        //开启vue中的localStorage
        agentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
        agentWeb.getAgentWebSettings().getWebSettings().setDomStorageEnabled(true);
        //Android 5.0及以上开启硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            agentWeb.getWebCreator().getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        agentWeb.getUrlLoader().loadUrl(baseUrl);
    }

    @Override
    protected void httpGetData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or a null intent is ignored, so the page gets no callback.
        if (resultCode == RESULT_OK  && data != null) {
            if (requestCode == CAMERA_RESULT) { // 相机拍照返回
                // The camera intent carries no EXTRA_OUTPUT, so the result holds only the small
                // thumbnail Bitmap in the "data" extra. That thumbnail is what gets saved.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // currentPhotoName was set in takePhoto before the camera started. If saving
                // fails, nothing is recorded and the page is not told.
                if (saveBitmap(bitmap, getFilePath(currentPhotoName))) {
                    photoMap.put(currentPhotoName, getFilePath(currentPhotoName));
                    EventBus.getDefault().post(new CarPartPhotoEvent(getFilePath(currentPhotoName)));
                    agentWeb.getJsAccessEntrace().callJs("javascript:returnResult(1)");
                }
            }
        }

    }

    /**
     * 调用系统相机拍照
     */
    private void startSystemPicture() {
        // The request code CAMERA_RESULT is how onActivityResult recognises this capture.
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent1, CAMERA_RESULT);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. Any exception, including one from a null bitmap,
     * shows a toast and returns false.
     */
    private boolean saveBitmap(Bitmap photo, File path) {
        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast("保存图片失败");
            return false;
        }
    }

    /**
     * Resolves name inside the app's external "travel" files directory and creates that directory
     * on first use. The returned file itself is not created.
     */
    public File getFilePath(String name) {
        File file;
        String cacheDir = MyApplication.getContext().getExternalFilesDir("travel").getAbsolutePath();
        file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return new File(cacheDir + "/" + name);
    }


    @Override
    protected void onResume() {
        // The null check covers lifecycle calls that arrive before initView has built the web
        // view.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agentWeb != null) {
            agentWeb.destroy();
        }
    }

    class JsObject {

        @JavascriptInterface
        public void finishWebPage() {
            finish();
        }

        @JavascriptInterface
        @SuppressLint("CheckResult")
        public void takePhoto(String param, String photoName) {
            // Names are keyed with ".jpg" appended, e.g. "front" becomes "front.jpg". That key is
            // also the saved file name and the photoMap key.
            String photoNameDb = photoName + ".jpg";
            // A name already in photoMap opens the preview route with that file's absolute path
            // instead of taking a new photo.
            if (photoMap.containsKey(photoNameDb)) { // 存在，预览
                ARouter.getInstance()
                        .build("/travel/CarPhotoPreviewActivity")
                        .withString("path", photoMap.get(photoNameDb).getAbsolutePath())
                        .navigation();
            } else {
                // grand is true only if all three permissions are granted. Only then is
                // currentPhotoName replaced, so a denial leaves the previous name in place.
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(grand -> {
                    if (grand) {
                        currentPhotoName = photoNameDb;
                        startSystemPicture();
                    } else {
                        // The dialog is kept in a field so its cancel button can dismiss it.
                        dialog = CommonDialogUtil.showCustomDialog(CarPartActivity.this,
                                "权限申请",
                                "拍摄照片需要相机和存储读写权限，请在设置界面打开相机和存储读写权限",
                                "去设置", "取消",
                                v1 -> PermissionRequestUtils.gotoPermissionSetting(CarPartActivity.this),
                                v12 -> dialog.dismiss());
                    }
                });
            }
        }

        /** 忽略检查 */
        @JavascriptInterface
        public void ignoreCheckCar() {
            // The last argument true marks the check as skipped.
            EventBus.getDefault().post(new UploadCarPhotoEvent(orderId, type, vno, true));
            // type 1 with orderType 1 posts StartTravelOrder, and type 1 with any other orderType
            // posts StartImmediateOrder. Any other type with orderType 1 posts
            // VerifyCarFinishEvent, and otherwise OverImmediateOrder.
            if (type == 1) { // 取车
                if (orderType == 1) { // 用车计划
                    EventBus.getDefault().post(new StartTravelOrder());
                } else {
                    EventBus.getDefault().post(new StartImmediateOrder());
                }
            } else { // 还车
                if (orderType == 1) { // 用车计划
                    EventBus.getDefault().post(new VerifyCarFinishEvent());
                } else {
                    EventBus.getDefault().post(new OverImmediateOrder());
                }
            }

            finish();

        }

        /** 检查完毕 */
        @JavascriptInterface
        public void checkEndCar() {
            // Same as ignoreCheckCar, except the upload event's last argument is false.
            EventBus.getDefault().post(new UploadCarPhotoEvent(orderId, type, vno, false));
            if (type == 1) { // 取车
                if (orderType == 1) { // 用车计划
                    EventBus.getDefault().post(new StartTravelOrder());
                } else {
                    EventBus.getDefault().post(new StartImmediateOrder());
                }
            } else { // 还车
                if (orderType == 1) { // 用车计划
                    EventBus.getDefault().post(new VerifyCarFinishEvent());
                } else {
                    EventBus.getDefault().post(new OverImmediateOrder());
                }
            }

            finish();
        }
    }
}
