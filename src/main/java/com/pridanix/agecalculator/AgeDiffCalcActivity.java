/*
 * Computes and shows the calendar difference between two chosen dates, optionally with times of
 * day, and hosts a banner ad. Both date pickers share one change listener, and in time mode a text
 * watcher on the two time labels calls that same listener, so each edit reruns the whole
 * calculation. Times live only as "HH : MM" text in the labels: the time-set listener writes them
 * and the date listener parses them back by fixed character positions. The visibility field is
 * shared state that shows or hides the time rows and decides whether hour and minute parts appear
 * in every result line.
 */
package com.pridanix.agecalculator;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import com.agecalc.util.AgeCalculator;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import core.common.app.TimePickerFragment;

import java.sql.Date;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AgeDiffCalcActivity extends AppCompatActivity {
    /**
     * Locale used for digit grouping of the larger counts (total days, weeks, hours) in the result
     * text.
     */
    public Locale locale=Locale.getDefault();
    /**
     * Does the date arithmetic, and is also handed the ad view and the menu handling.
     */
    public AgeCalculator calculator = new AgeCalculator();
    public FrameLayout adContainer;
    public AdView adView;
    // Also serves as the time-mode flag: VISIBLE while times are part of the calculation.
    public int visibility = View.INVISIBLE;
    /**
     * Both time labels must always hold text in "HH : MM" form, because onDateChanged reads hours
     * from characters 0-1 and minutes from characters 5-6.
     */
    public TextView firstTimeView;
    public TextView lastTimeView;
    /**
     * Label that the currently open time picker writes into; set by showTimePicker just before the
     * dialog is shown.
     */
    public TextView timeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_diff_calc);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.strAgeDiffCalcToolBar);
        setSupportActionBar(toolbar);

        // The action bar is non-null here because the toolbar was installed on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {
                    }
                });
        this.adView = new AdView(this);
        this.adContainer = findViewById(R.id.ad_view_container);
        this.adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        // The calculator receives the window manager along with the activity and ad view.
        calculator.attachAdView(this, this.adView, this.getWindowManager());
        this.adContainer.addView(this.adView);
        firstTimeView = findViewById(R.id.txtFirstTime);
        lastTimeView = findViewById(R.id.txtLastTime);

        // Seeding "00 : 00" keeps the fixed-position parse in onDateChanged working; a shorter
        // label would make subSequence throw.
        firstTimeView.setText("00 : 00");
        lastTimeView.setText("00 : 00");

        Calendar dt = new GregorianCalendar();
        DatePicker lastDate = findViewById(R.id.dtLastDate);
        DatePicker firstDate = findViewById(R.id.dtFirstDate);
        int year = dt.get(dt.YEAR);
        int month = dt.get(dt.MONTH);
        int day = dt.get(dt.DAY_OF_MONTH);
        // Both pickers start at today and share the same listener, so changing either one
        // recomputes the result.
        firstDate.init(year, month, day, dateChangedListener);
        lastDate.init(year, month, day, dateChangedListener);

        // Calendar months are zero-based, so 11 is December: the pickers are bounded from 31 Dec
        // 9999 down to 1 Jan of year 1.
        dt.set(9999,11,31);
        lastDate.setMaxDate(dt.getTimeInMillis());
        firstDate.setMaxDate(dt.getTimeInMillis());
        dt.set(1,0,1);
        lastDate.setMinDate(dt.getTimeInMillis());
        firstDate.setMinDate(dt.getTimeInMillis());

        TextView warning = findViewById(R.id.txtResultWarningMessage);
        GridLayout result = findViewById(R.id.loResult);
        // Result grid and warning stay hidden until the first calculation decides which of them to
        // show.
        result.setVisibility(View.INVISIBLE);
        warning.setVisibility(View.INVISIBLE);

        LinearLayout fistTimeLayout = findViewById(R.id.loFirstTime);
        // Each time has two clickable rows (plain and selected); both open the picker for the same
        // label.
        fistTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(findViewById(R.id.txtFirstTime));
            }
        });
        firstTimeView = findViewById(R.id.txtFirstTime);

        LinearLayout firstTimeSelectedLayout = findViewById(R.id.loFirstTimeSelected);
        firstTimeSelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(findViewById(R.id.txtFirstTime));
            }
        });
        lastTimeView = findViewById(R.id.txtLastTime);

        LinearLayout lastTimeSelectedLayout = findViewById(R.id.loLastTimeSelected);
        lastTimeSelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(findViewById(R.id.txtLastTime));
            }
        });

        LinearLayout lastTimeLayout = findViewById(R.id.loLastTime);

        lastTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(findViewById(R.id.txtLastTime));
            }
        });
        final ImageView calcTypeView = findViewById(R.id.imgCalcType);
        // Toggles between date-only and date-with-time mode, resets both times to midnight and
        // shows or hides the four time rows.
        calcTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning on: the first label is reset before the watchers are attached, so only
                // the last label's reset triggers a recalculation, once, with midnight times.
                if (visibility == View.INVISIBLE) {
                    visibility=View.VISIBLE;
                    calcTypeView.setImageResource(R.drawable.ic_calendar);
                    firstTimeView.setText("00 : 00");
                    firstTimeView.addTextChangedListener(textWatcher);
                    lastTimeView.addTextChangedListener(textWatcher);
                    lastTimeView.setText("00 : 00");
                }else{
                    // Turning off: the flag flips first, so the two resets, which still fire the
                    // watchers, recompute in date-only mode; the watchers are then removed so
                    // later text changes do not recompute, and a later toggle does not attach them
                    // twice.
                    visibility=View.INVISIBLE;
                    calcTypeView.setImageResource(R.drawable.ic_calendar_with_clock);
                    lastTimeView.setText("00 : 00");
                    firstTimeView.setText("00 : 00");
                    firstTimeView.removeTextChangedListener(textWatcher);
                    lastTimeView.removeTextChangedListener(textWatcher);
                }
                findViewById(R.id.loFirstTime).setVisibility(visibility);
                findViewById(R.id.loFirstTimeSelected).setVisibility(visibility);
                findViewById(R.id.loLastTime).setVisibility(visibility);
                findViewById(R.id.loLastTimeSelected).setVisibility(visibility);
            }
        });
      }
    public TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            // The listener ignores its arguments and reads both pickers by id itself, so the
            // picker and zeros passed here only satisfy the signature.
            DatePicker lastDate = findViewById(R.id.datepicker1);
            dateChangedListener.onDateChanged(lastDate, 0, 0, 0);
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Zero-padding keeps each field two digits so the label matches the fixed positions
            // parsed later, e.g. 7:05 becomes "07 : 05".
            String timeValue = String.format("%02d", hourOfDay)
                    + " : " + String.format("%02d", minute);
            timeView.setText(timeValue);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.activity_main_actions,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Every menu item is delegated to the calculator, and true marks it as handled.
        calculator.handleMenuItem(item, this.getResources(), this);
        return true;
    }

    @Override
    public void onPause(){
        // The ad view is paused, resumed and destroyed in step with the activity.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        adView.resume();
    }

    @Override
    public void onDestroy(){
        adView.destroy();
        super.onDestroy();
    }
    public void showTimePicker(TextView txtTime){
        // Only one target is remembered, so the time set goes to whichever label was requested
        // last.
        timeView=txtTime;
        TimePickerFragment timePickerFragmeng = new TimePickerFragment(timeSetListener);
        timePickerFragmeng.show(getSupportFragmentManager(), "timePicker");
    }
     /**
      * Rebuilds the whole result from the current pickers and time labels, whatever date arguments
      * it is given.
      */
     public DatePicker.OnDateChangedListener dateChangedListener =new DatePicker.OnDateChangedListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            DatePicker lastDate = findViewById(R.id.dtLastDate);
            DatePicker firstDate = findViewById(R.id.dtFirstDate);

            Calendar dt = new GregorianCalendar();
            // Non-digits are stripped before parsing; for "07 : 45" characters 0-1 give 7 and
            // characters 5-6 give 45.
            int h1=Integer.parseInt((firstTimeView.getText().subSequence(0,2)).toString().replaceAll("[\\D]", ""));
            int m1 =Integer.parseInt((firstTimeView.getText().subSequence(5,7)).toString().replaceAll("[\\D]", ""));
            int h2=Integer.parseInt((lastTimeView.getText().subSequence(0,2)).toString().replaceAll("[\\D]", ""));
            int m2 =Integer.parseInt((lastTimeView.getText().subSequence(5,7)).toString().replaceAll("[\\D]", ""));
            // Seconds are zeroed; the millisecond field keeps the value from when dt was created,
            // but both instants share it, so it cancels out in the difference.
            dt.set(firstDate.getYear(),firstDate.getMonth(),firstDate.getDayOfMonth(),h1,m1,0);
            Date firstDateTime = new Date(dt.getTimeInMillis());
            dt.set(lastDate.getYear(),lastDate.getMonth(),lastDate.getDayOfMonth(),h2,m2,0);
            Date lastDateTime = new Date(dt.getTimeInMillis());
            long l_firstDateTime = firstDateTime.getTime();
            long l_lastDateTime = lastDateTime.getTime();
            // The earlier instant is always passed first, so picking the dates in either order
            // gives the same result.
            AgeCalculator.Result result= l_firstDateTime>l_lastDateTime?
                       calculator.calculateAge(lastDateTime,firstDateTime):
                       calculator.calculateAge(firstDateTime,lastDateTime);

            TextView warning = findViewById(R.id.txtResultWarningMessage);

            int isReadyToDisplayResultLayout =View.INVISIBLE;
            // The warning replaces the grid when neither total is positive, e.g. when both dates
            // and both times are equal.
            if((result.totalDays > 0) || (result.totalTime> 0)){
              warning.setVisibility(View.INVISIBLE);
              isReadyToDisplayResultLayout=View.VISIBLE;
            }else {
                warning.setVisibility(View.VISIBLE);
                isReadyToDisplayResultLayout=View.INVISIBLE;
            }

            GridLayout result_grid = findViewById(R.id.loResult);
            result_grid.setVisibility(isReadyToDisplayResultLayout);

            TextView diff = findViewById(R.id.txtResultDiffInfo);
            TextView days = findViewById(R.id.txtResultDaysInfo);
            TextView weeks = findViewById(R.id.txtResultWeeksInfo);
            TextView hours = findViewById(R.id.txtResultHoursInfo);
            // Text is built only for a non-zero difference; otherwise every result line is
            // cleared.
            if((result.totalTime != 0) || (result.totalDays != 0)) {
                Resources res = getResources();
                StringBuilder diffInfo0 = new StringBuilder();
                // In each resource string "{0}" takes the count and a suffix placeholder such as
                // "{ys}" takes "s" only when the count exceeds 1; zero parts are skipped and ", "
                // goes in only after earlier text, so 1 year, 0 months, 3 days gives the year
                // text, ", ", then the day text with its suffix.
                if(result.years !=0) {
                    diffInfo0.append(res.getString(R.string.strResultDiffYearInfo)
                            .replace("{ys}",result.years>1?"s":"")
                            .replace("{0}",String.valueOf(result.years)));
                }
                if(result.months !=0) {
                    if(diffInfo0.length()>0){
                        diffInfo0.append(", ");
                    }
                    diffInfo0.append(res.getString(R.string.strResultDiffMonthInfo)
                            .replace("{ms}",result.months>1?"s":"")
                            .replace("{0}",String.valueOf(result.months)));
                }
                if(result.days !=0) {
                    if(diffInfo0.length()>0){
                        diffInfo0.append(", ");
                    }
                    diffInfo0.append(res.getString(R.string.strResultDiffDayInfo)
                            .replace("{ds}",result.days>1?"s":"")
                            .replace("{0}",String.valueOf(result.days)));
                }

                // In time mode the hours part is always added, even at zero, while minutes appear
                // only when non-zero.
                if(visibility ==View.VISIBLE) {
                    if(diffInfo0.length()>0){
                        diffInfo0.append(", ");
                    }
                    diffInfo0.append(res.getString(R.string.strResultDiffHourInfo)
                            .replace("{hs}", result.hours>1?"s":"")
                            .replace("{0}",  NumberFormat.getNumberInstance(locale).format(result.hours)));
                    if(result.minutes !=0) {
                        if(diffInfo0.length()>0){
                            diffInfo0.append(", ");
                        }
                        diffInfo0.append(res.getString(R.string.strResultDiffMinuteInfo)
                                .replace("{Ms}",result.minutes>1?"s":"")
                                .replace("{0}",String.valueOf(result.minutes)));
                    }
                }

                diff.setText(diffInfo0.toString());

                StringBuilder diffInfo1 = new StringBuilder();

                    // The total-days line always starts with the day count, grouped by locale,
                    // e.g. 12345 shows as "12,345" under US English.
                    diffInfo1.append(res.getString(R.string.strResultDiffDayInfo)
                            .replace("{ds}", result.totalDays>1?"s":"")
                            .replace("{0}", NumberFormat.getNumberInstance(locale).format(result.totalDays)));

                    if(visibility ==View.VISIBLE){
                        if(diffInfo1.length()>0){
                            diffInfo1.append(", ");
                        }
                        diffInfo1.append(res.getString(R.string.strResultDiffHourInfo)
                                .replace("{hs}", result.hours>1?"s":"")
                                .replace("{0}",  NumberFormat.getNumberInstance(locale).format(result.hours)));
                        if(result.minutes !=0) {
                            if(diffInfo1.length()>0){
                                diffInfo1.append(", ");
                            }
                            diffInfo1.append(res.getString(R.string.strResultDiffMinuteInfo)
                                    .replace("{Ms}",result.minutes>1?"s":"")
                                    .replace("{0}",String.valueOf(result.minutes)));
                        }
                    }

                days.setText(diffInfo1.toString());

                // The weeks line appears only with at least one full week, followed by the
                // leftover weekDays and, in time mode, hours and minutes.
                if(result.weeks >0) {

                    StringBuilder diffInfo2 = new StringBuilder();

                    diffInfo2.append(res.getString(R.string.strResultDiffWeekInfo)
                            .replace("{ws}", result.weeks>1?"s":"")
                            .replace("{0}",  NumberFormat.getNumberInstance(locale).format(result.weeks)));
                    if(result.weekDays !=0) {
                        if(diffInfo2.length()>0){
                            diffInfo2.append(", ");
                        }
                        diffInfo2.append(res.getString(R.string.strResultDiffDayInfo)
                                .replace("{ds}",result.weekDays>1?"s":"")
                                .replace("{0}",String.valueOf(result.weekDays)));
                    }

                    if(visibility ==View.VISIBLE){
                        if(diffInfo2.length()>0){
                            diffInfo2.append(", ");
                        }
                        diffInfo2.append(res.getString(R.string.strResultDiffHourInfo)
                                .replace("{hs}", result.hours>1?"s":"")
                                .replace("{0}",  NumberFormat.getNumberInstance(locale).format(result.hours)));
                        if(result.minutes !=0) {
                            if(diffInfo2.length()>0){
                                diffInfo2.append(", ");
                            }
                            diffInfo2.append(res.getString(R.string.strResultDiffMinuteInfo)
                                    .replace("{Ms}",result.minutes>1?"s":"")
                                    .replace("{0}",String.valueOf(result.minutes)));
                        }
                    }
                    weeks.setText(diffInfo2.toString());
                }else{
                    weeks.setText("");
                }

                // The hours row and its label and separator follow the time mode, matching the
                // time rows.
                findViewById(R.id.txtResultHoursMessage).setVisibility(visibility);
                findViewById(R.id.txtResultHoursMessageSeperator).setVisibility(visibility);
                findViewById(R.id.txtResultHoursInfo).setVisibility(visibility);
                if(visibility ==View.VISIBLE){
                    StringBuilder diffInfo3 = new StringBuilder();

                    // Uses totalHours, the whole difference in hours, plus the leftover minutes
                    // when non-zero.
                    diffInfo3.append(res.getString(R.string.strResultDiffHourInfo)
                            .replace("{hs}", result.totalHours>1?"s":"")
                            .replace("{0}",   NumberFormat.getNumberInstance(locale).format(result.totalHours)));
                    if(result.minutes !=0) {
                        if(diffInfo3.length()>0){
                            diffInfo3.append(", ");
                        }
                        diffInfo3.append(res.getString(R.string.strResultDiffMinuteInfo)
                                .replace("{Ms}",result.minutes>1?"s":"")
                                .replace("{0}",String.valueOf(result.minutes)));
                    }

                    hours.setText(diffInfo3.toString());
                }
            }
            else {
                // Clearing all four lines keeps text from an earlier result from showing beside
                // the warning.
                diff.setText("");
                days.setText("");
                weeks.setText("");
                hours.setText("");
          }
        }
    };
}
