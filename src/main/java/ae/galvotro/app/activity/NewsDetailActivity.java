/*
 * Shows one news item in full, using the title, HTML body and image URL passed as intent extras,
 * under a custom toolbar that has a localised title and a back arrow. onCreate sets up the toolbar
 * before reading the extras, and both the custom back image and the Home menu item close the
 * screen.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.NewsModel;
import ae.galvotro.app.preference.MyPreferenceManager;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class NewsDetailActivity extends AppCompatActivity {
    private ImageView iv;
    private NewsModel newsmodel;
    private String newsId;
    private Context context = this;
    private TextView tvDetail;
    private TextView tvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        setToolbar();
        tvDetail = findViewById(R.id.activity_news_detail_tv_detail);
        tvTitle = findViewById(R.id.activity_news_detail_tv_title);
        iv = findViewById(R.id.activity_news_detail_iv);
        // Both text extras are parsed as HTML, so markup sent by the caller is rendered as styled
        // text rather than shown as literal tags.
        tvDetail.setText(Html.fromHtml(getIntent().getStringExtra("details")));
        tvTitle.setText(Html.fromHtml(getIntent().getStringExtra("title")));
        // Picasso shows the placeholder drawable until the image at the passed URL loads into the
        // view.
        Picasso.with(this).load(getIntent().getStringExtra("image_url")).placeholder(R.drawable.img_placeholder).into(iv);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Handles the system Up or Home item by closing the screen and reports the event as
            // consumed. Every other item is passed to the superclass.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView sort = toolbar.findViewById(R.id.iv_sort);
        ImageView back = toolbar.findViewById(R.id.iv_back);
        ImageView ivToolbarBackground = findViewById(R.id.iv_toolbar_background);
        setSupportActionBar(toolbar);
        // The built-in title is turned off because the custom TextView mTitle shows the localised
        // heading.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);

        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")){
            mTitle.setText(getResources().getString(R.string.details));
            back.setRotationY(0);
        } else {
            mTitle.setText(getResources().getString(R.string.details_ar));
            // For any language other than "en", the back arrow is flipped horizontally so that it
            // points the right way in a right-to-left layout.
            back.setRotationY(180);
        }

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            // The built-in Up arrow stays hidden because the toolbar's own back image below
            // handles navigation.
            mActionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The sort icon in the shared toolbar layout has no use on this screen, so it is removed
        // from the layout.
        sort.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
