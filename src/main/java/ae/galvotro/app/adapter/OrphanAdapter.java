/*
 * Shows a list of orphans in a RecyclerView, one row per OrphanModel, with the full name and a
 * one- or two-letter initials badge. On every bind the language code stored in the application's
 * preference manager picks which of the model's two names is used. The adapter reads the list
 * passed to its constructor directly for both the count and each bind.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.OrphanModel;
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

public class OrphanAdapter extends RecyclerView.Adapter<OrphanAdapter.ViewHolder> {

    /**
     * The empty list from the initializer is always replaced in the constructor by the caller's
     * list.
     */
    private ArrayList<OrphanModel> orphanModelArrayList = new ArrayList<>();
    /**
     * Overwritten on every bind, so it holds only the name of the row bound last and carries
     * nothing from one row to the next.
     */
    private String name;
    private Context context;

    public OrphanAdapter(Context context, ArrayList<OrphanModel> orphanModelArrayList) {
        this.context = context;
        this.orphanModelArrayList = orphanModelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_orphan_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            OrphanModel orphanModel = orphanModelArrayList.get(position);
            // Only the exact stored code "en" selects getName; any other value selects getNamear.
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                name = orphanModel.getName();
            } else {
                name = orphanModel.getNamear();
            }
            // Only the displayed text is trimmed; the split below uses the untrimmed name, so a
            // leading space yields an empty first token, substring throws and the catch below
            // handles it.
            holder.tvName.setText(name.trim());
            // Initials shown inside the circle
            String splitted[] = name.split(" ");
            String firstName = "";
            String lastName = "";
            // Only the first two words count, e.g. "Sara Ahmed Ali" gives firstName "Sara" and
            // lastName "Ahmed", so the badge reads "SA".
            if (splitted.length > 1) {
                firstName = splitted[0];
                lastName = splitted[1];
            } else {
                // A one-word name such as "maryam" gives "M"; an empty name makes substring throw,
                // which is caught below.
                firstName = name.substring(0, 1).toUpperCase();
            }
            if (lastName.length() > 0) {
                holder.tv.setText(String.format("%s%s", firstName.substring(0, 1).toUpperCase(), lastName.substring(0, 1).toUpperCase()));
            } else {
                holder.tv.setText(firstName.toUpperCase());
            }
        } catch (Exception e) {
            // Any failure while binding is logged and the recycled row keeps whatever text it
            // showed before.
            Utils.showLogException(e);
        }
    }

    @Override
    public int getItemCount() {
        return orphanModelArrayList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout frameLayout;
        private TextView tv;
        private TextView tvName;
        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.recycler_orphan_item_tv);
            frameLayout = itemView.findViewById(R.id.recycler_orphan_item_layoutWithCircleDrawable);
            tvName = itemView.findViewById(R.id.recycler_orphan_item_tv_name);
        }
    }
}
