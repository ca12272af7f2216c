package com.garrivia.chickenfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import recipes.chocolate.maker.R;
import standin.RecipeServer;

/**
 * Runs the app from MainActivity against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected RecipeServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // the snackbar queue is a static singleton: a snackbar left showing by an earlier test
        // would hold back every later one
        java.lang.reflect.Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
        server = new RecipeServer();
        prefs().edit().putString(BaseValues.SERVER_URL_KEY, server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static android.content.SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Starts MainActivity; onboarded false shows the onboarding first.
     */
    protected MainActivity start(boolean onboarded) {
        prefs().edit().putBoolean("onboarding", onboarded).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        if (onboarded)
            waitFor(() -> !MainActivity.recipeList.isEmpty());
        return activity;
    }

    /**
     * Runs the main looper until condition holds (network answers arrive on other threads).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment current() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Opens the recipe at position of the home grid and waits for its comments and attributes.
     */
    protected RecyclerView openRecipe(int position) {
        if (activity == null)
            start(true);
        RecyclerView grid = (RecyclerView) current().getView();
        layOut(grid);
        long loads = server.requests.stream().filter(q -> q.contains("type=attr") || q.contains("type=json")).count();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.grid_card).performClick();
        idle();
        RecyclerView page = (RecyclerView) current().getView();
        waitFor(() -> server.requests.stream().filter(q -> q.contains("type=attr") || q.contains("type=json")).count() == loads + 2);
        idle();
        layOut(page);
        return page;
    }

    /**
     * The view of the recipe page's row for key (its first one).
     */
    protected View row(RecyclerView page, String key) {
        return page.findViewHolderForAdapterPosition(((RecipeFragment) current()).collectionKeys.indexOf(key)).itemView;
    }

    /**
     * A tap on a button of the code's two-tap pattern: the tap arms it and fades the button, and
     * the end of the fade taps it again.
     */
    protected static void fadeTap(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    protected void back() {
        activity.onBackPressed();
        idle();
    }

    /**
     * Every text shown under view, in order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown())
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /**
     * Lays the list out tall enough to hold every row.
     */
    protected static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }
}
