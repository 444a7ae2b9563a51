/*
 * Binds notice list items into message rows with an unread marker, title, content and a time
 * label. The creation time string is converted to milliseconds by DateUtils, and getDateMessage
 * then chooses how much of the date to show relative to now.
 */
package com.selrelor.dayango.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.NoticeListModel;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DateUtils;

import java.util.List;

public class MyMessageAdapter extends WMBaseAdapter<NoticeListModel.NoticeListItem> {


    private Context mContext;

    public MyMessageAdapter(List<NoticeListModel.NoticeListItem> list,Context context) {
        super(R.layout.my_message_item, list);
        this.mContext = context;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, NoticeListModel.NoticeListItem model) {
        ImageView ivUnRead = (ImageView) baseViewHolder.getView(R.id.iv_unread);
        TextView tvMessageTitle = (TextView) baseViewHolder.getView(R.id.tv_message_title);
        TextView tvContent = (TextView) baseViewHolder.getView(R.id.tv_content);
        TextView tvTime = (TextView) baseViewHolder.getView(R.id.tv_time);

        // The marker is hidden only when isRead equals "1", case ignored; any other value,
        // including null, shows it.
        ivUnRead.setVisibility("1".equalsIgnoreCase(model.isRead) ? View.INVISIBLE : View.VISIBLE);
        tvMessageTitle.setText(model.title);
        tvContent.setText(model.content);

        tvTime.setText(getDateMessage(DateUtils.transferString2long(model.createTime)));
    }

    /**
     * 如果在今天显示时间，跨年时显示全部时间，当年显示月日
     */
    private String getDateMessage(long date) {
        // The checks run from narrowest to widest: a message from today shows only HH:mm, an
        // earlier one this year shows MM/dd, and older ones show the full yyyy/MM/dd.
        String strTime;
        if (DateUtils.isToday(date)) {
            // Same day
            strTime = DateUtils.formatDate("HH:mm", date);
        } else if (DateUtils.isThisYear(date)) {
            // Same year
            strTime = DateUtils.formatDate("MM/dd", date);
        } else {
            strTime = DateUtils.formatDate("yyyy/MM/dd", date);
        }
        return strTime;
    }
}
