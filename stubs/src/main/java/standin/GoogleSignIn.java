// Stand-in for Google sign-in: signs a local account in and out.
package standin;

import android.content.SharedPreferences;

/**
 * Stand-in for Google sign-in (a sign-in service that is not rebuilt): it signs a local account
 * in and out by keeping its name in the app's preferences.
 */
public class GoogleSignIn {
    public static final String ACCOUNT_KEY = "google_account";

    public static void signIn(SharedPreferences prefs, String account) {
        prefs.edit().putString(ACCOUNT_KEY, account).apply();
    }

    public static void signOut(SharedPreferences prefs) {
        prefs.edit().remove(ACCOUNT_KEY).apply();
    }
}
