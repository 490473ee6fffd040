/*
 * Agreement screen with three ways onward: the click-here text opens CPrivacyPolicyActivity, agree
 * opens CCustInfoActivity and decline opens CApptDateTimeActivity. Each handler reads the branch
 * and service from the presenter at click time. It forwards them as the same seven EXTRA_ extras
 * that CAgreementActivity reads, with NEW_TASK and CLEAR_TOP flags. The presenter arrives through
 * setPresenter from the hosting activity before onResume calls start.
 */
package my.com.evlador.qms.qmsapp.views.appointment.agreement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.model.Branch;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;
import my.com.evlador.qms.qmsapp.views.appointment.custinfo.CCustInfoActivity;
import my.com.evlador.qms.qmsapp.views.appointment.datetime.CApptDateTimeActivity;
import my.com.evlador.qms.qmsapp.views.appointment.privacypolicy.CPrivacyPolicyActivity;

public class AgreementFragment extends Fragment implements AgreementView {

    private Context context;
    private Button agreeButton;
    private Button declineButton;
    private TextView clickHereView;

    private AgreementPresenter presenter;

    public static AgreementFragment newInstance() {
        return new AgreementFragment();
    }

    @Override
    public void setPresenter(AgreementPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.agreement_frag, container, false);

        // The application context is kept for fonts, colours, intents and logging.
        context = getActivity().getApplicationContext();
        FontHelper.applyFontToViews(context, (ViewGroup)root);

        try {
            RelativeLayout loadingLayout = (RelativeLayout) root.findViewById(R.id.rlLoading);
            clickHereView = (TextView)root.findViewById(R.id.tvClickHere);
            agreeButton = (Button)root.findViewById(R.id.btnAgree);
            declineButton = (Button)root.findViewById(R.id.btnDecline);

            clickHereView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the presenter at click time, so setPresenter must have run.
                    // getBranchDetails must return non-null, which CAgreementActivity ensures by
                    // always passing a new Branch.
                    Intent intent = new Intent(context, CPrivacyPolicyActivity.class);
                    Branch branch = presenter.getBranchDetails();
                    // With CLEAR_TOP, if the target activity is already in the task, the
                    // activities above it are closed and it is brought forward rather than stacked
                    // again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXTRA_ORGANISATION_IP", branch.getOrganisationIp());
                    intent.putExtra("EXTRA_CORPORATE_NAME", branch.getOrganisationName());
                    intent.putExtra("EXTRA_CORPORATE_CODE", branch.getOrganisationCode());
                    intent.putExtra("EXTRA_BRANCH_CODE", branch.getBranchCode());
                    intent.putExtra("EXTRA_BRANCH_NAME", branch.getBranchName());
                    // Service number and name come from the presenter, not the Branch. The number
                    // is -1 when the activity got no EXTRA_SERVICE_NO.
                    intent.putExtra("EXTRA_SERVICE_NO", presenter.getServiceNo());
                    intent.putExtra("EXTRA_SERVICE_NAME", presenter.getServiceName());
                    startActivity(intent);

                    // The agree and decline buttons are enabled and recoloured only here, after
                    // the policy screen has been opened; nothing else in this class enables them.
                    agreeButton.setEnabled(true);
                    agreeButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    declineButton.setEnabled(true);
                    declineButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                }
            });
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same seven extras as the policy link, so the next screen gets the full
                    // branch and service values.
                    Intent intent = new Intent(context, CCustInfoActivity.class);
                    Branch branch = presenter.getBranchDetails();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXTRA_ORGANISATION_IP", branch.getOrganisationIp());
                    intent.putExtra("EXTRA_CORPORATE_NAME", branch.getOrganisationName());
                    intent.putExtra("EXTRA_CORPORATE_CODE", branch.getOrganisationCode());
                    intent.putExtra("EXTRA_BRANCH_CODE", branch.getBranchCode());
                    intent.putExtra("EXTRA_BRANCH_NAME", branch.getBranchName());
                    intent.putExtra("EXTRA_SERVICE_NO", presenter.getServiceNo());
                    intent.putExtra("EXTRA_SERVICE_NAME", presenter.getServiceName());
                    startActivity(intent);
                }
            });
            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decline forwards the identical extras, only to a different activity.
                    Intent intent = new Intent(context, CApptDateTimeActivity.class);
                    Branch branch = presenter.getBranchDetails();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXTRA_ORGANISATION_IP", branch.getOrganisationIp());
                    intent.putExtra("EXTRA_CORPORATE_NAME", branch.getOrganisationName());
                    intent.putExtra("EXTRA_CORPORATE_CODE", branch.getOrganisationCode());
                    intent.putExtra("EXTRA_BRANCH_CODE", branch.getBranchCode());
                    intent.putExtra("EXTRA_BRANCH_NAME", branch.getBranchName());
                    intent.putExtra("EXTRA_SERVICE_NO", presenter.getServiceNo());
                    intent.putExtra("EXTRA_SERVICE_NAME", presenter.getServiceName());
                    startActivity(intent);
                }
            });
        }
        catch (Exception ex) {
            // A failure while wiring views is logged, and the partly wired view is still returned.
            AppUtil.logEvent(context, "CAgreementFragment.onCreateView(): " + ex.getMessage());
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start is a no-op in AgreementPresenterImpl. This call depends on the activity having
        // built the presenter in onCreate.
        presenter.start();
    }
}
