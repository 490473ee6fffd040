/*
 * View side of the customer-info screen; setPresenter comes from ResultCallback.
 */
package my.com.evlador.qms.qmsapp.views.appointment.custinfo;

import my.com.evlador.qms.qmsapp.callback.ResultCallback;

interface CCustInfoView extends ResultCallback<CCustInfoPresenter> {
}
