/*
 * Binds each orphan record to a row that shows its details in English or Arabic, following the
 * stored language setting, and lets the user pick a sponsorship term and a bonus before
 * sponsoring. onBindViewHolder fills the labels, resets the term to 12 months, and wires the month
 * buttons, the bonus watcher and the sponsor button. These parts share state only through the
 * row's views: they read the month count from tvTotalMonths and the bonus through
 * ViewHolder.bonus(). The total shown is the whole-number monthly cost times the months, plus the
 * bonus once. A sponsor tap goes to the hosting OrphanInfoActivity2, or to LogInActivity2 when no
 * one is logged in.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.LogInActivity2;
import ae.galvotro.app.activity.OrphanInfoActivity2;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.OrphanInfoModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.DialogListener;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.content.Intent;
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

public class OrphanInfoAdapter extends RecyclerView.Adapter<OrphanInfoAdapter.ViewHolder> {
    /**
     * Used for strings, dialogs and starting the login screen. The sponsor button casts it to
     * OrphanInfoActivity2, so a logged-in tap needs that activity as the context.
     */
    public Context context;
    /**
     * The constructor stores the caller's list itself, replacing this empty one, and getItemCount
     * reads its size on every call.
     */
    private ArrayList<OrphanInfoModel> orphanModelArrayList = new ArrayList<>();

    public OrphanInfoAdapter(Context context, ArrayList<OrphanInfoModel> orphanModelArrayList) {
        this.context = context;
        this.orphanModelArrayList = orphanModelArrayList;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so it gets the parent's layout parameters, but it
        // is not attached, because RecyclerView attaches it itself.
        View view = LayoutInflater.
                from(parent.getContext()).inflate(R.layout.row_view_orphan_info_2, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            final OrphanInfoModel model = orphanModelArrayList.get(position);
            // Only the exact value "en" picks the English texts. Any other stored language falls
            // through to the Arabic resources.
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                holder.tvAge.setText(model.getAge() + " " +context.getResources().getString(R.string.years));
                holder.tvPersonName.setText(model.getPersonNameEn());
                holder.tvCountryName.setText(model.getCountryNameEn());

                holder. or_gender.setText(context.getResources().getString(R.string.gender));
                holder. or_countryname.setText(context.getString(R.string.country));
                holder. or_healthstatus.setText(context.getResources().getString(R.string.or_healthstatus));
                holder.  or_education.setText(context.getResources().getString(R.string.or_education));
                holder.  or_fatherless.setText(context.getResources().getString(R.string.or_fatherless));
                holder.  or_motherless.setText(context.getResources().getString(R.string.or_motherless));
                holder.   tvCost.setText(String.format(context.getString(R.string.monthly_sponsorship_of_aed),model.getMonthlyCost()));
                holder.  or_numberOfMonths.setText(context.getString(R.string.number_of_month));

                holder. btnDonate.setText(context.getString(R.string.sponsor));
                holder.  etBonus.setHint(context.getString(R.string.enter_bonus_amount));
                // In English the health status is shown exactly as stored.
                holder.  tvHealthStatus.setText(model.getHealthStatus());

            } else {
                holder.tvPersonName.setText(model.getPersonNameAr());
                holder.tvCountryName.setText(model.getCountryNameAr());
                holder.tvAge.setText(model.getAge() + " " +context.getResources().getString(R.string.years_ar));
                holder. or_countryname.setText(context.getResources().getString(R.string.countryname_ar));
                holder. or_gender.setText(context.getResources().getString(R.string.gender_ar));
                holder. or_healthstatus.setText(context.getResources().getString(R.string.or_healthstatus_ar));
                holder.  or_education.setText(context.getResources().getString(R.string.or_education_ar));
                holder.  or_fatherless.setText(context.getResources().getString(R.string.or_fatherless_ar));
                holder.  or_motherless.setText(context.getResources().getString(R.string.or_motherless_ar));
                holder.   tvCost.setText(String.format(context.getString(R.string.monthly_sponsorship_of_aed_ar),model.getMonthlyCost()));
                holder.  or_numberOfMonths.setText(context.getString(R.string.number_of_month_ar));

                holder. btnDonate.setText(context.getString(R.string.sponsor_ar));
                holder.  etBonus.setHint(context.getString(R.string.enter_bonus_amount_ar));
                // The English branch does not set this view, so there it keeps its layout text or
                // whatever an earlier bind wrote into the recycled row.
                holder.  exceeded.setText(context.getString(R.string.minimum_months_for_sponsorship_is_12_ar));
                // The four stored values "Average", "Good", "handicapped" and "Sick" map to fixed
                // Arabic labels by an exact, case-sensitive match. Any other value, null included,
                // gets the last, fallback label.
                holder.  tvHealthStatus.setText("Average".equals(model.getHealthStatus())?"متوسط":"Good".equals(model.getHealthStatus())?"جيد":"handicapped".equals(model.getHealthStatus())?"اصحاب الهمم":"Sick".equals(model.getHealthStatus())?"مريض":"اخرى");
            }
            // Grade and gender code are shown as stored in both languages.
            holder.tvEducationalGrade.setText(model.getEducationGrad());
            holder.tvGenderCode.setText(model.getGenderCode());

            // Monthly cost arrives as a string and is read as a number whose fraction is dropped,
            // as the project items do with their cost, so "150.00" counts as 150. Text that is no
            // number makes the catch below end binding here, so the flags, donate listener and
            // image are skipped. For example, a cost of 150 gives 150 × 12 = 1800 for the default
            // term.
            int monthlyCost = (int) Double.parseDouble(model.getMonthlyCost());
            int totalCost = monthlyCost * 12;
            // The month count lives only in this TextView, and every listener reads it back from
            // there. Each bind resets it to 12 and empties the bonus, so a recycled or rebound row
            // loses any stepping and never keeps another orphan's bonus.
            holder.tvTotalMonths.setText("12");
            holder.etBonus.setText("");
            // The setText("") above runs while the previous bind's watcher is still attached, so
            // that watcher may write a total using the earlier orphan's cost. This line runs after
            // it and overwrites that total with 12 × this orphan's cost, with no bonus.
            holder.tvTotalCost.setText(String.format(context.getString(R.string.money_placeholder),totalCost));
            // The term cannot go below 12 months. At 12 or below the count stays as it is, and a
            // message in the current language tells the user. Both dialog callbacks do nothing.
            holder.btnDecMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The text always comes from this adapter's own setText calls, so it parses as
                    // an int.
                    int number = Integer.parseInt(holder.tvTotalMonths.getText().toString());
                    // For example, 13 months at a cost of 150 becomes 12 months and a total of
                    // 1800, plus the bonus still in the field.
                    if (number > 12) {
                        number--;
                        int monthlyCost = (int) Double.parseDouble(model.getMonthlyCost());
                        int totalCost = monthlyCost * number + holder.bonus();
                        holder.tvTotalMonths.setText(String.valueOf(number));
                        holder.tvTotalCost.setText(String.format(context.getString(R.string.money_placeholder), totalCost));
                    }
                    else{
                        if(GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")){
                            Utils.displayMessageDialog(context, context.getString(R.string.minimum_months_for_sponsorship_is_12), new DialogListener() {
                                @Override
                                public void onConfirm() {}
                                @Override
                                public void onCancel() {}
                            });
                        }
                        else{
                            Utils.displayMessageDialog(context, context.getString(R.string.minimum_months_for_sponsorship_is_12_ar), new DialogListener() {
                                @Override
                                public void onConfirm() {}
                                @Override
                                public void onCancel() {}
                            });
                        }

                    }

                }
            });

            holder.btnIncMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    int number = Integer.parseInt(holder.tvTotalMonths.getText().toString());

                    // Stepping up is allowed while the count is below 361, so the highest
                    // reachable count is 361. For example, 12 months at 150 becomes 13 months and
                    // 1950, plus the bonus still in the field.
                    if (number < 361) {
                        number++;
                        int monthlyCost = (int) Double.parseDouble(model.getMonthlyCost());
                        int totalCost = monthlyCost * number + holder.bonus();

                        holder.tvTotalMonths.setText(String.valueOf(number));
                        holder.tvTotalCost.setText(String.format(context.getString(R.string.money_placeholder), totalCost));
                    }
                }
            });

            // The total is recomputed from the current month count on every edit of the bonus
            // field. The watcher of the orphan bound before is removed first.
            holder.etBonus.removeTextChangedListener(holder.bonusWatcher);
            // Keeping the watcher in the holder lets the next bind remove it. Without that, each
            // rebind would add one more watcher, and the older ones would keep writing totals
            // computed from earlier orphans' costs.
            holder.etBonus.addTextChangedListener(holder.bonusWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                    String input = charSequence.toString();
                    // An empty bonus counts as zero. Otherwise the bonus is added once, not per
                    // month. For example, 12 × 150 + 200 = 2000.
                    int month = Integer.parseInt(holder.tvTotalMonths.getText().toString());
                    // The field already holds the new text when this callback runs, so bonus()
                    // reads the same value as input.
                    if (input.isEmpty()) {
                        int result = month * (int) Double.parseDouble(model.getMonthlyCost());
                        holder.tvTotalCost.setText(String.format(context.getString(R.string.money_placeholder),result));
                    } else {
                        int result = month * (int) Double.parseDouble(model.getMonthlyCost()) + holder.bonus();
                        holder.tvTotalCost.setText(String.format(context.getString(R.string.money_placeholder),result));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });


            // The flags are strings compared exactly with "true", so any other value, such as
            // "True" or "1", shows "No". A null flag throws, and the catch then ends the bind
            // before the donate listener and the image are set. The "Yes" and "No" labels are the
            // same in both languages.
            if (model.getFatherless().equals("true")) {

                holder.tvFatherLess.setText("Yes");
            } else {
                holder.tvFatherLess.setText("No");
            }
            if (model.getMotherless().equals("true")) {
                holder.tvMotherLess.setText("Yes");
            } else {
                holder.tvMotherLess.setText("No");
            }

            holder.btnDonate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is hidden first, since the user may just have been typing a
                    // bonus.
                    Utils.hideSoftKeyboard(view,context);
                    // Logged-in users hand the row position, the chosen month count, the bonus and
                    // the monthly cost to the activity. Others are sent to the login screen, and no
                    // sponsorship is started.
                    if (GalvoTroApplication.getPreferenceManager().getBoolean("isLogIn")) {
                        ((OrphanInfoActivity2) context).onSponsorClick(holder.getAdapterPosition(), Integer.parseInt(holder.tvTotalMonths.getText().toString().trim()), holder.bonus(),(int) Double.parseDouble(orphanModelArrayList.get(holder.getAdapterPosition()).getMonthlyCost()));
                    } else {

                        Intent intent = new Intent(context, LogInActivity2.class);
                        context.startActivity(intent);

                    }
                }
            });

            // Without a photo, the placeholder is set explicitly so that a recycled row does not
            // keep the previous orphan's image.
            if (model.getPhoto() != null && !model.getPhoto().isEmpty()) {
                Utils.loadImage(context, holder.iv, model.getPhoto(), R.drawable.img_placeholder);
            } else {
                holder.iv.setImageResource(R.drawable.img_placeholder);
            }
        } catch (Exception e) {
            // The exception is only logged. Views not reached before it keep whatever a previous
            // bind left in the recycled row.
            Utils.showLogException(e);
        }
    }

    @Override
    public int getItemCount() {
        return orphanModelArrayList.size();
    }

    /**
     * Looks up every row view once, when the row is created, so each bind reuses the references.
     * It also keeps the current bonus watcher and parses the bonus for all the listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPersonName, tvAge, tvEducationalGrade, tvHealthStatus, tvFatherLess,
                tvMotherLess, tvGenderCode;
        private ImageView iv;
        private Button btnDonate;
        private TextView tvCost;
        private TextView tvCountryName;
        private Button btnDecMonth, btnIncMonth;
        private TextView tvTotalCost;
        private TextView tvTotalMonths;
        private EditText etBonus;
        /** The bonus field's watcher for the orphan last bound, replaced on each bind. */
        private TextWatcher bonusWatcher;
        private TextView or_numberOfMonths,exceeded;

        private TextView or_countryname,or_gender,or_healthstatus,or_education,or_fatherless,or_motherless;
        public ViewHolder(View itemView) {
            super(itemView);
            tvPersonName = itemView.findViewById(R.id.row_view_orphan_info_tv_person_name);
            tvAge = itemView.findViewById(R.id.row_view_orphan_info_tv_person_age);
            tvEducationalGrade = itemView.findViewById(R.id.row_view_orphan_info_tv_education_grade);
            tvHealthStatus = itemView.findViewById(R.id.row_view_orphan_info_tv_health_status);
            tvFatherLess = itemView.findViewById(R.id.row_view_orphan_info_tv_father_less);
            tvMotherLess = itemView.findViewById(R.id.row_view_orphan_info_tv_mother_less);
            tvGenderCode = itemView.findViewById(R.id.row_view_orphan_info_tv_gender);
            iv = itemView.findViewById(R.id.row_view_orphan_info_iv);
            btnDonate = itemView.findViewById(R.id.row_view_orphan_info_btn_donate);
            tvCost = itemView.findViewById(R.id.row_view_orphan_info_tv_monthly_cost);
            tvCountryName = itemView.findViewById(R.id.row_view_orphan_info_tv_country_name);
            or_countryname =  itemView.findViewById(R.id.or_countryname);
            or_gender =  itemView.findViewById(R.id.or_gender);
            or_healthstatus =  itemView.findViewById(R.id.or_healthstatus);
            or_education =  itemView.findViewById(R.id.or_education);
            or_fatherless =  itemView.findViewById(R.id.or_fatherless);
            or_motherless =  itemView.findViewById(R.id.or_motherless);
            btnDecMonth = itemView.findViewById(R.id.row_view_orphan_info_btn_dec_month);
            btnIncMonth = itemView.findViewById(R.id.row_view_orphan_info_btn_inc_month);
            tvTotalCost = itemView.findViewById(R.id.row_view_orphan_info_total_cost);
            exceeded =  itemView.findViewById(R.id.orphan_message);
            tvTotalMonths = itemView.findViewById(R.id.row_view_orphan_info_tv_months);
            etBonus = itemView.findViewById(R.id.row_view_orphan_info_et_bonus);
            or_numberOfMonths =  itemView.findViewById(R.id.or_number_of_month);
        }

        /** The bonus typed in the row, 0 when the field is empty or holds no int (too many digits). */
        private int bonus() {
            String bonus = etBonus.getText().toString().trim();
            try {
                return bonus.isEmpty() ? 0 : Integer.parseInt(bonus);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
