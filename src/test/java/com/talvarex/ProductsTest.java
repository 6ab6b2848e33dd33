/*
 * Robolectric tests for the product list, product details, article and in-app web screens, each
 * run against a fresh host that setUp starts and signs user 2 into. Each test opens a screen
 * through Shop.open with the intent extras that screen reads, then uses AppHost.await to wait for
 * the asynchronous loads. It taps views and checks the started intents, dialogs and toasts.
 * Backend state, such as the favourite count and the stored rating, is read back through Shop.call
 * with the same user_id 2, so an earlier tap in a test shows up in a later check.
 */
package com.talvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.util.AppConfig;
import com.zalnevan.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

/** Jobs R6, R7 and R10: a category's recommended products, a product's details, an article. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProductsTest {

    @Before
    public void setUp() throws Exception {
        // The host is started before the sign-in, because signing in needs it running.
        AppHost.start();
        // The id 2 signed in here is the user_id that later favouritecount, rateproduct and
        // getuserrating calls pass.
        Shop.signIn(2);
    }

    /**
     * Opens the recommended-products list for one category. The wait ends only once the grid holds
     * exactly count rows, so callers can read rows by index straight away.
     */
    private static ReedemSweatSweetsActivity products(String catId, String name, int count) throws Exception {
        ReedemSweatSweetsActivity screen = Shop.open(ReedemSweatSweetsActivity.class, new Intent()
                .putExtra("CatId", catId).putExtra("From", "Recommend").putExtra("name", name));
        GridView grid = screen.findViewById(R.id.gv_cupon);
        // The adapter is checked first because the grid stays without one until the list has
        // loaded.
        AppHost.await(() -> grid.getAdapter() != null && grid.getCount() == count);
        return screen;
    }

    /**
     * The details have arrived once the product name is non-empty; an empty name means the screen
     * is still waiting.
     */
    private static ProductDetailedScreen details(String productId) throws Exception {
        ProductDetailedScreen screen = Shop.open(ProductDetailedScreen.class, new Intent().putExtra("Product_Id", productId));
        AppHost.await(() -> Shop.text(screen, R.id.tv_product_name).length() > 0);
        return screen;
    }

    @Test
    public void aCategoryListsItsProductsNewestFirstWithTheirActionsHeartAndDetails() throws Exception {
        ReedemSweatSweetsActivity screen = products("81", "Fitness", 2);
        GridView grid = screen.findViewById(R.id.gv_cupon);
        // Row 0 is expected to be the yoga mat and row 1 the bottle, which is the order the test
        // name calls newest first.
        assertEquals("Yoga mat", Shop.text(Shop.row(grid, 0), R.id.tv_product_name));
        assertEquals("Steel water bottle", Shop.text(Shop.row(grid, 1), R.id.tv_product_name));

        // The bottle's action opens the product page in ProductWebviewActivity, with the address
        // in the WebUrl extra.
        Shop.row(grid, 1).findViewById(R.id.tv_product_action).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example/bottle", web.getStringExtra("WebUrl"));

        // The heart updates the on-screen count and its own selected state at once. The backend
        // write is asynchronous, so its count is polled afterwards rather than asserted.
        Shop.row(grid, 0).findViewById(R.id.iv_product_fav).performClick();
        assertEquals("1", Shop.text(screen, R.id.tv_fav_count));
        assertTrue(Shop.row(grid, 0).findViewById(R.id.iv_product_fav).isSelected());
        AppHost.await(() -> "1".equals(Shop.call("favouritecount", "user_id", "2").get("response")));

        // Opening the same product's details shows its heart already selected, because the
        // favourite stored above is read back.
        Shop.row(grid, 0).findViewById(R.id.rl_product).performClick();
        ProductDetailedScreen details = AppHost.next(screen);
        AppHost.await(() -> "Yoga mat".equals(Shop.text(details, R.id.tv_product_name)));
        assertTrue(details.findViewById(R.id.iv_heart).isSelected());
    }

    @Test
    public void aCallRowDialsAfterTheConfirmAndAnArticleRowOpensTheArticle() throws Exception {
        // The Gym category holds one product whose action is a call, so the tap first shows a
        // confirm dialog.
        ReedemSweatSweetsActivity gym = products("85", "Gym", 1);
        Shop.row(gym.findViewById(R.id.gv_cupon), 0).findViewById(R.id.tv_product_action).performClick();
        // Only after btnOk is tapped does the screen start the dial intent; without the tap, no
        // activity is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent dial = shadowOf(gym).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000010", dial.getDataString());

        HomeActivity home = HomeTest.home("2", "Ravi Kumar", "ravi@example.com");
        RecyclerView recommended = HomeTest.list(home, R.id.rv_recommended);
        // Four recommended tiles are expected; the tile at index 2 is the content one.
        AppHost.await(() -> recommended.getAdapter().getItemCount() == 4);
        HomeTest.row(recommended, 2).findViewById(R.id.iv_sweat_sweet).performClick(); // Content: the feed loads first
        // peek leaves the intent queued so that AppHost.next can still take it on the next line.
        AppHost.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        ReedemSweatSweetsActivity content = AppHost.next(home);
        GridView grid = content.findViewById(R.id.gv_cupon);
        AppHost.await(() -> grid.getAdapter() != null && grid.getCount() == 2);
        View row = Shop.row(grid, 0);
        assertEquals("Sleep and your step count", Shop.text(row, R.id.tv_product_name));
        // Article rows hide the heart, unlike product rows.
        assertEquals(View.GONE, row.findViewById(R.id.iv_product_fav).getVisibility());
        row.findViewById(R.id.rl_product).performClick();
        // Tapping an article row opens ContentRSSDetailScreen with that item's description.
        ContentRSSDetailScreen article = AppHost.next(content);
        assertEquals("Why a good night's sleep makes the next walk easier.", Shop.text(article, R.id.tv_description));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void productDetailsShowTheProductItsTagsAndContact() throws Exception {
        ProductDetailedScreen screen = details("105");
        assertEquals("Pune", Shop.text(screen, R.id.tv_location));
        assertEquals("Rs 4000 / month", Shop.text(screen, R.id.tv_price_unit));
        assertEquals("First session free", Shop.text(screen, R.id.tv_deal));
        assertEquals("12 MG Road, Pune", Shop.text(screen, R.id.tv_address));
        assertEquals("6 am - 9 pm", Shop.text(screen, R.id.tv_operating_hours));
        assertEquals("Fitness coach", Shop.text(screen, R.id.tv_profesional));
        assertEquals("Asha Rao", Shop.text(screen, R.id.recommende_name));
        assertEquals("Call", Shop.text(screen, R.id.tv_recommend_type));

        // The call and mail icons start dial and mailto intents built from the recommender's phone
        // number and address.
        screen.findViewById(R.id.iv_call).performClick();
        assertEquals("tel:9000000010", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.iv_mail).performClick();
        assertEquals("mailto:asha@example.com", shadowOf(screen).getNextStartedActivity().getDataString());

        ViewGroup tags = screen.findViewById(R.id.ll_tags);
        // Two tags are expected; the second one opens a search for its hashtag text, marked as
        // coming from HASHTAG.
        assertEquals(2, tags.getChildCount());
        assertEquals(screen.getResources().getDimension(R.dimen.custom_tv), ((TextView) tags.getChildAt(0)).getTextSize(), 0.5f);
        tags.getChildAt(1).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("#coach", search.getStringExtra("key"));
        assertEquals("HASHTAG", search.getStringExtra("fromWhere"));

        // A heart tap on the details screen updates both the backend count and the static
        // AppConfig.favouriteCount.
        screen.findViewById(R.id.iv_heart).performClick();
        AppHost.await(() -> "1".equals(Shop.call("favouritecount", "user_id", "2").get("response")));
        assertEquals(1, AppConfig.favouriteCount);

        // Registers a fake email app that accepts plain-text ACTION_SEND, so the share has an
        // activity to resolve to.
        ComponentName mail = new ComponentName("com.example.email", "com.example.email.Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, send);
        // The share arrives wrapped in a chooser. The inner intent names the fake app's package
        // and carries the share_text_products string.
        screen.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.email", share.getComponent().getPackageName());
        assertEquals(screen.getString(R.string.share_text_products), share.getStringExtra(Intent.EXTRA_TEXT));

        BackendServer.stop(); // the details never come: a tap on the heart waits for them
        // The screen is opened without waiting for its details, and the heart tap at this point
        // leaves the heart unselected.
        ProductDetailedScreen waiting = Shop.open(ProductDetailedScreen.class, new Intent().putExtra("Product_Id", "105"));
        waiting.findViewById(R.id.iv_heart).performClick();
        assertFalse(waiting.findViewById(R.id.iv_heart).isSelected());
    }

    @Test
    public void myRatingIsPreselectedAndTheRateDialogSendsIt() throws Exception {
        // Stores a rating of 3 through the backend before the screen opens, so the screen loads it
        // as the user's own rating.
        Shop.call("rateproduct", "user_id", "2", "product_id", "104", "rating", "3");
        ProductDetailedScreen screen = details("104");
        AppHost.await(() -> screen.findViewById(R.id.iv_star_3).isSelected());
        // Lets further queued work settle before the rate dialog is opened.
        AppHost.idle(300);
        screen.findViewById(R.id.tv_rate).performClick();
        RatingBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar);
        // The dialog's bar starts at the rating the user already gave, 3.
        assertEquals(3f, bar.getRating(), 0f);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Confirming the dialog sends the rating, and the toast shows the product name and the
        // number out of 5.
        AppHost.await(() -> "You rated Rolled oats 3 of 5".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.tv_rate).performClick();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(5f);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        AppHost.await(() -> "You rated Rolled oats 5 of 5".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.await(() -> screen.findViewById(R.id.iv_star_5).isSelected());
        AppHost.idle(300);
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.ll_tags)).getChildCount()); // the reloads show #breakfast once
        // The backend reports the rating as the string "5" under userRating, inside the response
        // map.
        assertEquals("5", ((Map<?, ?>) Shop.call("getuserrating", "user_id", "2", "product_id", "104").get("response")).get("userRating"));
    }

    @Test
    public void anArticleOpensItsLinkInTheWebViewWhichOffersBackAndHome() throws Exception {
        // The article screen takes all of its content from intent extras; Image is empty and Url
        // points one item into the feed.
        ContentRSSDetailScreen article = Shop.open(ContentRSSDetailScreen.class, new Intent()
                .putExtra("Title", "How much water do you need?").putExtra("Description", "A simple rule.")
                .putExtra("Date", "2025-01-02").putExtra("Image", "").putExtra("Url", HomeFragment.feedUrl + "/1"));
        assertEquals("How much water do you need?", Shop.text(article, R.id.tv_product_name));
        assertEquals("View", Shop.text(article, R.id.tv_recommend_type));
        // The View action opens the article's Url in ProductWebviewActivity's web view.
        article.findViewById(R.id.tv_recommend_type).performClick();
        ProductWebviewActivity web = AppHost.next(article);
        assertEquals(HomeFragment.feedUrl + "/1", shadowOf((WebView) web.findViewById(R.id.webPage)).getLastLoadedUrl());
        // Back only finishes the web screen, so the article stays open and can be tapped again.
        web.findViewById(R.id.backBtn).performClick();
        assertTrue(web.isFinishing());

        article.findViewById(R.id.tv_recommend_type).performClick();
        web = AppHost.next(article);
        // Home starts HomeActivity with CLEAR_TOP and finishes the web screen.
        web.findViewById(R.id.iv_home).performClick();
        Intent home = shadowOf(web).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(web.isFinishing());
    }
}
