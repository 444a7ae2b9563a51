/*
 * Full-screen confirmation dialog that shows a new address and an amount, each filled into a
 * string resource and made bold from a fixed index to the end. The cancel text dismisses the
 * dialog; the commit text runs only the caller's listener, which must dismiss it itself, and
 * touches outside do not close it.
 */
package com.selrelor.netcar.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selrelor.dayango.R;

/**
 * 修改地址对话框
 */
public class NetCarUpdateAddressDialog extends Dialog {

    private TextView mTvAddress;
    private TextView mTvAmount;
    private TextView mTvDialogCancel;
    private TextView mTvDialogCommit;

    public NetCarUpdateAddressDialog(@NonNull Context context, String address, String amount, View.OnClickListener commitClickListener) {
        super(context, R.style.CommonDialog);
        init(context, address, amount, commitClickListener);
    }

    private void init(Context context, String address, String amount, View.OnClickListener commitClickListener) {
        // The window is stretched to fill the screen before the content view is set.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.netcar_update_address_dialog, null);
        mTvAddress = (TextView) view.findViewById(R.id.tv_address);
        mTvAmount = (TextView) view.findViewById(R.id.tv_amount);
        // Bold runs from index 6 of the formatted text to its end; setSpan throws if the formatted
        // text is shorter than 6 characters.
        SpannableString ssAddress = new SpannableString(String.format(context.getResources().getString(R.string.text_update_address), address));
        ssAddress.setSpan(new StyleSpan(Typeface.BOLD), 6, ssAddress.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvAddress.setText(ssAddress);
        SpannableString ssAmount = new SpannableString(String.format(context.getResources().getString(R.string.text_update_address_amount), amount));
        // Same treatment for the amount, bold from index 3 to the end.
        ssAmount.setSpan(new StyleSpan(Typeface.BOLD), 3, ssAmount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvAmount.setText(ssAmount);
        mTvDialogCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        mTvDialogCommit = (TextView) view.findViewById(R.id.tv_dialog_commit);
        mTvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked so the cancel tap only dismisses a dialog that is still showing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        // The dialog does not dismiss itself on commit; the caller's listener decides.
        mTvDialogCommit.setOnClickListener(commitClickListener);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }
}
