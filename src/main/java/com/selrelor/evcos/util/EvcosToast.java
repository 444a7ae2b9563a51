/*
 * Shows one custom-layout toast at a time, holding a message and an optional type icon. Each
 * showToast call cancels the previous toast through a shared static reference, inflates a new
 * layout, then sets the duration and icon before showing it. The show and cancel overrides swallow
 * any exception thrown by the platform Toast.
 */
package com.selrelor.evcos.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelor.dayango.R;

public class EvcosToast extends Toast {

    /**
     * The last toast built; it is kept so the next call can cancel it. mType is the icon view
     * inside that same toast's layout, and both are replaced on every initToast.
     */
    private static EvcosToast toast;
    private static ImageView mType;
    public static final int TYPE_ERROR = 0;

    public static final int TYPE_HIDE = -1;


    public EvcosToast(Context context) {
        super(context);
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    /**
     * Cancels first, so an older message is replaced instead of queued. The toast is centered and
     * shifted 100 px upward.
     */
    private static void initToast(Context context, CharSequence text) {
        try {
            cancelToast();
            toast = new EvcosToast(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.evcos_toast_layout, null);
            mType = (ImageView) layout.findViewById(R.id.im_type);
            TextView toast_text = (TextView) layout.findViewById(R.id.tv_message);
            toast_text.setText(text);
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, -100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param imgType TYPE_HIDE / TYPE_ERROR
     */
    public static void showToast(Context context, CharSequence text, int time ,int imgType) {

        initToast(context, text);
        // Only 1 selects LENGTH_LONG; any other value gives LENGTH_SHORT.
        if(time == 1) {
            toast.setDuration(Toast.LENGTH_LONG);
        }else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // TYPE_HIDE removes the icon and TYPE_ERROR loads the error drawable. Any other value
        // shows the icon with whatever background the layout defines.
        if(imgType == TYPE_HIDE) {
            mType.setVisibility(View.GONE);
        }else {
            if (imgType == TYPE_ERROR) {
                mType.setBackgroundResource(R.drawable.evcos_toast_type_error);
            }
            mType.setVisibility(View.VISIBLE);
        }
        toast.show();
    }
}
