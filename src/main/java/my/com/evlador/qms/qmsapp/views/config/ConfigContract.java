/*
 * Declares the presenter operations for the config screen: listing branches, syncing one branch's
 * config, and saving or loading a keyed setting.
 */
package my.com.evlador.qms.qmsapp.views.config;

import my.com.evlador.qms.qmsapp.callback.Startable;
import my.com.evlador.qms.qmsapp.model.Appointment;

interface ConfigContract extends Startable {

    void loadBranches();
    void syncBranchConfig(Appointment branch);
    void saveSetting(String settingKey, String settingValue);
    String loadSetting(String settingKey);
}
