/*
 * On every broadcast it receives, asks MainFragment through a static call to refresh its
 * no-network banner for the given context.
 */
package my.com.evlador.qms.qmsapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import my.com.evlador.qms.qmsapp.views.home.MainFragment;

public class ResetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MainFragment.updateNoNetworkBanner(context);
    }
}
