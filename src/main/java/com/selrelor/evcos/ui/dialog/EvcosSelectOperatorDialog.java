/*
 * Shows charging operators in a two-column grid inside a modal dialog and reports the user's
 * choice, or the closing of the dialog, through a listener. The constructor stores the list and
 * then builds the whole view. The dialog's height is chosen from the list size before the adapter
 * gets the data. A grid tap and the close icon both notify the listener, if one is set, and then
 * dismiss the dialog.
 */
package com.selrelor.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrelor.dayango.R;
import com.selrelor.evcos.pojo.ChargingStationInfo;
import com.selrelor.evcos.ui.adapter.EvcosSelectOperatorAdapter;
import com.selrelor.evcos.ui.view.GridItemDecoration;

import java.util.List;

public class EvcosSelectOperatorDialog extends Dialog {


    private OnOperatorSelectListener listener;
    private List<ChargingStationInfo.Operator> infoList;

    /**
     * @param context
     * @param infoList 需要显示的运营商信息
     */
    public EvcosSelectOperatorDialog(@NonNull Context context, List<ChargingStationInfo.Operator> infoList) {
        super(context, R.style.EvcosCommonDialog);
        this.infoList = infoList;
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.dialog_select_operator);
        // With both cancel flags off, the back key and outside touches do nothing, so only a
        // selection or the close icon can dismiss the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        RelativeLayout rlRoot = findViewById(R.id.rlRoot);
        ImageView ivClose = findViewById(R.id.iv_close);

        ViewGroup.LayoutParams layoutParams = rlRoot.getLayoutParams();

        // More than two operators need more than one grid row, so the taller height is used. For
        // example, 3 operators get wm_x598, while 2 operators, an empty list or null get wm_x358.
        if (infoList != null && infoList.size() > 2) {
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.wm_x598);
        } else {
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.wm_x358);
        }
        rlRoot.setLayoutParams(layoutParams);

        RecyclerView rvOperator = findViewById(R.id.rv_operator);
        GridItemDecoration itemDecoration = new GridItemDecoration.Builder(context)
                .horColorRes(R.color.white).verColorRes(R.color.white)
                .horSize(context.getResources().getDimensionPixelSize(R.dimen.wm_x38))
                .verSize(context.getResources().getDimensionPixelSize(R.dimen.wm_x38)).build();
        rvOperator.addItemDecoration(itemDecoration);

        EvcosSelectOperatorAdapter adapter = new EvcosSelectOperatorAdapter();
        rvOperator.setLayoutManager(new GridLayoutManager(context, 2));
        rvOperator.setAdapter(adapter);
        // The listener field is read when a click happens, not captured here, so
        // setOnOperatorSelectListener still works when called after construction.
        adapter.setOnItemClickListener(operatorInfo -> {
            if (listener != null) {
                listener.onSelected(operatorInfo);
            }
            dismiss();
        });
        // The adapter gets the same list that decided the height, and a null list is handed over
        // unchanged.
        adapter.setData(infoList);

        ivClose.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onDialogClose();
            }
            dismiss();
        });
    }

    public void setOnOperatorSelectListener(OnOperatorSelectListener listener) {
        this.listener = listener;
    }


    public interface OnOperatorSelectListener {
        void onDialogClose();

        void onSelected(ChargingStationInfo.Operator operatorInfo);
    }

}
