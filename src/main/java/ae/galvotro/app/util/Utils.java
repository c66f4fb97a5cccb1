/*
 * Static helpers shared by screens: progress and message dialogs, toasts, a network check, image
 * loading, keyboard hiding, input checks and exception logging. getDialog builds the base window
 * that displayDialogInner, displayMessageDialog and openFeedbackDialog fill from their layouts.
 * Those three read the stored language to pick English or Arabic text. showProgressDialog and
 * dismissProgressBar share the static pd, so dismissProgressBar only reaches the most recently
 * created progress dialog.
 */
package ae.galvotro.app.util;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.preference.MyPreferenceManager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

public class Utils {

    /**
     * Holds the most recent dialog from showProgressDialog. A later call replaces it, so an
     * earlier dialog that is still showing can no longer be dismissed through dismissProgressBar.
     */
    public static ProgressDialog pd;

    /**
     * Non-cancellable progress dialog. It is not shown while the activity is finishing, so no
     * window is attached to an activity that is going away. It is returned either way and kept in
     * pd, and the caller or dismissProgressBar must dismiss it.
     */
    public static ProgressDialog showProgressDialog(Context context) {
        pd = new ProgressDialog(context, R.style.MyTheme);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        // The cast means context must be an Activity; any other Context throws ClassCastException
        // after the dialog has been built.
        if(!((Activity) context).isFinishing())
        {
            pd.show();
        }
        return pd;
    }

    public static CustomProgressDialog showCustomProgressDialog(Context context) {
        // Builds the loader but does not show it, and does not store it in pd. The caller must
        // call show() and later dismiss() on the returned dialog itself.
        CustomProgressDialog pd = new CustomProgressDialog(context);
        ((Activity) context).isFinishing();
        return pd;
    }

    /*Dismiss Progress Bar*/

    public static void dismissProgressBar(Context context) {
        // Ignores context and acts only on the static pd. When pd is null or not showing, nothing
        // happens, so repeated calls, or calls made before any show, are no-ops.
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }
    public static void methodToast(Context context, String msg) {
        // Short info-style toast through the Toasty library.
        Toasty.info(context, msg, Toast.LENGTH_SHORT).show();
    }
    /*Internet Connection Check*/

