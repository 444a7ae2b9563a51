/*
 * Builds the content of the home bottom panel, which has three sections: a cannot-order message,
 * the pick-up and destination row, and a running-order summary. Each public state method sets the
 * visibility of all three sections, so exactly one shows afterwards, and then fills in its text.
 * Taps on the start point, the end point and the running-order row are posted on the default
 * EventBus as BottomViewEvent codes "04", "05" and "06". The subscriber then reacts to the tap,
 * because this view does not change any state itself.
 */
package com.selrelor.netcar.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.netcar.entity.BottomViewEvent;

import org.greenrobot.eventbus.EventBus;

public class HomeNetCarContainerView extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    /**
     * The cannot-order message, the two address fields, and the six order and driver fields shown
     * in the running-order section.
     */
    private TextView mTvCannotUseCar, mTvStartingPoint, mTvEntPoint, mTvOrderDesc, mTvCarVno, mTvCarModel, mTvDriverName, mTvDriverStar, mTvDriverAllOrderNum;
    /**
     * The two section containers whose visibility is switched together with mTvCannotUseCar.
     */
    private LinearLayout mChooseUpcarAddress, mLlRuningOrder;

    public HomeNetCarContainerView(Context context) {
        this(context,null);
    }

    public HomeNetCarContainerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeNetCarContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.netcar_view_shoose_upcar_address, this);

        initView();
    }

    private void initView(){
        mTvCannotUseCar = findViewById(R.id.tv_cannot_use_car);
        mChooseUpcarAddress = findViewById(R.id.choose_upcar_address);
        mTvStartingPoint = findViewById(R.id.tv_starting_point);
        mTvEntPoint = findViewById(R.id.tv_ent_point);
        mLlRuningOrder = findViewById(R.id.ll_runing_order);
        mTvOrderDesc = findViewById(R.id.tv_order_desc);
        mTvCarVno = findViewById(R.id.tv_car_vno);
        mTvCarModel = findViewById(R.id.tv_car_model);
        mTvDriverName = findViewById(R.id.tv_driver_name);
        mTvDriverStar = findViewById(R.id.tv_driver_star);
        mTvDriverAllOrderNum = findViewById(R.id.tv_driver_all_order_num);

        // Only these three views are clickable; the driver and car text views have no listener.
        mTvStartingPoint.setOnClickListener(this);
        mTvEntPoint.setOnClickListener(this);
        mLlRuningOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.tv_starting_point :
                BottomViewEvent messageEvent = new BottomViewEvent("04", "");
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.tv_ent_point :
                BottomViewEvent messageEvent1 = new BottomViewEvent("05", "");
                EventBus.getDefault().post(messageEvent1);
                break;
            case R.id.ll_runing_order :
                BottomViewEvent messageEvent2 = new BottomViewEvent("06", "");
                EventBus.getDefault().post(messageEvent2);
                break;
        }
    }

    /**
     * Shows only the message section. A null or empty message falls back to the built-in default
     * text.
     */
    public void cityNotOpen(String cityNotOpenMessage) {
        mChooseUpcarAddress.setVisibility(GONE);
        mLlRuningOrder.setVisibility(GONE);
        mTvCannotUseCar.setVisibility(VISIBLE);
        mTvCannotUseCar.setText(TextUtils.isEmpty(cityNotOpenMessage) ? "当前城市暂未开通服务，敬请期待" : cityNotOpenMessage);
    }

    /**
     * Same layout as cityNotOpen, but the text is always the fixed out-of-start-city message.
     */
    public void notStartCity() {
        mChooseUpcarAddress.setVisibility(GONE);
        mLlRuningOrder.setVisibility(GONE);
        mTvCannotUseCar.setVisibility(VISIBLE);
        mTvCannotUseCar.setText("当前位置不在出发城市，不能下单");
    }

    /**
     * Shows only the address row. Both strings are set as given, so null leaves a field blank.
     */
    public void setUpCarAddress(String UpCarAddress, String entCarAddress) {
        mChooseUpcarAddress.setVisibility(VISIBLE);
        mLlRuningOrder.setVisibility(GONE);
        mTvCannotUseCar.setVisibility(GONE);

        mTvStartingPoint.setText(UpCarAddress);
        mTvEntPoint.setText(entCarAddress);
    }

    /**
     * Shows only the running-order section. Every value, including the star rating and order
     * count, arrives and is shown as plain text.
     */
    public void setRunningOrder(String orderDesc, String carVno, String carModel, String driverName, String driverStar, String driverAllOrder) {
        mChooseUpcarAddress.setVisibility(GONE);
        mTvCannotUseCar.setVisibility(GONE);
        mLlRuningOrder.setVisibility(VISIBLE);

        mTvOrderDesc.setText(orderDesc);
        mTvCarVno.setText(carVno);
        mTvCarModel.setText(carModel);
        mTvDriverName.setText(driverName);
        mTvDriverStar.setText(driverStar);
        mTvDriverAllOrderNum.setText(driverAllOrder);
    }
}
