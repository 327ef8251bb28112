/*
 * Hosts the app's five bottom tabs, each backed by one fragment, and switches between them by
 * hiding and showing fragments inside a single container. initUI builds the views, adds all
 * fragments, starts push registration and launches a background version check whose result comes
 * back through a handler on the activity's thread. Two broadcast receivers and onResume make
 * fragments reload when store or cart data changes, and refreshShopCar keeps the cart badge in
 * step with the server. Cart and profile tabs need a logged-in user; without one, a tap opens the
 * login screen instead.
 */
package com.tortetec.online;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.CarCountVO;
import com.tortetec.entity.ClientUpgrade;
import com.tortetec.entity.User;
import com.tortetec.online.choice.MainChoiceFragment;
import com.tortetec.online.classify.ClassifyFragment;
import com.tortetec.online.me.MeFragment;
import com.tortetec.online.shopcar.ShopCarFragment;
import com.tortetec.online.store.StoreFragment;
import com.tortetec.online.umeng.UmengUtils;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.util.UpdateUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.VolleyUtils;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Keeps mTabs and fragments index-aligned (0 choice, 1 classify, 2 store, 3 cart, 4 me), and
 * currentTabIndex points into both.
 */
public class ActMains extends ActBase implements View.OnClickListener {

    private View bottomBar;//底部按钮栏
    // 选项按钮选择显示
    private static TextView btnChoice;
    private TextView btnClassify;
    private TextView btn_store;
    private TextView btnShopCar;
    private TextView btnMe;

    //各页面Fragment
    private MainChoiceFragment mainChoiceFragment;
    private ClassifyFragment classifyFragment;
    private StoreFragment storeFragment;//店铺
    private ShopCarFragment shopCarFragment;//购物车
    private MeFragment meFragment;

    //购物车商品数量
    private TextView txtNumber;

    //存放 Tab按钮
    private TextView[] mTabs;

    //存放 Fragment的集合
    private BaseFragment[] fragments;

    /**
     * Target tab picked by the latest onClick; a click on an unknown view id leaves the previous
     * value in place.
     */
    private int index;

    /**
     * Fragment当前显示界面的指针
     **/
    private int currentTabIndex = 0;

    /**
     * Set in initUI, so it is null until the first layout is built.
     */
    public static ActMains INSTANCE = null;
    private BroadcastReceiver storeReceiver;
    public static final String STORE_CHANGE = "STORE_CHANGE";

    private BroadcastReceiver shopCarReceiver;
    public static final String SHOP_CAR_CHANGE = "SHOP_CAR_CHANGE";

