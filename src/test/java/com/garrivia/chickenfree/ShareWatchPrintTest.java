/*
 * Tests the recipe page's share, watch-notification, PDF save and print actions. @Config installs
 * RecordingPdfDocument, so the texts drawn on each PDF page are kept in its static pages list,
 * which clearPages empties before every test. The share test registers text apps with the package
 * manager and reads the chooser that is started. The PDF tests follow the dialog chain: an action
 * choice, a trial dialog that spends one of the trialLeftPrint uses, then a dialog offering to
 * open the file. The last test builds a recipe from JSON to check line hyphenation and page
 * breaks.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import recipes.chocolate.maker.R;
import standin.Analytics;

@Config(shadows = RecordingPdfDocument.class)
public class ShareWatchPrintTest extends AppTestCase {

    /**
     * Registers an activity that answers ACTION_SEND with text/plain, named packageName + ".Share"
     * and labelled with the package name, so the share code finds it through the package manager.
     */
    void installTextApp(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = packageName;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * idle() runs the work the click's handler posts before the next assertion reads dialogs or
     * state.
     */
    void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void shareOpensTheChooserWithBluetoothFirstAndMessengersNext() {
        // The bluetooth package is installed first and the com.whatsapp package last, yet the
        // chooser targets bluetooth directly and lists com.whatsapp ahead of the notes package
        // among its extra intents.
        installTextApp("com.android.bluetooth");
        installTextApp("com.example.notes");
        installTextApp("com.whatsapp");
        RecyclerView page = openRecipe(0);
        row(page, "share").findViewById(R.id.shareView).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // EXTRA_INTENT is the chooser's main intent, aimed at one app through its component.
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.bluetooth", first.getComponent().getPackageName());
        assertTrue(first.getStringExtra(Intent.EXTRA_TEXT).contains("Chocolate Brownies"));
        assertTrue(first.getStringExtra(Intent.EXTRA_TEXT).contains("/recipe/brownies"));
        android.os.Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("com.whatsapp", ((Intent) others[0]).getComponent().getPackageName());
        // Analytics events are recorded as the event name followed by key=value pairs, so the
        // item_id value can be matched inside the string.
        assertTrue(Analytics.getInstance().events.stream().anyMatch(e -> e.startsWith("share") && e.contains("item_id=Chocolate Brownies")));

        // the middle share button
        fadeTap(row(page, "optionsMealPlan").findViewById(R.id.converter_button_layout));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void watchButtonExplainsOnceThenPostsOnePagePerStep() {
        RecyclerView page = openRecipe(0);
        grantTheAskedNotificationPermission();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first tap only shows an explanation dialog; nothing is posted until its positive
        // button is pressed, which also sets firstWearNotification to false.
        fadeTap(row(page, "optionsMealPlan").findViewById(R.id.follow_button_layout));
        assertEquals(0, shadowOf(manager).size());
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("firstWearNotification", true));

        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Others", notification.getChannelId());
        List<Notification> pages = new NotificationCompat.WearableExtender(notification).getPages();
        // Recipe 0 has 4 steps: pages 0 to 3 hold steps 1 to 4 (index 1 is "Step 2 of 4") and page
        // 4 is the share page, 5 in all.
        assertEquals(5, pages.size());
        assertEquals("Step 2 of 4", pages.get(1).extras.getCharSequence(NotificationCompat.EXTRA_TITLE_BIG).toString());
        assertEquals("Mix sugar, cocoa and eggs.", pages.get(1).extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());
        // the last page's action shares the recipe
        Intent shared = shadowOf(pages.get(4).actions[0].actionIntent).getSavedIntent();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("#recipeshare"));

        // later taps post at once
        manager.cancelAll();
        fadeTap(row(page, "optionsMealPlan").findViewById(R.id.follow_button_layout));
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void watchNotificationNeedsThePermission() {
        RecyclerView page = openRecipe(0);
        ((com.garrivia.chickenfree.MainFragments.RecipeFragment) current()).adapter.promptWearNotification();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /**
     * Saved PDFs go to the app's external Downloads folder, named after the recipe title.
     */
    File pdf(String name) {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + ".pdf");
    }

    @Before
    public void clearPages() {
        RecordingPdfDocument.pages.clear();
    }

    @Test
    public void savePdfOnTrialWritesTheFileAndOffersToOpenIt() throws Exception {
        RecyclerView page = openRecipe(0);
        // The first dialog's negative button is taken here and its positive one in the print test;
        // both lead to the trial dialog, whose message embeds the 3 trials left.
        fadeTap(row(page, "optionsMealPlan").findViewById(R.id.servings_button_layout));
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog trial = latestDialog();
        assertEquals(activity.getString(R.string.youHave) + " 3 " + activity.getString(R.string.youHave2), shadowOf(trial).getMessage().toString());
        press(trial, DialogInterface.BUTTON_POSITIVE);
        // PDF generation ends by showing a new dialog, so the test polls until the latest dialog
        // is no longer the trial one.
        waitFor(() -> latestDialog() != trial);
        // One use takes the trial count from 3 to 2.
        assertEquals(2, prefs().getInt("trialLeftPrint", 0));
        assertTrue(new String(Files.readAllBytes(pdf("Chocolate Brownies").toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(1, RecordingPdfDocument.pages.size());
        // One page holds the title, the time, the servings count 4, the ingredients, the
        // directions heading and the steps.
        assertTrue(RecordingPdfDocument.pages.get(0).containsAll(List.of("Chocolate Brownies", "25 min", "4", "2 cups sugar", "Directions for Preparation", "Bake for 20 minutes.")));

        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file is opened through the app's content provider rather than a file path, with the
        // space in the title encoded as %20.
        assertEquals("content://recipes.chocolate.maker.provider/downloads/Chocolate%20Brownies.pdf", open.getData().toString());
    }

    @Test
    public void printOnTrialPrintsAndNoTrialsLeftOnlyOffersTheUpgrade() {
        RecyclerView page = openRecipe(1);
        fadeTap(row(page, "optionsMealPlan").findViewById(R.id.servings_button_layout));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Polls until the file exists and the trial count has dropped to 2, since both must hold
        // before the next step.
        waitFor(() -> pdf("Hot Chocolate").exists() && BaseValues.trialLeftPrint == 2);

        // Spending all trials through the static field makes the trial dialog disable its positive
        // button; its negative button opens the premium page in a WebViewFragment.
        BaseValues.trialLeftPrint = 0;
        fadeTap(row(page, "optionsMealPlan").findViewById(R.id.servings_button_layout));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog trial = latestDialog();
        assertFalse(trial.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        press(trial, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(current() instanceof WebViewFragment);
        assertEquals("app.example/premium", current().requireArguments().getString("url"));
    }

    @Test
    public void longLinesAreHyphenatedAndTheListBreaksOntoNewPages() throws Exception {
        start(true);
        org.json.JSONArray lines = new org.json.JSONArray();
        // "chocolate " repeated 15 times is 150 characters, so it splits into pieces at 0-70 and
        // 70-140, each ending in a hyphen, and a last piece of 10 characters with none.
        String longLine = "chocolate ".repeat(15);
        for (int i = 0; i < 30; i++)
            lines.put(i == 0 ? longLine : "line " + i);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("recipe", com.garrivia.chickenfree.ModelClasses.Recipe.fromJson(new org.json.JSONObject()
                .put("code", "long").put("name", "Long Recipe").put("servings", "2").put("ingredients", lines)));
        androidx.navigation.fragment.NavHostFragment.findNavController(current()).navigate(R.id.recipeFragmentDestination, bundle);
        idle();
        ((com.garrivia.chickenfree.MainFragments.RecipeFragment) current()).adapter.generatePdf("save");
        waitFor(() -> pdf("Long Recipe").exists());
        List<String> first = RecordingPdfDocument.pages.get(0);
        assertTrue(first.containsAll(List.of(longLine.substring(0, 70) + "-", longLine.substring(70, 140) + "-", longLine.substring(140))));
        assertEquals(2, RecordingPdfDocument.pages.size());
        assertTrue(RecordingPdfDocument.pages.get(1).contains("line 29"));
        assertFalse(first.contains("line 29"));
    }
}
