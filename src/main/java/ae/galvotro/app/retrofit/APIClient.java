package ae.galvotro.app.retrofit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    private  static Retrofit retrofit=null;

    public static Retrofit getClient(){

        OkHttpClient client  =new OkHttpClient();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://charity-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return  retrofit;
    }
}
