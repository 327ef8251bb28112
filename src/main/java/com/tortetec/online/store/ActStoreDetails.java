/*
 * Shows one supplier store's details and offers actions that depend on the "followed" and
 * "IsAgree" intent extras. initUI hides every action button and starts getStoreDetails. The
 * response fills the text fields, sets store, and only then shows the buttons for the current
 * state. The three states are: not followed, which offers a follow button; followed with isAgree
 * 0, which offers cancel in the title bar; and followed otherwise, which offers enter store, prize
 * goods and a menu with suggestions and cancel. Following and cancelling both broadcast
 * ActMains.STORE_CHANGE on success, and cancelling also sets RESULT_OK and finishes.
 */
package com.tortetec.online.store;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Store;
import com.tortetec.entity.StoreVO;
import com.tortetec.online.ActBase;
import com.tortetec.online.ActMains;
import com.tortetec.online.SystemConst;
import com.tortetec.online.goods.store.ActStoreDetailsNew;
import com.tortetec.online.goods.store.PrizeGoodListActivity;
import com.tortetec.util.DialogUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.MyCustomTitleBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class ActStoreDetails extends ActBase {
    private TextView btn_add_store, btn_enter_store, btn_msg_feedback;

    /**
     * Read from the intent and defaulting to false; ActStoreAdd does not set it. It is read again
     * in the detail response to choose which buttons to show.
     */
    private boolean followed;
    private String storeId;
    /**
     * With followed, a value of 0 gives the state whose btn_add_store reads "审核中"; any other value
     * gives the state with enter store, prize goods and the menu.
     */
    private int isAgree;
    private ImageView imageView;
    /**
     * Stays null until a detail response with at least one store arrives. cancelAttention, the
     * menu's cancel item and btn_msg_feedback all check it.
     */
    private Store store;

    EditText store_address;
    TextView store_name,store_tel,store_company,store_contactor,store_email,store_details,store_yd_name,store_yd_tel;
    private View layout_yd_info;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_details;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // When storeId is null or empty, getStoreDetails sends nothing, so the action buttons stay
        // hidden.
        storeId = getIntent().getStringExtra("storeId");
        mTitleBar = (MyCustomTitleBar) findViewById(R.id.store_details_title_bar);
        mTitleBar.mGetTxtLeft().setVisibility(View.VISIBLE);
        mTitleBar.mGetTxtLeft().setText("供货商详情");
        mTitleBar.mGetTxtLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        store_name = (TextView) findViewById(R.id.store_name);
        store_address = (EditText) findViewById(R.id.store_address);
        store_tel = (TextView) findViewById(R.id.store_tel);
        store_yd_name = (TextView) findViewById(R.id.store_yd_name);
        store_yd_tel = (TextView) findViewById(R.id.store_yd_tel);
        store_details = (TextView) findViewById(R.id.store_details);
        store_company = (TextView) findViewById(R.id.store_company);
        store_contactor = (TextView) findViewById(R.id.store_contactor);
        store_email = (TextView) findViewById(R.id.store_email);

        btn_add_store = (TextView) findViewById(R.id.btn_add_store);
        // All action buttons and the extra info block start hidden, and only the detail response
        // or initButtonVisibility reveal them.
        btn_add_store.setVisibility(View.GONE);
        btn_enter_store = (TextView) findViewById(R.id.btn_enter_store);
        btn_enter_store.setVisibility(View.GONE);
        btn_msg_feedback = (TextView) findViewById(R.id.btn_msg_feedback);
        btn_msg_feedback.setVisibility(View.GONE);
        layout_yd_info = findViewById(R.id.layout_yd_info);
        layout_yd_info.setVisibility(View.GONE);

        // The response callback reads followed and isAgree, which are set just below. This relies
        // on the response arriving after initUI returns.
        getStoreDetails();
        Intent intent = getIntent();
        isAgree = intent.getIntExtra("IsAgree", 0);
        followed = intent.getBooleanExtra("followed",false);
        // Title-bar actions by state: followed with isAgree 0 gets a right button that cancels at
        // once with no confirmation. Followed otherwise reuses btn_scan as a "more" icon that
        // opens showDropItem. Not followed gets neither.
        if (followed){
            if (isAgree == 0){
                mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
                mTitleBar.mGetBtnRight().setText("取消关注");
                mTitleBar.mGetBtnRight().setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        cancelAttention();
                    }
                });
            } else {
                // Only the label is set here; the button becomes visible in initButtonVisibility
                // once the details load.
                btn_msg_feedback.setText("兑换奖品");
                imageView = (ImageView) findViewById(R.id.btn_scan);
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.ic_more));
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        showDropItem();
                    }
                });
            }
        }
        btn_enter_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActStoreDetailsNew.class, storeId , "storeId");
            }
        });
        btn_msg_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // store is assigned only after a successful detail response; before that the tap
                // does nothing.
                if (store != null) transfer(PrizeGoodListActivity.class,storeId,"storeId",store.getStoreName(),"txtStoreName");
            }
        });
    }

    /**
     * The popup is anchored to imageView, which is assigned only in the followed branch with
     * isAgree not 0, the only branch that calls this.
     */
    private void showDropItem(){
        PopupMenu menu = new PopupMenu(ActStoreDetails.this, imageView, 0, 0, R.style.popupMenuStyle);
        getMenuInflater().inflate(R.menu.store_detail_title_right, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.item_suggest){
                    transfer(ActSuggestList.class,storeId,"storeId");
                } else if (item.getItemId() == R.id.item_cancel && store != null){
                    DialogUtil.confirmIosDialog(ActStoreDetails.this, "系统提示", "您确定取消对" + store.getStoreName()+ "的关注吗?", "确定", "取消", new DialogUtil.DialogSelectListener() {
                        @Override
                        public void yes(String editTextContent) {
                            cancelAttention();
                        }

                        @Override
                        public void no() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
                return false;
            }
        });
        try {
            // force icons to show in the popup menu
            Field field = menu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper mHelper = (MenuPopupHelper) field.get(menu);
            mHelper.setForceShowIcon(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        menu.show();
    }

    /**
     * Runs only once a store with a non-empty id has loaded; otherwise it does nothing. It uses
     * DEL_FOLLOW_STORE with the same followStore parameters as following.
     */
    private void cancelAttention(){
        if(store != null && !TextUtils.isEmpty(store.getStoreId())) {
            VolleyUtils.requestService(SystemConst.DEL_FOLLOW_STORE, URL.followStore(store.getStoreId()), new LoadingDialogResultListenerImpl(ActStoreDetails.this, "请稍后") {
                @Override
                public void onSuccess(String response) {
                    // Any successful response counts as cancelled; the body is not parsed.
                    super.onSuccess(response);
                    Toast.makeText(ActStoreDetails.this, "取消成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    Intent i = new Intent(ActMains.STORE_CHANGE);
                    sendBroadcast(i);
                    finish();
                }
            });
        }
    }

    private void getStoreDetails() {
        // Guards against a missing storeId, in which case no request is made and no error is
        // shown.
        if (storeId != null && !storeId.equals("")) {
            VolleyUtils.requestService(SystemConst.GET_STORE_DETAIL, URL.getStoreDetails(storeId), new LoadingDialogResultListenerImpl(ActStoreDetails.this, "加载中") {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    // Called before parsing, so the state buttons appear even when the body holds
                    // no store.
                    initButtonVisibility();
                    final StoreVO vo = GsonUtil.deser(response, StoreVO.class);
                    if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
                        // Only the first store in the list is used. Each field below falls back to
                        // "无" through getUnNullString.
                        store = vo.getList().get(0);
                        store_name.setText(getUnNullString(store.getStoreName(),"无"));
                        store_address.setText(getUnNullString(store.getStoreAddress(),"无"));
                        store_tel.setText(getUnNullString(store.getStoreTel(),"无"));
                        store_company.setText(getUnNullString(store.getCompanyName(),"无"));
                        store_contactor.setText(getUnNullString(store.getContactor(),"无"));
                        store_email.setText(getUnNullString(store.getEmail(),"无"));
                        store_details.setText(getUnNullString(store.getDetail(),"无"));
                        store_yd_name.setText(getUnNullString(store.getYd_name(),"无"));
                        store_yd_tel.setText(getUnNullString(store.getYd_tel(),"无"));
                        // For followed stores the extra info block is shown. btn_enter_store is
                        // shown only when isAgree is not 0; for 0 it is set visible and then
                        // hidden again.
                        if (followed){
                            layout_yd_info.setVisibility(View.VISIBLE);
                            btn_enter_store.setVisibility(View.VISIBLE);
                            if (isAgree == 0){
                                btn_enter_store.setVisibility(View.GONE);
                            }
                        } else {
                            // For a store that is not followed, btn_add_store ("关注") is shown
                            // and follows it.
                            btn_add_store.setVisibility(View.VISIBLE);
                            btn_add_store.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    followStore(vo);
                                }
                            });
                        }
                    }
                    else {
                        UIUtil.doToast(R.string.msg_wso_error);
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    // A failed detail request closes the screen.
                    finish();
                }
            });
        }
    }

    /**
     * Sets the follow-state buttons that do not depend on the parsed store. When followed with
     * isAgree 0, btn_add_store becomes a label with no listener; when followed otherwise,
     * btn_msg_feedback is shown. Stores that are not followed are handled in the response instead.
     */
    private void initButtonVisibility() {
        if (followed){
            if (isAgree == 0){
                btn_add_store.setVisibility(View.VISIBLE);
                btn_add_store.setText("审核中");
            } else {
                btn_add_store.setVisibility(View.GONE);
                btn_msg_feedback.setVisibility(View.VISIBLE);
                btn_msg_feedback.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ActStoreDetails");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActStoreDetails");
    }

    /**
     * Follows the store named by the storeId field; the storeVO argument is not read.
     */
    public void followStore(StoreVO storeVO) {
        VolleyUtils.requestService(SystemConst.FOLLOW_STORE, URL.followStore(storeId), new LoadingDialogResultListenerImpl(ActStoreDetails.this, "加载中") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                FollowResult vo = GsonUtil.deser(response, FollowResult.class);
                if (vo == null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else {
                    if (vo.getResult() == 1) {
                        UIUtil.doToast(vo.getMsg());
                        // On success the follow button becomes the "审核中" label, and its listener
                        // is removed so further taps send nothing.
                        btn_add_store.setVisibility(View.VISIBLE);
                        btn_add_store.setText("审核中");
                        btn_add_store.setOnClickListener(null);
                        UIUtil.doToast(vo.getMsg());
                        Intent i = new Intent(ActMains.STORE_CHANGE);
                        sendBroadcast(i);
                    } else {
                        UIUtil.doToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    private class FollowResult extends ResultVo<Object> {
    }
}
