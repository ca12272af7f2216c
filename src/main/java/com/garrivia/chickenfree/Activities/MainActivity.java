/*
 * Builds the app's single activity: it creates the shared BaseValues, hosts the navigation graph,
 * and fetches the home data into the static recipeList and the instance fields categories and
 * docked*. When the fetch succeeds it runs onHomeLoaded, which GridFragment sets so the home grid
 * redraws. Fragments drive the shared chrome through updateToolbar, updateScreenMode, openLink and
 * showMessage. Back and Up both go through handleBackPress, which closes the collections panel,
 * then the sheet, then the navigation stack, in that order. Sign-in and sign-out update the
 * BaseValues flags and then refresh the onboarding page if it is the one on screen.
 */
package com.garrivia.chickenfree.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;
import recipes.chocolate.maker.R;
import standin.Analytics;
import standin.GoogleSignIn;

/**
 * The start: loads the home data, hosts the navigation graph, and shows onboarding on the first
 * run, the home grid afterwards.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Each successful home load assigns a new list here instead of filling the old one, so anyone
     * holding the old reference has to read it again; GridFragment does that through onHomeLoaded.
     */
    public static ArrayList<Recipe> recipeList = new ArrayList<>();
    public static boolean favouritesChanged, recipeStateChanged;

    /**
     * Set in onCreate; fragments reach the HTTP client, the databases and the URL parameters
     * through it.
     */
    public BaseValues baseValues;
    public ArrayList<Category> categories = new ArrayList<>();
    public Analytics analytics = Analytics.getInstance();
    /**
     * lastPosition is the adapter position of the grid card tapped last, written just before the
     * recipe page opens.
     */
    public int lastPosition = 0, relatedRecipeNumber = 0;
    public View rootView, toolbarView, bottomNavView;
    public AppBarLayout appBarLayout;
    public LinearLayout collectionsSheet, collectionsPanel;
    /**
     * The home data's docked promotion: image, link and its type.
     */
    public String dockedImageUrl, dockedDeeplink, dockedType;
    /**
     * Runs only on the success path, after recipeList, categories and the docked fields are set;
     * while it is null nothing is notified.
     */
    public Runnable onHomeLoaded;
    Snackbar lastMessage;
    NavController navController;

    /**
     * Changes both the JVM default locale and the activity's resource configuration, so strings
     * loaded afterwards use the new locale; text already on screen keeps its old value until it is
     * loaded again.
     */
    public static void setLocale(Activity activity, Locale locale) {
        Locale.setDefault(locale);
        Configuration config = activity.getResources().getConfiguration();
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Passing null for country and language keeps the current simcountry and takes the
        // language from the "lang" preference, default "en". This also sets the static prefs,
        // which the onboarding check below reads, so it has to stay before that check.
        baseValues = new BaseValues(this, null, null);
        // ImageLoader is a process-wide singleton; the guard stops a recreated activity from
        // initialising it a second time.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // Notification channels exist only from API 26; creating a channel that already exists
        // with the same values has no effect, so this is repeated on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("Others", "Others", NotificationManager.IMPORTANCE_DEFAULT));

        rootView = findViewById(R.id.rootView);
        toolbarView = findViewById(R.id.toolbar);
        bottomNavView = findViewById(R.id.bottomNavView);
        appBarLayout = findViewById(R.id.appBarLayout);
        collectionsSheet = findViewById(R.id.collectionsSheet);
        collectionsPanel = findViewById(R.id.collectionsPanel);
        setSupportActionBar((Toolbar) toolbarView);

        // After a recreation the fragment manager has already restored the host, so it is looked
        // up first and created only when it is missing. commitNow attaches it synchronously, so
        // getNavController on the next line has a controller to return.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (host == null) {
            host = NavHostFragment.create(R.navigation.nav_graph);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, host).setPrimaryNavigationFragment(host).commitNow();
        }
        navController = host.getNavController();
        // Enabled from the start and tied to this activity's lifecycle, so every system back press
        // goes through handleBackPress.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        });

        // "Send to watch" and the meal-plan reminders post only once the user has granted it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        // A missing "onboarding" flag means a first run. The home data is still requested right
        // after, so the grid already has data when onboarding ends.
        if (!BaseValues.prefs.getBoolean("onboarding", false))
            navController.navigate(R.id.onboardingFragmentDestination);
        loadHome();
    }

    /**
     * Loads the home recipes, the categories and the docked promotion from the server.
     */
    void loadHome() {
        // Home request: the decoded base address, then page=home&type=home, then the shared
        // lang/country/app parameters. GridFragment uses the same base address for its category
        // pages.
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?page=home&type=home" + baseValues.append_UrlParameters();
        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The reply must be an object with a "home" object that holds the arrays
                    // "recipes" and "categories". Any missing required key throws, and the catch
                    // below handles it.
                    JSONObject home = new JSONObject(new String(responseBody)).getJSONObject("home");
                    recipeList = readRecipes(home.getJSONArray("recipes"));
                    // The categories list is refilled element by element. If a later element
                    // fails, recipeList is already replaced, categories is only partly filled, and
                    // onHomeLoaded does not run.
                    categories = new ArrayList<>();
                    JSONArray cats = home.getJSONArray("categories");
                    for (int i = 0; i < cats.length(); i++) {
                        Category category = new Category();
                        category.setName(cats.getJSONObject(i).getString("name"));
                        category.setDbname(cats.getJSONObject(i).getString("category"));
                        // optString gives an empty string when a category has no "img".
                        category.setImgUrl(cats.getJSONObject(i).optString("img"));
                        categories.add(category);
                    }
                    // "docked" is optional. When it is absent the three docked fields keep
                    // whatever values they had before.
                    JSONObject docked = home.optJSONObject("docked");
                    if (docked != null) {
                        dockedImageUrl = docked.optString("img");
                        dockedDeeplink = docked.optString("deeplink");
                        dockedType = docked.optString("type");
                    }
                    // The loopj handler was created on the main thread, so these callbacks run
                    // there and the callback may update views.
                    if (onHomeLoaded != null)
                        onHomeLoaded.run();
                } catch (Exception e) {
                    // A reply that cannot be parsed is only logged; the user sees a message only
                    // on a network failure.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A null anchor means the snackbar attaches to rootView.
                showMessage(getString(R.string.no_internet), false, null, "", "");
            }
        });
    }

    /**
     * Also used by GridFragment for category replies. One bad element throws, and the whole list
     * is lost, not just that element.
     */
    public static ArrayList<Recipe> readRecipes(JSONArray array) throws Exception {
        ArrayList<Recipe> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            list.add(Recipe.fromJson(array.getJSONObject(i)));
        return list;
    }

    /**
     * handleBackPress reads this visibility to decide what Back closes.
     */
    public void setCollectionsSheetHidden(boolean hidden) {
        collectionsSheet.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void hideCollectionsPanel(boolean hidden) {
        collectionsPanel.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens url in the web view screen.
     */
    public void openLink(String url, String title, boolean cookingMode, NavController navController) {
        // The keys url, title and cookingmode are what the web-view destination receives. The
        // caller passes its own controller, and the screen fades in and out.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("cookingmode", cookingMode);
        navController.navigate(R.id.webViewFragmentDestination, bundle,
                new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
    }

    /**
     * Opens the single sign-in page.
     */
    public void showLogin(NavController navController) {
        Bundle bundle = new Bundle();
        // signUp is passed as the string "true", not as a boolean.
        bundle.putString("signUp", "true");
        navController.navigate(R.id.onboardingFragmentDestination, bundle);
    }

    public void showSignInPrompt() {
        // The action uses the same string resource as the message, and tapping it starts
        // signInWithGoogle.
        Snackbar.make(rootView, R.string.signup2, Snackbar.LENGTH_LONG).setAction(R.string.signup2, v -> signInWithGoogle()).show();
    }

    public void signInWithGoogle() {
        GoogleSignIn.signIn(BaseValues.prefs, "user@" + getPackageName());
        // Sets both the instance flag and the static logged_in that the rest of the app reads.
        baseValues.google_logged_in = true;
        BaseValues.logged_in = true;
        // the sign-in's answer: the sign-in page follows it, the onboarding ends with it
        if (shownPage() instanceof OnboardingSlideFragment) {
            OnboardingSlideFragment page = (OnboardingSlideFragment) shownPage();
            if (page.signUpMode)
                page.refreshSignIn();
            else
                page.finishOnboarding(true, true);
        }
    }

    public void signOutFromGoogle() {
        GoogleSignIn.signOut(BaseValues.prefs);
        baseValues.google_logged_in = false;
        // After sign-out the user still counts as logged in only if fb_logged_in is true.
        BaseValues.logged_in = baseValues.fb_logged_in;
        if (shownPage() instanceof OnboardingSlideFragment)
            ((OnboardingSlideFragment) shownPage()).refreshSignIn();
    }

    /**
     * The screen shown in the navigation host.
     */
    Fragment shownPage() {
        // The navigation host's primary child fragment is the current destination. The host is
        // always set up in onCreate, so the outer lookup finds it after that point.
        return getSupportFragmentManager().findFragmentById(R.id.frame_container).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public void updateToolbar(boolean showToolbar, boolean showBottomNav, boolean showBack) {
        toolbarView.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
        bottomNavView.setVisibility(showBottomNav ? View.VISIBLE : View.GONE);
        // getSupportActionBar is non-null only after setSupportActionBar in onCreate, so this must
        // not be called earlier.
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
    }

    /**
     * fullScreen hides the bars; the other two keep the collection views closed.
     */
    public void updateScreenMode(boolean fullScreen, boolean hideSheet, boolean hidePanel) {
        // fullScreen true hides both bars; false shows both. The back arrow is turned off either
        // way. A false hideSheet or hidePanel leaves that view as it is; it does not open it.
        updateToolbar(!fullScreen, !fullScreen, false);
        if (hideSheet)
            setCollectionsSheetHidden(true);
        if (hidePanel)
            hideCollectionsPanel(true);
    }

    /**
     * Back closes an open collection view first, then goes back in the navigation, and leaves the
     * app from its first screen.
     */
    public void handleBackPress() {
        // The panel is checked before the sheet, so when both are open the first Back closes only
        // the panel. popBackStack returns false at the start destination, and then the activity
        // finishes.
        if (collectionsPanel.getVisibility() == View.VISIBLE)
            hideCollectionsPanel(true);
        else if (collectionsSheet.getVisibility() == View.VISIBLE)
            setCollectionsSheetHidden(true);
        else if (!navController.popBackStack())
            finish();
    }

    /**
     * Shows message to the user: a snackbar, or a toast when asked for a long one. The snackbar is
     * kept: one waiting behind another is held only weakly by the snackbar queue.
     */
    public void showMessage(String message, boolean asToast, View anchor, String action, String link) {
        // asToast always gives a LENGTH_LONG toast; otherwise a LENGTH_LONG snackbar is shown.
        if (asToast)
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        else
            (lastMessage = Snackbar.make(anchor != null ? anchor : rootView, message, Snackbar.LENGTH_LONG)).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks Up as handled, so Up also closes an open collection view before it
        // navigates.
        handleBackPress();
        return true;
    }

}
