/*
 * A single-screen activity that sets up a toolbar, a banner ad, a date picker and a custom toast
 * in onCreate, then recomputes and redisplays an age each time the picked date changes. The
 * date-change listener truncates the picked date and the stored today to midnight and passes both
 * to AgeCalculator.calculateAge. It then chooses which result texts to fill from which of the
 * result's years, months and days are nonzero. The ad view's pause, resume and destroy calls are
 * tied to the activity lifecycle, and menu handling is delegated to the same AgeCalculator
 * instance.
 */
package com.pridanix.agecalculator;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.agecalc.util.AgeCalculator;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.sql.Date;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Holds the calendars, formatter locale, toast and ad view as fields so the listener below can
 * reach them between calls.
 */
public class AgeCalcActivity extends AppCompatActivity {

    /**
     * Captured once when the activity is constructed; the long birth-date format and the grouped
     * total-day count use it, so a locale change made while the activity lives is not picked up.
     */
    public Locale locale = Locale.getDefault();
    /**
     * Built in onCreate from the custom_toast layout and shown only when a future date is picked.
     */
    public Toast toast;
    public AdView adView;
    public FrameLayout adContainer;
    /**
     * Serves both the age calculation and the menu and ad handling.
     */
    public AgeCalculator ageCalculator = new AgeCalculator();
    /**
     * Set at construction and never re-read from the clock, so "today" stays the creation date
     * even if the activity is kept open past midnight.
     */
    public Calendar today = new GregorianCalendar();
    /**
     * Reused on every date change; the listener overwrites all of its fields down to milliseconds
     * each time.
     */
    public Calendar birthDate = new GregorianCalendar();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_age_calc);

        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView tv = findViewById(R.id.toolbar_title);
        tv.setText(R.string.app_name);

        this.setSupportActionBar(toolbar);
        // Shows the up arrow; its selection reaches onOptionsItemSelected like any other item.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden because the toolbar_title TextView already shows the app
        // name.
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(AgeCalcActivity.this, new OnInitializationCompleteListener() {
            // The callback is empty, so setup continues without waiting for the asynchronous SDK
            // initialization to finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        this.adView = new AdView(this);

        this.adContainer = findViewById(R.id.ad_view_container);

        // The content of AdView is added to the FrameLayout container
        this.adView.setAdUnitId(this.getString(R.string.banner_ad_unit_id));
        this.ageCalculator.attachAdView(this, this.adView, this.getWindowManager());
        this.adContainer.addView(this.adView);

        // Result rows stay hidden until the listener sees a positive totalDays.
        View line2 = this.findViewById(R.id.line2);
        View line3 = this.findViewById(R.id.line3);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);

        DatePicker dp = this.findViewById(R.id.datepicker1);
        // Calendar months are zero-based, which matches what DatePicker.init expects.
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);

        // The deprecated java.sql.Date(int, int, int) constructor counts years from 1900 and
        // months from 0, so (0, 0, 1) is the first of January 1900 in the local time zone.
        dp.setMinDate(new Date(0, 0, 1).getTime());

        // The listener field is non-null here because field initializers run at construction,
        // before onCreate.
        dp.init(year, month, day, dateChangedListener);

        this.toast = new Toast(getApplicationContext());
        // Inflate the Layout
        View layout = getLayoutInflater().inflate(R.layout.custom_toast, this.findViewById(R.id.custom_toast_container));

        TextView text = layout.findViewById(R.id.text);

        text.setText(R.string.strSelectableDateInfo);

        // Placeholder placement only; the listener recomputes gravity and offset before each show
        // so the toast clears the banner.
        this.toast.setGravity(Gravity.BOTTOM, 0, 0);
        this.toast.setDuration(Toast.LENGTH_SHORT);

        this.toast.setView(layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the up arrow, is forwarded, and returning true marks it handled
        // without calling super.
        this.ageCalculator.handleMenuItem(item, this.getResources(), this);

        return true;
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity pauses and resumed only after super.onResume,
        // bracketing the visible period.
        this.adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.adView.resume();
    }

    @Override
    public void onDestroy() {
        // Releases the ad view before the activity is torn down; it must not be used after this.
        this.adView.destroy();
        super.onDestroy();
    }

    /* -------------------------------------------------------------
         * OnDateChangedListener for age calculation
    -------------------------------------------------------------*/
    public final DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {

        // The result texts are assembled by string concatenation and replace, which this lint
        // check would otherwise flag.
        @SuppressLint("SetTextI18n")
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // reset the birth date with day start
            birthDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
            // Calendar.set with six fields leaves milliseconds untouched, so they are cleared
            // separately to get an exact midnight.
            birthDate.set(Calendar.MILLISECOND, 0);

            // reset the today date with day start
            today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            // Truncating today the same way makes the difference between the two instants a whole
            // number of days.
            today.set(Calendar.MILLISECOND, 0);

            // calculateAge takes java.sql.Date values, so both midnights are wrapped from their
            // millisecond times.
            Date birthDateSql = new Date(birthDate.getTimeInMillis());
            Date todaySql = new Date(today.getTimeInMillis());

            // Get the age
            AgeCalculator.Result result = ageCalculator.calculateAge(birthDateSql, todaySql);

            // Picking the creation date itself gives a totalDays of 0 under midnight truncation,
            // so all result views hide; any earlier date shows them.
            int visibility = (result.totalDays > 0)? View.VISIBLE : View.INVISIBLE;
            View line2 = findViewById(R.id.line2);
            View line3 = findViewById(R.id.line3);

            line2.setVisibility(visibility);
            line3.setVisibility(visibility);

            TextView birthDateInfo = findViewById(R.id.birthDateInfo);
            TextView ageInfo = findViewById(R.id.ageInfo);
            TextView totalDays = findViewById(R.id.totalDays);
            TextView message = findViewById(R.id.message);

            birthDateInfo.setVisibility(visibility);
            ageInfo.setVisibility(visibility);
            totalDays.setVisibility(visibility);
            message.setVisibility(visibility);

            DatePicker dp = findViewById(R.id.datepicker1);

            // A birth instant after today's midnight means a future date; the toast is raised by
            // the banner's height plus 10 pixels so it sits above the ad.
            if (birthDateSql.getTime() > today.getTimeInMillis()) {
                // Show the toast
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (adView.getHeight() + 10));
                // Skipping show while the toast view is still on screen keeps repeated future
                // picks from queuing several toasts.
                if (!toast.getView().isShown()) {
                    toast.show();
                }

                // Reset the date!!
                dp.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            }

            // When the result's birth and today fields match, all four texts are cleared;
            // otherwise the birth date is written in the LONG format, the total day count is
            // grouped for the locale, and the age template is picked by which counts are positive.
            // For example, years 3, months 0 and days 5 use strYearsDaysOld. Each {ys}, {ms} or
            // {ds} marker becomes "s" only when its count exceeds 1, and the days-only template
            // shows totalDays rather than days.
            if ((result.birthYear == result.todayYear) && (result.birthMonth == result.todayMonth) && (result.birthDay == result.todayDay)) {
                birthDateInfo.setText("");
                ageInfo.setText("");
                totalDays.setText("");
                message.setText("");
            } else {
                // show the date of birth here
                birthDateInfo.setText(getResources().getString(R.string.yourBirthDate) + " : " + DateFormat.getDateInstance(DateFormat.LONG, locale).format(birthDate.getTime()));
                // show the number of total number of days
                totalDays.setText(
                        getResources().getString(R.string.strTotalDays).
                                replace("{ds}", ((result.totalDays > 1)? "s" : "")).
                                replace("{0}", NumberFormat.getNumberInstance(locale).format(result.totalDays))
                );

                // if there are no extra months or days
                if (result.days + result.months < 1) {
                    // show number of years
                    ageInfo.setText(
                            getResources().getString(R.string.strYearsOld).
                                replace("{ys}", ((result.years > 1)? "s" : "")).
                                replace("{0}", String.valueOf(result.years))
                    );

                } else if (result.years > 0 && result.months > 0 && result.days > 0) {
                    // show display the years, months and days table
                    ageInfo.setText(
                        getResources().getString(R.string.strYearsMonthsDaysOld).
                                replace("{ys}", ((result.years > 1)? "s" : "")).
                                replace("{ms}", ((result.months > 1)? "s" : "")).
                                replace("{ds}", ((result.days > 1)? "s" : "")).
                                replace("{0}", String.valueOf(result.years)).
                                replace("{1}", String.valueOf(result.months)).
                                replace("{2}", String.valueOf(result.days))
                    );
                } else if (result.years > 0 && result.months > 0) {
                    // show display the years, months table
                    ageInfo.setText(
                            getResources().getString(R.string.strYearsMonthsOld).
                                    replace("{ys}", ((result.years > 1)? "s" : "")).
                                    replace("{ms}", ((result.months > 1)? "s" : "")).
                                    replace("{0}", String.valueOf(result.years)).
                                    replace("{1}", String.valueOf(result.months))
                    );
                } else if (result.years > 0 && result.days > 0) {
                    // show display the years, days table
                    ageInfo.setText(
                            getResources().getString(R.string.strYearsDaysOld).
                                    replace("{ys}", ((result.years > 1)? "s" : "")).
                                    replace("{ds}", ((result.days > 1)? "s" : "")).
                                    replace("{0}", String.valueOf(result.years)).
                                    replace("{1}", String.valueOf(result.days))
                    );
                } else if (result.months > 0 && result.days > 0) {
                    // show display the months, days table
                    ageInfo.setText(
                            getResources().getString(R.string.strMonthsDaysOld).
                                    replace("{ms}", ((result.months > 1)? "s" : "")).
                                    replace("{ds}", ((result.days > 1)? "s" : "")).
                                    replace("{0}", String.valueOf(result.months)).
                                    replace("{1}", String.valueOf(result.days))
                    );
                } else if (result.days > 0){
                    // show display the days table
                    ageInfo.setText(
                            getResources().getString(R.string.strDaysOld).
                                    replace("{ds}", ((result.totalDays > 1)? "s" : "")).
                                    replace("{0}", String.valueOf(result.totalDays))

                    );
                } else if (result.months > 0) {
                    // show display the months table
                    ageInfo.setText(
                            getResources().getString(R.string.strMonthsOld).
                                    replace("{ms}", ((result.months > 1)? "s" : "")).
                                    replace("{0}", String.valueOf(result.months))
                    );
                } else {
                    ageInfo.setText(
                            getResources().getString(R.string.strYearsOld).
                                    replace("{ys}", ((result.years > 1)? "s" : "")).
                                    replace("{0}", String.valueOf(result.years))
                    );
                }


                // add some baby or cool messages here
                if (result.years < 1) {
                    // Under one year the message counts months when there are any, otherwise total
                    // days. From one year on it is a birthday message on an exact anniversary, a
                    // days-to-next-birthday message at 11 months, and a next-birthday date below
                    // that.
                    if (result.months > 0) {
                        // show message about kid's months
                        message.setText(
                                getResources().getString(R.string.strMonthsOldBaby).
                                        replace("{ms}", ((result.months > 1)? "s" : "")).
                                        replace("{0}", String.valueOf(result.months))
                        );
                    } else {
                        // show message about kid's days
                        message.setText(
                                getResources().getString(R.string.strDaysOldBaby).
                                        replace("{ds}", ((result.totalDays > 1)? "s" : "")).
                                        replace("{0}", String.valueOf(result.totalDays))
                        );
                    }
                } else if (result.months < 1 && result.days < 1) {
                    // show the the number of years + 1
                    message.setText(
                            getResources().getString(R.string.strMessageForBirthDay).
                                    replace("{0}", String.valueOf(result.years + 1))
                    );
                } else if (result.months == 11) {
                    // show next age and the corresponding section
                    message.setText(
                       getResources().getString(R.string.strMessageForNextAge).
                               replace("{ds}", ((result.daysToNextBirthday > 1)? "s" : "")).
                               replace("{0}", String.valueOf(result.daysToNextBirthday)).
                               replace("{1}", String.valueOf((result.years + 1))).
                               replace("{2}", String.valueOf((result.years + 2)))
                    );
                } else if (result.months < 11) { //show the next birth date and next age and the corresponding section
                    // The three ints are added before any string joins, so a birthYear of 2000
                    // with years 5 gives 2006. Date.valueOf then parses a year-month-day string
                    // and throws IllegalArgumentException if the parts do not form that pattern.
                    Date nextdate = Date.valueOf(result.birthYear + result.years + 1 + "-" + result.birthMonth + "-" + result.birthDay);
                    // The pattern gives a two-digit day, the full month name and a four-digit
                    // year; with no locale passed, the month name follows the default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
                    message.setText(
                        getResources().getString(R.string.strMessageForNextBirthDay).
                                replace("{0}", sdf.format(nextdate)).
                                replace("{1}", String.valueOf((result.years + 1))).
                                replace("{2}", String.valueOf((result.years + 2)))
                    );
                }
            }
        }
    };
}
