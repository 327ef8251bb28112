/*
 * A RecyclerView adapter that shows one row per Brand in the list it was given, with the brand
 * name and a logo. The logo URL is SystemConst.DEFAULT_IMAGE_URL followed by the brand's picture
 * path, loaded through the shared ImageLoader with options built around img_default. Each bind
 * installs click and long-click handlers that pass the holder's current layout position to an
 * optional listener. The list reference is stored as given, so getItemCount and binding read
 * whatever that list holds at the time.
 */
package com.tortetec.online.choice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Brand;
import com.tortetec.online.SystemConst;
import com.tortetec.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BrandGridAdapter extends RecyclerView.Adapter<BrandGridAdapter.MyListHolder>{
    private Context context;
    protected List<Brand> sourceDatas;
    private LayoutInflater layoutInflater;
    private DisplayImageOptions options;
    /**
     * Null until setOnItemClickListener is called, and while it is null, clicks do nothing and
     * long clicks are not consumed.
     */
    public OnItemClickListener mOnItemClickListener;

    public BrandGridAdapter(Context context,List<Brand> sourceDatas){
        this.context=context;
        this.sourceDatas=sourceDatas;
        layoutInflater= LayoutInflater.from(context);
        // Built once in the constructor and reused by every bind.
        options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
    }

    @Override
    public MyListHolder onCreateViewHolder(ViewGroup viewGroup,int viewType){
        // Inflated against the parent for layout params, with attach false because the
        // RecyclerView adds the view itself.
        View view = layoutInflater.inflate(R.layout.my_recycler_view_item,viewGroup,false);
        return new MyListHolder(view);
    }


    //为view指定数据
    @Override
    public void onBindViewHolder(final MyListHolder viewHolder , final int position){
        //设置信息
        viewHolder.textView.setText(sourceDatas.get(position).getBrandName());
        //显示图像
        ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + sourceDatas.get(position).getBrandPic(), viewHolder.img_brand_logo, options);

        //当发生点击事件，item被点击执行时
        itemClick(viewHolder);
    }

    /**
     * Handlers are set again on every bind and replace the earlier ones. The position is read at
     * click time, so after items move it is the holder's current place, not the position it was
     * bound at.
     */
    protected  void itemClick(final  MyListHolder viewHolder){
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(viewHolder.itemView, position);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = viewHolder.getLayoutPosition();
                    // The listener's return value decides whether the long click is consumed.
                    // Without a listener the method returns false, so the event is left
                    // unconsumed.
                    return mOnItemClickListener.onLongItemClickListener(viewHolder.itemView, position);
                }
                return false;
            }
        });
    }

    //获取item条目的数量
    @Override
    public int getItemCount(){
           // Follows the size of the stored list, so changes to that list show up only after the
           // adapter is notified.
           return sourceDatas.size();
    }

    //定义item点击事件
    public interface OnItemClickListener {
        void onItemClickListener(View itemView, int position);

        boolean onLongItemClickListener(View itemView, int position);
    }
    /**
     * Can be set at any time, even after binding, because the click handlers read the field when a
     * click happens.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    class MyListHolder extends RecyclerView.ViewHolder{
        TextView textView;
        ImageView img_brand_logo;
        /**
         * Looks up the name and logo views once per holder, so binding only sets their content.
         */
        public MyListHolder(View view){
            super(view);
            textView = (TextView)view.findViewById(R.id.tv_list_item);
            img_brand_logo = (ImageView)view.findViewById(R.id.img_brand_logo);
        }
    }
}
