/*
 * Performs shop actions through VolleyUtils requests that send the logged-in member's id.
 * addShopCar first fetches the goods details and picks the first value of each spec. It then posts
 * an add-to-cart request. Depending on isBuy, it either opens the confirm-order screen with the
 * returned cart ids, or refreshes the main screen's cart and shows a toast. addCollect sends one
 * collect request and shows the server message. Both parse replies with GsonUtil into the nested
 * ResultVo subclasses and show a toast when parsing yields null.
 */
package com.tortetec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.GoodsDetails;
import com.tortetec.entity.GoodsSpec;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.User;
import com.tortetec.online.ActMains;
import com.tortetec.online.App;
import com.tortetec.online.SystemConst;
import com.tortetec.online.shopcar.ActConfirmOrder;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderUtil {

    /**
     * Gives the logged-in member's id, or an empty string when no user is logged in. The requests
     * below then carry an empty id.
     */
    public static String getLoginUserId() {
        User  user = App.getInstance().getLoginUser();

        return user == null ? "" : user.getMemberId();
    }

    // 加入购物车，isBuy为true时直接进入确认订单
    public static void addShopCar(final String goodsId, final Context context, final Activity mainActivity, final boolean isBuy) {
        VolleyUtils.requestService(SystemConst.GET_GOODS_DETAILS,//
                URL.getGoodsDetails(getLoginUserId(), goodsId),//
                new LoadingDialogResultListenerImpl(context, "正在提交数据") {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // A null result means the reply could not be parsed, and the generic error
                        // toast is shown.
                        GoodsDetailsVo vo = GsonUtil.deser(result, GoodsDetailsVo.class);
                        if (vo == null) {
                            UIUtil.doToast(R.string.msg_wso_error);
                            return;
                        }
                        // A result of 1 is the success branch; any other value shows the server's
                        // msg.
                        if (vo.getResult() == 1) {
                            GoodsDetails goods=null;
                            // Only the first goods entry in the list is used.
                            if (vo.getList() != null && vo.getList().size() > 0) {
                                goods = vo.getList().get(0);
                            }
                            if (goods != null) {
                                // Collects one value id per spec name, each followed by a comma.
                                // HashMap iteration order decides the order of the ids.
                                StringBuffer specIds = new StringBuffer();
                                HashMap<String, String> specNames = goods.getSpecName();
                                HashMap<String, List<GoodsSpec>> spec = goods.getGoodsSpecValueAll();
                                Iterator<Map.Entry<String, String>> iter = specNames.entrySet().iterator();
                                // 每个规格取第一个规格值
                                while (iter.hasNext()) {
                                    Map.Entry<String, String> entry = iter.next();
                                    spec = goods.getGoodsSpecValueAll();
                                    // The map is read again on each pass; goods without a value
                                    // map get no value for this spec.
                                    List<GoodsSpec> specList =  spec == null ? null : spec.get(entry.getKey());
                                    if (spec != null && specList != null && specList.size() > 0) {
                                        GoodsSpec firstSpec = specList.get(0);
                                        // For example, specs whose first values have ids 12 and 34
                                        // build "12,34,".
                                        specIds.append(firstSpec.getSpValueId() + ",");
                                    }
                                }
                                String specValueId = "";
                                if (specIds.length() > 0) {
                                    // Strips the trailing comma, so "12,34," becomes "12,34". With
                                    // no specs the id stays empty.
                                    specValueId = specIds.deleteCharAt(specIds.length() - 1).toString();
                                }
                                VolleyUtils.requestService(SystemConst.ADD_CAR, URL.getAddCart(goodsId, specValueId, "1"),
                                        new ResultListenerImpl(context) {

                                            @SuppressWarnings("rawtypes")
                                            @Override
                                            public void onSuccess(String result) {
                                                super.onSuccess(result);
                                                AddShopCarVO vo = GsonUtil.deser(result, AddShopCarVO.class);
                                                if (vo == null) {
                                                    UIUtil.doToast(R.string.msg_wso_error);
                                                    return;
                                                }
                                                if (vo.getResult() == 1) {
                                                    if (isBuy) {
                                                        if (vo.getList() != null && vo.getList().size() > 0) {
                                                            // Only the first entry's cartIds is passed to
                                                            // ActConfirmOrder under the "cartId" extra.
                                                            CarVO carVO = vo.getList().get(0);
                                                            Intent intent = new Intent(context, ActConfirmOrder.class);
                                                            intent.putExtra("cartId", carVO.cartIds);
                                                            context.startActivity(intent);
                                                        } else {
                                                            UIUtil.doToast("购买失败，请重试");
                                                        }
                                                    } else {
                                                        // mainActivity must be an ActMains when it is not
                                                        // null, or the cast throws ClassCastException.
                                                        if (mainActivity != null) {
                                                            ((ActMains)mainActivity).refreshShopCar();
                                                        }
                                                        UIUtil.doToast("商品已添加到购物车");
                                                    }

                                                } else {
                                                    // Shows the server's msg for a failed add.
                                                    UIUtil.doToast(vo.getMsg());
                                                }

                                            }

                                            @Override
                                            public void onError() {
                                                super.onError();
                                            }
                                        });
                            } else {
                                UIUtil.doToast("商品不存在");
                            }
                        } else {
                            UIUtil.doToast(vo.getMsg());
                        }


                    }

                });
    }

    class CarVO {
        public String cartIds;
    }

    /**
     * Maps the add-cart reply; each CarVO carries the cart ids used for checkout.
     */
    class AddShopCarVO extends ResultVo<CarVO> {

    }

    // 加入收藏
    public static void addCollect(String goodsId, final Context context) {
        VolleyUtils.requestService(SystemConst.STORE_COLLECT,//
                URL.getStoreCollect("1", goodsId, getLoginUserId(),""),//
                new LoadingDialogResultListenerImpl(context, "正在提交请求") {

                    @Override
                    public void onError() {
                        super.onError();
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        CollectVo vo = GsonUtil.deser(result, CollectVo.class);
                        if (vo == null) {
                            UIUtil.doToast(R.string.msg_wso_error);
                            return;
                        }

                        // The server message is shown for any parsed reply, whatever its result
                        // code.
                        UIUtil.doToast(vo.getMsg());
                        if (vo.isfav == 1) {
                        }
                    }
                });
    }

    /**
     * Maps the collect reply, including the isfav flag.
     */
    class CollectVo extends ResultVo<Object> {
        public int isfav;

    }

    /**
     * Maps the goods-details reply whose list supplies the spec names and values.
     */
    static class GoodsDetailsVo extends ResultVo<GoodsDetails> {
    }


}
