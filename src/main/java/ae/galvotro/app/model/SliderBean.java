/*
 * Holds one slider entry: two image strings and a type. It has no Gson annotations. The static
 * strings MOBILEIMAGE, MOBILEIMAGE_ENG and TYPE spell the three field names and can serve as keys
 * for them.
 */
package ae.galvotro.app.model;

public class SliderBean {

    private String MobileImage;
    private String MobileImageEn;

    private String type;
    /**
     * These constants are not final, so any code can reassign them for every user of the class.
     */
    public static String MOBILEIMAGE = "MobileImage";
    public static String MOBILEIMAGE_ENG = "MobileImageEn";

    public String getMobileImageEn() {
        return MobileImageEn;
    }

    public void setMobileImageEn(String mobileImageEn) {
        MobileImageEn = mobileImageEn;
    }

    public static String TYPE = "type";

    public String getMobileImage() {
        return MobileImage;
    }

    public void setMobileImage(String mobileImage) {
        MobileImage = mobileImage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
