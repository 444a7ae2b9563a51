/*
 * A bottom-anchored, full-width dialog that lists the 31 one-character province abbreviations in a
 * six-column grid and reports the tapped one through AbbreviationCallback. The inner adapter reads
 * the dialog's mSelectedPosition to mark one cell as selected. setSelectProvinceText moves that
 * index and redraws the grid. Taps only invoke the callback; closing the dialog is left to the
 * caller or to a touch outside it.
 */
package com.selrelor.dayango.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.util.Arrays;
import java.util.List;

public class WMAbbreviationDialog extends Dialog {

    public static final String[] abbreviations = { "京", "沪", "浙", "苏", "粤", "鲁", "晋",
            "冀", "豫", "川", "渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣",
            "闽", "陕", "甘", "宁", "蒙", "津", "贵", "云", "桂", "琼", "青",
            "新", "藏"};

    /**
     * A fixed-size list view over the static array, so indexOf positions match adapter positions.
     */
    List<String> mDatas= Arrays.asList(abbreviations);

    private Activity mActivity;
    private RecyclerView mRvContent;
    private AbbreviationAdapter mAdapter;
    private AbbreviationCallback mCallback;
    /**
     * Defaults to 0, so the first entry shows as selected until setSelectProvinceText is called.
     */
    private int mSelectedPosition;

    public interface AbbreviationCallback{
        void onAbbreviationCallback(String abbreviation);
    }

    public WMAbbreviationDialog(Activity acitivty,AbbreviationCallback callback) {
        super(acitivty, R.style.SheetDialogStyle);
        this.mActivity = acitivty;
        this.mCallback=callback;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_abbreviation_layout, null);
        mRvContent=(RecyclerView)contentView.findViewById(R.id.rv_abbreviation);
        setContentView(contentView);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
        mAdapter=new AbbreviationAdapter(mDatas,mCallback);
        // 31 entries at six per row give six rows, with the last row holding one cell.
        mRvContent.setLayoutManager(new GridLayoutManager(mActivity,6));
        mRvContent.setAdapter(mAdapter);
    }

    /**
     * 设置选中的简称
     * eg:京
     * */
    public void setSelectProvinceText(String selectProvinceText){
        // indexOf returns -1 for text that is not in the list, which leaves no cell selected.
        mSelectedPosition =mDatas.indexOf(selectProvinceText);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * This is a non-static inner class so that fillData can read the dialog's selection index.
     */
    public class AbbreviationAdapter extends WMBaseAdapter<String>{

        AbbreviationCallback mCallback;

        public AbbreviationAdapter(List<String> data,AbbreviationCallback callback) {
            super(R.layout.item_abbreviation_layout, data);
            this.mCallback=callback;
        }

        @Override
        protected void fillData(BaseViewHolder baseViewHolder, int position, final String model) {
            TextView tvAbbreviation=(TextView)baseViewHolder.getView(R.id.tv_abbreviation);
            tvAbbreviation.setText(model);
            // Each bind sets both the selected state and the click listener, so a recycled cell
            // never keeps a previous entry's state or text.
            tvAbbreviation.setSelected(position== mSelectedPosition);
            tvAbbreviation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mCallback!=null){
                        mCallback.onAbbreviationCallback(model);
                    }
                }
            });
        }
    }
}
