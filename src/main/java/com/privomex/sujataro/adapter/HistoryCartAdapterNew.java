/*
 * RecyclerView adapter that renders past cart products with the same row layout and the same price
 * and size rules. onCreateViewHolder inflates a row and its ViewHolder looks up the views once,
 * and onBindViewHolder fills them from the product at that position. Each row forwards clicks,
 * along with its adapter position, to an optional ItemClickListener.
 */
package com.privomex.sujataro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.Product;

import java.util.ArrayList;

public class HistoryCartAdapterNew extends RecyclerView.Adapter<HistoryCartAdapterNew.ViewHolder> {

    Activity activity;

    private LayoutInflater mInflater;
    private ArrayList<Product> mData;


    public HistoryCartAdapterNew(Context context, ArrayList<Product> products) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = products;
        // The context must be an Activity, because the cast throws ClassCastException for any
        // other context.
        activity = (Activity) context;
    }

    @Override
    public HistoryCartAdapterNew.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false applies the row's layout parameters and
        // leaves attaching the view to RecyclerView.
        View view = mInflater.inflate(R.layout.adapter_history_cart, parent, false);
        return new HistoryCartAdapterNew.ViewHolder(view);
    }

    // binds the product data to the views in each row
    @Override
    public void onBindViewHolder(HistoryCartAdapterNew.ViewHolder holder, int position) {
        Product cartModel = mData.get(position);


        try {
            String size = cartModel.getSelectedSize();
            // "1kg Rs 100" gives the price "Rs 100". If there is no "Rs" or the size is null,
            // substring or the call throws, and the catch shows the stored selected price.
            holder.productprice.setText(cartModel.getSelectedSize().substring(size.indexOf("Rs")));
        } catch (Exception e) {
            e.printStackTrace();
            holder.productprice.setText("Rs " + cartModel.getSelectedPrice());
        }

        try {

            String size = cartModel.getSelectedSize();
            // Keeps the text before "Rs", for example "Size: 1kg ", and a failed split falls to
            // the quantity-based text below.
            holder.productsize.setText("Size: " + cartModel.getSelectedSize().substring(0, size.indexOf("Rs")));
        } catch (Exception e) {
            e.printStackTrace();
            // When the selected quantity is null too, the size text is emptied.
            if (cartModel.getSelectedQuantity() != null)
                holder.productsize.setText("Size: " + cartModel.getSelectedQuantity());
            else
                holder.productsize.setText("");

        }

        holder.productname.setText(cartModel.getProduct_name());
        holder.productquantity.setText("Qty: " + cartModel.getQuantity());
        holder.productquantitycount.setText("" + cartModel.getQuantity());
        holder.ImageView_Check.setTag(position);
        // This call is outside any try block, so each product needs at least one image URL.
        Glide.with(activity).load(cartModel.getImage_url().get(0)).into(holder.productimage);


    }

    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView myTextView;


        ImageView minus;
        ImageView plus;
        ImageView ImageView_Check, productimage;
        TextView productprice;
        TextView productname;
        TextView productquantity;
        TextView productquantitycount;
        TextView productsize;
        TextView subtotalamount;
        View bottomline;
        RelativeLayout subtotal;

        ViewHolder(View itemView) {
            super(itemView);


            minus = (ImageView) itemView.findViewById(R.id.minus);
            plus = (ImageView) itemView.findViewById(R.id.plus);
            ImageView_Check = (ImageView) itemView.findViewById(R.id.ImageView_Check);
            productimage = (ImageView) itemView.findViewById(R.id.productimage);
            productprice = (TextView) itemView.findViewById(R.id.productprice);
            productname = (TextView) itemView.findViewById(R.id.productname);
            productquantity = (TextView) itemView.findViewById(R.id.productquantity);
            productquantitycount = (TextView) itemView.findViewById(R.id.productquantitycount);
            subtotalamount = (TextView) itemView.findViewById(R.id.subtotalamount);
            subtotal = (RelativeLayout) itemView.findViewById(R.id.subtotal);
            productsize = (TextView) itemView.findViewById(R.id.productsize);

            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a row is being
            // removed, and that value is passed on to the listener unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Lets a click listener map a reported position back to its Product.
     */
    Product getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    private ItemClickListener mClickListener;

    /**
     * Package-private, so only code in this package can register the click listener.
     */
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by listeners to respond to row clicks
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
