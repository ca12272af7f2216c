/*
 * Drives the first-run onboarding pager through its three pages: an intro card, a page of chips
 * for following collections, and a sign-up page, plus the offline dialog and the sign-in page
 * reached later through showLogin. Pages are located by a view id they contain, not by child
 * index, and waits advance the main looper so delayed page changes run. Finishing onboarding sets
 * the 'onboarding' preference and starts MainActivity again; assertRestartedOnboarded builds that
 * new activity from the intent and expects it to open on the grid.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.navigation.fragment.NavHostFragment;
import recipes.chocolate.maker.R;

public class OnboardingTest extends AppTestCase {

    OnboardingSlideFragment onboarding() {
        return (OnboardingSlideFragment) current();
    }

    /**
     * The pager's page that holds a view with id.
     */
    View page(int id) {
        // Searches the pager's existing children for one containing id, failing the test if none
        // does.
        ViewGroup pager = onboarding().viewPager;
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).findViewById(id) != null)
                return pager.getChildAt(i);
        throw new AssertionError("no page with that view");
    }

    void waitMs(long ms) {
        // Advances the main looper's clock by ms, running every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Starts on the onboarding and waits for the chip groups.
     */
    void startWithChips() {
        start(false);
        // Chips come from the server, so the test polls until the chip page's top text exists.
        waitFor(() -> onboarding().viewPager.findViewById(R.id.topchiptext) != null);
    }

    List<View> chips() {
        List<View> chips = new ArrayList<>();
        // banner_rel_main holds one child per chip group, each with a flexibox of chips; the list
        // flattens them in group order, then chip order.
        ViewGroup groups = page(R.id.scrollViewChips).findViewById(R.id.banner_rel_main);
        for (int i = 0; i < groups.getChildCount(); i++) {
            ViewGroup flex = groups.getChildAt(i).findViewById(R.id.flexibox);
            for (int j = 0; j < flex.getChildCount(); j++)
                chips.add(flex.getChildAt(j));
        }
        return chips;
    }

    String hint() {
        return ((TextView) page(R.id.scrollViewChips).findViewById(R.id.subheader1)).getText().toString();
    }

    void assertRestartedOnboarded() {
        assertTrue(prefs().getBoolean("onboarding", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Replaces the test's activity with the restarted one, so later helpers act on the new
        // instance.
        activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertTrue(current() instanceof GridFragment);
    }

    @Test
    public void introCardAdvancesToTheChipsOnceLoaded() {
        startWithChips();
        // Chip data was requested with a query containing page=home&type=onboard.
        assertTrue(server.requests.stream().anyMatch(q -> q.contains("page=home&type=onboard")));
        page(R.id.largeImg).findViewById(R.id.cardSingleList).performClick();
        // The page change has settled after 500 ms of looper time.
        waitMs(500);
        assertEquals(1, onboarding().viewPager.getCurrentItem());
        // Six chips in total across all groups.
        assertEquals(6, chips().size());
    }

    @Test
    public void failedChipLoadEndsOnboarding() {
        // With the fake server stopped the chip load fails, and onboarding finishes the activity
        // instead of showing chips.
        server.stop();
        start(false);
        page(R.id.largeImg).findViewById(R.id.cardSingleList).performClick();
        // Each poll advances 500 ms, letting delayed work run before isFinishing is checked.
        waitFor(() -> {
            waitMs(500);
            return activity.isFinishing();
        });
        assertRestartedOnboarded();
    }

    @Test
    public void offlineShowsTheNoConnectionDialogWhoseRetryLoadsTheChips() {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline: the no-internet dialog shows and no onboarding
        // request is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start(false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());
        assertTrue(server.requests.stream().noneMatch(q -> q.contains("type=onboard")));

        // A connected Wi-Fi network is restored before retry, so the reload reaches the server.
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> onboarding().viewPager.findViewById(R.id.topchiptext) != null);
    }

    @Test
    public void chipsFollowAndUnfollowAndNextNeedsEnough() {
        startWithChips();
        onboarding().viewPager.setCurrentItem(1);
        idle();
        // 6 chips (fewer than 16): 3 are enough
        assertEquals("Select at least 3 collections from above", hint());
        View cakes = chips().get(0);
        cakes.performClick();
        // Following a chip is stored locally and posted to the server as true for its key.
        waitFor(() -> new BaseValues(activity, null, null).db_sqlite_operations_clearables.isFollowing("cakes"));
        assertEquals(Boolean.TRUE, server.follows.get("cakes"));
        // One of the three needed is followed, so the hint asks for 2 more.
        assertEquals("Please select 2 more", hint());

        page(R.id.scrollViewChips).findViewById(R.id.cardSingleList).performClick();
        // Next is refused while short and repeats the hint as a toast.
        assertEquals("Please select 2 more", ShadowToast.getTextOfLatestToast());

        // Clicking a followed chip unfollows it: the server gets false, the local follow is
        // cleared and the hint returns to its starting text.
        cakes.performClick();
        waitFor(() -> Boolean.FALSE.equals(server.follows.get("cakes")));
        waitFor(() -> !activity.baseValues.db_sqlite_operations_clearables.isFollowing("cakes"));
        assertEquals("Select at least 3 collections from above", hint());

        chips().get(1).performClick();
        chips().get(2).performClick();
        chips().get(3).performClick();
        // Three follows meet the minimum and empty the hint; Next then moves to page 2.
        assertEquals("", hint());
        page(R.id.scrollViewChips).findViewById(R.id.cardSingleList).performClick();
        waitMs(500);
        assertEquals(2, onboarding().viewPager.getCurrentItem());
    }

    @Test
    public void googleSignInOnTheSignUpPageFinishesOnboarding() {
        startWithChips();
        page(R.id.largeImg).findViewById(R.id.cardSingleList).performClick();
        waitMs(500);
        for (int i = 0; i < 3; i++)
            chips().get(i).performClick();
        page(R.id.scrollViewChips).findViewById(R.id.cardSingleList).performClick();
        waitMs(500);
        assertEquals(2, onboarding().viewPager.getCurrentItem());
        // cardGoogle both identifies the sign-up page and is the button clicked.
        page(R.id.cardGoogle).findViewById(R.id.cardGoogle).performClick();
        // Sign-in sets the static logged_in flag, stores the account in preferences and finishes
        // onboarding.
        assertTrue(BaseValues.logged_in);
        assertNotNull(prefs().getString("google_account", null));
        assertTrue(activity.isFinishing());
        assertRestartedOnboarded();
    }

    @Test
    public void signUpPageSkipAsksFirst() {
        startWithChips();
        onboarding().viewPager.setCurrentItem(1);
        idle();
        onboarding().viewPager.setCurrentItem(2);
        idle();
        // textSmall2 on the sign-up page is the skip control, which asks for confirmation before
        // finishing onboarding.
        page(R.id.cardGoogle).findViewById(R.id.textSmall2).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.skip_signup), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertRestartedOnboarded();
    }

    @Test
    public void termsOpenInTheWebView() {
        startWithChips();
        // textSmall1 on the intro page opens the terms page in the web view.
        page(R.id.largeImg).findViewById(R.id.textSmall1).performClick();
        idle();
        assertTrue(current() instanceof WebViewFragment);
        assertTrue(current().requireArguments().getString("url").contains("terms.php"));
    }

    @Test
    public void showLoginOpensTheSignInPageWhichGoesBackAfterSignIn() {
        start(true);
        // showLogin navigates with the given controller to the onboarding fragment in sign-up
        // mode.
        activity.showLogin(NavHostFragment.findNavController(current()));
        idle();
        assertTrue(onboarding().signUpMode);
        View google = page(R.id.cardGoogle).findViewById(R.id.cardGoogle);
        google.performClick();
        assertTrue(activity.baseValues.google_logged_in);
        // After sign-in the page returns to the grid by itself; 2000 ms of looper time lets that
        // delayed step run.
        waitMs(2000);
        assertTrue(current() instanceof GridFragment);

        activity.showLogin(NavHostFragment.findNavController(current()));
        idle();
        // While signed in the same button reads as logout; clicking it signs out and restores the
        // sign-in label.
        assertEquals(activity.getString(R.string.logout_fb), ((TextView) page(R.id.cardGoogle).findViewById(R.id.googleTxt)).getText().toString());
        page(R.id.cardGoogle).findViewById(R.id.cardGoogle).performClick();
        assertFalse(activity.baseValues.google_logged_in);
        assertEquals("Sign in with Google", ((TextView) page(R.id.cardGoogle).findViewById(R.id.googleTxt)).getText().toString());
    }
}
