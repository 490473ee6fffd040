/*
 * A mutable bean of seven fields for one branch and its organisation. It does no validation and
 * has no defaults or derived values, so each reference field starts as null and rowId starts as 0.
 */
package my.com.evlador.qms.qmsapp.model;

/**
 * Plain holder of a branch and its organisation.
 */
public class Branch {
    private long rowId;
    private String organisationCode;
    private String organisationName;
    /**
     * The host of the organisation's server, optionally followed by a path. When this is null,
     * RemoteDataSource falls back to the stored organisation list and matches on the organisation
     * code.
     */
    private String organisationIp;
    private String branchCode;
    private String branchName;
    /**
     * When this is non-null, RemoteDataSource.getApptList2 asks for the appointments of this id
     * instead of the installation's own customer id.
     */
    private String userId;

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getOrganisationCode() {
        return organisationCode;
    }

    public void setOrganisationCode(String organisationCode) {
        this.organisationCode = organisationCode;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    public String getOrganisationIp() {
        return organisationIp;
    }

    public void setOrganisationIp(String organisationIp) {
        this.organisationIp = organisationIp;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
