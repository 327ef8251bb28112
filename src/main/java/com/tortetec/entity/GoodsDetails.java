/*
 * Holds the detail-page data for one goods item: gallery images, stock, freight flag, spec tables,
 * store data, store rating and reviews. To pair a spec name with its values, walk the keys of
 * specName and look each one up in goodsSpecValueAll. A key absent from the second map yields
 * null.
 */
package com.tortetec.entity;

import java.util.HashMap;
import java.util.List;

/**
 * 商品详情. goodsStorePrice is a numeric string; specName maps a spec key to its name and
 * goodsSpecValueAll the same key to its values. storeLabel is the store image path.
 */
public class GoodsDetails {

    private String goodsId;
    private String goodsName;
    /**
     * Text here, unlike the BigDecimal price in Goods, so a parse is needed before any arithmetic.
     */
    private String goodsStorePrice;
    private List<String> goodsCallyList;//商品图片
    private String promotionClass;
    private String goodsTotalStorage;//库存
    private int goodsTransfeeCharge;//1 卖家承担运费
    /**
     * Declared as HashMap rather than Map, so the parser must create HashMap instances. The order
     * in which keys are walked is not defined.
     */
    private HashMap<String, String> specName;
    private HashMap<String, List<GoodsSpec>> goodsSpecValueAll;
    private String storeId;
    private String storeName;
    private String storeLabel;
    private String storeclassname;
    private int isFav;
    private EvaluateStore evaluateStore;
    private List<EvaluateGoods> evaluateGoodsList;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsStorePrice() {
        return goodsStorePrice;
    }

    public List<String> getGoodsCallyList() {
        return goodsCallyList;
    }

    public String getPromotionClass() {
        return promotionClass;
    }

    public String getGoodsTotalStorage() {
        return goodsTotalStorage;
    }

    public int getGoodsTransfeeCharge() {
        return goodsTransfeeCharge;
    }

    public HashMap<String, String> getSpecName() {
        return specName;
    }

    public HashMap<String, List<GoodsSpec>> getGoodsSpecValueAll() {
        return goodsSpecValueAll;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreLabel() {
        return storeLabel;
    }

    public String getStoreclassname() {
        return storeclassname;
    }

    public int getIsFav() {
        return isFav;
    }

    public EvaluateStore getEvaluateStore() {
        return evaluateStore;
    }

    public List<EvaluateGoods> getEvaluateGoodsList() {
        return evaluateGoodsList;
    }
}
