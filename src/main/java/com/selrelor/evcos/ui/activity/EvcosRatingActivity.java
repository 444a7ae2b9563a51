/*
 * Lets the user rate a charging station with a star count, optional labels and free text. On load
 * it fetches every level of discuss labels and turns each item into a checkable chip in a flow
 * layout, keeping each chip and its label item at the same index of two lists. On submit it
 * requires at least one star and joins the checked labels' ids and names into comma-separated
 * strings. It sends these with the order, station and equipment taken from the intent. Success
 * posts DiscussAddSuccessEvent and closes the screen; failure shows a toast and keeps the form.
 */
package com.selrelor.evcos.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.IntentModel.StationIntentData;
import com.selrelor.evcos.pojo.discuss.DiscussAddData;
import com.selrelor.evcos.pojo.discuss.DiscussLabelData;
import com.selrelor.evcos.pojo.discuss.DiscussLabelItem;
import com.selrelor.evcos.pojo.event.DiscussAddSuccessEvent;
import com.selrelor.evcos.ui.view.component.RatingBar;
import com.selrelor.evcos.ui.viewcomponent.FlowLayout;
import com.selrelor.evcos.util.Dimensions;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价充电站: 星级、标签和文字
 */
@Route(path = "/evcos/EvcosRatingActivity")
public class EvcosRatingActivity extends BaseNewActivity implements View.OnClickListener {

    /** 评价入口: 订单 */
    private static final int DISCUSS_ENTRANCE = 1;

    private String mOrderId;
    /**
     * May be null when the intent carries no station data; submit then sends a null station id.
     */
    private StationIntentData mStationIntentData;
    private String mEquipmentId;

    private RatingBar vStarBar;
    private FlowLayout flLabels;
    private EditText etContent;
    /**
     * Parallel lists: index i of mLabelViews is the chip for index i of mLabels, and submit relies
     * on this to map checked chips back to ids and names. Both lists are only appended to,
     * together, in addLabel.
     */
    private final List<CheckBox> mLabelViews = new ArrayList<>();
    private final List<DiscussLabelItem> mLabels = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_rating;
    }

    @Override
    protected void initVariable() {
        mOrderId = getIntent().getStringExtra("evcosOrderId");
        mStationIntentData = (StationIntentData) getIntent().getSerializableExtra("stationIntentData");
        mEquipmentId = getIntent().getStringExtra("equipmentId");
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        vStarBar = findViewById(R.id.starBar);
        // Star marks are kept to whole numbers; submit later casts the mark to int and rejects
        // anything at or below zero.
        vStarBar.setIntegerMark(true);
        vStarBar.setClickable(true);
        flLabels = findViewById(R.id.flowlayout_rating_label);
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
        addSubscribe(EvcosApi.getInstance().getAllLevelDiscussLabel(EvcosRatingListActivity.DISCUSS_BUSINESS_TYPE, EvcosRatingListActivity.DISCUSS_TYPE)
                .compose(RxUtil.<Result<List<DiscussLabelData>>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<List<DiscussLabelData>>>(this) {
                    @Override
                    public void onNext(Result<List<DiscussLabelData>> result) {
                        if ("10000".equals(result.status) && result.data != null) {
                            // Labels from all levels are flattened into one flow of chips; a level
                            // whose item list is null is skipped instead of failing.
                            for (DiscussLabelData data : result.data) {
                                if (data.discussLabelManagerList != null) {
                                    for (DiscussLabelItem item : data.discussLabelManagerList) {
                                        addLabel(item);
                                    }
                                }
                            }
                        }
                    }
                }));
    }

    private void addLabel(DiscussLabelItem item) {
        CheckBox checkBox = new CheckBox(this);
        // With the button drawable removed, the background selector is the only sign of the
        // checked state.
        checkBox.setButtonDrawable(null);
        checkBox.setBackgroundResource(R.drawable.evcos_selector_checkbox_bg);
        checkBox.setText(item.labelName);
        // One 8dp unit drives all spacing: horizontal padding and right margin use the full unit,
        // and vertical padding and bottom margin use half, so a 24px unit gives 24 and 12.
        int padding = Dimensions.dip2px(this, 8);
        checkBox.setPadding(padding, padding / 2, padding, padding / 2);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = padding;
        params.bottomMargin = padding / 2;
        checkBox.setLayoutParams(params);
        flLabels.addView(checkBox);
        mLabelViews.add(checkBox);
        mLabels.add(item);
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
        // A mark below 1 becomes 0 after the int cast and is rejected with a hint, so a rating
        // without a star is not sent.
        int fraction = (int) vStarBar.getStarMark();
        if (fraction <= 0) {
            ToastUtil.showToast(getString(R.string.evcos_rating_select_star));
            return;
        }
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < mLabelViews.size(); i++) {
            if (mLabelViews.get(i).isChecked()) {
                // The separator goes before every entry except the first, so checking ids 3 and 7
                // named A and B gives "3,7" and "A,B"; with nothing checked both strings stay
                // empty.
                if (ids.length() > 0) {
                    ids.append(',');
                    names.append(',');
                }
                ids.append(mLabels.get(i).id);
                names.append(mLabels.get(i).labelName);
            }
        }
        String stationId = mStationIntentData != null ? mStationIntentData.stationId : null;
        // The progress dialog opened here is closed in both onError and onNext.
        showDialog();
        addSubscribe(EvcosApi.getInstance().addDiscuss(stationId, EvcosRatingListActivity.DISCUSS_BUSINESS_TYPE,
                etContent.getText().toString().trim(), DISCUSS_ENTRANCE, ids.toString(), names.toString(),
                EvcosRatingListActivity.DISCUSS_TYPE, fraction, mOrderId, mEquipmentId)
                .compose(RxUtil.<Result<DiscussAddData>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<DiscussAddData>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<DiscussAddData> result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            EventBus.getDefault().post(new DiscussAddSuccessEvent());
                            finish();
                        } else {
                            // An empty server message falls back to the network hint text.
                            ToastUtil.showToast(TextUtils.isEmpty(result.msg) ? getString(R.string.http_no_net_tip) : String.valueOf(result.msg));
                        }
                    }
                }));
    }
}
