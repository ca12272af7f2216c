/*
 * Tests scheduling a recipe in the meal planner: the login gate, saving with reminders and a
 * server upload, validation messages, and the cover image that follows the plan's name and hour.
 * openPlanner signs in and opens AddToMealPlannerFragment; pickDateAndTime drives the chained date
 * and time pickers by calling the fragment's callbacks directly, and save clicks the save card.
 * Saved plans are read back through mealplanner_SqlOperations, opened before each query and closed
 * after. Alarm times are compared in whole minutes, so leftover seconds from the current clock do
 * not matter.
 */
package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import dialogs.PremiumDialog;
import recipes.chocolate.maker.R;

public class MealPlannerTest extends AppTestCase {

    AddToMealPlannerFragment openPlanner() {
        RecyclerView page = openRecipe(0);
        // Signs in after the page is open; signed out, the meal plan button leads to the sign-in
        // page instead, as the first test shows.
        activity.signInWithGoogle();
        fadeTap(row(page, "mainImg").findViewById(R.id.mealplan_button_layout));
        idle();
        return (AddToMealPlannerFragment) current();
    }

    /**
     * The date card, then a day and a time in the chained pickers.
     */
    void pickDateAndTime(AddToMealPlannerFragment planner, int hour) {
        // card_view2 opens the date picker, which is looked up on the framework fragment manager
        // under 'Datepickerdialog'.
        planner.requireView().findViewById(R.id.card_view2).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Calls onDateSet with 15 June 2030; Calendar.JUNE is 5 because months count from 0.
        planner.onDateSet(date, 2030, Calendar.JUNE, 15);
        idle();
        // The time picker uses the same tag, so after idle the lookup returns the picker shown
        // next.
        TimePickerDialog time = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The minute is 30 and seconds 0 here; only the hour varies between tests.
        planner.onTimeSet(time, hour, 30, 0);
    }

    void name(AddToMealPlannerFragment planner, String name) {
        ((EditText) planner.requireView().findViewById(R.id.event_name_edittext)).setText(name);
    }

    void save(AddToMealPlannerFragment planner) {
        // card_view is the save control; idle lets its navigation, toasts and snackbars run.
        planner.requireView().findViewById(R.id.card_view).performClick();
        idle();
    }

    int cover(AddToMealPlannerFragment planner) {
        // Returns the resource id the cover drawable was created from.
        return shadowOf(((ImageView) planner.requireView().findViewById(R.id.planner_cover_image)).getDrawable()).getCreatedFromResId();
    }

