/*
 * Checks the main screen's suppliers tab, the screen for finding and following suppliers (search
 * and scan), the supplier detail screen for accepted, pending and unknown suppliers, and the
 * supplier chooser used for complaints and prizes. The static helpers list(), row() and rowTexts()
 * are shared with ChatTest. follows() seeds follow rows for member 1 straight into server.db,
 * where isAgree 1 is an accepted follow and 0 is a pending one that shows as under review.
 * mySuppliers() logs in, opens the suppliers tab and waits for a given number of rows; scan()
 * feeds a text to the scan screen and returns to the caller.
 */
package com.tortetec.online.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.dordanix.shop.gyl.R;
import com.tortetec.ShopTestBase;
import com.tortetec.online.ActMains;
import com.tortetec.online.SystemConst;
import com.tortetec.online.goods.store.ActStoreDetailsNew;
import com.tortetec.online.goods.store.PrizeGoodListActivity;
import com.nightfarmer.zxing.ScanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

/** The suppliers tab, finding and following suppliers, their details and the supplier chooser. */
public class SupplierTest extends ShopTestBase {

    static ListView list(View root) {
        // Every list screen used here keeps its list under R.id.lv, so this finds it from any
        // root.
        return root.findViewById(R.id.lv);
    }

    static View row(ListView lv, int i) {
        // Builds a new row from the adapter on each call (no view to reuse), so texts and click
        // handlers come from the adapter's own binding and not from a row on screen.
        return lv.getAdapter().getView(i, null, lv);
    }

