/*
 * Shows progress photos in a list, one image per row. Each row inflates a layout with a single
 * ImageView. Binding loads the image for that row's model through Utils.loadImage, with a
 * placeholder drawable. The adapter keeps the caller's list reference, so later changes to that
 * list show only after the adapter is notified.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.model.ProgressModel;
import ae.galvotro.app.retrofit.APIClient;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class ReportPhotoAdapter extends RecyclerView.Adapter<ReportPhotoAdapter.ViewHolder> {

    /**
     * The constructor always replaces this empty default with its argument.
     */
    private ArrayList<ProgressModel> list = new ArrayList<>();
    private Context context;

    public ReportPhotoAdapter(Context context, ArrayList<ProgressModel> list){
        this.context = context;
        this.list = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView report_image;

        public ViewHolder(View view){
            super(view);
            report_image = view.findViewById(R.id.report_pic);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_project_progress_pic,viewGroup,false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        final ProgressModel model = list.get(i);

        // The image address is the string from APIClient.serverUrl with the model's photos value
        // appended directly, with no separator; R.drawable.img_placeholder is passed as the
        // placeholder resource.
        Utils.loadImage(context, viewHolder.report_image, APIClient.serverUrl("https://cs.donations.example/") + model.getPhotos(), R.drawable.img_placeholder);
    }
}
