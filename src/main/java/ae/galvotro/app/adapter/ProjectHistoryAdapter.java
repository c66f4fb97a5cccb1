/*
 * Binds project history rows in a RecyclerView, each showing a project's name, id, country, amount
 * in AED, cash receipt number and date, with a four-step progress track and three action buttons.
 * onBindViewHolder reads the model at the given position, picks English or Arabic labels from the
 * stored language preference, and sets which steps of the track are lit from the numeric project
 * status. The report button opens ReportsActivity2 with the project id. The contract button runs
 * GetContract off the main thread to fetch a contract path and opens the full address in a viewer,
 * and the enquiry button opens the phone dialer. GetContract sends its requests through the
 * adapter's single shared OkHttpClient.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.ReportsActivity2;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.ProjectHistoryModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProjectHistoryAdapter extends RecyclerView.Adapter<ProjectHistoryAdapter.ViewHolder> {
    private Context context;
    /**
     * The empty list is only a placeholder: the constructor replaces it with the caller's list
     * reference, so the rows always reflect that same list object.
     */
    private ArrayList<ProjectHistoryModel> list = new ArrayList<>();
    /**
     * One client is shared by every contract request that GetContract makes from this adapter.
     */
    OkHttpClient client = new OkHttpClient();

    public ProjectHistoryAdapter(Context context, ArrayList<ProjectHistoryModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_project_history_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ProjectHistoryModel model = list.get(position);
        // The status must be a non-null string. The exact value "0" hides both the status label
        // and the progress track, and any other value shows them again, so a recycled row never
        // keeps the previous project's visibility.
        if (model.getProjectStatus().equals("0")) {
            holder.orProjectStatus.setVisibility(View.GONE);
            holder.percent_progress.setVisibility(View.GONE);
        } else {
            holder.orProjectStatus.setVisibility(View.VISIBLE);
            holder.percent_progress.setVisibility(View.VISIBLE);
        }
        holder.tvProjectName.setText(model.getName());
        holder.tvProjectId.setText(model.getProjectID());
        holder.tvCountryName.setText(model.getCountry());
        // The total must be a decimal integer string, for example "250" gives 250;
        // Integer.parseInt throws NumberFormatException for any other text.
        int total_amount = Integer.parseInt(model.getTotalAmount());

        // The report button is hidden when the country is exactly "UAE" or the total is below 100.
        // For example, another country with a total of 250 shows it, and a total of 99 hides it.
        if (model.getCountry().equals("UAE") || total_amount < 100) {
            holder.btnReport.setVisibility(View.GONE);
        } else {
            holder.btnReport.setVisibility(View.VISIBLE);
        }

        holder.tvAmount.setText(model.getTotalAmount() + " " + context.getResources().getString(R.string.aed));
        // Any language value other than "en" falls to the Arabic strings. Both branches set every
        // label, so a recycled row never keeps text in the other language.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            holder.orCost.setText(context.getString(R.string.cost));
            holder.orProjectId.setText(context.getString(R.string.project_id));
            holder.orProjectStatus.setText(context.getString(R.string.project_status));
            holder.orInvoiceNumber.setText(context.getString(R.string.invoice_number));
            holder.orCountry.setText(context.getString(R.string.country));
            holder.btnContract.setText(context.getString(R.string.contract));
            holder.btnReport.setText(context.getString(R.string.project_report));
            holder.btnEnquiry.setText(context.getString(R.string.project_enquiry));
        } else {
            holder.orCost.setText(context.getString(R.string.cost_ar));
            holder.orProjectId.setText(context.getString(R.string.project_id_ar));
            holder.orProjectStatus.setText(context.getString(R.string.project_status_ar));
            holder.orInvoiceNumber.setText(context.getString(R.string.invoice_number_ar));
            holder.orCountry.setText(context.getString(R.string.country_ar));
            holder.btnReport.setText(context.getString(R.string.project_report_ar));
            holder.btnEnquiry.setText(context.getString(R.string.project_enquiry_ar));
            holder.btnContract.setText(context.getString(R.string.contract_ar));

        }

        // These stage captions are fixed and match the thresholds used for the progress track
        // below.
        holder.tvOne.setText("0%");
        holder.tvTwo.setText("40%");
        holder.tvThree.setText("70%");
        holder.tvFour.setText("100%");

        // Each branch sets all seven views explicitly because holders are reused. For example, a
        // status of 85 fails the test against 100 and passes the test against 70, so circles one
        // to three and bars one and two are lit and the rest are cleared. A status of "0" reaches
        // the last branch even though the track is hidden.
        int project_status = Integer.parseInt(model.getProjectStatus());
        if(project_status >=100){
            holder.circleOne.setActivated(true);
            holder.circleTwo.setActivated(true);
            holder.circleThree.setActivated(true);
            holder.circleFour.setActivated(true);
            holder.barOne.setActivated(true);
            holder.barTwo.setActivated(true);
            holder.barThree.setActivated(true);
        }else if(project_status >=70){
            holder.circleOne.setActivated(true);
            holder.circleTwo.setActivated(true);
            holder.circleThree.setActivated(true);
            holder.circleFour.setActivated(false);
            holder.barOne.setActivated(true);
            holder.barTwo.setActivated(true);
            holder.barThree.setActivated(false);
        }else if(project_status >= 40){
            holder.circleOne.setActivated(true);
            holder.circleTwo.setActivated(true);
            holder.circleThree.setActivated(false);
            holder.circleFour.setActivated(false);
            holder.barOne.setActivated(true);
            holder.barTwo.setActivated(false);
            holder.barThree.setActivated(false);
        }else{
            holder.circleOne.setActivated(true);
            holder.circleTwo.setActivated(false);
            holder.circleThree.setActivated(false);
            holder.circleFour.setActivated(false);
            holder.barOne.setActivated(false);
            holder.barTwo.setActivated(false);
            holder.barThree.setActivated(false);
        }

        // Captured as a final local so the click listeners below can read the id of this row's
        // project.
        final String projectid = model.getProjectID();

        try {
            String temp_date = model.getDate();
            // Reorders a year-month-day string into day/month/year. On a ParseException the error
            // is logged and the date text is not set in this bind.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(temp_date);
            String formatted_date = new SimpleDateFormat("dd/MM/yyyy").format(date);
            holder.tvDate.setText(formatted_date);
        } catch (ParseException e) {
            Utils.showLogException(e);
        }
        holder.tvCashReceiptNumber.setText(model.getCashReceiptNumber());

        SpannableString ss = new SpannableString("Download Report");
        int title_length = ("Download Report").length();
        ss.setSpan(new URLSpan("http://www.google.com"), 0, title_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        /**
         * Click listener of report button
         */
        holder.btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen receives the project id as the "projectid" string extra.
                Intent i = new Intent(context, ReportsActivity2.class);
                i.putExtra("projectid", projectid);
                context.startActivity(i);
            }
        });
        String project_id = model.getProjectID();

        /**
         * Click listener of contract button
         */
        holder.btnContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on every click because an AsyncTask instance can be
                // executed only once. The click returns at once; the result is used in
                // onPostExecute, on the main thread, once the background request has ended.
                new GetContract() {
                    @Override
                    protected void onPostExecute(String url) {
                        if (url != null) {
                            // The response body arrives with double quotes around the path. The
                            // quotes are stripped, and the path is appended to the base address
                            // from APIClient.serverUrl. A null result from a failed request opens
                            // nothing.
                            url = APIClient.serverUrl("https://portal.example") + url.replace("\"", "");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        }
                    }
                }.execute(projectid);
            }
        });

        /**
         * Click listener of enquiry button
         */
        holder.btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:80000"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count always follows the current size of the shared list.
        return list.size();
    }

    /**
     * Holds the views of one inflated row, looked up once so that each later bind only sets their
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvProjectName;
        private TextView tvProjectId;
        private TextView tvAmount;
        private TextView tvCountryName;
        private TextView tvCashReceiptNumber;
        private TextView tvDate;
        private Button btnContract;
        private ImageView circleOne;
        private ImageView circleTwo;
        private ImageView circleThree;
        private ImageView circleFour;
        private View barOne;
        private View barTwo;
        private View barThree;
        private ImageView imgDownloadReport;
        private Button btnReport;
        private Button btnEnquiry;
        private TextView orCost;
        private TextView orProjectId;
        private TextView orInvoiceNumber;
        private TextView orCountry;
        private TextView orProjectStatus;
        private TextView tvOne;
        private TextView tvTwo;
        private TextView tvThree;
        private TextView tvFour;
        CardView parent_cardview;
        RelativeLayout percent_progress;

        /**
         * The ids come from row_project_history_2. The or-prefixed views are the caption labels
         * that the bind localizes.
         */
        public ViewHolder(View view) {
            super(view);
            tvAmount = view.findViewById(R.id.row_project_history_tv_total_amount);
            tvCountryName = view.findViewById(R.id.row_project_history_tv_country);
            tvProjectId = view.findViewById(R.id.row_project_history_tv_project_id);
            tvProjectName = view.findViewById(R.id.row_project_history_tv_project_name);
            tvCashReceiptNumber = view.findViewById(R.id.row_project_history_tv_invoice_number);
            tvDate = view.findViewById(R.id.row_project_history_date);
            parent_cardview = view.findViewById(R.id.row_project_history_card_view);
            btnContract = view.findViewById(R.id.row_project_history_tv_contract);
            btnReport = view.findViewById(R.id.row_project_history_tv_report);
            btnEnquiry = view.findViewById(R.id.row_project_history_tv_enquiry);

            orCost = view.findViewById(R.id.or_cost);
            orProjectId = view.findViewById(R.id.or_project_id);
            orInvoiceNumber = view.findViewById(R.id.or_invoice_number);
            orCountry = view.findViewById(R.id.or_country);
            orProjectStatus = view.findViewById(R.id.or_project_status);
            percent_progress = view.findViewById(R.id.percent_progress);

            tvOne = view.findViewById(R.id.tv_one);
            tvTwo = view.findViewById(R.id.tv_two);
            tvThree = view.findViewById(R.id.tv_three);
            tvFour = view.findViewById(R.id.tv_four);

            barOne = view.findViewById(R.id.bar_one);
            barTwo = view.findViewById(R.id.bar_two);
            barThree = view.findViewById(R.id.bar_three);
            circleOne = view.findViewById(R.id.circle_one);
            circleTwo = view.findViewById(R.id.circle_two);
            circleThree = view.findViewById(R.id.circle_three);
            circleFour = view.findViewById(R.id.circle_four);

        }
    }

    /**
     * Async task for getting contract
     */
        class GetContract extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread with the project id as its only parameter, which is
            // appended to the contract query address.
            Log.v("contract", params[0]);
            Request request = new Request.Builder()
                    .url(APIClient.serverUrl("https://portal.example/umbraco/api/Queries/GenerateContractPDF/?ProjectId=") + params[0]).build();

            // Try-with-resources closes the response on every path. A non-success status is thrown
            // as an IOException, which is caught and printed together with network errors, so the
            // task returns null. On success the whole body is read as a string and passed to
            // onPostExecute.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
