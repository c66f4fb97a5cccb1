/*
 * Holds one entry of an orphan sponsorship history as Gson reads it from JSON: the person,
 * country, cost, start date, status, donation count, remaining months and a renew flag. Every
 * value, Age and counts included, is a String with no parsing or checks, and there is no toString.
 * Key case varies: startdate, status, countOfDonations, monthsRemaining and showRenew are
 * lowercase, and the rest are capitalized.
 */
package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrphanDonationHistoryModel implements Serializable {
    @SerializedName("GenderCode")
    private String GenderCode;

    /**
     * A String here, while OrphanInfoModel maps the same "Age" key to an int, so the two classes
     * need different handling.
     */
    @SerializedName("Age")
    private String Age;

    @SerializedName("MonthlyCost")
    private String MonthlyCost;

    @SerializedName("PersonImage")
    private String PersonImage;
    @SerializedName("SponsorshipType")
    private String SponsorshipType;
    /**
     * Lowercase key. A server that sends "StartDate" would leave this null, since Gson matches
     * case exactly.
     */
    @SerializedName("startdate")
    private String startdate;
    @SerializedName("status")
    private String status;

    @SerializedName("countOfDonations")
    private String countOfDonations;

    @SerializedName("PersonName")
    private String PersonName;


    @SerializedName("PersonID")
    private String PersonID;


    /**
     * Kept as text. Any comparison, such as "is there time left", requires the caller to parse it
     * and handle null.
     */
    @SerializedName("monthsRemaining")
    private String monthsRemaining;

    /**
     * A flag held as a String, so a check must match the server's exact text. The class gives it
     * no boolean meaning.
     */
    @SerializedName("showRenew")
    private String showRenew;


    /**
     * Declared last, away from the other person fields. Field order makes no difference to Gson
     * mapping.
     */
    @SerializedName("Country")
    private String Country;

    public String getGenderCode() {
        return GenderCode;
    }

    public void setGenderCode(String genderCode) {
        GenderCode = genderCode;
    }

    public String getPersonImage() {
        return PersonImage;
    }

    public void setPersonImage(String personImage) {
        PersonImage = personImage;
    }

    public String getCountOfDonations() {
        return countOfDonations;
    }

    public void setCountOfDonations(String countOfDonations) {
        this.countOfDonations = countOfDonations;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getMonthlyCost() {
        return MonthlyCost;
    }

    public void setMonthlyCost(String monthlyCost) {
        MonthlyCost = monthlyCost;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPersonID() {
        return PersonID;
    }

    public void setPersonID(String personID) {
        PersonID = personID;
    }

    public String getSponsorshipType() {
        return SponsorshipType;
    }

    public void setSponsorshipType(String sponsorshipType) {
        SponsorshipType = sponsorshipType;
    }

    public String getMonthsRemaining() {
        return monthsRemaining;
    }

    public void setMonthsRemaining(String monthsRemaining) {
        this.monthsRemaining = monthsRemaining;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getShowRenew() {
        return showRenew;
    }

    public void setShowRenew(String showRenew) {
        this.showRenew = showRenew;
    }
}
