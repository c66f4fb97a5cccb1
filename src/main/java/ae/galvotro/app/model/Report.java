/*
 * Holds one progress entry parsed by Gson: an ID, a date string and a scheduled progress
 * percentage. The percentage is also a string, so a caller must parse it before doing arithmetic.
 */
package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Report implements Serializable {
    /**
     * A boxed Integer, so this stays null when the JSON has no "ID" key, and unboxing it then
     * throws a NullPointerException.
     */
    @SerializedName("ID")
    private Integer ID;
    @SerializedName("ProgressDate")
    private String ProgressDate;
    @SerializedName("schProgressPercentage")
    private String schProgressPercentage;

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getProgressDate() {
        return ProgressDate;
    }

    public void setProgressDate(String progressDate) {
        ProgressDate = progressDate;
    }

    public String getSchProgressPercentage() {
        return schProgressPercentage;
    }

    public void setSchProgressPercentage(String schProgressPercentage) {
        this.schProgressPercentage = schProgressPercentage;
    }
}
