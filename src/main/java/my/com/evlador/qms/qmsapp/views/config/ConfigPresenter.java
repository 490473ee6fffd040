/*
 * Drives the config screen. start either reports the screen unavailable, or it seeds a default
 * country code, lists branches and may show a reminder. loadBranches takes the organisations from
 * the DataSource and filters them by the stored country code and a fixed code list. It then copies
 * the matches, sorts them by name and hands them to the view. syncBranchConfig fetches an
 * organisation's config XML asynchronously, writes the values it finds into AppPreferences, and
 * records a last-sync time that gates the next fetch. saveSetting and loadSetting pass keyed XML
 * strings straight to the DataSource.
 */
package my.com.evlador.qms.qmsapp.views.config;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import app.xml.model.XmlHelper;
import my.com.evlador.qms.qmsapp.MainActivity;
import my.com.evlador.qms.qmsapp.datasource.DataSource;
import my.com.evlador.qms.qmsapp.model.AppPreferences;
import my.com.evlador.qms.qmsapp.model.Appointment;
import my.com.evlador.qms.qmsapp.utils.AppUtil;
import my.com.evlador.qms.qmsapp.utils.DateUtil;

import org.jdom.Element;

/**
 * Presenter for the config screen: lists the allowed branches, shows the one-week session reminder
 * and pulls each branch's mobile config into AppPreferences, throttled per organisation code.
 */
public class ConfigPresenter implements ConfigContract {

    /**
     * Receives every result from this presenter; it is told about the presenter at the end of the
     * constructor.
     */
    private final ConfigView view;
    private final DataSource dataSource;
    /**
     * Built from the constructor's context; it holds the country code, the reminder state and all
     * synced per-organisation values.
     */
    private AppPreferences appPreferences;
    private Context context;

    public ConfigPresenter(ConfigView view, DataSource dataSource, Context context) {

        this.view = view;
        this.dataSource = dataSource;

        appPreferences = new AppPreferences(context);
        this.context = context;
        // Runs last, so the view only receives the presenter once the data source, preferences and
        // context are assigned.
        this.view.setPresenter(this);
    }

    @Override
    public void loadBranches() {

        // Collects fresh copies, so sorting and the view never work on the DataSource's own
        // records.
        Vector<Appointment> branches = new Vector<Appointment>();

        // Defaults to empty, which turns the country filter below off; start stores "MY" before
        // calling this when no code is stored.
        String userCountryCode = appPreferences.getMyCountryCode("");

        // A record with a null organisation code makes the equals checks below throw.
        for(Appointment branch : dataSource.getAllOrganisations()) {

            // The country filter applies only when a country code is stored. Records with a null
            // or empty country code always pass. The match trims both sides and ignores case, so "
            // my" matches "MY".
            if(null != userCountryCode && userCountryCode.length() > 0) {

                String qn = branch.getCountryCode();
                // Skip branches whose country code differs from the selected one
                if(null != qn && qn.length() > 0) {

                    if(!qn.trim().equalsIgnoreCase(userCountryCode.trim()))
                        continue;
                }
            }

            // Only these exact organisation codes are listed; the match is case-sensitive.
            if(branch.getOrganisationCode().equals("TMCORP") ||
                branch.getOrganisationCode().equals("ASNB") ||
                branch.getOrganisationCode().equals("MAB") ||
                branch.getOrganisationCode().equals("PTGJ") ||
                branch.getOrganisationCode().equals("PTGS") ||
                branch.getOrganisationCode().equals("POJ") ||
                branch.getOrganisationCode().equals("JIM") ||
                branch.getOrganisationCode().equals("JPJ001") ||
                branch.getOrganisationCode().equals("JPJ002") ||
                branch.getOrganisationCode().equals("C004") ||
                branch.getOrganisationCode().equals("MYXPATS")) {

                // Only seven fields are carried over: code, IP, name, country code and the three
                // Mnt fields. Anything else on the source record stays unset on the copy.
                Appointment b = new Appointment();
                b.setOrganisationCode(branch.getOrganisationCode());
                b.setOrganisationIp(branch.getOrganisationIp());
                b.setOrganisationName(branch.getOrganisationName());
                b.setCountryCode(branch.getCountryCode());
                b.setMntStartTime(branch.getMntStartTime());
                b.setMntEndTime(branch.getMntEndTime());
                b.setMntMessage(branch.getMntMessage());
                branches.add(b);
            } else if(branch.getOrganisationCode().equals("RHB") && MainActivity.isEmulatorFlagged) {
                Appointment b = new Appointment();
                b.setOrganisationCode(branch.getOrganisationCode());
                b.setOrganisationIp(branch.getOrganisationIp());
                b.setOrganisationName(branch.getOrganisationName());
                b.setCountryCode(branch.getCountryCode());
                b.setMntStartTime(branch.getMntStartTime());
                b.setMntEndTime(branch.getMntEndTime());
                b.setMntMessage(branch.getMntMessage());
                branches.add(b);
            }
        }

        // Sorting runs before the empty check; an empty vector sorts without effect.
        sortBranches(branches);

        // The view gets either the sorted list or the empty-state call, never both.
        if(branches.size() > 0)
            view.showBranches(branches);
        else
            view.showNoBranches();
    }

