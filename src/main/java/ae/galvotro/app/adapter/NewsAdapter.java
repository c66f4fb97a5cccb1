/*
 * Lists news items in a RecyclerView. Each row shows the title rendered from HTML, the date text
 * exactly as stored, and an image. There is no language choice here, so every field is bound as
 * the model holds it. A missing image URL shows a placeholder instead.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.model.NewsModel;
import ae.galvotro.app.util.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<NewsModel> list = new ArrayList<>();


    /**
     * The list is kept by reference, so the count and each bind read the caller's list.
     */
    public NewsAdapter(Context context, ArrayList<NewsModel> newsList) {
        this.context = context;
        this.list = newsList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_top_news, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            final NewsModel model = list.get(position);
            // Html.fromHtml turns markup in the title into styled text, so tags such as bold are
            // applied instead of being shown as literal characters.
            holder.tvTitle.setText(Html.fromHtml(model.getNTitle()));
            holder.tvDate.setText(model.getNDate());
            // With a non-empty URL, the image is loaded through Utils.loadImage with the
            // placeholder as fallback. Otherwise the placeholder is set directly, so a reused row
            // does not keep an old picture.
            if (model.getNImageURL() != null && !model.getNImageURL().isEmpty()) {
                Utils.loadImage(context, holder.imageView, model.getNImageURL(), R.drawable.img_placeholder);
            } else {
                holder.imageView.setImageResource(R.drawable.img_placeholder);
            }
        } catch (Exception e) {
            // A failure while binding is logged, and the rest of that row keeps what the reused
            // holder showed.
            Utils.showLogException(e);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the title, image and date views of one news row, each looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView imageView;
        private TextView tvDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.row_top_news_tv_title);
            imageView = itemView.findViewById(R.id.row_top_news_iv);
            tvDate = itemView.findViewById(R.id.row_top_news_tv_date);
        }
    }
}
