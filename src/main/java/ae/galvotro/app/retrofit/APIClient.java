package ae.galvotro.app.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    private  static Retrofit retrofit=null;

    /**
     * System property naming another server (scheme, host and port, e.g. http://127.0.0.1:8080)
     * that takes the place of every server address the app names. Unset, the given addresses stay.
     */
    public static final String SERVER_PROPERTY = "galvotro.server";

    public static String serverUrl(String givenUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null ? givenUrl : givenUrl.replaceFirst("^https?://[^/]+", server);
    }

    public static Retrofit getClient(){

        OkHttpClient client  =new OkHttpClient();
        final Handler mainThread = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl("https://charity-api.example/"))
                // Retrofit answers on the main thread by itself only on Dalvik; the callbacks
                // touch views, so they are posted there on any VM.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainThread.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return  retrofit;
    }
}
