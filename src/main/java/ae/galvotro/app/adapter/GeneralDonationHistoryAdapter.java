/*
 * Lists past general donations in a RecyclerView, one row per record. Each row shows the
 * donation's name, the amount followed by the AED label, the receipt number and the date. The name
 * and the field labels are English when the stored language is "en" and Arabic otherwise. The
 * amount, receipt number and date are the same in both languages. The date comes in as
 * year-month-day text and is rewritten as day/month/year before it is shown.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.GeneralDonationHistoryModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.Utils;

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

public class GeneralDonationHistoryAdapter extends
        RecyclerView.Adapter<GeneralDonationHistoryAdapter.ViewHolder> {


    private ArrayList<GeneralDonationHistoryModel> list = new ArrayList<>();
    private Context context;

    /**
     * The list is kept by reference, so the count and each bind read the caller's list as it
     * stands at that moment.
     */
    public GeneralDonationHistoryAdapter(Context context, ArrayList<GeneralDonationHistoryModel> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_general_donation_history, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Any failure while binding is logged through Utils.showLogException. The remaining steps
        // for this row are then skipped, and its views keep what the reused holder already showed.
        try {
            final GeneralDonationHistoryModel model = list.get(position);

            if ((GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))) {

                holder.tvTitle.setText(model.getNameEn());
                // These calls pass resource ids to setText, and the TextView resolves each id to
                // its string.
                holder.tvAmount_label.setText(R.string.amount_paid);
                holder.tvCashReceiptNumber_label.setText(R.string.reciept);
                holder.tvTitle_label.setText(R.string.donation_title);

            } else {
                holder.tvTitle.setText(model.getNameAr());
                holder.tvAmount_label.setText(R.string.amount_paid_ar);
                holder.tvCashReceiptNumber_label.setText(R.string.reciept_ar);
                holder.tvTitle_label.setText(R.string.donation_title_ar);

            }

            // The receipt number and amount are written outside the language branch, so they show
            // the same text in either language.
            holder.tvCashReceiptNumber.setText(model.getSPTrnNo());

            // The amount is joined to the AED label with a single space. For example, an amount of
            // 150 becomes "150", a space, then the R.string.aed text.
            holder.tvAmount.setText(model.getAmount() + " " + context.getResources().getString(R.string.aed));

            // The stored date is parsed with the pattern yyyy-MM-dd and formatted again with
            // dd/MM/yyyy. Day 7 of month 3 therefore appears as 07/03/ followed by the four-digit
            // year. A parse failure is logged on its own, so only the date view is left as it was.
            try {
                String dateStr1 = model.getDate();

                //Specify the date pattern in which the method should parse the date.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                //Pass the date string in the format you specified in the above step
                Date date1 = df.parse(dateStr1);
                //Function to format the date
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                //Call the method format
                String FinalDate = formatter.format(date1);
                holder.tvDate.setText(FinalDate);

            } catch (ParseException e) {
                Utils.showLogException(e);
            }

        } catch (Exception e) {
            Utils.showLogException(e);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the value and label views of one history row, each found once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAmount;
        private TextView tvTitle;
        private TextView tvCashReceiptNumber;
        private TextView tvDate;


        private TextView tvAmount_label;
        private TextView tvTitle_label;
        private TextView tvCashReceiptNumber_label;


        public ViewHolder(final View itemView) {
            super(itemView);

            tvAmount = itemView.findViewById(R.id.row_general_donation_history_tv_amount_paid);
            tvTitle = itemView.findViewById(R.id.row_general_donation_history_tv_title);
            tvCashReceiptNumber = itemView.findViewById(R.id.row_general_donation_history_tv_cash_receipt_Number);
            tvDate = itemView.findViewById(R.id.row_general_donation_history_date);

            tvAmount_label = itemView.findViewById(R.id.row_general_donation_history_tv_amount_paid_label);
            tvTitle_label = itemView.findViewById(R.id.row_general_donation_history_tv_title_label);
            tvCashReceiptNumber_label = itemView.findViewById(R.id.row_general_donation_history_tv_cash_receipt_Number_label);


        }
    }
}
