package my.app.klickevents.ynews.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import my.app.klickevents.ynews.R;

/**
 * What every screen shares: the connection check, the server's addresses, the request token, the
 * device id and the title of the "No Internet Connection" dialog.
 */
public class Utilities {

    private static final String DEVICE_PREFS = "YNewsDevice";
    private static final String KEY_UUID = "uuid";

    public static boolean CheckInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The login address for home's USERLOGIN, the API address for every other request; both are
     * settings in res/values/strings.xml.
     */
    public static String GetServerAddress(boolean login) {
        return AppController.getInstance().getString(login ? R.string.server_login_address : R.string.server_address);
    }

    /**
     * The token sent with a request: the SHA-256 of its reqType in hex, which the server derives
     * the same way to check it.
     */
    public static String GetToken(String reqType) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(reqType.getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : hash) {
                token.append(String.format("%02x", b));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device id: a random UUID made on the first call and kept, so later calls return it.
     */
    public static String GetUUID(Context context) {
        SharedPreferences pref = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        String uuid = pref.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            pref.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static TextView GetAlertTitle(Context context, String title) {
        TextView txtTitle = new TextView(context);
        txtTitle.setText(title);
        txtTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-SemiBold.ttf"));
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        txtTitle.setPadding(padding, padding, padding, 0);
        return txtTitle;
    }
}
