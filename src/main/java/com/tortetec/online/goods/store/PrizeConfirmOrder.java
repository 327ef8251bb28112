/*
 * Confirms a prize redemption order: it shows the chosen prizes, loads the user's delivery
 * addresses, lets the user pick one and submits the order. initUI takes the prize list, store id
 * and store name from the launching intent and, if prizes are present, fetches addresses. A
 * successful fetch reveals the page through showView, which picks the starting address. Changing
 * the address goes through ActManagerAddress with request 0. Having no address sends the user to
 * ActModifyAddress with request 1, which leads to a new fetch. A successful submit returns result
 * code 200 and closes the screen.
 */
package com.tortetec.online.goods.store;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Address;
import com.tortetec.entity.PrizeGood;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.online.me.ActManagerAddress;
import com.tortetec.online.me.ActModifyAddress;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认兑奖订单、选择收货地址
 */
public class PrizeConfirmOrder extends ActBase {
    private TextView txt_name_and_tel;
    private TextView txt_address;
    private TextView txt_zipcode;
    private TextView txt_shop_name;
    private ListViewInScrollView list_goods;
    private PrizeGoodAdapter prizelistAdapter;
    private ArrayList<PrizeGood> prizelist;
    /**
     * 收货地址
     */
    private Address address;
    /**
     * Addresses from the last successful fetch; showView chooses the initial delivery address from
     * this list.
     */
    private List<Address> addressList;
    private String storeName;
    private String storeId;

    @Override
    protected int getLayoutId() {
        return R.layout.order_prize_confirm;
    }

