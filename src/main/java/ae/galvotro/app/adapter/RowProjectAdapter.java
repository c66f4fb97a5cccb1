/*
 * Lists project categories as rows showing the localized name over a circular background image.
 * Binding reads the language preference to choose between the English and the Arabic name. It then
 * chooses the background by row position rather than by any field of the item. The holder looks up
 * a tv view, but binding sets only the name and the background.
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

public class RowProjectAdapter extends RecyclerView.Adapter<RowProjectAdapter.MyViewHolder> {

    private ArrayList<ProjectNameModel> listitems = new ArrayList<>();
    private Context context;
    /**
     * Overwritten on every bind; it only carries the chosen name from the language check to the
     * text view and the split below.
     */
    private String name;

    public RowProjectAdapter(Context context, ArrayList<ProjectNameModel> listitems) {
        this.listitems = listitems;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_top_project_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {


        // Any stored language other than "en" falls back to the Arabic name.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
            name = listitems.get(position).getName();
        else
            name = listitems.get(position).getNamear();

        holder.tvName.setText(name);


        // The image follows the row position, not the item, so the list order must match these
        // five drawables. Rows from position 5 on get the layout's plain circle.
        switch (position) {
            case 0:
                holder.frameLayout.setBackgroundResource(R.drawable.masjit);
                break;
            case 1:
                holder.frameLayout.setBackgroundResource(R.drawable.wells);
                break;
            case 2:
                holder.frameLayout.setBackgroundResource(R.drawable.endownment);
                break;
            case 3:
                holder.frameLayout.setBackgroundResource(R.drawable.families);
                break;
            case 4:
                holder.frameLayout.setBackgroundResource(R.drawable.medical_projects);
                break;
            default:
                // The explicit default matters because holders are recycled. A holder that once
                // showed row 2 would otherwise keep the endowment image when reused for row 7.
                holder.frameLayout.setBackgroundResource(R.drawable.home_circle);
                break;
        }

        // The split result feeds only the log line below. Splitting on a single space means "A  B"
        // yields three pieces, one of them empty.
        String[] fullname = name.split(" ");
        Utils.showLog("separated", fullname.length + " ff");


    }

    @Override
    public int getItemCount() {
        return listitems.size();
    }


    /**
     * Caches the three row views, so binding does no view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv, tvName;
        private FrameLayout frameLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.row_top_project_item_tv);
            tvName = itemView.findViewById(R.id.row_top_project_items_tv_name);
            frameLayout = itemView.findViewById(R.id.row_top_project_items_layoutWithCircleDrawable);

        }
    }
}