    String snackbarText() {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Null when no snackbar is attached, which is how a finished snackbar is detected.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void mealPlanButtonNeedsALoginOrOpensThePlanner() {
        RecyclerView page = openRecipe(0);
        fadeTap(row(page, "mainImg").findViewById(R.id.mealplan_button_layout));
        idle();
        // Signed out, the button opens the onboarding pager in sign-up mode.
        assertTrue(((OnboardingSlideFragment) current()).signUpMode);
        back();

        activity.signInWithGoogle();
        page = (RecyclerView) current().getView();
        layOut(page);
        fadeTap(row(page, "mainImg").findViewById(R.id.mealplan_button_layout));
        idle();
        assertTrue(current() instanceof AddToMealPlannerFragment);
        assertEquals(activity.getString(R.string.schedule_meal_plan), activity.getTitle().toString());

        back();
        page = (RecyclerView) current().getView();
        layOut(page);
        ((RecipeFragment) current()).adapter.isFavourite = true;
        row(page, "mainImg").findViewById(R.id.mealplan_button_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
    }

    @Test
    public void savingStoresThePlanSchedulesTwoRemindersAndSendsIt() throws Exception {
        AddToMealPlannerFragment planner = openPlanner();
        grantTheAskedNotificationPermission();
        name(planner, "Sunday tea");
        pickDateAndTime(planner, 18);
        save(planner);

        mealplanner_SqlOperations plans = new mealplanner_SqlOperations(activity);
        plans.open();
        assertTrue(plans.checkPlannerExist("Sunday tea"));
        plans.close();
        assertTrue(current() instanceof RecipeFragment);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Two alarms: one a day and one an hour before the plan.
        assertEquals(2, scheduled.size());
        Calendar event = Calendar.getInstance();
        event.set(2030, Calendar.JUNE, 15, 18, 30);
        // Minutes since the epoch for 18:30 on 15 June 2030; set() leaves the current seconds and
        // milliseconds in place, and dividing by 60000 drops them.
        long eventMinute = event.getTimeInMillis() / 60000;
        // 24 * 60 = 1440 minutes earlier is 18:30 on 14 June; the second alarm, 60 minutes
        // earlier, is 17:30 on the day.
        assertEquals(eventMinute - 24 * 60, scheduled.get(0).getTriggerAtMs() / 60000);
        assertEquals(eventMinute - 60, scheduled.get(1).getTriggerAtMs() / 60000);

        waitFor(() -> server.mealPlans.size() == 1);
        assertEquals("Sunday tea", server.mealPlans.get(0).get("event"));
        // The date goes out as dd/MM/yy, so 2030 becomes '30'.
        assertEquals("15/06/30", server.mealPlans.get(0).get("eventdate"));
        assertEquals("18:30", server.mealPlans.get(0).get("eventtime"));

        // the alarm's broadcast posts the reminder
        scheduled.get(1).operation.send();
        idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is posted on the 'Others' channel and carries the plan name as its
        // title.
        Notification reminder = shadowOf(manager).getNotification(1);
        assertEquals("Others", reminder.getChannelId());
        assertEquals("Sunday tea", reminder.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void saveRefusesWithoutDateNameOrWithATakenName() {
        AddToMealPlannerFragment planner = openPlanner();
        name(planner, "Brunch");
        save(planner);
        // Without a date and time the save is refused with a toast even though a name is set.
        assertEquals("Please select a date and time", ShadowToast.getTextOfLatestToast());

        name(planner, "");
        pickDateAndTime(planner, 11);
        save(planner);
        // With a date but an empty name the refusal comes as a snackbar instead.
        assertEquals(activity.getString(R.string.planner_name_empty), snackbarText());
        // its time on screen ends first: a snackbar queued behind another is held only weakly
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds the snackbar is gone, so the next check reads a new one.
        assertNull(snackbarText());

        mealplanner_SqlOperations plans = new mealplanner_SqlOperations(activity);
        plans.open();
        // Stores a plan named 'Brunch' directly, so the same name typed next is taken.
        plans.insert_mealplan("Brunch", "Hot Chocolate", "hotchoc", "01/01/30", "10:00", "");
        plans.close();
        name(planner, "Brunch");
        save(planner);
        assertEquals(activity.getString(R.string.planner_exists), snackbarText());
        // A refused save stays on the planner and schedules no alarm.
        assertTrue(current() instanceof AddToMealPlannerFragment);
        assertFalse(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size() > 0);
    }

    @Test
    public void coverImageFollowsTheNameThenTheHour() {
        AddToMealPlannerFragment planner = openPlanner();
        name(planner, "Birthday dinner");
        // The cover follows words in the name: a birthday name and a BBQ name each get their own
        // image.
        assertEquals(R.drawable.planner_bday_shadow, cover(planner));
        name(planner, "BBQ night");
        assertEquals(R.drawable.planner_bbq_party, cover(planner));
        // A name with neither word leaves the hour to choose: 9 gives morning, 13 lunch and 19
        // dinner.
        name(planner, "Our plan");
        pickDateAndTime(planner, 9);
        assertEquals(R.drawable.planner_morning, cover(planner));
        pickDateAndTime(planner, 13);
        assertEquals(R.drawable.planner_lunch, cover(planner));
        pickDateAndTime(planner, 19);
        assertEquals(R.drawable.planner_dinner, cover(planner));
    }
}
