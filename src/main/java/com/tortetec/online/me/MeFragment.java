/*
 * Drives the member's "me" page. onCreateView inflates the layout, registers this fragment as the
 * one click listener for every tappable row and keeps the views that later change in fields. Each
 * onResume first redraws the page from the cached login user through refreshUI, then, if someone
 * is logged in, asks the server for fresh member details. On success the reply is saved, handed to
 * App.login and drawn by a second refreshUI call. onClick sends most rows to their activity,
 * routing logged-out users to the login screen first, and the logout button clears the stored user
 * and the App session after a confirmation dialog.
 */
package com.tortetec.online.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.online.ActLogin;
import com.tortetec.online.App;
import com.tortetec.online.BaseFragment;
import com.tortetec.online.SystemConst;
import com.tortetec.online.SystemEnv;
import com.tortetec.online.store.ActStoreList;
import com.tortetec.util.DialogUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's host attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        layoutLogin = (LinearLayout) view.findViewById(R.id.layout_login);
        layoutLogin.setOnClickListener(this);
        ivNotLogin = (ImageView) view.findViewById(R.id.iv_not_login);
        ivNotLogin.setOnClickListener(this);
        // Rows that only need a click listener stay local; refreshUI never changes them, so they
        // are not kept as fields.
        LinearLayout layout_prize = (LinearLayout) view.findViewById(R.id.layout_prize);
        layout_prize.setOnClickListener(this);
        LinearLayout layout_should_pay = (LinearLayout) view.findViewById(R.id.layout_should_pay);
        layout_should_pay.setOnClickListener(this);
        LinearLayout layout_pay_record = (LinearLayout) view.findViewById(R.id.layout_pay_record);
        layout_pay_record.setOnClickListener(this);
        LinearLayout layoutAbout = (LinearLayout) view.findViewById(R.id.layout_about);
        layoutAbout.setOnClickListener(this);
        LinearLayout layoutClearCache = (LinearLayout) view.findViewById(R.id.layout_clear_cache);
        layoutClearCache.setOnClickListener(this);
        LinearLayout layoutHistory = (LinearLayout) view.findViewById(R.id.layout_history);
        layoutHistory.setOnClickListener(this);
        LinearLayout layoutRecharge = (LinearLayout) view.findViewById(R.id.layout_recharge);
        layoutRecharge.setOnClickListener(this);
        LinearLayout layoutModify = (LinearLayout) view.findViewById(R.id.layout_modify);
        layoutModify.setOnClickListener(this);
        LinearLayout layoutFeedBack = (LinearLayout) view.findViewById(R.id.layout_feedback);
        layoutFeedBack.setOnClickListener(this);
        LinearLayout layoutMyCollect = (LinearLayout) view.findViewById(R.id.layout_mycollect);
        layoutMyCollect.setOnClickListener(this);
        LinearLayout layoutCollectShop = (LinearLayout) view.findViewById(R.id.layout_collect_shop);
        layoutCollectShop.setOnClickListener(this);
        LinearLayout layoutAddress = (LinearLayout) view.findViewById(R.id.layout_manager_address);
        layoutAddress.setOnClickListener(this);
        LinearLayout layoutOrder10 = (LinearLayout) view.findViewById(R.id.layout_order_10);
        layoutOrder10.setOnClickListener(this);
        LinearLayout layoutOrder20 = (LinearLayout) view.findViewById(R.id.layout_order_20);
        layoutOrder20.setOnClickListener(this);
        LinearLayout layoutOrder24 = (LinearLayout) view.findViewById(R.id.layout_order_24);
        layoutOrder24.setOnClickListener(this);
        LinearLayout layoutOrder25 = (LinearLayout) view.findViewById(R.id.layout_order_25);
        layoutOrder25.setOnClickListener(this);
        LinearLayout layoutRejectGoods = (LinearLayout) view.findViewById(R.id.layout_reject_goods);
        layoutRejectGoods.setOnClickListener(this);
        LinearLayout layoutOrder30 = (LinearLayout) view.findViewById(R.id.layout_order_30);
        layoutOrder30.setOnClickListener(this);
        LinearLayout layoutOrder40 = (LinearLayout) view.findViewById(R.id.layout_order_40);
        layoutOrder40.setOnClickListener(this);
        LinearLayout layoutScore = (LinearLayout) view.findViewById(R.id.layout_score);
        layoutScore.setOnClickListener(this);
        // Views kept in fields are the ones refreshUI rewrites on each resume and after a
        // member-detail reply.
        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtMoney = (TextView) view.findViewById(R.id.txt_money);
        txtStoreName = (TextView) view.findViewById(R.id.txt_storename);
        txtPoints = (TextView) view.findViewById(R.id.txt_points);
        txtCollectShop = (TextView) view.findViewById(R.id.txt_collect_shop);
        txtCollectGoods = (TextView) view.findViewById(R.id.txt_collect_goods);
        ivHeader = (ImageView) view.findViewById(R.id.iv_header);
        TextView txt_coupon = (TextView) view.findViewById(R.id.txt_coupon);
        txt_coupon.setOnClickListener(this);
        TextView txt_order_all = (TextView) view.findViewById(R.id.txt_order_all);
        txt_order_all.setOnClickListener(this);
        txt_order_10 = (TextView) view.findViewById(R.id.txt_order_10);
        txt_order_20 = (TextView) view.findViewById(R.id.txt_order_20);
        txt_order_24 = (TextView) view.findViewById(R.id.txt_order_24);
        txt_order_25 = (TextView) view.findViewById(R.id.txt_order_25);
        txt_order_30 = (TextView) view.findViewById(R.id.txt_order_30);
        txt_order_40 = (TextView) view.findViewById(R.id.txt_order_40);
        btnLogout = (Button) view.findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
        // The scroll view is only used when refreshUI draws the logged-out state.
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        return view;
    }

    private ImageView ivHeader;//头像
    /**
     * layoutLogin and ivNotLogin are shown one at a time: the first only with a login user, the
     * second only without one.
     */
    private LinearLayout layoutLogin;
    private ImageView ivNotLogin;
    private TextView txtName;
    private TextView txtMoney;
    private TextView txtStoreName;
    private TextView txtCollectGoods;
    private TextView txtCollectShop;
    private TextView txtPoints;
    /**
     * Order-count badges, one per order row; refreshUI hides each one when its count is empty or
     * "0".
     */
    private TextView txt_order_10;
    private TextView txt_order_20;
    private TextView txt_order_24;
    private TextView txt_order_25;
    private TextView txt_order_30;
    private TextView txt_order_40;
    private Button btnLogout;
    private ScrollView scrollView;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("MeFragment");
        // The cached user is drawn before the request goes out, so the page shows data at once and
        // is redrawn if the reply succeeds.
        refreshUI();
        refreshUserDetails();
    }

    /**
     * Does nothing when logged out, because the member-detail request needs the logged-in user's
     * id.
     */
    public void refreshUserDetails() {
        if (getLoginUser() != null) {
            getMemberDetail();
        }
    }

    /**
     * Reads getLoginUser() afresh for each field and sets every view in both branches, so calling
     * it again after a login change fully replaces what the page showed.
     */
    private void refreshUI() {
        if (getLoginUser() != null) {
            ivNotLogin.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.VISIBLE);
            txtName.setText(getUnNullString(getLoginUser().getMemberName(), ""));
            txtStoreName.setText(getUnNullString(getLoginUser().getStoreName(), ""));
            // The avatar URL is the base image URL with the user's avatar path appended, shown
            // with the circle option built on img_header.
            ImageLoader.getInstance().displayImage(
                    SystemConst.DEFAULT_IMAGE_URL + getLoginUser().getMemberAvatar(), ivHeader,
                    ImageLoaderUtil.getCircleOption(R.drawable.img_header));
            // Counts fall back to "0" and names to "".
            txtCollectGoods.setText(getUnNullString(getLoginUser().getFavGoodsCount(), "0"));
            txtCollectShop.setText(getUnNullString(getLoginUser().getFavStoreCount(), "0"));
            txtMoney.setText(getUnNullString(getLoginUser().getMemberTruename(), "昵称"));
            // For example, a points value of "120" shows as "积分剩余：120分".
            txtPoints.setText(String.format("积分剩余：%s分", getUnNullString(getLoginUser().getMemberPoints(), "0")));
            btnLogout.setVisibility(View.VISIBLE);
            // A badge shows only when its count is non-empty and not the literal "0": "3" shows 3,
            // while "" or "0" hides it. INVISIBLE keeps the badge's space in the layout.
            if (!TextUtils.isEmpty(getLoginUser().getNoPayOrder()) && !"0".equals(getLoginUser().getNoPayOrder())) {
                txt_order_10.setVisibility(View.VISIBLE);
                txt_order_10.setText(getLoginUser().getNoPayOrder());
            } else {
                txt_order_10.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(getLoginUser().getNoFilledOrder()) && !"0".equals(getLoginUser().getNoFilledOrder())) {
                txt_order_20.setVisibility(View.VISIBLE);
                txt_order_20.setText(getLoginUser().getNoFilledOrder());
            } else {
                txt_order_20.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(getLoginUser().getNoClaimOrder()) && !"0".equals(getLoginUser().getNoClaimOrder())) {
                txt_order_24.setVisibility(View.VISIBLE);
                txt_order_24.setText(getLoginUser().getNoClaimOrder());
            } else {
                txt_order_24.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(getLoginUser().getDeliveryOrder()) && !"0".equals(getLoginUser().getDeliveryOrder())) {
                txt_order_25.setVisibility(View.VISIBLE);
                txt_order_25.setText(getLoginUser().getDeliveryOrder());
            } else {
                txt_order_25.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(getLoginUser().getNoReceiveOrder()) && !"0".equals(getLoginUser().getNoReceiveOrder())) {
                txt_order_30.setVisibility(View.VISIBLE);
                txt_order_30.setText(getLoginUser().getNoReceiveOrder());
            } else {
                txt_order_30.setVisibility(View.INVISIBLE);
            }
            // This badge stays hidden even when logged in; no count is read for it.
            txt_order_40.setVisibility(View.INVISIBLE);
        } else {
            // The logged-out branch writes placeholder values into every view, so nothing from a
            // previous user stays on screen.
            ivNotLogin.setVisibility(View.VISIBLE);
            layoutLogin.setVisibility(View.INVISIBLE);
            btnLogout.setVisibility(View.INVISIBLE);
            txtMoney.setText("账户余额：0.00元 ");
            txtPoints.setText("积分剩余：0分");
            txtCollectShop.setText("0");
            txtCollectGoods.setText("0");
            // Scrolls near the top after logout.
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 1);
            }
            txt_order_10.setVisibility(View.INVISIBLE);
            txt_order_20.setVisibility(View.INVISIBLE);
            txt_order_24.setVisibility(View.INVISIBLE);
            txt_order_25.setVisibility(View.INVISIBLE);
            txt_order_30.setVisibility(View.INVISIBLE);
            txt_order_40.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Guarded cases return instead of break when sending a logged-out user to login; the
        // effect is the same, since nothing follows the switch.
        switch (v.getId()) {
            case R.id.layout_prize:
                // This row opens without a login check and passes the same arguments as the
                // all-orders entry.
                transfer(ActPrize.class, "100", "status", 0);
                break;
            case R.id.layout_manager_address:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActManagerAddress.class);
                break;
            // refreshUI shows this image only when no user is logged in.
            case R.id.iv_not_login:
                transfer(ActLogin.class);
                break;

            // refreshUI makes this layout visible only with a logged-in user, so it has no login
            // guard.
            case R.id.layout_login:
                transfer(ActCompleteInfo.class);

                break;

            // 我的收藏
            case R.id.layout_mycollect:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActMyCollect.class);
                break;
            case R.id.layout_collect_shop:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActMyCollectStore.class);
                break;

            // Each order entry passes its status value to ActOrder as a string, with the same
            // "status" key and 0.
            case R.id.txt_order_all:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActOrder.class, "100", "status", 0);
                break;

            case R.id.layout_order_10:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                // This row passes two statuses as one comma-separated string, "10,50"; the other
                // rows pass a single value.
                transfer(ActOrder.class, "10,50", "status", 0);
                break;

            case R.id.layout_order_20:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActOrder.class, "20", "status", 0);
                break;
            case R.id.layout_order_24:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActOrder.class, "24", "status", 0);

                break;
            case R.id.layout_order_25:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActOrder.class, "25", "status", 0);

                break;
            case R.id.layout_order_30:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActOrder.class, "30", "status", 0);

                break;
            case R.id.layout_order_40:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActOrder.class, "40", "status", 0);

                break;
            case R.id.layout_reject_goods:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActRejectOrder.class);

                break;
            case R.id.txt_coupon:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActCoupon.class);
                break;
            // The score, should-pay, pay-record and history rows open without a login check.
            case R.id.layout_score:
                transfer(ActScore.class);

                break;
            case R.id.layout_recharge:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActRecharge.class);
                break;
            case R.id.layout_should_pay:
                transfer(ActShouldPay.class);
                break;
            case R.id.layout_pay_record:
                transfer(ActPayRecord.class);
                break;
            case R.id.layout_history:
                transfer(ActLookHistory.class);

                break;
            case R.id.layout_feedback:
                if (getLoginUser() == null) {
                    transfer(ActLogin.class);
                    return;
                }
                transfer(ActStoreList.class);

                break;
            case R.id.layout_about:
                // The about page is started with a plain Intent rather than through transfer.
                final Intent intent = new Intent(getActivity(), ActAbout.class);
                startActivity(intent);
                break;
            case R.id.layout_clear_cache:
                // This case only shows the toast.
                UIUtil.doToast("清理成功");
                break;
            case R.id.btn_logout:// 注销用户
                // Only the "yes" callback acts; dismissing or choosing "no" leaves the session as
                // it is.
                DialogUtil.confirmIosDialog(getActivity(), "系统提示", "您确定要退出登录吗？", "确定", "取消",
                        new DialogUtil.DialogSelectListener() {

                            @Override
                            public void yes(String editTextContent) {
                                // The stored user is deleted and the App session cleared before
                                // login opens. The host activity is then finished, so going back
                                // does not return to this page.
                                SystemEnv.deleteUser();
                                App.getInstance().logout();
                                transfer(ActLogin.class);
                                getActivity().finish();
                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void no() {

                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 获取会员信息 需要登录
     */
    private void getMemberDetail() {
        // Sends the logged-in user's id; the listener is bound to the current activity.
        VolleyUtils.requestService(SystemConst.MEMBER_DETAIL_URL, URL.getMemberDetail(getLoginUserId()),
                new ResultListenerImpl(getActivity()) {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // A reply that cannot be parsed gives a null vo and is ignored, so the
                        // cached user stays on screen.
                        MemberVo vo = GsonUtil.deser(response, MemberVo.class);
                        // Rechecks the login so a reply that arrives after logout does not log the
                        // user back in.
                        if (vo != null && getLoginUser() != null) {
                            // A result of 1 counts as success. The first list entry replaces the
                            // stored and in-memory user, and an empty list leaves both unchanged.
                            if (vo.getResult() == 1) {
                                if (vo.getList() != null && vo.getList().size() > 0) {
                                    SystemEnv.saveUser(vo.getList().get(0));
                                    App.getInstance().login(vo.getList().get(0));
                                    refreshUI();
                                }
                            } else {
                                // Any other result shows the server message and ends the session.
                                UIUtil.doToast(vo.getMsg());
                                App.getInstance().logout();
                                // The activity may be gone by the time the reply arrives, so
                                // navigation is skipped then.
                                if (getActivity() != null) {
                                    transfer(ActLogin.class);
                                    getActivity().finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // Only delegates to the base listener; the page keeps its cached data.
                        super.onError();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page-timing span opened in onResume.
        MobclickAgent.onPageEnd("MeFragment");
    }
}
