/*
 * Compresses car photos posted over EventBus and uploads them for an order in one request. Each
 * start clears both photo lists and registers the service for events. Overall and part photo
 * events each compress one file on the shared single scheduler and append the result to their own
 * list. The upload event, scheduled on that same thread, sends the overall list, with the part
 * photos merged in unless only overall photos were requested. A success status stops the service,
 * and destroying it unregisters it and disposes the pending upload.
 */
package com.selrelor.travel.ui.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.util.ImageUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.ui.event.CarOverallPhotoEvent;
import com.selrelor.travel.ui.event.CarPartPhotoEvent;
import com.selrelor.travel.ui.event.UploadCarPhotoEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarPhotoUploadService extends Service {

    /**
     * Holds the upload subscription so onDestroy can cancel a request still in flight.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Copy-on-write lists, so iterating a list while another thread appends to it sees a snapshot
     * instead of failing.
     */
    private List<File> overallFileList = new CopyOnWriteArrayList<>();
    private List<File> partFileList = new CopyOnWriteArrayList<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Builds the path of the compressed copy in the app's "travel_zip" external files folder,
     * creating the folder first if needed. A photo named a.jpg maps to that folder plus "/a.jpg",
     * so two photos with the same name share one output path.
     */
    public static String getZipFilePath(String name) {
        String path = MyApplication.getContext().getExternalFilesDir("travel_zip").getAbsolutePath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return path + "/" + name;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The guard keeps a repeated start from registering the same subscriber twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each start begins a fresh batch, so photos compressed for an earlier start are dropped.
        overallFileList.clear();
        partFileList.clear();
        // If the system kills the service, it is not recreated, so an unfinished batch is lost.
        return START_NOT_STICKY;
    }

    @Subscribe
    @SuppressLint("CheckResult")
    public void onCarOverallPhotoEvent(CarOverallPhotoEvent event) {
        // Compression runs on the single scheduler, one photo after another in posting order, and
        // the upload event queues behind it there.
        Observable.just(event.file)
                .subscribeOn(Schedulers.single())
                .map(file -> ImageUtils.bitmapToString(file.getAbsolutePath(),
                        getZipFilePath(file.getName())))
                .subscribe(file -> {
                    // The value added is the file returned by ImageUtils.bitmapToString, not the
                    // original photo.
                    overallFileList.add(file);
                }, Throwable::printStackTrace);
    }

    @Subscribe
    @SuppressLint("CheckResult")
    public void onCarPartPhotoEvent(CarPartPhotoEvent event) {
        // Same pipeline as the overall photo handler, but it feeds the part list, which only
        // reaches the server through the merge in the upload handler.
        Observable.just(event.file)
                .subscribeOn(Schedulers.single())
                .map(file -> ImageUtils.bitmapToString(file.getAbsolutePath(),
                        getZipFilePath(file.getName())))
                .subscribe(file -> {
                    partFileList.add(file);
                }, Throwable::printStackTrace);
    }

    /**
     * Runs on the single scheduler after the compressions of the photos posted before this event,
     * so those photos are in the lists when they are uploaded.
     */
    @Subscribe
    public void onUploadCarPhotoEvent(UploadCarPhotoEvent event) {
        Schedulers.single().scheduleDirect(() -> {
            if (event.carOverallOnly) {
                uploadPic(event.orderId, String.valueOf(event.type), event.vno, overallFileList);
            } else {
                // The part photos are appended into the overall list itself, so the overall list
                // keeps them after this upload until the next start clears it.
                overallFileList.addAll(partFileList);
                uploadPic(event.orderId, String.valueOf(event.type), event.vno, overallFileList);
            }
        });
    }

    /**
     * Serialises the order id, photo type and vehicle number to JSON with Gson, for example
     * {"orderId":"A1","type":"2","vno":"X"}, and sends that string together with the files.
     */
    public void uploadPic(String orderCode, String photoType, String vehicleNo, List<File> picFileList) {
        PicParam param = new PicParam();
        param.setOrderId(orderCode);
        param.setType(photoType);
        param.setVno(vehicleNo);
        String paramStr = new Gson().toJson(param);
        addDisposable (
                TravelApi.getInstance().reportTravelUploadFiles(paramStr, picFileList)
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribeWith(new CommonSubscriber<Result>() {
                            @Override
                            public void onNext(Result result) {
                                // Only status "10000" stops the service. Any other status leaves
                                // it running with its lists intact, so a later upload event can
                                // send them again.
                                if (result.getStatus().equals("10000")) {
                                    CarPhotoUploadService.this.stopSelf();
                                }
                            }
                        })
        );
    }

    public void addDisposable(Disposable disposable) {
        this.disposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new photo or upload events from reaching a service that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Gson uses the field names as JSON keys, so renaming a field changes the request body; a null
     * field is left out of the JSON.
     */
    private static class PicParam {
        private String orderId;
        private String type;
        private String vno;

        public String getVno() {
            return vno;
        }

        public void setVno(String vno) {
            this.vno = vno;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
