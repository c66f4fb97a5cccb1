/*
 * Full-screen loader dialog that shows the loader layout on a transparent window filling the
 * screen. It has no title and cannot be cancelled by the user; the caller must show and dismiss
 * it.
 */
package ae.galvotro.app.util;

import ae.galvotro.app.R;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

public class CustomProgressDialog extends Dialog {
    public CustomProgressDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loader);
        setCancelable(false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
