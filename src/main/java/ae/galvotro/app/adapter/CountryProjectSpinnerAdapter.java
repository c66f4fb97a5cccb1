/*
 * Supplies spinner views for a list of RowItem entries, using listitems_layout for each row. Each
 * row shows the English country name when the language preference is "en", and the Arabic name
 * otherwise. getView builds the view shown in the closed spinner and getDropDownView builds each
 * row of the open list. The adapter returns no item objects or ids, so only positions identify
 * entries.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.RowItem;
import ae.galvotro.app.preference.MyPreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CountryProjectSpinnerAdapter extends BaseAdapter{
	
    Context context;
    /**
     * Replaced by the constructor's list; its size is the spinner's entry count.
     */
    ArrayList<RowItem> dataList = new ArrayList<>();
    LayoutInflater inflter;
    

    public CountryProjectSpinnerAdapter(Context applicationContext, ArrayList<RowItem> dataList) {
        this.context = applicationContext;
        this.dataList = dataList;
        inflter = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and the view passed in is ignored, unlike
        // getDropDownView, which reuses it.
        @SuppressLint("ViewHolder") View itemView = inflter.inflate(R.layout.listitems_layout, null);
        try {
            TextView tvCountryName = itemView.findViewById(R.id.listitems_layout_country_name);

            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")){
                tvCountryName.setText(dataList.get(i).getCountryname());
            }else {
                tvCountryName.setText(dataList.get(i).getCountryNameAr());
            }
        } catch (Exception e) {
            // On any failure the freshly inflated row is still returned, with its text unset.
            e.printStackTrace();

        }

        return itemView;
    } 
    
    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
    	try {
            // A recycled drop-down row is reused; a new one is inflated only when none is passed
            // in.
            if (view == null) {
                view = inflter.inflate(R.layout.listitems_layout, null);
            }
            try {
                TextView tvCountryName = view.findViewById(R.id.listitems_layout_country_name);

                if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")){
                    tvCountryName.setText(dataList.get(i).getCountryname());
                }else {
                    tvCountryName.setText(dataList.get(i).getCountryNameAr());
                }


            }catch (Exception e) {
                // Any failure while filling the row is printed, and the row is returned with
                // whatever text it already had.
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position, so no RowItem can be obtained through the adapter.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// Returns 0 for every position, so item ids can't tell entries apart.
		return 0;
	}
}
