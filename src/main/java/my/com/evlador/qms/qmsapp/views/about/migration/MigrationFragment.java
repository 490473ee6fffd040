/*
 * Migration screen: the user types a code, the button enables at ten or more characters, and a
 * click passes the trimmed code to the presenter's migrateData. The presenter reports back through
 * the MigrationView methods, which toggle the loading overlay or open an OK-only dialog via
 * showMessage. The presenter reference arrives from the hosting activity through setPresenter
 * before onResume calls start. The context field holds the application context captured in
 * onCreateView and is used for fonts, colours and logging.
 */
package my.com.evlador.qms.qmsapp.views.about.migration;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.xml.model.Error;

import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;

public class MigrationFragment extends Fragment implements MigrationView {

    private RelativeLayout loadingLayout;
    private Button migrateButton;
    private EditText codeEditText;
    private Context context;

    private MigrationPresenter presenter;

    public static MigrationFragment newInstance() {
        return new MigrationFragment();
    }

    @Override
    public void setPresenter(MigrationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getAppContext() {
        // Null until onCreateView has run, since that is where context is set.
        return context;
    }

    @Override
    public void showLoading(boolean show) {
        // Shows or hides the rlLoading overlay; the presenter calls this around each request.
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoNetworkError(int errorCode) {
        showMessage(getString(R.string.err_no_network_connection), false);
    }

    @Override
    public void showServerUnavailableError(int errorCode) {
        showMessage(getString(R.string.err_server_unavailable), false);
    }

    @Override
    public void showOrganisationIpError(int errorCode) {
        showMessage(getString(R.string.err_get_organisation_ip), false);
    }

    @Override
    public void showNoAppointmentError(int errorCode) {
        showMessage(getString(R.string.err_no_appt_to_migrate), false);
    }

    @Override
    public void showMigrationSuccess() {
        showMessage("Data has been migrated successfully.", false);
        // Clearing the field also fires the TextWatcher, which disables the button again.
        codeEditText.setText("");
    }

    @Override
    public void showError(Error error, int errorCode) {
        try {
            if (error != null) {
                // A null error or a null reason falls back to the generic unexpected-error text. A
                // reason of APPT_NOT_FOUND maps to the same message as an empty appointment list,
                // and any other reason is shown verbatim.
                if (error.getReason() != null) {
                    if (error.getReason().equals("APPT_NOT_FOUND")) {
                        showMessage(getString(R.string.err_no_appt_to_migrate), false);
                    }
                    else {
                        showMessage(error.getReason(), false);
                    }
                } else {
                    showMessage(getString(R.string.err_unexpected), false);
                }
            }
            else {
                showMessage(getString(R.string.err_unexpected), false);
            }
        }
        catch (Exception ex) {
            // If building the message fails, the exception text is logged and shown instead.
            AppUtil.logEvent(context, "CMigrationFragment.showError(): " + ex.getMessage());
            showMessage(ex.getMessage(), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.migration_frag, container, false);

        context = getActivity().getApplicationContext();
        FontHelper.applyFontToViews(context, (ViewGroup)root);

        try {
            loadingLayout = (RelativeLayout)root.findViewById(R.id.rlLoading);
            codeEditText = (EditText)root.findViewById(R.id.etMigrationCode);
            migrateButton = (Button)root.findViewById(R.id.btnMigrateData);

            codeEditText.requestFocus();
            codeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // This counts the raw, untrimmed text: nine characters leave the button
                    // disabled and grey, and ten enable it in the primary colour.
                    if (charSequence.length() >= 10) {
                        migrateButton.setEnabled(true);
                        migrateButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    }
                    else {
                        migrateButton.setEnabled(false);
                        migrateButton.setTextColor(ContextCompat.getColor(context, R.color.colorTextLightGray));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            migrateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String migrationCode = codeEditText.getText().toString().trim();

                    // The enable rule counts spaces but this check trims, so ten spaces enable the
                    // button yet reach this return and send nothing.
                    if (migrationCode.length() == 0) {
                        return;
                    }

                    presenter.migrateData(migrationCode);
                }
            });
        }
        catch (Exception ex) {
            AppUtil.logEvent(context, "CMigrationFragment.onCreateView(): " + ex.getMessage());
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on setPresenter having run; the activity does this in onCreate when it builds the
        // presenter.
        presenter.start();
    }

    public void showMessage(String message, final boolean finish) {
        // The dialog is built on the activity rather than the stored application context, since a
        // dialog needs an activity window. Every call in this class passes finish as false, so OK
        // only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (finish) {
                    getActivity().finish();
                }
            }
        });
        AlertDialog dialog = builder.show();
        // Runs after show(), once the dialog's buttons exist.
        FontHelper.applyFontToDialogButtons(context, dialog);
    }
}
