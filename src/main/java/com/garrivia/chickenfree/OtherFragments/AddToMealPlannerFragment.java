/*
 * Lets the user schedule the recipe passed in the arguments as a named meal-plan event. Typing a
 * name updates a preview and picks a cover image by keyword. Tapping the date card opens a date
 * picker whose callback opens a time picker, and both write into the shared calendar and the
 * eventDate and eventTime strings. The schedule card checks these, saves a row through
 * mealplanner_SqlOperations, sets alarms that fire NotificationPublisher a day and an hour before
 * the event, reports the plan, logs analytics and goes back. calendar is created in onViewCreated,
 * so the pickers and alarms rely on that having run first.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.NotificationPublisher;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import recipes.chocolate.maker.R;

/**
 * Acts as its own date and time listener, so picker results land straight in the fields below.
 */
public class AddToMealPlannerFragment extends Fragment implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Created in onViewCreated, then opened and closed around each save attempt.
     */
    mealplanner_SqlOperations mealPlannerSql;

    /**
     * Empty until the pickers run, and the save handler refuses to save while eventDate or
     * eventTime is empty. eventName holds the lower-cased text typed so far, for keyword matching.
     */
    String eventTime = "", eventDate = "", eventName = "";
    /**
     * Starts at the current moment and is then overwritten field by field by the pickers; seconds
     * and milliseconds keep the values from when it was created.
     */
    Calendar calendar;
    ImageView coverImage;
    Recipe recipe;
    BaseValues baseValues;


    /**
     * Builds the reminder shown when an alarm fires; tapping it opens MainActivity with a
     * meal-plan deep link and the title as tag.
     */
    private Notification buildNotification(String content, String title) {
        Intent notificationIntent = new Intent(getActivity(), MainActivity.class);
        notificationIntent.putExtra("deeplinkURL", "recipes.example/mealplan");
        // Only the hour of the event goes into the message, e.g. a 19:30 event named Dinner gives
        // "Dinner Time: 19".
        notificationIntent.putExtra("message", title + " Time: " + calendar.get(Calendar.HOUR_OF_DAY));
        notificationIntent.putExtra("tag", title);
        notificationIntent.putExtra("notifyID", 192);

        PendingIntent intent;
        // FLAG_IMMUTABLE exists from API 23, so older versions pass only FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Request code 0 with FLAG_UPDATE_CURRENT means each call reuses one PendingIntent and
            // refreshes its extras; the two reminders built per save carry the same title, so
            // their extras match.
            intent =  PendingIntent.getActivity(getActivity(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
        }else {
            intent =  PendingIntent.getActivity(getActivity(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Auto-cancel removes the notification from the shade once it is tapped.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getActivity(), "Others")
                        .setSmallIcon(R.drawable.ic_stat_notification_bar_icon_coobook)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), com.foodsearchx.R.mipmap.ic_launcher))
                        .setContentIntent(intent);

        return builder.build();
    }

    /**
     * Sets a one-shot wake-up alarm at the event time shifted by timeAdded hours, which broadcasts
     * the built notification to NotificationPublisher. Errors are only printed, so a failed alarm
     * never blocks the save that called it.
     */
    private void scheduleNotification(Notification notification, int delay, int timeAdded) {

        try {
            Intent notificationIntent = new Intent(getActivity(), NotificationPublisher.class);
            notificationIntent.putExtra("notification-id", 1);
            notificationIntent.putExtra("notification", notification);

            // Each reminder needs its own request code, or scheduling the second would replace the
            // first alarm. The two back-to-back calls may read the same millis, so the hour offset
            // is added.
            int requestID = (int) System.currentTimeMillis() + timeAdded;

            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                pendingIntent = PendingIntent.getBroadcast(getActivity(), requestID, notificationIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
            }else {
                pendingIntent = PendingIntent.getBroadcast(getActivity(), requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            long futureInMillis = SystemClock.elapsedRealtime();
            AlarmManager alarmManager = ((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE));
            // Offset a copy so that each reminder is relative to the event time
            Calendar alarmTime = (Calendar) calendar.clone();
            // A negative offset moves back across day boundaries: an event at 09:00 with -24 gives
            // 09:00 on the day before, and with -1 gives 08:00 the same day.
            alarmTime.add(Calendar.HOUR_OF_DAY, timeAdded);
            Log.e("my_cal", alarmTime.getTimeInMillis() + "");
            // RTC_WAKEUP takes wall-clock milliseconds, matching Calendar.getTimeInMillis, and
            // wakes the device. If the shifted time is already past, for example an event less
            // than an hour away, AlarmManager fires the alarm right away.
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called by the time picker that onDateSet opens. Writes hour and minute into calendar, stores
     * the 24-hour HH:mm text (7:05 pm becomes 19:05) and picks the cover image again.
     */
    @Override
    public void onTimeSet(TimePickerDialog view,
                  int hourOfDay,
                  int minute, int second) {
        try {
            SimpleDateFormat sdfDAY = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            SimpleDateFormat sdfTIME = new SimpleDateFormat("HH:mm", Locale.US);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            eventTime = sdfTIME.format(calendar.getTime());

            // Keyword groups are tried in order and the first hit wins, so a name such as
            // "birthday dinner" gets the birthday cover. Matching is plain substring search on the
            // lower-cased name, so "date" also matches inside "update".
            if (eventName.contains("birthday") || eventName.contains("anniversary")||
                    eventName.contains("wedding") || eventName.contains("get together")){
                coverImage.setImageResource(R.drawable.planner_bday_shadow);
            }else if (eventName.contains("party") ||
                    eventName.contains("bbq") || eventName.contains("barbecue") ||
                    eventName.contains("barbeque") || eventName.contains("fun") ){
                coverImage.setImageResource(R.drawable.planner_bbq_party);
            }else if (eventName.contains("morning") ||
                    eventName.contains("wake up") || eventName.contains("early") ||
                    eventName.contains("breakfast") || eventName.contains("starter")){
                coverImage.setImageResource(R.drawable.planner_morning);
            }else if (eventName.contains("dinner") ||
                    eventName.contains("supper") || eventName.contains("date")){
                coverImage.setImageResource(R.drawable.planner_dinner);
            }else if (eventName.contains("lunch") ||
                    eventName.contains("meal") || eventName.contains("family")){
                coverImage.setImageResource(R.drawable.planner_lunch);
            } else if (hourOfDay < 11){
                // Reached only when no keyword matched, so the chosen hour decides: before 11 is
                // morning, 11 to 15 is lunch, 16 and later is dinner; e.g. 15 gives lunch and 16
                // gives dinner.
                coverImage.setImageResource(R.drawable.planner_morning);
            } else if (hourOfDay < 16){
                coverImage.setImageResource(R.drawable.planner_lunch);
            } else if (hourOfDay < 16){
            }else {
                coverImage.setImageResource(R.drawable.planner_dinner);
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Called by the date picker. The month arrives zero-based, which is what Calendar.MONTH
     * expects. Stores a two-digit day/month/year string, then opens the time picker so the user
     * picks a time next.
     */
    @Override
    public void onDateSet(DatePickerDialog view,
                  int year, int month,
                  int day) {
        try {
            SimpleDateFormat sdfDAY = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            SimpleDateFormat sdfTIME = new SimpleDateFormat("HH:mm", Locale.US);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            eventDate = sdfDAY.format(calendar.getTime());

            Calendar now = Calendar.getInstance();
            // Starts at the current time in 12-hour mode (the false argument), not at any time
            // picked earlier.
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    AddToMealPlannerFragment.this,
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    false
            );

            tpd.show(getActivity().getFragmentManager(), "Datepickerdialog");

            // Same keyword rules as onTimeSet but without the hour fallback, so a name with no
            // keyword leaves the current image.
            if (eventName.contains("birthday") || eventName.contains("anniversary")||
                    eventName.contains("wedding") || eventName.contains("get together")){
                coverImage.setImageResource(R.drawable.planner_bday_shadow);
            }else if (eventName.contains("party") ||
                    eventName.contains("bbq") || eventName.contains("barbecue") ||
                    eventName.contains("barbeque") || eventName.contains("fun") ){
                coverImage.setImageResource(R.drawable.planner_bbq_party);
            }else if (eventName.contains("morning") ||
                    eventName.contains("wake up") || eventName.contains("early") ||
                    eventName.contains("breakfast") || eventName.contains("starter")){
                coverImage.setImageResource(R.drawable.planner_morning);
            }else if (eventName.contains("dinner") ||
                    eventName.contains("supper") || eventName.contains("date")){
                coverImage.setImageResource(R.drawable.planner_dinner);
            }else if (eventName.contains("lunch") ||
                    eventName.contains("meal") || eventName.contains("family")){
                coverImage.setImageResource(R.drawable.planner_lunch);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Routes the system back action to MainActivity.handleBackPress while this fragment is shown;
     * the callback is tied to this fragment's lifecycle and removed with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            OnBackPressedCallback listener = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity)getActivity()).handleBackPress();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, listener);
            }catch (Exception e){e.printStackTrace();}
        }catch (Exception e){e.printStackTrace();}
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mealplanner_popup, container, false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each time the page shows again, resets the title and fully expands the app bar without
     * animation. Each step has its own try, so a failure such as a host that isn't MainActivity
     * skips only that step.
     */
    @Override
    public void onResume() {
        try {
            getActivity().setTitle(getString(R.string.schedule_meal_plan));
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).updateToolbar(true, false, true);
        }catch (Exception e){e.printStackTrace();}
        super.onResume();
    }

    /**
     * Wires up the form after the layout is inflated. The recipe is read from the serializable
     * argument named recipe and is used by the save handler and the page-load log.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View popuphol,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(popuphol, savedInstanceState);

        try {
            getActivity().setTitle(getString(R.string.schedule_meal_plan));
            // Any failure here skips the form setup but still logs the page load
            try {
                recipe = (Recipe) getArguments().getSerializable("recipe");

                try {
                    // Shares the host's BaseValues; if the host isn't MainActivity the cast throws
                    // and a separate instance with null extras is made.
                    baseValues = ((MainActivity) getActivity()).baseValues;
                } catch (Exception e) {
                    baseValues = new BaseValues(getActivity(), null, null);
                }

                mealPlannerSql = new mealplanner_SqlOperations(getActivity());
                final EditText eventNameEdit = popuphol.findViewById(R.id.event_name_edittext);
                final TextView eventname = popuphol.findViewById(R.id.event_name_text);
                coverImage = popuphol.findViewById(R.id.planner_cover_image);
                CardView scheduleEvent = popuphol.findViewById(R.id.card_view);
                CardView datePicker = popuphol.findViewById(R.id.card_view2);
                eventname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                SimpleDateFormat sdfDAY = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
                SimpleDateFormat sdfTIME = new SimpleDateFormat("HH:mm", Locale.US);
                // Fresh calendar at the current moment; the pickers later overwrite its date and
                // time, and scheduleNotification clones it.
                calendar = Calendar.getInstance();
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                // The first cover follows the current hour until a name or time is chosen: e.g. 10
                // gives morning, 13 lunch, 20 dinner.
                if (hourOfDay < 11){
                    coverImage.setImageResource(R.drawable.planner_morning);
                } else if (hourOfDay < 16){
                    coverImage.setImageResource(R.drawable.planner_lunch);
                } else if (hourOfDay < 16){
                } else {
                    coverImage.setImageResource(R.drawable.planner_dinner);
                }

                eventNameEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable arg0) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    // Runs on each edit: mirrors the raw text into the preview label and keeps a
                    // lower-cased copy so keyword checks ignore case.
                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        eventname.setText(eventNameEdit.getText().toString());
                        eventName = eventNameEdit.getText().toString().toLowerCase();
                        // There is no fallback branch, so removing a keyword from the name does
                        // not bring back a time-based cover; the last image stays.
                        if (eventName.contains("birthday") || eventName.contains("anniversary")||
                                eventName.contains("wedding") || eventName.contains("get together")){
                            coverImage.setImageResource(R.drawable.planner_bday_shadow);
                        }else if (eventName.contains("party") ||
                                eventName.contains("bbq") || eventName.contains("barbecue") ||
                                eventName.contains("barbeque") || eventName.contains("fun") ){
                            coverImage.setImageResource(R.drawable.planner_bbq_party);
                        }else if (eventName.contains("morning") ||
                                eventName.contains("wake up") || eventName.contains("early") ||
                                eventName.contains("breakfast") || eventName.contains("starter")){
                            coverImage.setImageResource(R.drawable.planner_morning);
                        }else if (eventName.contains("dinner") ||
                                eventName.contains("supper") || eventName.contains("date")){
                            coverImage.setImageResource(R.drawable.planner_dinner);
                        }else if (eventName.contains("lunch") ||
                                eventName.contains("meal") || eventName.contains("family")){
                            coverImage.setImageResource(R.drawable.planner_lunch);
                        }

                    }
                });
                // Opens the date picker at today's date; the time picker follows from onDateSet.
                datePicker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Calendar now = Calendar.getInstance();
                            DatePickerDialog tpd = DatePickerDialog.newInstance(
                                    AddToMealPlannerFragment.this,
                                    now.get(Calendar.YEAR),
                                    now.get(Calendar.MONTH),
                                    now.get(Calendar.DAY_OF_MONTH)
                            );
                            tpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                scheduleEvent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // Set name
                        String plannerName = eventNameEdit.getText().toString();
                        // Apostrophes and commas are stripped only for the empty and duplicate
                        // checks; the row saved below takes the unstripped text. A name made only
                        // of such characters, e.g. "','", counts as empty.
                        plannerName = plannerName.replace("'", "");
                        plannerName = plannerName.replace(",", "");

                        // Date and time are checked before the name, so a blank form reports the
                        // missing date and time first.
                        if (eventDate == null || eventDate.isEmpty() || eventTime == null || eventTime.isEmpty()){
                            Toast.makeText(getActivity(), "Please select a date and time", Toast.LENGTH_LONG).show();
                        }else if (!plannerName.equals("")) {

                            // The database is closed on both branches below after the existence
                            // check.
                            mealPlannerSql.open();
                            if (!mealPlannerSql.checkPlannerExist(plannerName)) {

                                try{Log.e("meal plan times", eventDate + "" +  eventTime);
                                }catch (Exception e){e.printStackTrace();}

                                // Stores the event with the recipe's name, short code and image
                                // URL, plus the picked date and time strings.
                                mealPlannerSql.insert_mealplan(eventNameEdit.getText().toString(), recipe.getRecipeName(), recipe.getShortCode(), eventDate, eventTime, recipe.getImgUrl());
                                mealPlannerSql.close();
                                try{
                                    // Reminders are scheduled only when notification permission is
                                    // granted and the push_toggle preference, read from prefs
                                    // named after the package and defaulting to true, is on.
                                    if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS)
                                            == PackageManager.PERMISSION_GRANTED) &&
                                            getActivity().getSharedPreferences(getActivity().getPackageName(),
                                            Context.MODE_PRIVATE).getBoolean("push_toggle", true)) {
                                            Notification notification = buildNotification("Prepare for your planned meal", eventNameEdit.getText().toString());
                                            // Offsets of -24 and -1 hours give one reminder a day
                                            // before the event and one an hour before.
                                            scheduleNotification(notification, 5000, -24);
                                            notification = buildNotification("Your planned meal is coming up.", eventNameEdit.getText().toString());
                                            scheduleNotification(notification, 5000, -1);

                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Static flag on BaseValues marking that a plan was made in this
                                // process.
                                BaseValues.mealPlanCreated = true;
                                HashMap<String, String> eventValue = new HashMap<>();
                                eventValue.put("planner title", eventNameEdit.getText().toString());

                                try {
                                    // The query is appended to a base address kept Base64-encoded
                                    // in the source. The event name and time are URL-encoded (the
                                    // colon in 19:05 becomes %3A), while eventDate goes in as it
                                    // is, slashes included.
                                    String link = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9dXNhZ2VfZGF0YV91cmw=", Base64.DEFAULT))
                                            + "&mealplanner&event=" + URLEncoder.encode(eventNameEdit.getText().toString())
                                            + "&eventdate=" + eventDate + "&eventtime=" + URLEncoder.encode(eventTime)
                                            + "&code=" + recipe.getShortCode() + "&ingredients=1" + baseValues.append_UrlParameters();
                                    // Sent through baseValues; a failure here is only printed and
                                    // does not stop the analytics or navigation below.
                                    baseValues.sendMealPlannerData(link);
                                }catch (Exception e){e.printStackTrace();}
                                try{
                                    BaseValues.logAnalytics("MealPlanner", "New mealplan created",
                                            eventNameEdit.getText().toString() + " #" + recipe.getShortCode(), false);
                                }catch (Exception e){ e.printStackTrace();}

                                try{
                                    // Leaves the page after a successful save; a duplicate or
                                    // invalid entry keeps the form open.
                                    getActivity().onBackPressed();
                                }catch (Exception e){e.printStackTrace();}
                            } else{
                                // Duplicate name: nothing is saved and no reminder is set.
                                mealPlannerSql.close();
                                Snackbar.make(arg0,
                                        getString(R.string.planner_exists), Snackbar.LENGTH_LONG)
                                        .show();

                            }
                        } else
                            Snackbar.make(arg0,
                                    getString(R.string.planner_name_empty), Snackbar.LENGTH_LONG)
                                    .show();


                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                // Runs after the form setup even when that failed; with no recipe this throws and
                // the exception is only printed.
                BaseValues.logAnalytics("MealPlanner", "Mealplanner page loaded", recipe.getRecipeName() +" #" + recipe.getShortCode() , true);
            }catch (Exception e){e.printStackTrace();}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
