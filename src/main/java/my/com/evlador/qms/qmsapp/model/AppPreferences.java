/*
 * Keeps the app's settings as strings in one private SharedPreferences file named "GMSMobileApp".
 * Every setter ends in putString, which commits the value at once, and every getter ends in
 * getString, which returns the caller's default when the key is absent. Keys come from IntentKeys
 * constants, from literal names, or from literal prefixes with an organisation, branch or business
 * id appended. Many later methods only delegate to earlier accessors, so several names read or
 * write one shared key. The class holds no state but the preferences handle, and instances made
 * from the same Context read and write the same file data.
 */
package my.com.evlador.qms.qmsapp.model;

import android.content.Context;
import android.content.SharedPreferences;
import my.com.evlador.qms.qmsapp.constants.IntentKeys;

public class AppPreferences {

    /*
   ********************************  String  ****************************************
    */

    private static final String TIMESTAMP_COUNTRY_SELECTION = "CountrySelectionInstructionCreateTimestamp";
    private static final String IS_COUNTRY_SELECTION_INSTRUCTION_SEEN = "IsCountrySelectionInstructionSeen";

    /**
     * Set once in the constructor; every accessor below goes through this handle.
     */
    private SharedPreferences prefs;

    public AppPreferences(Context context){
        // MODE_PRIVATE limits the file to this app. Every instance opens the file by this name, so
        // renaming it leaves all previously stored values behind.
        prefs = context.getSharedPreferences("GMSMobileApp", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // A fresh editor is taken on each call, so every setter is its own write, and updates
        // spread over several setters are not applied together.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns only after the write, so a getString straight
        // after a setter sees the new value; the calling thread waits for the disk write.
        editor.commit();
        editor.apply();
    }

    public String getString(String key, String def) {
        // The default is returned only when the key has never been written; any stored value,
        // whatever it is, comes back instead.
        return prefs.getString(key, def);
    }


 /*
        ********************************  Boolean  ****************************************
         */

    public void setFlag(boolean flag){
        // The flag is kept as the text "true" or "false", not as a boolean, so readers compare
        // strings: setFlag(true) followed by getFlag("x") returns "true".
        if(flag)
            putString(IntentKeys.notificationStoppedKey, "true");
        else
            putString(IntentKeys.notificationStoppedKey, "false");
    }

    public String getFlag(String defaultValue) {
        // Returns the caller's default until setFlag has been called once; getRatingFlag reads the
        // same key.
        return getString(IntentKeys.notificationStoppedKey, defaultValue);
    }

    /*
    ********************************  Shared keys  ****************************************
     */

    public void setSyncId(String value){
        // This one key is also what getCustId, getBuildVersion and getVersionCode return below.
        putString(IntentKeys.syncIdKey, value);
    }

    public String getSyncId(String defaultValue) {
        return getString(IntentKeys.syncIdKey, defaultValue);
    }

    public void setTicketInfo(String value){
        // ticketInfoKey is also written by setTicketXml, setTicketInfoXml, setLastSelectedTicket,
        // setSettingS and saveTicketXml, so whichever of them runs last decides the stored value.
        putString(IntentKeys.ticketInfoKey, value);
    }

    public String getTicketInfo(String defaultValue) {
        return getString(IntentKeys.ticketInfoKey, defaultValue);
    }

    public void setOrganisation(String value){
        // organisationKey is a different key from "LastSelectedOrganisation", which the
        // organisation XML aliases further down write; setting one leaves the other unchanged.
        putString(IntentKeys.organisationKey, value);
    }

    public String getOrganisation(String defaultValue) {
        return getString(IntentKeys.organisationKey, defaultValue);
    }

    public void setNotificationDelete(String value){
        putString(IntentKeys.notificationDeleteKey, value);
    }

    public String getNotificationDelete(String defaultValue) {
        return getString(IntentKeys.notificationDeleteKey, defaultValue);
    }

    public void setBranch(String value){
        // branchKey backs setBranchXml, saveBranchXml and all five branch XML getters below.
        putString(IntentKeys.branchKey, value);
    }

    public String getBranch(String defaultValue) {
        return getString(IntentKeys.branchKey, defaultValue);
    }

    public void setBranchName(String value){
        // The branch name is stored under its own key, apart from branchKey, so updating the
        // branch XML does not change the stored name.
        putString(IntentKeys.branchNameKey, value);
    }

    public String getBranchName(String defaultValue) {
        return getString(IntentKeys.branchNameKey, defaultValue);
    }

    public void setGcmToken(String value){
        putString(IntentKeys.gcmTokenKey, value);
    }

    public String getGcmToken(String defaultValue) {
        return getString(IntentKeys.gcmTokenKey, defaultValue);
    }

    public void setNotificationDataXml(String value){
        putString(IntentKeys.notificationDataXmlKey, value);
    }


    public void setNotificationQosXml(String value){
        putString(IntentKeys.notificationQosXmlKey, value);
    }

    public String getSqlCipherPassphrase(String defaultValue) {
        // getSettingP returns the value of this same key.
        return getString(IntentKeys.sqlCipherPassphraseKey, defaultValue);
    }

    public void setServiceList(String value){
        // getServiceStatusMap reads serviceListKey directly, so it sees whatever this setter and
        // its aliases store.
        putString(IntentKeys.serviceListKey, value);
    }

    public void setNotificationCommand(String value){
        putString(IntentKeys.notificationCommandKey, value);
    }

    public String getQuestionList(String defaultValue) {
        // setQuestionListXml writes this key with putString directly, and getQuestionListXml reads
        // it through here.
        return getString(IntentKeys.questionListKey, defaultValue);
    }

    public void setBranchHisList(String value){
        // branchHisListKey backs every recent-visit and branch-history alias below; each call
        // replaces the whole stored string.
        putString(IntentKeys.branchHisListKey, value);
    }

    public String getBranchHisList(String defaultValue) {
        return getString(IntentKeys.branchHisListKey, defaultValue);
    }

    public void setTicketHistory(String value){
        // ticketHistoryKey is also written by setSettingR and setSelectedTicketInfo.
        putString(IntentKeys.ticketHistoryKey, value);
    }

    public String getTicketHistory(String defaultValue) {
        return getString(IntentKeys.ticketHistoryKey, defaultValue);
    }

    public String getAppCode(String defaultValue) {
        return getString(IntentKeys.appCodeKey, defaultValue);
    }

    /*
    ********************************  Application Server  ****************************************
     */

    public void setAppServerConfigLastSyncTimestamp(String value) {
        // Stored as the caller's string with no parsing, so every writer and reader has to agree
        // on the timestamp format.
        putString("AppServerConfigLastSyncTimestamp", value);
    }

    public String getAppServerConfigLastSyncTimestamp(String defaultValue) {
        return getString("AppServerConfigLastSyncTimestamp", defaultValue);
    }

    public void setAppServerDataSyncingInterval(String value) {
        // getDefaultWaitMinutes returns this same value.
        putString("AppServerDataSyncingInterval", value);
    }

    public String getAppServerDataSyncingInterval(String defaultValue) {
        return getString("AppServerDataSyncingInterval", defaultValue);
    }

    public void setOrganisationListLastSyncTimestamp(String value) {
        putString("OrganisationListLastSyncTimestamp", value);
    }

    public String getOrganisationListLastSyncTimestamp(String defaultValue) {
        return getString("OrganisationListLastSyncTimestamp", defaultValue);
    }

    public void setCountrySelectionInstructionCreateTimestamp(String value) {
        // Going through the shared constant keeps this setter and its getter on the same key.
        putString(TIMESTAMP_COUNTRY_SELECTION, value);
    }

    public String getCountrySelectionInstructionCreateTimestamp(String defaultValue) {
        return getString(TIMESTAMP_COUNTRY_SELECTION, defaultValue);
    }

    public void setCountrySelectionInstructionSeen(String value) {
        // The value is stored verbatim as text, for example "true", so readers compare strings.
        putString(IS_COUNTRY_SELECTION_INSTRUCTION_SEEN, value);
    }

    public String getIsCountrySelectionInstructionSeen(String defaultValue) {
        return getString(IS_COUNTRY_SELECTION_INSTRUCTION_SEEN, defaultValue);
    }

    public void setLastSelectedOrganisation(String value) {
        // "LastSelectedOrganisation" is also written by setOrganisationXml, saveOrganisationXml,
        // saveBranchOrganisationXml and setScannedOrganisationXml, and read by getOrganisationXml.
        putString("LastSelectedOrganisation", value);
    }

    public String getLastSelectedOrganisation(String defaultValue) {
        return getString("LastSelectedOrganisation", defaultValue);
    }

    public void setLastSelectedOrganisationIp(String value) {
        putString("LastSelectedOrganisationIp", value);
    }

    public String getLastSelectedOrganisationIp(String defaultValue) {
        return getString("LastSelectedOrganisationIp", defaultValue);
    }

    public void setLastSelectedBranch(String value) {
        putString("LastSelectedBranch", value);
    }

    public String getLastSelectedBranch(String defaultValue) {
        return getString("LastSelectedBranch", defaultValue);
    }

    public void setMyCountryCode(String value) {
        putString("MyCountryCode", value);
    }

    public String getMyCountryCode(String defaultValue) {
        return getString("MyCountryCode", defaultValue);
    }

    /*
        ********************************  Organisation  ****************************************
         */

    public void setCorporateApptSyncingInterval(String orgId, String value) {
        // The organisation id is appended after an underscore, so each organisation keeps its own
        // value: orgId "42" gives the key "CorporateApptSyncingInterval_42". A null orgId
        // concatenates as "null", giving "CorporateApptSyncingInterval_null".
        putString("CorporateApptSyncingInterval_" + orgId, value);
    }

    public String getCorporateApptSyncingInterval(String orgId, String defaultValue) {
        return getString("CorporateApptSyncingInterval_" + orgId, defaultValue);
    }

    public void setCorporateBranchSyncingInterval(String orgId, String value) {
        // getItemWaitMinutes reads this key for the same orgId.
        putString("CorporateBranchSyncingInterval_" + orgId, value);
    }

    public String getCorporateBranchSyncingInterval(String orgId, String defaultValue) {
        return getString("CorporateBranchSyncingInterval_" + orgId, defaultValue);
    }

    public void setCorporateConfigLastSyncTimestamp(String orgId, String value) {
        putString("CorporateConfigLastSyncTimestamp_" + orgId, value);
    }

    public String getCorporateConfigLastSyncTimestamp(String orgId, String defaultValue) {
        return getString("CorporateConfigLastSyncTimestamp_" + orgId, defaultValue);
    }

    public void setCorporateSyncingInterval(String orgId, String value) {
        // The setter's name differs from getCorporateDataSyncingInterval, but both build
        // "CorporateDataSyncingInterval_" plus orgId; a rename of either method must keep that
        // prefix.
        putString("CorporateDataSyncingInterval_" + orgId, value);
    }

    public String getCorporateDataSyncingInterval(String orgId, String defaultValue) {
        return getString("CorporateDataSyncingInterval_" + orgId, defaultValue);
    }

    public void setCqBusiness(String orgId, String value) {
        putString("CqBusiness_" + orgId, value);
    }

    public String getCqBusiness(String orgId, String defaultValue) {
        return getString("CqBusiness_" + orgId, defaultValue);
    }

    public void setCqClientId(String orgId, String value) {
        // Like every Cq accessor in this section, the stored value is separate per organisation,
        // and the key is formed the same way as in the getter below it.
        putString("CqClientId_" + orgId, value);
    }

    public String getCqClientId(String orgId, String defaultValue) {
        return getString("CqClientId_" + orgId, defaultValue);
    }

    public void setCqClientSecret(String orgId, String value) {
        putString("CqClientSecret_" + orgId, value);
    }

    public String getCqClientSecret(String orgId, String defaultValue) {
        return getString("CqClientSecret_" + orgId, defaultValue);
    }

    public void setCqCountry(String orgId, String value) {
        putString("CqCountry_" + orgId, value);
    }

    public String getCqCountry(String orgId, String defaultValue) {
        return getString("CqCountry_" + orgId, defaultValue);
    }

    public void setCqEndPointUrl(String orgId, String value) {
        // The URL is stored as given; nothing here checks its format.
        putString("CqEndPointUrl_" + orgId, value);
    }

    public String getCqEndPointUrl(String orgId, String defaultValue) {
        return getString("CqEndPointUrl_" + orgId, defaultValue);
    }

    public void setCqEndTime(String orgId, String value) {
        // Start and end times are separate keys written by separate calls, so a caller that
        // changes the window has to set both.
        putString("CqEndTime_" + orgId, value);
    }

    public String getCqEndTime(String orgId, String defaultValue) {
        return getString("CqEndTime_" + orgId, defaultValue);
    }

    public void setCqStartTime(String orgId, String value) {
        putString("CqStartTime_" + orgId, value);
    }

    public String getCqStartTime(String orgId, String defaultValue) {
        return getString("CqStartTime_" + orgId, defaultValue);
    }

    public void setIsApptTicketDisabled(String orgId, String value) {
        // The prefix "IsApptTicketDisabled_" is shared with setApptTicketDisabledForPair: orgId
        // "5" gives "IsApptTicketDisabled_5", while branch "5" with business "2" gives
        // "IsApptTicketDisabled_5_2", so the two settings are told apart only by the shape of the
        // suffix.
        putString("IsApptTicketDisabled_" + orgId, value);
    }

    public String getIsApptTicketDisabled(String orgId, String defaultValue) {
        return getString("IsApptTicketDisabled_" + orgId, defaultValue);
    }

    public void setIsBranchGroupDisabled(String orgId, String value) {
        putString("IsBranchGroupDisabled_" + orgId, value);
    }

    public String getIsBranchGroupDisabled(String orgId, String defaultValue) {
        return getString("IsBranchGroupDisabled_" + orgId, defaultValue);
    }

    public void setIsQueueTicketDisabled(String orgId, String value) {
        // Uses the same prefix as setQueueTicketDisabledForPair, with keys built the same way as
        // in the appointment case above.
        putString("IsQueueTicketDisabled_" + orgId, value);
    }

    public String getIsQueueTicketDisabled(String orgId, String defaultValue) {
        return getString("IsQueueTicketDisabled_" + orgId, defaultValue);
    }

    public void setPopupTemplateListXml(String orgId, String value) {
        // The whole XML list for the organisation is kept as one string. SharedPreferences holds
        // the entire file in memory, so large values here add to what is loaded.
        putString("PopupTemplateListXml_" + orgId, value);
    }

    public String getPopupTemplateListXml(String orgId, String defaultValue) {
        return getString("PopupTemplateListXml_" + orgId, defaultValue);
    }

    /*
    ********************************  Branch  ****************************************
     */

    public void setAppointmentListLastSyncTimestamp(String branchId, String value) {
        // Keyed by the branch id passed in: branch "17" gives
        // "AppointmentListLastSyncTimestamp_17".
        putString("AppointmentListLastSyncTimestamp_" + branchId, value);
    }

    public String getAppointmentListLastSyncTimestamp(String branchId, String defaultValue) {
        return getString("AppointmentListLastSyncTimestamp_" + branchId, defaultValue);
    }

    public void setBlackoutPeriodEndTime(String branchId, String value) {
        // Blackout start and end sit under separate keys, so setting one leaves the other as it
        // was.
        putString("BlackoutPeriodEndTime_" + branchId, value);
    }

    public String getBlackoutPeriodEndTime(String branchId, String defaultValue) {
        return getString("BlackoutPeriodEndTime_" + branchId, defaultValue);
    }

    public void setBlackoutPeriodStartTime(String branchId, String value) {
        putString("BlackoutPeriodStartTime_" + branchId, value);
    }

    public String getBlackoutPeriodStartTime(String branchId, String defaultValue) {
        return getString("BlackoutPeriodStartTime_" + branchId, defaultValue);
    }

    public void setBranchListLastSyncTimestamp(String branchId, String value) {
        // The key takes whatever id the caller passes as branchId, so callers must pass the same
        // id when they set and read this value.
        putString("BranchListLastSyncTimestamp_" + branchId, value);
    }

    public String getBranchListLastSyncTimestamp(String branchId, String defaultValue) {
        return getString("BranchListLastSyncTimestamp_" + branchId, defaultValue);
    }

    /*
    ********************************  Branch + Business  ****************************************
     */

    public void setBrPopupTemplateId(String branchId, String businessId, String value) {
        // Two ids joined by underscores: branch "3" with business "8" gives
        // "BrPopupTemplateId_3_8". The argument order matters, because swapping them addresses
        // "BrPopupTemplateId_8_3".
        putString("BrPopupTemplateId_" + branchId + "_" + businessId, value);
    }

    public String getBrPopupTemplateId(String branchId, String businessId, String defaultValue) {
        return getString("BrPopupTemplateId_" + branchId + "_" + businessId, defaultValue);
    }

    public void setSessionStartTime(String branchId, String businessId, String value) {
        // Kept per branch and business pair, with the key built in the same order as the getter
        // below.
        putString("SessionStartTime_" + branchId + "_" + businessId, value);
    }

    public String getSessionStartTime(String branchId, String businessId, String defaultValue) {
        return getString("SessionStartTime_" + branchId + "_" + businessId, defaultValue);
    }

    public void setApptTicketDisabledForPair(String branchId, String businessId, String value) {
        // Shares the "IsApptTicketDisabled_" prefix with the per-organisation setter; only the
        // two-part suffix keeps this pair's value apart.
        putString("IsApptTicketDisabled_" + branchId + "_" + businessId, value);
    }

    public String getApptTicketDisabledForPair(String branchId, String businessId, String defaultValue) {
        return getString("IsApptTicketDisabled_" + branchId + "_" + businessId, defaultValue);
    }

    public void setQueueTicketDisabledForPair(String branchId, String businessId, String value) {
        // Shares its prefix with setIsQueueTicketDisabled in the same way.
        putString("IsQueueTicketDisabled_" + branchId + "_" + businessId, value);
    }

    public String getQueueTicketDisabledForPair(String branchId, String businessId, String defaultValue) {
        return getString("IsQueueTicketDisabled_" + branchId + "_" + businessId, defaultValue);
    }

    /*
    ********************************  SafetyNet  ****************************************
     */

    public void setSafetyNetLastCheckTimestamp(String value) {
        // One timestamp for the whole install, with no id suffix.
        putString("SafetyNetLastCheckTimestamp", value);
    }

    public String getSafetyNetLastCheckTimestamp(String defaultValue) {
        return getString("SafetyNetLastCheckTimestamp", defaultValue);
    }

    /*
     * Current ticket XML, handed from the screen that has it to the service screen: one key under every name its writers and readers use.
     */
    public void setTicketXml(String value) {
        // Every alias in this group ends in setTicketInfo or getTicketInfo, so they share one
        // value and whichever write comes last wins.
        setTicketInfo(value);
    }

    public String getTicketXml(String defaultValue) {
        return getTicketInfo(defaultValue);
    }

    public void setTicketInfoXml(String value) {
        setTicketInfo(value);
    }

    public String getTicketInfoXml(String defaultValue) {
        return getTicketInfo(defaultValue);
    }

    public void setLastSelectedTicket(String value) {
        // Overwrites the same ticketInfoKey value that setTicketXml writes.
        setTicketInfo(value);
    }

    public void setSettingS(String value) {
        setTicketInfo(value);
    }

    public void saveTicketXml(String value) {
        setTicketInfo(value);
    }

    /*
     * Ticket shown from the history.
     */
    public void setSettingR(String value) {
        // Written under ticketHistoryKey, not ticketInfoKey, so storing a history ticket leaves
        // the current ticket untouched.
        setTicketHistory(value);
    }

    public void setSelectedTicketInfo(String value) {
        setTicketHistory(value);
    }

    public String getHistoryTicketXml(String defaultValue) {
        return getTicketHistory(defaultValue);
    }

    /*
     * Selected or scanned branch XML.
     */
    public void setBranchXml(String value) {
        // Only branchKey changes here; the branch name and "LastSelectedBranch" are separate keys.
        setBranch(value);
    }

    public void saveBranchXml(String value) {
        setBranch(value);
    }

    public String getBranchXml(String defaultValue) {
        return getBranch(defaultValue);
    }

    public String getSelectedBranchXml(String defaultValue) {
        return getBranch(defaultValue);
    }

    public String getPreviousBranchXml(String defaultValue) {
        // getPreviousBranchXml, getPendingBranch and getStoredBranch read the same key as
        // getBranchXml, so all of them return whatever the last branch setter stored.
        return getBranch(defaultValue);
    }

    public String getPendingBranch(String defaultValue) {
        return getBranch(defaultValue);
    }

    public String getStoredBranch(String defaultValue) {
        return getBranch(defaultValue);
    }

    /*
     * Selected or scanned organisation XML: the last selected organisation that the service screen reads.
     */
    public void setOrganisationXml(String value) {
        // Writes "LastSelectedOrganisation", not organisationKey, so getOrganisation does not see
        // this value.
        setLastSelectedOrganisation(value);
    }

    public void saveOrganisationXml(String value) {
        setLastSelectedOrganisation(value);
    }

    public void saveBranchOrganisationXml(String value) {
        setLastSelectedOrganisation(value);
    }

    public void setScannedOrganisationXml(String value) {
        setLastSelectedOrganisation(value);
    }

    public String getOrganisationXml(String defaultValue) {
        return getLastSelectedOrganisation(defaultValue);
    }

    /*
     * Recently visited branches.
     */
    public void setRecentBranchListXml(String value) {
        // The caller passes the whole list as one string, and each call replaces the previous
        // list.
        setBranchHisList(value);
    }

    public String getRecentBranchListXml(String defaultValue) {
        return getBranchHisList(defaultValue);
    }

    public void setBranchHistory(String value) {
        setBranchHisList(value);
    }

    public String getBranchHistory(String defaultValue) {
        return getBranchHisList(defaultValue);
    }

    public void saveBranchHistoryXml(String value) {
        setBranchHisList(value);
    }

    public String getBranchHistoryXml(String defaultValue) {
        return getBranchHisList(defaultValue);
    }

    public String getRecentVisits(String defaultValue) {
        return getBranchHisList(defaultValue);
    }

    /*
     * Name of the last selected branch.
     */
    public void setLastBranchName(String value) {
        // Both name setters write the key that getLastSelectedBranchName reads.
        setBranchName(value);
    }

    public void saveBranchName(String value) {
        setBranchName(value);
    }

    public String getLastSelectedBranchName(String defaultValue) {
        return getBranchName(defaultValue);
    }

    /*
     * Waiting counts of the selected branch's services.
     */
    public void setServiceStatusMap(String value) {
        setServiceList(value);
    }

    public void saveServiceStatusMap(String value) {
        setServiceList(value);
    }

    public String getServiceStatusMap(String defaultValue) {
        // Reads serviceListKey directly, which is the same key setServiceList writes.
        return getString(IntentKeys.serviceListKey, defaultValue);
    }

    /*
     * Rating questions.
     */
    public void setQuestionListXml(String value) {
        // Writes questionListKey directly, the key that getQuestionList and getQuestionListXml
        // read.
        putString(IntentKeys.questionListKey, value);
    }

    public String getQuestionListXml(String defaultValue) {
        return getQuestionList(defaultValue);
    }

    /*
     * Whether the calling notification was stopped.
     */
    public String getRatingFlag(String defaultValue) {
        // Returns the "true" or "false" text stored by setFlag, or the caller's default if it was
        // never set.
        return getFlag(defaultValue);
    }

    /*
     * Last push message.
     */
    public void setLastCommand(String value) {
        // Command, data XML and QoS XML are three separate keys, each written by its own call, so
        // after a partial update they can hold values from different messages.
        setNotificationCommand(value);
    }

    public void setLastDataXml(String value) {
        setNotificationDataXml(value);
    }

    public void setLastQosXml(String value) {
        setNotificationQosXml(value);
    }

    /*
     * Push token.
     */
    public String getPushToken(String defaultValue) {
        // Returns the value stored under gcmTokenKey by setGcmToken.
        return getGcmToken(defaultValue);
    }

    /*
     * The install's SyncId, also read as the customer id and for the version suffix.
     */
    public String getCustId(String defaultValue) {
        // getCustId, getBuildVersion and getVersionCode all return the same SyncId value.
        return getSyncId(defaultValue);
    }

    public String getBuildVersion(String defaultValue) {
        return getSyncId(defaultValue);
    }

    public String getVersionCode(String defaultValue) {
        return getSyncId(defaultValue);
    }

    /*
     * SQLCipher passphrase.
     */
    public String getSettingP(String defaultValue) {
        // Delegates to getSqlCipherPassphrase, so both names read one key.
        return getSqlCipherPassphrase(defaultValue);
    }

    /*
     * Sync intervals in minutes: an organisation's data, branch list and appointment list, and
     * the app server's data.
     */
    public String getWaitMinutes(String orgId, String defaultValue) {
        // Each wait-minutes getter returns an interval key as text with no conversion:
        // getWaitMinutes("42", "15") reads "CorporateDataSyncingInterval_42" and returns "15" if
        // that key is unset.
        return getCorporateDataSyncingInterval(orgId, defaultValue);
    }

    public String getItemWaitMinutes(String orgId, String defaultValue) {
        return getCorporateBranchSyncingInterval(orgId, defaultValue);
    }

    public String getAlternateWaitMinutes(String orgId, String defaultValue) {
        return getCorporateApptSyncingInterval(orgId, defaultValue);
    }

    public String getDefaultWaitMinutes(String defaultValue) {
        // Takes no orgId, because the app server interval is one global value.
        return getAppServerDataSyncingInterval(defaultValue);
    }

    /*
     * Values kept under their own keys.
     */
    public void setAppCode(String value) {
        // Writes appCodeKey, the key getAppCode reads.
        putString(IntentKeys.appCodeKey, value);
    }

    public void setDeviceKey(String value) {
        // For literal keys, the string itself is the storage key, so any spelling change in a
        // setter or getter makes it use a separate entry.
        putString("DeviceKey", value);
    }

    public String getDeviceKey(String defaultValue) {
        return getString("DeviceKey", defaultValue);
    }

    public void setConfigTime(String value) {
        putString("ConfigTime", value);
    }

    public String getConfigTime(String defaultValue) {
        return getString("ConfigTime", defaultValue);
    }

    public void setMigrationCode(String value) {
        putString("MigrationCode", value);
    }

    public String getMigrationCode(String defaultValue) {
        return getString("MigrationCode", defaultValue);
    }

    public void setServerIp(String value) {
        putString("ServerIp", value);
    }

    public void setPendingData(String value) {
        putString("PendingData", value);
    }

    public void setLastSelectedService(String value) {
        putString("LastSelectedService", value);
    }

    public void setSessionKey(String value) {
        // Session key, state and extra are three independent writes, so a caller needing all three
        // must make all three calls.
        putString("SessionKey", value);
    }

    public void setSessionState(String value) {
        putString("SessionState", value);
    }

    public void setSessionExtra(String value) {
        putString("SessionExtra", value);
    }

    public String getEctTime(String defaultValue) {
        // Returns the caller's default until "EctTime" has been written to this file.
        return getString("EctTime", defaultValue);
    }

    public String getBranchListXml(String defaultValue) {
        // Reads the literal "BranchListXml" key, which is separate from branchKey and from
        // branchHisListKey.
        return getString("BranchListXml", defaultValue);
    }
}
