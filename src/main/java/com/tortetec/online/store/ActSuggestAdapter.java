/*
 * Binds Suggest entries to layout_suggest rows that show the feedback class name, the creation
 * time and the text. Views are looked up once per row in findView and refilled for each item in
 * refreshView.
 */
package com.tortetec.online.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Suggest;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ActSuggestAdapter extends
        ViewHolderListAdapter<Suggest, ActSuggestAdapter.ItemViewHolder> {

    public ActSuggestAdapter(Context context) {
        super(context);
    }

    @Override
    protected void findView(View convertView, ItemViewHolder holder,
                            Suggest item) {
        holder.tvClassName = (TextView) convertView
                .findViewById(R.id.tv_class_name);
        // Each TextView is cached on the holder here, so refreshView only sets text and does no
        // lookups.
        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
    }

    @Override
    protected View getConvertView(Suggest item, LayoutInflater mInflater,
                                  int position) {
        return mInflater.inflate(R.layout.layout_suggest, null);
    }

    @Override
    protected ItemViewHolder getHolder() {
        return new ItemViewHolder();
    }

    class ItemViewHolder {
        private TextView tvClassName;
        private TextView tvTime;
        private TextView tvContent;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void refreshView(int position, Suggest item, View convertView,
                               ItemViewHolder holder) {
        // Formats to minute precision on a 24-hour clock, so an evening entry shows its hour as,
        // for example, 21 rather than 9. A new formatter is built for every row bound.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);

        holder.tvClassName.setText(item.fbClassName);
        // SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds, so createTime
        // must be one of these.
        holder.tvTime.setText(format.format(item.createTime));
        // Non-null content is shown trimmed of leading and trailing whitespace; null content shows
        // a fixed placeholder.
        if (item.fbContent != null) {
            holder.tvContent.setText(item.fbContent.trim());
        } else {
            holder.tvContent.setText("无内容");
        }
    }
}
