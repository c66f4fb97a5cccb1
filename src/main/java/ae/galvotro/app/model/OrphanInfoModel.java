/*
 * Holds one orphan's profile as Gson reads it from JSON: names and country in Arabic and English,
 * age, birth date, gender code, health and education, photo, monthly cost, and the motherless and
 * fatherless markers. Most fields are Strings, but Age is an int. Only getPersonNameEn changes a
 * value, giving "" instead of null. toString prints all raw fields for logging.
 */
package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrphanInfoModel implements Serializable {
    /**
     * The only int field. A missing key leaves it 0, so an unknown age cannot be told from zero. A
     * JSON value Gson cannot read as an integer, such as "", makes the whole parse fail instead of
     * setting this field alone.
     */
    @SerializedName("Age")
    private int Age;

    @SerializedName("MonthlyCost")
    private String MonthlyCost;

    /**
     * Held as a String, not a boolean, like fatherless. Callers test it against the server's exact
     * text.
     */
    @SerializedName("motherless")
    private String motherless;

    @SerializedName("fatherless")
    private String fatherless;

    /**
     * Lowercase key, while the other keys here are mostly capitalized. Gson matches case exactly.
     */
    @SerializedName("photo")
    private String photo;

    /**
     * Kept as sent and not checked against Age. The class never derives one from the other.
     */
    @SerializedName("BirthDate")
    private String BirthDate;

    @SerializedName("CountryNameEn")
    private String CountryNameEn;

    @SerializedName("GenderCode")
    private String GenderCode;

    @SerializedName("PersonNameAr")
    private String PersonNameAr;

    @SerializedName("HealthStatus")
    private String HealthStatus;

    @SerializedName("PersonID")
    private String PersonID;

    @SerializedName("EducationGrad")
    private String EducationGrad;

    @SerializedName("PersonNameEn")
    private String PersonNameEn;

    @SerializedName("CountryNameAr")
    private String CountryNameAr;

    public int getAge() {
        return Age;
    }

    public void setAge(int Age) {
        this.Age = Age;
    }

    public String getMonthlyCost() {
        return MonthlyCost;
    }

    public void setMonthlyCost(String MonthlyCost) {
        this.MonthlyCost = MonthlyCost;
    }

    public String getMotherless() {
        return motherless;
    }

    public void setMotherless(String motherless) {
        this.motherless = motherless;
    }

    public String getFatherless() {
        return fatherless;
    }

    public void setFatherless(String fatherless) {
        this.fatherless = fatherless;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String BirthDate) {
        this.BirthDate = BirthDate;
    }

    public String getCountryNameEn() {
        return CountryNameEn;
    }

    public void setCountryNameEn(String CountryNameEn) {
        this.CountryNameEn = CountryNameEn;
    }

    public String getGenderCode() {
        return GenderCode;
    }

    public void setGenderCode(String GenderCode) {
        this.GenderCode = GenderCode;
    }

    public String getPersonNameAr() {
        return PersonNameAr;
    }

    public void setPersonNameAr(String PersonNameAr) {
        this.PersonNameAr = PersonNameAr;
    }

    public String getHealthStatus() {
        return HealthStatus;
    }

    public void setHealthStatus(String HealthStatus) {
        this.HealthStatus = HealthStatus;
    }

    public String getPersonID() {
        return PersonID;
    }

    public void setPersonID(String PersonID) {
        this.PersonID = PersonID;
    }

    public String getEducationGrad() {
        return EducationGrad;
    }

    public void setEducationGrad(String EducationGrad) {
        this.EducationGrad = EducationGrad;
    }

    /**
     * Turns a missing English name into "", so string operations are safe without a null check.
     * PersonNameAr gets no such handling and can still be null. toString prints the raw field, so
     * it shows "null" where this returns "".
     */
    public String getPersonNameEn() {
        return PersonNameEn == null ? "" : PersonNameEn;
    }

    public void setPersonNameEn(String PersonNameEn) {
        this.PersonNameEn = PersonNameEn;
    }

    public String getCountryNameAr() {
        return CountryNameAr;
    }

    public void setCountryNameAr(String CountryNameAr) {
        this.CountryNameAr = CountryNameAr;
    }

    /**
     * Age prints as a number, so a missing age shows as "0", not "null".
     */
    @Override
    public String toString() {
        return "ClassPojo [Age = " + Age + ", MonthlyCost = " + MonthlyCost + ", motherless = " + motherless + ", fatherless = " + fatherless + ", photo = " + photo + ", BirthDate = " + BirthDate + ", CountryNameEn = " + CountryNameEn + ", GenderCode = " + GenderCode + ", PersonNameAr = " + PersonNameAr + ", HealthStatus = " + HealthStatus + ", PersonID = " + PersonID + ", EducationGrad = " + EducationGrad + ", PersonNameEn = " + PersonNameEn + ", CountryNameAr = " + CountryNameAr + "]";
    }
}
