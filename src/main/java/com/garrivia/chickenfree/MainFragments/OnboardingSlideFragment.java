/*
 * Runs onboarding as a paged screen with an intro page, a page of category chips fetched from the
 * server, and a sign-up page. When the "signUp" argument is "true", it shows a single sign-in page
 * instead. onViewCreated reads the arguments, starts LoadChipsTask outside sign-up mode and
 * installs one of the two PagerAdapters. The task fills topChips, chipCount, minSelections and
 * loadState, then refreshes the pager so the chips page is rebuilt. advanceAfterDelay polls
 * loadState to move past the intro page or give up, and each chip tap updates selectedCategories
 * and calls followCategory to sync the choice with the server and the local following table.
 * finishOnboarding ends the flow, either by going back in sign-up mode or by marking onboarding
 * done and starting MainActivity.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.widget.LoginButton;
import com.foodsearchx.R;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.CatList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.util.CustomViewPager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Expects MainActivity as its host: back handling, chrome hiding, sign-in prompts, link opening,
 * Google sign-in and the snackbar's root view all come from casting getActivity() to it.
 */
public class OnboardingSlideFragment extends Fragment {
    /**
     * Pages change only through the setCurrentItem calls in this class: advanceAfterDelay moves to
     * page 1, and the chips page's continue card moves to page 2.
     */
    public CustomViewPager viewPager;
    /**
     * Created only in sign-up mode; refreshSignIn is the only other code that touches it.
     */
    SignInPagerAdapter signInAdapter;
    /**
     * Built in both modes, because the sign-up branch falls back to it if the sign-in adapter
     * setup throws; LoadChipsTask refreshes it when the chip request ends.
     */
    OnboardingPagerAdapter pagerAdapter;
    /**
     * Set in onViewCreated from the "signUp" argument. It chooses the adapter, skips chip loading
     * and makes finishOnboarding only go back.
     */
    public boolean signUpMode = false;
    /**
     * Holds 0 while the chip request is pending or has produced no group, 1 once at least one
     * group is parsed, and 2 after a failure or parse error; advanceAfterDelay acts on it.
     */
    int loadState = 0;
    /**
     * Shared by the page-2 listener and the sign-in adapter, so showSignInPrompt is called at most
     * once per fragment instance.
     */
    boolean loginPrompted = false;
    /**
     * After a response it holds the total number of child categories across all groups; the
     * starting 10 only matters when no response has been parsed.
     */
    int chipCount = 10;
    /**
     * The number of chip selections the chips page asks for before its continue card proceeds.
     * LoadChipsTask lowers it to 3 and never raises it again.
     */
    int minSelections = 5;
    /**
     * Stays null until a response is parsed; page 1 shows its progress wheel while this is null or
     * empty.
     */
    ArrayList<CatList> topChips = null;
    /**
     * Holds category db names, not display names. Every add is guarded by contains, so each name
     * appears once, and the list outlives page rebuilds, so selections persist when the pager
     * recreates page 1.
     */
    ArrayList<String> selectedCategories = new ArrayList<>();
    /**
     * An indefinite-length snackbar: advanceAfterDelay shows it while chips are still loading and
     * dismisses it once the load ends.
     */
    Snackbar snackbar;
    BaseValues baseValues;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so state comes
     * from arguments, not constructor parameters.
     */
    public OnboardingSlideFragment() {
    }

    /**
     * Follows or unfollows one category on the server and mirrors the result in the local
     * following table. The caller has already changed the chip's selection, so a rejected request
     * leaves the chip and the table out of step; a failed one offers to retry it.
     */
    private void followCategory(final boolean follow, final String category, final String displayName) {
        try{
            String url = "";
            // The query repeats the direction twice, for example
            // "?followCat=false&category=…&follow=false", followed by the shared parameters from
            // append_UrlParameters. URLEncoder.encode(String) uses the platform default charset.
            String followStatus = "&follow=true";

            if(!follow)
                followStatus = "&follow=false";

            if(follow)
                url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?followCat=true&category=" + URLEncoder.encode(category) + followStatus + baseValues.append_UrlParameters();
            else
                url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?followCat=false&category=" + URLEncoder.encode(category) + followStatus +  baseValues.append_UrlParameters();

            // When offline, no request is sent; the retry dialog appears straight away.
            if(BaseValues.isOnline(getContext(), true)) {
                baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            String resStr = new String(response);
                            // Only a body containing "true", in any letter case, counts as
                            // accepted. Anything else, and every onFailure, leaves the local table
                            // untouched; onFailure offers to retry.
                            if (resStr.toLowerCase().contains("true")){
                                // The table is opened, written and closed around the single
                                // insert. The follow flag is passed through, so this one call
                                // records both follows and unfollows.
                                baseValues.db_sqlite_operations_clearables.openWritable();
                                baseValues.db_sqlite_operations_clearables.insertFollowing(category, displayName, follow);
                                baseValues.db_sqlite_operations_clearables.close();
                            }
                        }catch(Exception e){e.printStackTrace();}
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        try {
                            // The dialog's retry calls followCategory again with the same three
                            // arguments, so repeated failures keep offering another dialog.
                            buildFollowRetryDialog(follow, category, displayName).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }else{
                buildFollowRetryDialog(follow, category, displayName).show();
            }
        }catch(Exception e){e.printStackTrace();}
    }


