/*
 * Keeps a browsing history of goods in the SQLite table look_history through static methods that
 * share one lazily created DbHelper. saveGoods writes a goods entry and stamps createTime each
 * time. It checks with findGoodsById whether the goods id is already stored, updating that row if
 * so and inserting otherwise. getGoodsList reads the rows back as Goods objects, sorted on
 * createTime descending. getGoodsRows counts the rows and deleteAll clears the table.
 */
package com.tortetec.online.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortetec.entity.Goods;
import com.tortetec.online.App;
import com.tortetec.util.DateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LookHistoryListDao {
    // 表名
    public static final String TABLE_NAME = "look_history";
    // 字段：id
    public static final String COLUMN_NAME_ID = "id";
    // 字段：商品ID
    public static final String COLUMN_NAME_GOODS_ID = "goodsId";
    // 字段：商品名
    public static final String COLUMN_NAME_GOODS_NAME = "goodsName";
    // 字段：商品图片
    public static final String COLUMN_NAME_GOODS_IMG = "goodsImg";
    // 字段：商品价格
    public static final String COLUMN_NAME_GOODS_PRICE = "goodsPrice";
    // 字段：扩展属性
    public static final String COLUMN_NAME_EXT1 = "ext1";
    // 字段：扩展属性
    public static final String COLUMN_NAME_EXT2 = "ext2";
    // 字段：扩展属性
    public static final String COLUMN_NAME_EXT3 = "ext3";
    // 字段：创建时间
    public static final String COLUMN_NAME_CREATE = "createTime";
    /**
     * Created on the first getDB call from the App instance, then reused by every method.
     */
    private static DbHelper dbHelper;

    public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * All reads and writes in this class, including update, replace and delete, go through the
     * handle this returns.
     */
    public static SQLiteDatabase getDB() {
        if (dbHelper == null) {
            dbHelper = DbHelper.getInstance(App.getInstance());
        }
        return dbHelper.getReadableDatabase();
    }

    //得到记录条数
    public static int getGoodsRows() {
        // The count is aliased "rows" so it can be read by column name. An empty table, or a
        // cursor that cannot move to its first row, gives 0.
        Cursor cursor = getDB().rawQuery(
                "Select count(*) rows from " + TABLE_NAME, null);
        int rows = 0;
        if (cursor != null && cursor.moveToFirst()) {
            rows = cursor.getInt(cursor.getColumnIndexOrThrow("rows"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return rows;
    }

    public static List<Goods> getGoodsList() {
        List<Goods> goodsList = new ArrayList<Goods>();
        // When the database is not open, the returned list is empty.
        if (getDB().isOpen()) {
            // Passing null selects all columns. The rows are sorted on the stored createTime text
            // in descending order.
            Cursor cursor = getDB().query(TABLE_NAME, null, null, null, null, null, "createTime DESC");
            try {
                while (cursor.moveToNext()) {
                    String goodsId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_ID));
                    String goodsImage = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_IMG));
                    String goodsName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_NAME));
                    String goodsStorePrice = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_PRICE));
                    Goods goods = new Goods();
                    goods.setGoodsId(goodsId);
                    // The price is stored as text, so it is parsed back into a BigDecimal here;
                    // an entry saved without a price has none. Text that is not a number makes
                    // this throw.
                    if (goodsStorePrice != null)
                        goods.setGoodsStorePrice(new BigDecimal(goodsStorePrice));
                    goods.setGoodsImage(goodsImage);
                    goods.setGoodsName(goodsName);
                    goodsList.add(goods);
                }
            } finally {
                cursor.close();
            }
        }
        return goodsList;
    }

    public static void deleteAll() {
        if (getDB().isOpen()) {
            getDB().delete(TABLE_NAME, null, null);
        }
    }

    /**
     * A null goods is only logged. Fields that are null are left out of values, so an update keeps
     * the row's existing value for them, while createTime is always rewritten.
     */
    public static void saveGoods(Goods goods) {
        if (goods == null) {
            System.out.println("msg is null");
        } else {
            ContentValues values = new ContentValues();
            if (goods.getGoodsId() != null)
                values.put(COLUMN_NAME_GOODS_ID, goods.getGoodsId());
            if (goods.getGoodsImage() != null)
                values.put(COLUMN_NAME_GOODS_IMG, goods.getGoodsImage());
            if (goods.getGoodsName() != null)
                values.put(COLUMN_NAME_GOODS_NAME, goods.getGoodsName());
            if (goods.getGoodsStorePrice() != null)
                values.put(COLUMN_NAME_GOODS_PRICE, "" + goods.getGoodsStorePrice());
            values.put(COLUMN_NAME_CREATE, DateUtil.getCurrentDay());
            // For example, saving goods id "A" a second time updates that row and refreshes its
            // createTime. A new id goes to replace instead. A null id also goes to replace,
            // because findGoodsById returns false for null, and that inserts a row with no
            // goodsId.
            if (findGoodsById(goods.getGoodsId())) {
                getDB().update(TABLE_NAME, values,
                        COLUMN_NAME_GOODS_ID + "=?",
                        new String[]{goods.getGoodsId()});
                System.out.println("update success");
            } else {
                // replace is SQLite INSERT OR REPLACE: it inserts, or replaces a row that
                // conflicts on a unique constraint.
                getDB().replace(TABLE_NAME, null, values);
                System.out.println("insert success");
            }
        }
    }

    /**
     * Returns true when at least one row has this goodsId. A null id returns false without
     * querying.
     */
    public static boolean findGoodsById(String id) {
        boolean result = false;
        System.out.println("" + id);
        if (id != null) {
            Cursor cursor = getDB().rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_NAME_GOODS_ID + " = ?", new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
