/*
 * Shows one product's detail screen: the goodsId extra picks the product, requestService loads it,
 * and the single GoodsDetails result fills the image pager with its dots, price, stock, spec radio
 * groups, store info, ratings and reviews. That result stays in details, which the click handlers
 * read afterwards. Add-to-cart and buy-now send the same add-cart request with the chosen spec
 * value ids and the quantity field, and isBuy decides what the success callback does. The cart
 * badge refreshes in onResume and after a cart add. Share results come back through the
 * PlatformActionListener callbacks, which post Messages that handleMessage turns into toasts.
 */
package com.tortetec.online.goods;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.google.gson.Gson;
import com.dordanix.shop.gyl.R;
import com.tortetec.entity.CarCountVO;
import com.tortetec.entity.EvaluateGoods;
import com.tortetec.entity.EvaluateStore;
import com.tortetec.entity.Goods;
import com.tortetec.entity.GoodsDetails;
import com.tortetec.entity.GoodsSpec;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.ActLogin;
import com.tortetec.online.ActWeb;
import com.tortetec.online.SystemConst;
import com.tortetec.online.db.LookHistoryListDao;
import com.tortetec.online.goods.store.ActStoreDetailsNew;
import com.tortetec.online.shopcar.ActConfirmOrder;
import com.tortetec.online.shopcar.ActShopCar;
import com.tortetec.util.DialogUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.ViewUtils;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.HorizontalInnerViewPager;
import com.tortetec.widget.ListViewInScrollView;
import com.tortetec.widget.MultiLineRadioGroup;
import com.tortetec.widget.SlidingMenu;
import com.tortetec.widget.YsnowScrollViewPageOne;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class ActGoodsDetails extends ActBase implements View.OnClickListener,
		View.OnTouchListener, PlatformActionListener, Handler.Callback {
	/**
	 * Read from the launching Intent's "goodsId" extra; it goes into the details request URL and
	 * the more-comments URL.
	 */
	private String goodsId;

	/**
	 * Outer scroll container; every view found inside it gets this activity as touch listener, so
	 * touches keep the sliding menu from stealing the gesture.
	 */
	private YsnowScrollViewPageOne ysnowScrollViewPageOne;

	/**
	 * layoutDot holds one dot view per gallery image, in pager page order; layoutSpec receives one
	 * inflated spec block per spec name in the loaded product.
	 */
	private LinearLayout layoutDot, layoutSpec;
	private TextView txtExpress;

	// 商品图片
	private HorizontalInnerViewPager viewPager;
	/**
	 * Placeholder image shown in place of the pager when the product has no gallery images.
	 */
	private ImageView ivGoods;

	// 商品详情
	private TextView txtGoodsName, txtPrice, txtDiscount, txtInventory,
			txtCollect, txtMarketPrice;

	// 购物车
	private RelativeLayout layoutShopCar;// 购物车layout
	/**
	 * Hidden while the count is zero or missing; shows "99+" once the count reaches 100.
	 */
	private TextView txtCarCount;// 购物车的商品数量

	/**
	 * Quantity field; its raw text is sent with the add-cart request, and the +/- buttons keep it
	 * within 1..9999.
	 */
	private EditText etxtNumber;

	// 网页
	private SlidingMenu slidingmenu;

	private ImageView ivStoreImage;
	private TextView txtSalerName, txtSalerTag, txtShop;

	// 评价
	private TextView txtSpeed, txtDescribe, txtService;
	private ListViewInScrollView lvComment;

	// 商品图片适配器
	private MyAdapter adapter;

	/**
	 * Locked closed, so swipes cannot open it; only the bar_right click opens it through
	 * openDrawer.
	 */
	private DrawerLayout drawLayout;
	private LinearLayout layoutRight;

	/**
	 * Lists browsing history from LookHistoryListDao; it is refilled from the database each time
	 * the drawer is opened.
	 */
	private LookHistoryAdapter adapterHistory;

	/**
	 * Gives the deserializer a concrete class, so the result list is read as GoodsDetails objects.
	 */
	class GoodsDetailsVo extends ResultVo<GoodsDetails> {
	}

	/**
	 * Null until a details load succeeds; click handlers check it and toast instead of using it.
	 */
	private GoodsDetails details;

	/**
	 * Keeps the dot row in step with the pager, using selectedPosition as the index of the dot now
	 * marked.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The previously selected dot is cleared first, then the dot for the new page is
			// marked; if the same page is selected again the old dot is simply re-marked.
			// selectedPosition must match a child of layoutDot, so the dots need rebuilding
			// whenever the images change.
			View viewOld = layoutDot.getChildAt(selectedPosition);
			ImageView ivOld = (ImageView) viewOld.findViewById(R.id.v_dot);
			ivOld.setImageResource(R.drawable.dot_normal);
			if (selectedPosition != position) {
				View view = layoutDot.getChildAt(position);
				ImageView iv = (ImageView) view.findViewById(R.id.v_dot);
				iv.setImageResource(R.drawable.dot_selected);
			} else {
				ivOld.setImageResource(R.drawable.dot_selected);
			}
			selectedPosition = position;

		}

	}

	/**
	 * Starts at 0 to match the first dot, which loadGoodsImage marks as selected.
	 */
	private int selectedPosition = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.goods_details;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a logged-in user has a cart to count; this also runs on the first show, right after
		// initUI.
		if (getLoginUser() != null && getLoginUserId() != null) {
			getCarCount();
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		goodsId = getIntent().getStringExtra("goodsId");

		slidingmenu = (SlidingMenu) findViewById(R.id.slidingmenu);

		ysnowScrollViewPageOne = (YsnowScrollViewPageOne) findViewById(R.id.ysnowscroll);
		layoutDot = (LinearLayout) findViewById(R.id.layout_dot);

		// 商品图片
		layoutSpec = (LinearLayout) findViewById(R.id.layout_spec);
		viewPager = (HorizontalInnerViewPager) findViewById(R.id.viewpager);
		ivGoods = (ImageView) findViewById(R.id.iv_goods);
		// Created once here; its image list is supplied later by loadGoodsImage.
		adapter = new MyAdapter(ActGoodsDetails.this,
				getSupportFragmentManager(), R.layout.goods_image_item);
		// 商品信息
		txtGoodsName = (TextView) findViewById(R.id.txt_goods_name);
		txtPrice = (TextView) findViewById(R.id.txt_price);
		txtDiscount = (TextView) findViewById(R.id.txt_discount_hint);
		txtInventory = (TextView) findViewById(R.id.txt_inventory);
		txtCollect = (TextView) findViewById(R.id.txt_collect);
		txtCollect.setOnClickListener(this);
		txtMarketPrice = (TextView) findViewById(R.id.txt_market_price);
		txtExpress = (TextView) findViewById(R.id.txt_express);

		// 购买按钮
		Button btnAddCar = (Button) findViewById(R.id.btn_add_car);
		btnAddCar.setOnClickListener(this);
		Button btnBuy = (Button) findViewById(R.id.btn_buy);
		btnBuy.setOnClickListener(this);

		// 购物数量
		ImageView ivSub = (ImageView) findViewById(R.id.img_sub);
		ImageView ivAdd = (ImageView) findViewById(R.id.img_add);
		ivSub.setOnClickListener(this);
		ivAdd.setOnClickListener(this);

		// 购物车
		layoutShopCar = (RelativeLayout) findViewById(R.id.layout_shopcar);
		layoutShopCar.setOnClickListener(this);
		txtCarCount = (TextView) findViewById(R.id.txt_car_count);
		// Stays hidden until getCarCount reports a positive count.
		txtCarCount.setVisibility(View.INVISIBLE);

		// 购物数量
		etxtNumber = (EditText) findViewById(R.id.etxt_number);
		etxtNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 店铺
		ivStoreImage = (ImageView) findViewById(R.id.iv_saler_header);
		txtSalerName = (TextView) findViewById(R.id.txt_saler_name);
		txtSalerTag = (TextView) findViewById(R.id.txt_saler_tag);
		txtShop = (TextView) findViewById(R.id.txt_shop);
		txtShop.setOnClickListener(this);

		txtSpeed = (TextView) findViewById(R.id.txt_speed);
		txtDescribe = (TextView) findViewById(R.id.txt_describe);
		txtService = (TextView) findViewById(R.id.txt_service);

		TextView txtCommentMore = (TextView) findViewById(R.id.txt_comment_more);
		txtCommentMore.setOnClickListener(this);
		// Every view found in the scroll container gets the touch listener; the same pass is
		// repeated after loading, so views inflated then are covered too.
		List<View> viewList = ViewUtils.find(ysnowScrollViewPageOne,
				View.class);
		if (viewList != null && viewList.size() > 0) {
			for (View view : viewList) {
				view.setOnTouchListener(ActGoodsDetails.this);
			}
		}
		// Starts the product load; the success callback fills the views looked up in this method.
		requestService();

		ImageView ivRight = (ImageView) findViewById(R.id.bar_right);
		ivRight.setOnClickListener(this);
		ImageView ivRight1 = (ImageView) findViewById(R.id.bar_right1);
		ivRight1.setOnClickListener(this);
		drawLayout = (DrawerLayout) findViewById(R.id.layout_main);
		// Opening is left to the bar_right click, which reloads the history first.
		drawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		layoutRight = (LinearLayout) findViewById(R.id.layout_right);
		ListView lvHistory = (ListView) findViewById(R.id.lv_history);
		adapterHistory = new LookHistoryAdapter(ActGoodsDetails.this);
		// History list is filled once here from the local store; later openings reload it.
		List<Goods> goodsList = LookHistoryListDao.getGoodsList();
		adapterHistory.addListData(goodsList);
		lvHistory.setAdapter(adapterHistory);
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opening a history entry starts a fresh details screen for that product's id.
				Goods goods = (Goods) parent.getAdapter().getItem(position);
				if (goods != null) {
					transfer(ActGoodsDetails.class, goods.getGoodsId(),
							"goodsId");
				} else {
					doToast("商品不存在");
				}
			}
		});
		lvComment = (ListViewInScrollView) findViewById(R.id.lv_comment);

	}

	@Override
	protected void hideSoftInput(IBinder token) {
		// Normalises the quantity when the keyboard hides: "", "0" or non-numeric text leave count
		// at 0 and become "1"; "007" becomes "7".
		super.hideSoftInput(token);
		Editable editable = etxtNumber.getText();
		String s_count = editable.toString();
		int count = 0;
		try {
			count = Integer.parseInt(s_count);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (count < 1) {
			etxtNumber.setText("1");
		} else {
			etxtNumber.setText(count + "");
		}
	}

	/**
	 * shareContent and shareUrl are set once details load; before that they are null when sharing.
	 */
	private String shareContent;
	private String shareUrl;
	/**
	 * Path of the first gallery image; showShare prefixes it with DEFAULT_IMAGE_URL.
	 */
	private String shareImage;
	private String shareTitle = "示例电商分享";

	/**
	 * Rebuilds the dot row to match the image list, one dot per image with the first one marked,
	 * then hands the list to the pager adapter; a null or empty list shows the placeholder image
	 * instead.
	 */
	private void loadGoodsImage(List<String> dataList) {
		layoutDot.removeAllViews();
		if (dataList != null && dataList.size() > 0) {
			viewPager.setVisibility(View.VISIBLE);
			ivGoods.setVisibility(View.INVISIBLE);
			for (int i = 0; i < dataList.size(); i++) {
				// Always takes element 0, so shareImage ends up as the first image's path.
				shareImage = dataList.get(0);
				View view = getLayoutInflater().inflate(R.layout.view_dot, null);
				if (i == 0) {
					ImageView ivDot = (ImageView) view.findViewById(R.id.v_dot);
					ivDot.setImageResource(R.drawable.dot_selected);
				}
				layoutDot.addView(view);
			}
			adapter.setData(dataList);
			viewPager.setAdapter(adapter);
			// Listener is attached before the jump to page 0, so the dot state starts from the dot
			// marked above.
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			viewPager.setCurrentItem(0, true);
		} else {
			viewPager.setVisibility(View.INVISIBLE);
			ivGoods.setVisibility(View.VISIBLE);
		}

	}

	private void requestService() {
		// Requests the details for goodsId with the login user id, with a loading dialog titled by
		// the given message.
		VolleyUtils.requestService(SystemConst.GET_GOODS_DETAILS, URL
				.getGoodsDetails(getLoginUserId(), goodsId),
				new LoadingDialogResultListenerImpl(this, "正在加载商品信息") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						GoodsDetailsVo vo = GsonUtil.deser(response,
								GoodsDetailsVo.class);
						// A reply that fails to parse gives a generic error toast and leaves the
						// screen as it is.
						if (vo == null) {
							doToast(R.string.msg_wso_error);
							return;
						}
						// Success needs result 1 and at least one entry; otherwise the server's
						// message is shown and the activity closes.
						if (vo.getResult() == 1 && vo.getList() != null
								&& vo.getList().size() > 0) {
							details = vo.getList().get(0);
							// 商品详情
							if (details != null) {
								Logger.json(new Gson().toJson(details));
								shareContent = details.getGoodsName();
								shareUrl = "http://shop.example/front/m/goods/goodsdetail?id="
										+ details.getGoodsId();
								// Records a history entry with name, price, first image and id, so
								// the history drawer lists this product.
								Goods goods = new Goods();
								goods.setGoodsName(details.getGoodsName());
								goods.setGoodsStorePrice(new BigDecimal(details
										.getGoodsStorePrice()));
								if (details.getGoodsCallyList() != null
										&& details.getGoodsCallyList().size() > 0) {
									goods.setGoodsImage(details
											.getGoodsCallyList().get(0));
								}
								goods.setGoodsId(details.getGoodsId());
								LookHistoryListDao.saveGoods(goods);

								viewPager.setVisibility(View.VISIBLE);
								loadGoodsImage(details.getGoodsCallyList());
								txtGoodsName.setText(getUnNullString(
										details.getGoodsName(), ""));
								// Formats to two decimals with a yuan sign, e.g. "12.5" shows as
								// "￥12.50".
								txtPrice.setText(String.format("￥%.2f",
										Double.valueOf(details.getGoodsStorePrice())));
								txtMarketPrice
										.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
								txtDiscount.setText(getUnNullString(
										details.getPromotionClass(), ""));

								txtInventory.setText(String.format(
										"库存%s件",
										details.getGoodsTotalStorage()));
								// 1 means the seller pays shipping; any other value shows the
								// buyer pays.
								int goodsTransfeeCharge = details
										.getGoodsTransfeeCharge();
								if (goodsTransfeeCharge == 1) {
									txtExpress.setText("卖家承担运费");
								} else {
									txtExpress.setText("买家承担运费");
								}

								// One spec block per spec name; the HashMap gives no fixed order,
								// so the on-screen order of the blocks is not fixed either.
								HashMap<String, String> map = details
										.getSpecName();
								HashMap<String, List<GoodsSpec>> specHashMap = details
										.getGoodsSpecValueAll();
								Iterator<Map.Entry<String, String>> it = map
										.entrySet().iterator();
								while (it.hasNext()) {
									Map.Entry<String, String> entry = it.next();
									// Without the value map no block is added, which is why
									// addShopCar skips names whose group it cannot find.
									if (specHashMap != null) {
										List<GoodsSpec> specList = specHashMap
												.get(entry.getKey());
										View view = getLayoutInflater()
												.inflate(
														R.layout.goods_spec_layout,
														null);
										MultiLineRadioGroup group = (MultiLineRadioGroup) view
												.findViewById(R.id.spec);
										// This tag is how addShopCar finds the group again to read
										// its checked items.
										group.setTag("group_" + entry.getKey());
										TextView txtName = (TextView) view
												.findViewById(R.id.txt_name);
										txtName.setText(getUnNullString(
												entry.getValue(), ""));
										// The value names are added in specList order, so a
										// checked index in the group is also an index into
										// specList.
										List<String> specString = new ArrayList<String>();
										if (specList != null
												&& specList.size() > 0) {
											for (GoodsSpec spec : specList) {
												specString.add(spec
														.getSpValueName());
											}
											group.addAll(specString);
											// The first value starts checked, so a group with
											// values has a selection unless the user clears it.
											group.setItemChecked(0);
										}
										layoutSpec.addView(view);
									}
								}

							}

							// 商家信息
							List<View> viewList = ViewUtils.find(
									ysnowScrollViewPageOne, View.class);
							if (viewList != null && viewList.size() > 0) {
								for (View view : viewList) {
									view.setOnTouchListener(ActGoodsDetails.this);
								}
							}
							// Store logo URL is DEFAULT_IMAGE_URL plus the store label, loaded
							// with options built around img_header.
							ImageLoader.getInstance()
									.displayImage(
											SystemConst.DEFAULT_IMAGE_URL
													+ details.getStoreLabel(),
											ivStoreImage,
											ImageLoaderUtil
													.getOptionCustom(R.drawable.img_header));
							txtSalerName.setText(getUnNullString(
									details.getStoreName(), ""));
							txtSalerTag.setText(getUnNullString(
									details.getStoreclassname(), ""));
							// The selected state marks the product as a favourite; addCollect
							// sends it as the current favourite flag.
							if (details.getIsFav() == 1) {
								txtCollect.setSelected(true);
							} else {
								txtCollect.setSelected(false);
							}
							// 评分
							EvaluateStore evaluateStore = details
									.getEvaluateStore();
							if (evaluateStore != null) {
								// Missing scores default to "0", which showEvaluate shows in the
								// low style.
								String speed = getUnNullString(
										evaluateStore.getSevalDeliverycredit(),
										"0");
								String describe = getUnNullString(
										evaluateStore.getSevalDesccredit(), "0");
								String service = getUnNullString(
										evaluateStore.getSevalServicecredit(),
										"0");
								txtSpeed.setText(speed);
								txtDescribe.setText(describe);
								txtService.setText(service);
								showEvaluate(txtSpeed, Float.parseFloat(speed));
								showEvaluate(txtDescribe,
										Float.parseFloat(describe));
								showEvaluate(txtService,
										Float.parseFloat(service));
							}
							List<EvaluateGoods> evaluateGoodsList = details
									.getEvaluateGoodsList();
							// The review list only gets an adapter when there is at least one
							// review.
							if (evaluateGoodsList != null
									&& evaluateGoodsList.size() > 0) {
								GoodsCommentAdapter adapter = new GoodsCommentAdapter(
										ActGoodsDetails.this);
								adapter.addListData(evaluateGoodsList);
								lvComment.setAdapter(adapter);
							}
							// 加载详细信息
							slidingmenu.setUrl(SystemConst.GOODS_DETAILS_URL
									+ details.getGoodsId() + "&isShow=0");
							ysnowScrollViewPageOne.smoothScrollTo(0, 1);
						} else {
							doToast(vo.getMsg());
							finish();
						}
					}

					// On a timeout the dialog's retry runs the whole load again, while back closes
					// the screen.
					@Override
					public void onIOError() {
						super.onIOError();
						DialogUtil.confirmIosDialog(ActGoodsDetails.this,
								"系统提示", "很抱歉，请求超时", "重试", "返回",
								new DialogUtil.DialogSelectListener() {

									@Override
									public void yes(String editTextContent) {
										requestService();

									}

									@Override
									public void onDismiss() {
									}

									@Override
									public void no() {
										finish();
									}
								});
					}

					@Override
					public void onError() {
						super.onError();
					}
				});

	}

	/**
	 * The add-cart reply; its first CarVO carries the cart ids that buy-now passes on.
	 */
	class AddShopCarVO extends ResultVo<CarVO> {
	}

	class CarVO {
		/**
		 * Passed as the "cartId" extra to the order confirmation screen.
		 */
		public String cartIds; // 每行数据的cartId
	}

	/**
	 * Joins the ids of the checked spec values from every spec group into a comma list and sends
	 * it with the goods id. E.g. size checked at index 1 (ids 11,12) and colour at index 0 (id 21)
	 * give "12,21"; no groups give "". A group with nothing checked shows a toast and no request
	 * is sent.
	 */
	private void addShopCar() {
		if (details != null) {
			StringBuffer sb = new StringBuffer();
			HashMap<String, String> map = details.getSpecName();
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				// A group is only built for a key when getGoodsSpecValueAll was non-null at load
				// time; a spec name without one has no value to send.
				MultiLineRadioGroup group = (MultiLineRadioGroup) layoutSpec
						.findViewWithTag("group_" + entry.getKey());
				if (group == null) {
					continue;
				}
				if (group.getCheckedItems() == null
						|| group.getCheckedItems().length == 0) {
					doToast(entry.getValue() + "为空");
					return;
				}
				HashMap<String, List<GoodsSpec>> spec = details
						.getGoodsSpecValueAll();
				int[] indexs = group.getCheckedItems();
				// Every checked index is used, so a group with several checked items adds several
				// ids.
				for (int i : indexs) {
					System.out.println("i======" + i);
					List<GoodsSpec> specList = spec != null ? spec.get(entry.getKey()) : null;
					if (spec != null && (specList != null)
							&& specList.size() > 0) {
						GoodsSpec gs = specList.get(i);
						sb.append(gs.getSpValueId() + ",");
					}
				}
			}
			String result = "";
			if (sb.length() > 0) {
				// Drops the trailing comma left by the loop.
				result = sb.deleteCharAt(sb.length() - 1).toString();
			}
			addShopCar(details.getGoodsId() + "", result);
		} else {
			doToast("商品不存在");
		}
	}

	/**
	 * Set by the add-cart and buy clicks; the add-cart success callback reads it to choose between
	 * order confirmation and a badge refresh.
	 */
	private boolean isBuy = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 购物车
		case R.id.layout_shopcar:
			if (getLoginUser() == null) {
				doToast("请先登录");
				transfer(ActLogin.class);
			} else {
				transfer(ActShopCar.class);
			}
			break;
		// 收藏
		case R.id.txt_collect:
			if (getLoginUser() == null) {
				transfer(ActLogin.class);
			} else {
				if (details == null) {
					doToast("商品不存在");
				} else {
					// Asks the server to flip the favourite state; the reply decides the new
					// selected state.
					addCollect(details.getGoodsId());
				}

			}
			break;
		case R.id.img_sub:
			// An empty field counts as 1; the value never drops below 1 through this button.
			int count = Integer.parseInt(getUnNullString(
					getStringByUI(etxtNumber), "1"));
			if (count > 1) {
				count--;
				etxtNumber.setText(count + "");
			}
			break;
		case R.id.img_add:
			int count_add = Integer.parseInt(getUnNullString(
					getStringByUI(etxtNumber), "1"));
			// Capped before the increment, so the field never goes above 9999: 9999 → 9998 → 9999.
			if (count_add > 9998) {
				count_add = 9998;
			}
			count_add++;
			etxtNumber.setText(count_add + "");
			break;
		case R.id.bar_right:
			if (getLoginUser() == null) {
				transfer(ActLogin.class);
			} else {
				// History is reloaded from the database each time so products viewed since startup
				// appear.
				List<Goods> goodsList = LookHistoryListDao.getGoodsList();
				adapterHistory.clearListData();
				adapterHistory.addListData(goodsList);
				adapterHistory.notifyDataSetChanged();
				if (!drawLayout.isDrawerOpen(layoutRight)) {
					drawLayout.openDrawer(layoutRight);
				}
			}
			break;
		case R.id.bar_right1:
			// Shares silently with no fixed platform.
			showShare(true, null, false);
			break;
		// 店铺
		case R.id.txt_shop:
			if (details == null) {
				doToast("商品不存在");
			} else {
				transfer(ActStoreDetailsNew.class, details.getStoreId(),
						"storeId");
			}
			break;
		case R.id.txt_comment_more:
			// Opens the web screen on the more-comments URL for goodsId.
			Intent intent = new Intent(this, ActWeb.class);
			intent.putExtra("title", "商品评论");
			intent.putExtra("url", SystemConst.GOODS_COMMNET_MORE
					+ goodsId);
			startActivity(intent);
			break;
		case R.id.btn_add_car:// 添加购物车
			if (getLoginUser() == null) {
				transfer(ActLogin.class);
			} else {
				addShopCar();
				// Assigned after addShopCar() has started the request; the success callback reads
				// the flag when the reply arrives.
				isBuy = false;
			}
			break;
		case R.id.btn_buy:// 立即购买
			if (getLoginUser() == null) {
				transfer(ActLogin.class);
			} else {
				addShopCar();
				isBuy = true;
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		if (slidingmenu != null) {
			// Stops the sliding menu from intercepting this gesture; returning false leaves the
			// touch to the view's own handling.
			slidingmenu.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}

	@Override
	public void onComplete(Platform platform, int i,
			HashMap<String, Object> stringObjectHashMap) {

		// arg1 carries the outcome code read by handleMessage (1 success, 2 failure, 3 cancel),
		// arg2 the action and obj the platform; UIHandler.sendMessage delivers it to
		// handleMessage.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = i;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int i) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = i;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		throwable.printStackTrace();

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = i;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1: {
			// 成功
			doToast("分享成功");
		}
			break;
		case 2: {
			// 失败
			doToast("分享失败");
			break;
		}
		case 3: {
			// 取消
			doToast("分享取消");
			break;
		}
		}
		return false;
	}

	/**
	 * 请求加入购物车
	 * 
	 * @param goodsId
	 * @param spec
	 */
	private void addShopCar(String goodsId, String spec) {
		// Sends the quantity field's text as it stands; on result 1 buy-now opens order
		// confirmation with the first entry's cart ids, while add-to-cart refreshes the badge and
		// confirms with a toast.
		VolleyUtils.requestService(SystemConst.ADD_CAR, URL.getAddCart(
				goodsId, spec, getStringByUI(etxtNumber)),
				new LoadingDialogResultListenerImpl(ActGoodsDetails.this, "正在提交数据") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						AddShopCarVO vo = GsonUtil.deser(response,
								AddShopCarVO.class);
						if (vo == null) {
							doToast(R.string.msg_wso_error);
							return;
						}
						if (vo.getResult() == 1) {

							if (isBuy) {
								// 购买商品
								if (vo.getList() != null
										&& vo.getList().size() > 0) {
									CarVO carVO = vo.getList().get(0);
									transfer(ActConfirmOrder.class,
											carVO.cartIds, "cartId");
								} else {
									doToast("购买失败，请重试");
								}
							} else {
								// 加入购物车
								getCarCount();
								doToast("商品已添加到购物车");
							}
						} else {
							doToast(vo.getMsg());
						}
					}

					@Override
					public void onError() {
						super.onError();
					}
				});
	}

	/**
	 * 请求收藏
	 * 
	 * @param goodsId
	 */
	private void addCollect(String goodsId) {
		// Sends type "1", the goods id, the user id and the current selected state as 1 or 0; the
		// reply's isfav field, not a local toggle, sets the new state.
		VolleyUtils.requestService(SystemConst.STORE_COLLECT, URL
				.getStoreCollect("1", goodsId, getLoginUserId(), "",
						txtCollect.isSelected() ? 1 : 0),
				new LoadingDialogResultListenerImpl(ActGoodsDetails.this,
						"正在提交请求") {
					@Override
					public void onError() {
						super.onError();

					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						CollectVo vo = GsonUtil.deser(response,
								CollectVo.class);
						if (vo == null) {
							doToast(R.string.msg_wso_error);
							return;
						} else {
							doToast(vo.getMsg());
							if (vo.isfav == 1) {
								txtCollect.setSelected(true);
							} else {
								txtCollect.setSelected(false);
							}
						}
					}
				});
	}

	/**
	 * 获取购物车的商品数量
	 */
	private void getCarCount() {
		// Count URL is GET_CAR_COUNT plus the user id with no extra parameters; errors leave the
		// badge unchanged. E.g. "3" shows "3", "150" shows "99+", "0" or an empty list hides it.
		VolleyUtils.requestService(SystemConst.GET_CAR_COUNT
				+ getLoginUserId(), null,
				new ResultListenerImpl(ActGoodsDetails.this) {
					@Override
					public void onError() {
						super.onError();

					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						CarCountVO vo = GsonUtil.deser(response,
								CarCountVO.class);
						if (vo != null) {
							if (vo.getResult() == 1) {
								if (vo.getList() != null && vo.getList().size() > 0) {
									String count = vo.getList().get(0).cartCount;
									if (Integer.parseInt(getUnNullString(count,
											"0")) > 0) {
										txtCarCount.setVisibility(View.VISIBLE);
										if (Integer.parseInt(getUnNullString(
												count, "0")) >= 100) {
											txtCarCount.setText("99+");
										} else {
											txtCarCount.setText(count);
										}
									} else {
										txtCarCount.setVisibility(View.INVISIBLE);
									}
								} else {
									txtCarCount.setVisibility(View.INVISIBLE);
								}

							} else {
								doToast(vo.getMsg());
							}
						}

					}
				});
	}

	/**
	 * 设置评分
	 * 
	 * @param textView
	 * @param score
	 */
	private void showEvaluate(TextView textView, float score) {
		// Bands: scores up to 2 use the wine-red colour and low icon, above 2 up to 4 use gold and
		// the middle icon, above 4 use red and the high icon; e.g. 4.0 is middle and 4.5 high.
		if (score <= 2) {
			textView.setTextColor(getResources().getColor(R.color.wine_red));
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.icon_low), null);
		} else if (score > 2 && score <= 4) {
			textView.setTextColor(getResources().getColor(R.color.gold));
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.icon_middle), null);
		} else if (score > 4) {
			textView.setTextColor(getResources().getColor(R.color.red));
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.icon_high), null);
		}
	}

	private void showShare(boolean silent, String platform,
			boolean captureView) {
		// Builds the share from the loaded product's name, link and first image; the image is only
		// set when shareImage is non-empty.
		final OnekeyShare oks = new OnekeyShare();
		oks.setTitle(shareTitle);
		oks.setTitleUrl(shareUrl);
		oks.setText(shareContent);
		if (!TextUtils.isEmpty(shareImage)) {
			oks.setImageUrl(SystemConst.DEFAULT_IMAGE_URL + shareImage);
		}
		oks.setUrl(shareUrl);
		oks.setComment(shareContent);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		oks.setVenueName(getString(R.string.app_name));
		oks.setVenueDescription("");
		oks.setSilent(silent);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// A null platform leaves the platform choice to the share dialog.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		oks.show(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
