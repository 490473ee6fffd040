/*
 * Adds nothing to Startable; start is the fragment's only call on its presenter.
 */
package my.com.evlador.qms.qmsapp.views.appointment.privacypolicy;

import my.com.evlador.qms.qmsapp.callback.Startable;

interface PrivacyPolicyContract extends Startable {
}
