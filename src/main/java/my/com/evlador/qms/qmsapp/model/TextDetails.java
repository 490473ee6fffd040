/*
 * Holds seven text fields for one item, each starting as an empty string so getters return
 * non-null until a setter stores null; two further setters accept a value and drop it.
 */
package my.com.evlador.qms.qmsapp.model;

public class TextDetails {
    /**
     * Starting at the empty string lets callers read any field without a null check, as long as no
     * setter is given null.
     */
    private String code = "";
    private String name = "";
    private String title = "";
    private String description = "";
    private String detail = "";
    private String note = "";
    private String remark = "";

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getNote() {
        return note;
    }

    public String getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Setters store the argument as given, with no trimming or length check.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    // The value is not stored.
    public void setExtraInfo(String value) {}

    // The value is not stored.
    public void setExtraNote(String value) {}
}
