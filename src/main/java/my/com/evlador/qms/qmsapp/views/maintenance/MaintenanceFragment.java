/*
 * Displays the maintenance message and its start and end times in three text views. The activity
 * creates the fragment and a presenter that calls setPresenter on it; each onResume resets the
 * action bar and calls presenter.start(), which comes back through showInfo with the stored
 * strings.
 */
package my.com.evlador.qms.qmsapp.views.maintenance;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.R;
import my.com.evlador.qms.qmsapp.utils.FontHelper;

public class MaintenanceFragment extends Fragment implements MaintenanceView {

    private Context context;

    private MaintenancePresenter presenter;

    private TextView messageText;
    private TextView startTimeText;
    private TextView endTimeText;

    public static MaintenanceFragment newInstance() {
        return new MaintenanceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the font helpers and the action bar reset in onResume; it is the application
        // context rather than the activity.
        context = getActivity().getApplicationContext();

        FontHelper.setActionBarTitleFont(context, ((AppCompatActivity) getActivity()).getSupportActionBar(),
                getString(R.string.menu_maintenance));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.maintenance_frag, container, false);

        // Apply custom font
        FontHelper.applyFontToViews(context, (ViewGroup) root);

        messageText = (TextView)root.findViewById(R.id.tvMntMessage);
        startTimeText = (TextView)root.findViewById(R.id.tvMntStartTime);
        endTimeText = (TextView)root.findViewById(R.id.tvMntEndTime);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity.setDefaultActionBar(context);

        // setPresenter must have run before the first resume; the host activity does this in its
        // onCreate, right after adding the fragment. Because onResume runs on every return to the
        // screen, the text is refilled each time.
        presenter.start();
    }

    @Override
    public void setPresenter(MaintenancePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showInfo(String message, String startTime, String endTime) {
        // Reached from onResume through the presenter, after onCreateView has bound the three
        // views.
        messageText.setText(message);
        startTimeText.setText(startTime);
        endTimeText.setText(endTime);
    }
}
