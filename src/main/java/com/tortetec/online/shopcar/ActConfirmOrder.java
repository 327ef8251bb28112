/*
 * Runs the order confirmation screen, which turns the cart items passed in the "cartId" extra into
 * a submitted order. The flow is a chain of requests: SUB_TO_ORDER loads shops, goods, addresses
 * and a coupon count; showView fills the screen and picks a default address; setShipping fetches
 * each shop's shipping fees; requestTotalPrice rebuilds the freight, coupon and cart id strings
 * and asks the server for the final price. Address, coupon, invoice and shipping choices each feed
 * back into requestTotalPrice. The confirm button then sends those strings to SAVE_ORDER.
 * GroupAdapter lists shops, ChildAdapter lists each shop's goods, and the shipping popup edits the
 * shop chosen through click_position.
 */
package com.tortetec.online.shopcar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.AddShippingType;
import com.tortetec.entity.Address;
import com.tortetec.entity.Coupon;
import com.tortetec.entity.Inv;
import com.tortetec.entity.OrderSubTo;
import com.tortetec.entity.Order_Save;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.SC_Goods;
import com.tortetec.entity.SC_Shop;
import com.tortetec.online.ActBase;
import com.tortetec.online.ActMains;
import com.tortetec.online.SystemConst;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.me.ActManagerAddress;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActConfirmOrder extends ActBase {

    // 控件
    private ListViewInScrollView list_goods ;
    private TextView txt_name_and_tel ;
    private TextView txt_address ;
    private TextView txt_zipcode ;
    private TextView txt_coupon ;
    private TextView txt_paytype ;
    private TextView txt_price_total ;
    private TextView txt_price_shipping ;
    private TextView txt_price_couponmember ;
    private TextView txt_price_total_payfor ;
    private TextView txt_price_ye ;
    private TextView txt_pd ;
    private CheckBox cb_isPd ;
    private TextView txt_inv;

    /**
     * First entry of the SUB_TO_ORDER response; null until that request succeeds, and showView
     * reads it without a null check, so showView must only run after it is set.
     */
    private OrderSubTo orderSubTo ;

    private GroupAdapter groupAdapter ;

    /**
     * Index of the shop whose fee label was last tapped in GroupAdapter; showPopWindow and its
     * three listeners read and write that shop's shipping type through this index.
     */
    private int click_position ;
    private PopupWindow popupWindow;

    private Address address;
    private String payType = "2";//默认货到付款
    private String freight = ""; //运费,格式：“运费方式|商店ID1,运费方式|商店ID2,...”
    /**
     * Filled only by requestTotalPrice, as the coupon's id turned into a string or "" when no
     * coupon is chosen.
     */
    private String couponId = ""; //优惠券id
    /**
     * Comma-joined cart ids of every listed goods item, rebuilt by requestTotalPrice; while it is
     * "" the confirm button refuses to submit.
     */
    private String cartIds = "";
    /**
     * Final payable amount from the last GET_PRICE response; the save-order callback uses it to
     * choose between the payment screen and the payment-success screen.
     */
    public double totalPrice = 0;

    private Coupon coupon;//优惠券
    private Inv inv;//发票

    @Override
    protected int getLayoutId() {
        return R.layout.order_confirm;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();

        list_goods = (ListViewInScrollView) findViewById(R.id.list_goods);
        groupAdapter = new GroupAdapter(this);
        list_goods.setAdapter(groupAdapter);

        txt_price_total =(TextView) findViewById(R.id.txt_price_total);
        txt_price_shipping =(TextView) findViewById(R.id.txt_price_shipping);
        txt_price_couponmember =(TextView) findViewById(R.id.txt_price_couponmember);
        txt_price_total_payfor =(TextView) findViewById(R.id.txt_price_total_payfor);
        txt_price_ye =(TextView) findViewById(R.id.txt_price_ye);
        txt_pd =(TextView) findViewById(R.id.txt_pd);
        txt_inv = (TextView) findViewById(R.id.txt_inv);
        txt_inv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens invoice selection with the current invoice passed under "inv"; the chosen
                // Inv comes back in the request-code 2 case of onActivityResult.
                transfer(ActInv.class,2 ,inv,"inv");
            }
        });

        cb_isPd = (CheckBox) findViewById(R.id.cb_isPd);
        cb_isPd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling use of the stored balance changes the payable amount, so the price is
                // fetched again with the new isPd flag.
                requestTotalPrice();
            }
        });

        Button btn_ok = (Button)findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //请求
                if(TextUtils.isEmpty(cartIds)){
                    UIUtil.doToast("无商品");
                    return;
                }else if(address == null || address.getAddressId() == null){
                    UIUtil.doToast("请编辑收货地址");
                    return;
                }
                String addressId = address.getAddressId();
                // A non-empty pay-for text shows that a GET_PRICE response has been displayed,
                // since requestTotalPrice is the only code here that sets it.
                if(TextUtils.isEmpty(txt_price_total_payfor.getText().toString())){
                    UIUtil.doToast("正在获取总价，请稍后");
                    return;
                }

                // The server takes the balance flag as "1" for use and "0" for not used.
                String isPd = cb_isPd.isChecked() ? "1" :"0";
                String invId = "";
                if(inv != null){
                    invId = inv.getInvId();
                }
                // The order is saved from the strings requestTotalPrice last built (freight,
                // couponId, cartIds), so the saved order matches the price the user saw on screen.
                VolleyUtils.requestService(SystemConst.SAVE_ORDER,
                        URL.getSaveOrder(invId,isPd,couponId,freight,payType,addressId,cartIds), new LoadingDialogResultListenerImpl(ActConfirmOrder.this,"请稍后...") {
                    @Override
                    public void onSuccess(String jsonOrg) {
                        super.onSuccess(jsonOrg);
                        SaveOrderResult vo = GsonUtil.deser(jsonOrg, SaveOrderResult.class);

                        // Only the first Order_Save in the list is used; its pay serial number is
                        // handed to the next screen under "orderCode".
                        if(vo != null && vo.getList() != null && vo.getList().size()>0){
                            Order_Save orderSave = vo.getList().get(0);
                            if("2".equals(payType)){
                                //货到付款
                                UIUtil.doToast(vo.getMsg());
                                // Broadcasts the cart-change action so receivers registered for it
                                // can refresh the cart after the order is placed.
                                Intent i = new Intent(ActMains.SHOP_CAR_CHANGE);
                                sendBroadcast(i);
                                finish();
                            }else{
                                //在线支付
                                if(totalPrice >0){
                                    transfer(ActPayType.class,orderSave.getPaySn(),"orderCode",0);//支付
                                }else{
                                    transfer(ActPaySuccess.class,orderSave.getPaySn(),"orderCode",0);
                                }
                                finish();
                            }
                        }else {
                            UIUtil.doToast("服务错误");
                        }
                    }
                });
            }
        });


        // The incoming cart id string is used only for this first request; the cartIds field is
        // later rebuilt from the goods the server returns.
        String cartId = getIntent().getStringExtra("cartId");
        if(TextUtils.isEmpty(cartId)){
            doToast("您没有选择商品！");
        }else {

            VolleyUtils.requestService(SystemConst.SUB_TO_ORDER,
                    URL.getSubToOrder(cartId), new LoadingDialogResultListenerImpl(ActConfirmOrder.this,"请稍后") {
                        @Override
                        public void onSuccess(String jsonOrg) {
                            super.onSuccess(jsonOrg);
                            OrderSubToResult vo = GsonUtil.deser(jsonOrg, OrderSubToResult.class);

                            // The screen is filled only when both the outer list and the first
                            // entry's cart list are non-empty; otherwise a service error toast is
                            // shown and the scroll view stays as the layout left it.
                            if(vo != null && vo.getList() != null && vo.getList().size()>0){
                                orderSubTo = vo.getList().get(0);
                                if(orderSubTo != null && orderSubTo.getCartVoList() != null && orderSubTo.getCartVoList().size()>0){
                                    showView();
                                }else {
                                    UIUtil.doToast("服务错误");
                                }
                            }else {
                                UIUtil.doToast("服务错误");
                            }
                        }
                    });
        }
    }

    /**
     * Called once the order preview has loaded: it makes the content visible, loads shops into the
     * adapter, and starts the fee and price requests through setAddress or setShipping.
     */
    private void showView(){
        ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
        scroll.setVisibility(View.VISIBLE);

        txt_pd.setText(orderSubTo.getMemberAvailable());

        // The adapter must hold the shops before setAddress or setShipping runs, because
        // setShipping reads the cart ids and store ids back from the adapter's data.
        groupAdapter.clearListData();
        groupAdapter.addListData(orderSubTo.getCartVoList());
        groupAdapter.notifyDataSetChanged();

        // These address views are looked up here and not in initUI, so setAddress can only be used
        // after showView has run.
        txt_name_and_tel = (TextView) findViewById(R.id.txt_name_and_tel);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_zipcode = (TextView) findViewById(R.id.txt_zipcode);
        TextView txt_change_zipcode = (TextView) findViewById(R.id.txt_change_zipcode);
        txt_change_zipcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The address manager is opened with type 1 and request code 0; the chosen Address
                // comes back in the request-code 0 case of onActivityResult.
                Intent intent = new Intent(ActConfirmOrder.this,ActManagerAddress.class);
                intent.putExtra("type",1);
                startActivityForResult(intent,0);
            }
        });


        // The first address in the returned list becomes the default; with no address, fees are
        // still requested, with a null address.
        if(orderSubTo.getAddressList() != null && orderSubTo.getAddressList().size()>0){
            address = orderSubTo.getAddressList().get(0);
            setAddress(address);
        }else {
            setShipping(null);
        }

        //优惠券部分
        txt_coupon = (TextView) findViewById(R.id.txt_coupon);
        txt_coupon.setText(orderSubTo.getCouponCount() + "张优惠劵");
        txt_coupon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens coupon selection for the current cart ids with request code 1; the chosen
                // Coupon comes back in the request-code 1 case of onActivityResult.
                transfer(ActGoodsCoupon.class,cartIds,"cartIds",1);
            }
        });

        //支付方式
        txt_paytype = (TextView) findViewById(R.id.txt_paytype);
        // Only the label is set here; payType keeps the value given in its declaration.
        txt_paytype.setText("货到付款");
    }

    /**
     * Writes name, phone, street address and zip code into the views, using "" for missing values,
     * then fetches shipping fees for this address.
     */
    private void setAddress(Address address){
         /*
     初始化地址
      */
        txt_name_and_tel.setText(String.format("%s  %s",getUnNullString(address.getTrueName(),""),getUnNullString(address.getMobPhone(),"")));
        txt_address.setText(getUnNullString(address.getAddress(),""));

        // A zip code of null or "0" is shown as none; for example "100000" shows as "邮政编码：100000".
        if (address.getZipCode() != null && !address.getZipCode().equals("0")){
            txt_zipcode.setText(String.format("邮政编码：%s",address.getZipCode()));
        } else {
            txt_zipcode.setText("邮政编码：无");
        }

        // A new address can change the fees, so every address change ends in a fee request, which
        // in turn triggers the price request.
        setShipping(address);
    }

    /*
      * 将购物车商品id拼接后与地址一起发送，获取各店铺运费
      */
    private void setShipping(final Address address){
        // Builds the cart id string from the adapter's shops: goods 11 and 12 in one shop and 20
        // in another give "11,12,20". No request is sent when the adapter holds no shops.
        final List<SC_Shop> scShops = groupAdapter.getListData();
        String cartId = "";
        if(scShops != null && scShops.size() >0){
            for(SC_Shop sc_shop:scShops){

                List<SC_Goods> scGoodses = sc_shop.getList();
                if(scGoodses != null && scGoodses.size()>0){
                    for(SC_Goods sc_goods : scGoodses){
                        if(TextUtils.isEmpty(cartId)){
                            cartId = sc_goods.getCartId();
                        }else {
                            cartId = cartId + "," + sc_goods.getCartId();
                        }
                    }
                }
            }

            VolleyUtils.requestService(SystemConst.ADDSHIPPING,
                    URL.getAddShipping(cartId, address), new ResultListenerImpl(this) {
                        @Override
                        public void onSuccess(String jsonOrg) {
                            super.onSuccess(jsonOrg);
                            AddShippingResult vo = GsonUtil.deser(jsonOrg, AddShippingResult.class);

                            // The response's first entry maps store ids to fee options; each key
                            // is matched against every listed shop's storeId.
                            if(vo != null && vo.getList() != null && vo.getList().size()>0){
                                HashMap<String, AddShippingType> map = vo.getList().get(0);
                                Iterator<Map.Entry<String, AddShippingType>> iter = map.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Map.Entry<String, AddShippingType> entry = iter.next();
                                    String key = entry.getKey();

                                    for(int i=0 ;i<scShops.size(); i++){
                                        if(key.equals(scShops.get(i).getStoreId())){
                                            AddShippingType addShippingType = entry.getValue();
                                            if(addShippingType != null ){
                                                // The default method is the first non-zero fee in
                                                // the order py, kd, es: py 0, kd 10, es 20 selects
                                                // type 2 (express). When all three are zero no type
                                                // is set here, and the adapter shows free shipping
                                                // for type 0.
                                                if(addShippingType.getPy() != 0){
                                                    addShippingType.setType(1);//平邮

                                                }else if(addShippingType.getKd() != 0){
                                                    addShippingType.setType(2);//快递

                                                }else if(addShippingType.getEs() != 0){
                                                    addShippingType.setType(3);//EMS

                                                }
                                            }
                                            // A matched shop is marked even when its fee value is
                                            // null; shops whose store id is not a key stay
                                            // unmarked, which the adapter shows as unknown freight
                                            // and requestTotalPrice leaves out of the freight
                                            // string.
                                            scShops.get(i).setIsAddShipping(true);
                                            scShops.get(i).setAddShipping(addShippingType);
                                        }
                                    }
                                }
                                groupAdapter.clearListData();
                                groupAdapter.addListData(scShops);
                                groupAdapter.notifyDataSetChanged();

                                // The price depends on the chosen methods, so it is requested only
                                // after the fee data has been stored on the shops.
                                requestTotalPrice();
                            }else {
                                UIUtil.doToast("获取运费失败");
                            }
                        }
                    });
        }
    }

    /*
    * 最后价格
    * */
    private void requestTotalPrice(){
        // With no address or no city id the request is sent with an empty city id.
        String cityId = "";
        if(address != null && address.getCityId() != null){
            cityId = address.getCityId();
        }

        //运费,格式：“运费方式|商店ID1,运费方式|商店ID2,...”
        freight = "";
        couponId = coupon == null ? "" : "" + coupon.getCouponId();
        cartIds = "";

        List<SC_Shop> shopList = groupAdapter.getListData();
        if(shopList != null && shopList.size()>0){
            // For a shop with store id 5 set to type 1 and one with store id 9 set to type 2,
            // freight becomes "py|5,kd|9"; shops with no fee data or with a type other than 1 to 3
            // add nothing.
            for(SC_Shop sc_shop:shopList) {
                if(sc_shop.isAddShipping() && sc_shop.getAddShipping() != null){
                    switch (sc_shop.getAddShipping().getType()) {
                        case 1:
                            //平邮
                            if (TextUtils.isEmpty(freight)) {
                                freight = "py|" + sc_shop.getStoreId();
                            } else {
                                freight = freight + ",py|" + sc_shop.getStoreId();
                            }
                            break;
                        case 2:
                            //快递
                            if (TextUtils.isEmpty(freight)) {
                                freight ="kd|" + sc_shop.getStoreId();
                            } else {
                                freight = freight + ",kd|" + sc_shop.getStoreId();
                            }
                            break;
                        case 3:
                            //ems
                            if (TextUtils.isEmpty(freight)) {
                                freight = "es|" + sc_shop.getStoreId();
                            } else {
                                freight = freight + ",es|" + sc_shop.getStoreId();
                            }
                            break;
                    }
                }

                List<SC_Goods> goodslist = sc_shop.getList();
                if(goodslist != null && goodslist.size()>0){
                    // Cart ids are joined in adapter order, so a shop's goods stay grouped
                    // together.
                    for(SC_Goods goods:goodslist){
                        if(TextUtils.isEmpty(cartIds)){
                            cartIds = goods.getCartId();
                        }else {
                            cartIds = cartIds + "," + goods.getCartId();
                        }
                    }
                }
            }
        }
        String isPd = cb_isPd.isChecked() ? "1" : "0";
        VolleyUtils.requestService(SystemConst.GET_PRICE,
                URL.getPrice(cityId, freight, couponId, cartIds, isPd), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String jsonOrg) {
                super.onSuccess(jsonOrg);
                PriceResult vo = GsonUtil.deser(jsonOrg, PriceResult.class);

                if (vo != null && vo.getList() != null && vo.getList().size()>0) {
                    PriceVO priceVO = vo.getList().get(0);

                    // Each amount is rounded to two decimals, for example 12.5 shows as "￥12.50";
                    // shipping is shown with "+" and coupon and balance with "-".
                    txt_price_total.setText("￥"+String.format("%.2f",priceVO.totalGoodsPrice));
                    txt_price_shipping.setText("+ ￥"+String.format("%.2f",priceVO.totalFreight));
                    txt_price_couponmember.setText("- ￥"+String.format("%.2f",priceVO.couponPrice));
                    txt_price_ye.setText("- ￥"+String.format("%.2f",priceVO.predepositAmount));
                    txt_price_total_payfor.setText("￥" + String.format("%.2f",priceVO.totalPrice));
                    // Kept as a number so the save-order callback can test it without parsing the
                    // label.
                    totalPrice = priceVO.totalPrice;
                } else {
                    UIUtil.doToast("获取总价失败");
                }

            }
        });

    }

    /**
     * Handles the three pickers started from this screen; any result other than RESULT_OK, such as
     * a cancel, leaves the current selection unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {


        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 0:

                    //选择地址后
                    address = (Address)data.getSerializableExtra("address");
                    if(address!=null){
                        setAddress(address);
                    }else {
                        doToast("地址选择出错了");
                    }

                    break;
                case 1:
                    //选择优惠券后
                    coupon = (Coupon)data.getSerializableExtra("coupon");
                    // The coupon label switches from the coupon count to this coupon's amount, and
                    // the price is refetched so couponId includes the new coupon.
                    txt_coupon.setText("￥" + coupon.getCouponPrice());
                    requestTotalPrice();
                    break;
                case 2:
                    //选择发票后
                    inv = (Inv)data.getSerializableExtra("item");
                    // An invoice only changes the label and the invId sent when saving; it does
                    // not trigger a price request.
                    if(inv!=null){
                        txt_inv.setText(inv.getInvTitle());
                    }
                    break;
            }
        }
    }

    /*
  * 打开弹窗
  * */
    protected void showPopWindow(View view){

        LayoutInflater inflater = getLayoutInflater();

        //引入窗口配置文件
        View popupWindow_view = inflater.inflate(R.layout.confirm_order_pop, null, false);

        TextView txt_py = (TextView) popupWindow_view.findViewById(R.id.txt_py);
        TextView txt_kd = (TextView) popupWindow_view.findViewById(R.id.txt_kd);
        TextView txt_ems = (TextView) popupWindow_view.findViewById(R.id.txt_ems);

        // GroupAdapter opens this popup only when the shop has fee data with a non-zero type, so
        // shippingType here is expected to be non-null.
        AddShippingType shippingType = groupAdapter.getListData().get(click_position).getAddShipping();

        // For example py 8, kd 0 and es 20 shows the surface-mail and EMS rows and hides express.
        if(shippingType.getPy() != 0){txt_py.setText("平邮：" + shippingType.getPy() + "元");txt_py.setVisibility(View.VISIBLE);}else {txt_py.setVisibility(View.GONE);}
        if(shippingType.getKd() != 0){txt_kd.setText("快递：" + shippingType.getKd() + "元");txt_kd.setVisibility(View.VISIBLE);}else {txt_kd.setVisibility(View.GONE);}
        if(shippingType.getEs() != 0){txt_ems.setText("EMS：" + shippingType.getEs() + "元");txt_ems.setVisibility(View.VISIBLE);}else {txt_ems.setVisibility(View.GONE);}

        txt_py.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is changed on the adapter's own shop object, so the redraw and
                // requestTotalPrice both see the new choice without copying it.
                groupAdapter.getListData().get(click_position).getAddShipping().setType(1);
                groupAdapter.notifyDataSetChanged();

                requestTotalPrice();
                popupWindow.dismiss();
            }
        });

        txt_kd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                groupAdapter.getListData().get(click_position).getAddShipping().setType(2);
                groupAdapter.notifyDataSetChanged();

                requestTotalPrice();
                popupWindow.dismiss();
            }
        });

        txt_ems.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                groupAdapter.getListData().get(click_position).getAddShipping().setType(3);
                groupAdapter.notifyDataSetChanged();

                requestTotalPrice();
                popupWindow.dismiss();
            }
        });

        //配置窗口
        popupWindow = new PopupWindow(popupWindow_view, UIUtil.dip2px(this, 160), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Any touch on the popup's content dismisses it; returning false lets the touch also reach
        // the tapped row's click listener.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        popupWindow.showAsDropDown(view);
    }

    /**
     * Binds ResultVo's element type to OrderSubTo so GsonUtil.deser can be given a plain class for
     * the SUB_TO_ORDER response.
     */
    class OrderSubToResult extends ResultVo<OrderSubTo>{

    }

    //购物车选择后提交购物车的信息后返回运费
    class AddShippingResult extends ResultVo<HashMap<String,AddShippingType>>{
    }

    //购物车选择后提交购物车的信息后返回总价，运费等信息
    class PriceResult extends ResultVo<PriceVO>{
    }

    /**
     * Fields are filled by name from the GET_PRICE response; every amount is a double and defaults
     * to 0 when missing.
     */
    class PriceVO {
        public double totalGoodsPrice;  //总商品价格
        public double totalFreight;  //总运费
        public double couponPrice;  //代金券金额
        public double conditionPrice;  //会员满赠优惠
        public double predepositAmount;  //预存款金额
        public double totalPrice;  //提交订单总价格
    }

    class SaveOrderResult extends ResultVo<Order_Save>{

    }

    /**
     * Lists one row per shop, showing its name, points, a nested list of its goods and a fee label
     * that can open the shipping popup.
     */
    class GroupAdapter extends  ViewHolderListAdapter<SC_Shop,GroupViewHolder>{

        public GroupAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView,GroupViewHolder holder,SC_Shop item) {
            holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
            holder.txt_shop_name = (TextView)convertView.findViewById(R.id.txt_shop_name);
            holder.txt_shop_price = (TextView)convertView.findViewById(R.id.txt_shop_price);
            holder.txt_score = (TextView)convertView.findViewById(R.id.txt_score);
        }

        @Override
        protected View getConvertView(SC_Shop item, LayoutInflater mInflater, int position) {
            // A new row view is inflated for each call, with no parent attached.
            return mInflater.inflate(R.layout.order_confirm_groupitem, null);
        }

        @Override
        protected GroupViewHolder getHolder() {
            return new GroupViewHolder();
        }

        @Override
        protected void refreshView(final int position,final SC_Shop item, View convertView,final GroupViewHolder holder) {

            // A new ChildAdapter is created on every bind, so the nested goods list always shows
            // the current item's goods.
            ChildAdapter adapter = new ChildAdapter(ActConfirmOrder.this);
            adapter.addListData(item.getList());
            holder.list_initem.setAdapter(adapter);

            holder.txt_shop_name.setText(getUnNullString(item.getStoreName(),""));
            holder.txt_score.setText("积分：" + item.getScore());

            int number =0;
            double price =0;
            if ( item.getList() != null && item.getList().size()>0 ) {
                List<SC_Goods> goodsList = item.getList();
                for (SC_Goods sc_goods : goodsList) {
                    if (sc_goods.isChecked()) {
                        number += sc_goods.getGoodsNum();
                        price += sc_goods.getGoodsNum() * sc_goods.getGoodsPrice();
                    }
                }
            }

            //商店总运费
            if(item.isAddShipping()){
                if(item.getAddShipping() ==null ){
                    holder.txt_shop_price.setText("免运费");
                }else {
                    switch (item.getAddShipping().getType()) {
                        case 0:
                            holder.txt_shop_price.setText("免运费");
                            break;
                        case 1:
                            //平邮
                            holder.txt_shop_price.setText("平邮：" + item.getAddShipping().getPy());
                            break;
                        case 2:
                            //快递
                            holder.txt_shop_price.setText("快递：" + item.getAddShipping().getKd());
                            break;
                        case 3:
                            //ems
                            holder.txt_shop_price.setText("EMS：" + item.getAddShipping().getEs());
                            break;
                    }
                }
            }else {
                holder.txt_shop_price.setText("运费未知");
            }

            holder.txt_shop_price.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Free or unknown shipping gives nothing to choose, so only a shop with a
                    // non-zero type opens the popup; the row position is saved first because the
                    // popup's listeners read click_position.
                    if(item.isAddShipping() && item.getAddShipping() != null && item.getAddShipping().getType() != 0){
                        //弹出窗口
                        click_position = position;
                        showPopWindow(holder.txt_shop_price);
                    }

                }
            });
        }

    }

    class GroupViewHolder {

        public ListViewInScrollView list_initem ;
        public TextView txt_shop_name ;
        public TextView txt_shop_price ;
        public TextView txt_score ;
    }

    /**
     * Lists the goods of one shop with image, name, price and quantity; tapping the image or the
     * name opens that goods item's details.
     */
    class ChildAdapter extends ViewHolderListAdapter<SC_Goods,ChildViewHolder>{

        /**
         * Display options are built once per adapter from the default image resource and reused
         * for every row.
         */
        private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

        public ChildAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView,ChildViewHolder holder,SC_Goods item) {
            holder.txt_number = (TextView)convertView.findViewById(R.id.txt_number);
            holder.img = (ImageView)convertView.findViewById(R.id.img);
            holder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView)convertView.findViewById(R.id.txt_price);
        }

        @Override
        protected View getConvertView(SC_Goods item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.order_confirm_childitem, null);
        }

        @Override
        protected ChildViewHolder getHolder() {
            return new ChildViewHolder();
        }

        @Override
        protected void refreshView(final int position,final SC_Goods item, View convertView,ChildViewHolder holder) {

            // The image address is the fixed image base URL followed by the goods item's image
            // path.
            ImageLoader.getInstance().displayImage(SystemConst.DEFAULT_IMAGE_URL + item.getGoodsImages(), holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(),""));

            holder.img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The goods id is passed under "goodsId" with request code 0; this screen's
                    // onActivityResult would take a RESULT_OK reply from there as an address
                    // result.
                    transfer(ActGoodsDetails.class,item.getGoodsId(),"goodsId",0);
                }
            });
            holder.txt_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    transfer(ActGoodsDetails.class,item.getGoodsId(),"goodsId",0);
                }
            });
            // The unit price is shown as it comes from the goods item, without the two-decimal
            // formatting used for the totals.
            holder.txt_price.setText("￥"+item.getGoodsPrice());

            holder.txt_number.setText(""+item.getGoodsNum());
        }


    }

    class ChildViewHolder {
        public TextView txt_number ;//数量
        public ImageView img ;
        public TextView txt_name ; //名称
        public TextView txt_price ; //价格
    }

}
