/*
 * Builds one card per donation item in a RecyclerView list. Each card shows the item's country,
 * name, description, price and image, and has share, details and donate actions. Text and button
 * labels are in English when the stored language preference is "en" and in Arabic otherwise.
 * onCreateViewHolder inflates the row, and the ViewHolder looks up its child views once.
 * onBindViewHolder then fills those views from the item at the given position and attaches new
 * click listeners on every bind, because RecyclerView reuses holders for other positions.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.DonateProjectActivity2;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.DonationItemModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class DonationProjectItemsAdapter extends
        RecyclerView.Adapter<DonationProjectItemsAdapter.ViewHolder> {

    public Context context;
    private ArrayList<DonationItemModel> donationList = new ArrayList<>();


    /**
     * The list is kept by reference, not copied, so getItemCount and every bind read whatever the
     * caller's list holds at that moment.
     */
    public DonationProjectItemsAdapter(Context context, ArrayList<DonationItemModel> list) {
        this.context = context;
        this.donationList = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_view_project_donation_items_2, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // The whole bind runs inside one try block. If any step throws, the error is printed
            // and the remaining steps for this row are skipped, so those views keep the values the
            // reused holder already had.
            final DonationItemModel item = donationList.get(position);

            String countryName = null, title = null, subtitle = null;

            // Only the exact value "en" selects English; any other language value takes the Arabic
            // fields and labels. The button labels are set on every bind so a reused holder
            // follows the current language.
            if ((GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))) {
                countryName = item.getCountryNameEn();
                title = item.getDonationItemNameEn();
                subtitle = item.getDonationItemDescEn();
                holder.btnDonate.setText(context.getResources().getString(R.string.donate));
                holder.btnDetails.setText(context.getString(R.string.details));
            } else {
                countryName = item.getCountryNameAr();
                title = item.getDonationItemNameAr();
                subtitle = item.getDonationItemDescAr();
                holder.btnDonate.setText(context.getResources().getString(R.string.donate_ar));
                holder.btnDetails.setText(context.getString(R.string.details_ar));
            }

            // Each text view is hidden with GONE when its value is null or empty, so the card
            // closes up around missing fields. The VISIBLE branch is needed to show the view again
            // when a holder that hid it is reused.
            if (countryName != null && !countryName.isEmpty()) {
                holder.tvCountryName.setVisibility(View.VISIBLE);
                holder.tvCountryName.setText(countryName);
            } else {
                holder.tvCountryName.setVisibility(View.GONE);
            }
            if ((title != null) && !title.isEmpty()) {
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(title);
            } else {
                holder.tvTitle.setVisibility(View.GONE);
            }
            if ((subtitle != null) && !subtitle.isEmpty()) {
                holder.tvDesc.setVisibility(View.VISIBLE);
                holder.tvDesc.setText(subtitle);
            } else {
                holder.tvDesc.setVisibility(View.GONE);
            }

            // The price is written only for a nonzero cost; a zero cost empties it, so a recycled
            // row never shows an earlier item's price. If the cost has a fraction, the (int) cast
            // drops it, so 12.5 is shown as 12.
            if (item.getInitialCost_AED() != 0) {
                // In each language, a cost of exactly 1 uses its own singular format string. Any
                // other nonzero cost, such as 25, uses the general format string, and both receive
                // the cost as an int.
                if ((GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))) {
                    if (item.getInitialCost_AED() == 1) {
                        holder.tvPrice.setText(String.format(context.getString(R.string.money_placeholder_1_aed), (int) item.getInitialCost_AED()));
                    } else {
                        holder.tvPrice.setText(String.format(context.getString(R.string.money_placeholder), (int) item.getInitialCost_AED()));
                    }
                } else {
                    if (item.getInitialCost_AED() == 1) {
                        holder.tvPrice.setText(String.format(context.getString(R.string.money_placeholder_ar_1aed), (int) item.getInitialCost_AED()));
                    } else {
                        holder.tvPrice.setText(String.format(context.getString(R.string.money_placeholder_ar), (int) item.getInitialCost_AED()));
                    }
                }
            } else {
                holder.tvPrice.setText("");
            }
            // With a non-empty path, the image is loaded through Utils.loadImage, which is given
            // the placeholder. Without a path, the placeholder is set directly so a reused holder
            // does not keep an earlier item's picture.
            if ((item.getImagePath() != null) && !item.getImagePath().isEmpty()) {
                Utils.loadImage(context, holder.iv, item.getImagePath(), R.drawable.img_placeholder);
                Utils.showLog("imgurl:", item.getImagePath());
            } else {
                holder.iv.setImageResource(R.drawable.img_placeholder);
            }
            // The share text is read back from the row's text views, not from the item. It
            // therefore uses the language shown on screen and the already formatted price, joined
            // one field per line.
            holder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = holder.tvTitle.getText().toString().trim();
                    String subTitle = holder.tvDesc.getText().toString().trim();
                    String price = holder.tvPrice.getText().toString().trim();
                    String countryName = holder.tvCountryName.getText().toString().trim();
                    String msg = title + "\n" + subTitle + "\n" + price + "\n" + countryName + "\n to donate, visit our website : https://charity.example";
                    String sub = context.getResources().getString(R.string.subject);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    // Wrapping the intent in createChooser shows the system app picker for the
                    // share.
                    context.startActivity(Intent.createChooser(shareIntent, "Share via..."));
                }
            });
            // The details and donate buttons open the same screen with the same extra, the bound
            // item serialized under "projectListDonate". Because the item is a final local, each
            // listener refers to the item of the bind that attached it, not to the holder's later
            // position.
            holder.btnDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.hideSoftKeyboard(view, context);
                    Intent intent = new Intent(context, DonateProjectActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("projectListDonate", item);
                    intent.putExtras(bundle);
                    context.startActivity(intent);


                }
            });
            holder.btnDonate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.hideSoftKeyboard(view, context);

                    Intent intent = new Intent(context, DonateProjectActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("projectListDonate", item);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return donationList.size();
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, so each bind fills
     * them without searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvDesc;
        private ImageView iv;
        private TextView tvPrice;
        private TextView tvCountryName;
        private TextView tvSubTitle;

        private ImageView ivShare;
        private Button btnDonate;
        private Button btnDetails;

        public ViewHolder(final View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.row_view_project_donation_items_tv_title);
            tvDesc = itemView.findViewById(R.id.row_view_project_donation_items_tv_desc);
            iv = itemView.findViewById(R.id.row_view_project_donation_items_iv);
            tvPrice = itemView.findViewById(R.id.row_view_project_donation_items_tv_price);
            tvCountryName = itemView.findViewById(R.id.row_view_project_donation_items_tv_country_name);
            tvSubTitle = itemView.findViewById(R.id.row_view_project_donation_items_tv_sub_title);

            ivShare = itemView.findViewById(R.id.row_view_project_donation_items_iv_share);

            btnDonate = itemView.findViewById(R.id.row_view_project_donation_items_btn_donate);
            btnDetails = itemView.findViewById(R.id.row_view_project_donation_items_btn_details);


        }
    }
}
