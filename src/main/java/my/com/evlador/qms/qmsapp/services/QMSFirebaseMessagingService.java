/*
 * Receives Firebase Cloud Messaging callbacks. Messages with a data payload are passed to
 * NotificationUtil.handlePushMessage, and any exception while doing so is logged instead of
 * thrown. A new token is stored in the GMSMobileApp preferences under IntentKeys.gcmTokenKey,
 * shown through AppUtil.notifyUser, and followed by subscription to each listed topic.
 */
package my.com.evlador.qms.qmsapp.services;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import my.com.evlador.qms.qmsapp.constants.IntentKeys;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.NotificationUtil;

public class QMSFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "QMSFirebaseService";
    private static final String[] topics = {"global"};
    /**
     * Public and static; replaced with the app's private preferences on every onNewToken call.
     */
    public static SharedPreferences prefs = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d(TAG, "onMessageReceived");
            Log.d(TAG, "From : " + remoteMessage.getFrom());

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
                NotificationUtil.handlePushMessage(this, remoteMessage.getData());
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to process remote message", e);
        }
    }

    @Override
    public void onNewToken(String token) {
        try {
            prefs = getSharedPreferences("GMSMobileApp", 0);
            Log.i(TAG, "FCM Registration token: " + token);
            // An empty token becomes null, which skips the storing block but not the topic
            // subscriptions.
            if (token != null && token.equalsIgnoreCase("")) {
                token = null;
            }
            if (token != null && prefs != null) {
                Log.i(TAG, "Store Token: " + token);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString(IntentKeys.gcmTokenKey, token);
                AppUtil.notifyUser(this, token);
                edit.commit();
                edit.apply();
            }

            onTokenRefreshed(token);
            // Subscribe to topic
            for (String topic : topics) {
                // Topic subscription runs on every token refresh, whether or not a token was
                // stored.
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            }
        } catch (Exception e) {
            // Failures anywhere in the refresh, including subscription, are logged at debug level
            // only.
            Log.d(TAG, "Failed to complete token refresh", e);
        }

    }

    private void onTokenRefreshed(String token) {
    }
}
