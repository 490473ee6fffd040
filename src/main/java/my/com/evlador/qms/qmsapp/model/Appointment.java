/*
 * Carries an organisation's name, code and address string, a pair of Calendar bounds with a
 * message, a country code and a branch list kept as raw XML text, all through plain getters and
 * setters.
 */
package my.com.evlador.qms.qmsapp.model;

import java.util.Calendar;

/**
 * Plain holder of an organisation record. All fields start null, and nothing ties mntEndTime to
 * mntStartTime.
 */
public class Appointment {
    private String organisationName;
    private String organisationCode;
    /**
     * Kept as a plain string; no format is checked here.
     */
    private String organisationIp;
    private Calendar mntStartTime;
    private Calendar mntEndTime;
    private String mntMessage;
    /**
     * Held as unparsed XML text; nothing here reads or checks its contents.
     */
    private String branchListXmlStr;
    private String countryCode;

    public String getBranchListXmlStr() {
        return branchListXmlStr;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Returns the stored Calendar itself, so changing the result changes this object too.
     */
    public Calendar getMntEndTime() {
        return mntEndTime;
    }

    public void setOrganisationCode(String organisationCode) {
        this.organisationCode = organisationCode;
    }

    public void setOrganisationIp(String organisationIp) {
        this.organisationIp = organisationIp;
    }

    public String getOrganisationCode() {
        return organisationCode;
    }

    public String getOrganisationIp() {
        return organisationIp;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void setBranchListXmlStr(String branchListXmlStr) {
        this.branchListXmlStr = branchListXmlStr;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMntMessage(String mntMessage) {
        this.mntMessage = mntMessage;
    }

    public String getMntMessage() {
        return mntMessage;
    }

    public Calendar getMntStartTime() {
        return mntStartTime;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    /**
     * Both Calendar setters keep the caller's object without copying, so the caller and this
     * holder share it afterwards.
     */
    public void setMntEndTime(Calendar mntEndTime) {
        this.mntEndTime = mntEndTime;
    }

    public void setMntStartTime(Calendar mntStartTime) {
        this.mntStartTime = mntStartTime;
    }
}
