/*
 * Shows each project as a row with its name in English or Arabic, following the stored language
 * setting, next to a badge of up to two upper-case initials. onBindViewHolder picks the name,
 * writes it trimmed and derives the initials from its words. A failure while binding is logged and
 * leaves the row as it was.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.ProjectNameModel;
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

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.MyViewHolder> {
    private Context context;
    /**
     * The constructor keeps the caller's list itself, replacing this empty one, and getItemCount
     * reads its size on each call.
     */
    private ArrayList<ProjectNameModel> listitems = new ArrayList<>();
    public ProjectAdapter(Context context, ArrayList<ProjectNameModel> listitems) {
        this.context = context;
        this.listitems = listitems;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.
                from(parent.getContext()).inflate(R.layout.row_project_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
            ProjectNameModel model = listitems.get(position);
            String name;
            // Only "en" selects the English name. Every other stored language uses the Arabic one.
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")){
                name=model.getName();
            } else {
                name=model.getNamear();
            }
            // A null name throws here and is caught below, so neither text view is updated for
            // that row.
            holder.tvName.setText(name.trim());
            // The trimmed name is split on runs of spaces, as the label above shows it.
            // With two or more words, the badge uses the first letter of each of the first two
            // words. For example, "water well project" gives "WW". A single word gives its first
            // letter upper-cased.
            String[] tokens =name.trim().split("\\s+");
            String first = "";
            String second="";
            // In this branch first and second hold whole words. Their initials are cut where the
            // badge text is set below.
            if(tokens.length > 1) {
                first = tokens[0];
                second = tokens[1];
            }
            else{
                // An empty name gives an empty badge.
                first = tokens[0].isEmpty() ? "" : tokens[0].substring(0,1).toUpperCase();
            }

            // second stays empty only in the single-word case, where first already holds one
            // upper-cased letter or nothing.
            if(second.length()>0)
            {
                holder.tv.setText(first.substring(0,1).toUpperCase()+second.substring(0,1).toUpperCase());

            }
            else {
                holder.tv.setText(first.toUpperCase());
            }
        } catch (Exception e) {
            Utils.showLogException(e);
        }

    }

    @Override
    public int getItemCount() {
        return listitems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv,tvName;
        private FrameLayout frameLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.recycler_project_item_tv);
            frameLayout = itemView.findViewById(R.id.layoutWithCircleDrawable);
            tvName=itemView.findViewById(R.id.recycler_project_item_tv_name);
        }
    }

}
