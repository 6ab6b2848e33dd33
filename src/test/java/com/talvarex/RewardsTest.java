/*
 * Robolectric tests for the rewards screens against the stub backend; each test starts with
 * AppHost.start and a sign-in. Small helpers do the repeated steps. One opens a category's coupon
 * grid and waits for its rows, and one runs a redeem through the details screen and its confirm
 * dialog. Another opens HomeActivity on a given fragment, and the last presses the positive button
 * of the latest alert. Each test acts through the views and then reads the backend with Shop.call,
 * so it checks both what is shown and what was stored: favourite counts, points after a redeem,
 * and the redeemed list. The last test cuts the network and checks the offline toasts.
 */
package com.talvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs R1-R5: redeem categories, favourite coupons, redeeming, the redeemed list, the favourites screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RewardsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /** The coupons of a category, as the redeem grid opens them. */
    private static ReedemSweatSweetsActivity coupons(String catId, int count) throws Exception {
        // Opens the coupon screen with the extras that the redeem grid passes, where CatId picks
        // the category. The helper returns only once the grid shows count rows.
        ReedemSweatSweetsActivity screen = Shop.open(ReedemSweatSweetsActivity.class, new Intent()
                .putExtra("CatId", catId).putExtra("From", "Coupon").putExtra("name", "Coupons"));
        GridView grid = screen.findViewById(R.id.gv_cupon);
        AppHost.await(() -> grid.getCount() == count);
        return screen;
    }

    /** Opens coupon i of the category and confirms Redeem; returns the details screen. */
    private static CouponDetailsActivity redeem(String catId, int i) throws Exception {
        // Every category passed to this helper must hold exactly two coupons, because it waits for
        // a grid of 2 rows.
        ReedemSweatSweetsActivity screen = coupons(catId, 2);
        Shop.row(screen.findViewById(R.id.gv_cupon), i).findViewById(R.id.relOtp).performClick();
        // The tap on relOtp starts the details screen, and AppHost.next gives back the activity
        // that was started.
        CouponDetailsActivity details = AppHost.next(screen);
        details.findViewById(R.id.btn_reedem).performClick();
        // Pressing OK on the confirm dialog sends the redeem. The details screen is returned at
        // once, so callers wait for the reply themselves.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        return details;
    }

    private static HomeActivity home(int fragment) throws Exception {
        // setup() takes the activity through create, start and resume before the fragment is
        // shown.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.showFragment(fragment);
        AppHost.idle(100);
        return home;
    }

    private static void confirm() {
        // Clicks the positive button of the newest AlertDialog, which is the confirm step of an
        // unfavourite on the favourites screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aCategoryOfTheRedeemGridListsItsCoupons() throws Exception {
        Shop.signIn(1);
        HomeActivity home = home(6);
        GridView grid = home.findViewById(R.id.gv_cupon);
        // User 1's redeem grid has three categories, and the image in row 1 opens a category with
        // two coupons.
        AppHost.await(() -> grid.getCount() == 3);
        Shop.row(grid, 1).findViewById(R.id.iv_sweat_sweet).performClick();
        ReedemSweatSweetsActivity coupons = AppHost.next(home);
        GridView list = coupons.findViewById(R.id.gv_cupon);
        AppHost.await(() -> list.getCount() == 2);
        assertEquals("On shoes above Rs 2500.", Shop.text(Shop.row(list, 0), R.id.tv_cupon_desc));
        assertEquals("On all dry-fit t-shirts.", Shop.text(Shop.row(list, 1), R.id.tv_cupon_desc));
    }

    @Test
    public void aCouponsHeartMovesTheBadgeAndTheFavouritesFollow() throws Exception {
        Shop.signIn(1);
        ReedemSweatSweetsActivity screen = coupons("1", 2);
        GridView grid = screen.findViewById(R.id.gv_cupon);
        TextView badge = screen.findViewById(R.id.tv_fav_count);
        Shop.row(grid, 0).findViewById(R.id.iv_fav).performClick();
        Shop.row(grid, 1).findViewById(R.id.iv_fav).performClick();
        // Setting two hearts gives a badge of 2; clearing row 0 then drops the badge to 1 and
        // removes that row's selected state.
        assertEquals("2", badge.getText().toString());
        assertTrue(Shop.row(grid, 1).findViewById(R.id.iv_fav).isSelected());
        Shop.row(grid, 0).findViewById(R.id.iv_fav).performClick();
        assertEquals("1", badge.getText().toString());
        assertFalse(Shop.row(grid, 0).findViewById(R.id.iv_fav).isSelected());
        // The badge changes at once, while the backend count is polled until the unfavourite has
        // reached it.
        AppHost.await(() -> "1".equals(Shop.call("favouritecount", "user_id", "1").get("response")));

        screen.findViewById(R.id.iv_heart).performClick();
        FavouriteActivity favourites = AppHost.next(screen);
        GridView favGrid = favourites.findViewById(R.id.gv_recommended);
        AppHost.await(() -> favGrid.getCount() == 1);
        // Only the row 1 coupon is still favourited, so the favourites grid holds just that one.
        assertEquals("With any main course.", Shop.text(Shop.row(favGrid, 0), R.id.tv_cupon_desc));
    }

    @Test
    public void aCouponIsRedeemedForItsPointsAndItsCodeIsCopied() throws Exception {
        Shop.signIn(1);
        ReedemSweatSweetsActivity screen = coupons("2", 2);
        Shop.row(screen.findViewById(R.id.gv_cupon), 0).findViewById(R.id.relOtp).performClick();
        CouponDetailsActivity details = AppHost.next(screen);
        assertEquals("Rs 500 off running shoes", Shop.text(details, R.id.tv_title_coupon));
        assertEquals("Rs 500", Shop.text(details, R.id.tv_cupon_discount));
        assertEquals("Redeem for 250", Shop.text(details, R.id.tv_reedem_amount));
        assertEquals("Valid until 2027-09-30", Shop.text(details, R.id.tv_expiry_date));
        details.findViewById(R.id.btn_reedem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // The redeem reply arrives later, so the test waits until the details screen has started
        // its next activity before taking it.
        AppHost.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        SignupWebviewActivity page = AppHost.next(details);
        assertEquals("https://offers.example/shoes", shadowOf((WebView) page.findViewById(R.id.webPage)).getLastLoadedUrl());
        assertEquals("RUN500", Shop.text(page, R.id.heading_webview));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code shown as the page heading is also placed on the clipboard, as the first item of
        // the primary clip.
        assertEquals("RUN500", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_copy_code).getVisibility());
        AppHost.idle(20000); // the copied-code note hides after a while
        assertEquals(View.GONE, page.findViewById(R.id.rl_copy_code).getVisibility());
        // 596 points of steps, less the coupon's 250.
        assertEquals("346.0", ((java.util.Map<?, ?>) Shop.call("userssp", "user_id", "1").get("response")).get("ssp"));
    }

    @Test
    public void aCouponThatCostsMoreThanTheUsersPointsIsRefused() throws Exception {
        Shop.signIn(2); // 204 points
        // The second coupon of category 3 costs 400 points, more than user 2's 204, so the redeem
        // has to be refused.
        CouponDetailsActivity details = redeem("3", 1);
        // Idling lets the redeem reply come back before the test waits on the toast.
        AppHost.idle(1000);
        AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You need 400 sweat points for this coupon", ShadowToast.getTextOfLatestToast());
        // Nothing was recorded for user 2, no screen was started, and the details screen stays
        // open.
        assertTrue(((List<?>) Shop.call("redeemlist", "user_id", "2").get("response")).isEmpty());
        assertNull(shadowOf(details).getNextStartedActivity());
        assertFalse(details.isFinishing());
    }

    @Test
    public void theRedeemedTabListsTheRedeemedCouponsWithCodeAndExpiry() throws Exception {
        Shop.signIn(1);
        CouponDetailsActivity first = redeem("1", 0);
        // Each redeem is waited on before the next starts. The list below shows the two in redeem
        // order: category 1's coupon 0 in row 0, and category 2's coupon 1 in row 1.
        AppHost.await(() -> shadowOf(first).peekNextStartedActivity() != null);
        CouponDetailsActivity second = redeem("2", 1);
        AppHost.await(() -> shadowOf(second).peekNextStartedActivity() != null);

        HomeActivity home = home(7);
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppHost.idle(100);
        RecyclerView list = home.findViewById(R.id.lv_redeemed_coupons);
        // The RecyclerView lays out rows only after it has an adapter, so both conditions are
        // polled together.
        AppHost.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("Buy 1 get 1 sports tee", Shop.text(row, R.id.ctv_redeem_coupon_discount));
        assertEquals("TEE2", Shop.text(row, R.id.ctv_redeemed_promo_code));
        assertEquals("2027-03-31", Shop.text(row, R.id.ctv_redeem_expiry_date));
        assertEquals("PIZZA20", Shop.text(list.getChildAt(0), R.id.ctv_redeemed_promo_code));
    }

    @Test
    public void theFavouritesScreenUnfavouritesAfterTheConfirmAndTheBadgeFollows() throws Exception {
        Shop.signIn(3);
        // Four coupon favourites and two product favourites are set on the backend first, so the
        // favourite count starts at 6.
        for (String id : new String[]{"11", "12", "21", "31"}) {
            Shop.call("favorite", "user_id", "3", "coupon_id", id);
        }
        for (String id : new String[]{"104", "106"}) {
            Shop.call("favoriteproduct", "user_id", "3", "product_id", id, "status", "1");
        }
        HomeActivity home = home(6);
        // The test waits until AppConfig.favouriteCount reads 6, so the home screen has loaded the
        // count before the favourites screen opens.
        AppHost.await(() -> AppConfig.favouriteCount == 6);
        home.findViewById(R.id.iv_heart_home).performClick();
        FavouriteActivity favourites = AppHost.next(home);
        TextView count = favourites.findViewById(R.id.tv_fav_count);
        // The badge counts coupon and product favourites together: 4 + 2 = 6.
        assertEquals("Favourites (6)", count.getText().toString());
        GridView coupons = favourites.findViewById(R.id.gv_recommended);
        AppHost.await(() -> coupons.getCount() == 4);
        Shop.row(coupons, 0).findViewById(R.id.iv_fav).performClick();
        confirm();
        // The next row's heart before that reply, and the one after confirmed once both replies are in.
        Shop.row(coupons, 1).findViewById(R.id.iv_fav).performClick();
        confirm();
        Shop.row(coupons, 2).findViewById(R.id.iv_fav).performClick();
        // The dialog for the third row stays open until the first two removals have shrunk the
        // grid to 2, and only then is it confirmed.
        AppHost.await(() -> coupons.getCount() == 2);
        confirm();
        AppHost.await(() -> coupons.getCount() == 1);
        assertEquals("On domestic flights booked this month.", Shop.text(Shop.row(coupons, 0), R.id.tv_cupon_desc));
        // Three coupons were removed, so 6 - 3 = 3, and only the fourth coupon is still listed.
        assertEquals("Favourites (3)", count.getText().toString());

        ((ViewPager) favourites.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppHost.idle(100);
        GridView products = favourites.findViewById(R.id.gv_fav_recommended);
        AppHost.await(() -> products.getCount() == 2);
        assertEquals("Rolled oats", Shop.text(Shop.row(products, 0), R.id.tv_product_name));
        // The product heart is not followed by a confirm here: one tap removes the product, and
        // the badge drops to 2, matching the backend count.
        Shop.row(products, 0).findViewById(R.id.iv_product_fav).performClick();
        AppHost.await(() -> products.getCount() == 1);
        assertEquals("Morning yoga class", Shop.text(Shop.row(products, 0), R.id.tv_product_name));
        assertEquals("Favourites (2)", count.getText().toString());
        assertEquals("2", Shop.call("favouritecount", "user_id", "3").get("response"));
    }

    @Test
    public void withoutAConnectionTheRewardScreensSaySo() throws Exception {
        Shop.signIn(1);
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the shadow connectivity manager reports no connection, and
        // each screen shows the offline toast as soon as it opens.
        shadowOf(network).setActiveNetworkInfo(null);
        String offline = RuntimeEnvironment.getApplication().getString(R.string.connection_error);
        ReedemSweatSweetsActivity coupons = Shop.open(ReedemSweatSweetsActivity.class, new Intent()
                .putExtra("CatId", "1").putExtra("From", "Coupon").putExtra("name", "Food"));
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so the next assertion can only pass on a toast from the
        // favourites screen.
        ShadowToast.reset();
        FavouriteActivity favourites = Shop.open(FavouriteActivity.class, new Intent());
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        AppHost.idle(500);
        // After idling, the coupon grid is still empty and the favourites grid never received an
        // adapter.
        assertEquals(0, ((GridView) coupons.findViewById(R.id.gv_cupon)).getCount());
        assertNull(((GridView) favourites.findViewById(R.id.gv_recommended)).getAdapter());
    }
}
