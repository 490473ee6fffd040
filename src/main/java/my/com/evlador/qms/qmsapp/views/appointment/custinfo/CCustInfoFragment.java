/*
 * Collects the customer's name and phone number and forwards them, together with the booking held
 * by the presenter, to CApptDateTimeActivity. Two text watchers keep the Next button enabled only
 * while both fields are long enough. The click handler reads the presenter's branch and service
 * data and copies everything into intent extras. The presenter arrives through setPresenter from
 * CCustInfoPresenterImpl's constructor, and it must be set before onResume and before Next is
 * tapped.
 */
package my.com.evlador.qms.qmsapp.views.appointment.custinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.views.appointment.datetime.CApptDateTimeActivity;

public class CCustInfoFragment extends Fragment implements CCustInfoView {

    private CCustInfoPresenter mPresenter;
    private EditText nameInput;
    private EditText phoneInput;
    private Button nextButton;

    /**
     * Application context taken in onCreateView and used for colours, the intent and logging; it
     * lives as long as the process, not tied to the host activity.
     */
    private Context context;

    public static CCustInfoFragment newInstance() {
        return new CCustInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custinfo_frag, container, false);
        context = getActivity().getApplicationContext();
        FontHelper.applyFontToViews(context, (ViewGroup) view);

        try {
            RelativeLayout loadingTasksSpinner = (RelativeLayout) view.findViewById(R.id.rlLoading);

            nameInput = (EditText) view.findViewById(R.id.etName);
            phoneInput = (EditText) view.findViewById(R.id.etPhoneNumber);
            nextButton = (Button) view.findViewById(R.id.btnNext);

            nameInput.requestFocus();
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Both watchers run the same check on every edit of either field, so the
                    // button follows the latest state of both. For example, name "Al" with phone
                    // "0123456789" (2 and 10 characters) enables Next, and deleting one digit
                    // disables it again. Lengths are counted before trimming, so spaces count.
                    if ((nameInput.getText().length() >= 2) && (phoneInput.getText().length() >= 10)) {
                        nextButton.setEnabled(true);
                        nextButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    } else {
                        nextButton.setEnabled(false);
                        nextButton.setTextColor(ContextCompat.getColor(context, R.color.colorTextLightGray));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Same rule as the name watcher; without it, typing the phone number last would leave
            // Next disabled.
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if ((nameInput.getText().length() >= 2) && (phoneInput.getText().length() >= 10)) {
                        nextButton.setEnabled(true);
                        nextButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    } else {
                        nextButton.setEnabled(false);
                        nextButton.setTextColor(ContextCompat.getColor(context, R.color.colorTextLightGray));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every key set below is read by CApptDateTimeActivity.onCreate under the same
                    // name. Renaming a key on only one side makes that value fall back to its
                    // default there.
                    Intent intent = new Intent(context, CApptDateTimeActivity.class);
                    Branch customer = mPresenter.getBooking();

                    // CLEAR_TOP finishes any activities above an existing CApptDateTimeActivity in
                    // the task instead of pushing another copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXTRA_ORGANISATION_IP", customer.getOrganisationIp());
                    intent.putExtra("EXTRA_CORPORATE_NAME", customer.getOrganisationName());
                    intent.putExtra("EXTRA_CORPORATE_CODE", customer.getOrganisationCode());
                    intent.putExtra("EXTRA_BRANCH_CODE", customer.getBranchCode());
                    intent.putExtra("EXTRA_BRANCH_NAME", customer.getBranchName());
                    intent.putExtra("EXTRA_SERVICE_NO", mPresenter.getServiceNo());
                    intent.putExtra("EXTRA_SERVICE_NAME", mPresenter.getServiceName());
                    // Name and phone are trimmed only here, after the length check has already
                    // passed.
                    intent.putExtra("EXTRA_NAME", nameInput.getText().toString().trim());
                    intent.putExtra("EXTRA_PHONE_NUMBER", phoneInput.getText().toString().trim());
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            // A failure while wiring the views is logged and the inflated layout is still
            // returned, so the screen appears without working listeners.
            AppUtil.logEvent(context, "CCustInfoFragment.onCreateView(): " + e.getMessage());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires setPresenter to have run first; CCustInfoActivity does this inside onCreate,
        // before the fragment resumes.
        mPresenter.start();
    }

    @Override
    public void setPresenter(CCustInfoPresenter presenter) {
        mPresenter = presenter;
    }

}
