/*
 * Shows the contact screen, whose call icon dials a fixed number directly once the CALL_PHONE
 * permission is held. The touch listener checks the permission through isPermissionGranted, which
 * on Android 6.0 and later may request it. The call uses ACTION_CALL, so it starts without going
 * through the dialer.
 */
package ae.galvotro.app.activity;

import ae.galvotro.app.R;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ContactUsActivity extends AppCompatActivity {

    Context context;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        context = this;
        imageView = findViewById(R.id.img_call);
        // No call is placed on a touch that triggers a permission request; the call starts only
        // once CALL_PHONE is granted. Only the finger's lift acts, so a tap places one call.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch except the one that triggers a permission
                // request.
                if (event.getAction() == MotionEvent.ACTION_UP && isPermissionGranted()) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ContactUsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        return false;
                    }
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" +"80000"));
                    startActivity(callIntent);
                }
                return true;
            }
        });
    }

    /**
     * On API 23 and later, this checks CALL_PHONE; if it is missing, it requests it with request
     * code 1 and returns false. Below 23 it returns true.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
