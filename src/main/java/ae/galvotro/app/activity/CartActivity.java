/*
 * Shows the signed-in user's cart rows from the local SQLite table, totals their amounts and
 * starts a checkout. onCreate binds the views, builds the API client and calls addData, which
 * loads the rows, sets the adapter and picks between the list and the empty view. The checkout
 * button sorts each row's stored JSON request by type into four arrays and posts them in one
 * request. It then opens the payment screen with the URL taken from the reply. When that screen
 * returns, a dialog offers to clear the cart, which deletes the rows, resets the stored count and
 * redraws the screen.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.adapter.CartAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CartModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.retrofit.APIInterface;
import ae.galvotro.app.util.CustomProgressDialog;
import ae.galvotro.app.util.DialogListener;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the activity itself; it is used for toasts, dialogs and the payment intent.
     */
    private Context context = this;
    /**
     * Replaced by addData with the rows for the stored username. The same list object goes to the
     * adapter, so clearing it in place and calling notifyDataSetChanged empties what is shown.
     */
    private ArrayList<CartModel> cartlist = new ArrayList<CartModel>();
    private TextView tvTotal;
    private DatabaseHelper db;
    APIInterface apiInterface;
    private CartAdapter cartAdapter;
    private RecyclerView recyclerView;
    public LinearLayout llMain;
    public CardView cardView;
    public LinearLayout llNodata;
    private Button btnDonate;
    private TextView tvEmptyView;

    /**
     * Links the payment screen's result back to onActivityResult; any result under this code,
     * whatever its resultCode, opens the clear-cart dialog.
     */
    final int PAYMENT_REQUESTCODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        setToolbar();
        recyclerView = findViewById(R.id.activity_cart_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        tvTotal = findViewById(R.id.activity_cart_tv_total_amount);

        db = new DatabaseHelper(getApplicationContext());

        llMain = findViewById(R.id.activity_cart_ll);
        cardView = findViewById(R.id.activity_cart_card_view);
        llNodata = findViewById(R.id.activity_cart_ll_no_data);

        btnDonate = findViewById(R.id.activity_cart_btn_donate);
        btnDonate.setOnClickListener(this);

        apiInterface = APIClient.getClient().create(APIInterface.class);
        tvEmptyView = findViewById(R.id.tv_empty_view);

        // Must run after the views and db are bound, since it sets the adapter and changes view
        // visibility.
        addData();

        // Only the value "en" selects English texts; any other stored language value, including a
        // missing one shown as another string, takes the Arabic strings.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            btnDonate.setText(getString(R.string.proceed_to_checkout));
            tvEmptyView.setText(getString(R.string.your_cart_is_empty));
        } else {
            btnDonate.setText(getString(R.string.proceed_to_checkout_ar));
            tvEmptyView.setText(getString(R.string.your_cart_is_empty_ar));
        }

    }

    /**
     * Uses the layout's toolbar as the action bar with its own title view and hides the sort icon.
     * The back icon finishes the activity; for non-English it is mirrored by a 180 degree Y
     * rotation so it points the other way.
     */
    public void setToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        final ImageView iv_sort = mToolbar.findViewById(R.id.iv_sort);
        final ImageView iv_back = mToolbar.findViewById(R.id.iv_back);
        ImageView iv_toolbar_background = findViewById(R.id.iv_toolbar_background);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView toolbar_title = mToolbar.findViewById(R.id.toolbar_title);

        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_continue_cart));
            iv_back.setRotationY(0);
        } else {
            toolbar_title.setText(getResources().getString(R.string.cart_continue_ar));
            iv_back.setRotationY(180);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);


        iv_sort.setVisibility(View.GONE);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sums each row's amount string parsed as an int, writes the sum to the total label with the
     * currency text, and returns it. Example: amounts "100" and "250" give 350.0, shown as "Total:
     * " plus the currency string plus "350.0". If any amount is not an int string, the parse
     * throws, the exception is logged, the label keeps its old text and the sum so far is
     * returned.
     */
    public float getTotalAmount(ArrayList<CartModel> cartModelArrayList) {
        float totalAmt = 0;
        try {
            for (int a = 0; a < cartModelArrayList.size(); a++) {
                totalAmt = totalAmt + Integer.parseInt(cartModelArrayList.get(a).getAmount());
            }
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                tvTotal.setText("Total: " + context.getResources().getString(R.string.aed) + totalAmt);
            } else {
                tvTotal.setText("المجموع: " + context.getResources().getString(R.string.aed_ar) + totalAmt);
            }
        } catch (Exception e) {
            Utils.showLogException(e);
        }
        return totalAmt;
    }


    /**
     * Loads the rows for the current username and binds a new adapter over them, then sets which
     * views show. If loading throws, only a stack trace is printed and the earlier list and views
     * stay.
     */
    private void addData() {
        try {
            cartlist = db.getAllItems();
            for (CartModel data : cartlist) {

            }
            cartAdapter = new CartAdapter(context, cartlist);
            recyclerView.setAdapter(cartAdapter);
            handleScreenVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows of type 1 go to orphans, 2 to projects, 4 to campaigns and 3 to general; a row of any
     * other type is not sent. Each row's stored JSON text is parsed back into an object. If one is
     * not valid JSON, the whole checkout stops with a stack trace before any request is made.
     */
    private void preparedDataForApiCall() {

        try {
            JSONArray orphans_jsonArray = new JSONArray();
            JSONArray campaign_jsonArray = new JSONArray();
            JSONArray general_jsonArray = new JSONArray();
            JSONArray project_jsonArray = new JSONArray();

            for (int a = 0; a < cartlist.size(); a++) {
                if (cartlist.get(a).getType() == 1) {
                    orphans_jsonArray.put(new JSONObject(cartlist.get(a).getJsonrequest()));
                } else if (cartlist.get(a).getType() == 2) {
                    project_jsonArray.put(new JSONObject(cartlist.get(a).getJsonrequest()));
                } else if (cartlist.get(a).getType() == 4) {
                    campaign_jsonArray.put(new JSONObject(cartlist.get(a).getJsonrequest()));
                } else if (cartlist.get(a).getType() == 3) {
                    general_jsonArray.put(new JSONObject(cartlist.get(a).getJsonrequest()));
                }
            }
            apiCall(orphans_jsonArray, campaign_jsonArray, general_jsonArray, project_jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts all four arrays in one checkout request, together with the stored username as
     * donorEmail and the language.
     */
    public void apiCall(JSONArray orphans, final JSONArray campaigns, final JSONArray general, final JSONArray projects) {
        try {
            // The dialog is shown before the request and dismissed in both callbacks.
            final CustomProgressDialog progressDialog = Utils.showCustomProgressDialog(context);
            progressDialog.show();
            JSONObject request = new JSONObject();
            // donorEmail comes from the "username" preference, the same key the cart rows are
            // filtered by.
            request.put("donorEmail", GalvoTroApplication.getPreferenceManager().getString("username"));
            request.put("ReferralLang", GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE));

            request.put("orphans", orphans);
            request.put("projects", projects);
            request.put("campaigns", campaigns);
            request.put("general", general);

            Utils.showLog("requestCart:", request.toString());

            // The whole request object is sent as a UTF-8 JSON body.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString());
            Call<ResponseBody> call = apiInterface.doPaymentCheckOut(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        progressDialog.dismiss();
                        // A null body, as for a non-success reply, throws here and ends in the
                        // catch, which shows the error toast.
                        String strResponse = response.body().string();
                        Log.e("ResponseCheckout", strResponse);

                        if (!strResponse.isEmpty()) {
                            // The response is read as header id, underscore, payment URL. All the
                            // text after the first underscore becomes the URL. With
                            // fewer than two parts, the error message is shown instead.
                            String[] strArray = strResponse.split("_", 2);
                            if (strArray.length > 1) {
                                String headerId = strArray[0];
                                String url = strArray[1];
                                // Every occurrence of the end_quote resource string is removed
                                // from the URL before it goes to the payment screen under the
                                // "url" extra.
                                url = url.replace(getResources().getString(R.string.end_quote), "");

                                Intent intent = new Intent(CartActivity.this.context, PaymentActivity.class);
                                intent.putExtra("url", url);
                                startActivityForResult(intent, PAYMENT_REQUESTCODE);

                            } else {
                                Utils.methodToast(context, getResources().getString(R.string.error_msg));
                            }
                        } else {
                            Utils.methodToast(context, getResources().getString(R.string.error_result));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.methodToast(context, getResources().getString(R.string.error_msg));
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A failed call cancels it, dismisses the dialog and shows the error toast;
                    // the cart is left unchanged.
                    call.cancel();
                    progressDialog.dismiss();
                    Utils.methodToast(context, getResources().getString(R.string.error_msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no rows, the card and list are hidden and the empty view is shown. Otherwise the
     * reverse happens and the total label is refreshed.
     */
    public void handleScreenVisibility() {
        if (cartlist.isEmpty() && cartlist.size() <= 0) {
            cardView.setVisibility(View.GONE);
            llMain.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        } else {
            cardView.setVisibility(View.VISIBLE);
            llMain.setVisibility(View.VISIBLE);
            llNodata.setVisibility(View.GONE);
            getTotalAmount(cartlist);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYMENT_REQUESTCODE) {
            // The dialog opens for every return from the payment screen, so the user decides
            // whether to clear the cart.
            Utils.displayDialogInner(context, getResources().getString(R.string.delete_cart), new DialogListener() {
                @Override
                public void onConfirm() {
                    // On confirm, the current user's rows are deleted, the shared list is cleared
                    // and the adapter refreshed. The stored count is then reread from the
                    // database, so it shows 0 for this user after the delete.
                    if (db.deleteUserCartData() != -1) {
                        cartlist.clear();
                        cartAdapter.notifyDataSetChanged();
                        int cartCount = db.getCartItemsCount();
                        // The "count" preference holds the cart item count as a string.
                        GalvoTroApplication.getPreferenceManager().putString("count", String.valueOf(cartCount));
                        getTotalAmount(cartlist);
                        handleScreenVisibility();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard first, then builds and sends the checkout request.
        if (v.getId() == R.id.activity_cart_btn_donate) {
            Utils.hideSoftKeyboard(v, context);
            preparedDataForApiCall();
        }
    }
}
