/*
 * Shows one appointment and hands the user's actions on it to an AppointmentInfoContract
 * presenter, which reports back through the AppointmentInfoView callbacks below. The presenter
 * must be set through setPresenter before the fragment resumes, because onResume calls
 * presenter.start(). Three stacked layouts (loading, appointment details, message) are switched on
 * and off by the callbacks, and alert dialogs are used for outcomes that need acknowledgement.
 * When an action fails in a retryable way, its action code is stored in errorType so the retry
 * button can repeat the same presenter call. A ticket result saves the ticket XML to preferences,
 * closes the host and opens either the rating or the service-selection screen.
 */
package my.com.evlador.qms.qmsapp.views.appointment.info;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.xml.model.Error;
import app.xml.model.TicketInfo;
import app.xml.model.XmlHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.constants.BookingResult;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Booking;
import my.com.evlador.qms.qmsapp.model.Ticket;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.DateUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.utils.TicketMapper;
import my.com.evlador.qms.qmsapp.views.CARatingPage;
import my.com.evlador.qms.qmsapp.views.CASelectService;

public class ApptInfoFragment extends Fragment implements AppointmentInfoView {

    private TextView organisationName;
    private TextView branchName;
    private TextView apptDate;
    private TextView apptTime;
    private TextView serviceName;
    private TextView apptCode;
    private TextView statusText;
    private TextView messageText;
    private LinearLayout apptCodeLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout apptInfoLayout;
    private RelativeLayout messageLayout;
    private Button cancelButton;
    private Button issueTicketButton;
    private Button ticketButton;
    private Button retryButton;
    private TextView footerText;

    /**
     * Application context from onCreate, so it outlives the host activity; used for colours,
     * fonts, logging and as the source of the Intents in showTicket.
     */
    private Context context;
    private AppointmentInfoContract presenter;

    /**
     * Preference store that showTicket writes the serialized ticket XML into.
     */
    private AppPreferences helper;

    /**
     * Action code of the last retryable failure, set only by showRetryFailure and showErrorCode;
     * any value outside 1 to 3, including the default 0, makes the retry button do nothing.
     */
    private int errorType;
    /**
     * Created by showCancelProgress(true) and dismissed by the later false call, which acts on
     * whatever instance this field holds at that time.
     */
    private ProgressDialog progressDialog;

    public ApptInfoFragment() {
        //Do nothing
    }

    /**
     * Takes no arguments; all appointment data reaches the fragment through the presenter.
     */
    public static ApptInfoFragment newInstance() {

        return new ApptInfoFragment();
    }

