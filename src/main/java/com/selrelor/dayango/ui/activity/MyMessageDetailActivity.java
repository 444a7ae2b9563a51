/*
 * Shows one notice passed in the intent under "message_object", then asks the server for the same
 * notice by its id. If a fresh copy arrives, it redraws the three text fields, and it then
 * broadcasts that this single notice has been read. The intent copy lets the screen show content
 * before the request returns, and the response replaces it only when it is non-null.
 */
package com.selrelor.dayango.ui.activity;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.NoticeListModel;
import com.selrelor.dayango.pojo.event.MyMessageReadEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统消息详情: 打开即标记已读
 */
@Route(path = "/getngo/MyMessageDetailActivity")
public class MyMessageDetailActivity extends BaseNewActivity {
    /**
     * Notice from the intent; its id drives both the detail request and the read event.
     */
    private NoticeListModel.NoticeListItem mMessage;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_my_message_detail;
    }

    @Override
    protected void initVariable() {
        mMessage = (NoticeListModel.NoticeListItem) getIntent().getSerializableExtra("message_object");
        checkArg(mMessage);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_message_detail));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        // Fills the views from the intent copy so the content is visible without waiting for the
        // network.
        showMessage(mMessage);
    }

    /**
     * Shared by the first render and the refresh, so both paths write the same three views.
     */
    private void showMessage(NoticeListModel.NoticeListItem message) {
        ((TextView) findViewById(R.id.tv_title)).setText(message.title);
        ((TextView) findViewById(R.id.tv_time)).setText(message.createTime);
        ((TextView) findViewById(R.id.tv_content)).setText(message.content);
    }

    @Override
    protected void httpGetData() {
        addSubscribe(Api.getInstance().getMyMessageDetailById(mMessage.id)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<NoticeListModel.NoticeListItem>(this) {
                    @Override
                    public void onNext(NoticeListModel.NoticeListItem data) {
                        if (data != null) {
                            showMessage(data);
                        }
                        // Posted whenever onNext runs, even when data is null, so listeners can
                        // mark this id as read; the id comes from the intent copy, not from the
                        // response.
                        MyMessageReadEvent event = new MyMessageReadEvent();
                        event.type = MyMessageReadEvent.READ_Single;
                        event.id = mMessage.id;
                        EventBus.getDefault().post(event);
                    }
                }));
    }
}