    @Override
    public void start() {

        // Returns before the country default, the branch load and the reminder, so the view only
        // gets showNotAvailable; the emulator flag lifts this block.
        if(AppUtil.isSecondaryPackage(context) && !MainActivity.isEmulatorFlagged) {
            view.showNotAvailable();
            return;
        }

        // Read with an empty default, so a missing preference and an empty one are handled alike.
        String cc = appPreferences.getMyCountryCode("");
        if(cc == null || cc.length() == 0) {
            // Seeding "MY" here means the loadBranches call just below already filters by country.
            appPreferences.setMyCountryCode("MY");
        }

        // The branch display call comes before the reminder check.
        this.loadBranches();

        // Show Session Reminder
        String isSeen = appPreferences.getIsCountrySelectionInstructionSeen("");

        // Any non-empty seen value suppresses the reminder, whatever its content.
        if ((null == isSeen) || (isSeen.length() == 0)) {

            long now = System.currentTimeMillis();
            String creationTimestampStr =
                    appPreferences.getCountrySelectionInstructionCreateTimestamp("");

            // With no stored creation time the lapse is 0, so the reminder shows. A non-numeric
            // stored value makes parseLong throw NumberFormatException. This method never writes
            // the creation time.
            long creationTimestamp = now;
            if (null != creationTimestampStr && creationTimestampStr.length() != 0) {
                creationTimestamp = Long.parseLong(creationTimestampStr);
            }

            // The week limit is 7*24*60*60*1000 = 604,800,000 ms, which fits in an int. Example: a
            // creation time 3 days ago gives 259,200,000 ms, so the reminder shows; 8 days gives
            // 691,200,000 ms, so it does not. A creation time in the future gives a negative
            // lapse, which also shows it.
            long lapseInMillis = now - creationTimestamp;

            // One week interval
            if(lapseInMillis < (7 * 24 * 60 * 60 * 1000)) {

                view.showSessionReminder();
            }
        }
    }

    /**
     * Sorts in place in ascending String order of organisation name, so "10" comes before "9".
     * Organisation names must be non-null, or compareTo throws.
     */
    public void sortBranches(Vector<Appointment> branches) {

        Collections.sort(branches, new Comparator<Appointment>() {

            public int compare(Appointment obj1, Appointment obj2) {

                return obj1.getOrganisationName().compareTo(obj2.getOrganisationName());
            }
        });
    }

