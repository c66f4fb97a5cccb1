/*
 * Shows general donation categories as a RecyclerView list. Each row has the category name in the
 * stored language and a badge of one or two uppercase initials taken from that name.
 * onBindViewHolder picks the English name when the language is "en" and the Arabic name otherwise,
 * writes it trimmed, and then builds the badge letters from the same trimmed text.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.GeneralDonationModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GeneralDonationsAdapter extends RecyclerView.Adapter<GeneralDonationsAdapter.ViewHolder> {

    private ArrayList<GeneralDonationModel> donationList = new ArrayList<>();
    private Context context;
    private String name;

    /**
     * The list is kept by reference, so the count and each bind follow the caller's list.
     */
    public GeneralDonationsAdapter(Context context, ArrayList<GeneralDonationModel> list) {
        this.context = context;
        this.donationList = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_general_donation_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            final GeneralDonationModel model = donationList.get(position);
            // The chosen name goes into the adapter field name, which every bind overwrites. If
            // the name is null, trim throws and the catch below logs it, leaving both text views
            // as they were.
            if ((GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))) {
                name = model.getName();
            } else {
                name = model.getNamear();
            }
            holder.tvName.setText(name.trim());

            // Initials: first letters of the first two words, or the first letter of a single word
            String FirstName = "";
            String LastName = "";
            // The trimmed name is split on runs of spaces. "Zakat Al Fitr" gives "Zakat" and "Al",
            // so the badge is "ZA". A single word such as "Sadaqa" gives "S". An empty name gives
            // an empty badge.
            String[] strings = name.trim().split("\\s+");
            if(strings.length >1){
                FirstName = strings[0];
                LastName = strings[1];
            } else {
                FirstName = strings[0].isEmpty() ? "" : strings[0].substring(0,1).toUpperCase();
            }


            if(LastName.length() > 0){
               // Trimming removes every leading whitespace character, so after the split both of
               // the first two words are non-empty and substring(0,1) always has a character to
               // take.
               holder.tv.setText(FirstName.substring(0,1).toUpperCase()+ LastName.substring(0,1).toUpperCase());
            } else {

                // In this branch FirstName is already a single uppercase letter, or empty for an
                // empty name.
                holder.tv.setText(FirstName.toUpperCase());

            }

            String id = model.getId();
        } catch (Exception e) {
            Utils.showLogException(e);
        }
    }

    @Override
    public int getItemCount() {
        return donationList.size();
    }

    /**
     * Holds the badge text view, the circle layout around it and the name view, each looked up
     * once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv;
        private TextView tvName;
        FrameLayout frameLayout;

        public ViewHolder(final View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.recycler_general_donations_item_tv);
            frameLayout = itemView.findViewById(R.id.recycler_general_donations_item_layoutWithCircleDrawable);
            tvName = itemView.findViewById(R.id.recycler_general_donations_item_tv_name);

        }
    }
}
