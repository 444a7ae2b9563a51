/*
 * Lists the user's emergency contacts and leads to the page for adding one. Both httpGetData and
 * each UpdateContactListEvent call getContactList. That method loads the list, hands it to the
 * adapter, and then binds the add button to a check against the list it loaded. Until the first
 * successful load, the add button has no listener; after each reload, it checks the newest list.
 */
package com.selrelor.netcar.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.netcar.api.NetCarApi;
import com.selrelor.netcar.entity.ContactInfo;
import com.selrelor.netcar.entity.event.UpdateContactListEvent;
import com.selrelor.netcar.ui.adapter.ContactAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 紧急联系人
 */
@Route(path = "/netcar/EmergencyContactActivity")
public class EmergencyContactActivity extends BaseNewActivity {
    private RecyclerView recyclerView;
    private TextView tvAdd;
    private ContactAdapter adapter;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_emergency_contact;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.text_emergency_contact));
        titleBar.setOnClickLeftListener(view -> finish());
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        tvAdd = findViewById(R.id.tv_add);

        adapter = new ContactAdapter();
        // Set before the adapter is attached, so an empty result shows the empty layout instead of
        // a blank list.
        adapter.setEmptyView(getEmptyView());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void httpGetData() {
        getContactList();
    }

    @Subscribe
    public void onUpdateContactListEvent(UpdateContactListEvent event) {
        getContactList();
    }

    private void getContactList() {
        showDialog();
        addSubscribe(NetCarApi.getInstance().getContactList()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.<List<ContactInfo>>handleResult())
                .subscribeWith(new CommonSubscriber<List<ContactInfo>>() {
                    @Override
                    public void onNext(List<ContactInfo> contactList) {
                        closeDialog();
                        adapter.setNewData(contactList);

                        // The listener is replaced on each load and captures that load's list.
                        // With three or more contacts, or a null list, it shows a toast that the
                        // contact limit is exceeded and does not navigate. With two contacts,
                        // size() is 2, so the add page opens.
                        tvAdd.setOnClickListener(v -> {
                            if (contactList == null || contactList.size() >= 3) {
                                ToastUtil.showToast("紧急联系人数量已超过上限");
                                return;
                            }
                            // Passes type 1 to ManageContactsActivity unchanged.
                            ARouter.getInstance().build("/netcar/ManageContactsActivity")
                                    .withInt("type", 1)
                                    .navigation();
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the adapter keeps its previous data and the add button keeps
                        // its previous listener, or none before any success.
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }
                }));
    }

    private View getEmptyView() {
        // Inflated with a null parent, so the root layout parameters of that layout are not
        // resolved against a parent here.
        return LayoutInflater.from(this).inflate(R.layout.layout_emergency_contact_empty_view, null);
    }
}