    /**
     * Fetches by organisation IP but stores every value under the organisation code. Globals are
     * keyed by organisation code; per-branch values are keyed by organisation code plus BranchCode.
     */
    @Override
    public void syncBranchConfig(final Appointment branch) {

        // obtain last sync time for branch

        String lastSyncActionKey = appPreferences.getCorporateConfigLastSyncTimestamp(branch.getOrganisationCode(), "");

        // Stays false only when a stored timestamp exists and DateUtil reports that the wait is
        // not yet over; in that case nothing is fetched.
        boolean hasWaitElapsed = false;

        // An empty last-sync value means this organisation has never synced, so the wait check is
        // skipped.
        if(lastSyncActionKey.length() == 0)
            hasWaitElapsed = true;
        else
            hasWaitElapsed = DateUtil.hasWaitElapsed(context, branch.getOrganisationCode(), lastSyncActionKey);

        if(!hasWaitElapsed)
            return;

        // The fetch goes to the organisation IP and results arrive in the callback, so this method
        // returns before any preference is written.
        dataSource.fetchOrganisationConfig(branch.getOrganisationIp(), new DataSource.StringCallback() {

            @Override
            public void onLoaded(String result) {

                // An unparseable response returns here without touching the last-sync time, so the
                // next call fetches again.
                org.jdom.Element resultElem = XmlHelper.parseElement(result);
                if(null == resultElem)
                    return;

                // Only a response containing MobileConfigXml ends with a new last-sync timestamp,
                // written after every section below. Without it nothing is stored and the next
                // call fetches again.
                Element mobileConfigXml = resultElem.getChild("MobileConfigXml");
                if(null != mobileConfigXml) {

                    // Most setters in this callback run only for a present, non-empty value, so a
                    // missing tag keeps whatever was stored before. SessionStartTime and the popup
                    // template id below are handled differently.
                    String syncingInterval = mobileConfigXml.getChildText("SyncIntervalMin");
                    if(null != syncingInterval && syncingInterval.length() > 0) {

                        appPreferences.setCorporateSyncingInterval(branch.getOrganisationCode(), syncingInterval);
                    }

                    Element syncSetting = mobileConfigXml.getChild("SyncSetting");
                    if(null != syncSetting) {

                        // The branch and appointment intervals are read independently; either may
                        // be stored without the other.
                        String branchSyncInterval = syncSetting.getChildText("BranchSyncIntervalMin");
                        if(null != branchSyncInterval && branchSyncInterval.length() > 0) {

                            appPreferences.setCorporateBranchSyncingInterval(branch.getOrganisationCode(), branchSyncInterval);
                        }

                        String apptSyncInterval = syncSetting.getChildText("ApptSyncIntervalMin");
                        if(null != apptSyncInterval && apptSyncInterval.length() > 0) {

                            appPreferences.setCorporateApptSyncingInterval(branch.getOrganisationCode(), apptSyncInterval);
                        }
                    }

                    // Global flags and the per-branch list both live under ServiceProviderSetting;
                    // if it is absent, neither section runs.
                    Element serviceProviderSetting = mobileConfigXml.getChild("ServiceProviderSetting");
                    if(null != serviceProviderSetting) {

                        // Global setting - Start
                        // =====================

                        String flag = serviceProviderSetting.getChildText("IsApptTicketDisabled");
                        if(null != flag && flag.length() > 0) {

                            // Flags are stored as the raw text from the XML, with no parsing or
                            // validation.
                            appPreferences.setIsApptTicketDisabled(branch.getOrganisationCode(), flag);
                        }

                        flag = serviceProviderSetting.getChildText("IsQueueTicketDisabled");
                        if(null != flag && flag.length() > 0) {

                            appPreferences.setIsQueueTicketDisabled(branch.getOrganisationCode(), flag);
                        }

                        flag = serviceProviderSetting.getChildText("IsBranchGroupDisabled");
                        if(null != flag && flag.length() > 0) {

                            appPreferences.setIsBranchGroupDisabled(branch.getOrganisationCode(), flag);
                        }

                        Element popupTemplateListElem = serviceProviderSetting.getChild("PopupTemplateList");
                        if(null != popupTemplateListElem) {

                            // The whole PopupTemplateList element is turned back into an XML
                            // string and stored as one value.
                            String xml = XmlHelper.toXmlString(popupTemplateListElem);
                            appPreferences.setPopupTemplateListXml(branch.getOrganisationCode(), xml);
                        }

                        // =====================
                        // Global setting - End

                        // Per branch setting - Start
                        // ==========================

                        Element branchListElem = serviceProviderSetting.getChild("BranchList");
                        if(null != branchListElem) {

                            // Only direct children named Branch are read. Each needs an IndBranch
                            // child with a non-empty BranchCode, or it is skipped entirely.
                            List<org.jdom.Element> branches = branchListElem.getChildren("Branch");

                            // If two Branch entries share a BranchCode, the later entry's values
                            // overwrite the earlier ones for that pair.
                            for(org.jdom.Element childElem : branches) {

                                Element indBrElem = childElem.getChild("IndBranch");

                                if(null == indBrElem) { continue; }

                                String branchCode = indBrElem.getChildText("BranchCode");
                                if(null == branchCode || branchCode.length() <= 0) { continue; }

                                // TicketButtonSetting is read as a sibling of IndBranch inside
                                // Branch, not as a child of IndBranch.
                                Element ticketButtonSettingElem = childElem.getChild("TicketButtonSetting");
                                if(null != ticketButtonSettingElem) {

                                    flag = ticketButtonSettingElem.getChildText("IsApptTicketDisabled");
                                    if (null != flag && flag.length() > 0) {

                                        appPreferences.setApptTicketDisabledForPair(branch.getOrganisationCode(), branchCode, flag);
                                    }

                                    flag = ticketButtonSettingElem.getChildText("IsQueueTicketDisabled");
                                    if (null != flag && flag.length() > 0) {

                                        appPreferences.setQueueTicketDisabledForPair(branch.getOrganisationCode(), branchCode, flag);
                                    }

                                    String val = ticketButtonSettingElem.getChildText("SessionStartTime");

                                    // Unlike the flags above, an empty SessionStartTime is still
                                    // stored; only an absent tag is skipped.
                                    if(null != val) {

                                        appPreferences.setSessionStartTime(branch.getOrganisationCode(), branchCode, val);
                                    }
                                }

                                // Starts empty so every accepted branch gets a template id
                                // written. A missing PopupTemplate element or an empty id stores
                                // an empty id, replacing any earlier id for that pair.
                                String popupTemplateId = "";

                                Element popupTemplateElem = childElem.getChild("PopupTemplate");
                                if(null != popupTemplateElem) {

                                    popupTemplateId = popupTemplateElem.getChildText("PopupTemplateId");
                                    if(null == popupTemplateId || popupTemplateId.length() <= 0) {
                                        popupTemplateId = "";
                                    }
                                }

                                appPreferences.setBrPopupTemplateId(branch.getOrganisationCode(), branchCode, popupTemplateId);
                            }
                        }

                        // ==========================
                        // Per branch setting - End
                    }

                    // Ticket settings - Start
                    // =======================

                    Element ticketSettingElem = mobileConfigXml.getChild("TicketSetting");
                    // Ticket settings sit directly under MobileConfigXml, beside
                    // ServiceProviderSetting. They are processed even when ServiceProviderSetting
                    // is absent.
                    if (ticketSettingElem != null) {

                        Element issueTicketSettingElem = ticketSettingElem.getChild("IssueTicketSetting");
                        if (issueTicketSettingElem != null) {

                            Element cqSessionElem = issueTicketSettingElem.getChild("CqSession");
                            // Every CqSession value is keyed by organisation code only, with no
                            // branch code.
                            if (cqSessionElem != null) {

                                String val = cqSessionElem.getChildText("StartTime");
                                if (val != null && !val.isEmpty()) {

                                    appPreferences.setCqStartTime(branch.getOrganisationCode(), val);
                                }

                                val = cqSessionElem.getChildText("EndTime");
                                if (val != null && !val.isEmpty()) {

                                    appPreferences.setCqEndTime(branch.getOrganisationCode(), val);
                                }

                                val = cqSessionElem.getChildText("EndPointUrl");
                                if (val != null && !val.isEmpty()) {

                                    appPreferences.setCqEndPointUrl(branch.getOrganisationCode(), val);
                                }

                                val = cqSessionElem.getChildText("Business");
                                if (val != null && !val.isEmpty()) {

                                    appPreferences.setCqBusiness(branch.getOrganisationCode(), val);
                                }

                                val = cqSessionElem.getChildText("Country");
                                if (val != null && !val.isEmpty()) {

                                    appPreferences.setCqCountry(branch.getOrganisationCode(), val);
                                }

                                val = cqSessionElem.getChildText("ClientId");
                                if (val != null && !val.isEmpty()) {

                                    appPreferences.setCqClientId(branch.getOrganisationCode(), val);
                                }

                                val = cqSessionElem.getChildText("ClientSecret");
                                if (val != null && !val.isEmpty()) {

                                    appPreferences.setCqClientSecret(branch.getOrganisationCode(), val);
                                }
                            }

                            // BlackoutPeriod is read independently of CqSession; either can be
                            // absent without affecting the other.
                            Element blackoutPeriodElem = issueTicketSettingElem.getChild("BlackoutPeriod");
                            if(blackoutPeriodElem != null) {

                                String val = blackoutPeriodElem.getChildText("StartTime");
                                if(val != null && !val.isEmpty()) {

                                    appPreferences.setBlackoutPeriodStartTime(branch.getOrganisationCode(), val);
                                }

                                val = blackoutPeriodElem.getChildText("EndTime");
                                if(val != null && !val.isEmpty()) {

                                    appPreferences.setBlackoutPeriodEndTime(branch.getOrganisationCode(), val);
                                }
                            }
                        }
                    }

                    // =======================
                    // Ticket settings - End

                    appPreferences.setCorporateConfigLastSyncTimestamp(branch.getOrganisationCode(), DateUtil.now());
                }
            }

            // Both failure callbacks leave preferences and the last-sync time untouched, so the
            // throttle lets the next call try again.
            @Override
            public void onNoResponse() {
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
    }

    @Override
    public void saveSetting(String settingKey, String settingValue) {
        // The single key is saved in a transaction of its own, ended as successful.
        dataSource.beginTransaction();

        // The key and value go to the DataSource as given; neither is checked here.
        dataSource.saveBranchListXml(settingKey, settingValue);
        dataSource.endTransaction(true);
    }

    @Override
    public String loadSetting(String settingKey) {

        // Returns whatever the DataSource holds for the key, including its result for a key that
        // was never saved.
        return dataSource.getBranchListXml(settingKey);
    }
}
