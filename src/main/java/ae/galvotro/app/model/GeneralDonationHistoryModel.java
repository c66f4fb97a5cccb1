/*
 * Holds one general donation record read by Gson from JSON: amount, date, the SPTrnNo value and a
 * name in Arabic and English, all kept as raw Strings. It has the same shape as the campaign
 * history record, except that the names come from the lowercase keys "nameAr" and "nameEn" instead
 * of the CaseTitle keys.
 */
package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeneralDonationHistoryModel implements Serializable {
    @SerializedName("Amount")
    private String Amount;

    @SerializedName("Date")
    private String Date;

    @SerializedName("SPTrnNo")
    private String SPTrnNo;

    /**
     * The lowercase key must match the JSON exactly, because Gson compares keys by case.
     */
    @SerializedName("nameAr")
    private String nameAr;

    @SerializedName("nameEn")
    private String nameEn;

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

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }
}
