/*
 * Holds one news item, with its date split into nDay, nMonth, nYear and nDate strings next to a
 * title, details, image URL and ProjId. Gson fills it from JSON, or code builds it with the
 * four-argument constructor. The fields are public and also have getters and setters, so they can
 * be changed without going through the setters.
 */
package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsModel implements Serializable {
    /**
     * Public and mutable, like every field here. Gson writes it straight from the "nDay" key.
     */
    @SerializedName("nDay")
	public
    String nDay;

    @SerializedName("nImageURL")
	public
    String nImageURL;

    @SerializedName("ProjId")
	public
    String ProjId;

    @SerializedName("nYear")
	public
    String nYear;

    @SerializedName("nMonth")
	public
    String nMonth;

    @SerializedName("nDate")
	public
    String nDate;

    @SerializedName("nTitle")
	public
    String nTitle;

    @SerializedName("nDetails")
	public
    String nDetails;

    /**
     * Sets only the project id, title, image URL and details, so nDay, nMonth, nYear and nDate
     * start as null until the setters fill them. With no no-argument constructor, Gson builds
     * instances without running this one, and fields with no JSON key stay null.
     */
    public NewsModel(String projId, String title, String imageURL, String details) {
        ProjId  = projId;
        nTitle  = title;
        nImageURL   = imageURL;
        nDetails = details;
    }

    /**
     * Accessors add the "N" prefix (getNDay, setNDay) to match the field names.
     */
    public String getNDay() {
        return nDay;
    }

    public void setNDay(String nDay) {
        this.nDay = nDay;
    }

    public String getNImageURL() {
        return nImageURL;
    }

    public void setNImageURL(String ImageURL) {
        this.nImageURL = ImageURL;
    }

    public String getProjId() {
        return ProjId;
    }

    public void setProjId(String ProjId) {
        this.ProjId = ProjId;
    }

    public String getNYear() {
        return nYear;
    }

    public void setNYear(String nYear) {
        this.nYear = nYear;
    }

    public String getNMonth() {
        return nMonth;
    }

    public void setNMonth(String nMonth) {
        this.nMonth = nMonth;
    }

    public String getNDate() {
        return nDate;
    }

    public void setNDate(String nDate) {
        this.nDate = nDate;
    }

    public String getNTitle() {
        return nTitle;
    }

    public void setNTitle(String nTitle) {
        this.nTitle = nTitle;
    }

    public String getNDetails() {
        return nDetails;
    }

    public void setNDetails(String nDetails) {
        this.nDetails = nDetails;
    }

    /**
     * Prints every field in declaration order. The fields left null by the constructor appear as
     * "null".
     */
    @Override
    public String toString() {
        return "ClassPojo [nDay = " + nDay + ", nImageURL = " + nImageURL + ", ProjId = " + ProjId + ", nYear = " + nYear + ", nMonth = " + nMonth + ", nDate = " + nDate + ", nTitle = " + nTitle + ", nDetails = " + nDetails + "]";
    }


}
