/*
 * Robolectric tests of search for signed-in user 1: suggestions while typing, the keyboard's
 * search action, and a hashtag search. Results open in SearchResultActivity, whose ViewPager holds
 * a products tab at index 0 and a coupons tab at index 1. The tab helper switches the pager to a
 * tab and reads a grid from that tab's fragment view.
 */
package com.talvarex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.adapter.TabsPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job R8: suggestions while typing, and the search results' product and coupon tabs. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        Shop.signIn(1);
    }

    private static GridView tab(SearchResultActivity screen, int index, int id) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        AppHost.idle(100);
        // The grid is looked up in the view of the fragment that TabsPagerAdapter gives for this
        // index, after idling so that the page has been laid out.
        return ((TabsPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(id);
    }

    @Test
    public void typingShowsSuggestionsAndASuggestionOpensItsResults() throws Exception {
        SearchSuggestionsActivity screen = Shop.open(SearchSuggestionsActivity.class, new Intent());
        EditText input = screen.findViewById(R.id.cte_search);
        ListView list = screen.findViewById(R.id.lv_suggestions);
        input.setText("yoga mat");
        AppHost.idle(0);
        // Its reply is back but not yet shown when the user types on: it is not listed.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        input.setText("yo");
        input.setText("yoga");
        // Only the three suggestions for "yoga" end up in the list.
        AppHost.await(() -> list.getCount() == 3);
        assertEquals("Yoga mat Fitness ", Shop.text(Shop.row(list, 0), R.id.ctv_suggestions));
        // The expected texts keep their trailing spaces exactly as the row renders them.
        assertEquals("Yoga  ", Shop.text(Shop.row(list, 2), R.id.ctv_suggestions));

        // Row 2, "Yoga", opens results whose products tab holds a single product.
        Shop.row(list, 2).performClick();
        SearchResultActivity results = AppHost.next(screen);
        GridView products = tab(results, 0, R.id.gv_fav_recommended);
        AppHost.await(() -> products.getCount() == 1);
        assertEquals("Morning yoga class", Shop.text(Shop.row(products, 0), R.id.tv_product_name));
    }

    @Test
    public void theKeyboardsSearchFillsBothTabsAndOpensTheTabWithMoreResults() throws Exception {
        SearchSuggestionsActivity screen = Shop.open(SearchSuggestionsActivity.class, new Intent());
        EditText input = screen.findViewById(R.id.cte_search);
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Input made only of spaces starts no activity when searched.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        input.setText("pizza");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity results = AppHost.next(screen);
        ViewPager pager = results.findViewById(R.id.viewpager);
        // The results screen moves to the coupons tab on its own; for "pizza" that is the tab with
        // more results.
        AppHost.await(() -> pager.getCurrentItem() == 1);
        GridView coupons = tab(results, 1, R.id.gv_recommended);
        AppHost.await(() -> coupons.getCount() == 1);
        assertEquals("On any large pizza ordered online.", Shop.text(Shop.row(coupons, 0), R.id.tv_cupon_desc));
    }

    @Test
    public void aHashtagSearchListsTheTaggedProducts() throws Exception {
        // Setting fromWhere to HASHTAG, with the other keys and types empty, makes this a tag
        // search for "#yoga" that lists two products in this order.
        SearchResultActivity results = Shop.open(SearchResultActivity.class, new Intent().putExtra("key", "#yoga")
                .putExtra("key1", "").putExtra("key2", "").putExtra("key3", "").putExtra("type", "")
                .putExtra("type_result", "").putExtra("fromWhere", "HASHTAG"));
        GridView products = tab(results, 0, R.id.gv_fav_recommended);
        AppHost.await(() -> products.getCount() == 2);
        assertEquals("Yoga mat", Shop.text(Shop.row(products, 0), R.id.tv_product_name));
        assertEquals("Morning yoga class", Shop.text(Shop.row(products, 1), R.id.tv_product_name));
    }
}
