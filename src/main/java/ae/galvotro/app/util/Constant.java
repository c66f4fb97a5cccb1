/*
 * Holds app-wide string constants: the service base URL and contact links, the JSON content type
 * for requests, keys for extras passed between screens, field names read from service responses,
 * bundle keys for lists, language codes, a log tag and date patterns. Every value is a static
 * final String literal, so it is a compile-time constant and is copied into the classes that use
 * it. Changing a value therefore changes what those callers send or look up only once they are
 * recompiled.
 */
package ae.galvotro.app.util;

public class Constant {
    /*Base URL*/
    public static final String BASE_URL = "https://charity.example/";
    public static final String TECHNICAL_SUPPORT_EMAIL = "it@charity.example";
    public static final String WHATSAPP_LINK = "https://wa.me/0000000000";
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.example.app";
    /*Content Type*/
    public static final String WS_KEY_DATA_PARSE_TYPE = "application/json; charset=utf-8";

    /**
     * Keys for Intent extras. The sending screen and the receiving screen must use the same key,
     * so a changed value breaks the hand-off at run time rather than at compile time.
     */
    public static final String INTENT_KEY_POSITION_PROJECT = "positionProject";
    public static final String INTENT_KEY_NEWS_ID = "newsid";
    public static final String INTENT_KEY_PROJECT_ID = "projectid";
    public static final String INTENT_KEY_PROJECT_NAME = "projectName";
    public static final String INTENT_KEY_PROJECT_PROGRESSID = "progressid";
    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_KEY_COUNTRY_ID = "countryid";

    /**
     * Field names as they appear in service JSON. Lookups match case exactly, so KEY_NAME
     * ("NameEN") and KEY_NAME_GENERAL ("nameEn") address different fields, and each must match the
     * response spelling.
     */
    public static final String KEY_GENDER_CODE = "GenderCode";
    public static final String KEY_AGE = "Age";
    public static final String KEY_COUNTRY_NAME = "CountryNameEn";
    public static final String KEY_COUNTRY_NAME_AR = "CountryNameAr";
    public static final String KEY_EDUCATION_GRADE = "EducationGrad";
    public static final String KEY_HEALTH_STATUS = "HealthStatus";
    public static final String KEY_COUNTRY_ID = "CountryID";
    public static final String KEY_PERSON_NAME = "PersonNameEn";
    public static final String KEY_PERSON_ID = "PersonID";
    public static final String KEY_NAME = "NameEN";
    public static final String KEY_NAME_AR = "NameAR";
    public static final String KEY_NAME_GENERAL = "nameEn";
    public static final String KEY_NAME_GENERAL_AR = "nameAr";
    public static final String KEY_COST = "InitialCost_AED";
    public static final String KEY_MONTHLY_COST = "MonthlyCost";
    public static final String KEY_PERCENTAGE = "Percentage";
    public static final String KEY_TOTAL_PAID = "TotalPaid";
    public static final String KEY_TITLE_EN = "CaseTitleEn";
    public static final String KEY_TITLE_AR = "CaseTitleAr";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_TOTAL_AMOUNT = "total_amount";
    public static final String KEY_IMAGE_URL = "ImageURL";
    public static final String KEY_IMAGE_PATH = "ImagePath";
    public static final String KEY_TITLE = "DonationItemNameEn";
    public static final String KEY_SUB_TITLE = "DonationTypeNameEn";
    public static final String KEY_NEWS_TITLE = "nTitle";
    public static final String KEY_NEWS_IMAGE = "nImageURL";
    public static final String KEY_NEWS_DETAILS = "nDetails";
    public static final String KEY_DESC = "DonationItemDescEn";
    public static final String KEY_ITEM_ID = "DonationItemCountryID";
    public static final String KEY_NEWS_ID = "ProjId";
    public static final String KEY_SMS_TEXT = "wordEn";
    public static final String KEY_SMS_TEXT_AR = "wordAr";
    public static final String KEY_SMS_NUMBER = "number";
    public static final String KEY_SMS_MESSAGE_EN = "textEn";
    public static final String KEY_SMS_MESSAGE_AR = "textAr";
    public static final String KEY_DONATION_TYPE_ID = "DonationTypeID";


    /**
     * Keys under which lists are stored in a Bundle; the writer and the reader must share them.
     */
    public static final String KEY_BUNDLE_ORPHAN_LIST = "orphanList";
    public static final String KEY_BUNDLE_CAMPAIGN_LIST = "campaignList";
    public static final String KEY_BUNDLE_NEWS_LIST = "newsList";
    public static final String KEY_BUNDLE_PROJECT_LIST_DONATE = "projectListDonate";


    public static final String KEY_DONATION_ITEM_NAME = "donation_item_name";
    public static final String KEY_MOTHER_LESS = "motherless";
    public static final String KEY_FATHER_LESS = "fatherless";
    /**
     * KEY_EN and ENGLISH share "en", and KEY_AR and ARABIC share "ar". Utils compares the stored
     * language only against ENGLISH, so any other stored value takes the Arabic path there.
     */
    public static final String KEY_EN = "en";
    public static final String KEY_AR = "ar";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_ID = "id";

    public static final String ARABIC = "ar";
    public static final String ENGLISH = "en";
    /**
     * Passed as the tag when Utils.showLogException hands an exception to ShowLogger.
     */
    public static final String TAG_EXCEPTION = "Exception:";
    /**
     * Despite the names, both patterns use a four-digit year.
     */
    public static final String DATE_FORMATE_YYMMDD = "yyyy-MM-dd";
    public static final String DATE_FORMATE_DDMMYY = "dd/MM/yyyy";


}
