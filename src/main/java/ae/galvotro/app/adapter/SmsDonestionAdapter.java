/*
 * Shows SMS donation options as cards with an amount and a localized message, and turns a tap on a
 * card into an SMS draft. Binding fills the amount and the message. A click listener, set once per
 * holder, looks up the current item by adapter position. It builds an ACTION_VIEW intent to an
 * smsto: URI with that item's number and localized text, and starts it from the adapter's context.
 * Language is read at both bind and tap time.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.SmsDonetionModel;
import ae.galvotro.app.preference.MyPreferenceManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class SmsDonestionAdapter extends RecyclerView.Adapter<SmsDonestionAdapter.MyViewHolder> {

    private ArrayList<SmsDonetionModel> list = new ArrayList<>();
    private Context context;

    public SmsDonestionAdapter(Context context, ArrayList<SmsDonetionModel> list) {
        this.list = list;
        this.context = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_sms_card_view, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.amount.setText(list.get(position).getAmount());

        // Only "en" and "ar" are handled. For any other value the message view is left untouched,
        // so a recycled card keeps the text of the row it showed before.
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            holder.smsMessage.setText(list.get(position).getSmsMessage());

        } else if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("ar")) {
            holder.smsMessage.setText(list.get(position).getSmsMessageAr());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only amount and smsMessage are written by this adapter; the other four views keep what
         * the layout defines.
         */
        public TextView amount, smsMessage, smsNumber, tvSMS, tvSMS1, smsText;

        public MyViewHolder(View view) {
            super(view);

            amount = view.findViewById(R.id.amount);
            smsMessage = view.findViewById(R.id.sms_msg);
            smsNumber = view.findViewById(R.id.recycle_tv_sms_number);
            tvSMS = view.findViewById(R.id.recycle_tv_sms);
            tvSMS1 = view.findViewById(R.id.recycle_tv_send_text);
            smsText = view.findViewById(R.id.recycle_tv_sms_text);

            // The listener is attached once per holder, not per bind. It therefore reads the
            // position at tap time instead of capturing the bound position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition() returns NO_POSITION (-1) while the adapter is
                    // mid-update; such a tap is ignored.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;

                    SmsDonetionModel smsDonetionModel = list.get(pos);

                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse("smsto:"));  // This ensures only SMS apps respond
                    // SMS apps read "address" and "sms_body" to prefill the recipient and the
                    // text. The "" + concatenation turns a null number into the text "null".
                    sendIntent.putExtra("address", "" + smsDonetionModel.getSmsNumber());

                    // With a language other than "en" or "ar", no body extra is added, so the
                    // draft opens with no text.
                    if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en"))
                        sendIntent.putExtra("sms_body", "" + smsDonetionModel.getSmsText());
                    else if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("ar"))
                        sendIntent.putExtra("sms_body", "" + smsDonetionModel.getSmsTextAr());


                    // On Android, starting an activity from a non-Activity context without
                    // FLAG_ACTIVITY_NEW_TASK throws, so the adapter needs an Activity context.
                    context.startActivity(sendIntent);
                }
            });

        }
    }


}