    @Override
    public void showCancelProgress(boolean active) {
        if (active) {
            progressDialog = ProgressDialog.show(getActivity(), "", this.getString(R.string.loading));
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * The issue-ticket and ticket buttons share one place: this shows issue-ticket and hides
     * ticket, and signals the disabled state by grey text as well as by setEnabled.
     */
    public void setIssueTicketButtonEnabled(boolean enabled) {
        issueTicketButton.setVisibility(View.VISIBLE);
        ticketButton.setVisibility(View.GONE);
        if (enabled) {
            issueTicketButton.setEnabled(true);
            issueTicketButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            issueTicketButton.setEnabled(false);
            issueTicketButton.setTextColor(ContextCompat.getColor(context, R.color.colorTextLightGray));
        }
    }

    @Override
    public void onCancelSuccess() {
        // finishOnOk is true, so pressing OK closes the host activity.
        showDialog(getString(R.string.appointment_cancelled), true);
    }

    @Override
    public void showApptError() {
        // Unlike showRetryFailure, this leaves the details layout and the retry button as they
        // are.
        messageLayout.setVisibility(RelativeLayout.VISIBLE);
        messageText.setText(getString(R.string.err_get_appt_fail));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set here because onCreateView, which runs after onCreate, already needs it to
        // apply fonts.
        context = getActivity().getApplicationContext();
        helper = new AppPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appt_info_frag, container, false);
        // Fonts are applied to the whole inflated tree once, before the individual views are
        // looked up.
        FontHelper.applyFontToViews(context, (ViewGroup) view);

        // Any exception while binding views or listeners is logged, and the partly bound view is
        // still returned.
        try {
            organisationName = (TextView) view.findViewById(R.id.tvOrganisationName);
            branchName = (TextView) view.findViewById(R.id.tvBranchName);
            apptDate = (TextView) view.findViewById(R.id.tvApptDate);
            apptTime = (TextView) view.findViewById(R.id.tvApptTime);
            serviceName = (TextView) view.findViewById(R.id.tvApptServiceName);
            apptCode = (TextView) view.findViewById(R.id.tvApptCode);
            statusText = (TextView) view.findViewById(R.id.tvStatus);
            loadingLayout = (RelativeLayout) view.findViewById(R.id.rlLoading);
            apptInfoLayout = (RelativeLayout) view.findViewById(R.id.rlApptInfo);
            messageLayout = (RelativeLayout) view.findViewById(R.id.rlMessage);
            cancelButton = (Button) view.findViewById(R.id.btnCancelAppt);
            issueTicketButton = (Button) view.findViewById(R.id.btnIssueTicket);
            ticketButton = (Button) view.findViewById(R.id.btnTicket);
            messageText = (TextView) view.findViewById(R.id.tvMessage);
            retryButton = (Button) view.findViewById(R.id.btnRetry);
            footerText = (TextView) view.findViewById(R.id.tvApptInfoFooter);
            apptCodeLayout = (LinearLayout) view.findViewById(R.id.llApptCode);

            // Cancelling needs confirmation: only the Yes button calls presenter.cancelAppt; No
            // just closes the dialog.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage(getString(R.string.cancel_appt_text));
                    alertDialogBuilder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    presenter.cancelAppt(true);
                                    arg0.dismiss();
                                }
                            });
                    alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = alertDialogBuilder.show();
                    // Done after show(), because an AlertDialog creates its buttons only when it
                    // is shown.
                    FontHelper.applyFontToDialogButtons(context, dialog);
                }
            });

            issueTicketButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.issueTicket(true);
                }
            });

            ticketButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.showAppointmentTicket();
                }
            });

            // Repeats whichever presenter call errorType names, so one button serves all three
            // failure paths.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 1: cancel appointment, 2: issue ticket, 3: get current ticket
                    switch (errorType) {
                        case 1:
                            presenter.cancelAppt(true);
                            break;
                        case 2:
                            presenter.issueTicket(true);
                            break;
                        case 3:
                            presenter.getCurrentTicket(true);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            AppUtil.logEvent(context, "CApptInfoFragment.onCreateView(): " + e.getMessage());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() runs on every resume, not just the first, so it runs again each time the user
        // returns to this screen.
        presenter.start();
    }

    @Override
    public void showTooManyTickets() {
        showDialog(getString(R.string.err_ticket_exceeded), false);
    }

    @Override
    public void showAppointment(Ticket appointment) {

        try {
            apptInfoLayout.setVisibility(RelativeLayout.VISIBLE);

            setToolbarTitle(getString(R.string.appointment));

            organisationName.setText(appointment.getBranch().getOrganisationName());
            branchName.setText(appointment.getBranch().getBranchName());

            Calendar appt = appointment.getAppointmentTime();

            SimpleDateFormat sdfDate = new SimpleDateFormat("d MMM, yyyy");
            apptDate.setText(sdfDate.format(appt.getTime()));
            SimpleDateFormat sdfTime = new SimpleDateFormat("h:mm a");
            apptTime.setText(sdfTime.format(appt.getTime()));

            serviceName.setText(appointment.getServiceName());
            // The appointment-code row stays hidden for every other organisation. If that code is
            // null, this throws, and the status handling below is skipped.
            if (appointment.getBranch().getOrganisationCode().equals("C004")) {
                apptCode.setText(appointment.getApptCode());
                apptCodeLayout.setVisibility(View.VISIBLE);
            }

            // A status not listed here changes no buttons. For status 1, issuing a ticket is
            // enabled only when the appointment is today and isPastNextDay is false, and cancel is
            // shown only when the presenter says a ticket is not issuable.
            switch (appointment.getStatus()) {
                case 1:
                    if (DateUtil.isSameDay(appt) && !DateUtil.isPastNextDay(appt)) {
                        setIssueTicketButtonEnabled(true);
                    } else {
                        setIssueTicketButtonEnabled(false);
                    }
                    if (!presenter.isIssuable()) {
                        cancelButton.setVisibility(Button.VISIBLE);
                    } else {
                        cancelButton.setVisibility(Button.GONE);
                    }
                    break;
                // Statuses 6 and 3 only show a status label and hide the footer; this method sets
                // no action button for them.
                case 6:
                    setToolbarTitle(getString(R.string.menu_history));
                    footerText.setVisibility(View.GONE);
                    statusText.setText(getString(R.string.expired));
                    statusText.setVisibility(Button.VISIBLE);
                    break;
                case 3:
                    setToolbarTitle(getString(R.string.menu_history));
                    footerText.setVisibility(View.GONE);
                    statusText.setText(getString(R.string.cancelled));
                    statusText.setVisibility(Button.VISIBLE);
                    break;
                // Status 4 always gets an enabled ticket button and no cancel button.
                case 4:
                    setToolbarTitle(getString(R.string.menu_history));
                    footerText.setVisibility(View.GONE);
                    setTicketButtonEnabled(true);
                    cancelButton.setVisibility(Button.GONE);
                    break;
                // For status 2 the ticket button is enabled on both branches; outside the same-day
                // window the appointment is also labelled expired and the footer is hidden.
                case 2:
                    setToolbarTitle(getString(R.string.menu_history));
                    if (DateUtil.isSameDay(appt) && !DateUtil.isPastNextDay(appt)) {
                        setTicketButtonEnabled(true);
                    } else {
                        footerText.setVisibility(View.GONE);
                        statusText.setText(getString(R.string.expired));
                        statusText.setVisibility(Button.VISIBLE);
                        setTicketButtonEnabled(true);
                    }
                    cancelButton.setVisibility(Button.GONE);
                    break;
            }
        } catch (Exception e) {
            AppUtil.logEvent(context, "CApptInfoFragment.showAppointment(): " + e.getMessage());
        }
    }

    /**
     * Mirror of setIssueTicketButtonEnabled: shows the ticket button, hides issue-ticket and greys
     * the text when disabled.
     */
    public void setTicketButtonEnabled(boolean enabled) {
        ticketButton.setVisibility(View.VISIBLE);
        issueTicketButton.setVisibility(View.GONE);
        if (enabled) {
            ticketButton.setEnabled(true);
            ticketButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            ticketButton.setEnabled(false);
            ticketButton.setTextColor(ContextCompat.getColor(context, R.color.colorTextLightGray));
        }
    }

    @Override
    public void setPresenter(AppointmentInfoContract presenter) {

        this.presenter = presenter;
    }

    @Override
    public Context getHostContext() {
        return context;
    }

    @Override
    public void showLoading(boolean active) {

        if (active) {
            loadingLayout.setVisibility(RelativeLayout.VISIBLE);
            apptInfoLayout.setVisibility(RelativeLayout.GONE);
            messageLayout.setVisibility(RelativeLayout.GONE);
        } else {
            loadingLayout.setVisibility(RelativeLayout.GONE);
        }
    }

    @Override
    public void showIssueFailure(Error error, int action) {
        try {
            if (error != null) {
                if (error.getErrorCode() != null) {
                    BookingResult bookingResult = BookingResult.fromCode(error.getErrorCode());
                    switch (bookingResult) {
                        case APPT_CODE_USED:
                            showDialog(getString(R.string.err_appt_code_used), false);
                            break;
                        case NO_SLOT:
                            showMessage(getString(R.string.err_no_appt_slot));
                            break;
                        case DATE_PASSED:
                            showMessage(getString(R.string.err_appt_date_passed));
                            break;
                        case DATE_TO_FAR:
                            showMessage(getString(R.string.err_appt_date_to_far));
                            break;
                        case INVALID_BRANCH:
                            showMessage(getString(R.string.err_invalid_branch));
                            break;
                        case NOT_EXIST:
                            if (action == 1)
                                showDialog(getString(R.string.err_appointment_not_exist), false);
                            else
                                showMessage(getString(R.string.err_no_appointment));
                            break;
                        case LIMIT_EXCEEDED:
                            showMessage(getString(R.string.err_appointment_exceeded));
                            break;
                        case EXISTED:
                            showMessage(getString(R.string.err_appointment_exists));
                            break;
                        default:
                            showMessage(error.getReason());
                            break;
                    }
                } else {
                    // If there is no error code, the server's reason is preferred and the generic
                    // unexpected-error text is the fallback.
                    if (error.getReason() != null)
                        showMessage(error.getReason());
                    else
                        showMessage(getString(R.string.err_unexpected));
                }
            } else {
                switch (action) {
                    case 1:
                        showMessage(getString(R.string.err_cancel_appt_fail));
                        break;
                    case 2:
                        showMessage(getString(R.string.err_issue_ticket_fail));
                        break;
                    case 3:
                        showMessage(getString(R.string.err_get_current_ticket_fail));
                        break;
                }
            }
        } catch (Exception e) {
            AppUtil.logEvent(context, "CApptInfoFragment.showError(): " + e.getMessage());
        }
    }

    @Override
    public void goBack() {
        // Only shows a dialog that does not close the activity when OK is pressed.
        showDialog(getString(R.string.err_show_ticket), false);
    }

    /**
     * Does not hide the details layout or show the retry button, so text can sit alongside the
     * appointment.
     */
    public void showMessage(String message) {
        messageLayout.setVisibility(RelativeLayout.VISIBLE);
        messageText.setText(message);
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. With finishOnOk set, the host
     * activity is finished right after the dismiss.
     */
    public void showDialog(String message, final boolean finishOnOk) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                if (finishOnOk)
                    getActivity().finish();
            }
        });
        AlertDialog dialog = alertDialogBuilder.show();
        FontHelper.applyFontToDialogButtons(context, dialog);
        // Looked up after show(), since the message view exists only once the dialog has been
        // built.
        TextView dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
        dialogMessage.setTextColor(Color.BLACK);
    }

    @Override
    public void showTicket(TicketInfo ticketInfo, int ticketStatus) {

        try {
            helper.setSettingS(XmlHelper.toXmlString(ticketInfo.getElement()));
            // finish() only asks the activity to close, so the fragment is still attached when
            // startActivity is called below.
            getActivity().finish();

            if (ticketStatus == 4 || !DateUtil.isSameDay(ticketInfo.getIssuedTime())) {
                helper.setSettingR(XmlHelper.toXmlString(ticketInfo.getElement()));

                Booking ticket = TicketMapper.ticketToData(ticketInfo);
                Intent intent = new Intent(context, CARatingPage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_ORGANISATION_NAME", ticket.getBranch().getOrganisationName());
                intent.putExtra("EXTRA_BRANCH_NAME", ticket.getBranch().getBranchName());
                intent.putExtra("caller", "history");
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, CASelectService.class);
                intent.putExtra("EXTRA_APPT_ROW_ID", presenter.getApptId());
                intent.putExtra("EXTRA_STATUS", ticketStatus);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        } catch (Exception e) {
            AppUtil.logEvent(context, "CApptInfoFragment.startTicketInfo(): " + e.getMessage());
        }
    }

    /**
     * Sets a styled title and shows the Up arrow; if the host has no support action bar, nothing
     * happens.
     */
    private void setToolbarTitle(String pageTitle) {
        ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null) {
            FontHelper.setActionBarTitleFont(context, mActionBar, pageTitle);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void showRetryFailure(int action) {
        errorType = action;
        apptInfoLayout.setVisibility(RelativeLayout.GONE);
        messageLayout.setVisibility(RelativeLayout.VISIBLE);
        retryButton.setVisibility(Button.VISIBLE);
        messageText.setText(getString(R.string.err_server_unavailable));
    }

    @Override
    public void showErrorCode(int action) {
        errorType = action;
        apptInfoLayout.setVisibility(RelativeLayout.GONE);
        messageLayout.setVisibility(RelativeLayout.VISIBLE);
        retryButton.setVisibility(Button.VISIBLE);
        messageText.setText(getString(R.string.err_no_network_connection));
    }
}
