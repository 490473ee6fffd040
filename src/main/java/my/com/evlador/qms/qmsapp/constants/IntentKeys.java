/*
 * Collects string constants used as keys and fixed values in one class; every field is static but
 * not final, so an assignment anywhere changes what all later readers see.
 */
package my.com.evlador.qms.qmsapp.constants;

public class IntentKeys {
    public static String syncIdKey = "SyncId";
    public static String branchKey = "Branch";
    public static String branchNameKey = "BranchName";
    public static String gcmTokenKey = "GCMToken";
    public static String ticketWaitingKey = "TicketWaiting";
    public static String ticketInfoKey = "TicketInfo";
    public static String branchHisListKey = "BranchHisList";
    public static String questionListKey = "QuestionList";
    public static String notificationDeleteKey = "NotificationDelete";
    /**
     * These two hold digit strings rather than key names.
     */
    public static String zeroValue = "0";
    public static String threeValue = "3";
    public static String notificationStoppedKey = "NotificationStopped";
    public static String serviceListKey = "ServiceList";
    public static String ticketHistoryKey = "TicketHistory";
    public static String organisationKey = "Organisation";
    public static String notificationCommandKey = "NotificationCommand";
    public static String notificationDataXmlKey = "NotificationDataXml";
    public static String notificationQosXmlKey = "NotificationQosXml";
    public static String selectedTimeInMillisKey = "SelectedTimeInMillis";
    /**
     * Holds only the key name under which a passphrase is passed, not a passphrase.
     */
    public static String sqlCipherPassphraseKey = "SqlCipherPassphrase";
    public static String appCodeKey = "AppCode";
    /**
     * appId and appPackage are two separate identifier strings; nothing in this class ties one to
     * the other.
     */
    public static String appId = "com.example.eqms.android";
    public static String appPackage = "my.com.evlador.qms.qmsapp";
}
