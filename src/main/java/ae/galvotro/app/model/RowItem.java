/*
 * Holds one country with an English name, an Arabic name and a numeric id. Gson maps the JSON key
 * CountryNameEn onto the field Countryname.
 */
package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RowItem implements Serializable {
    @SerializedName("CountryNameEn")
    private String Countryname;
    @SerializedName("CountryNameAr")
    private String CountryNameAr;
    /**
     * As an int, this becomes 0 when the key is absent.
     */
    @SerializedName("CountryID")
    private int CountryId;

    public String getCountryNameAr() {
        return CountryNameAr;
    }

    public void setCountryNameAr(String countryNameAr) {
        CountryNameAr = countryNameAr;
    }

    /**
     * The arguments run as English name, id, Arabic name. Swapping the two strings still compiles.
     * Gson finds no no-argument constructor, so it builds instances without running this one.
     */
    public RowItem(String countryname, int countryId,String countryNameAr  ) {
        Countryname = countryname;
        CountryNameAr = countryNameAr;
        CountryId = countryId;
    }

    public int getCountryId() {
        return CountryId;
    }

    public void setCountryId(int countryId) {
        CountryId = countryId;
    }

    public String getCountryname() {
        return Countryname;
    }

    public void setCountryname(String countryname) {
        Countryname = countryname;
    }
}
