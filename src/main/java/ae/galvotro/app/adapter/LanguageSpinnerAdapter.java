/*
 * Supplies the rows of a spinner whose entries come from a list of RowItem values. Each entry
 * shows its English country name, left-aligned, when the stored language is "en". Otherwise it
 * shows the Arabic name, right-aligned. getView draws the selected entry shown in the closed
 * spinner, and getDropDownView draws each entry of the opened list. Both fill the same layout in
 * the same way.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.RowItem;
import ae.galvotro.app.preference.MyPreferenceManager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LanguageSpinnerAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflter;
    ArrayList<RowItem> dataList = new ArrayList<>();

    /**
     * The inflater is created once from the constructor's context and used by both view methods.
     */
    public LanguageSpinnerAdapter(Context context, ArrayList<RowItem> dataList) {
        this.context = context;
        this.dataList = dataList;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * A new row is inflated on every call and filled from the entry at the given position. Any
     * failure while filling it is printed, and the row is returned as inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = inflter.inflate(R.layout.language_listitems_layout, null);
        try {
            TextView countryName = rowView.findViewById(R.id.listitems_layout_country_name);
            // Gravity is set in both branches, so the text alignment follows the reading direction
            // of the chosen language even when it changes between calls.
            if ((GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))) {
                countryName.setText(dataList.get(position).getCountryname());
                countryName.setGravity(Gravity.LEFT);
            } else {
                countryName.setText(dataList.get(position).getCountryNameAr());
                countryName.setGravity(Gravity.RIGHT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * A row is inflated only when the spinner passes no old row. A reused row is filled again, so
     * its text and alignment follow the current position and language.
     */
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                convertView = inflter.inflate(R.layout.language_listitems_layout, null);

            }

            try {
                TextView countryName = convertView.findViewById(R.id.listitems_layout_country_name);
                if ((GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))) {
                    countryName.setText(dataList.get(position).getCountryname());
                    countryName.setGravity(Gravity.LEFT);
                } else {
                    countryName.setText(dataList.get(position).getCountryNameAr());
                    countryName.setGravity(Gravity.RIGHT);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;

    }
}
