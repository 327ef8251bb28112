/*
 * Launch screen. When it is the task root, it registers itself with App and initializes ShareSDK.
 * It then starts a worker thread that waits one to three whole seconds and posts message 0 to
 * handler, which calls goIntent to choose the next screen and close this one. When launched again
 * on top of an existing task, it finishes at once. Back is taken over by a double-press exit, and
 * resume and pause are passed on to the analytics and push SDKs.
 */
package com.tortetec.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.User;
import com.tortetec.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动引导
 */
public class ActWelcome extends Activity {
    /**
     * Runs on the main thread, so goIntent can start activities directly; only message 0 is acted
     * on, and not once this screen is finishing or destroyed (recreated), so the next screen opens once.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 判断用户信息是否保存，自动登录
                    if (!isFinishing() && !isDestroyed()) {
                        goIntent();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcom);
        // A launch onto a task that already has other activities ends here without repeating any
        // of the startup below.
        if (!isTaskRoot()) {
            finish();//当前Activity不在Task的根部时直接结束
        } else {
            SystemEnv.setFinish(false);
            App.addActivity(this);
            App.isInit = true;
            //初始化shareSdk
            ShareSDK.initSDK(this);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Math.random() is in [0,1), so 1 + it*3 lies in [1,4), and the int cast
                        // yields 1, 2 or 3 seconds.
                        int time = (int) (1 + (Math.random() * (4 - 1)));
                        Thread.sleep(time * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sent even when the sleep throws, so navigation still happens.
                    handler.sendEmptyMessage(0);
                }

                ;
            }.start();
        }
    }

    /**
     * Order matters: the first run goes to the guide; a null user goes to login before state or memberId are read, and state 1 wins
     * over a missing memberId.
     */
    private void goIntent() {
        User userVo = SystemEnv.getUser();
        if (SystemEnv.isFirstRun()) {
            transfer(GuideActivity.class);
        } else if (userVo == null) {
            transfer(ActLogin.class);
        } else if (userVo.state == 1) {
            transfer(ActAddInfo.class);
        } else if (userVo.getMemberId() == null || userVo.getMemberId().equals("")) {
            transfer(ActLogin.class);
        } else {
            transfer(ActMains.class);
        }
    }

    /**
     * Every route out of this screen finishes it, so back from the next screen does not return
     * here.
     */
    public void transfer(Class<?> clazz) { // 转向
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        this.finish();
    }

    /**
     * True during the 2-second window after a first back press; mHandler clears it when the
     * delayed message arrives.
     */
    private boolean isExit = false;
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    // 按两次退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Returns without calling super, so back never closes the screen by default; exit
            // decides.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        if (!isExit) {
            isExit = true;
            UIUtil.doToast("再按一次退出程序");
            // A second press before this message clears the flag reaches systemOut.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            SystemEnv.systemOut();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟模块
        MobclickAgent.onResume(this);
        //极光推送模块
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟模块
        MobclickAgent.onPause(this);
        //极光推送模块
        JPushInterface.onPause(this);
    }
}
