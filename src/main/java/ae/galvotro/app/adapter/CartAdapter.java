/*
 * Shows saved cart entries as RecyclerView rows and deletes one when the user confirms a dialog.
 * Each bind sets CartActivity's no-data, main and card views to match whether the list is empty.
 * The cast that does this is not guarded, so the context must be a CartActivity. A delete removes
 * the entry through DatabaseHelper by id, takes it out of the shared list and refreshes every row.
 * It then stores the new cart count under the "count" preference and asks CartActivity to
 * recompute the total and its screen state.
 */
package ae.galvotro.app.adapter;

import ae.galvotro.app.R;
import ae.galvotro.app.activity.CartActivity;
import ae.galvotro.app.activity.DatabaseHelper;
import ae.galvotro.app.application.GalvoTroApplication;
import ae.galvotro.app.model.CartModel;
import ae.galvotro.app.preference.MyPreferenceManager;
import ae.galvotro.app.util.DialogListener;
import ae.galvotro.app.util.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder>
{
    private ArrayList<CartModel> cartModelArrayList=new ArrayList<>();
    private  Context context;
    /**
     * Created in the constructor with the same context, and used for both the delete and the count
     * re-read after it.
     */
    DatabaseHelper db;

    public CartAdapter(Context context, ArrayList<CartModel> cartModelArrayList)
    {
        this.context = context;
        this.cartModelArrayList = cartModelArrayList;
        db = new DatabaseHelper(context);
    }

    @Override
    public CartAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cart_items_2, parent, false);
        return new CartAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final CartAdapter.ViewHolder holder, final int position)
    {
        final CartModel cartModel=cartModelArrayList.get(position);

        if (cartModelArrayList.isEmpty()) {
            ((CartActivity) context).llNodata.setVisibility(View.VISIBLE);
            ((CartActivity) context).llMain.setVisibility(View.GONE);
            ((CartActivity) context).cardView.setVisibility(View.GONE);
        } else {
            ((CartActivity) context).llNodata.setVisibility(View.GONE);
            ((CartActivity) context).llMain.setVisibility(View.VISIBLE);
            ((CartActivity) context).cardView.setVisibility(View.VISIBLE);
        }


            // The quantity label and the Remove text follow the language preference; any value
            // other than "en" uses the Arabic strings.
            if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
                holder.orQuantity.setText(context.getString(R.string.quantity));
                holder.tvRemove.setText(context.getString(R.string.remove));
            }else {
                holder.orQuantity.setText(context.getString(R.string.quantity_ar));
                holder.tvRemove.setText(context.getString(R.string.remove_ar));
            }

          // Entries of type 1 hide both the quantity label and its value. Both branches set
          // visibility because a recycled row may carry the other state.
          if (cartModel.getType() == 1) {
                holder.orQuantity.setVisibility(View.GONE);
               holder.tvQuntity.setVisibility(View.GONE);

            } else{
                holder.orQuantity. setVisibility(View.VISIBLE);
                holder.tvQuntity.setVisibility(View.VISIBLE);
            }


        holder.tvQuntity.setText(cartModel.getQuantity());
        holder.tvName.setText(cartModel.getName());
        String jsonRequest=cartModel.getJsonrequest();
        if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")) {
            // The currency prefix is hardcoded here rather than read from resources: "AED " for
            // English and a fixed Arabic prefix otherwise.
            holder.tvAmount.setText("AED "+cartModel.getAmount());
        }else {
            holder.tvAmount.setText("درهم "+cartModel.getAmount());
        }

        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remove_item_text = "";
                String rmv_itm_frm_crt_text = "";
                if (GalvoTroApplication.getPreferenceManager().getString(MyPreferenceManager.KEY_LANGUAGE).equals("en")){
            remove_item_text = context.getString(R.string.remove_item);
            rmv_itm_frm_crt_text = context.getString(R.string.from_cart);
                }else {
                    remove_item_text = context.getString(R.string.remove_item_ar);
                    rmv_itm_frm_crt_text = context.getString(R.string.from_cart_ar);
                }

                // The dialog text is the remove string, then the row's displayed name trimmed and
                // wrapped in single quotes, then the from-cart string.
                Utils.displayDialogInner(context, remove_item_text + "'"+holder.tvName.getText().toString().trim() + "' " + rmv_itm_frm_crt_text, new DialogListener() {
                    @Override
                    public void onConfirm() {
                        // A result of -1 counts as a failed delete, and the list, preference and
                        // screen are then left unchanged.
                        long result = db.deleteCartItem(cartModel.getId());
                        if (result != -1)
                        {
                            // Removes by the position captured at bind time. notifyDataSetChanged
                            // then rebinds every row, so each remaining row's listener captures
                            // its new position.
                            cartModelArrayList.remove(position);
                            notifyDataSetChanged();
                            // The count is read back from the database instead of taken from the
                            // list size, and stored as a string.
                            int count = db.getCartItemsCount();
                            GalvoTroApplication.getPreferenceManager().putString("count",String.valueOf(count));

                            // Only a CartActivity context gets the total recomputed from the
                            // shortened list and its screen state updated.
                            if(context instanceof CartActivity) {
                                ((CartActivity) context).getTotalAmount(cartModelArrayList);
                                ((CartActivity) context).handleScreenVisibility();
                            }

                        }
                    }
                    @Override
                    public void onCancel() {

                    }
                });

            }
        });

    }

    @Override
    public int getItemCount()
    {
        // Reflects removals at once, because the delete removes entries from this same list.
        return cartModelArrayList.size();
    }

    /**
     * Holds the row's text views, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvName,tvAmount, tvQuntity, tvRemove,orQuantity;
        private TextView tvCountry;

        public ViewHolder(View view)
        {
            super(view);

            tvAmount = view.findViewById(R.id.row_cart_items_tv_amount);
            tvName = view.findViewById(R.id.row_cart_items_tv_name);
            tvQuntity = view.findViewById(R.id.row_cart_items_tv_qty);
            orQuantity = view.findViewById(R.id.or_quantity);
            tvRemove = view.findViewById(R.id.row_cart_items_tv_remove);
            tvCountry = view.findViewById(R.id.row_cart_items_tv_country);


        }
    }
}
