package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Donation type from getdonationtypes, read by Gson. The id is kept as text because it is passed
 * on as the "positionProject" string extra.
 */
public class ProjectNameModel implements Serializable {
    @SerializedName("DonationTypeID")
    private String id;

    @SerializedName("NameEN")
    private String name;

    @SerializedName("NameAR")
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
