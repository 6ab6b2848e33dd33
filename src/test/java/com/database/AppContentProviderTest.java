/*
 * Exercises AppContentProvider through the application's ContentResolver under Robolectric. Each
 * cached-list URI supports insert, sorted query and delete; the login URI supports updating
 * selected rows; and id-suffixed paths and updates to the connect list throw
 * IllegalArgumentException. values() builds rows from name and value pairs, and assertRoundTrip
 * pushes two rows through one URI and leaves it empty again.
 */
package com.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Arguments alternate name and value, so values("a", "1", "b", "2") gives {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException when it reaches the unpaired name.
     */
    private static ContentValues values(String... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put(pairs[i], pairs[i + 1]);
        return cv;
    }

    /**
     * Expects the URI to start empty and expects first to sort before second, as "a.png" does
     * before "b.png".
     */
    private void assertRoundTrip(Uri uri, String column, String first, String second) {
        resolver.insert(uri, values(column, first));
        resolver.insert(uri, values(column, second));
        // The query is ordered by column, so the first row is first only because of that sort
        // order.
        try (Cursor cursor = resolver.query(uri, null, null, null, column)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(first, cursor.getString(cursor.getColumnIndex(column)));
        }
        // Deleting with a selection must remove exactly the one matching row.
        assertEquals(1, resolver.delete(uri, column + "=?", new String[]{first}));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(second, cursor.getString(cursor.getColumnIndex(column)));
        }
        // A null selection deletes every row. A count of 1 proves that only second was left, so
        // the URI ends empty for the next call.
        assertEquals(1, resolver.delete(uri, null, null));
    }

    @Test
    public void cachedListsAreInsertedQueriedAndDeleted() {
        assertRoundTrip(AppContentProvider.BANNER_LIST_URI, "banner_image", "a.png", "b.png");
        assertRoundTrip(AppContentProvider.RECOMMEND_LIST_URI, "recommend_name", "Food", "Gear");
        assertRoundTrip(AppContentProvider.CONNECT_LIST_URI, "connect_name", "Fit", "Phone");
        assertRoundTrip(AppContentProvider.LOGIN_USER_URI, "email_id", "a@x.org", "b@x.org");

        // The services path stores into recommend_prdict_services_list, which has the TYPE column.
        resolver.insert(AppContentProvider.PRODUCT_SERVICES_LIST_URI, values("TYPE", "Services", "recommend_name", "Yoga"));
        try (Cursor cursor = resolver.query(AppContentProvider.PRODUCT_SERVICES_LIST_URI, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Services", cursor.getString(cursor.getColumnIndex("TYPE")));
        }
    }

    @Test
    public void updateChangesOnlyTheSelectedLoginRow() {
        resolver.insert(AppContentProvider.LOGIN_USER_URI, values("user_id", "1", "user_name", "Ann"));
        resolver.insert(AppContentProvider.LOGIN_USER_URI, values("user_id", "2", "user_name", "Bob"));
        // Exactly one row matches user_id 1, and Bob's row must keep its name.
        assertEquals(1, resolver.update(AppContentProvider.LOGIN_USER_URI, values("user_name", "Anna"), "user_id=?", new String[]{"1"}));
        // Ordering by user_id puts row 1 first, so Anna comes before Bob.
        try (Cursor cursor = resolver.query(AppContentProvider.LOGIN_USER_URI, new String[]{"user_name"}, null, null, "user_id")) {
            cursor.moveToFirst();
            assertEquals("Anna", cursor.getString(0));
            cursor.moveToNext();
            assertEquals("Bob", cursor.getString(0));
        }
    }

    @Test
    public void unknownPathsAndReadOnlyListsAreRefused() {
        // A path with a row id after the list path is not accepted by any of the operations tried
        // below.
        Uri withId = Uri.withAppendedPath(AppContentProvider.BANNER_LIST_URI, "1");
        for (Runnable call : new Runnable[]{
                () -> resolver.query(withId, null, null, null, null),
                () -> resolver.insert(withId, values("banner_id", "1")),
                () -> resolver.delete(withId, null, null),
                () -> resolver.update(AppContentProvider.CONNECT_LIST_URI, values("connect_name", "x"), null, null)}) {
            // fail() throws an AssertionError, which this catch does not take, so a call that
            // succeeds fails the test. Each refusal must also carry a message that is not empty.
            try {
                call.run();
                fail("expected IllegalArgumentException");
            } catch (IllegalArgumentException expected) {
                assertFalse(expected.getMessage().isEmpty());
            }
        }
    }
}
