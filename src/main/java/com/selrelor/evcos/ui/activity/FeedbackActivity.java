/*
 * Collects a charging problem report: the user picks one problem tag, writes a description, and
 * the pair is submitted. Tags come from the server and become radio buttons in a RadioGroup, and
 * the tag items are kept in mTags in the same order so a button's child index finds its tag.
 * Submit checks both inputs before calling the API and shows a progress dialog while it waits. On
 * success it posts FeedbackUpdateUiEvent and closes the screen.
 */
package com.selrelor.evcos.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.FeedBackTagItem;
import com.selrelor.evcos.pojo.event.FeedbackUpdateUiEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 充电问题反馈: 选择问题类型, 填写描述后提交
 */
@Route(path = "/evcos/FeedbackActivity")
public class FeedbackActivity extends BaseNewActivity implements View.OnClickListener {

    private RadioGroup rgTags;
    private EditText etContent;
    /**
     * Index i holds the tag shown by child i of rgTags; this holds only while rgTags has no other
     * children ahead of these buttons.
     */
    private final List<FeedBackTagItem> mTags = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_feedback;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        rgTags = findViewById(R.id.rg_tags);
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
        addSubscribe(EvcosApi.getInstance().getFeedbackTagList()
                .compose(RxUtil.<Result<List<FeedBackTagItem>>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<List<FeedBackTagItem>>>(this) {
                    @Override
                    public void onNext(Result<List<FeedBackTagItem>> result) {
                        if ("10000".equals(result.status) && result.data != null) {
                            for (int i = 0; i < result.data.size(); i++) {
                                RadioButton button = new RadioButton(FeedbackActivity.this);
                                // RadioGroup tracks the checked button by its id, so each new
                                // button needs a distinct id for the group to keep only one
                                // checked.
                                button.setId(View.generateViewId());
                                button.setText(result.data.get(i).name);
                                rgTags.addView(button);
                                mTags.add(result.data.get(i));
                            }
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_submit) {
            submit();
        }
    }

    private void submit() {
        // With nothing checked, getCheckedRadioButtonId returns -1, findViewById finds no view and
        // indexOfChild gives -1, which the next check rejects.
        int checked = rgTags.indexOfChild(rgTags.findViewById(rgTags.getCheckedRadioButtonId()));
        if (checked < 0) {
            ToastUtil.showToast(getString(R.string.evcos_feedback_select_tag));
            return;
        }
        String content = etContent.getText().toString().trim();
        // The content is trimmed first, so text made only of spaces counts as empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(getString(R.string.evcos_feedback_input_content));
            return;
        }
        FeedBackTagItem tag = mTags.get(checked);
        showDialog();
        // Only the tag's code, the tag's name and the description are filled in; the first and
        // last arguments are sent as empty strings.
        addSubscribe(EvcosApi.getInstance().feedBack("", tag.code, tag.name, content, "")
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // A failed request closes the dialog and shows the network hint, leaving
                        // the form as the user typed it.
                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            EventBus.getDefault().post(new FeedbackUpdateUiEvent());
                            finish();
                        } else {
                            // Any status other than "10000" keeps the form open and shows the
                            // server message.
                            ToastUtil.showToast(String.valueOf(result.msg));
                        }
                    }
                }));
    }
}