    private ClientUpgrade upgrade;
    /**
     * Created on the activity's thread, so upgrade handling and the update dialog run there rather
     * than on the network thread in checkVersion.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 carries the raw response body, already checked by checkVersion to have
                // "result" equal to "1"; a body that fails to deserialize is dropped silently.
                case 1:
                    String result = (String) msg.obj;
                    Logger.json(result);
                    upgrade = GsonUtil.deser(result, ClientUpgrade.class);
                    if (upgrade != null) {
                        new UpdateUtil(ActMains.this, upgrade).checkVersion();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter storeFilter = new IntentFilter();
        storeFilter.addAction(STORE_CHANGE);
        // Any STORE_CHANGE broadcast makes both the store and home fragments reload by calling
        // their onResume directly.
        storeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (storeFragment != null) {
                    storeFragment.onResume();
                }
                if (mainChoiceFragment != null) {
                    mainChoiceFragment.onResume();
                }
            }
        };
        registerReceiver(storeReceiver, storeFilter);

        IntentFilter shopCarFilter = new IntentFilter();
        shopCarFilter.addAction(SHOP_CAR_CHANGE);
        // A SHOP_CAR_CHANGE broadcast only reloads the cart fragment; the badge itself is
        // refreshed in onResume.
        shopCarReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (shopCarFragment != null) {
                    shopCarFragment.onResume();
                }
            }
        };
        registerReceiver(shopCarReceiver, shopCarFilter);

        // Tags crash reports with "memberName-truename" when a user is logged in, so a null true
        // name still yields "name-null".
        User user = App.getInstance().getLoginUser();
        if (user != null && user.getMemberName() != null) {
            CrashReport.setUserId(user.getMemberName() + "-" + user.getMemberTruename());
        }

    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered in onCreate, so they are unregistered here to match,
        // before the superclass teardown.
        if (storeReceiver != null) {
            unregisterReceiver(storeReceiver);

        }
        if (shopCarReceiver != null) {
            unregisterReceiver(shopCarReceiver);

        }
        super.onDestroy();
    }

    /**
     * Re-fetches the cart count on every return to the screen and forces the me, store and cart
     * fragments to reload, since they are only hidden, never resumed by the fragment manager.
     */
    protected void onResume() {
        super.onResume();
        refreshShopCar();
        if (meFragment != null) {
            meFragment.onResume();
        }
        if (storeFragment != null) {
            storeFragment.onResume();
        }
        if (shopCarFragment != null) {
            shopCarFragment.onResume();
        }
        Log.e("ActMains----------", "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initUI() {
        super.initUI();
        Log.e("ActMains----------", "initUI");
        INSTANCE = this;
        // Kept so hideBottomBar and showBottomBar can toggle the whole tab strip.
        bottomBar = findViewById(R.id.buttom_bar);
        
        btnChoice = (TextView) findViewById(R.id.btn_choice);
        btnClassify = (TextView) findViewById(R.id.btn_classify);
        btn_store = (TextView) findViewById(R.id.btn_store);
        btnShopCar = (TextView) findViewById(R.id.btn_shopcar);
        btnMe = (TextView) findViewById(R.id.btn_me);


        btnChoice.setOnClickListener(this);
        btnClassify.setOnClickListener(this);
        btn_store.setOnClickListener(this);
        btnShopCar.setOnClickListener(this);
        btnMe.setOnClickListener(this);


        //购物车数量显示
        txtNumber = (TextView) findViewById(R.id.txt_number);

        //fragment初始化
        mainChoiceFragment = new MainChoiceFragment();
        classifyFragment = new ClassifyFragment();
        storeFragment = new StoreFragment();
        shopCarFragment = new ShopCarFragment();
        meFragment = new MeFragment();

        mTabs = new TextView[5];
        mTabs[0] = btnChoice;
        mTabs[1] = btnClassify;
        mTabs[2] = btn_store;
        mTabs[3] = btnShopCar;
        mTabs[4] = btnMe;

        // All five fragments are added up front and four are hidden, so later tab switches usually
        // only need hide/show; the isAdded check in onClick covers the rest.
        fragments = new BaseFragment[]{mainChoiceFragment, classifyFragment, storeFragment, shopCarFragment, meFragment};

        //添加首页
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_container, fragments[0])
                .add(R.id.frame_container, fragments[1]).hide(fragments[1])
                .add(R.id.frame_container, fragments[2]).hide(fragments[2])
                .add(R.id.frame_container, fragments[3]).hide(fragments[3])
                .add(R.id.frame_container, fragments[4]).hide(fragments[4])
                .show(fragments[0]).commit();


        //设置默认显示fragment
        mTabs[0].setSelected(true);
        // At this point currentTabIndex and index are both 0, so the click runs no transaction and
        // only settles tab selection.
        mTabs[0].performClick();
        
        //获取手机状态栏高度
        int statusBarHeight = getStatusHeight(this);
        // Reads the visible frame's top; if the window has not been laid out yet this is 0 and the
        // fallback in getStatusHeight is used.
        SystemEnv.setStatusBarHeight(statusBarHeight);

        //友盟推送注册
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // Registration reports back through mRegisterCallback, which binds the push alias to the
        // logged-in member.
        mPushAgent.enable(mRegisterCallback);

        checkVersion();
    }
    
