/*
 * Pages a banner slider, one page per slide bean, each page holding an image loaded with Glide.
 * The English mobile image is used when the stored language is "en", and the other mobile image
 * otherwise. instantiateItem creates a page, adds it to the container and returns the view itself
 * as its key. isViewFromObject matches pages by that identity, and destroyItem removes the same
 * view. Tapping a page opens the donation items screen with a localized title and the slide's
 * type.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.DonationItemsProjectActivity2;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.SliderBean;
import ae.galvotro.app.preference.MyPreferenceManager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MySliderAdapter extends PagerAdapter {

    private ArrayList<SliderBean> images;
    private LayoutInflater inflater;
    private Context context;


    public MySliderAdapter(Context context, ArrayList<SliderBean> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key here is the page view that instantiateItem returned, so it can be removed from
        // the container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View myImageLayout = inflater.inflate(R.layout.slide, view, false);
        ImageView myImage = myImageLayout
                .findViewById(R.id.image);
        // The load placeholder stays in the image view until Glide finishes fetching the slide
        // image.
        if ((GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))) {
            Glide.with(context).load(images.get(position).
                    getMobileImageEn()).placeholder(R.drawable.load).into(myImage);
        } else {
            Glide.with(context).load(images.get(position).
                    getMobileImage()).placeholder(R.drawable.load).into(myImage);
        }
        // FIT_XY stretches the image to fill the page exactly, without keeping its aspect ratio.
        myImage.setScaleType(ImageView.ScaleType.FIT_XY);
        myImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DonationItemsProjectActivity2.class);
                if ((GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))) {
                    intent.putExtra("projectName", context.getString(R.string.toolbar_title_donation_item));
                } else {
                    intent.putExtra("projectName", context.getString(R.string.toolbar_title_donation_item_ar));
                }
                // The slide's type, not its page index, is sent under "positionProject". It is
                // read through the final position captured when the page was created.
                intent.putExtra("positionProject", images.get(position).getType());
                context.startActivity(intent);
            }
        });
        // The page is added to the container at child index 0.
        view.addView(myImageLayout, 0);

        return myImageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Pages are matched by identity, because the key returned for each page is that page's own
        // view.
        return view.equals(object);
    }


}
