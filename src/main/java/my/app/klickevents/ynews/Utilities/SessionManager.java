package my.app.klickevents.ynews.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the signed-in user's id and news duration, as home stores them after login, for the
 * screens that read them.
 */
public class SessionManager {

    private static final String PREF_NAME = "YNewsSession";
    public static final String KEY_USERID = "userid";
    public static final String KEY_NEWSDURATION = "newsduration";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String userid, String newsduration) {
        pref.edit()
                .putString(KEY_USERID, userid)
                .putString(KEY_NEWSDURATION, newsduration)
                .apply();
    }

    /**
     * A value never stored comes back null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_USERID, pref.getString(KEY_USERID, null));
        user.put(KEY_NEWSDURATION, pref.getString(KEY_NEWSDURATION, null));
        return user;
    }
}
