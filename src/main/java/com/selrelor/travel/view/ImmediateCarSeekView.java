/*
 * A compound view for the car-finding stage that inflates its own layout and shows a vehicle's
 * plate, color, model, seats and image through setCarMsg. Three of its controls post
 * ImmediateBottomViewEvent objects, each with a code and a label, on the default EventBus for
 * subscribers to handle. The cancel-rules text instead opens a web page directly.
 */
package com.selrelor.travel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.travel.ui.event.ImmediateBottomViewEvent;

import org.greenrobot.eventbus.EventBus;

public class ImmediateCarSeekView extends LinearLayout implements View.OnClickListener{

    private Context mContext;

    private ImageView mIvCarIcon;
    private TextView mTvCarVno;
    private TextView mTvCancelOrder;
    private TextView mTvCarModel;
    private TextView mTvCarColor;
    private TextView mTvCarSeat;
    private TextView mTvCancelInfo;
    private TextView mTvCarFlash;
    private LinearLayout mLlCarOpen;

    public ImmediateCarSeekView(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs exactly once
        // whichever is used.
        this(context, null);
    }

    public ImmediateCarSeekView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmediateCarSeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's views to this LinearLayout, which is what
        // lets initView find them by id.
        layoutInflater.inflate(R.layout.immediate_view_seek_car, this);
        initView();
    }

    private void initView() {
        mIvCarIcon = findViewById(R.id.iv_car_icon);
        mTvCarVno = findViewById(R.id.tv_car_vno);
        mTvCancelOrder = findViewById(R.id.tv_cancel_order);
        mTvCarModel = findViewById(R.id.tv_car_model);
        mTvCarColor = findViewById(R.id.tv_car_color);
        mTvCarSeat = findViewById(R.id.tv_car_seat);
        mTvCancelInfo = findViewById(R.id.tv_cancel_info);
        mTvCarFlash = findViewById(R.id.tv_car_flash);
        mLlCarOpen = findViewById(R.id.ll_car_open);
        mTvCancelOrder.setOnClickListener(this);
        mTvCarFlash.setOnClickListener(this);
        mLlCarOpen.setOnClickListener(this);
        mTvCancelInfo.setOnClickListener(this);
    }

    public void setCarMsg(AuthVehicleListInfo vehicleListInfo){
        mTvCarVno.setText(vehicleListInfo.getVno());
        mTvCarColor.setText(vehicleListInfo.getColor());
        // Model and series are joined with no separator between them.
        mTvCarModel.setText(vehicleListInfo.getModel() + vehicleListInfo.getSeries());
        mTvCarSeat.setText(vehicleListInfo.getSeat());
        // The image loads only for a non-empty URL; otherwise the icon keeps whatever it showed
        // before.
        if(!TextUtils.isEmpty(vehicleListInfo.getSmallImg())){
            GlideImageLoader.loadImageAsBitmap(mContext, mIvCarIcon, vehicleListInfo.getSmallImg());
        }
    }

    @Override
    public void onClick(View view) {
        ImmediateBottomViewEvent messageEvent;
        switch (view.getId()) {
            case R.id.ll_car_open:
                // The three event cases differ only in the code string and label they send; none
                // of them touches this view's own state.
                messageEvent = new ImmediateBottomViewEvent("5_6", "找车中。。。开锁");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_cancel_info:
                // Handled here instead of through EventBus, opening the rule page with the same
                // string as both label and title.
                PageJumpUtil.goWebUrl(mContext, "取消规则", H5Config.H5_TRAVEL_IMMEDIATE_CANCEL_RULE,"取消规则", true);
                break;
            case R.id.tv_cancel_order:
                messageEvent = new ImmediateBottomViewEvent("5_3", "取消订单");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_car_flash:
                messageEvent = new ImmediateBottomViewEvent("5_5", "找车中。。。寻车");
                EventBus.getDefault().post(messageEvent);
                break;
            default:break;
        }
    }

    private View initRuleView(String content) {
        View mRuleView = LayoutInflater.from(mContext).inflate(R.layout.common_view_use_rule, null);
        // The passed content is written only when the configured invoice rule is non-empty;
        // otherwise the text view keeps the layout's own text.
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getInvoiceRule())) {
            ((TextView) mRuleView.findViewById(R.id.tv_content))
                    .setText(content);
        }

        return mRuleView;
    }

}
