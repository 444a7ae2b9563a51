/*
 * Shows the user's messages in two tabs, system notifications and event notifications, each backed
 * by its own fragment that the tab layout places into the msg_content container. The title bar's
 * right text marks all messages as read, but only through the fragment at index 0. updateUnread is
 * public so unread badges can be set on a tab by its position.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.fragment.EventMessageFragment;
import com.selrelor.dayango.ui.fragment.SystemMessageFragment;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.tablayout.CommonScrollTabLayout;
import com.selrelor.dayango.ui.view.tablayout.listener.OnTabSelectListener;
import com.selrelor.dayango.util.ScreenUtils;
import com.selrelor.dayango.util.ViewScrollUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 *
 */
@Route(path = "/getngo/MyMessageListActivity")
public class MyMessageListActivity extends BaseNewActivity {

    private CommonScrollTabLayout tlModule;
    /**
     * The two lists run in parallel: the title at each index belongs to the fragment at the same
     * index in fragments.
     */
    private ArrayList<String> tabDatas = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_my_message_list;
    }

    @Override
    protected void initTitle() {
        WMTitleBar mTitleBar = new WMTitleBar(this);
        mTitleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        mTitleBar.setTitle(getString(R.string.my_message));
        mTitleBar.setRightText(getString(R.string.one_key_all_read));
        mTitleBar.setRightTextColor(getResources().getColor(R.color.getngo_616161));
        mTitleBar.setOnClickLeftListener(v -> finish());
        mTitleBar.setRightTextOnClick(v -> {
            // The cast depends on initTabs adding SystemMessageFragment first. The size check
            // skips the call if the tabs have not been built yet. The event tab is never affected
            // by this button.
            if (fragments != null && fragments.size() > 0){
                SystemMessageFragment systemMessageFragment = (SystemMessageFragment)fragments.get(0);
                systemMessageFragment.httpReadAllMessage();
            }

        });
        mTitleBar.setTitleLineVisible(false);
    }

    @Override
    protected void initView() {
        tlModule = findViewById(R.id.message_tab);

        initTabs();
        // Applies the right-to-left enter animation while the previous screen stays still.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    private void initTabs() {
        tabDatas.add("系统通知");
        tabDatas.add("活动通知");

        fragments.add(new SystemMessageFragment());
        fragments.add(new EventMessageFragment());
        // Passed as an empty list.
        List<MainActivity.HomeTab> homeTabs = new ArrayList<>();
        // Splits the screen evenly between the tabs. For example, a 1080px-wide screen with 2 tabs
        // gives each tab 540px, which is then converted to dp.
        tlModule.setTabWidth(ViewScrollUtils.px2dp(this, ScreenUtils.getScreenWidth(this) / tabDatas.size()));
        tlModule.setTabData(tabDatas, this, R.id.msg_content, fragments, homeTabs);
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tab_textview, null);
        // Measures a four-character sample in the tab text's paint so the indicator matches the
        // width of a four-character title, which both "系统通知" and "活动通知" are.
        tlModule.setIndicatorWidth(ViewScrollUtils.px2dp(this, (int) tv.getPaint().measureText("四字宽度")));
        // All three callbacks are empty, so selecting a tab triggers nothing beyond what the tab
        // layout itself does.
        tlModule.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabChangeSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public void onTabSelect(int position) {
            }
        });
    }

    public void updateUnread(int position, int unReadNum){
        // The position indexes the same order as tabDatas, so 0 is the system tab and 1 is the
        // event tab.
        tlModule.showMsgForNum(position, unReadNum);
        tlModule.setMsgMargin(position, getResources().getDimensionPixelSize(R.dimen.wm_sp_px2), getResources().getDimensionPixelSize(R.dimen.wm_sp_px5));
    }

    @Override
    protected void httpGetData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
