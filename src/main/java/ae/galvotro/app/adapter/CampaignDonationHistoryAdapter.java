/*
 * Shows campaign donation records as RecyclerView rows. Each row gets the title in English or
 * Arabic by the language preference, the receipt number from SPTrnNo, the amount followed by the
 * aed string, and the date changed from year-month-day to day/month/year. Binding errors are
 * logged through Utils.showLogException and never thrown to the RecyclerView.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CampaignDonationHistoryModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CampaignDonationHistoryAdapter extends RecyclerView.Adapter<CampaignDonationHistoryAdapter.ViewHolder>{
    private ArrayList<CampaignDonationHistoryModel> list = new ArrayList<>();
    private Context context;

    public CampaignDonationHistoryAdapter(Context context, ArrayList<CampaignDonationHistoryModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_campaign_donation_history, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // If any step throws, the fields after it are not filled, so a recycled row keeps its old
        // text in those fields.
        try {
            final CampaignDonationHistoryModel model = list.get(position);
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")){
               holder.tvTitle.setText(model.getCaseTitleEn());
            }else {
                holder.tvTitle.setText(model.getCaseTitleAr());
            }

            // The receipt field shows the model's SPTrnNo value.
            holder.tvCashReceiptNumber.setText(model.getSPTrnNo());
            holder.tvAmount.setText(model.getAmount() + " " + context.getResources().getString(R.string.aed));

            try {
                String input_date = model.getDate();
                // The stored date must begin in year-month-day form. parse reads from the start of
                // the string, so trailing text such as a time part is ignored.
                SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd");
                Date mDate = inSDF.parse(input_date);

                // The output pattern gives day/month/year with zero-padded day and month, so the
                // fifth day of the third month shows as 05/03 and then the year.
                SimpleDateFormat outSDF = new SimpleDateFormat("dd/MM/yyyy");
                String output_date = outSDF.format(mDate);
                
                holder.tvDate.setText(output_date);
            } catch (ParseException e) {
                Utils.showLogException(e);
            }

        }catch (Exception e) {
            Utils.showLogException(e);
        }
    }

    @Override
    public int getItemCount() {
        // Rows are counted straight from the list passed to the constructor.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvAmount, tvTitle, tvCashReceiptNumber, tvDate;

        public ViewHolder(View view)
        {
            super(view);
            tvAmount = view.findViewById(R.id.row_campaign_donation_history_tv_amount_paid);
            tvTitle = view.findViewById(R.id.row_campaign_donation_history_tv_title);
            tvCashReceiptNumber = view.findViewById(R.id.row_campaign_donation_history_tv_cash_receipt_Number);
            tvDate = view.findViewById(R.id.row_campaign_donation_history_date);
        }
    }
}
