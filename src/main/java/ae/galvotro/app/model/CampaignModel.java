/*
 * Carries one campaign as Gson reads it from JSON: its titles and details in Arabic and English,
 * the person and aid type, the money figures and the status flags. Every field is a String, counts
 * and flags included, and nothing is derived or checked here, so Percentage, TotalPaid and
 * AmountNeeded hold only what the server sent. Only getImageURL adds logic, replacing a missing
 * value with an empty string. toString lists every raw field for logging.
 */
package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CampaignModel implements Serializable{
    /**
     * A JSON key that is absent leaves this null, as with every field here. Callers that do
     * arithmetic must parse it and handle that null case.
     */
    @SerializedName("TotalPaid")
    private String TotalPaid;

    @SerializedName("ImageURL")
    private String ImageURL;

    @SerializedName("CaseDetailsAr")
    private String CaseDetailsAr;

    @SerializedName("CaseDetailsEn")
    private String CaseDetailsEn;

    /**
     * This flag is held as text rather than a boolean, so any test against it must match the
     * server's exact spelling. The same holds for IsCompleted and IsFeatured.
     */
    @SerializedName("IsDisabled")
    private String IsDisabled;

    @SerializedName("IsCompleted")
    private String IsCompleted;

    @SerializedName("NumberOfFamilyMembers")
    private String NumberOfFamilyMembers;

    @SerializedName("IsFeatured")
    private String IsFeatured;

    @SerializedName("AidTypeAr")
    private String AidTypeAr;

    @SerializedName("CaseTitleAr")
    private String CaseTitleAr;

    @SerializedName("CaseTitleEn")
    private String CaseTitleEn;

    /**
     * Donor counts and amounts from external sources sit beside NoOfDonations and TotalPaid, and
     * this class never adds them together.
     */
    @SerializedName("NoOfDonorsFromExternalPaymentSources")
    private String NoOfDonorsFromExternalPaymentSources;

    @SerializedName("PersonNameAr")
    private String PersonNameAr;

    /**
     * This is the only lowercase key in the class. Because Gson matches keys by case, the server
     * must send "id" exactly.
     */
    @SerializedName("id")
    private String id;

    /**
     * Stored as sent, not computed. If TotalPaid is 500 and AmountNeeded is 1000, this stays
     * whatever string the server gave rather than 50.
     */
    @SerializedName("Percentage")
    private String Percentage;

    @SerializedName("AmountFromExternalPaymentSources")
    private String AmountFromExternalPaymentSources;

    @SerializedName("NoOfDonations")
    private String NoOfDonations;

    @SerializedName("NationalityId")
    private String NationalityId;

    @SerializedName("CreatedDate")
    private String CreatedDate;

    /**
     * Held as an opaque String with no format check, like NationalityId.
     */
    @SerializedName("EmiratesId")
    private String EmiratesId;

    @SerializedName("AmountNeeded")
    private String AmountNeeded;

    @SerializedName("AidTypeEn")
    private String AidTypeEn;

    @SerializedName("PersonNameEn")
    private String PersonNameEn;


    public String getTotalPaid() {
        return TotalPaid;
    }

    public void setTotalPaid(String totalPaid) {
        TotalPaid = totalPaid;
    }

    /**
     * Returns "" for a missing URL, so callers can pass the result to string operations without a
     * null check. The field itself stays null, so setImageURL(null) followed by toString still
     * prints "null".
     */
    public String getImageURL() {
        return ImageURL == null ? "" : ImageURL;
    }

    public void setImageURL(String ImageURL) {
        this.ImageURL = ImageURL;
    }

    public String getCaseDetailsAr() {
        return CaseDetailsAr;
    }

    public void setCaseDetailsAr(String CaseDetailsAr) {
        this.CaseDetailsAr = CaseDetailsAr;
    }

    public String getCaseDetailsEn() {
        return CaseDetailsEn;
    }

    public void setCaseDetailsEn(String CaseDetailsEn) {
        this.CaseDetailsEn = CaseDetailsEn;
    }

    public String getIsDisabled() {
        return IsDisabled;
    }

    public void setIsDisabled(String IsDisabled) {
        this.IsDisabled = IsDisabled;
    }

    public String getIsCompleted() {
        return IsCompleted;
    }

    public void setIsCompleted(String IsCompleted) {
        this.IsCompleted = IsCompleted;
    }

    public String getNumberOfFamilyMembers() {
        return NumberOfFamilyMembers;
    }

    public void setNumberOfFamilyMembers(String NumberOfFamilyMembers) {
        this.NumberOfFamilyMembers = NumberOfFamilyMembers;
    }

    public String getIsFeatured() {
        return IsFeatured;
    }

    public void setIsFeatured(String IsFeatured) {
        this.IsFeatured = IsFeatured;
    }

    public String getAidTypeAr() {
        return AidTypeAr;
    }

    public void setAidTypeAr(String AidTypeAr) {
        this.AidTypeAr = AidTypeAr;
    }

    public String getCaseTitleAr() {
        return CaseTitleAr;
    }

    public void setCaseTitleAr(String CaseTitleAr) {
        this.CaseTitleAr = CaseTitleAr;
    }

    public String getCaseTitleEn() {
        return CaseTitleEn;
    }

    public void setCaseTitleEn(String CaseTitleEn) {
        this.CaseTitleEn = CaseTitleEn;
    }

    public String getNoOfDonorsFromExternalPaymentSources() {
        return NoOfDonorsFromExternalPaymentSources;
    }

    public void setNoOfDonorsFromExternalPaymentSources(String NoOfDonorsFromExternalPaymentSources) {
        this.NoOfDonorsFromExternalPaymentSources = NoOfDonorsFromExternalPaymentSources;
    }

    public String getPersonNameAr() {
        return PersonNameAr;
    }

    public void setPersonNameAr(String PersonNameAr) {
        this.PersonNameAr = PersonNameAr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPercentage() {
        return Percentage;
    }

    public void setPercentage(String Percentage) {
        this.Percentage = Percentage;
    }

    public String getAmountFromExternalPaymentSources() {
        return AmountFromExternalPaymentSources;
    }

    public void setAmountFromExternalPaymentSources(String AmountFromExternalPaymentSources) {
        this.AmountFromExternalPaymentSources = AmountFromExternalPaymentSources;
    }

    public String getNoOfDonations() {
        return NoOfDonations;
    }

    public void setNoOfDonations(String NoOfDonations) {
        this.NoOfDonations = NoOfDonations;
    }

    public String getNationalityId() {
        return NationalityId;
    }

    public void setNationalityId(String NationalityId) {
        this.NationalityId = NationalityId;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public String getEmiratesId() {
        return EmiratesId;
    }

    public void setEmiratesId(String EmiratesId) {
        this.EmiratesId = EmiratesId;
    }

    public String getAmountNeeded() {
        return AmountNeeded;
    }

    public void setAmountNeeded(String AmountNeeded) {
        this.AmountNeeded = AmountNeeded;
    }

    public String getAidTypeEn() {
        return AidTypeEn;
    }

    public void setAidTypeEn(String AidTypeEn) {
        this.AidTypeEn = AidTypeEn;
    }

    public String getPersonNameEn() {
        return PersonNameEn;
    }

    public void setPersonNameEn(String PersonNameEn) {
        this.PersonNameEn = PersonNameEn;
    }

    /**
     * Lists the raw fields, so a null ImageURL shows as "null" here even though getImageURL
     * returns "". The "ClassPojo" label is fixed text and does not name this class.
     */
    @Override
    public String toString() {
        return "ClassPojo [TotalPaid = " + TotalPaid + ", ImageURL = " + ImageURL + ", CaseDetailsAr = " + CaseDetailsAr + ", CaseDetailsEn = " + CaseDetailsEn + ", IsDisabled = " + IsDisabled + ", IsCompleted = " + IsCompleted + ", NumberOfFamilyMembers = " + NumberOfFamilyMembers + ", IsFeatured = " + IsFeatured + ", AidTypeAr = " + AidTypeAr + ", CaseTitleAr = " + CaseTitleAr + ", CaseTitleEn = " + CaseTitleEn + ", NoOfDonorsFromExternalPaymentSources = " + NoOfDonorsFromExternalPaymentSources + ", PersonNameAr = " + PersonNameAr + ", id = " + id + ", Percentage = " + Percentage + ", AmountFromExternalPaymentSources = " + AmountFromExternalPaymentSources + ", NoOfDonations = " + NoOfDonations + ", NationalityId = " + NationalityId + ", CreatedDate = " + CreatedDate + ", EmiratesId = " + EmiratesId + ", AmountNeeded = " + AmountNeeded + ", AidTypeEn = " + AidTypeEn + ", PersonNameEn = " + PersonNameEn + "]";
    }



}
