/*
 * Checks Home's help screen, opened as screen 9: the FAQ web view's URL, the six feature rows, and
 * the email row, which is hidden on tab 1 and visible on tab 2. It then follows the email,
 * Facebook and FAQ-link clicks. Each click's intent is read with getNextStartedActivity, which
 * consumes started intents in order, so the clicks must stay in this sequence.
 */
package com.zalnevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.talvarex.AppHost;
import com.talvarex.FaqActivity;
import com.talvarex.HomeActivity;
import com.talvarex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job A7: help's FAQ, features and About tabs. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HelpTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void tabsShowFaqFeaturesAndAboutWithItsLinks() throws Exception {
        HomeActivity home = AccountTest.open(9);
        // Keeps the URL loaded in the embedded FAQ tab, which the separate FAQ screen must load as
        // well.
        String faq = shadowOf((WebView) home.findViewById(R.id.wv_faq)).getLastLoadedUrl();
        assertEquals("http://www.fitnessapp.example/faq/", faq);
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.rv_features)).getAdapter().getItemCount());

        TabLayout tabs = home.findViewById(R.id.tabs);
        View email = home.findViewById(R.id.ll_email);
        // The same email view is checked under two tabs: GONE under tab index 1, VISIBLE under tab
        // index 2.
        tabs.getTabAt(1).select();
        assertEquals(View.GONE, email.getVisibility());
        tabs.getTabAt(2).select();
        assertEquals(View.VISIBLE, email.getVisibility());

        email.performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent uses a mailto: URI built from the query_email string resource.
        assertEquals("mailto:" + home.getString(R.string.query_email), mail.getDataString());

        home.findViewById(R.id.iv_fb).performClick();
        assertEquals("https://www.facebook.com/examplecompany", shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.tv_faq).performClick();
        FaqActivity faqScreen = AppHost.next(home);
        // FaqActivity is reached through the tv_faq link and must load the same URL as the
        // embedded tab.
        assertEquals(faq, shadowOf((WebView) faqScreen.findViewById(R.id.wv_faq)).getLastLoadedUrl());
    }
}
