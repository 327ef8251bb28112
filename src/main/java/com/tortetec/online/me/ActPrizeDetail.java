/*
 * Shows one prize redemption passed in through the intent as an Order. A header holds its state
 * label, delivery person, receiver and order number, and sits above a list of the prize goods. It
 * follows the same single pass as the order detail screen, but it shows no price or payment line,
 * its rows carry no price, and the delivery line has no click action. GoodsAdapter, an inner
 * class, reads the orderState field when binding rows to choose which quantity to show. Tapping an
 * image or a name opens the goods detail screen.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Address;
import com.tortetec.entity.Order;
import com.tortetec.entity.OrderGoods;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActPrizeDetail extends ActBase
{  
    /**
     * Numeric form of the state. It stays 0 unless parsing in initUI succeeds, and rows read it
     * when they are bound.
     */
    private int orderState;

    @Override protected int getLayoutId()
    {
        return R.layout.prize_detail;
    }

    @Override protected void initUI()
    {
        super.initUI();
        // The order is a local here because no listener needs it later. The "order" extra must be
        // present, since it is used without a null check.
        Order order = (Order) getIntent().getSerializableExtra("order");
        
        // The header is inflated with no parent and added to the list, so it scrolls together with
        // the prize rows.
        View header = getLayoutInflater().inflate(R.layout.prize_detail_header, null);
        {
            ListView lv = (ListView) findViewById(R.id.lv);
            lv.addHeaderView(header);
            
            GoodsAdapter adapter = new GoodsAdapter(this);
            // Rows are bound when the list lays out, so they see orderState as set further down in
            // this method.
            adapter.addListData(order.getOrderGoodsList());
            lv.setAdapter(adapter);
        }

        {
        	TextView txt_status = (TextView) findViewById(R.id.txt_status);
        	// These are the same state codes as the order screen with a different label prefix.
        	// Codes 10 and 50 share a label, and any other code sets no text.
        	if("10".equals(order.getOrderState()) || "50".equals(order.getOrderState())){
        		txt_status.setText("兑奖状态：待审批");
        	}else if("20".equals(order.getOrderState())){
            	txt_status.setText("兑奖状态：等待发货");
            }else if("24".equals(order.getOrderState())){
            	txt_status.setText("兑奖状态：待配送");
            }else if("25".equals(order.getOrderState())){
            	txt_status.setText("兑奖状态：配送中");
            }else if("30".equals(order.getOrderState())){
            	txt_status.setText("兑奖状态：待签收");
            }else if("40".equals(order.getOrderState())){
            	txt_status.setText("兑奖状态：已完成");
            }else if("0".equals(order.getOrderState())){
            	txt_status.setText("兑奖状态：已驳回");
            }else if("5".equals(order.getOrderState())){
            	txt_status.setText("兑奖状态：已取消");
            }else if("60".equals(order.getOrderState())){
            	txt_status.setText("兑奖状态：已确认");
            }
        }
        
        try {
        	// A numeric copy of the state is used by the rows to choose which quantity to show. A
        	// state that is not a number is dropped and leaves orderState 0.
        	orderState = Integer.valueOf(order.getOrderState());
		} catch (Exception e) {}
        
        //送货员
        {
            TextView txt_delivery = (TextView) findViewById(R.id.txt_delivery);
            // The delivery line is shown only when a shipper name is present, and unlike the order
            // screen it is not tappable.
            if(!TextUtils.isEmpty(order.getShipper()))
            {
                txt_delivery.setVisibility(View.VISIBLE);
                String numStr = "";
                // For example, a shipper with a phone reads name(phone); without a phone only the
                // name is shown.
                if(!TextUtils.isEmpty(order.getShipperPhone()))    numStr = "(" + order.getShipperPhone() + ")";
                txt_delivery.setText(String.format("送货员：%s", getUnNullString(order.getShipper() + numStr, "")));
            }
            else    txt_delivery.setVisibility(View.GONE);
        }
        
        //收件人地址
        if(order.getAddress() != null)
        {
            // Receiver name and address are filled only when an address is present; otherwise
            // these views are left untouched.
            Address address = order.getAddress();
            TextView txt_receive_name = (TextView) findViewById(R.id.txt_receive_name);
            txt_receive_name.setText(String.format("收货人：%s", getUnNullString(address.getTrueName(), "")));
            TextView txt_receive_address = (TextView) findViewById(R.id.txt_receive_address);
            txt_receive_address.setText(String.format("%s %s", 
                    getUnNullString(address.getAreaInfo(), ""), 
                    getUnNullString(address.getAddress(), "")));
        }
        
        {
            TextView txt_order_code = (TextView) findViewById(R.id.txt_order_code);
            // The order number is set as given, with no fallback applied.
            txt_order_code.setText(order.getOrderSn());
        }
    }
    
    private class GoodsAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder>
    {
        /**
         * Display options are built once per adapter from the default image resource.
         */
        private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
        
        GoodsAdapter(Context context)
        {
            super(context);
        }

        @Override
        protected void findView(View convertView, ChildViewHolder holder, OrderGoods item)
        {
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
        }

        @Override
        protected View getConvertView(OrderGoods item, LayoutInflater mInflater, int position)
        {
            return mInflater.inflate(R.layout.prize_detail_list_item, null);
        }

        @Override
        protected void refreshView(int position, final OrderGoods item, View convertView, ChildViewHolder holder)
        {
            // The image URL is the fixed image base with the item's image path appended.
            ImageLoader.getInstance().displayImage(
                    SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(), 
                    holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            int goodsNum = item.getGoodsNum();
            // States 24 through 40 show realNum, while any other state, including an unparsed 0,
            // shows goodsNum. For example, state 30 shows realNum and state 10 shows goodsNum.
            if(orderState >= 24 && orderState <= 40)    goodsNum = item.getRealNum();
            // &#215; renders as the multiplication sign, giving "×2".
            holder.txt_number.setText(Html.fromHtml("&#215;" + goodsNum));
            // The image and the name both open the goods detail screen, handing transfer the goods
            // id as a string under the key goodsId.
            holder.img.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				transfer(ActGoodsDetails.class, "" + item.getGoodsId(), "goodsId", 0);
    			}
    		});
            holder.txt_name.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				transfer(ActGoodsDetails.class, "" + item.getGoodsId(), "goodsId", 0);
    			}
    		});
        }

        @Override
        protected ChildViewHolder getHolder()
        {
            return new ChildViewHolder();
        }
    }
    
    /**
     * Holds the three row views found in findView; these rows have no price view.
     */
    class ChildViewHolder
    {
        public ImageView img;
        public TextView txt_name;
        public TextView txt_number;
    }
}
