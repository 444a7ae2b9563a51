/*
 * Lists the cards (type 0) or coupons (type 1) that can be used on the order described by a
 * CardParam, marks the entry matching cardParam.getModel() as selected, and turns the user's pick
 * into a MaxDiscountModel. newInstance packs the type and the CardParam into arguments and
 * onCreate reads them back. onCreateView then registers with EventBus, sets up the list and starts
 * the availableCardAndCoupons request. When a CouponCardSelectEvent without isNoUse arrives, a
 * MaxDiscountModel is posted only if the event's kind matches this fragment's type, and in every
 * such case the host activity is then finished. An empty list or a failed load shows an inflated
 * placeholder.
 */
package com.selrelor.dayango.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.CardParam;
import com.selrelor.dayango.pojo.CouponCardInfo;
import com.selrelor.dayango.pojo.MaxDiscountModel;
import com.selrelor.dayango.pojo.event.CouponCardSelectEvent;
import com.selrelor.dayango.ui.adapter.CardAdapter;
import com.selrelor.dayango.ui.adapter.CouponAdapter2;
import com.selrelor.dayango.ui.view.recycleview.LinearItemDecoration;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UseCouponFragment extends Fragment {
    /**
     * 0-卡 1-券
     */
    private int type;
    /**
     * Argument key for the type. The CardParam uses the literal key "card_param" in both
     * newInstance and onCreate.
     */
    public final static String CARD_TYPE = "card_type";

    private RecyclerView rvCoupon;
    private CardAdapter cardAdapter;
    private CouponAdapter2 couponAdapter;
    private CardParam cardParam;
    public static final int PAGE_SELECT = 100;

    public static UseCouponFragment newInstance(int type, CardParam cardParam) {
        Bundle bundle = new Bundle();
        bundle.putInt(CARD_TYPE, type);
        bundle.putParcelable("card_param", cardParam);
        UseCouponFragment fragment = new UseCouponFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the key is absent, the type falls back to 0 and the card list is shown.
            type = getArguments().getInt(CARD_TYPE, 0);
            cardParam = getArguments().getParcelable("card_param");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_use_coupon, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        rvCoupon = view.findViewById(R.id.recyclerView);
        rvCoupon.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Only the card list gets the 10dp divider in the app background colour.
        if(type == 0){
            LinearItemDecoration decoration = new LinearItemDecoration.Builder(getActivity())
                    .colorRes(R.color.app_bg_color)
                    .dividerSize(getResources().getDimensionPixelSize(R.dimen.dp_10))
                    .build();
            rvCoupon.addItemDecoration(decoration);
        }

        // Both adapters are built whatever the type, so onError can give each one an empty view.
        // Only the adapter matching the type is attached.
        cardAdapter = new CardAdapter(true);
        couponAdapter = new CouponAdapter2();
        couponAdapter.setPage(PAGE_SELECT);

        if (type == 0) {
            rvCoupon.setAdapter(cardAdapter);
        } else {
            rvCoupon.setAdapter(couponAdapter);
        }
    }

    /**
     * No threadMode is given, so EventBus uses its default POSTING mode and runs this handler on
     * the thread that posted the event.
     */
    @Subscribe
    public void onCouponCardSelectEvent(CouponCardSelectEvent event) {
        if (event.isNoUse) {
            // A "no use" event returns before the finish call below, so the screen stays open.
            return;
        }

        // The type check means only the fragment showing cards converts a card event. A fragment
        // of the other type skips this block but still reaches the finish call.
        if (event.isCard && type == 0) {
            MaxDiscountModel model = new MaxDiscountModel();
            model.orderNo = cardParam.getOrderNo();
            model.id = event.card.getId();
            model.description = event.card.getBriefIntroduction();
            model.amount = event.card.getPayAmount();
            model.cardType = event.card.getType();
            model.benefitScope = event.card.getBenefitScope();
            model.discountAmount = event.card.getDiscountAmount();
            model.limitAmountToast = event.card.getLimitAmountToast();
            model.name = event.card.getName();
            // For tagType 2, discount takes realDiscountAmount. For other tag types it takes
            // discountAmount, which is also copied into discountAmount above in every case.
            if (event.card.getTagType() == 2) {
                model.discount = event.card.getRealDiscountAmount();
            } else {
                model.discount = event.card.getDiscountAmount();
            }
            // A tagType 3 card is sent with type "coupon" and flag 1, so receivers see it as a
            // coupon even though it came from the card list.
            if (event.card.getTagType() == 3) {
                model.flag = 1;
                model.type = "coupon";
            } else {
                model.type = "card";
            }
            EventBus.getDefault().post(model);
        }

        if (!event.isCard && type == 1) {
            MaxDiscountModel model = new MaxDiscountModel();
            model.orderNo = cardParam.getOrderNo();
            model.id = event.coupon.getId();
            String des;
            // For couponType 4 the label is built from the amount, for example 8.0 gives "8.0",
            // then ".0" is removed and the result is "(8折)". A value of 8.5 stays "(8.5折)".
            if (event.coupon.getCouponType() == 4) {
                des = "(" + String.valueOf(event.coupon.getAmount()).replace(".0", "") + "折)";
            } else {
                des = event.coupon.getDescription();
            }
            model.description = des;
            model.amount = event.coupon.getPayAmount();
            model.discount = event.coupon.getDiscountAmount();
            model.name = event.coupon.getName();
            model.type = "coupon";
            model.couponType = event.coupon.getCouponType();
            EventBus.getDefault().post(model);
        }

        // The model is posted before the host finishes, so the selection screen closes after
        // reporting the choice.
        if (getActivity() != null)
            getActivity().finish();
    }

    @SuppressLint("CheckResult")
    private void initData() {
        // Maps the fragment type to the API's "card" or "coupon" parameter.
        String paramType = type == 0 ? "card" : "coupon";
        Api.getInstance2().availableCardAndCoupons(cardParam.getBusinessType(),
                paramType,
                cardParam.getOrderAmount(),
                cardParam.getServiceAmount(),
                cardParam.getChargingDegree(), cardParam.getProvinceCode(),
                cardParam.getCityCode(), cardParam.getOrderNo())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CouponCardInfo>() {
                    @Override
                    public void onNext(CouponCardInfo info) {
                        if (type == 0) {
                            // A null or empty card list shows the card placeholder instead of
                            // rows.
                            if (info.getCards() == null || info.getCards().size() == 0) {
                                cardAdapter.setEmptyView(getEmptyView(1));
                            } else {

                                List<CouponCardInfo.CardsBean> cards = info.getCards();

                                // fromIterable with no scheduler runs synchronously, so the entry
                                // whose id matches the previously chosen model is flagged before
                                // setNewData below. Null entries are filtered out first.
                                Observable.fromIterable(cards)
                                        .filter(cardsBean -> {
                                            if(cardsBean == null){
                                                return false;
                                            }
                                            return cardsBean.getId().equals(cardParam.getModel().getId());
                                        })
                                        .subscribe(cardsBean -> {
                                            cardsBean.setSelect(true);
                                        });

                                cardAdapter.setNewData(info.getCards());
                            }
                        } else if (info.getCoupons() == null || info.getCoupons().size() == 0) {
                            couponAdapter.setEmptyView(getEmptyView(2));
                        } else {

                            List<CouponCardInfo.CouponsBean> coupons = info.getCoupons();

                            // The same preselection is done for coupons, matched by id against
                            // cardParam.getModel().
                            Observable.fromIterable(coupons)
                                    .filter(couponsBean -> couponsBean.getId().equals(cardParam.getModel().getId()))
                                    .subscribe(couponsBean -> couponsBean.setSelect(true));


                            couponAdapter.setNewData(info.getCoupons());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(e.getMessage());
                        cardAdapter.setEmptyView(getEmptyView(1));
                        couponAdapter.setEmptyView(getEmptyView(2));
                    }
                });
    }

    /**
     * The parameter hides the field of the same name: 1 gives the card placeholder and any other
     * value gives the coupon one.
     */
    private View getEmptyView(int type) {
        // Inflated with a null parent, so the root's layout params from XML are not resolved
        // against a container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_empty_view, null);
        ImageView iv = view.findViewById(R.id.ivType);
        TextView tv = view.findViewById(R.id.tvDes);

        if (type == 1) {
            iv.setImageResource(R.drawable.icon_card);
            tv.setText("暂无可用卡");
        } else {
            iv.setImageResource(R.drawable.icon_coupon);
            tv.setText("暂无可用优惠券");
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
