/*
 * Shows the range of dates the presenter supplies, then the time slots of the chosen date, and
 * turns the picked date and time label into a booking request. Date changes wait 500 ms on one
 * shared timer before they reach the presenter. Each new time list resets the number picker and
 * recolours both pickers by whether the selected slot has free places. The errorCode field, set by
 * the network and server error views, decides which presenter call the Retry button repeats.
 * Picker colours are changed by walking the DatePicker's child views and, for NumberPicker, by
 * reflection on its wheel paint.
 */
package my.com.evlador.qms.qmsapp.views.appointment.datetime;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.xml.model.ApptFreeSlot;
import app.xml.model.ApptTotalFreeSlotByDay;
import app.xml.model.Error;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.constants.BookingResult;
import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.NotificationUtil;
import my.com.evlador.qms.qmsapp.views.appointment.info.CApptInfoActivity;

/**
 * Screen for picking an appointment date and time slot and submitting it. The presenter drives it
 * through ApptDateTimeView and attaches itself via setPresenter. That must happen before onResume,
 * since onResume calls presenter.start().
 */
public class ApptDateTimeFragment extends Fragment implements ApptDateTimeView{
    // 1 = date loading, 2 = time loading, 3 = appointment submission
    private int errorCode;
    private DatePicker datePicker;
    private ProgressBar progressBar;
    private NumberPicker timePicker;

    private RelativeLayout loadingLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout appointmentLayout;

    private Button retryButton;
    private TextView timeText;
    private TextView messageText;

    private Button doneButton;
    /**
     * Application context set in onCreateView; used for colours, fonts and logging, and returned
     * by getViewContext for the presenter's network checks.
     */
    private Context context;
    /**
     * The pending date-change timer, kept so that a newer change can cancel it before it fires;
     * null when none is pending.
     */
    private CountDownTimer debounceTimer;
    /**
     * Used by the Retry and Done listeners, the date debounce and openApptInfo, as well as by
     * onResume.
     */
    private ApptDateTimePresenter presenter;

    /**
     * Takes no arguments; the branch and service details live in the presenter, which is attached
     * separately.
     */
    public static ApptDateTimeFragment newInstance() {
        return new ApptDateTimeFragment();
    }

    /**
     * Drops the labels before shrinking the range to 0..0, so the old label array is never checked
     * against a new range; showTimeSelection calls this before it sets its own range and labels.
     */
    private void clearTimeSlots() {
        timePicker.setDisplayedValues(null);
        timePicker.setMinValue(0);
        timePicker.setMaxValue(0);
    }

