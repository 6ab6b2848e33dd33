package com.talvarex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.util.ServerConfig;
import com.zennenex.AppSharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** Shared steps of the rewards, products and search tests: a signed-in user, the backend, rows. */
final class Shop {

    private static final String[][] USERS = {{"Asha Rao", "asha@example.com"}, {"Ravi Kumar", "ravi@example.com"},
            {"Meera Iyer", "meera@example.com"}};

    private Shop() {
    }

    /** Signs in seeded user 1, 2 or 3 as a past login would have, in a new process. */
    static void signIn(int user) {
        String[] u = USERS[user - 1];
        AppSharedPreference.getInstance(RuntimeEnvironment.getApplication()).createLoginSession(String.valueOf(user), u[0],
                u[1], "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", u[0].split(" ")[0], u[0].split(" ")[1],
                "android", "", "", "", "4.1", "", "0", 1, "");
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays out a list or grid so that it makes its rows, and returns row i. */
    static View row(AbsListView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Posts one service call to the backend stand-in, as the app does, and returns its reply. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> call(String service, String... keysAndValues) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("service", service);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        HttpURLConnection http = (HttpURLConnection) new URL(ServerConfig.baseUrl + "index.php").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        ObjectMapper json = new ObjectMapper();
        try (OutputStream out = http.getOutputStream()) {
            json.writeValue(out, body);
        }
        try (InputStream in = http.getInputStream()) {
            return json.readValue(in, Map.class);
        }
    }
}
