/*
 * Shows campaigns as RecyclerView rows built from row_top_campaigns, with English or Arabic text
 * picked from the stored language preference. onCreateViewHolder inflates a row, and the
 * ViewHolder looks up its views once. onBindViewHolder then fills those views for a position and
 * sets the Donate button's click target. A click opens CampaignDetailActivity with that row's
 * model when the stored isLogIn flag is true, and LogInActivity2 otherwise. The adapter keeps the
 * list passed to its constructor, so the row count follows that list.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.CampaignDetailActivity;
import ae.galvotro.app.activity.LogInActivity2;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CampaignModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.Utils;

import android.annotation.SuppressLint;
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

public class CampaignAdapter extends RecyclerView.Adapter<CampaignAdapter.ViewHolder> {
    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    ArrayList<CampaignModel> campaignModelArrayList = new ArrayList<>();
    Context context;

    public CampaignAdapter(Context context, ArrayList<CampaignModel> arrayList) {
        this.context = context;
        this.campaignModelArrayList = arrayList;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public CampaignAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // The row is inflated against the parent with attachToRoot false, so it gets the parent's
        // layout params and the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_top_campaigns,parent,false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CampaignAdapter.ViewHolder holder, int position) {
        // Declared final so the click listener below can capture the model for this position.
        final CampaignModel model = campaignModelArrayList.get(position);
        // The language preference is read on every bind, and any value other than "en" falls
        // through to the Arabic title and labels.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            holder.tvTitle.setText(model.getCaseTitleEn());
            holder.btnDonate.setText(context.getResources().getText(R.string.donate));
            holder.tvTotalPaid.setText(context.getResources().getText(R.string.total_paid_En));
            holder.tvPercentage.setText(context.getResources().getText(R.string.percentage_En));
        }
        else {
            holder.tvTitle.setText(model.getCaseTitleAr());
            holder.btnDonate.setText(context.getResources().getText(R.string.donate_ar));
            holder.tvTotalPaid.setText(context.getResources().getText(R.string.total_paid_Ar));
            holder.tvPercentage.setText(context.getResources().getText(R.string.percentage_Ar));
        }

        // Shows the model's total paid, one space, then the aed string, for example 500 followed
        // by the currency label.
        holder.tvAmountCollected.setText(model.getTotalPaid()+" "+context.getResources().getString(R.string.aed));
        holder.tvPercentageCompleted.setText(model.getPercentage()+context.getResources().getString(R.string.percentage));
        // The placeholder drawable is passed for use while the image loads or when it can't be
        // shown.
        Utils.loadImage(context,holder.iv,model.getImageURL(),R.drawable.img_placeholder);
            
        // Each bind sets a new listener, which replaces the one a recycled row held for its
        // previous position.
        holder.btnDonate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(view,context);
                // The login flag is read when the button is tapped, so a login made after binding
                // still reaches the detail screen.
                if(GalvoTroApplication.getPreferenceManager().getBoolean("isLogIn")) {
                    Intent intent = new Intent(context, CampaignDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The single CampaignModel goes in the bundle under the key "campaignList",
                    // and the detail screen reads it under that key.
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
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so onBindViewHolder is never called.
        return campaignModelArrayList.size();
    }

    /**
     * Holds the row's text views, image and button, looked up once when the row is inflated and
     * reused on every later bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvTitle,tvTotalPaid,tvPercentage;
        private TextView tvPercentageCompleted,tvAmountCollected;
        private ImageView iv;
        private Button btnDonate;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.row_top_campaigns_tv_title);
            tvAmountCollected = view.findViewById(R.id.row_top_campaigns_tv_amount_collected);
            tvPercentageCompleted = view.findViewById(R.id.row_top_campaigns_tv_percentage_completed);
            tvTotalPaid = view.findViewById(R.id.row_top_campaigns_tv_amount_collect);
            tvPercentage = view.findViewById(R.id.row_top_campaigns_tv_percentage);
            iv = view.findViewById(R.id.row_top_campaigns_iv);
            btnDonate = view.findViewById(R.id.row_top_campaigns_btn_donate);
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")){

            }
        }
    }
}
