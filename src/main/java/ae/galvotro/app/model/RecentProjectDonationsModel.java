/*
 * Holds one recent project donation as Gson reads it, filling each annotated field from the JSON
 * key named in its @SerializedName. Amount, quantity and date are all kept as strings, so callers
 * parse them. Only imgDonation has no annotation, so Gson reads it from a key of the same name if
 * one is present. Implementing Serializable lets whole instances be written with Java
 * serialization.
 */
package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecentProjectDonationsModel implements Serializable {

    @SerializedName("id")
    private String id;
    /**
     * Without an annotation this keeps its default of 0 unless the JSON has an "imgDonation" key
     * or setImgDonation is called.
     */
    private int imgDonation;

    @SerializedName("total_amount")
    private String total_amount;

    @SerializedName("DonationItemDescAr")
    private String DonationItemDescAr;

    @SerializedName("donation_item_name")
    private String donation_item_name;

    @SerializedName("quantity")
    private String quantity;

    @SerializedName("date")
    private String date;

    @SerializedName("CountryNameAr")
    private String CountryNameAr;


    public String getId() {
        return id;
    }

    public int getImgDonation() {
        return imgDonation;
    }

    public void setImgDonation(int imgDonation) {
        this.imgDonation = imgDonation;
    }

    public void setId(String id) {

        this.id = id;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getDonationItemDescAr() {
        return DonationItemDescAr;
    }

    public void setDonationItemDescAr(String donationItemDescAr) {
        DonationItemDescAr = donationItemDescAr;
    }

    public String getDonation_item_name() {
        return donation_item_name;
    }

    public void setDonation_item_name(String donation_item_name) {
        this.donation_item_name = donation_item_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCountryNameAr() {
        return CountryNameAr;
    }

    public void setCountryNameAr(String countryNameAr) {
        CountryNameAr = countryNameAr;
    }

    @Override
    public String toString() {
        return "ClassPojo [id = " + id + ", total_amount = " + total_amount + ", DonationItemDescAr = " + DonationItemDescAr + ", donation_item_name = " + donation_item_name + ", quantity = " + quantity + ", date = " + date + ", CountryNameAr = " + CountryNameAr + "]";
    }
}
