/*
 * Lists the goods of the order passed in the "order" extra and lets the user review each item not
 * yet reviewed. Each row loads the goods image and opens the goods details screen when the image
 * or name is tapped. It shows either a review button or a reviewed label, depending on the
 * evaluation status. Tapping review stores the goods id in reviewId and starts ActReView for a
 * result. When that returns OK, onActivityResult marks the matching item reviewed and redraws the
 * list.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Order;
import com.tortetec.entity.OrderGoods;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 可点评的商品清单
 *
 */
public class ActReviewList extends ActBase  {

  /**
   * Serialized order from the intent: its goods list backs the adapter, and its order number goes
   * to the review screen.
   */
  private Order order;
  /**
   * Goods id of the row whose review was last opened, used by onActivityResult to find the row to
   * mark.
   */
  private int reviewId;
  GoodsAdapter adapter;

  @Override
  protected int getLayoutId() {
    return R.layout.review_list;
  }

  @Override
  protected void initUI() {
    super.initUI();
    order = (Order) getIntent().getSerializableExtra("order");
    ListView lv = (ListView) findViewById(R.id.lv);
    adapter = new GoodsAdapter(this);
    adapter.addListData(order.getOrderGoodsList());
    lv.setAdapter(adapter);
  }

  class GoodsAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {
    /**
     * Built once with img_default and reused for the image of every row.
     */
    private DisplayImageOptions options = ImageLoaderUtil
        .getOptionCustom(R.drawable.img_default);

    public GoodsAdapter(Context context) {
      super(context);
    }

    @Override
    protected void findView(View convertView, ChildViewHolder holder, OrderGoods item) {
      holder.img = (ImageView) convertView.findViewById(R.id.img);
      holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
      holder.txt_review = (TextView) convertView.findViewById(R.id.txt_review);
      holder.btn_review = (Button) convertView.findViewById(R.id.btn_review);
    }

    @Override
    protected View getConvertView(OrderGoods item, LayoutInflater mInflater, int position) {
      return mInflater.inflate(R.layout.review_list_item, null);
    }

    @Override
    protected ChildViewHolder getHolder() {
      return new ChildViewHolder();
    }

    @Override
    protected void refreshView(int position, final OrderGoods item, View convertView,
        ChildViewHolder holder) {
      ImageLoader.getInstance().displayImage(
          SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImage(),
          holder.img, options);
      holder.txt_name.setText(getUnNullString(
          item.getGoodsName(), ""));

      holder.img.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The image and name taps make the same transfer call to the goods details screen, with
          // the goods id turned into a string.
          transfer(ActGoodsDetails.class, "" + item.getGoodsId(), "goodsId", 0);
        }
      });
      holder.txt_name.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          transfer(ActGoodsDetails.class, "" + item.getGoodsId(), "goodsId", 0);
        }
      });

      // Status 0 shows the review button, and any other value counts as reviewed and shows the
      // label. Each branch sets both views, so a row's earlier state never carries over.
      if (item.getEvaluationStatus() == 0) {
        // 未评价
        holder.btn_review.setVisibility(View.VISIBLE);
        holder.txt_review.setVisibility(View.GONE);
      } else {
        // 已评价
        holder.btn_review.setVisibility(View.GONE);
        holder.txt_review.setVisibility(View.VISIBLE);
      }
      holder.btn_review.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Only one id is remembered, so the last review opened is the one marked when a result
          // comes back.
          reviewId = item.getGoodsId();
          Intent intent = new Intent(ActReviewList.this, ActReView.class);
          intent.putExtra("goods", item);
          intent.putExtra("orderSn", order.getOrderSn());
          // Request code 0 is the code that onActivityResult handles.
          startActivityForResult(intent, 0);
        }
      });
    }
  }

  class ChildViewHolder {
    public ImageView img;
    public TextView txt_name;
    public TextView txt_review;
    public Button btn_review;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (RESULT_OK == resultCode) {
      switch (requestCode) {
        case 0:
          // Marks only the first goods whose id matches reviewId, so if two rows share a goods id
          // the later one stays unreviewed. Results that are not OK skip all of this.
          for (int i = 0; i < adapter.getListData().size(); i++) {
            if (adapter.getListData().get(i).getGoodsId() == reviewId) {
              adapter.getListData().get(i).setEvaluationStatus(1);
              break;
            }
          }
          adapter.notifyDataSetChanged();
          break;
      }
    }
  }

}