    /**
     * Runs the request on a new thread because a blocking HTTP call must not run on the UI thread;
     * only an HTTP 200 whose JSON has "result" equal to "1" is handed to the handler.
     */
    public void checkVersion() {
        //升级更新
            new Thread() {

                public void run() {
                    DefaultHttpClient client = new DefaultHttpClient();
                    try {
                        PackageManager pm = getPackageManager();
                        PackageInfo packInfo = pm.getPackageInfo(getApplicationContext()
                                .getPackageName(), 0);
                        String version = packInfo.versionName;
                        // Sends the installed versionName and the build's release tag as query
                        // parameters, so the server decides whether an upgrade is offered.
                        String url = SystemConst.GET_VERSION_SERVER + "?versionName=" + version
                                + "&releaseTag=" + SystemConst.RELEASE_TAG;
                        HttpGet get = new HttpGet(url);
                        HttpResponse hr = client.execute(get);
                        //判断是否请求成功
                        if (hr.getStatusLine().getStatusCode() == 200) {
                            String result = EntityUtils.toString(hr.getEntity());
                            if (result != null) {
                                
                                JSONObject json = new JSONObject(result);
                                // getString throws when the key is absent; that exception, like
                                // parse and network errors, is caught below and only logged.
                                if (json.getString("result").equals("1")) {
                                    handler.sendMessage(Message.obtain(handler, 1, result));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on both success and failure, so the client's connections are shut
                        // down whatever the outcome.
                        client.getConnectionManager().shutdown();// 释放连接
                    }
                }

            }.start();
            
        }
    
    /**
     * 得到手机状态栏的高度，取不到时读取系统的 status_bar_height 资源.
     */
    public int getStatusHeight(Activity activity) {
        int statusHeight = 0;
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusHeight = frame.top;
        // A top of 0 means no measured status bar yet; the fallback reads the platform's internal
        // status_bar_height dimension through reflection and keeps 0 if that lookup throws.
        if (0 == statusHeight) {
            Class<?> dimenClass;
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
                statusHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }


    /**
     * Lets other code jump back to the home tab; it needs initUI to have run, otherwise btnChoice
     * is null.
     */
    public static void performClickChoice() {
        btnChoice.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //首页
            case R.id.btn_choice:
                index = 0;
                break;
            //分类
            case R.id.btn_classify:
                index = 1;
                break;

            //店铺
            case R.id.btn_store:

                index = 2;
                break;

            //购物车
            case R.id.btn_shopcar:
                // Without a stored user the click opens login and returns early, so
                // currentTabIndex and tab selection stay as they were.
                if (SystemEnv.getUser() == null) {
                    transfer(ActLogin.class);
                    return;
                } else {
                    index = 3;
                }
                break;
            //我的
            case R.id.btn_me:
                if (SystemEnv.getUser() == null) {
                    transfer(ActLogin.class);
                    return;
                } else {
                    index = 4;
                }
                break;

        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trx = fm.beginTransaction();
        // Re-tapping the current tab commits nothing; only selection state and the per-tab refresh
        // below run.
        if (currentTabIndex != index) {
            trx.hide(fragments[currentTabIndex]);
            Log.e("--------", currentTabIndex + "");
            Log.e("--------", index + "");

            if (!fragments[index].isAdded()) {
                trx.add(R.id.frame_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // Selection is moved even without a transaction, so the highlighted tab always matches
        // currentTabIndex.
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;

        //我的
        if (index == 4) {
            if (meFragment != null) {
                meFragment.refreshUserDetails();
            }
        }
        //购物车
        if (index == 3) {
            if (shopCarFragment != null) {
                shopCarFragment.setIsShowLeftButton(View.INVISIBLE);
            }
        }
    }

    public void hideBottomBar() { bottomBar.setVisibility(View.GONE); }
    public void showBottomBar() { bottomBar.setVisibility(View.VISIBLE); }

    /**
     * position must be 0 to 4; it goes through onClick, so the login checks for tabs 3 and 4 still
     * apply.
     */
    public void performClickBottom(int position) {
        mTabs[position].performClick();
        
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main;
    }


    //返回键监听
    private boolean isExit = false;

    /**
     * Back is consumed here and routed to exit, so the activity is never finished by the default
     * back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Its only job is to clear isExit; any message arriving ends the double-press window.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * First back press arms isExit and shows a prompt; a second press within 2000 ms calls
     * SystemEnv.systemOut, while a later one just re-arms and prompts again.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            UIUtil.doToast("再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            SystemEnv.systemOut();
        }
    }

    /**
     * Asks the server for the cart count of the logged-in user, appending the user id directly to
     * the URL.
     */
    public void refreshShopCar() {
        VolleyUtils.requestService(SystemConst.GET_CAR_COUNT + getLoginUserId(), null, new ResultListenerImpl(ActMains.this) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CarCountVO vo = GsonUtil.deser(result, CarCountVO.class);
                if (vo != null) {
                    if (vo.getResult() == 1) {//Status 成功
                        // Only the first list entry's cartCount is used; a missing list or a count
                        // of 0 hides the badge.
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            String cartCount = vo.getList().get(0).cartCount;
                            // A null count is treated as "0"; for "150" the parsed 150 is at least
                            // 100, so the badge reads "99+", while "7" is shown as is.
                            if (Integer.parseInt(ActBase.getUnNullString(cartCount, "0")) > 0) {
                                txtNumber.setVisibility(View.VISIBLE);
                                if(Integer.parseInt(ActBase.getUnNullString(cartCount, "0"))>=100){
                                    txtNumber.setText("99+");
                                }else{
                                    txtNumber.setText(cartCount);
                                }

                            } else {
                                txtNumber.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            txtNumber.setVisibility(View.INVISIBLE);
                        }
                    } else {
                    	 // A non-1 result shows the server's message as a toast and leaves the
                    	 // badge unchanged.
                    	 ActBase.doToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is forwarded, and only to the store fragment at index
        // 2.
        if (RESULT_OK == resultCode && requestCode == 1) {
            fragments[2].onActivityResult(requestCode, resultCode, data);
        }
    }

    //==============================一些初始化信息友盟推送================================
    private PushAgent mPushAgent;

    /**
     * Runs after push registration succeeds and aliases the device with the member id, but only if
     * someone is logged in then.
     */
    IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            if(getLoginUser()!=null){
                UmengUtils.addAlias(getLoginUser().getMemberId());
            }
        }
    };
    

}
