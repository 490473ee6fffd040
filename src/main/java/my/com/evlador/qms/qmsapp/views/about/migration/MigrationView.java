/*
 * Callbacks the migration presenter drives: one method per outcome, plus the loading toggle and
 * getAppContext for the network check and logging. setPresenter is inherited from ResultCallback.
 */
package my.com.evlador.qms.qmsapp.views.about.migration;

import android.content.Context;

import app.xml.model.Error;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;

interface MigrationView extends ResultCallback<MigrationPresenter> {
    void showNoNetworkError(int errorCode);
    void showOrganisationIpError(int errorCode);
    void showLoading(boolean show);
    void showMigrationSuccess();
    void showError(Error error, int errorCode);
    void showServerUnavailableError(int errorCode);
    void showNoAppointmentError(int errorCode);

    Context getAppContext();
}
