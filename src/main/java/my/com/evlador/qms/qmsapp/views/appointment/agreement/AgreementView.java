/*
 * Agreement screen contract; its only member is setPresenter, inherited from ResultCallback.
 */
package my.com.evlador.qms.qmsapp.views.appointment.agreement;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;

interface AgreementView extends ResultCallback<AgreementPresenter> {
}
