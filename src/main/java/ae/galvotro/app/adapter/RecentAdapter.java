/*
 * Shows recent donation items in a RecyclerView. Each row gets the item's name, its total amount
 * followed by the AED label from resources, and an image. onBindViewHolder reads the model at the
 * given position from the caller's list.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.model.RecentProjectDonationsModel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter Class for the recent donation data
 */
public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.MyViewHolder> {

    private ArrayList<RecentProjectDonationsModel> listitems = new ArrayList<>();
    private Context context;

    public RecentAdapter(Context context, ArrayList<RecentProjectDonationsModel> listitems) {
        // The caller's list replaces the placeholder by reference, so the adapter always shows
        // that list.
        this.listitems = listitems;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_recent_donation_items, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv.setText(listitems.get(position).getDonation_item_name());
        holder.tvAmount.setText(listitems.get(position).getTotal_amount() + " " + context.getResources().getString(R.string.aed));
        // getImgDonation must return a drawable resource id, because setImageResource loads the
        // image from the app's resources.
        holder.iv.setImageResource(listitems.get(position).getImgDonation());

    }

    @Override
    public int getItemCount() {
        return listitems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv;
        public ImageView iv;
        private TextView tvAmount;

        public MyViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.recycle_items_tv);
            iv = view.findViewById(R.id.recycle_items_iv);
            tvAmount = view.findViewById(R.id.recycle_items_tv_amount);
        }
    }
}
