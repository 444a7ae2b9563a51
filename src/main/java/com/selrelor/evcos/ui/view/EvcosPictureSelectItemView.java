/*
 * One tile in a picture picker: it is inflated from evcos_picture_selector_item and reports taps
 * through OnItemClickListener. A tap on the picture calls onPreview. A tap on the delete icon
 * calls onDelete with this view's tag, so callers must set a tag to tell the tiles apart. With no
 * listener set, taps do nothing.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrelor.dayango.R;

public class EvcosPictureSelectItemView extends RelativeLayout implements View.OnClickListener {

    private ImageView mPic;
    private ImageView mDelete;
    private OnItemClickListener mOnItemClickListener;

    public EvcosPictureSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflating with no parent means the root's layout_ attributes are dropped, so the caller must
     * supply layout params when adding it.
     */
    public static EvcosPictureSelectItemView newInstance(Context context){
        EvcosPictureSelectItemView evcosPictureSelectItemView = (EvcosPictureSelectItemView)
                LayoutInflater.from(context).inflate(R.layout.evcos_picture_selector_item, null);

        return evcosPictureSelectItemView;
    }

    /**
     * Passing the container lets its layout params be built from the XML without attaching; the
     * caller still has to add the view.
     */
    public static EvcosPictureSelectItemView newInstance(ViewGroup container){
        EvcosPictureSelectItemView evcosPictureSelectItemView = (EvcosPictureSelectItemView)
                LayoutInflater.from(container.getContext()).inflate(R.layout.evcos_picture_selector_item, container, false);

        return evcosPictureSelectItemView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPic    = findViewById(R.id.iv_picture);
        // The delete icon is looked up through the ucrop library's R class, and onClick matches
        // the same id.
        mDelete = findViewById(com.yalantis.ucrop.R.id.iv_delete);

        mPic.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    public ImageView getPicImgeView(){
        return mPic;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.mOnItemClickListener = itemClickListener;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case com.yalantis.ucrop.R.id.iv_delete:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDelete(getTag());
                }
                break;
            case R.id.iv_picture:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onPreview();
                }
                break;
            default:
                break;
        }
    }



    public  interface  OnItemClickListener{
        void onPreview();
        void onDelete(Object tag);
    }
}
