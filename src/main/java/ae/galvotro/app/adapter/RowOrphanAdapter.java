/*
 * Lists orphan entries as rows with the full name and a round badge holding the name's initials.
 * Binding picks the English or Arabic name from the stored language preference and shows it in
 * full. It then derives one or two uppercase letters for the badge. Each bind also fills the badge
 * circle with one fixed blue.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.OrphanModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class RowOrphanAdapter extends RecyclerView.Adapter<RowOrphanAdapter.MyViewHolder> {

    private ArrayList<OrphanModel> listitems = new ArrayList<>();
    private Context context;
    /**
     * Scratch state shared by all binds and overwritten on each onBindViewHolder call; it carries
     * the chosen name from the language check to the text view and the initials logic.
     */
    private String name;

    public RowOrphanAdapter(Context context, ArrayList<OrphanModel> listitems) {
        this.listitems = listitems;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_top_orphan_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // The frame's background must be a GradientDrawable, or this cast throws
        // ClassCastException. Every row gets the same fill, RGB 56, 138, 226.
        final GradientDrawable drawable = (GradientDrawable) holder.frameLayout.getBackground();
        Random random = new Random();
        drawable.setColor(Color.rgb(56, 138, 226));

        // Any stored language other than "en" selects the Arabic name.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
            name = listitems.get(position).getName();
        else
            name = listitems.get(position).getNamear();

        holder.tvName.setText(name);

        // Only the first two words of the trimmed name count. For example "Abc Def Ghi" gives "AD".
        String[] fullname = name.trim().split("\\s+");
        Utils.showLog("separated", fullname.length + " ff");

        String fname = "", lname = "";

        // The trim before the split matters here. Without it, a name with a leading space would
        // split into an empty first element, and substring(0, 1) in the initials step would throw.
        if (fullname.length > 1) {
            fname = fullname[0];
            lname = fullname[1];
        } else {
            // For a single word the badge is just its first letter. An empty name gives an empty
            // badge.
            fname = fullname[0].isEmpty() ? "" : fullname[0].substring(0, 1).toUpperCase();
        }

        // Initials: first letters of the first two words, or the single initial
        if (lname.length() > 0)
            holder.tv.setText(fname.substring(0, 1).toUpperCase() + lname.substring(0, 1).toUpperCase());
        else
            holder.tv.setText(fname.toUpperCase());

    }

    @Override
    public int getItemCount() {
        return listitems.size();
    }


    /**
     * Caches the badge text, the name text and the circle frame, so a bind does no view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv, tvName;
        private FrameLayout frameLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.row_top_orphan_item_tv);
            tvName = itemView.findViewById(R.id.row_top_orphan_items_tv_name);
            frameLayout = itemView.findViewById(R.id.row_top_orphan_items_layoutWithCircleDrawable);

        }
    }
}
