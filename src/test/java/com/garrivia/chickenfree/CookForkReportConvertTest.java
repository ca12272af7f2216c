/*
 * Exercises the action buttons on an opened recipe page: starting cooking, reporting, the
 * ingredient converter and forking into the import screen. Each test opens a fixture recipe,
 * clicks a view inside a row found by its key, then checks either the WebViewFragment that
 * navigation lands on or the dialog and started activity that follow. assertWebView checks each
 * expected URL both in the fragment's arguments and in what its web view loaded. The fork tests
 * depend on the 'first_fork' preference: the first prompt clears it, so a second click on the same
 * page shows a different dialog.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

import recipes.chocolate.maker.R;

public class CookForkReportConvertTest extends AppTestCase {

    /**
     * Query suffix the app appends to the web pages it opens; expected URLs end with it, so its
     * exact text comes from the activity's base values and is never written out in a test.
     */
    String parameters() {
        return activity.baseValues.append_UrlParameters();
    }

    /**
     * Runs pending main-looper work first, because navigation completes asynchronously. It then
     * requires the current fragment to be a web view whose 'url' argument equals url and whose
     * 'cookingmode' flag matches.
     */
    void assertWebView(String url, boolean cookingMode) {
        idle();
        assertTrue(current() instanceof WebViewFragment);
        assertEquals(url, current().requireArguments().getString("url"));
        assertEquals(cookingMode, current().requireArguments().getBoolean("cookingmode"));
        // Also comparing webView.getUrl() shows the fragment loaded the URL it was handed, not
        // merely stored it.
        assertEquals(url, ((WebViewFragment) current()).webView.getUrl());
    }

    @Test
    public void startCookingOpensTheCookingModePage() {
        RecyclerView page = openRecipe(0);
        // The start-cooking control sits in the row keyed 'optionsStartCooking' and reuses the
        // favourite_button_layout id.
        row(page, "optionsStartCooking").findViewById(R.id.favourite_button_layout).performClick();
        // Expected URL is the decoded base, then the recipe code and hidetoolbar flag, then
        // parameters(); cooking mode is true only for this page.
        assertWebView(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", Base64.DEFAULT))
                + "?code=brownies&hidetoolbar=true" + parameters(), true);
        // Opening cooking mode leaves the recipe's name as the activity title.
        assertEquals("Chocolate Brownies", activity.getTitle().toString());
    }

    @Test
    public void reportOpensTheReportPage() {
        RecyclerView page = openRecipe(0);
        // The report control lives in the row keyed 'dmca', not in the options row.
        row(page, "dmca").findViewById(R.id.report_rel).performClick();
        assertWebView(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", Base64.DEFAULT))
                + "?code=brownies" + parameters(), false);
    }

    @Test
    public void converterListsTheIngredientsAndARowOpensTheConverter() throws Exception {
        RecyclerView page = openRecipe(0);
        fadeTap(row(page, "mainImg").findViewById(R.id.converter_button_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView_ingredients);
        // The converter dialog lists four entries for brownies, and the one at index 3 is the
        // ingredient the expected URL names.
        assertEquals(4, list.getAdapter().getCount());
        // Building that row with a null convertView and clicking it must both dismiss the dialog
        // and navigate to the converter.
        list.getAdapter().getView(3, null, list).performClick();
        assertFalse(dialog.isShowing());
        // URLEncoder turns the apostrophe in "Baker's chocolate" into %27 and each space into '+',
        // so the expected text matches what the app encodes.
        assertWebView(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT))
                + "&ing=" + URLEncoder.encode("Baker's chocolate", "UTF-8") + "&code=brownies" + parameters(), false);
    }

    @Test
    public void firstForkOffersTheTutorialThenLaterForksConfirmAndImport() {
        RecyclerView page = openRecipe(0);
        // The fork control shares the 'optionsStartCooking' row; with 'first_fork' still at its
        // default, the click asks about the fork tutorial.
        row(page, "optionsStartCooking").findViewById(R.id.fork_button_layout).performClick();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.fork_tutorial_promt), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting launches Tutorial_Slider and writes 'first_fork' as false, which is why the
        // next click skips the tutorial prompt.
        assertEquals(Tutorial_Slider.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs().getBoolean("first_fork", true));

        // Second click on the same page: now the plain fork confirmation appears.
        row(page, "optionsStartCooking").findViewById(R.id.fork_button_layout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.fork__promt), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent fork = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), fork.getComponent().getClassName());
        assertEquals("nativeImport", fork.getStringExtra("source"));
        // The url extra is the recipe code with '&isnative=1' appended.
        assertEquals("brownies&isnative=1", fork.getStringExtra("url"));
        // ImportActivity is built from this very intent, and shows the url extra as its only text
        // under the edit title.
        ImportActivity importScreen = Robolectric.buildActivity(ImportActivity.class, fork).setup().get();
        assertEquals(activity.getString(R.string.import_edit_title), importScreen.getTitle().toString());
        assertEquals(List.of("brownies&isnative=1"), texts(importScreen.findViewById(android.R.id.content)));
    }

    @Test
    public void declinedTutorialForksAtOnce() {
        // Position 1 is the hot chocolate recipe, so its fork URL carries 'hotchoc'.
        RecyclerView page = openRecipe(1);
        row(page, "optionsStartCooking").findViewById(R.id.fork_button_layout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing the negative button on the tutorial prompt skips both the tutorial and the
        // confirmation and starts the import right away.
        idle();
        Intent fork = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), fork.getComponent().getClassName());
        assertEquals("hotchoc&isnative=1", fork.getStringExtra("url"));
    }
}
