package ae.galvotro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One report photo from GetProjectsHistoryPics. The path is relative to the photo host.
 */
public class ProgressModel implements Serializable {
    @SerializedName("Photos")
    private String Photos;

    public String getPhotos() {
        return Photos;
    }
}
