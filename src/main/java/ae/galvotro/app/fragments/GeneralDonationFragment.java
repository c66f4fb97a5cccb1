/*
 * Shows the general donation list held by MainActivity in a RecyclerView and lets the user give to
 * a tapped entry. A tap calls openDialog, which stores the entry's id and name in fields and binds
 * etAmount. The name is English or Arabic depending on the language preference. In that dialog,
 * the add button saves a CartModel to the DatabaseHelper cart and refreshes the cart count. The
 * guest button calls apiGuestCall, whose server reply is split to get a payment URL for
 * PaymentActivity. Swipe-to-refresh asks MainActivity to reload the list, and setGeneralAdapter
 * rebinds that shared list to a new adapter.
 */
package ae.galvotro.app.fragments;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.DatabaseHelper;
import ae.galvotro.app.activity.LogInActivity2;
import ae.galvotro.app.activity.MainActivity;
import ae.galvotro.app.activity.PaymentActivity;
import ae.galvotro.app.adapter.GeneralDonationsAdapter;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CartModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.retrofit.APIInterface;
import ae.galvotro.app.util.CustomProgressDialog;
import ae.galvotro.app.util.RecyclerItemClickListener;
import ae.galvotro.app.util.Utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class GeneralDonationFragment extends Fragment {
    public RecyclerView recyclerView;
    private APIInterface apiInterface;
    /**
     * One CartModel is reused for every add: openDialog sets its name and each add overwrites the
     * other fields before insertToCart.
     */
    public CartModel cartModel;
    /**
     * Built in onCreateView from the attached activity, so it stays null until the view has been
     * created.
     */
    public DatabaseHelper db;
    /**
     * Set in onAttach by casting the context, so hosting this fragment in any activity other than
     * MainActivity throws ClassCastException.
     */
    private MainActivity mainActivity;
    /**
     * Bound by the latest openDialog call and read later by the click handlers, both payment calls
     * and createJSONObject, so they all use the values of the most recently opened dialog.
     */
    private EditText etAmount;
    private String itemId, itemName;

    public GeneralDonationFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance; both apiGuestCall and apiCall enqueue their requests
        // through it.
        apiInterface = APIClient.getClient().create(APIInterface.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;

    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_donations, container, false);
        recyclerView = view.findViewById(R.id.fragment_general_donations_rv);
        // Relies on onAttach having run first, which the fragment lifecycle ensures before
        // onCreateView.
        db = new DatabaseHelper(mainActivity);
        cartModel = new CartModel();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The tapped row position is passed unchanged to openDialog, where it indexes
        // mainActivity.generaldonationlist.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                openDialog(position);
            }
        }));

        final SwipeRefreshLayout swipeToRefreshLayout = view.findViewById(R.id.fragment_general_donations_swipe_container);
        swipeToRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light);
        swipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Hides the swipe spinner at once and leaves the reload to MainActivity,
                    // setting its isRefreshing flag to true before calling
                    // generalDonationAPI(true).
                    swipeToRefreshLayout.setRefreshing(false);
                    mainActivity.isRefreshing = true;
                    mainActivity.generalDonationAPI(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Binds whatever MainActivity's list holds right now; setGeneralAdapter can be called
        // again later to rebind it.
        setGeneralAdapter();
        return view;
    }

    /**
     * Offers three choices: close, open a fixed web page, or donate. Donating dismisses the
     * prompt, then reopens openDialog for the same position if the isLogIn preference is true, or
     * starts LogInActivity2 otherwise. Any exception while building the prompt is only printed.
     */
    public void openGuestDialog(final int position) {
        try {
            final Dialog dialog = Utils.getDialog(mainActivity, R.layout.dialog_guest_donation);
            ImageView iv = dialog.findViewById(R.id.dialog_general_donation_iv_close_guest);
            Button btnguesy = dialog.findViewById(R.id.dialog_general_donation_btn_guest);
            Button btnDonat = dialog.findViewById(R.id.dialog_general_donation_btn_donat);
            btnDonat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (GalvoTroApplication.getPreferenceManager().getBoolean("isLogIn")) {
                        openDialog(position);
                    } else {
                        Intent i = new Intent(mainActivity, LogInActivity2.class);
                        startActivity(i);
                    }
                }
            });

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            btnguesy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the page with ACTION_VIEW and leaves this prompt open behind the
                    // browser.
                    Uri uri = Uri.parse("http://www.google.com");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the donation dialog for one list row and overwrites etAmount, itemId and itemName,
     * which the handlers below read when clicked. A position outside the list throws inside the
     * try and is only logged, so no dialog appears.
     */
    public void openDialog(final int position) {
        try {
            final Dialog dialog = Utils.getDialog(mainActivity, R.layout.dialog_general_donation_2);
            ImageView iv = dialog.findViewById(R.id.iv_close);
            Button btnadd = dialog.findViewById(R.id.btn_add_to_cart);
            Button btnDonateAsGuest = dialog.findViewById(R.id.btn_donate_as_guest);
            LinearLayout llDonate = dialog.findViewById(R.id.ll_donate_as_guest);
            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            etAmount = dialog.findViewById(R.id.et_amount);
            itemId = mainActivity.generaldonationlist.get(position).getId();

            // The guest-donation block is hidden for logged-in users and shown to everyone else.
            if (GalvoTroApplication.getPreferenceManager().getBoolean("isLogIn")) {
                llDonate.setVisibility(View.GONE);
            } else {
                llDonate.setVisibility(View.VISIBLE);
            }
            // Any language value other than "en" selects the Arabic name and Arabic texts for the
            // title, hint and buttons.
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                itemName = mainActivity.generaldonationlist.get(position).getName();
                btnDonateAsGuest.setText(getResources().getString(R.string.donate_as_guest));
                etAmount.setHint(getResources().getString(R.string.enter_amount));
                btnadd.setText(getString(R.string.add_to_cart));
            } else {
                itemName = mainActivity.generaldonationlist.get(position).getNamear();
                btnDonateAsGuest.setText(getResources().getString(R.string.donate_as_guest_ar));
                etAmount.setHint(getResources().getString(R.string.enter_amount_ar));
                btnadd.setText(getString(R.string.add_to_cart_ar));
            }

            tvTitle.setText(itemName);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnDonateAsGuest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guest path: an empty field shows valid_amount. Otherwise the text is parsed
                    // as a long, so "0" or "-5" shows atleast_one_aed, while "50" hides the
                    // keyboard, starts the guest payment and closes the dialog.
                    if (etAmount.getText().toString().isEmpty()) {
                        Utils.methodToast(mainActivity, getResources().getString(R.string.valid_amount));
                    } else {
                        if (Long.parseLong(etAmount.getText().toString()) < 1) {
                            Utils.methodToast(mainActivity, getResources().getString(R.string.atleast_one_aed));
                        } else {
                            Utils.hideSoftKeyboard(v, mainActivity);
                            // apiGuestCall reads the amount from etAmount when it runs; the dialog
                            // is dismissed only after the request has been queued.
                            apiGuestCall();
                            dialog.dismiss();
                        }
                    }

                }
            });
            // The cart entry takes the English getName whatever the language, while itemName, used
            // for the title and the JSON, follows the language setting.
            cartModel.setName(mainActivity.generaldonationlist.get(position).getName());
            btnadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only text that is empty after trimming is refused here, with the toast
                    // chosen by the language; otherwise the trimmed text is stored as the amount.
                    if (etAmount.getText().toString().trim().isEmpty()) {
                        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                            Utils.methodToast(mainActivity, getResources().getString(R.string.amount_before_cart));
                        } else {
                            Utils.methodToast(mainActivity, getResources().getString(R.string.amount_before_cart_ar));
                        }

                    } else {
                        Utils.hideSoftKeyboard(view, mainActivity);
                        // The JSON request holds itemId, itemName and the trimmed amount. Type 3,
                        // with quantity and months both "1", is what this screen stores for every
                        // general donation entry.
                        cartModel.setJsonrequest(createJSONObject());
                        cartModel.setType(3);
                        cartModel.setAmount(etAmount.getText().toString().trim());
                        cartModel.setQuantity("1");
                        cartModel.setMonths("1");
                        db.insertToCart(cartModel);
                        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                            Utils.methodToast(mainActivity, getResources().getString(R.string.item_add));
                        } else {
                            Utils.methodToast(mainActivity, getResources().getString(R.string.item_add_ar));
                        }

                        // Re-reads the count from the database after the insert and writes it to
                        // the "count" preference and to the activity's cart badge, so all three
                        // agree.
                        int count = db.getCartItemsCount();
                        GalvoTroApplication.getPreferenceManager().putString("count", String.valueOf(count));
                        mainActivity.tvCartItem.setText(count + "");
                    }

                }
            });
            dialog.show();
        } catch (Exception e) {
            Utils.showLogException(e);
        }
    }

    /**
     * Requests a guest payment link for the current itemId, itemName and trimmed amount, sending a
     * fixed guest e-mail and the saved language. The progress dialog shown first is dismissed in
     * both onResponse and onFailure.
     */
    public void apiGuestCall() {
        try {
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(mainActivity);
            String language = GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE);
            Call<ResponseBody> call = apiInterface.doGetInitiateGeneralDonationsPayment("guest@donations.example", language, itemId, etAmount.getText().toString().trim(), itemName);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        progressDialogItem.dismiss();
                        // The body is split at its first "_". With two parts, the second part, minus
                        // the end_quote string, is opened in PaymentActivity and the first part is
                        // not used. A body with no "_" gives one part and shows error_msg.
                        String result = response.body().string();
                        if (!result.isEmpty()) {
                            String[] data = result.split("_", 2);
                            if (data.length > 1) {
                                String message = data[0];

                                // Because the split limit is 2, later underscores stay in the URL:
                                // a body "ok_abc_def" gives data ["ok", "abc_def"], and the URL is
                                // "abc_def" with every end_quote occurrence removed.
                                String url = data[1].replace(getResources().getString(R.string.end_quote), "");
                                Intent intent = new Intent(mainActivity, PaymentActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            } else {
                                Utils.methodToast(mainActivity, getResources().getString(R.string.error_msg));
                            }
                        } else {
                            Utils.methodToast(mainActivity, getResources().getString(R.string.error_result));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.methodToast(mainActivity, getResources().getString(R.string.error_msg));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Retrofit calls this when no response arrives, for example on a network
                    // error; the call is cancelled, the spinner closed and error_msg shown.
                    call.cancel();
                    progressDialogItem.dismiss();
                    Utils.methodToast(mainActivity, getResources().getString(R.string.error_msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged-in counterpart of apiGuestCall: it sends the saved "username" instead of the guest
     * address to doGetGeneralDonationPayment. The reply is handled the same way, opening
     * PaymentActivity with the text after the first "_".
     */
    public void apiCall() {
        try {
            final CustomProgressDialog progressDialogItem = Utils.showCustomProgressDialog(mainActivity);
            String userName = GalvoTroApplication.getPreferenceManager().getString("username");
            String language = GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE);
            Call<ResponseBody> call = apiInterface.doGetGeneralDonationPayment(userName, language, itemId, etAmount.getText().toString().trim(), itemName);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        progressDialogItem.dismiss();
                        // Any exception from reading or splitting the body is printed and shows
                        // error_msg. The progress dialog is already gone by then.
                        String result = response.body().string();
                        if (!result.isEmpty()) {

                            String[] data = result.split("_", 2);
                            if (data.length > 1) {
                                String message = data[0];
                                // With a limit of 2, a body "ok_abc_def" yields the URL "abc_def"
                                // once end_quote is stripped.
                                String url = data[1].replace(getResources().getString(R.string.end_quote), "");
                                Intent intent = new Intent(mainActivity, PaymentActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            } else {
                                Utils.methodToast(mainActivity, getResources().getString(R.string.error_msg));
                            }
                        } else {
                            Utils.methodToast(mainActivity, getResources().getString(R.string.error_result));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.methodToast(mainActivity, getResources().getString(R.string.error_msg));
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    call.cancel();
                    progressDialogItem.dismiss();
                    Utils.methodToast(mainActivity, getResources().getString(R.string.error_msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the current itemId, itemName and trimmed amount from the latest openDialog call.
     * A JSONException is printed and the object is returned with whatever had been put so far.
     */
    public String createJSONObject() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("itemId", itemId);
            jsonBody.put("itemName", itemName);
            jsonBody.put("Amount", etAmount.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonBody.toString();
    }

    /**
     * Creates a new adapter over MainActivity's shared list and stores it back on MainActivity, so
     * the activity holds the adapter in use. It does nothing before onCreateView sets
     * recyclerView, and any exception is only printed.
     */
    public void setGeneralAdapter() {
        try {
            if (recyclerView != null) {
                mainActivity.generaldonationadapter = new GeneralDonationsAdapter(getActivity(), mainActivity.generaldonationlist);
                recyclerView.setAdapter(mainActivity.generaldonationadapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds nothing to the base behaviour; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