    /**
     * The first entry becomes the picker's minimum and the last its maximum, so the list is
     * expected in ascending date order; a single entry gives one selectable day. The presenter
     * calls this only after finding a day with free slots, so the list is not empty here.
     */
    @Override
    public void showDateSelection(final Vector<ApptTotalFreeSlotByDay> availableDates) {
        try {
            appointmentLayout.setVisibility(View.VISIBLE);
            final Calendar startDate = availableDates.get(0).getDate();
            final Calendar endDate;

            if (availableDates.size() > 1)
                endDate = availableDates.get(availableDates.size() - 1).getDate();
            else
                endDate = startDate;

            datePicker.setMinDate(startDate.getTimeInMillis());
            datePicker.setMaxDate(endDate.getTimeInMillis());

            // When the whole range lies inside one month, the month spinner is disabled so only
            // the day can change; the spinner is found by the platform's internal id name "month".
            if (startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR) && startDate.get(Calendar.MONTH) == endDate.get(Calendar.MONTH)) {
                datePicker.findViewById(Resources.getSystem().getIdentifier("month", "id", "android")).setEnabled(false);
            }

            // init sets the starting day and the listener together and does not report this first
            // day to the listener; the presenter selects a starting date itself after calling this
            // method.
            datePicker.init(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePickerView, final int year, final int monthOfYear, final int dayOfMonth) {
                    // Each change cancels the previous timer, so during fast scrolling only the
                    // last date reaches the presenter, 500 ms after it settles.
                    if (debounceTimer != null) {
                        debounceTimer.cancel();
                        debounceTimer = null;
                    }

                    // 500 ms in total with 100 ms ticks; the ticks do nothing and only onFinish
                    // acts.
                    debounceTimer = new CountDownTimer(500, 100) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            // Done stays disabled until the new date's slots arrive and the
                            // availability checks enable it again.
                            updateDoneButton(true);

                            // A fresh Calendar keeps the current time of day, and only year, month
                            // and day are replaced; getDateSlotNumber compares just those three
                            // fields.
                            Calendar selectedDate = Calendar.getInstance();
                            selectedDate.set(year, monthOfYear, dayOfMonth);

                            // setSelectedDate calls loadApptTime at once, so this also starts the
                            // time-slot request.
                            presenter.setSelectedDate(selectedDate);
                        }
                    };
                    debounceTimer.start();
                }
            });
        }catch (Exception e) {
            AppUtil.logEvent(context, "CApptDateTimeFragment.showDateSelection(): " + e.getMessage());
            AppUtil.logEvent(context, "CApptDateTimeFragment.showDateSelection(): startDate: " + availableDates.get(0).getDate().toString());
            AppUtil.logEvent(context, "CApptDateTimeFragment.showDateSelection(): endDate: " + availableDates.get(availableDates.size() - 1).getDate().toString());
            AppUtil.logEvent(context, "CApptDateTimeFragment.showDateSelection(): size: " + String.valueOf(availableDates.size()));
            AppUtil.logEvent(context, "CApptDateTimeFragment.showDateSelection(): startDateInMillis: " + String.valueOf(availableDates.get(0).getDate().getTimeInMillis()));
            AppUtil.logEvent(context, "CApptDateTimeFragment.showDateSelection(): endDateInMillis: " + String.valueOf(availableDates.get(availableDates.size() - 1).getDate().getTimeInMillis()));
        }
    }

    /**
     * Labels are built in slot order, so picker value i always refers to slots.get(i); a slot
     * starting at 14:05 becomes "2:05 PM".
     */
    @Override
    public void showTimeSelection(final Vector<ApptFreeSlot> slots) {
        try {
            progressBar.setVisibility(View.INVISIBLE);
            timePicker.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);

            String[] timeValues = new String[slots.size()];

            for (int i = 0; i < slots.size(); i++) {
                Calendar timeSlot = slots.get(i).getApptSlot().getStartTime();
                // submitAppointment parses the shown label back with this same "h:mm a" pattern,
                // so the label is the only source of the booked time and the two patterns must
                // match.
                SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
                timeValues[i] = timeFormat.format(timeSlot.getTime());
            }

            this.clearTimeSlots();
            timePicker.setWrapSelectorWheel(true);

            // An empty list leaves the picker at the cleared 0..0 range with no labels.
            if (timeValues.length > 0) {
                timePicker.setMinValue(0);
                // The range is set before the labels because setDisplayedValues needs an array at
                // least max - min + 1 long; three slots give the range 0..2 and three labels.
                timePicker.setMaxValue(timeValues.length - 1);
                timePicker.setDisplayedValues(timeValues);

                // Index 0 is the slot shown after the reset. Both helpers set Done from that
                // slot's free count: a count of 0 disables it in both, and a positive count
                // enables it in both.
                updateTimeAvailability(timePicker, slots, 0);
                updateDateAvailability(datePicker, slots, 0);

                timePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                        // i1 is the new value, which is the index of the newly shown slot;
                        // updateTimeAvailability runs last, so its Done state stands.
                        updateDateAvailability(datePicker, slots, i1);
                        updateTimeAvailability(numberPicker, slots, i1);
                    }
                });
            }
        } catch (Exception e) {
            AppUtil.logEvent(context, "CApptDateTimeFragment.showTimeSelection(): " + e.getMessage());
        }
    }

    /**
     * Skipped once the fragment has no activity, since the text and the dialog need one; true
     * makes OK finish the activity, because no date in the range can be booked.
     */
    @Override
    public void showNoDateSlots() {
        if (getActivity() != null) {
            showErrorDialog(getActivity().getString(R.string.err_no_appt_slot),true);
        }
    }

    @Override
    public void setPresenter(ApptDateTimePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The application context stored here outlives the activity; dialogs and strings use
     * getActivity instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appt_date_time_frag, container, false);
        context = getActivity().getApplicationContext();
        FontHelper.applyFontToViews(context, (ViewGroup) view);

        try {
            loadingLayout = (RelativeLayout) view.findViewById(R.id.rlLoading);
            messageLayout = (RelativeLayout) view.findViewById(R.id.rlMessage);
            appointmentLayout = (RelativeLayout) view.findViewById(R.id.rlAppointment);

            datePicker = (DatePicker) view.findViewById(R.id.dpApptDate);
            timePicker = (NumberPicker) view.findViewById(R.id.npApptTime);
            progressBar = (ProgressBar) view.findViewById(R.id.pbApptTime);

            retryButton = (Button) view.findViewById(R.id.btnRetry);
            messageText = (TextView) view.findViewById(R.id.tvMessage);
            doneButton = (Button) view.findViewById(R.id.btnDone);

            timeText = (TextView) view.findViewById(R.id.tvApptTime);

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // errorCode is 0 until a network or server error sets it, and 0 falls to the
                    // default case, which reloads the dates.
                    switch(errorCode){
                        case 1:
                            presenter.loadApptDate();
                            break;
                        case 2:
                            presenter.loadApptTime();
                            break;
                        case 3:
                            // true restarts the presenter's attempt count, so this retry again
                            // gets one automatic resend if there is no response.
                            presenter.makeAppt(true);
                            break;
                        default:
                            presenter.loadApptDate();
                            break;
                    }
                }
            });

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAppointment();
                }
            });
        } catch (Exception e) {
            AppUtil.logEvent(context, "CApptDateTimeFragment.onCreateView(): " + e.getMessage());
        }

        return view;
    }

    /**
     * Runs on every resume, so returning to this screen reloads the dates and re-initialises the
     * pickers.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }
    /**
     * Builds the booking time from the shown label and the picker date. Parsing "2:30 PM" gives 1
     * January 1970 14:30:00. Overwriting year, month and day with, say, 5 March then gives that
     * day at 14:30 with zero seconds and milliseconds.
     */
    public void submitAppointment() {
        final Calendar cal = Calendar.getInstance();
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int dayOfMonth = datePicker.getDayOfMonth();
        final String[] timeDisplayedValues = timePicker.getDisplayedValues();
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");

        try {
            // If parsing fails, cal keeps the current time of day, and that time goes out with the
            // chosen date.
            cal.setTime(timeFormat.parse(timeDisplayedValues[timePicker.getValue()]));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // Stored before the permission check, so the value is in place whenever makeAppt runs,
        // including on a later Retry.
        presenter.setDateTime(cal);

        // From Android 13, posting notifications needs a runtime grant, and the booking goes ahead
        // here only once that grant is held.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS)== PackageManager.PERMISSION_GRANTED){
                presenter.makeAppt(true);
            } else {
                // After an earlier refusal, a dialog explains the need and the screen stays open;
                // otherwise the system prompt is requested through the activity with request code
                // 2.
                if(shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)){
                    showErrorDialog(getActivity().getString(R.string.notification_permission_required), false);
                }else{
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
                }
            }
        }else{
            // Older versions need no grant, so the booking is sent at once.
            presenter.makeAppt(true);
        }
    }
    /**
     * Saves the failed step for Retry and swaps the booking form for the message.
     */
    @Override
    public void showServerError(int errorContext) {
        this.errorCode = errorContext;
        appointmentLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        messageText.setText(getActivity().getString(R.string.err_server_unavailable));
    }
    /**
     * Loading puts the spinner in place of the time picker and keeps the date picker usable;
     * finishing hides only the spinner, leaving showTimeSelection or showTimeMessage to fill the
     * area.
     */
    @Override
    public void showTimeLoading(boolean loading) {
        if (loading) {
            appointmentLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            timePicker.setVisibility(View.INVISIBLE);
            timeText.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes the text itself; unlike the error views, it leaves the booking layout and the Retry
     * button as they were.
     */
    public void showMessage(String messageId) {
        messageLayout.setVisibility(View.VISIBLE);
        messageText.setText(messageId);
    }

    /**
     * Hiding removes only the full-screen loader; the next view call decides what appears.
     */
    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            loadingLayout.setVisibility(View.VISIBLE);
            appointmentLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNetworkError(int errorContext) {
        this.errorCode = errorContext;
        appointmentLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        messageText.setText(getActivity().getString(R.string.err_no_network_connection));
    }

    /**
     * A server code picks a dialog or an inline message by booking result, and results with no
     * case here show the server's reason. An error without a code shows its reason or a generic
     * text. A null error shows a dialog only for a failed booking, type 3.
     */
    @Override
    public void showError(Error error, int type) {
        try {
            if (error != null) {
                if (error.getErrorCode() != null) {
                    // The server's code names the result, as in the info screen. A code with no
                    // result throws in the switch and is only logged.
                    BookingResult bookingResult = BookingResult.fromCode(error.getErrorCode());
                    switch (bookingResult) {
                        case NO_SLOT:
                            showErrorDialog(getActivity().getString(R.string.err_no_appt_slot),false);
                            break;
                        case DATE_PASSED:
                            showMessage(getActivity().getString(R.string.err_appt_date_passed));
                            break;
                        case DATE_TO_FAR:
                            showMessage(getActivity().getString(R.string.err_appt_date_to_far));
                            break;
                        case INVALID_BRANCH:
                            showMessage(getActivity().getString(R.string.err_invalid_branch));
                            break;
                        case NOT_EXIST:
                            showMessage(getActivity().getString(R.string.err_no_appointment));
                            break;
                        // These two results close the screen after OK; the other results keep it
                        // open.
                        case LIMIT_EXCEEDED:
                            showErrorDialog(getActivity().getString(R.string.err_appointment_exceeded), true);
                            break;
                        case EXISTED:
                            showErrorDialog(getActivity().getString(R.string.err_appointment_exists), true);
                            break;
                        default:
                            showMessage(error.getReason());
                            break;
                    }
                } else {
                    if (error.getReason() != null)
                        showMessage(error.getReason());
                    else
                        showMessage(getActivity().getString(R.string.err_unexpected));
                }
            } else {
                // A null error during date or time loading shows nothing here.
                switch (type) {
                    case 3:
                        showErrorDialog(getActivity().getString(R.string.err_make_appt_fail), false);
                        break;
                }
            }
        } catch (Exception e) {
            AppUtil.logEvent(context, "CApptDateTimeFragment.showError(): " + e.getMessage());
        }
    }

    /**
     * A null slot list makes updateDateAvailability grey the date spinners and disable Done before
     * the no-slot text replaces the time picker.
     */
    @Override
    public void showNoTimeSlots() {
        updateDoneButton(true);
        updateDateAvailability(datePicker, null, 0);
        showTimeMessage(getActivity().getString(R.string.err_no_appt_slot));
    }

    /**
     * The flag reads as disabled: true turns the button off with grey text, and false turns it on
     * in the primary colour.
     */
    private void updateDoneButton(boolean disabled) {
        if (disabled) {
            doneButton.setEnabled(false);
            doneButton.setTextColor(ContextCompat.getColor(context, R.color.colorTextLightGray));
        } else {
            doneButton.setEnabled(true);
            doneButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }
    /**
     * With close true, only the OK button finishes the activity; dismissing through back or an
     * outside touch leaves it open.
     */
    public void showErrorDialog(String message, final boolean close){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (close) {
                    getActivity().finish();
                }
            }
        });

        AlertDialog alertDialog = dialog.show();
        // Fonts go on after show, since the dialog's buttons only exist once it is shown.
        FontHelper.applyFontToDialogButtons(context, alertDialog);
    }
    /**
     * Hides both the spinner and the picker so the text takes their place; the argument is the
     * text itself.
     */
    public void showTimeMessage(String messageId) {
        progressBar.setVisibility(View.INVISIBLE);
        timePicker.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.VISIBLE);
        timeText.setText(messageId);
    }
    /**
     * This activity finishes before the info screen starts, so going back from there does not
     * return here; CLEAR_TOP also removes anything stacked above an existing info activity. The
     * extras carry the local row id and the presenter's service name.
     */
    @Override
    public void openApptInfo(long appointmentId){
        try {
            getActivity().finish();

            Intent intent = new Intent(getActivity(), CApptInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_ROW_ID", appointmentId);
            intent.putExtra("EXTRA_SERVICE_NAME", presenter.getServiceName());
            intent.putExtra("EXTRA_FIRST_SHOW", true);
            startActivity(intent);
        }catch(Exception e){
            AppUtil.logEvent(context, "CApptDateTimeFragment.startApptInfo(): " + e.getMessage());
        }
    }

    /**
     * Returns the application context, which is null until onCreateView has run.
     */
    @Override
    public Context getViewContext(){
        return context;
    }

    /**
     * A failure is only logged, so the presenter's next call, which opens the info screen, still
     * happens.
     */
    @Override
    public void setReminder(Ticket ticket) {
        try{
            NotificationUtil.scheduleApptReminders(context, ticket);
        }catch(Exception e){
            AppUtil.logEvent(context, "CApptDateTimeFragment.setReminder(): " + e.getMessage());
        }
    }

    /**
     * Only slots.get(index) is checked, so the date colour follows the chosen time slot; a null
     * list, or a count of 0 or less, greys the spinners and disables Done.
     */
    private void updateDateAvailability(DatePicker datePicker, Vector<ApptFreeSlot> slots, int index) {
        if (slots != null && slots.get(index).getFreeSlot() > 0) {
            updateDoneButton(false);
            setDatePickerTextColor(datePicker, ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            updateDoneButton(true);
            setDatePickerTextColor(datePicker, Color.GRAY);
        }
    }

    // Colours the year, month and day spinners inside the date picker's layout
    private void setDatePickerTextColor(DatePicker datePicker, int color) {
        // Walks two LinearLayout levels and treats the first three children as NumberPickers; a
        // null level stops the walk.
        LinearLayout rlDateLayout = (LinearLayout)datePicker.getChildAt(0);
        if(rlDateLayout != null){
            LinearLayout rlPickerLayout = (LinearLayout)rlDateLayout.getChildAt(0);
            if(rlPickerLayout != null){
                for (int i = 0; i < 3; i++){
                    NumberPicker np = (NumberPicker)rlPickerLayout.getChildAt(i);
                    if(np != null){
                        setNumberPickerTextColor(np, color);
                    }
                }
            }
        }
    }

    /**
     * Only a count of exactly 0 disables Done; any other count enables it.
     */
    private void updateTimeAvailability(NumberPicker np, Vector<ApptFreeSlot> slots, int i) {
        if (slots.get(i).getFreeSlot() == 0) {
            updateDoneButton(true);
            setNumberPickerTextColor(np, Color.GRAY);
        } else {
            updateDoneButton(false);
            setNumberPickerTextColor(np, ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }

    /**
     * Colours the unselected wheel items through NumberPicker's private mSelectorWheelPaint and
     * the current value through its EditText child. Returns true after the first EditText is
     * coloured, and false if none is found or reflection fails for each one; callers ignore the
     * result.
     */
    private boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    // A missing field or denied access is logged as a warning, and the loop moves
                    // on to the next child.
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    // Redraws so the wheel picks up the new paint colour.
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                    Log.w("setNumberPickerSelectedTextColor", e);
                } catch (IllegalAccessException e) {
                    Log.w("setNumberPickerSelectedTextColor", e);
                } catch (IllegalArgumentException e) {
                    Log.w("setNumberPickerSelectedTextColor", e);
                }
            }
        }
        return false;
    }
}
