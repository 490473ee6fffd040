/*
 * Shows the privacy policy page in a WebView, with a progress bar that hides once the page becomes
 * visible or finishes loading. A done button acts as back. One data-protection link opens in an
 * external browser, and other links load inside the WebView. The presenter arrives through
 * setPresenter and is started on every resume.
 */
package my.com.evlador.qms.qmsapp.views.appointment.privacypolicy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.FontHelper;

public class PrivacyPolicyFragment extends Fragment implements PrivacyPolicyView {

    /**
     * Application context, used for logging and for starting the external browser.
     */
    private Context context;
    private PrivacyPolicyContract presenter;
    private ProgressBar progressBar;
    private WebView webView;
    private Button doneButton;
    private RelativeLayout messageLayout;

    public static PrivacyPolicyFragment newInstance() {
        return new PrivacyPolicyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.privacy_policy_frag, container, false);

        // The application context is taken here, which is why the browser intent below needs a
        // new-task flag.
        context = getActivity().getApplicationContext();

        FontHelper.applyFontToViews(context, (ViewGroup) view);

        try {
            progressBar = (ProgressBar) view.findViewById(R.id.pbLoading);
            messageLayout = (RelativeLayout) view.findViewById(R.id.rlMessage);

            doneButton = (Button) view.findViewById(R.id.btnDone);
            webView = (WebView) view.findViewById(R.id.wvPrivacyPolicy);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                // Whichever of commit-visible or finished fires first hides the progress bar; the
                // later call only repeats that.
                @Override
                public void onPageCommitVisible(WebView view, String url) {

                    super.onPageCommitVisible(view, url);
                    setLoading(false);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    setLoading(false);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // the data protection page opens in an external browser
                    if (url.equalsIgnoreCase("https://www.bank.example/others/personal-data-protection-act/index.html")) {
                        Uri uri = Uri.parse("https://www.bank.example/others/personal-data-protection-act/index.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Starting an activity from an application context rather than an activity
                        // requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return true;
                    }

                    // Any other URL is loaded inside this same WebView.
                    view.loadUrl(url);
                    return false;
                }
            });

            // Loading starts as soon as the view is created, independent of the presenter.
            webView.loadUrl("https://www.bank.example/others/privacy-policy/index.html");

            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done behaves like the system back button on the host activity.
                    getActivity().onBackPressed();
                }
            });


        } catch (Exception e) {
            AppUtil.logEvent(context, "CPrivacyPolicyFragment.onCreateView(): " + e.getMessage());
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on setPresenter having supplied the presenter before the first resume; until then the
        // field is null.
        presenter.start();
    }

    @Override
    public void setPresenter(PrivacyPolicyContract result) {
        presenter = result;
    }

    /**
     * Showing the spinner also hides the message layout; hiding the spinner leaves the message
     * layout as it was.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

}
