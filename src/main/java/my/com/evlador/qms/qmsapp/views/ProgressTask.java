package my.com.evlador.qms.qmsapp.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Plays no part in a task's work; it shows a non-cancelable "Loading..." dialog from onPreExecute
 * until onPostExecute. The Activity is held per instance, so each task uses the Activity it was
 * constructed with.
 */
public class ProgressTask extends AsyncTask<Void, Void, Void> {

    private final Activity activity;
    private ProgressDialog progressDialog = null;

    public ProgressTask(Activity activity) {
        this.activity = activity;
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
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("");
            progressDialog.setMessage("Loading...");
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
