package my.com.evlador.qms.qmsapp.views.appointment.privacypolicy;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;

/**
 * The fragment's only duty is receiving its presenter through onResult.
 */
interface PrivacyPolicyView extends ResultCallback<PrivacyPolicyContract> {
}
