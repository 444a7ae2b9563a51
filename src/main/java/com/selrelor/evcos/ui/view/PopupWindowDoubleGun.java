/*
 * Bottom popup that lists the ports of a multi-gun charger in a vertical RecyclerView and lets the
 * user pick one. Tapping a row enables the confirm button. Confirm reads the adapter's selected
 * port and passes its portId to ClickConfirmListener.OnClickConfirm, while the close icon or the
 * top area calls OnNoSelect and then dismisses. setData supplies both the port list and the
 * listener, and without it neither callback fires.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.LinearItemDecoration;
import com.selrelor.evcos.pojo.ChargePort;
import com.selrelor.evcos.ui.adapter.EvcosMultiGunAdapter;

import java.util.List;

/**
 * 双枪未选枪提示
 */

public class PopupWindowDoubleGun extends PopupWindow implements View.OnClickListener {

    private LinearLayout llPoplayout;
    private View vTopview;
    private TextView tvConfirm;
    private ImageView ivClose;
    private RecyclerView recyclerViewGun;
    private EvcosMultiGunAdapter mAdapter;

    /**
     * Stays null until setData is called; while it is null, confirm does nothing and close only
     * dismisses.
     */
    private ClickConfirmListener mClickConfirmListener = null;

    private Context mContext;

    /**
     * Callback to the caller: the chosen port id on confirm, or a notice that the popup was closed
     * without a choice.
     */
    public interface ClickConfirmListener {
        void OnClickConfirm(String gunNumber);

        void OnNoSelect();
    }

    public PopupWindowDoubleGun(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = LayoutInflater.from(context).inflate(R.layout.evcos_view_double_gun_popupwindows, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup or the back key dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(popView);
        init(popView);
    }

    private void init(View popView) {
        llPoplayout = popView.findViewById(R.id.ll_popup);
        // The slide-in animation starts when the popup is built, not when it is shown;
        // dismissPopupWindow clears it.
        llPoplayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        vTopview = popView.findViewById(R.id.top_view);
        // The area above the panel acts as a close button, the same as the close icon.
        vTopview.setOnClickListener(this);
        ivClose = popView.findViewById(R.id.im_close);
        ivClose.setOnClickListener(this);
        recyclerViewGun = popView.findViewById(R.id.rv_gun);
        initRecyclerView();
        tvConfirm = popView.findViewById(R.id.btn_confirm);
        tvConfirm.setOnClickListener(this);
    }

    private void initRecyclerView(){
        // Rows are separated by dividers whose colour and line height come from resources.
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(mContext)
                .colorRes(R.color.app_line_color3)
                .dividerSize(mContext.getResources().getDimensionPixelSize(cn.udesk.R.dimen.app_line_height))
                .build();
        recyclerViewGun.addItemDecoration(itemDecoration);
        mAdapter = new EvcosMultiGunAdapter(mContext);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewGun.setLayoutManager(mLayoutManager);
        recyclerViewGun.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EvcosMultiGunAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChargePort data) {
                // Confirm is enabled as soon as any port is tapped; the adapter keeps the
                // selection, which is read back on confirm.
                if(data!=null){
                    tvConfirm.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                clickConfirmBtn();
                break;
            case R.id.im_close:
            case R.id.top_view:
                clickClose();
                break;
            default:
                break;
        }
    }

    private void clickClose() {
        if (mClickConfirmListener != null) mClickConfirmListener.OnNoSelect();
        dismissPopupWindow();
    }

    private void clickConfirmBtn() {
        if (mClickConfirmListener != null) {
            // Confirm does not dismiss the popup here, and nothing is reported if the adapter has
            // no selected port.
            ChargePort data = mAdapter.getSeletedData();
            if(data!=null){
                String selectGunNumber = data.portId;
                mClickConfirmListener.OnClickConfirm(selectGunNumber);
            }
        }
    }

    public void setData(List<ChargePort> portList,ClickConfirmListener clickConfirmListener){
        // The listener is replaced on each call, so the last caller of setData receives the
        // callbacks.
        mAdapter.setData(portList);
        mClickConfirmListener = clickConfirmListener;
    }

    public void dismissPopupWindow() {
        dismiss();
        llPoplayout.clearAnimation();
    }

}