    /**
     * Returns the dialog without showing it; callers call show(). It serves the chip load: the
     * buttons offer retry or exit, and a cancel is handled as a back press.
     */
    public AlertDialog buildNoConnectionDialog() {
            return new AlertDialog.Builder(
                    getActivity())
                    .setCancelable(true)
                    .setTitle(getString(recipes.chocolate.maker.R.string.no_connection))
                    .setMessage(getString(recipes.chocolate.maker.R.string.no_internet))
                    .setPositiveButton(getString(recipes.chocolate.maker.R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                // Connectivity is checked again at click time. If the device is
                                // still offline, a fresh copy of this dialog appears. Otherwise a
                                // new LoadChipsTask starts, and it refreshes the pager when done.
                                if(!BaseValues.isOnline(getActivity(), true))
                                    buildNoConnectionDialog().show();
                                else
                                    new LoadChipsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }catch(Exception e){e.printStackTrace();}
                        }
                    })
                    .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                // Exit finishes the whole host activity, not only this fragment.
                                getActivity().finish();

                            }catch(Exception e){e.printStackTrace();}
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                // Because the dialog is cancelable, a back press or outside tap
                                // lands here and is passed on as the activity's back press.
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

    }


    /**
     * Same shell as buildNoConnectionDialog, but retry resends this follow or unfollow. If still
     * offline at that moment it shows the chip-loading dialog instead, whose retry reloads chips
     * rather than resending this request.
     */
    public AlertDialog buildFollowRetryDialog(final boolean follow, final String category, final String displayName) {
        return new AlertDialog.Builder(
                getActivity())
                .setCancelable(true)
                .setTitle(getString(recipes.chocolate.maker.R.string.no_connection))
                .setMessage(getString(recipes.chocolate.maker.R.string.no_internet))
                .setPositiveButton(getString(recipes.chocolate.maker.R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            if(!BaseValues.isOnline(getActivity(), true))
                                buildNoConnectionDialog().show();
                            else
                                followCategory(follow, category, displayName);

                        }catch(Exception e){e.printStackTrace();}
                    }
                })
                .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            getActivity().finish();

                        }catch(Exception e){e.printStackTrace();}
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create();

    }


    /**
     * forcedFinish false asks the user to confirm skipping sign-up; true leaves at once. In sign-up
     * mode either path only goes back. status only controls whether completion analytics are
     * logged on the forced path.
     */
    public void finishOnboarding(boolean forcedFinish, boolean status) {
        // Runs first so that in sign-up mode the sign-in page is rebuilt with the current login
        // state; outside sign-up mode it does nothing.
        try{refreshSignIn();}catch(Exception e){e.printStackTrace();}

        try {
            if (!forcedFinish) {
                if (signUpMode)
                    getActivity().onBackPressed();
                else {
                    new android.app.AlertDialog.Builder(getContext())
                            .setMessage(recipes.chocolate.maker.R.string.skip_signup)
                            .setPositiveButton(recipes.chocolate.maker.R.string.skip, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // The skip path writes "onboarding" = true into
                                        // BaseValues.prefs before opening MainActivity, just as
                                        // the forced path does.
                                        BaseValues.prefs.edit().putBoolean("onboarding", true).apply();

                                        //Move to main activity
                                        Intent i = new Intent(getActivity(), MainActivity.class);
                                        // With CLEAR_TOP and NEW_TASK, an existing MainActivity in
                                        // the task is brought forward and the activities above it
                                        // are cleared; the "target" extra is "none".
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.putExtra("target", "none");

                                        // finish() only schedules the close, so the fragment still
                                        // has a host for the startActivity call that follows.
                                        getActivity().finish();
                                        startActivity(i);

                                        try {
                                            // Skipping always logs both events, whatever the
                                            // status argument was.
                                            BaseValues.logAnalytics("On boarding", "completed", BaseValues.selected_language, false);
                                            BaseValues.logAnalytics("On boarding", "signup skipped", BaseValues.selected_language, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(recipes.chocolate.maker.R.string.signup2, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The sign-up button only closes the dialog, leaving the user
                                    // on the sign-up page.
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            } else {
                if (signUpMode)
                    getActivity().onBackPressed();
                else {
                    try {
                        BaseValues.prefs.edit().putBoolean("onboarding", true).apply();

                        //Move to main activity
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("target", "none");

                        getActivity().finish();
                        startActivity(i);

                        // Only status true logs completion. advanceAfterDelay passes false after a
                        // failed chip load, so that exit is not counted as completed.
                        if (status) {
                            try {
                                BaseValues.logAnalytics("On boarding", "completed", BaseValues.selected_language, false);
                                BaseValues.logAnalytics("On boarding", "signup completed", BaseValues.selected_language, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * SignInPagerAdapter answers POSITION_NONE, so notifyDataSetChanged makes the ViewPager
     * destroy and re-instantiate its page. That re-runs the prompt check and the card visibility
     * choice against the current login flags.
     */
    public void refreshSignIn() {
        try{
            if(signUpMode)
                signInAdapter.notifyDataSetChanged();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * One-shot 500 ms check of loadState that reschedules itself while loading. Example: if the
     * request takes 1.2 s, the 0.5 s check sees 0, shows the snackbar and restarts; the 1.0 s
     * check sees 0 again; the 1.5 s check sees 1, dismisses the snackbar and moves to page 1.
     */
    void advanceAfterDelay() {
        try{

            // Interval equals duration, so only onFinish matters; onTick is empty.
            new CountDownTimer(500,500) {

                public void onTick(long millisUntilFinished) {

                }


                public void onFinish() {
                    try {
                        if (loadState == 1) {
                            try {
                                snackbar.dismiss();
                            }catch (Exception e){e.printStackTrace();}

                            try{viewPager.setCurrentItem(1);}catch(Exception e){e.printStackTrace();}

                            try {
                                BaseValues.logAnalytics("On boarding", "get started clicked", BaseValues.selected_language, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (loadState == 2) {
                            try{snackbar.dismiss();}catch (Exception e){e.printStackTrace();}
                            // A failed chip load ends onboarding at once as a forced finish with
                            // status false. Outside sign-up mode that marks onboarding done and
                            // opens MainActivity without completion analytics.
                            finishOnboarding(true, false);

                        }else if (loadState == 0) {
                            try{snackbar.show();}catch (Exception e){e.printStackTrace();}
                            // Each pass starts a new timer and there is no retry limit, so polling
                            // goes on as long as loadState stays 0.
                            advanceAfterDelay();

                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            }.start();
        }catch(Exception e){e.printStackTrace();}
    }


    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);

        try{
            // Registered with this fragment as LifecycleOwner, so the dispatcher uses it only
            // while the fragment is at least started and drops it on destroy; back presses go to
            // MainActivity.handleBackPress.
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    try{((MainActivity)getActivity()).handleBackPress();}catch(Exception e){e.printStackTrace();}
                }
            };

            try{
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            }catch (Exception e){e.printStackTrace();}
        }catch(Exception e){e.printStackTrace();}
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            SharedPreferences sf;
            // The preferences file is named after the package. "lang" defaults to "en", and only
            // other languages change the locale. This runs before inflation so the layout's
            // strings resolve in that locale.
            sf = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String lang = sf.getString("lang", "en");
            Locale locale = new Locale(lang);
            if(!lang.equals("en"))
                MainActivity.setLocale(getActivity(), locale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inflater.inflate(recipes.chocolate.maker.R.layout.onboarding_viewpager, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the toolbar, bottom navigation and up button are hidden again
        // when the user returns from another screen.
        try{
            ((MainActivity)getActivity()).toolbarView.setVisibility(View.GONE);
            ((MainActivity)getActivity()).bottomNavView.setVisibility(View.GONE);
            // Collapses the app bar without animation. It has its own try so a failure here does
            // not skip the up-button change.
            try{((MainActivity)getActivity()).appBarLayout.setExpanded(false, false);}catch(Exception e){e.printStackTrace();}
            ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        }catch(Exception e){e.printStackTrace();}

        try{((MainActivity)getActivity()).updateScreenMode(true, true, true);}catch(Exception e){e.printStackTrace();}

    }


    @Override
    public void onViewCreated(final View view, Bundle state) {
        super.onViewCreated(view, state);

        try{
            // Uses the library's shared ImageLoader, assigned only when the field is still null.
            try{if(imageLoader == null)imageLoader = ImageLoader.getInstance();}catch(Exception e){e.printStackTrace();}

            try{
                //Prepare a snackbar for indicating loading in background
                snackbar = Snackbar.make(((MainActivity)getActivity()).rootView, recipes.chocolate.maker.R.string.pls_wait_recomendations, Snackbar.LENGTH_INDEFINITE);

            }catch (Exception e){e.printStackTrace();}

            try {
                // Reuses the host's BaseValues. A new instance is built when the host has none or
                // the cast fails.
                baseValues = ((MainActivity) getActivity()).baseValues;
                if (baseValues == null)
                    baseValues = new BaseValues(getActivity(), null, null);
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(), null, null);
            }

            try{
                // Images are cached in memory and on disk. Under the library's
                // FadeInBitmapDisplayer arguments, the 800 ms fade runs only for network loads.
                // resetViewBeforeLoading clears the ImageView before each load.
                displayOptions = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .cacheInMemory(true)
                        .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                        .resetViewBeforeLoading(true)
                        .build();
            }catch (Exception e){e.printStackTrace();}

            try{
                //Check if the page is opened only for sign up
                if(getArguments().containsKey("signUp")){
                    if(getArguments().getString("signUp") != null){
                        if(getArguments().getString("signUp").equals("true")) {
                            signUpMode = true;
                        }
                    }
                }

            }catch(Exception e){}



            // Offline at this point, the no-connection dialog appears and its retry starts the
            // task later.
            if(!signUpMode){
                //Load top chips
                try{
                    if(BaseValues.isOnline(getContext(), true))
                        new LoadChipsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        buildNoConnectionDialog().show();

                }catch(Exception e){e.printStackTrace();}
            }

            //Prepare view pager
            try {
                // The task above may start before this line runs. Its onPostExecute is posted to
                // the main thread, which is busy until onViewCreated returns, so pagerAdapter is
                // set by then.
                pagerAdapter = new OnboardingPagerAdapter(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                BaseValues.logAnalytics("On boarding", "On boarding page shown", BaseValues.selected_language, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewPager = view.findViewById(recipes.chocolate.maker.R.id.viewpager);

            if(!signUpMode) {
                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Page 2 is the sign-up page. The prompt appears on the first arrival
                        // only, and only when not logged in.
                        if (i == 2) {
                            //Prompt sign in on the sign up page
                            try {
                                if (!loginPrompted && !BaseValues.logged_in) {
                                    ((MainActivity) getActivity()).showSignInPrompt();
                                    loginPrompted = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }else{
                //Prepare a new pager adapted to signin page
                try {
                    // In sign-up mode the pager holds just the single sign-in page; its listener
                    // reacts to nothing.
                    signInAdapter = new SignInPagerAdapter(getContext());
                    viewPager.setAdapter(signInAdapter);
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }

                        @Override
                        public void onPageSelected(int i) {


                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    //Set the regular pager adapter
                    viewPager.setAdapter(pagerAdapter);
                }

            }
            try{
                // CustomViewPager's paging switch is set off.
                viewPager.setPagingEnabled(false);
            }catch (Exception e){e.printStackTrace();}

        }catch(Exception e){e.printStackTrace();}

    }


    /**
     * Fetches the chip groups off the main thread, fills topChips, chipCount, minSelections and
     * loadState, then refreshes pagerAdapter on the main thread.
     */
    public class LoadChipsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try{
                // The request asks for the home page's onboarding data. If appending the shared
                // parameters throws, the request still goes out without them.
                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) +"?page=home&type=onboard";

                try{
                    url = url + baseValues.append_UrlParameters();
                }
                catch (Exception e){e.printStackTrace();}

                // Reset so advanceAfterDelay keeps waiting while this request runs, including a
                // retry after an earlier failure left it at 2.
                loadState = 0;

                baseValues.get_syncObj().get(getActivity(),url, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                try {
                                    String resStr = new String(response);

                                    JSONObject jobj = new JSONObject(resStr);
                                    // Expected shape:
                                    // {"home":{"topChips":[{"name":…,"children":[{"name":…,"category":…}]}]}}.
                                    // A missing key throws and sends the handler to state 2.
                                    JSONArray resItems = jobj.getJSONObject("home").getJSONArray("topChips");

                                    //Form a list object
                                    topChips = new ArrayList<>();

                                    if(resItems != null) {
                                        // getJSONArray throws rather than returning null, so this
                                        // branch always runs here. chipCount restarts at 0 and
                                        // ends as the sum of all child counts.
                                        chipCount = 0;
                                        for (int i = 0; i < resItems.length(); ++i) {
                                            CatList cat = new CatList();
                                            JSONObject obj = resItems.getJSONObject(i);

                                            cat.setName(obj.getString("name"));
                                            // A group's name and db name both come from "name".
                                            // For children, "name" is the label and "category" is
                                            // the db name used for following.
                                            cat.setDbName(obj.getString("name"));

                                            ArrayList<Category> categoryArrayList = new ArrayList<>();
                                            JSONArray childCategoriesArray = obj.getJSONArray("children");
                                            for( int j = 0; j < childCategoriesArray.length(); ++j) {
                                                // A malformed child is skipped on its own; its group
                                                // is still kept.
                                                try {
                                                    Category category = new Category();
                                                    category.setName(childCategoriesArray.getJSONObject(j).getString("name"));
                                                    category.setDbname(childCategoriesArray.getJSONObject(j).getString("category"));
                                                    categoryArrayList.add(category);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            cat.setChildCatArrayList(categoryArrayList);

                                            try{chipCount += categoryArrayList.size();}catch(Exception e){e.printStackTrace();}

                                            topChips.add(cat);
                                            // loadState becomes 1 once the first group is added,
                                            // so an empty "topChips" array leaves it at 0.
                                            loadState = 1;
                                        }
                                    }

                                    try{
                                        // Example: three groups of 4 children give chipCount 12,
                                        // which is below 16, so 3 selections suffice; 20 children
                                        // keep the requirement at 5.
                                        if(chipCount < 16)
                                            minSelections = 3;

                                    }catch(Exception e){e.printStackTrace();}
                                }catch (Exception e){
                                    // Any parse error sets 2, overriding a 1 set by earlier
                                    // groups. topChips keeps the groups parsed before the error,
                                    // so page 1 can still show them.
                                    loadState = 2;
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                try {
                                    // An HTTP failure sets 2, and advanceAfterDelay then ends
                                    // onboarding.
                                    loadState = 2;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

            }catch(Exception e){e.printStackTrace();}
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            try{
                // Both pager adapters return POSITION_NONE, so this recreates the instantiated
                // pages and page 1 is rebuilt from the new topChips.
                pagerAdapter.notifyDataSetChanged();
            }catch (Exception e){e.printStackTrace();}
        }
    }


    /**
     * Single-page adapter for sign-up mode. Its page is a sign-in screen whose cards reflect the
     * current login flags.
     */
    private class SignInPagerAdapter extends PagerAdapter {
        private Context context;

        public SignInPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 1;
        }


        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged, from refreshSignIn, destroy and
            // rebuild the page.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key returned by instantiateItem is the page view itself (see isViewFromObject),
            // so removing it undoes the addView.
            container.removeView((View)object);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = null;

            // getCount is 1, so only position 0 is built; any other position would return null.
            if(position == 0) {

                //Request sign in
                try {
                    // The prompt runs before the page is inflated and shares loginPrompted with
                    // the three-page flow.
                    if(!loginPrompted && !BaseValues.logged_in) {
                        ((MainActivity) Objects.requireNonNull(getActivity())).showSignInPrompt();
                        loginPrompted = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    layout = (ViewGroup) LayoutInflater.from(context)
                            .inflate(recipes.chocolate.maker.R.layout.new_onbarding_layout2, container, false);
                    container.addView(layout);

                    try {
                        // Loads the sign-up image with the query "onboarding=signup" plus the
                        // shared parameters, using the fragment's cached fade-in options.
                        imageLoader.displayImage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?onboarding=signup" + baseValues.append_UrlParameters(),
                                ((ImageView) layout.findViewById(recipes.chocolate.maker.R.id.largeImg)), displayOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        TextView newTxt = layout.findViewById(recipes.chocolate.maker.R.id.our_newTxt);
                        TextView cookbookTxt = layout.findViewById(recipes.chocolate.maker.R.id.cookbooktxt);
                        TextView tSmall1 = layout.findViewById(recipes.chocolate.maker.R.id.textSmall1);
                        TextView tSmall11 = layout.findViewById(recipes.chocolate.maker.R.id.textSmall11);
                        TextView tSmall12 = layout.findViewById(recipes.chocolate.maker.R.id.textSmall12);
                        TextView skipText = layout.findViewById(recipes.chocolate.maker.R.id.textSmall2);
                        // In sign-up mode, finishOnboarding(false, true) only goes back; it would
                        // show the skip confirmation only if this adapter ran outside that mode.
                        skipText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    finishOnboarding(false, true);
                                    BaseValues.logAnalytics("Sign in page", "skip clicked", BaseValues.selected_language, false);
                                }catch(Exception e){e.printStackTrace();}
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final TextView fbText = layout.findViewById(recipes.chocolate.maker.R.id.fbTxt);
                    final FrameLayout fbCard = layout.findViewById(recipes.chocolate.maker.R.id.cardFacebook);
                    // The Facebook card is hidden here and again in every branch of the visibility
                    // block below.
                    fbCard.setVisibility(View.GONE);
                    try {
                        final LoginButton loginButton = layout.findViewById(recipes.chocolate.maker.R.id.authButton);
                        try {
                            loginButton.setReadPermissions("email");
                            loginButton.setReadPermissions("user_friends");
                            loginButton.setReadPermissions("public_profile");
                            loginButton.setReadPermissions("user_birthday");
                            loginButton.setReadPermissions("user_location");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        List<String> permissions = Arrays.asList("public_profile", "user_friends", "email", "user_location", "user_birthday");
                        // The final call passes all five permissions together as one list.
                        loginButton.setReadPermissions(permissions);

                        fbCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The card has no login logic of its own; it forwards the tap
                                    // to the LoginButton's click.
                                    loginButton.performClick();

                                    try {
                                        BaseValues.logAnalytics("Sign in page", "fb signin clicked", BaseValues.selected_language, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception er) {
                                        er.printStackTrace();
                                    }
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final TextView googleText = layout.findViewById(recipes.chocolate.maker.R.id.googleTxt);
                    final FrameLayout googleCard = layout.findViewById(recipes.chocolate.maker.R.id.cardGoogle);
                    try{
                        googleCard.performClick();
                        googleCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The Google card toggles: signed out starts sign-in, signed
                                    // in starts sign-out.
                                    if(!baseValues.google_logged_in)
                                        ((MainActivity)getActivity()).signInWithGoogle();
                                    else
                                        ((MainActivity)getActivity()).signOutFromGoogle();

                                    try{
                                        BaseValues.logAnalytics("Sign in page", "google sign in clicked", BaseValues.selected_language, false);
                                    }catch(Exception e){e.printStackTrace();}

                                    //Go back if logged in
                                    Handler h = new Handler();
                                    // After 2 s the flag is checked once. If sign-in has finished
                                    // by then, the page is left by a back press; a slower sign-in
                                    // leaves the user on this page.
                                    h.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(baseValues.google_logged_in)
                                                 getActivity().onBackPressed();
                                        }
                                    }, 2000);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }catch (Exception e){e.printStackTrace();}

                    // Neither account signed in: only the Google card shows. Facebook signed in:
                    // the Google card is INVISIBLE (keeping its space) and fbText shows the logout
                    // string. Google signed in: the Google card stays visible with that logout
                    // string.
                    if(!baseValues.google_logged_in && !baseValues.fb_logged_in){
                        fbCard.setVisibility(View.GONE);
                        googleCard.setVisibility(View.VISIBLE);
                    }else{
                        if(baseValues.fb_logged_in){
                            fbCard.setVisibility(View.GONE);
                            googleCard.setVisibility(View.INVISIBLE);
                            fbText.setText(recipes.chocolate.maker.R.string.logout_fb);
                        }else if(baseValues.google_logged_in){
                            fbCard.setVisibility(View.GONE);
                            googleCard.setVisibility(View.VISIBLE);
                            googleText.setText(recipes.chocolate.maker.R.string.logout_fb);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return layout;
        }
    }

    /**
     * Three-page adapter for the normal flow: 0 intro, 1 category chips, 2 sign-up. POSITION_NONE
     * lets LoadChipsTask's refresh rebuild the pages once chips arrive.
     */
    private class OnboardingPagerAdapter extends PagerAdapter {
        private Context context;

        public OnboardingPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 3;
        }


        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = null;

            try {
                // The intro page loads the "onboarding=home" image, shows the terms and privacy
                // links, and its card starts the move to the chips page.
                if (position == 0) {
                    //Intro screen
                    layout = (ViewGroup) LayoutInflater.from(context)
                            .inflate(recipes.chocolate.maker.R.layout.onbarding_layout0, container, false);

                    container.addView(layout);

                    try {
                        imageLoader.displayImage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT))
                                        + "?onboarding=home" + baseValues.append_UrlParameters(),
                                ((ImageView) layout.findViewById(recipes.chocolate.maker.R.id.largeImg)), displayOptions);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        TextView newTxt = layout.findViewById(recipes.chocolate.maker.R.id.our_newTxt);
                        TextView cookbookTxt = layout.findViewById(recipes.chocolate.maker.R.id.cookbooktxt);
                        TextView tSmall1 = layout.findViewById(recipes.chocolate.maker.R.id.textSmall1);
                        TextView tSmall11 = layout.findViewById(recipes.chocolate.maker.R.id.textSmall11);
                        TextView tSmall12 = layout.findViewById(recipes.chocolate.maker.R.id.textSmall12);
                        TextView tSmall2 = layout.findViewById(recipes.chocolate.maker.R.id.textSmall2);

                        // The title is replaced by the app_name string unless the package name
                        // equals the literal checked here.
                        if (!getContext().getPackageName().equals("com.garrivia.cookbook"))
                            cookbookTxt.setText(getContext().getString(R.string.app_name));

                        // Underlines the two link texts; textSmall1 opens the terms of use and
                        // textSmall12 the privacy policy.
                        tSmall1.setPaintFlags(tSmall1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        tSmall12.setPaintFlags(tSmall12.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        tSmall1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //Launch terms of use page
                                try {
                                    // Opened through MainActivity.openLink with this fragment's
                                    // NavController, with the shared parameters appended to the
                                    // address.
                                    String name = getString(recipes.chocolate.maker.R.string.termsofuse);
                                    ((MainActivity) getActivity()).openLink("http://app.example/openurl/http://app.example/terms.php" + baseValues.append_UrlParameters(), name, false, NavHostFragment.findNavController(OnboardingSlideFragment.this));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    BaseValues.logAnalytics("On boarding", "terms of use clicked", BaseValues.selected_language, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        tSmall12.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //Launch privacy policy page
                                try {
                                    String name = getString(recipes.chocolate.maker.R.string.privacy_policy);
                                    ((MainActivity) getActivity()).openLink(("http://app.example/openurl/http://app.example/privacy.php" + baseValues.append_UrlParameters()), name, false, NavHostFragment.findNavController(OnboardingSlideFragment.this));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    BaseValues.logAnalytics("On boarding", "privacy policy clicked", BaseValues.selected_language, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        TextView catText = layout.findViewById(recipes.chocolate.maker.R.id.cattitletext1);

                        final FrameLayout singleCard = layout.findViewById(recipes.chocolate.maker.R.id.cardSingleList);
                        singleCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The card does not switch pages itself; advanceAfterDelay
                                    // waits for the chip load and then moves to page 1, or ends
                                    // onboarding if the load failed.
                                    advanceAfterDelay();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (position == 1) {
                    //Category chips
                    LayoutInflater inflater = LayoutInflater.from(context);
                    layout = (ViewGroup) inflater
                            .inflate(recipes.chocolate.maker.R.layout.onbarding_layout1, container, false);

                    // These views are captured by the chip click listeners below, so they must be
                    // the views of this page instance.
                    final ScrollView chipsScrollView = layout.findViewById(recipes.chocolate.maker.R.id.scrollViewChips);
                    LinearLayout topChipsHolder = layout.findViewById(recipes.chocolate.maker.R.id.banner_rel_main);
                    final LinearLayout singleListHolder = layout.findViewById(recipes.chocolate.maker.R.id.linSingleList);

                    container.addView(layout);

                    try {
                        TextView newTxt = layout.findViewById(recipes.chocolate.maker.R.id.our_newTxt);
                        final TextView catText = layout.findViewById(recipes.chocolate.maker.R.id.cattitletext1);
                        final TextView txt2 = layout.findViewById(recipes.chocolate.maker.R.id.subheader1);
                        final TextView txt3 = layout.findViewById(recipes.chocolate.maker.R.id.subheadNew);

                        final FrameLayout singleCard = layout.findViewById(recipes.chocolate.maker.R.id.cardSingleList);

                        // Header rule. No selections: "select at least N". At least minSelections:
                        // empty text and the selected-chip color. Otherwise: "please select minReq
                        // more". Example: minSelections 5 with 2 selected gives 3 and a grey
                        // header.
                        final int minReq = minSelections - selectedCategories.size();
                        int color = 0;
                        if (selectedCategories.size() == 0) {
                            txt2.setText(getString(recipes.chocolate.maker.R.string.select_atleast) + " " + minSelections + " " + getString(recipes.chocolate.maker.R.string.collections_from_above));
                            color = Color.parseColor("#999999");
                        } else if (selectedCategories.size() > (minSelections - 1)) {
                            txt2.setText("");
                            color = Color.parseColor("#FD525A");
                        } else {
                            txt2.setText(getString(recipes.chocolate.maker.R.string.please_sel) + " " + minReq + " " + getString(recipes.chocolate.maker.R.string.more_txt));
                            color = Color.parseColor("#999999");
                        }

                        catText.setBackgroundColor(color);

                        // The continue card for the chips page.
                        singleCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Recomputed on each tap, because selections change after the
                                    // page was built.
                                    int minReq = minSelections - selectedCategories.size();

                                    if (minReq <= 0) {
                                        new CountDownTimer(500, 500) {
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            public void onFinish() {
                                                try {
                                                    // Logged-in users skip the sign-up page and finish
                                                    // with status true, which logs completion; others go
                                                    // to page 2.
                                                    if (!BaseValues.logged_in) { //Move to sign up page
                                                        try {
                                                            viewPager.setCurrentItem(2);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        try {
                                                            BaseValues.logAnalytics("On boarding", "next clicked", BaseValues.selected_language, false);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        finishOnboarding(true, true);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }.start();
                                    } else {
                                        // Example: with minSelections 3 and 1 chip selected, the
                                        // toast asks for 2 more.
                                        Toast.makeText(getContext(), getString(recipes.chocolate.maker.R.string.please_sel) + " " + minReq + " " + getString(recipes.chocolate.maker.R.string.more_txt), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Chips are drawn only when topChips has groups; otherwise the progress
                        // wheel stays until the next rebuild brings data.
                        if (topChips != null && topChips.size() > 0) {
                            for (int i = 0; i < topChips.size(); ++i) {
                                try {
                                    ViewGroup cardWrap = (ViewGroup) inflater
                                            .inflate(recipes.chocolate.maker.R.layout.onboard_topchip_wrap_view, layout, false);

                                    final CatList topCat = topChips.get(i);
                                    try {
                                        ((TextView) cardWrap.findViewById(recipes.chocolate.maker.R.id.our_newTxt)).setText(topCat.getName());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    ViewGroup flexLayout = cardWrap.findViewById(recipes.chocolate.maker.R.id.flexibox);

                                    for (int j = 0; j < topCat.getChildCatArrayList().size(); ++j) {
                                        final Category category = topCat.getChildCatArrayList().get(j);
                                        ViewGroup cardHolder = (ViewGroup) inflater
                                                .inflate(recipes.chocolate.maker.R.layout.onboard_topchip_new_chips, flexLayout, false);

                                        final TextView txt = cardHolder.findViewById(recipes.chocolate.maker.R.id.topchiptext);
                                        txt.setText(category.getName());

                                        try {
                                            //See if values are following
                                            if (!selectedCategories.contains(category.getDbname())) {
                                                if (baseValues.db_sqlite_operations_clearables.isFollowing(category.getDbname())) {
                                                    selectedCategories.add(category.getDbname());
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Only selected chips are restyled here; unselected chips
                                        // keep the layout's own colors until toggled.
                                        if (selectedCategories.contains(category.getDbname())) {
                                            txt.setBackgroundColor(Color.parseColor("#FD525A"));
                                            txt.setTextColor(Color.parseColor("#FFFFFF"));
                                        }

                                        //Change the colors
                                        ((CardView) cardHolder.findViewById(recipes.chocolate.maker.R.id.topchipview)).setCardBackgroundColor(Color.parseColor("#e4e4e4"));

                                        //Add click listeners
                                        cardHolder.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    // The toggle flips the list and the styling before
                                                    // followCategory runs. That call updates the local
                                                    // table only when the server accepts the change. A
                                                    // db name shared by two chips is one entry, and a
                                                    // tap restyles only the chip tapped.
                                                    if (!selectedCategories.contains(category.getDbname())) {
                                                        selectedCategories.add(category.getDbname());
                                                        txt.setBackgroundColor(Color.parseColor("#FD525A"));
                                                        txt.setTextColor(Color.parseColor("#FFFFFF"));
                                                        followCategory(true, category.getDbname(), category.getName());

                                                        try {
                                                            BaseValues.logAnalytics("On boarding", "top chip selected", BaseValues.selected_language, false);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        try{
                                                            // The first selection on a phone scrolls the chips
                                                            // view down by singleListHolder's height.
                                                            if(selectedCategories.size() == 1) {
                                                                if (BaseValues.isPhone)
                                                                    chipsScrollView.smoothScrollBy(0, singleListHolder.getHeight());
                                                            }
                                                        }catch(Exception e){e.printStackTrace();}
                                                    } else {
                                                        selectedCategories.remove(category.getDbname());
                                                        txt.setBackgroundColor(Color.parseColor("#DDDDDD"));
                                                        txt.setTextColor(Color.parseColor("#5A5A5A"));
                                                        followCategory(false, category.getDbname(), category.getName());

                                                        try {
                                                            BaseValues.logAnalytics("On boarding", "top chip removed", BaseValues.selected_language, false);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    // Same header rule as when the page is built,
                                                    // applied after each toggle.
                                                    final int minReq = minSelections - selectedCategories.size();
                                                    int color = 0;
                                                    if (selectedCategories.size() == 0) {
                                                        txt2.setText(getString(recipes.chocolate.maker.R.string.select_atleast) + " " + minSelections + " " + getString(recipes.chocolate.maker.R.string.collections_from_above));
                                                        color = Color.parseColor("#999999");
                                                    } else if (selectedCategories.size() > (minSelections - 1)) {
                                                        txt2.setText("");
                                                        color = Color.parseColor("#FD525A");
                                                    } else {
                                                        txt2.setText(getString(recipes.chocolate.maker.R.string.please_sel) + " " + minReq + " " + getString(recipes.chocolate.maker.R.string.more_txt));
                                                        color = Color.parseColor("#999999");
                                                    }

                                                    catText.setBackgroundColor(color);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                        flexLayout.addView(cardHolder);
                                    }

                                    topChipsHolder.addView(cardWrap);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                // Chips are in place, so the progress wheel is hidden.
                                layout.findViewById(recipes.chocolate.maker.R.id.progress_wheel).setVisibility(View.INVISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                // No chips yet: the wheel stays visible until LoadChipsTask's
                                // refresh rebuilds this page.
                                layout.findViewById(recipes.chocolate.maker.R.id.progress_wheel).setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (position == 2) {

                    // The sign-up page of the normal flow; the page-change listener prompts
                    // sign-in on the first arrival here.
                    layout = (ViewGroup) LayoutInflater.from(context)
                            .inflate(recipes.chocolate.maker.R.layout.onbarding_layout2, container, false);

                    container.addView(layout);

                    try {
                        imageLoader.displayImage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT))
                                        + "?onboarding=signup" + baseValues.append_UrlParameters(),
                                ((ImageView) layout.findViewById(recipes.chocolate.maker.R.id.largeImg)), displayOptions);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        TextView newTxt = layout.findViewById(recipes.chocolate.maker.R.id.our_newTxt);
                        TextView cookbookTxt = layout.findViewById(recipes.chocolate.maker.R.id.cookbooktxt);
                        TextView tSmall1 = layout.findViewById(recipes.chocolate.maker.R.id.textSmall1);
                        TextView tSmall11 = layout.findViewById(recipes.chocolate.maker.R.id.textSmall11);
                        TextView tSmall12 = layout.findViewById(recipes.chocolate.maker.R.id.textSmall12);

                        final TextView skipText = layout.findViewById(recipes.chocolate.maker.R.id.textSmall2);
                        skipText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Outside sign-up mode, finishOnboarding(false, true) asks for
                                    // confirmation before skipping sign-up.
                                    finishOnboarding(false, true);
                                    BaseValues.logAnalytics("On boarding", "skip clicked", BaseValues.selected_language, false);
                                }catch(Exception e){e.printStackTrace();}
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        final TextView fbText = layout.findViewById(recipes.chocolate.maker.R.id.fbTxt);
                        final FrameLayout fbCard = layout.findViewById(recipes.chocolate.maker.R.id.cardFacebook);
                        final LoginButton loginButton = layout.findViewById(recipes.chocolate.maker.R.id.authButton);
                        try {
                            loginButton.setReadPermissions("email");
                            loginButton.setReadPermissions("user_friends");
                            loginButton.setReadPermissions("public_profile");
                            loginButton.setReadPermissions("user_birthday");
                            loginButton.setReadPermissions("user_location");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        List<String> permissions = Arrays.asList("public_profile", "user_friends", "email", "user_location", "user_birthday");
                        loginButton.setReadPermissions(permissions);

                        fbCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    loginButton.performClick();

                                    try {
                                        BaseValues.logAnalytics("On boarding", "fb signin clicked", BaseValues.selected_language, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception er) {
                                        er.printStackTrace();
                                    }
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try{
                        final TextView googleText = layout.findViewById(recipes.chocolate.maker.R.id.googleTxt);
                        final FrameLayout googleCard = layout.findViewById(recipes.chocolate.maker.R.id.cardGoogle);
                        googleCard.performClick();
                        googleCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the sign-in adapter, this card always starts Google
                                // sign-in, with no sign-out toggle and no delayed back press.
                                try {
                                    ((MainActivity)getActivity()).signInWithGoogle();

                                    try{
                                        BaseValues.logAnalytics("On boarding", "google sign in clicked", BaseValues.selected_language, false);
                                    }catch(Exception e){e.printStackTrace();}

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }catch (Exception e){e.printStackTrace();}

                }

            }catch(Exception e){

                e.printStackTrace();
            }

            return layout;
        }
    }

}
