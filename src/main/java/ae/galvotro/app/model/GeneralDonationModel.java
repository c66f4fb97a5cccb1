package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * General donation item from getgeneraldonations, read by Gson from "id", "nameEn" and "nameAr".
 */
public class GeneralDonationModel implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("nameEn")
    private String name;

    @SerializedName("nameAr")
    private String namear;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNamear() {
        return namear;
    }
}
