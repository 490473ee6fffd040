/*
 * Receives push messages and token updates from HMS Push. Each non-null message is logged in full,
 * its data map, if non-empty, is passed to NotificationUtil.handlePushMessage, and the
 * USE_JOB_SERVICE flag then picks one of two private handlers. A new token is stored in the
 * GMSMobileApp preferences under IntentKeys.gcmTokenKey and shown to the user through
 * AppUtil.notifyUser.
 */
package my.com.evlador.qms.qmsapp.services;

import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import my.com.evlador.qms.qmsapp.constants.IntentKeys;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.NotificationUtil;

public class HmsPushService extends HmsMessageService {
    private static final String TAG = "HmsPushService";
    /**
     * Constant false, so onMessageReceived always takes the processMessage branch.
     */
    private static final Boolean USE_JOB_SERVICE = false;
    /**
     * Public and static, null until the first onNewToken, then set to the same preferences on each
     * token.
     */
    public static SharedPreferences prefs = null;

    private void processMessage(RemoteMessage message) {
        Log.d(TAG, "Processing now.");
    }

    private void startJobProcessing(RemoteMessage message) {
        Log.d(TAG, "Start new job processing.");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "onMessageReceived is called");
        // Null messages return before any field is read.
        if (message == null) {
            Log.e(TAG, "Received message entity is null!");
            return;
        }
        Log.i(TAG, "get Data: " + message.getData()
                + "\n getFrom: " + message.getFrom()
                + "\n getTo: " + message.getTo()
                + "\n getMessageId: " + message.getMessageId()
                + "\n getSendTime: " + message.getSentTime()
                + "\n getDataMap: " + message.getDataOfMap()
                + "\n getMessageType: " + message.getMessageType()
                + "\n getTtl: " + message.getTtl()
                + "\n getToken: " + message.getToken());
        if (message.getDataOfMap().size() > 0) {
            Log.d(TAG, "Message data payload: " + message.getDataOfMap());
            NotificationUtil.handlePushMessage(this, message.getDataOfMap());
        }
        if (USE_JOB_SERVICE) {
            startJobProcessing(message);
        } else {
            processMessage(message);
        }
    }

    @Override
    public void onNewToken(String token) {
        try {
            super.onNewToken(token);

            // Mode 0 is MODE_PRIVATE.
            prefs = getSharedPreferences("GMSMobileApp", 0);
            Log.i(TAG, "HMS Registration token: " + token);

            // An empty token is turned into null so the storing step below skips it.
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
        } catch (Exception e) {
            // Any exception in this method, including from super.onNewToken, ends up here and is
            // only logged at debug level.
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

}
