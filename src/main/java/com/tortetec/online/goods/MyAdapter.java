/*
 * Pages through image paths, one image per page, and opens ImageViewPager when an image is tapped.
 * initPagerItem loads each page's image from the base image URL plus the path. Its click handler
 * starts ImageViewPager with the tapped position and the adapter's whole list.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.dordanix.shop.gyl.R;

import com.tortetec.adapter.BasePagerAdapter;
import com.tortetec.online.ImageViewPager;
import com.tortetec.online.SystemConst;
import com.tortetec.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

class MyAdapter extends BasePagerAdapter<String> {
    private FragmentManager fragmentManager;
    private Context context;
    public MyAdapter(Context context, FragmentManager fragmentManager,
            int resourceId) {
        super(context, resourceId);
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    @Override
    protected void initPagerItem(View view, final String item, final int position) {
        // The page layout given as resourceId must contain R.id.image.
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item,
                imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(context, ImageViewPager.class);
                // position is captured per page, so the viewer starts at the tapped image.
                intent.putExtra(ImageViewPager.ACTION_INDEX, position);
                // The cast requires the list returned by getData to be Serializable, or the click
                // throws ClassCastException.
                intent.putExtra(ImageViewPager.ACTION_LIST, (Serializable) (getData()));
               context.startActivity(intent);
            }
        });
    }
}