    static List<String> rowTexts(ListView lv) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Collects every visible text of every row, so a row without an add button adds one
            // text fewer.
            out.addAll(visibleTexts(row(lv, i)));
        }
        return out;
    }

    /**
     * Arguments come in pairs of storeId and isAgree, e.g. follows("2", "0", "1", "1") inserts a
     * pending follow of store 2, then an accepted one of store 1; an odd count throws at i + 1.
     */
    static void follows(String... storeIdAndAgree) {
        for (int i = 0; i < storeIdAndAgree.length; i += 2) {
            java.util.Map<String, Object> f = new java.util.LinkedHashMap<>();
            f.put("memberId", "1");
            f.put("storeId", storeIdAndAgree[i]);
            f.put("isAgree", Integer.parseInt(storeIdAndAgree[i + 1]));
            server.db.insert("follows", f);
        }
    }

    /** The main tabs on "my suppliers", loaded with n rows. */
    ActMains mySuppliers(int n) {
        loginMember();
        ActMains main = launch(ActMains.class);
        click(main, R.id.btn_store);
        later();
        ListView mine = list(main.findViewById(R.id.pullrefresh_store));
        // Waits for exactly n rows, so the count must match the accepted and pending follows
        // seeded.
        waitFor("my suppliers", () -> mine.getAdapter().getCount() == n);
        return main;
    }

    /** The scan screen started from the given one answers it with the text. */
    void scan(Activity from, String text) {
        // Sets the text the scan screen will return; the button must start it for a result, and
        // follow plus returnTo deliver that result to from.
        ScanActivity.setScanText(text);
        from.findViewById(R.id.btn_scan).performClick();
        assertTrue(shadowOf(from).peekNextStartedActivityForResult() != null);
        returnTo(from, follow(from));
    }

    @Test
    public void memberWithoutSuppliersStaysOnTheTabUntilOneIsFollowed() {
        loginMember();
        ActMains main = launch(ActMains.class);
        later();
        View tab = main.findViewById(R.id.pullrefresh_store);
        View empty = tab.findViewById(R.id.layout_nodata_store);
        // With no follows, the suppliers tab stays selected, shows its empty view and hides the
        // bottom bar.
        waitFor("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        assertTrue(main.findViewById(R.id.btn_store).isSelected());
        assertEquals(View.GONE, main.findViewById(R.id.buttom_bar).getVisibility());
        tab.findViewById(R.id.txt_add_store).performClick();
        Activity add = follow(main);
        later();
        ListView lv = list(add.getWindow().getDecorView());
        waitFor("the suppliers", () -> lv.getAdapter().getCount() == 4);
        // Four rows but seven texts: the third row has no add button, and tapping it only shows a
        // coming-soon toast.
        assertEquals(List.of("清泉供货商", "添加", "百货供货商", "添加", "数码供货商", "五金供货商", "添加"), rowTexts(lv));
        row(lv, 2).findViewById(R.id.layout).performClick();
        assertEquals("敬请期待", toast());
        row(lv, 0).findViewById(R.id.img_store_add).performClick();
        // A followed supplier leaves this list, so four rows become three.
        waitFor("the follow", () -> lv.getAdapter().getCount() == 3);
        assertEquals("关注成功", toast());
        assertEquals(1, server.db.where("follows", "memberId", "1").size());
        later();
        ListView mine = list(tab);
        waitFor("my suppliers", () -> mine.getAdapter().getCount() == 1);
        // With one follow, the bottom bar shows again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttom_bar).getVisibility());
        row(mine, 0).findViewById(R.id.layout).performClick();
        Activity details = follow(main);
        assertEquals(ActStoreDetails.class, details.getClass());
        waitFor("the details", () -> text(details, R.id.store_name).equals("清泉供货商"));
    }

    @Test
    public void searchByNameAndFollowByScanningOnlyTheFollowCode() {
        loginMember();
        ActStoreAdd add = launch(ActStoreAdd.class);
        ListView lv = list(add.getWindow().getDecorView());
        type(add, R.id.et_store_search, "百货");
        click(add, R.id.txt_search);
        later();
        // A name search narrows the list to one supplier, and the clear button empties the field.
        waitFor("the search", () -> lv.getAdapter().getCount() == 1);
        assertEquals("百货供货商", visibleTexts(row(lv, 0)).get(0));
        click(add, R.id.btn_clear);
        assertEquals("", text(add, R.id.et_store_search));

        // A scanned text without the SystemConst.FOLLOW_STORE prefix is ignored and follows
        // nobody.
        scan(add, "http://example.com/?storeId=2");
        assertTrue(server.db.table("follows").isEmpty());
        scan(add, SystemConst.FOLLOW_STORE + "?storeId=2");
        waitFor("the follow", () -> "成功关注供货商".equals(toast()));
        // Following by scanning gives a pending follow (isAgree 0); scanning the same code again
        // only gives the already-followed toast and adds no row.
        assertEquals(0, ((Number) server.db.find("follows", "storeId", "2").get("isAgree")).intValue());
        scan(add, SystemConst.FOLLOW_STORE + "?storeId=2");
        waitFor("the refusal", () -> "您已关注该供货商".equals(toast()));
        assertEquals(1, server.db.table("follows").size());
    }

    @Test
    public void supplierOpenedFromTheFindListIsFollowedFromItsDetails() {
        loginMember();
        ActStoreAdd add = launch(ActStoreAdd.class);
        later();
        ListView lv = list(add.getWindow().getDecorView());
        waitFor("the suppliers", () -> lv.getAdapter().getCount() == 4);
        row(lv, 0).findViewById(R.id.layout).performClick();
        Activity d = follow(add);
        waitFor("the details", () -> text(d, R.id.store_name).equals("清泉供货商"));
        assertTrue(visibleTexts(d.getWindow().getDecorView()).contains("关注"));
        click(d, R.id.btn_add_store);
        // Following from the details turns the button into the under-review label and adds one
        // follow of store 1.
        waitFor("the follow", () -> "审核中".equals(text(d, R.id.btn_add_store)));
        assertEquals(1, server.db.where("follows", "memberId", "1").size());
        assertEquals("1", String.valueOf(server.db.table("follows").get(0).get("storeId")));
    }

    @Test
    public void acceptedSupplierOpensShopPrizesComplaintsAndIsUnfollowedAfterConfirming() {
        follows("1", "1");
        ActMains main = mySuppliers(1);
        ListView mine = list(main.findViewById(R.id.pullrefresh_store));
        row(mine, 0).findViewById(R.id.layout).performClick();
        Activity d = follow(main);
        waitFor("the details", () -> text(d, R.id.store_name).equals("清泉供货商"));
        assertEquals("清泉供货商有限公司", text(d, R.id.store_company));
        assertEquals("13900000001", text(d, R.id.store_yd_tel));
        // For an accepted supplier the contact block shows and the follow button is hidden.
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_yd_info).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.btn_add_store).getVisibility());

        click(d, R.id.btn_enter_store);
        Intent shop = shadowOf(d).getNextStartedActivity();
        assertEquals(ActStoreDetailsNew.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("storeId"));
        click(d, R.id.btn_msg_feedback);
        Intent prizes = shadowOf(d).getNextStartedActivity();
        assertEquals(PrizeGoodListActivity.class.getName(), prizes.getComponent().getClassName());
        assertEquals("清泉供货商", prizes.getStringExtra("txtStoreName"));

        // On this screen btn_scan opens a popup menu, whose items the test fires through its click
        // listener.
        click(d, R.id.btn_scan);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_suggest));
        Intent complaints = shadowOf(d).getNextStartedActivity();
        assertEquals(ActSuggestList.class.getName(), complaints.getComponent().getClassName());
        assertEquals("1", complaints.getStringExtra("storeId"));

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_cancel));
        // Cancelling the confirm dialog keeps the follow; only the second attempt, confirmed,
        // deletes it.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        assertEquals(1, server.db.table("follows").size());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_cancel));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor("the unfollow", d::isFinishing);
        assertEquals("取消成功", toast());
        // The details finish with RESULT_OK, and the main tab then reloads to an empty list with
        // the bottom bar hidden.
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertTrue(server.db.table("follows").isEmpty());
        later();
        waitFor("the emptied tab", () -> main.findViewById(R.id.buttom_bar).getVisibility() == View.GONE);
    }

    @Test
    public void acceptedSupplierWithoutDetailsOpensNoPrizesAndItsMenuCancelsNothing() {
        loginMember();
        follows("1", "1");
        // Store 99 has no details on the server, so loading them gives the network-error toast;
        // the extras claim an accepted follow.
        Activity d = launch(ActStoreDetails.class, new Intent().putExtra("storeId", "99").putExtra("IsAgree", 1).putExtra("followed", true));
        waitFor("the empty details", () -> "网络异常，请稍后再试".equals(toast()));
        click(d, R.id.btn_msg_feedback);
        // With no details loaded, the prizes button starts nothing and the cancel item removes no
        // follow, leaving store 1's row in place.
        assertNull(shadowOf(d).getNextStartedActivity());
        click(d, R.id.btn_scan);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_cancel));
        assertEquals(1, server.db.table("follows").size());
    }

    @Test
    public void pendingSupplierIsUnderReviewAndUnfollowedFromTheTitle() {
        follows("2", "0", "1", "1");
        ActMains main = mySuppliers(2);
        ListView mine = list(main.findViewById(R.id.pullrefresh_store));
        // Row 0 is the pending store 2 here.
        row(mine, 0).findViewById(R.id.layout).performClick();
        Activity d = follow(main);
        waitFor("the details", () -> text(d, R.id.store_name).equals("百货供货商"));
        assertEquals("审核中", text(d, R.id.btn_add_store));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_add_store).getVisibility());
        // A pending supplier shows the under-review label and hides the shop and prize buttons.
        assertEquals(View.GONE, d.findViewById(R.id.btn_enter_store).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.btn_msg_feedback).getVisibility());
        // Unfollowing from the title needs no dialog; the screen finishes and only store 1's
        // follow remains.
        withText(d.getWindow().getDecorView(), "取消关注").performClick();
        waitFor("the unfollow", d::isFinishing);
        assertEquals(1, server.db.table("follows").size());
        assertEquals("1", String.valueOf(server.db.table("follows").get(0).get("storeId")));
    }

    @Test
    public void chooserLeadsToComplaintsFromMeAndToPrizesFromHome() {
        follows("1", "1", "2", "1");
        ActMains main = mySuppliers(2);
        click(main, R.id.btn_me);
        main.findViewById(R.id.layout_feedback).performClick();
        Activity forComplaints = follow(main);
        later();
        ListView lv = list(forComplaints.getWindow().getDecorView());
        // The chooser lists the two accepted suppliers; opened from the Me tab it is titled for
        // complaints and passes the chosen storeId on.
        waitFor("the suppliers", () -> lv.getAdapter().getCount() == 2);
        assertTrue(visibleTexts(forComplaints.getWindow().getDecorView()).contains("投诉建议"));
        lv.performItemClick(row(lv, 1), 1, 1);
        Intent complaints = shadowOf(forComplaints).getNextStartedActivity();
        assertEquals(ActSuggestList.class.getName(), complaints.getComponent().getClassName());
        assertEquals("2", complaints.getStringExtra("storeId"));

        // Opened from the home tab's prize entry, the same chooser starts the prizes list with the
        // supplier's name instead.
        click(main, R.id.btn_choice);
        main.findViewById(R.id.layout_prize).performClick();
        Activity forPrizes = follow(main);
        later();
        ListView lv2 = list(forPrizes.getWindow().getDecorView());
        waitFor("the suppliers", () -> lv2.getAdapter().getCount() == 2);
        lv2.performItemClick(row(lv2, 0), 0, 0);
        Intent prizes = shadowOf(forPrizes).getNextStartedActivity();
        assertEquals(PrizeGoodListActivity.class.getName(), prizes.getComponent().getClassName());
        assertEquals("清泉供货商", prizes.getStringExtra("txtStoreName"));
    }
}
