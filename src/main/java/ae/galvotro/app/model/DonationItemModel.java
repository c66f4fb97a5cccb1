/*
 * Describes one donation item, with names, descriptions, donation type and country in Arabic and
 * English, plus a starting cost and an image path, as Gson reads it from JSON. Most values are
 * Strings. The exception is InitialCost_AED, a float that Gson reads as a number and sets to 0.0
 * when the key is absent. getImagePath is the one accessor with logic, and it changes the object
 * the first time it finds no path. toString prints every field for logging.
 */
package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DonationItemModel implements Serializable {
    /**
     * A plain Description key is mapped alongside the language-specific DonationItemDescAr and
     * DonationItemDescEn, and this class picks none of them over the others.
     */
    @SerializedName("Description")
    private String Description;

    @SerializedName("DonationItemDescAr")
    private String DonationItemDescAr;

    @SerializedName("DonationItemDescEn")
    private String DonationItemDescEn;

    /**
     * The only primitive field, so a missing key yields 0.0f rather than null, and a zero cost
     * cannot be told apart from an absent one. A float cannot hold most decimal fractions exactly:
     * 10.1 is stored as about 10.1000003814697, so rounding is needed before showing or comparing
     * amounts.
     */
    @SerializedName("InitialCost_AED")
    private float InitialCost_AED;

    @SerializedName("DonationTypeNameEn")
    private String DonationTypeNameEn;

    /**
     * Kept apart from CountryID, and the class never relates or compares the two.
     */
    @SerializedName("DonationItemCountryID")
    private String DonationItemCountryID;

    @SerializedName("DonationItemNameAr")
    private String DonationItemNameAr;

    @SerializedName("DonationTypeNameAr")
    private String DonationTypeNameAr;

    @SerializedName("CountryNameEn")
    private String CountryNameEn;

    @SerializedName("DonationItemNameEn")
    private String DonationItemNameEn;

    @SerializedName("CountryID")
    private String CountryID;

    @SerializedName("DonationItemID")
    private String DonationItemID;

    @SerializedName("DonationTypeID")
    private String DonationTypeID;

    @SerializedName("CountryNameAr")
    private String CountryNameAr;

    @SerializedName("ImagePath")
    private String ImagePath;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getDonationItemDescAr() {
        return DonationItemDescAr;
    }

    public void setDonationItemDescAr(String DonationItemDescAr) {
        this.DonationItemDescAr = DonationItemDescAr;
    }

    public String getDonationItemDescEn() {
        return DonationItemDescEn;
    }

    public void setDonationItemDescEn(String DonationItemDescEn) {
        this.DonationItemDescEn = DonationItemDescEn;
    }

    public float getInitialCost_AED() {
        return InitialCost_AED;
    }

    public void setInitialCost_AED(float InitialCost_AED) {
        this.InitialCost_AED = InitialCost_AED;
    }

    public String getDonationTypeNameEn() {
        return DonationTypeNameEn;
    }

    public void setDonationTypeNameEn(String DonationTypeNameEn) {
        this.DonationTypeNameEn = DonationTypeNameEn;
    }

    public String getDonationItemCountryID() {
        return DonationItemCountryID;
    }

    public void setDonationItemCountryID(String DonationItemCountryID) {
        this.DonationItemCountryID = DonationItemCountryID;
    }

    public String getDonationItemNameAr() {
        return DonationItemNameAr;
    }

    public void setDonationItemNameAr(String DonationItemNameAr) {
        this.DonationItemNameAr = DonationItemNameAr;
    }

    public String getDonationTypeNameAr() {
        return DonationTypeNameAr;
    }

    public void setDonationTypeNameAr(String DonationTypeNameAr) {
        this.DonationTypeNameAr = DonationTypeNameAr;
    }

    public String getCountryNameEn() {
        return CountryNameEn;
    }

    public void setCountryNameEn(String CountryNameEn) {
        this.CountryNameEn = CountryNameEn;
    }

    public String getDonationItemNameEn() {
        return DonationItemNameEn;
    }

    public void setDonationItemNameEn(String DonationItemNameEn) {
        this.DonationItemNameEn = DonationItemNameEn;
    }

    public String getCountryID() {
        return CountryID;
    }

    public void setCountryID(String CountryID) {
        this.CountryID = CountryID;
    }

    public String getDonationItemID() {
        return DonationItemID;
    }

    public void setDonationItemID(String DonationItemID) {
        this.DonationItemID = DonationItemID;
    }

    public String getDonationTypeID() {
        return DonationTypeID;
    }

    public void setDonationTypeID(String DonationTypeID) {
        this.DonationTypeID = DonationTypeID;
    }

    public String getCountryNameAr() {
        return CountryNameAr;
    }

    public void setCountryNameAr(String CountryNameAr) {
        this.CountryNameAr = CountryNameAr;
    }

    /**
     * Unlike the other getters, this one writes to the field. On the first call it replaces null
     * with a single space and keeps that value, so toString shows " " instead of "null" from then
     * on. Callers that test isEmpty() get false, because the space has length 1. Later calls, and
     * setImagePath(null), behave the same way.
     */
    public String getImagePath() {
        if(ImagePath == null) ImagePath = " ";
        return ImagePath;
    }

    public void setImagePath(String ImagePath) {
        this.ImagePath = ImagePath;
    }

    @Override
    public String toString() {
        // InitialCost_AED prints through float-to-string conversion, so a cost of 25 appears as
        // "25.0".
        return "ClassPojo [Description = " + Description + ", DonationItemDescAr = " + DonationItemDescAr + ", DonationItemDescEn = " + DonationItemDescEn + ", InitialCost_AED = " + InitialCost_AED + ", DonationTypeNameEn = " + DonationTypeNameEn + ", DonationItemCountryID = " + DonationItemCountryID + ", DonationItemNameAr = " + DonationItemNameAr + ", DonationTypeNameAr = " + DonationTypeNameAr + ", CountryNameEn = " + CountryNameEn + ", DonationItemNameEn = " + DonationItemNameEn + ", CountryID = " + CountryID + ", DonationItemID = " + DonationItemID + ", DonationTypeID = " + DonationTypeID + ", CountryNameAr = " + CountryNameAr + ", ImagePath = " + ImagePath + "]";
    }
}
