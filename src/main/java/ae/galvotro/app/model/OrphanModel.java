/*
 * Gson fills these fields from the CountryID, CountryNameEn and CountryNameAr keys. With no
 * setters, deserialization is the only way they get values.
 */
package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Sponsorship country from SponsorshipsCountryList, read by Gson.
 */
public class OrphanModel implements Serializable {
    /**
     * Stays 0 when the key is absent from the JSON.
     */
    @SerializedName("CountryID")
    private int CountryID;

    @SerializedName("CountryNameEn")
    private String name;

    @SerializedName("CountryNameAr")
    private String namear;

    public int getCountryID() {
        return CountryID;
    }

    public String getName() {
        return name;
    }

    public String getNamear() {
        return namear;
    }
}
