package my.com.evlador.qms.qmsapp.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Plays no part in a task's work; it shows a non-cancelable "Loading..." dialog from onPreExecute
 * until onPostExecute. The Activity is held in a static field, so the newest instance's Activity
 * is used.
 */
public class ProgressTask extends AsyncTask<Void, Void, Void> {

    private static Activity activity;
    private ProgressDialog progressDialog = null;

    public ProgressTask(Activity activity) {
        ProgressTask.activity = activity;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Dismisses only a dialog this task created and that is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        // Creates the dialog only once per task instance.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
            progressDialog.setCancelable(false);
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
        }

        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        throw new AbstractMethodError();
    }

}
