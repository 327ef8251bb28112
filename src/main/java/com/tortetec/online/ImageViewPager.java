/*
 * Full-screen image viewer. It reads a list of image paths or URLs, a start index and a delete
 * flag from the launching Intent. It pages through the images with ImagePagerAdapter, which turns
 * each entry into a loadable URI and displays it through ImageLoader, while a label shows the
 * current position out of the total. When deletion is allowed, a confirm dialog removes the
 * current entry. The possibly shortened list is then put back on the Intent under "list" as the
 * RESULT_OK result when the screen is closed by back, the title button, a photo tap or deleting
 * the last image.
 */
package com.tortetec.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.BasePagerAdapter;
import com.tortetec.util.DialogUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.widget.MyCustomTitleBar;
import com.tortetec.widget.photoview.HackyViewPager;
import com.tortetec.widget.photoview.PhotoView;
import com.tortetec.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/* 图片查看界面
 */
public class ImageViewPager extends Activity {

    /**
     * 传递图片页面路径的标示
     */
    public static String ACTION_LIST = "imgList";

    /**
     * Key for the position of the first image shown; defaults to 0 when absent.
     */
    public static String ACTION_INDEX = "index";

    public static String ACTION_DELETE = "isCandelete";//是否可以删除图片

    private TextView pageLabel;
    private ProgressBar pb = null;


    private HackyViewPager viewPager = null;

    private ImagePagerAdapter adapter = null;//页面适配器

    // 图片地址集合(本地和网络)
    private List<String> imageList;

    // 第一次显示的imageView的下标
    private int index, type;

    /**
     * Set from ACTION_DELETE; controls the delete button and whether closing returns the list.
     */
    private boolean isCanDelete;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_viewpager);
        // A missing extra leaves imageList null, which initUI catches by showing a toast and
        // finishing.
        imageList = (ArrayList<String>) getIntent().getSerializableExtra(ACTION_LIST);
        index = getIntent().getIntExtra(ACTION_INDEX, 0);
        isCanDelete = getIntent().getBooleanExtra(ACTION_DELETE, false);

        initUI();
    }

    @Override
    public void onBackPressed() {
        if (isCanDelete) {
            Intent intent = this.getIntent();
            // The caller's own Intent is reused as the result, so its original extras travel back
            // along with the list.
            intent.putExtra("list", (Serializable) imageList);
            this.setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
        finish();
        // Replaces the exit animation with a fade-out of this screen.
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initUI() {


        MyCustomTitleBar mTitleBar = (MyCustomTitleBar) findViewById(R.id.title_image);
        mTitleBar.mGetBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanDelete) {
                    Intent intent = ImageViewPager.this.getIntent();
                    intent.putExtra("list", (Serializable) imageList);
                    ImageViewPager.this.setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        // The delete button is shown and wired only when the caller allowed deletion.
        if (isCanDelete) {
            mTitleBar.mGetBtnRight().setText("删除");
            mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
            mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogUtil.confirmIosDialog(ImageViewPager.this, "提示", "您确定要删除该照片吗吗？", "确定", "取消", new DialogUtil.DialogSelectListener() {
                        @Override
                        public void yes(String editTextContent) {
                            int currentIndex = viewPager.getCurrentItem();
                            // Only the entry at the current page index is removed.
                            for (int i = imageList.size() - 1; i >= 0; i--) {
                                if (currentIndex == i) {
                                    String removeImage = imageList.get(i);

                                    imageList.remove(removeImage);

                                }
                            }

                            // While pages remain, resetting the adapter rebuilds them and the viewer
                            // stays at the deleted page's place. If the last image is deleted, the
                            // empty list is returned and the screen closes.
                            if (imageList.size() > 0) {
                                adapter.setData(imageList);
                                viewPager.setAdapter(adapter);
                                // Example: with three images, deleting page index 2 leaves two, so
                                // min(2, 1) moves to index 1 and the label reads 2/2.
                                viewPager.setCurrentItem(Math.min(currentIndex, imageList.size() - 1), true);
                                setPageInfo(viewPager.getCurrentItem());
                            } else {
                                Intent intent = ImageViewPager.this.getIntent();
                                intent.putExtra("list", (Serializable) imageList);
                                ImageViewPager.this.setResult(RESULT_OK, intent);
                                finish();
                            }
                        }

                        @Override
                        public void no() {

                        }

                        @Override
                        public void onDismiss() {
                        }


                    });

                }
            });


        }


        // With no images, the pager, label and progress bar are never looked up, and the screen
        // closes.
        if (imageList == null || imageList.size() <= 0) {
            UIUtil.doToast("加载大图失败");
            finish();
        } else {

            pb = (ProgressBar) findViewById(R.id.pb);
            viewPager = (HackyViewPager) findViewById(R.id.viewpager);
            pageLabel = (TextView) findViewById(R.id.pageLabel);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    setPageInfo(position);

                }
            });

            adapter = new ImagePagerAdapter(this, R.layout.image_viewpager_item);
            adapter.setData(imageList);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(index, true);
            // The label is set directly because selecting the page that is already current, as
            // with index 0, fires no onPageSelected.
            setPageInfo(index);
        }


    }

    /**
     * 设置当前页码和总页数
     *
     * @param position
     */
    private void setPageInfo(int position) {
        // Position is zero-based, so page 0 of 3 reads 1/3.
        pageLabel.setText(String.format("%d/%d", position + 1, imageList.size()));
    }


    /**
     * Pages are built from layout image_viewpager_item; initPagerItem binds one string entry to
     * that page's PhotoView.
     */
    private class ImagePagerAdapter extends BasePagerAdapter<String> {

        public ImagePagerAdapter(Context context, int resouceId) {
            super(context, resouceId);
        }

        @Override
        protected void initPagerItem(View view, final String item, int position) {
            Log.w("xxx", "position:" + position);
            final PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
            String imgUrl = "";
            if (item.startsWith("http://") || item.startsWith("https://")) {
                imgUrl = item;
            } else if (item.startsWith("/storage")) {
                imgUrl = "file://" + item;
            } else {
                imgUrl = SystemConst.DEFAULT_IMAGE_URL + item;
            }
            // All pages share the one progress bar: each load shows it when it starts and hides it
            // when that load completes, fails or is cancelled.
            ImageLoader.getInstance().displayImage(imgUrl, imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pb.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    pb.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    pb.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    pb.setVisibility(View.INVISIBLE);
                }
            });


            // A tap on the photo closes the viewer with the same result handling as back.
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (isCanDelete) {
                        Intent intent = ImageViewPager.this.getIntent();
                        intent.putExtra("list", (Serializable) imageList);
                        ImageViewPager.this.setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            });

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
