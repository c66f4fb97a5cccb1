/*
 * Holds one project donation history entry as Gson reads it from JSON: receipt number, name,
 * status, date, total amount, country and project id, all as Strings. Fields are declared between
 * the methods, which has no effect on mapping. Only some fields carry @SerializedName; the others
 * are matched by their own field names.
 */
package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProjectHistoryModel implements Serializable {
    @SerializedName("CashReceiptNumber")
    private String CashReceiptNumber;
    @SerializedName("Name")
    private String Name;
    @SerializedName("ProjectStatus")
    private String ProjectStatus;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getProjectStatus() {
        return ProjectStatus;
    }


    public void setProjectStatus(String projectStatus) {
        ProjectStatus = projectStatus;
    }


    /**
     * Declared below the methods that use it. Placement does not change Gson mapping or field
     * access.
     */
    @SerializedName("Date")
    private String Date;

    public String getCashReceiptNumber() {
        return CashReceiptNumber;
    }

    public void setCashReceiptNumber(String cashReceiptNumber) {
        CashReceiptNumber = cashReceiptNumber;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    private String ProjectID;
     /**
      * The annotation applies to TotalAmount, the next declaration, despite the blank line between
      * them.
      */
     @SerializedName("TotalAmount")

     private String TotalAmount;



    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    /**
     * Also unannotated, so the key "Country" is taken from the field name itself.
     */
    private String Country;

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }


    public String getProjectID() {
        return ProjectID;
    }

    public void setProjectID(String projectID) {
        ProjectID = projectID;
    }
}
