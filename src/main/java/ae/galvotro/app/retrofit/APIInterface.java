/*
 * Declares the server endpoints for Retrofit. Paths are relative and resolve against the base URL
 * the Retrofit instance was built with. Every method returns Call<ResponseBody>, so no converter
 * runs on answers and callers read and parse the raw body themselves. Parameters marked @Query are
 * appended to the URL, and Retrofit leaves out any whose value is null. Object-typed values are
 * sent through String.valueOf.
 */
package ae.galvotro.app.retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIInterface {
    /**
     * A path with no leading slash is appended to the base URL's path, which must end in "/" for
     * this to resolve as written.
     */
    @GET("umbraco/api/mobileapp/getgeneraldonations/")
    Call<ResponseBody> doGetGeneralDonationsList();

    @GET("umbraco/api/mobileapp/isauthenticated")
    Call<ResponseBody> doGetLogin(@Query("username") String userName, @Query("password") String password);

    @GET("umbraco/api/mobileapp/RegisterDonor")
    Call<ResponseBody> doGetSignUp(@Query("fullName") String fullName, @Query("email") String email, @Query("mobileNo") String mobileNo, @Query("password") String password);

    /**
     * This is a POST, but the email goes in the query string and no request body is declared.
     */
    @POST("umbraco/api/mobileapp/GetLostPassword")
    Call<ResponseBody> doGetLostPassword(@Query("email") String email);

    @GET("umbraco/api/mobileapp/UpdateDonorProfile")
    Call<ResponseBody> doUpdateProfile(@Query("email") String email, @Query("fullName") String fullName);

    @GET("umbraco/api/mobileapp/ChangeDonorPassword")
    Call<ResponseBody> doChangePassword(@Query("email") String email, @Query("oldPassword") String oldPassword, @Query("newPassword") String newPassword);

    @GET("umbraco/api/mobileapp/getgeneraldonationshistory")
    Call<ResponseBody> doGetGeneralDonationHistory(@Query("donorEmail") String donorEmail);

    @GET("umbraco/api/mobileapp/GetSponsorshipsHistory")
    Call<ResponseBody> doGetOrphanHistory(@Query("donorEmail") String donorEmail);

    @GET("umbraco/api/mobileapp/GetProjectsHistory")
    Call<ResponseBody> doGetProjectHistory(@Query("donorEmail") String donorEmail);

    /**
     * The progress id is sent as a string exactly as the caller gives it.
     */
    @GET("umbraco/api/mobileapp/GetProjectsHistoryPics")
    Call<ResponseBody> doGetProjectsHistoryPics(@Query("progressid") String progressid);

    @GET("umbraco/api/mobileapp/GetFeaturedCases/")
    Call<ResponseBody> doGetCampaignList();

    @GET("umbraco/api/mobileapp/GetCasesCampaignsHistory")
    Call<ResponseBody> doGetCampaignDonationHistory(@Query("donorEmail") String donorEmail);



    @GET("umbraco/api/mobileapp/getrecentprojectdonations/")
    Call<ResponseBody> doGetRecentProjectDonationList();

    @GET("umbraco/api/mobileapp/getdonationtypes/")
    Call<ResponseBody> doGetDonationList();

    @GET("umbraco/api/mobileapp/DonationTypeCountryList")
    Call<ResponseBody> doGetSpinnerCountryList(@Query("donationTypeId") String id);

    /**
     * countryId is a primitive int, so it is always sent, including 0, while a null donationTypeId
     * is dropped from the URL.
     */
    @GET("umbraco/api/mobileapp/GetDonationItems")
    Call<ResponseBody> doGetDonationInfoList(@Query("donationTypeId") String donationTypeId, @Query("countryId") int countryId);

    /**
     * Uses the same int countryId rule as doGetDonationInfoList, so 0 is still sent.
     */
    @GET("umbraco/api/mobileapp/GetSponsorships")
    Call<ResponseBody> doGetOrphanInfoList(@Query("countryId") int countryId);

    @GET("umbraco/api/mobileapp/SponsorshipsCountryList/")
    Call<ResponseBody> doGetCountryList();

    @GET("umbraco/api/mobileapp/smsdonation")
    Call<ResponseBody> doGetSmsDonetionList();

    /**
     * TotalAmount is a float and goes out through String.valueOf, so 50f is sent as "50.0" and
     * 0.1f as "0.1".
     */
    @GET("umbraco/api/mobileapp/InitiateProjectPayment")
    Call<ResponseBody> doGetDonateProject(@Query("donoremail") String donoremail, @Query("TotalAmount") float TotalAmount, @Query("ReferralLang") String ReferralLang, @Query("itemName") String itemName, @Query("itemId") String itemId);

    /**
     * Shares its path with doGetGeneralDonationPayment. The two differ only in sending the email
     * as donorEmail here and as donoremail there.
     */
    @GET("umbraco/api/mobileapp/InitiateGeneralDonationsPayment")
    Call<ResponseBody> doGetInitiateGeneralDonationsPayment(@Query("donorEmail") String donorEmail, @Query("ReferralLang") String ReferralLang, @Query("ItemId") String ItemId, @Query("Amount") String Amount, @Query("ItemName") String ItemName);

    /**
     * Each cart group is a caller-built string in the query. A null group is left out of the URL
     * entirely.
     */
    @POST("umbraco/api/mobileapp/InitiateCheckoutPaymentApp")
    Call<ResponseBody> doCheckOut(@Query("donorEmail") String donorEmail, @Query("ReferralLang") String ReferralLang, @Query("orphans") String orphans, @Query("projects") String projects, @Query("general") String general, @Query("campaigns") String campaigns);

    /**
     * The RequestBody is sent unchanged, and its own media type sets the Content-Type header, so
     * the caller chooses the encoding.
     */
    @POST("umbraco/api/mobileapp/InitiateCheckoutPaymentAppAndroid")
    Call<ResponseBody> doPaymentCheckOut(@Body RequestBody requestBody);

    @GET("umbraco/api/mobileapp/InitiateGeneralDonationsPayment")
    Call<ResponseBody> doGetGeneralDonationPayment(@Query("donoremail") String donoremail, @Query("ReferralLang") String ReferralLang, @Query("ItemId") String ItemId, @Query("Amount") String Amount, @Query("ItemName") String ItemName);

    /**
     * TotalAmount here is a String, unlike the float in doGetDonateProject, so its formatting is
     * up to the caller.
     */
    @GET("umbraco/api/mobileapp/InitiateFeaturedCasePayment/")
    Call<ResponseBody> doGetCampaignPayment(@Query("donorEmail") String donorEmail, @Query("ReferralLang") String ReferralLang, @Query("TotalAmount") String TotalAmount, @Query("CaseTitle") String CaseTitle, @Query("CaseId") String CaseId);


    /**
     * News comes from separate endpoints per language, and the caller chooses which one to call.
     */
    @GET("umbraco/api/mobileapp/GetEnglishNews/")
    Call<ResponseBody> doGetEnglishNews();

    @GET("umbraco/api/mobileapp/GetArabicNews/")
    Call<ResponseBody> doGetArabicNews();

    /**
     * Takes the same five parameters as doGetDonateOrphan, and its path adds only a trailing R.
     * The months and bonus values are strings formatted by the caller.
     */
    @GET("umbraco/api/mobileapp/InitiateSponsorshipsPaymentWithBonusR")
    Call<ResponseBody> doRenew(@Query("donoremail") String donoremail,@Query("ReferralLang") String ReferralLang,@Query("PersonID") String PersonID ,@Query("NoOfMonths") String NoOfMonths,@Query("bonusAmount") String bonusAmount);

    @GET("umbraco/api/mobileapp/InitiateSponsorshipsPaymentWithBonus")
    Call<ResponseBody> doGetDonateOrphan(@Query("donoremail") String donoremail,@Query("ReferralLang") String ReferralLang,@Query("PersonID") String PersonID ,@Query("NoOfMonths") String NoOfMonths,@Query("bonusAmount") String bonusAmount);

    /**
     * projectid is a string and is sent as given. A null value drops the parameter from the URL.
     */
    @GET("umbraco/api/mobileapp/GetProjectsHistoryReport")
    Call<ResponseBody>doGetProjectsHistoryReport(@Query("projectid") String projectid);
}
