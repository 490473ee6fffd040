/*
 * Fetches the current Firebase registration token on request and, on success, stores it in the
 * GMSMobileApp preferences under IntentKeys.gcmTokenKey, shows it via AppUtil.notifyUser, then
 * subscribes to every topic in the list. The token arrives in an asynchronous completion listener,
 * so onHandleIntent may return before any of this runs.
 */
package my.com.evlador.qms.qmsapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import my.com.evlador.qms.qmsapp.constants.IntentKeys;
import my.com.evlador.qms.qmsapp.utils.AppUtil;

public class QMSFcmRegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Topics subscribed after each successful token fetch, here the single entry global.
     */
    private static final String[] topics = {"global"};
    public static SharedPreferences prefs = null;

    public QMSFcmRegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set before the listener is attached because onComplete reads this static field later.
        prefs = getSharedPreferences("GMSMobileApp", 0);
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // On failure nothing is stored and no topic is subscribed.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());
                        return;
                    }
                    String token = task.getResult().getToken();
                    Log.i(TAG, "FCM Registration Token: " + token);
                    if (token != null && token.equalsIgnoreCase("")) {
                        token = null;
                    }
                    // Null prefs or an empty or null token skip storing, but onTokenRetrieved and
                    // the subscriptions below still run.
                    if (token != null && prefs != null) {
                        Log.i(TAG, "Store Token: " + token);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString(IntentKeys.gcmTokenKey, token);
                        AppUtil.notifyUser(getApplicationContext(), "manual get: " + token);
                        edit.commit();
                        edit.apply();
                    }
                    onTokenRetrieved(token);
                    // Subscribe to topic
                    for (String topic : topics) {
                        FirebaseMessaging.getInstance().subscribeToTopic(topic);
                    }
                }
            });
        } catch (Exception e) {
            // Catches only errors raised while attaching the listener; exceptions inside
            // onComplete happen later, outside this try.
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    private void onTokenRetrieved(String token) {
        // Add custom implementation, as needed.
    }
}
