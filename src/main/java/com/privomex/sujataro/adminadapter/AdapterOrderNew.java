package com.privomex.sujataro.adminadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.PlaceOrder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * RecyclerView version of the order list, using the same adapter_testi layout and fields as
 * AdapterOrder.
 */
public class AdapterOrderNew extends RecyclerView.Adapter<AdapterOrderNew.ViewHolder> {
    private Context context;
    private ArrayList<PlaceOrder> orders;

    // data is passed into the constructor
    LayoutInflater inflater;

    public AdapterOrderNew(Context context, ArrayList<PlaceOrder> orders) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.orders = orders;

    }

    // inflates the cell layout from xml when needed
    @Override
    public AdapterOrderNew.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so its layout params apply. attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.adapter_testi, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to TextView in each cell
    @Override
    public void onBindViewHolder(AdapterOrderNew.ViewHolder holder, int position) {
        PlaceOrder order = orders.get(position);

        try {
            // The payment label comes from the user's getState(): "COD" adds "(COD)" and "PREPAID"
            // adds "(PAID)". For example, 3 COD items give "Total items:- 3 (COD)". Any other
            // state leaves the title empty. A null user or state throws and is caught.
            holder.maintitle.setText("");
            if(order.getUser().getState().equalsIgnoreCase("COD")) {
                if(order.getFruitVegetable()!=null) {

                    holder.maintitle.setText("Total items:- " + order.getFruitVegetable().size() + " (COD)");
                }
            }

            if(order.getUser().getState().equalsIgnoreCase("PREPAID")){
                if(order.getFruitVegetable()!=null) {
                    holder.maintitle.setText("Total items:- " + order.getFruitVegetable().size() + " (PAID)");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            holder.desc.setText(order.getUser().getNo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.price.setText(order.getTotalAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.owner_name.setText(order.getUser().getFullName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.status.setText(order.getOrderStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.ordrnumber.setText(order.getOrderNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Shows the first image of the first ordered item. Any missing step throws and is
            // caught, and the image is cleared.
            Glide.with(context).load(order.getFruitVegetable().get(0).getImage_url().get(0)).into(holder.profile_image);

        } catch (Exception e) {
            e.printStackTrace();
            Glide.with(context).clear(holder.profile_image);
        }

    }

    // total number of cells
    @Override
    public int getItemCount() {
        return orders.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView maintitle, desc, price, owner_name, status, ordrnumber;

        CircleImageView profile_image;

        ViewHolder(View itemView) {
            super(itemView);
            maintitle = (TextView) itemView.findViewById(R.id.maintitle);
            desc = (TextView) itemView.findViewById(R.id.desc);
            price = (TextView) itemView.findViewById(R.id.price);
            owner_name = (TextView) itemView.findViewById(R.id.owner_name);
            status = (TextView) itemView.findViewById(R.id.status);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            ordrnumber = (TextView) itemView.findViewById(R.id.ordrnumber);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the adapter's data
            // is changing. It is passed on as is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    PlaceOrder getItem(int id) {
        // Throws IndexOutOfBoundsException for an id outside the list.
        return orders.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setClickListener is called; until then, clicks are ignored.
     */
    private ItemClickListener mClickListener;

}
