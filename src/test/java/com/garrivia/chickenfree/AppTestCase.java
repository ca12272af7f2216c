package com.garrivia.chickenfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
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
    /**
     * The app's background tasks (AsyncTask) started and not yet ended.
     */
    protected final AtomicInteger tasksRunning = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // the app's AsyncTasks run on the thread pool as before, counted while they run
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasksRunning.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasksRunning.decrementAndGet();
                }
            });
        });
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
        // no task of this test reaches into the next one
        waitFor(() -> tasksRunning.get() == 0);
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
     * Opens the recipe at position of the home grid and waits until the page has handled the
     * answers of its comments and attributes loads.
     */
    protected RecyclerView openRecipe(int position) {
        if (activity == null)
            start(true);
        rowAt((RecyclerView) current().getView(), position).findViewById(R.id.grid_card).performClick();
        idle();
        RecyclerView page = (RecyclerView) current().getView();
        waitFor(() -> tasksRunning.get() == 0);
        // the loads' onPostExecute
        idle();
        layOut(page);
        return page;
    }

    /**
     * The view of the list's row at position, the list laid out first: a change to the adapter
     * shows in the rows only after a layout.
     */
    protected static View rowAt(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The view of the recipe page's row for key (its first one).
     */
    protected View row(RecyclerView page, String key) {
        return rowAt(page, ((RecipeFragment) current()).collectionKeys.indexOf(key));
    }

    /**
     * MainActivity asked for the notification permission at start; the user grants it.
     */
    protected void grantTheAskedNotificationPermission() {
        org.junit.Assert.assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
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
     * Lays the activity's screen out at 1080 × 2400.
     */
    protected View layOutScreen() {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 2400);
        return screen;
    }

    /**
     * Lays the list out tall enough to hold every row.
     */
    protected static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }
}
