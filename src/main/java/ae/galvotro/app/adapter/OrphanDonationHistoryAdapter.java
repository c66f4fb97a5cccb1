/*
 * Binds each sponsorship record to a row showing the person's details, labels in the chosen
 * language and a renewal calculator made of a month counter, a bonus field and a total. The month
 * count lives only in its TextView; the minus and plus buttons and the bonus watcher each read it
 * back and recompute the total as months times the whole-number monthly cost plus the bonus. Renew
 * passes the person ID, the displayed months and the bonus to renewApi, but only when the
 * adapter's context is an OrphanDonationHistory2 activity.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.OrphanDonationHistory2;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.OrphanDonationHistoryModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class OrphanDonationHistoryAdapter extends RecyclerView.Adapter<OrphanDonationHistoryAdapter.ViewHolder> {

    private ArrayList<OrphanDonationHistoryModel> orphanDonationHistoryModelArrayList = new ArrayList<>();
    private Context context;
    /**
     * Holds the bonus text of the last Renew tap; it is written just before renewApi is called and
     * nothing else reads it.
     */
    private String amount;

    public OrphanDonationHistoryAdapter(Context context, ArrayList<OrphanDonationHistoryModel> orphanDonationHistoryModelArrayList) {
        this.context = context;
        this.orphanDonationHistoryModelArrayList = orphanDonationHistoryModelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_orphan_donation_history_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OrphanDonationHistoryModel orphanDonationHistoryModel = orphanDonationHistoryModelArrayList.get(position);
        // Both language branches below set these three views again, so the final age suffix is
        // R.string.years or R.string.years_ar depending on the language.
        holder.tvAge.setText(orphanDonationHistoryModel.getAge() + " " + context.getResources().getString(R.string.years));
        holder.tvPersonName.setText(orphanDonationHistoryModel.getPersonName());
        holder.tvCountry.setText(orphanDonationHistoryModel.getCountry());
        // Only the exact stored code "en" selects the plain resources; any other value selects the
        // _ar variants.
        if(GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")){
            holder.tvAge.setText(orphanDonationHistoryModel.getAge() + " " + context.getResources().getString(R.string.years));
            holder.tvPersonName.setText(orphanDonationHistoryModel.getPersonName());
            holder.tvCountry.setText(orphanDonationHistoryModel.getCountry());
            holder.or_gender.setText(context.getResources().getString(R.string.gender));
            holder.or_countryname.setText(context.getString(R.string.country));
            holder.or_healthstatus.setText(context.getResources().getString(R.string.or_healthstatus));
            holder.or_education.setText(context.getResources().getString(R.string.or_education));
            holder.or_fatherless.setText(context.getResources().getString(R.string.or_fatherless));
            holder.or_motherless.setText(context.getResources().getString(R.string.or_motherless));
            // The format string receives the monthly cost text exactly as stored, e.g. "150.00",
            // unlike the totals, which use the whole-number value.
            holder.tvCost.setText(String.format(context.getString(R.string.monthly_sponsorship_of_aed), orphanDonationHistoryModel.getMonthlyCost()));
            holder.or_numberOfMonths.setText(context.getString(R.string.number_of_month));
            holder.btnRenew.setText(context.getString(R.string.renew));
            holder.etBonus.setHint(context.getString(R.string.enter_bonus_amount));
            holder.or_remaining_months.setText(context.getString(R.string.remaining_months));
        }else{
            holder.tvPersonName.setText(orphanDonationHistoryModel.getPersonName());
            holder.tvCountry.setText(orphanDonationHistoryModel.getCountry());
            holder.tvAge.setText(orphanDonationHistoryModel.getAge() + " " + context.getResources().getString(R.string.years_ar));
            holder.or_countryname.setText(context.getResources().getString(R.string.countryname_ar));
            holder.or_gender.setText(context.getResources().getString(R.string.gender_ar));
            holder.or_healthstatus.setText(context.getResources().getString(R.string.or_healthstatus_ar));
            holder.or_education.setText(context.getResources().getString(R.string.or_education_ar));
            holder.or_fatherless.setText(context.getResources().getString(R.string.or_fatherless_ar));
            holder.or_motherless.setText(context.getResources().getString(R.string.or_motherless_ar));
            holder.tvCost.setText(String.format(context.getString(R.string.monthly_sponsorship_of_aed_ar), orphanDonationHistoryModel.getMonthlyCost()));
            holder.or_numberOfMonths.setText(context.getString(R.string.number_of_month_ar));
            holder.btnRenew.setText(context.getString(R.string.renew_ar));
            holder.etBonus.setHint(context.getString(R.string.enter_bonus_amount_ar));
            holder.or_remaining_months.setText(context.getString(R.string.remaining_months_ar));
        }

        // The gender code is shown exactly as stored, in both languages.
        holder.tvGender.setText(orphanDonationHistoryModel.getGenderCode());
        // A null or empty image value sets the placeholder directly, so a recycled row never keeps
        // the previous orphan's picture.
        if (orphanDonationHistoryModel.getPersonImage() != null && !orphanDonationHistoryModel.getPersonImage().isEmpty()) {
            Utils.loadImage(context, holder.imageView, orphanDonationHistoryModel.getPersonImage(), R.drawable.img_placeholder);
        } else {
            holder.imageView.setImageResource(R.drawable.img_placeholder);
        }
        holder.tvRemainingMonths.setText(orphanDonationHistoryModel.getMonthsRemaining());
        // The monthly cost is read as a number whose fraction is dropped, so "150.00" counts as
        // 150; text that is no number throws and this row cannot bind.
        final int monthAmount = (int) Double.parseDouble(orphanDonationHistoryModel.getMonthlyCost());
        // The chosen month count lives only in this TextView, so every bind resets it to 1, empties
        // the bonus and sets the total to one month's cost.
        holder.tvTotalMonths.setText("1");
        holder.etBonus.setText("");
        // This must follow the clear above: clearing the field still fires the watcher from the
        // previous bind, which writes a total based on the earlier orphan's cost, and this line
        // overwrites that total.
        holder.tvTotalCost.setText(String.format(context.getString(R.string.money_placeholder), monthAmount));
        holder.btnDecMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read back from the TextView, which only this adapter writes, always
                // with digits.
                int month = Integer.parseInt(holder.tvTotalMonths.getText().toString());
                // A count of 1 is the floor; a tap at 1 changes nothing.
                if (month > 1) {
                    month--;
                    int monthlyCost = (int) Double.parseDouble(orphanDonationHistoryModel.getMonthlyCost());
                    // This total is months times monthly cost plus the bonus in the field, e.g.
                    // 3 months at 150 with a bonus of 50 gives 500.
                    int totalCost = month * monthlyCost + holder.bonus();
                    holder.tvTotalMonths.setText(String.valueOf(month));
                    holder.tvTotalCost.setText(String.format(context.getString(R.string.money_placeholder), totalCost));
                }
            }
        });
        holder.btnIncMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int month = Integer.parseInt(holder.tvTotalMonths.getText().toString());
                // The count rises only while it is below 361, so 361 is the highest reachable
                // value: 360 becomes 361, and a tap at 361 does nothing.
                if (month < 361) {
                    month++;
                    int monthlyCost = (int) Double.parseDouble(orphanDonationHistoryModel.getMonthlyCost());
                    // This is the same formula as the minus button, e.g. going from 2 to 3 months
                    // at 150 with no bonus gives 450.
                    int totalCost = month * monthlyCost + holder.bonus();
                    holder.tvTotalMonths.setText(String.valueOf(month));
                    holder.tvTotalCost.setText(String.format(context.getString(R.string.money_placeholder), totalCost));

                }
            }
        });
        // The watcher of the orphan bound before is removed, so the field keeps one watcher.
        holder.etBonus.removeTextChangedListener(holder.bonusWatcher);
        // Storing the new watcher in the holder lets the next bind of this holder remove it before
        // adding its own.
        holder.etBonus.addTextChangedListener(holder.bonusWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every edit of the bonus field and reuses whatever month count is
                // currently displayed.
                String text = s.toString();
                int monthsCount = Integer.parseInt(holder.tvTotalMonths.getText().toString());
                // An empty field counts as no bonus, so the total falls back to months times the
                // monthly cost.
                if (text.isEmpty()) {
                    int totalCost = monthsCount * (int) Double.parseDouble(orphanDonationHistoryModel.getMonthlyCost());
                    holder.tvTotalCost.setText(String.format(context.getString(R.string.money_placeholder), totalCost));
                } else {
                    // The bonus text is added as an int, e.g. 2 months at 150 with "100" typed
                    // gives 400; text that Integer.parseInt rejects throws NumberFormatException
                    // from this listener.
                    int totalCost = (monthsCount * (int) Double.parseDouble(orphanDonationHistoryModel.getMonthlyCost())) + Integer.parseInt(text);
                    holder.tvTotalCost.setText(String.format(context.getString(R.string.money_placeholder), totalCost));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        holder.btnRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other context, tapping Renew does nothing.
                if (context instanceof OrphanDonationHistory2) {
                    // The request carries the person ID, the displayed month count and the bonus
                    // typed in the row ("0" when empty).
                    amount = holder.etBonus.getText().toString().isEmpty() ? "0" : holder.etBonus.getText().toString();
                    ((OrphanDonationHistory2) context).renewApi(orphanDonationHistoryModel.getPersonID(), holder.tvTotalMonths.getText().toString(), amount);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the size of the caller's list directly.
        return orphanDonationHistoryModelArrayList.size();
    }

    /**
     * Caches one row's views and its current bonus watcher, so each holder tracks the watcher it
     * must remove on its next bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPersonName, tvAge, tvCountry, tvGender, tvRemainingMonths, tvCost,
                tvTotalCost, tvTotalMonths,or_countryname,or_gender,or_healthstatus,
                or_education,or_fatherless,or_motherless, or_numberOfMonths, or_remaining_months;
        private ImageView imageView;
        private Button btnRenew, btnDecMonth, btnIncMonth;
        private EditText etBonus;
        /** The bonus field's watcher for the orphan last bound, replaced on each bind. */
        private TextWatcher bonusWatcher;

        public ViewHolder(View view) {
            super(view);
            tvCost = view.findViewById(R.id.row_view_orphan_info_tv_monthly_cost);
            tvPersonName = view.findViewById(R.id.row_view_orphan_info_tv_person_name);
            tvAge = view.findViewById(R.id.row_view_orphan_info_tv_person_age);
            tvCountry = view.findViewById(R.id.row_view_orphan_info_tv_country_name);
            tvGender = view.findViewById(R.id.row_view_orphan_info_tv_gender);
            imageView = view.findViewById(R.id.row_view_orphan_info_iv);
            tvRemainingMonths = view.findViewById(R.id.row_view_orphan_info_tv_remaining_months);
            btnRenew = view.findViewById(R.id.row_view_orphan_info_btn_donate);
            or_countryname = view.findViewById(R.id.or_countryname);
            or_gender = view.findViewById(R.id.or_gender);
            or_healthstatus = view.findViewById(R.id.or_healthstatus);
            or_education = view.findViewById(R.id.or_education);
            or_fatherless = view.findViewById(R.id.or_fatherless);
            or_motherless = view.findViewById(R.id.or_motherless);
            btnDecMonth = view.findViewById(R.id.row_view_orphan_info_btn_dec_month);
            btnIncMonth = view.findViewById(R.id.row_view_orphan_info_btn_inc_month);
            tvTotalCost = view.findViewById(R.id.row_view_orphan_info_total_cost);
            tvTotalMonths = view.findViewById(R.id.row_view_orphan_info_tv_months);
            etBonus = view.findViewById(R.id.row_view_orphan_info_et_bonus);
            or_numberOfMonths =view.findViewById(R.id.or_number_of_month);
            or_remaining_months = view.findViewById(R.id.or_remaining_months);
        }

        /** The bonus typed in the row, 0 when the field is empty. */
        private int bonus() {
            // Both month buttons call this, so their totals include whatever bonus is typed at the
            // moment of the tap.
            String bonus = etBonus.getText().toString();
            return bonus.isEmpty() ? 0 : Integer.parseInt(bonus);
        }
    }
}
