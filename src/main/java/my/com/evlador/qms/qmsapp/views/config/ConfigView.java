package my.com.evlador.qms.qmsapp.views.config;

import java.util.Vector;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;
import my.com.evlador.qms.qmsapp.model.Appointment;

/**
 * Receives the presenter via setPresenter, then shows branches, reminder or unavailable states.
 */
public interface ConfigView extends ResultCallback<ConfigContract> {

    void showBranches(Vector<Appointment> branches);
    void showSessionReminder();
    void showNotAvailable();
    void showNoBranches();

}
