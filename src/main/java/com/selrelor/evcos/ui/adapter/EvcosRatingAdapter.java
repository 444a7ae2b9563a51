/*
 * Fills each row of a list of user ratings from a DiscussItem, showing avatar, nickname, time,
 * star mark, optional text, optional device id and a row of label chips. The base adapter calls
 * fillData for each row. fillData hands the avatar to showHeadImage and the chips to showTypeTag,
 * which splits the comma-separated label string through getLabeles and builds one styled TextView
 * per label with addRatingLabel. Empty optional fields hide their views instead of showing blanks.
 */
package com.selrelor.evcos.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.imageview.RoundedImageView;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.evcos.pojo.discuss.DiscussItem;
import com.selrelor.evcos.ui.view.component.RatingBar;
import com.selrelor.evcos.ui.viewcomponent.FlowLayout;
import com.selrelor.evcos.util.Dimensions;
import com.selrelor.evcos.util.StringUtil;

import java.util.List;

public class EvcosRatingAdapter extends WMBaseAdapter<DiscussItem>{

    private Context mContext;

    public EvcosRatingAdapter(List<DiscussItem> list, Context context) {
        super(R.layout.evcos_item_rating, list);
        this.mContext = context;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, DiscussItem model) {
        showHeadImage(baseViewHolder, model);

        TextView tvNickName = (TextView)baseViewHolder.getView(R.id.tv_nickname);
        TextView tvTime = (TextView)baseViewHolder.getView(R.id.tv_time);
        RatingBar ratingBar = baseViewHolder.getView(R.id.starBar);
        TextView tvContent = (TextView)baseViewHolder.getView(R.id.tv_rating_content);
        TextView tvDeviceId = (TextView)baseViewHolder.getView(R.id.tv_device_id);



        if(model != null) {
            tvNickName.setText(model.nickName);

            // discussTime goes through DateUtils with a year-month-day hour:minute pattern.
            tvTime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", model.discussTime));
            ratingBar.setStarMark(model.fraction);
            // Content and device id are each set to GONE or VISIBLE on every bind, since a
            // recycled row may still hold the other state from its previous item.
            if(TextUtils.isEmpty(model.discussContent)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setText(model.discussContent);
                tvContent.setVisibility(View.VISIBLE);
            }


            if(TextUtils.isEmpty(model.subBusinessId)) {
                tvDeviceId.setVisibility(View.GONE);
            } else {
                tvDeviceId.setText(StringUtil.format(mContext, R.string.evcos_device_id, model.subBusinessId));
                tvDeviceId.setVisibility(View.VISIBLE);
            }

        }

        showTypeTag(baseViewHolder, model);
    }

    private void showHeadImage(BaseViewHolder baseViewHolder, DiscussItem model) {
        RoundedImageView ivHeadImage = (RoundedImageView) baseViewHolder.getView(R.id.iv_user_avatar);

        // A null item or empty headUrl gets the bundled default avatar; otherwise GlideImageLoader
        // loads the small image from headUrl.
        if(model == null || TextUtils.isEmpty(model.headUrl)) {
            ivHeadImage.setImageResource( R.drawable.home_left_default_user);
        } else {
            GlideImageLoader.loadSmallImage(mContext, ivHeadImage, model.headUrl);
        }
    }


    private void showTypeTag(BaseViewHolder baseViewHolder, DiscussItem model) {
        FlowLayout typeTags = (FlowLayout)baseViewHolder.getView(R.id.flowlayout_rating_label);
        // Old chips are removed first because rows are recycled; without this, labels from earlier
        // items would pile up in the layout.
        typeTags.removeAllViews();
        List<String> labels = getLabeles(model);
        // The chip layout is hidden when there are no labels, which includes a null item and an
        // empty label string.
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setTag("");
                addRatingLabel(labels.get(i), textView, typeTags);
            }
            typeTags.setVisibility(View.VISIBLE);
        } else {
            typeTags.setVisibility(View.GONE);
        }
    }


    private void addRatingLabel(String tagName, TextView textView, FlowLayout typeTags) {
        // Each chip gets the same look: the grey text colour, a rounded background, centred 12sp
        // text, and padding from dimension resources (wm_x25 left and right, wm_x6 top, wm_x8
        // bottom).
        textView.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
        textView.setBackgroundResource(com.view.dialog.R.drawable.wm_bg_circular_616161_solid_ffffff_r180);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        int bottom = mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x8);
        int top = mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x6);
        int leftRight = mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x25);

        textView.setPadding(leftRight, top, leftRight, bottom);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are given in dp and converted to pixels: 8dp on the right spaces chips within a
        // line, and 3dp above and below spaces wrapped lines.
        params.rightMargin = Dimensions.dip2px(mContext, 8);
        params.topMargin = Dimensions.dip2px(mContext, 3f);
        params.bottomMargin = Dimensions.dip2px(mContext, 3f);
        textView.setText(tagName);
        textView.setLayoutParams(params);
        typeTags.addView(textView);
    }

    private List<String> getLabeles(DiscussItem model) {
        // Returns null for a null item or an empty label string. Otherwise it splits the string on
        // commas, so "fast,clean" yields two labels.
        if(model == null || TextUtils.isEmpty(model.discussLabelName))
            return null;

        List<String> lst = StringUtil.spitString(model.discussLabelName, ",");
        return lst;
    }
}
