package my.com.evlador.qms.qmsapp.views.appointment.privacypolicy;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;

/**
 * The fragment's only duty is receiving its presenter through setPresenter.
 */
interface PrivacyPolicyView extends ResultCallback<PrivacyPolicyContract> {
}