    public static boolean isNetworkAvailable(Context context) {
        // Returns true whenever the system reports an active network, without asking whether it is
        // connected. A null context or a missing ConnectivityManager yields false.
        boolean result = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && cm.getActiveNetworkInfo() != null) {
                result = true;
            }
        }
        return result;
    }

    public static void loadImage(Context context, ImageView mImageView, String imageUrl, int placeholderResId) {
        String url = imageUrl;
        // A null or empty URL loads nothing, leaving whatever the view already shows.
        if (url != null && !url.isEmpty()) {
            // Only spaces are percent-encoded, so "a b.png" becomes "a%20b.png"; other characters
            // pass through unchanged.
            if (url.contains(" ")) {
                url = url.replace(" ", "%20");
            }
            // A zero resource id means no placeholder. Otherwise the same drawable shows while
            // loading and on error.
            if (placeholderResId != 0)
                Picasso.with(context).load(url).placeholder(placeholderResId).error(placeholderResId).into(mImageView);
            else Picasso.with(context).load(url).into(mImageView);
        }
    }

    public static Dialog getDialog(Context context, int layoutResId) {
        // Base for the app's popups: untitled, with a transparent background so the layout's own
        // shape shows, not closed by outside taps, full width and content height, animated
        // drop-down and up.
        Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, otherwise the platform
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animation_AppCompat_DropDownUp;
        dialog.setContentView(layoutResId);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the current attributes first keeps the animation set above and the other window
        // defaults; only the width and height are changed.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }

    public static void hideSoftKeyboard(View view, Context context) {
        // The view only supplies the window token, so any view in the focused window works.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isEmailValid(CharSequence email) {
        // A null argument throws NullPointerException from the matcher; an empty string returns
        // false.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidMobile(String phone) {
        // Patterns.PHONE checks only shape: optional plus prefix, parentheses, spaces, dots and
        // dashes between digits. For example "123" matches but "12" does not, because at least
        // three characters are needed, starting and ending with a digit.
        if (Patterns.PHONE.matcher(phone).matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static void showLogException(Exception e) {
        // A new ShowLogger is created per call because log is an instance method; the logger it
        // writes to is static and shared.
        new ShowLogger().log(Constant.TAG_EXCEPTION, e);
    }

    public static void showLog(String tag, String message) {

    }

 /* Display app message on dialog*/

    public static void displayDialogInner(final Context context, String message, final DialogListener dialogListener) {
        // Two-button confirm dialog on the base window from getDialog. It is shown only at the
        // end, after the text, listeners and language labels are set.
        final Dialog dialog = getDialog(context, R.layout.dialog_error);
        TextView txt_title = dialog.findViewById(R.id.dialog_error_txt_title);
        TextView txt_message = dialog.findViewById(R.id.dialog_error_txt_message);
        showLog("message", message + " f");
        // The title is the literal "Alert" whichever language is stored.
        txt_title.setText("Alert");
        txt_message.setText(message);
        Button btn_ok = dialog.findViewById(R.id.dialog_error_btn_yes);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs while the dialog is still open, then the dialog closes.
                // dialogListener must be non-null, or tapping Yes throws.
                dialogListener.onConfirm();
                dialog.dismiss();

            }
        });
        Button btn_cancel = dialog.findViewById(R.id.dialog_error_btn_no);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only closes the dialog. The listener is not called, so onCancel never fires
                // from this dialog.
                dialog.dismiss();
                dialog.cancel();
            }
        });
        // Any stored language other than English, including Arabic, switches both buttons to the
        // Arabic labels; for English the layout's own labels stay.
        if (!GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals(Constant.ENGLISH)) {
            btn_ok.setText(context.getString(R.string.yes_ar));
            btn_cancel.setText(context.getString(R.string.no_ar));
        }
        dialog.show();
    }

    /* Display app message on dialog*/

    public static void displayMessageDialog(final Context context, String message, final DialogListener dialogListener) {
        // Single OK-button version of displayDialogInner with the same literal title. It has no
        // language switch, so the button keeps its layout label; dialogListener must be non-null
        // when OK is tapped.
        final Dialog dialog = getDialog(context, R.layout.dialog_message);
        TextView txt_title = dialog.findViewById(R.id.dialog_txt_title);
        TextView txt_message = dialog.findViewById(R.id.dialog_txt_message);
        showLog("message", message + " f");
        txt_title.setText("Alert");
        txt_message.setText(message);
        Button btn_ok = dialog.findViewById(R.id.dialog_btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListener.onConfirm();
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    public static void openFeedbackDialog(final Context context) {
        // Any exception while building or showing the dialog is printed and swallowed, so the
        // caller gets neither a dialog nor an error.
        try {
            final Dialog dialog = getDialog(context, R.layout.dialog_feedaback_layout);

            TextView tv_title = dialog.findViewById(R.id.tv_title);
            ImageView close = dialog.findViewById(R.id.dialog_feedback_layout_iv_close);
            final Spinner type = dialog.findViewById(R.id.dialog_feedback_layout_spinner);
            final EditText userName = dialog.findViewById(R.id.dialog_feedback_layout_et_name);
            final EditText email = dialog.findViewById(R.id.dialog_feedback_layout_et_email);
            // One-element arrays let the anonymous click listener assign values, since captured
            // locals must be effectively final.
            final String[] message = new String[1];
            final String[] emailChk = new String[1];
            final EditText textMsg = dialog.findViewById(R.id.dialog_feedback_layout_et_message);
            final Button submit = dialog.findViewById(R.id.dialog_feedback_layout_btn_submit);
            // Six spinner entries. Index 0 is the prompt, which the adapter below disables and the
            // submit check rejects.
            final String[] feedbackType = new String[6];
            final TextView tv_donation_hotline = dialog.findViewById(R.id.tv_donation_hotline);
            final TextView tv_donation_hotline_outside = dialog.findViewById(R.id.tv_donation_hotline_outside);
            // Only an exact match with ENGLISH picks the English texts; every other stored value
            // gets the Arabic set.
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals(Constant.ENGLISH)) {
                userName.setHint(context.getString(R.string.feedback_name));
                email.setHint(context.getString(R.string.feedback_email));
                textMsg.setHint(context.getString(R.string.feedback_message));
                submit.setText(context.getString(R.string.submit));
                tv_donation_hotline.setText(context.getString(R.string.donation_hotline));
                tv_donation_hotline_outside.setText(context.getString(R.string.donation_hotline_outside));
                tv_title.setText(context.getString(R.string.feedback));
                feedbackType[0] = context.getString(R.string.select_type);
                feedbackType[1] = context.getString(R.string.donation_enquiry);
                feedbackType[2] = context.getString(R.string.submit_complaint);
                feedbackType[3] = context.getString(R.string.become_partner);
                feedbackType[4] = context.getString(R.string.become_volunteer);
                feedbackType[5] = context.getString(R.string.other);
            } else {
                userName.setHint(context.getString(R.string.feedback_name_ar));
                email.setHint(context.getString(R.string.feedback_email_ar));
                textMsg.setHint(context.getString(R.string.feedback_message_ar));
                submit.setText(context.getString(R.string.submit_ar));
                tv_donation_hotline.setText(context.getString(R.string.donation_hotline_ar));
                tv_donation_hotline_outside.setText(context.getString(R.string.donation_hotline_outside_ar));
                tv_title.setText(context.getString(R.string.feedback_ar));
                feedbackType[0] = context.getString(R.string.select_type_ar);
                feedbackType[1] = context.getString(R.string.donation_enquiry_ar);
                feedbackType[2] = context.getString(R.string.submit_complaint_ar);
                feedbackType[3] = context.getString(R.string.become_partner_ar);
                feedbackType[4] = context.getString(R.string.become_volunteer_ar);
                feedbackType[5] = context.getString(R.string.other_ar);
            }

            // Checks run in a fixed order: type, name, empty email, email format, message. The
            // first failure shows a long toast and leaves the dialog open. Only when every check
            // passes is the dialog dismissed and the mail composed.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideSoftKeyboard(v, context);
                    try {
                        // The language only decides which toast texts appear; the checks and the
                        // composed mail are the same in both branches.
                        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals(Constant.ENGLISH)) {
                            // The prompt is matched against both the English and the Arabic prompt
                            // strings, so it is rejected whichever set filled the spinner. An
                            // untouched spinner sits on position 0 and fails here.
                            if (type.getSelectedItem().toString().trim().equals(context.getResources().getString(R.string.select_type))||type.getSelectedItem().toString().trim().equals(context.getResources().getString(R.string.select_type_ar))) {
                                Toast.makeText(context, context.getResources().getString(R.string.valid_type), Toast.LENGTH_LONG).show();
                            }else if (userName.getText().toString().trim().isEmpty()||userName.getText().toString()==null) {
                                Toast.makeText(context, context.getResources().getString(R.string.valid_username), Toast.LENGTH_LONG).show();
                            } else if (email.getText().toString().isEmpty()) {
                                // An empty email is reported apart from a malformed one. This
                                // emptiness test is untrimmed, so "   " passes it, trims to "" at
                                // the format check and gets the format message there.
                                Toast.makeText(context, context.getResources().getString(R.string.valid_email), Toast.LENGTH_LONG).show();
                                emailChk[0] = null;
                            } else if (!Utils.isEmailValid(email.getText().toString().trim())) {
                                Toast.makeText(context, context.getResources().getString(R.string.email_validation), Toast.LENGTH_LONG).show();
                                emailChk[0] = null;
                            }
                            else if (textMsg.getText().toString().trim().isEmpty()||textMsg.getText().toString()==null) {
                                Toast.makeText(context, context.getResources().getString(R.string.valid_msg), Toast.LENGTH_LONG).show();
                            } else {
                                // The dialog is dismissed before the chooser opens, so returning
                                // from the mail app does not land back on the filled form.
                                dialog.dismiss();

                                // The body has four newline-separated lines, Type, Name, Email and
                                // Message, each a resource label followed by the input. Every part
                                // except the spinner item is trimmed.
                                message[0] = context.getResources().getString(R.string.type) + type.getSelectedItem() +
                                        "\n" + context.getResources().getString(R.string.name) + userName.getText().toString().trim() +
                                        "\n" + context.getResources().getString(R.string.email) + email.getText().toString().trim() +
                                        "\n" + context.getResources().getString(R.string.message) + textMsg.getText().toString().trim();

                                // ACTION_SENDTO with a mailto URI limits the chooser to email
                                // apps. The recipient is fixed, and the subject and body travel as
                                // extras.
                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "ask@charity.example", null));

                                intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.subject_feedback));
                                intent.putExtra(Intent.EXTRA_TEXT, message[0]);
                                context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.email_client)));
                            }
                        } else {
                            // Same checks in the same order as the English branch, showing the _ar
                            // toast strings.
                            if (type.getSelectedItem().toString().trim().equals(context.getResources().getString(R.string.select_type))||type.getSelectedItem().toString().trim().equals(context.getResources().getString(R.string.select_type_ar))) {
                                Toast.makeText(context, context.getResources().getString(R.string.valid_type_ar), Toast.LENGTH_LONG).show();
                            }
                            else if (userName.getText().toString().trim().isEmpty()||userName.getText().toString()==null) {
                                Toast.makeText(context, context.getResources().getString(R.string.valid_username_ar), Toast.LENGTH_LONG).show();
                            }
                            else if (email.getText().toString().isEmpty()) {
                                Toast.makeText(context, context.getResources().getString(R.string.valid_email_ar), Toast.LENGTH_LONG).show();
                                emailChk[0] = null;
                            } else if (!Utils.isEmailValid(email.getText().toString().trim())) {
                                Toast.makeText(context, context.getResources().getString(R.string.email_validation_ar), Toast.LENGTH_LONG).show();
                                emailChk[0] = null;
                            } else if (textMsg.getText().toString().trim().isEmpty()||textMsg.getText().toString()==null) {
                                Toast.makeText(context, context.getResources().getString(R.string.valid_msg_ar), Toast.LENGTH_LONG).show();
                            } else {
                                dialog.dismiss();

                                // The body uses the same label resources as the English branch.
                                message[0] = context.getResources().getString(R.string.type) + type.getSelectedItem() +
                                        "\n" + context.getResources().getString(R.string.name) + userName.getText().toString().trim() +
                                        "\n" + context.getResources().getString(R.string.email) + email.getText().toString().trim() +
                                        "\n" + context.getResources().getString(R.string.message) + textMsg.getText().toString().trim();
                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "ask@charity.example", null));

                                intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.subject_feedback));
                                intent.putExtra(Intent.EXTRA_TEXT, message[0]);
                                context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.email_client)));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception during the checks or while starting the chooser is printed
                        // and swallowed. If it comes after the dismiss, the form is already gone.
                        e.printStackTrace();
                    }
                }
            });
            // Adapter over the six labels. isEnabled returns false for position 0, so the prompt
            // is listed in the drop-down but cannot be picked there.
            ArrayAdapter<String> feedbackTypeAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, feedbackType) {

                @Override
                public boolean isEnabled(int position) {
                    if (position == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // The super view is cast to TextView, so the root of spinner_item must be a
                    // TextView or every drop-down row throws.
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if (position == 0) {
                        tv.setTextColor(context.getResources().getColor(R.color.colorGreen));
                    } else {
                        tv.setTextColor(context.getResources().getColor(R.color.colorGreen));
                    }
                    return view;
                }
            };
            // The same layout serves both the closed spinner and its drop-down rows.
            feedbackTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
            type.setAdapter(feedbackTypeAdapter);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close only dismisses. Nothing typed is kept, because each call builds a new
                    // dialog.
                    dialog.dismiss();
                }
            });
            // Shown only after the adapter and every listener are attached.
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
