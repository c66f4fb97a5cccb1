/*
 * Binds progress report rows in a RecyclerView, each showing a completion percentage, a date
 * reformatted to day/month/year, and a progress image chosen from percentage thresholds. Labels
 * are set in English or Arabic from the stored language preference. The view button opens
 * ReportPhotos with the report's id. The download button hands the clicked Report to the hosting
 * activity, so the adapter's context must be a ReportsActivity2.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.ReportPhotos;
import ae.galvotro.app.activity.ReportsActivity2;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.Report;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter class for Report Activity
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {

    private Context context;
    /**
     * Replaced by the constructor with the caller's list. The bind and the download click both
     * read this same list.
     */
    private ArrayList<Report> list = new ArrayList<>();

    public ReportAdapter(Context context, ArrayList<Report> list) {
        this.context = context;
        this.list = list;
    }

    public interface ReportListener {
        void onDownloadClick(Report report);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_project_progress_2, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Report report = list.get(position);
        holder.tvPercentage.setText(report.getSchProgressPercentage() + "%");
        // Captured at bind time as a final local so the view-pictures listener can send this
        // report's id.
        final int progressid = report.getID();
        // Any language value other than "en" uses the Arabic strings. Both branches set all four
        // labels, so a reused row keeps no text from the other language.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            holder.orProjectStatus.setText(context.getString(R.string.project_status));
            holder.orDate.setText(context.getString(R.string.date));
            holder.btnView.setText(context.getString(R.string.view_pictures));
            holder.btnDownload.setText(context.getString(R.string.download_pictures));
        } else {
            holder.orProjectStatus.setText(context.getString(R.string.project_status_ar));
            holder.orDate.setText(context.getString(R.string.date_ar));
            holder.btnView.setText(context.getString(R.string.view_pictures_ar));
            holder.btnDownload.setText(context.getString(R.string.download_pictures_ar));
        }

        try {
            String temp_date = report.getProgressDate();
            // The progress date is expected as year-month-day. A ParseException is logged, and the
            // date text is not set in this bind.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(temp_date);
            String formatted_date = new SimpleDateFormat("dd/MM/yyyy").format(date);
            holder.tvPercentageDate.setText(formatted_date);
        } catch (ParseException e) {
            Utils.showLogException(e);
        }

        // The percentage must parse as an integer. Thresholds are tested from highest to lowest,
        // so the first match wins. For example, 60 selects percent_50, 72 selects percent_70, and
        // anything below 25, negatives included, selects percent_0.
        int percentage = Integer.parseInt(report.getSchProgressPercentage());
        if (percentage >= 100)
            holder.percentageImage.setImageResource(R.drawable.percent_100);
        else if (percentage >= 75)
            holder.percentageImage.setImageResource(R.drawable.percent_75);
        else if (percentage >= 70)
            holder.percentageImage.setImageResource(R.drawable.percent_70);
        else if (percentage >= 50)
            holder.percentageImage.setImageResource(R.drawable.percent_50);
        else if (percentage >= 40)
            holder.percentageImage.setImageResource(R.drawable.percent_40);
        else if (percentage >= 25)
            holder.percentageImage.setImageResource(R.drawable.percent_25);
        else
            holder.percentageImage.setImageResource(R.drawable.percent_0);

        /**
         * Click listener for viewing pictures
         */
        holder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ReportPhotos.class);
                // The id is sent as an int extra named "progressid".
                i.putExtra("progressid", progressid);
                context.startActivity(i);
            }
        });

        /**
         * Click listener for downloading pictures
         */
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            // The report is looked up by getAdapterPosition when the click happens, not by the
            // bound position, so it follows the row's current place in the list. The cast requires
            // the context to be a ReportsActivity2, or it throws ClassCastException.
            @Override
            public void onClick(View view) {
                ((ReportsActivity2) context).onDownloadClick(list.get(holder.getAdapterPosition()));
            }
        });
    }

    /**
     * Caches one row's views, looked up once from row_project_progress_2.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvProjectName;
        private TextView tvPercentage;
        private TextView tvPercentageDate;
        private Button btnView;
        private Button btnDownload;
        private ImageView percentageImage;
        private TextView orDate;
        private TextView orProjectStatus;

        public ViewHolder(View view) {
            super(view);
            tvProjectName = view.findViewById(R.id.tv_project_name);
            tvPercentage = view.findViewById(R.id.percentage);
            tvPercentageDate = view.findViewById(R.id.percentage_date);
            percentageImage = view.findViewById(R.id.percentage_image);
            btnView = view.findViewById(R.id.view_report_btn);
            btnDownload = view.findViewById(R.id.download_report_btn);
            orDate = view.findViewById(R.id.or_date);
            orProjectStatus = view.findViewById(R.id.or_project_status);
        }
    }
}
