/*
 * Feeds a campaign pager through RecyclingPagerAdapter, reusing row_top_campaigns for each page.
 * By default the pager reports Integer.MAX_VALUE pages and getPosition wraps each page index back
 * into the list, so swiping keeps cycling through the campaigns. getView either inflates a page
 * and stores a ViewHolder in its tag, or reuses the holder of a recycled view. It then fills the
 * title and labels in English or Arabic by the language preference. Taps on the card and on the
 * Donate button go to the same place as in CampaignAdapter: the detail screen when logged in, the
 * login screen otherwise.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.CampaignDetailActivity;
import ae.galvotro.app.activity.LogInActivity2;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CampaignModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CampaignSliderAdapter extends RecyclingPagerAdapter
{
    /**
     * Replaced by the list given to the constructor. Its size sets both the page count and the
     * wrap-around modulus.
     */
    ArrayList<CampaignModel> list=new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts true, so the loop is on unless setInfiniteLoop(false) is called.
     */
    private boolean isInfiniteLoop = true;

    public CampaignSliderAdapter(Context context, ArrayList<CampaignModel> list)
    {
        this.list=list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // In loop mode the count does not depend on the list size. With the loop off it is the
        // real number of campaigns.
        return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
    }

    private int getPosition(int position)
    {
        // Maps a pager index to a list index. With 3 campaigns and the loop on, page 7 gives 7 % 3
        // = 1, the second campaign. An empty list or the loop being off returns the index
        // unchanged, which also avoids a modulus by zero.
        return list.size() == 0 || !isInfiniteLoop ? position : position % list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container)
    {
        try
        {


            ViewHolder holder;
            if (convertView == null) {
                // The page is inflated with a null parent, so layout attributes set on the row's
                // root element are not applied.
                convertView = inflater.inflate(R.layout.row_top_campaigns, null);
                holder = new ViewHolder();
                holder.tvTitle = convertView.findViewById(R.id.row_top_campaigns_tv_title);
                holder.tvAmountCollected = convertView.findViewById(R.id.row_top_campaigns_tv_amount_collected);
                holder.tvPercentageCompleted = convertView.findViewById(R.id.row_top_campaigns_tv_percentage_completed);
                holder.iv = convertView.findViewById(R.id.row_top_campaigns_iv);
                holder.btnDonate = convertView.findViewById(R.id.row_top_campaigns_btn_donate);
                holder.cardView = convertView.findViewById(R.id.row_top_campaigns_card_view);
                holder.tvTotalPaid = convertView.findViewById(R.id.row_top_campaigns_tv_amount_collect);
                holder.tvPercentage = convertView.findViewById(R.id.row_top_campaigns_tv_percentage);
                // The holder is kept in the view's tag so a recycled view skips the findViewById
                // lookups in the else branch.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every page that maps to the same list index shows the same model.
            final CampaignModel model = list.get(getPosition(position));

            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                holder.tvTitle.setText(model.getCaseTitleEn());
                holder.btnDonate.setText(context.getResources().getString(R.string.donate));
                holder.tvTotalPaid.setText(context.getResources().getString(R.string.total_paid_En));
                holder.tvPercentage.setText(context.getResources().getString(R.string.percentage_En));
            } else {
                holder.tvTitle.setText(model.getCaseTitleAr());
                holder.btnDonate.setText(context.getResources().getString(R.string.donate_ar));
                holder.tvTotalPaid.setText(context.getResources().getString(R.string.total_paid_Ar));
                holder.tvPercentage.setText(context.getResources().getString(R.string.percentage_Ar));
            }
            // The currency string is appended directly after the amount, with no space between
            // them.
            holder.tvAmountCollected.setText(model.getTotalPaid() + context.getResources().getString(R.string.aed));
            holder.tvPercentageCompleted.setText(model.getPercentage() + context.getResources().getString(R.string.percentage));
            // A null or empty URL sets the placeholder directly, so a recycled page never keeps
            // the previous campaign's image.
            if (model.getImageURL() != null && !model.getImageURL().isEmpty()) {
                Utils.loadImage(context, holder.iv, model.getImageURL(), R.drawable.img_placeholder);
            } else {
                holder.iv.setImageResource(R.drawable.img_placeholder);
            }

            // Both listeners are set again on every getView call, so they always capture the model
            // now shown on this page.
            holder.cardView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Utils.hideSoftKeyboard(view, context);
                    if (GalvoTroApplication.getPreferenceManager().getBoolean("isLogIn")) {
                        Intent intent = new Intent(context, CampaignDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("campaignList", model);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, LogInActivity2.class);
                        context.startActivity(intent);
                    }
                }
            });

            holder.btnDonate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.hideSoftKeyboard(view,context);
                    if(GalvoTroApplication.getPreferenceManager().getBoolean("isLogIn")) {
                        Intent intent = new Intent(context, CampaignDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("campaignList", model);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(context, LogInActivity2.class);
                        context.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building or filling the page is printed, and the view is returned
            // in whatever state it reached.
            e.printStackTrace();
        }
        return convertView;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public CampaignSliderAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * Static holder with no reference to the adapter; it lives only in each page's tag.
     */
    private static class ViewHolder {
        private TextView tvTitle,tvTotalPaid,tvPercentage;
        private TextView tvPercentageCompleted,tvAmountCollected;
        private Button btnDonate;
        private ImageView iv;
        private CardView cardView;
    }
}
