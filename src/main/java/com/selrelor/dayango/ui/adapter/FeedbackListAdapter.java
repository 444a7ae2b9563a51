/*
 * Binds feedback records into rows showing creation time, description, up to three photos and a
 * reply section. Photos come from a comma-separated string and are loaded through
 * GlideImageLoader. The status decides whether the reply block with its time and text is shown.
 */
package com.selrelor.dayango.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.FeedbackResponse;
import com.selrelor.dayango.ui.view.imageview.RoundedImageView;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;

import java.util.List;

public class FeedbackListAdapter extends WMBaseAdapter<FeedbackResponse.RecordsBean> {

    public FeedbackListAdapter(List<FeedbackResponse.RecordsBean> list) {
        super(R.layout.item_feedback_record,list);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, FeedbackResponse.RecordsBean model) {
        TextView mTvTime = (TextView) baseViewHolder.getView(R.id.tv_time);
        TextView mTvStatus = (TextView) baseViewHolder.getView(R.id.tv_status);
        TextView mTvInfo = (TextView) baseViewHolder.getView(R.id.tv_feedback_info);
        RoundedImageView mImgFeedback1 = (RoundedImageView) baseViewHolder.getView(R.id.img_feedback1);
        RoundedImageView mImgFeedback2 = (RoundedImageView) baseViewHolder.getView(R.id.img_feedback2);
        RoundedImageView mImgFeedback3 = (RoundedImageView) baseViewHolder.getView(R.id.img_feedback3);
        RelativeLayout mRlReply = (RelativeLayout) baseViewHolder.getView(R.id.rl_reply);
        TextView mTvReplyTime = (TextView) baseViewHolder.getView(R.id.tv_reply_time);
        TextView mTvReplyInfo = (TextView) baseViewHolder.getView(R.id.tv_reply_info);

        // 时间
        mTvTime.setText(DateUtils.formatInvoiceTime(model.getCreateTime()));
        // 描述
        mTvInfo.setText(model.getDescribe());
        // 留照图片
        if(!TextUtils.isEmpty(model.getPhotos())){
            // Only the first three entries of the comma-split list are shown. Example: "a,b" shows
            // the first two image views and hides the third.
            String[] photoList = model.getPhotos().split(",");
            // Every view is loaded even when it has no photo, with an empty string in that case,
            // and its visibility follows the array length.
            GlideImageLoader.loadBigImageNoDefault(mContext,mImgFeedback1,photoList.length > 0 ? photoList[0] : "");
            mImgFeedback1.setVisibility(photoList.length > 0 ? View.VISIBLE : View.GONE);

            GlideImageLoader.loadBigImageNoDefault(mContext,mImgFeedback2,photoList.length > 1 ? photoList[1] : "");
            mImgFeedback2.setVisibility(photoList.length > 1 ? View.VISIBLE : View.GONE);

            GlideImageLoader.loadBigImageNoDefault(mContext,mImgFeedback3,photoList.length > 2 ? photoList[2] : "");
            mImgFeedback3.setVisibility(photoList.length > 2 ? View.VISIBLE : View.GONE);
        }else{
            mImgFeedback1.setVisibility(View.GONE);
            mImgFeedback2.setVisibility(View.GONE);
            mImgFeedback3.setVisibility(View.GONE);
        }
        // 回复信息
        if("0".equals(model.getStatus())){
            // 已上报
            mTvStatus.setText("已上报");
            mTvStatus.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
            mRlReply.setVisibility(View.GONE);
        }else {
            // 已回复
            mTvStatus.setText("已回复");
            // Any status other than "0", null included, is treated as replied and shows the reply
            // time and text.
            mTvStatus.setTextColor(mContext.getResources().getColor(R.color.getngo_32d671));
            mRlReply.setVisibility(View.VISIBLE);
            mTvReplyTime.setText(DateUtils.formatInvoiceTime(model.getVisitTime()));
            mTvReplyInfo.setText(model.getVisitDescribe());
        }
    }
}