    @Override
    protected boolean isNeedLogin() {
        // Requires a logged-in user, whose id getAddress sends to the server.
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The caller supplies "prizelist" as a serializable ArrayList together with "storeId" and
        // "txtStoreName", as PrizeGoodListActivity does.
        prizelist = (ArrayList<PrizeGood>) getIntent().getSerializableExtra("prizelist");
        list_goods = (ListViewInScrollView) findViewById(R.id.list_goods);
        prizelistAdapter = new PrizeGoodAdapter(this);
        prizelistAdapter.addListData(prizelist);
        list_goods.setAdapter(prizelistAdapter);
        storeId = getIntent().getStringExtra("storeId");
        storeName = getIntent().getStringExtra("txtStoreName");
        txt_shop_name = (TextView) findViewById(R.id.txt_shop_name);
        txt_shop_name.setText(storeName);
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        // With no prizes the screen shows a toast and closes without loading addresses.
        if (prizelist != null && prizelist.size() != 0) {
            getAddress();
        } else {
            doToast("您没有选择商品！");
            finish();
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prizelist != null && prizelist.size() == 0) {
                    UIUtil.doToast("无兑奖商品");
                } else if (address != null && address.getAddressId() != null) {
                    String addressId = address.getAddressId();
                    // The save request carries the address id, the store id and the prize list,
                    // and a loading dialog is shown until it answers.
                    VolleyUtils.requestService(SystemConst.SAVE_PRIZE_ORDER, URL.getSavePrzieOrder(addressId,storeId,prizelist), new LoadingDialogResultListenerImpl(PrizeConfirmOrder.this, "请稍后...") {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            ResultVo vo = GsonUtil.deser(response, ResultVo.class);
                            if (vo == null) {
                                UIUtil.doToast(R.string.msg_wso_error);
                            } else if (vo.getResult() == 1) {
                                // Result code 200 is the value PrizeGoodListActivity checks to
                                // reload its prize list after a redemption.
                                PrizeConfirmOrder.this.setResult(200);
                                PrizeConfirmOrder.this.finish();
                            } else {
                                UIUtil.doToast(vo.getMsg());
                            }
                        }
                    });
                } else {
                    UIUtil.doToast("请编辑收货地址");
                }

            }
        });
    }

    private void showView() {
        ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
        // The scroll content becomes visible here, once an address list has loaded.
        scroll.setVisibility(View.VISIBLE);
        txt_name_and_tel = (TextView) findViewById(R.id.txt_name_and_tel);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_zipcode = (TextView) findViewById(R.id.txt_zipcode);
        TextView txt_change_zipcode = (TextView) findViewById(R.id.txt_change_zipcode);
        txt_change_zipcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrizeConfirmOrder.this, ActManagerAddress.class);
                // type 1 with request code 0, and onActivityResult case 0 reads the chosen address
                // from the "address" extra.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 0);
            }
        });
        // Picks the first address whose isDefault is "1", else the first element; for example,
        // with isDefault values "0" then "1", address is element 0 after the first pass and
        // element 1 after the second, then the loop breaks.
        if (addressList != null && addressList.size() > 0) {
            for (int i = 0; i < addressList.size(); i++) {
                if ("1".equals(addressList.get(i).getIsDefault())) {
                    address = addressList.get(i);
                    setAddress(address);
                    break;
                } else {
                    address = addressList.get(0);
                    setAddress(address);
                }
            }
        }
    }

    private void getAddress() {
        VolleyUtils.requestService(SystemConst.MANAGER_ADDRESS_URL,
                URL.getAddressListParams(getLoginUserId()), new LoadingDialogResultListenerImpl(this, "正在加载数据") {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        AddressVo vo = GsonUtil.deser(response, AddressVo.class);
                        if (vo == null) {
                            ActBase.doToast(R.string.msg_wso_error);
                        } else {
                            if (vo.getResult() == 1) {
                                // An empty list opens ActModifyAddress with request 1, so the user
                                // must create an address before confirming.
                                if (vo.getList() != null && vo.getList().size() > 0) {
                                    addressList = vo.getList();
                                    showView();
                                } else {
                                    Intent intent = new Intent(PrizeConfirmOrder.this, ActModifyAddress.class);
                                    PrizeConfirmOrder.this.startActivityForResult(intent, 1);
                                }
                            } else {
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

    private void setAddress(Address address) {
        // Name and phone are joined by two spaces, and a null field becomes an empty string.
        txt_name_and_tel.setText(String.format("%s  %s", getUnNullString(address.getTrueName(), ""), getUnNullString(address.getMobPhone(), "")));
        txt_address.setText(getUnNullString(address.getAddress(), ""));
        // A null zip code or "0" both display as no zip code.
        if (address.getZipCode() != null && !address.getZipCode().equals("0")) {
            txt_zipcode.setText(String.format("邮政编码：%s", address.getZipCode()));
        } else {
            txt_zipcode.setText("邮政编码：无");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request 0 returns a chosen address; request 1 means an address was just created, so
            // the list is fetched again.
            switch (requestCode) {
                case 0:
                    address = (Address) data.getSerializableExtra("address");
                    if (address != null) {
                        setAddress(address);
                    } else {
                        doToast("地址选择出错了");
                    }
                    break;
                case 1:
                    getAddress();
                    break;
            }
        } else if (requestCode == 1) {
            doToast("没有收货地址");
            finish();
        }
    }


    class AddressVo extends ResultVo<Address> {
    }


    /**
     * 商品列表adapter
     */
    class PrizeGoodAdapter extends ViewHolderListAdapter<PrizeGood, PrizeGoodViewHolder> {
        // 异步加载图片
        private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

        public PrizeGoodAdapter(Context context) {
            super(context);
        }

        @Override
        protected void refreshView(int position, PrizeGood item, View convertView, PrizeGoodViewHolder holder) {

            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getImageUrl(), holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getName(), ""));
            // Prize rows reuse the order item layout: the price label is hidden and the price
            // field shows the prize description instead.
            holder.tv_price_label.setVisibility(View.GONE);
            holder.txt_price.setText(item.getDescription());
            // Converts 180 dp to pixels, for example 360 px at density 2.0.
            holder.txt_price.setWidth((int) (180 * convertView.getContext().getResources().getDisplayMetrics().density));
            holder.txt_number.setText(item.getNum() + "");
        }

        @Override
        protected void findView(View convertView, PrizeGoodViewHolder holder, PrizeGood item) {
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.tv_price_label = (TextView) convertView.findViewById(R.id.tv_price_label);
        }

        @Override
        protected View getConvertView(PrizeGood item, LayoutInflater mInflater, int position) {
            // Inflated with no parent, so the row is not attached to anything here.
            return mInflater.inflate(R.layout.order_confirm_childitem, null);
        }

        @Override
        protected PrizeGoodViewHolder getHolder() {
            return new PrizeGoodViewHolder();
        }
    }

    /**
     * Caches the row views that findView looks up and refreshView fills.
     */
    class PrizeGoodViewHolder {
        public TextView txt_number;
        public ImageView img;
        public TextView txt_name;
        public TextView tv_price_label;
        public TextView txt_price;

    }
}
