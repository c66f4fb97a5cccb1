/*
 * Shows a list of strings in a spinner, one text row per entry, and reuses the recycled row view
 * when the spinner passes one back.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter that shows plain text entries, such as the name titles or genders, one per row
 * of listitems_layout.
 */
public class CountryCodeSpinnerAdapter extends BaseAdapter {

    /**
     * Held by reference, so later changes to the caller's list appear here once the spinner is
     * notified.
     */
    List<String> dataList;
    LayoutInflater inflter;

    public CountryCodeSpinnerAdapter(Context context, List<String> dataList) {
        this.dataList = dataList;
        inflter = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so an id follows the position, not the entry, when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated only when there is no view to reuse. BaseAdapter's drop-down view
        // also comes from this method, so the open list uses the same layout.
        if (view == null) {
            view = inflter.inflate(R.layout.listitems_layout, viewGroup, false);
        }
        TextView tvName = view.findViewById(R.id.listitems_layout_country_name);
        tvName.setText(dataList.get(i));
        return view;
    }
}
