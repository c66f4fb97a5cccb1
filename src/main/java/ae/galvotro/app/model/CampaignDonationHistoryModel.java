/*
 * Holds one campaign donation record that Gson fills from JSON, matching each field to its exact,
 * case-sensitive @SerializedName key. Every value, Amount and Date included, is kept as the raw
 * String the server sent, so callers parse or format them themselves. Serializable works for the
 * whole object because every field is a String.
 */
package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CampaignDonationHistoryModel implements Serializable {
    @SerializedName("Amount")
    private String Amount;

    @SerializedName("Date")
    private String Date;

    /**
     * The key and field keep the same spelling; renaming the field is harmless only while the
     * annotation still names the JSON key.
     */
    @SerializedName("SPTrnNo")
    private String SPTrnNo;

    @SerializedName("CaseTitleAr")
    private String CaseTitleAr;

    @SerializedName("CaseTitleEn")
    private String CaseTitleEn;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getSPTrnNo() {
        return SPTrnNo;
    }

    public void setSPTrnNo(String SPTrnNo) {
        this.SPTrnNo = SPTrnNo;
    }

    public String getCaseTitleAr() {
        return CaseTitleAr;
    }

    public void setCaseTitleAr(String caseTitleAr) {
        CaseTitleAr = caseTitleAr;
    }

    public String getCaseTitleEn() {
        return CaseTitleEn;
    }

    public void setCaseTitleEn(String caseTitleEn) {
        CaseTitleEn = caseTitleEn;
    }
}
