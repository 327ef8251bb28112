/*
 * First-run guide. Three inflated pages are shown in a ViewPager whose adapter hands out the views
 * in imageViews by position. A page-change listener moves the highlighted dot among three dot
 * images. Tapping the third page clears the first-run flag, opens login, profile completion or the
 * main screen depending on the saved user, then finishes. Back uses the same double-press exit as
 * the launch screen, and resume and pause are reported to analytics.
 */
package com.tortetec.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.User;
import com.tortetec.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class GuideActivity extends Activity {

    private List<View> imageViews;// 滑动的图片集合

    private List<ImageView> dots; // 图片标题正文的那些点

    private int x = 0;

    private final int PICNUM = 3;

    private ViewPager viewPager;

    /**
     * Index of the dot currently highlighted; starts at 0 to match the first page.
     */
    private int oldPosition = 0;// 记录上一次点的位置

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        getWindow().setBackgroundDrawable(null);

        imageViews = new ArrayList<View>();

        // 初始化引导页的3个页面
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent; the adapter attaches each view to the pager when the page is
        // instantiated.
        View view1 = inflater.inflate(R.layout.guide_one, null);
        View view2 = inflater.inflate(R.layout.guide_two, null);
        View view3 = inflater.inflate(R.layout.guide_three, null);
        // 将要分页显示的View装入数组中
        imageViews.add(view1);
        imageViews.add(view2);
        imageViews.add(view3);

        // 加载底部“点”
        dots = new ArrayList<ImageView>();
        // Dot order must match page order, since onPageSelected indexes dots by page position:
        // three pages, three dots.
        dots.add((ImageView) findViewById(R.id.v_dot0));
        dots.add((ImageView) findViewById(R.id.v_dot1));
        dots.add((ImageView) findViewById(R.id.v_dot2));

        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // 点击最后一页进入应用
        view3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared first, so later launches pass ActWelcome.goIntent's first-run check and
                // skip this guide.
                SystemEnv.setFirstRun(false);
                Intent intent;
                User userVo = SystemEnv.getUser();
                // Same order as ActWelcome.goIntent minus the first-run branch: null user goes to
                // login, state 1 goes to ActAddInfo even without a memberId, an empty memberId
                // goes to login, anything else goes to the main screen.
                if (userVo == null) {
                    intent = new Intent(GuideActivity.this, ActLogin.class);
                } else if (userVo.state == 1) {
                    intent = new Intent(GuideActivity.this, ActAddInfo.class);
                } else if (userVo.getMemberId() == null || userVo.getMemberId().equals("")) {
                    intent = new Intent(GuideActivity.this, ActLogin.class);
                } else {
                    intent = new Intent(GuideActivity.this, ActMains.class);
                }
                startActivity(intent);
                // Finished so back from the next screen does not reopen the guide.
                GuideActivity.this.finish();
            }
        });

    }

    /**
     * ViewPager适配器
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            // Pages are not re-created: the same view object is added again whenever the pager
            // needs that position, and destroyItem detaches it.
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved; the pages are rebuilt in onCreate.
            return null;
        }

    }

    /**
     * 页面切换监听，更新底部的点
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        // 被选中时调用
        public void onPageSelected(int position) {
            // Example: moving from page 0 to page 2 resets dot 0, highlights dot 2 and stores 2
            // for the next change.
            dots.get(oldPosition).setImageResource(R.drawable.dot_normal);
            dots.get(position).setImageResource(R.drawable.dot_selected);
            oldPosition = position;
        }
    }

    /**
     * The same 2-second double-press flag as in ActWelcome, cleared by mHandler.
     */
    boolean isExit = false;
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    // 按两次退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Consumes back without calling super; exit either shows the warning or calls
            // systemOut.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        if (!isExit) {
            isExit = true;
            UIUtil.doToast("再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            SystemEnv.systemOut();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //友盟模块
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟模块
        MobclickAgent.onPause(this);
    }
}
