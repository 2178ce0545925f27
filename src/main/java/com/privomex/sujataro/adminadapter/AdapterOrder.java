/*
 * Backs an order list: each row shows the ordered item names, the user's number and full name, the
 * total, the status, the order number and the first item's first image. getView reuses rows
 * through a ViewHolder kept in the row's tag. The title is built in two steps, joined first and
 * then trimmed, and every other field is set in its own try block so that one failure leaves the
 * rest filled.
 */
package com.privomex.sujataro.adminadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.PlaceOrder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterOrder extends BaseAdapter {
    LayoutInflater inflater;

    /**
     * This holder is shared across calls. getView overwrites it before each use, so it only points
     * at the row being bound.
     */
    ViewHolder holder = null;

    private ArrayList<PlaceOrder> orders;
    private Context context;
    public AdapterOrder(Context context, ArrayList<PlaceOrder> orders) {
        this.context = context;
        this.orders = orders;

        // The context must be an Activity, or this cast throws ClassCastException.
        inflater = (LayoutInflater) ((Activity) context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder {
        TextView maintitle,desc,price,owner_name,status,ordrnumber;

        CircleImageView profile_image;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no recycled row, so a new one is inflated with no
        // parent and its seven views are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_testi, null, false);
            holder.maintitle = (TextView) convertView.findViewById(R.id.maintitle);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.owner_name = (TextView) convertView.findViewById(R.id.owner_name);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
            holder.ordrnumber = (TextView) convertView.findViewById(R.id.ordrnumber);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position outside the list throws here, and nothing catches it.
        PlaceOrder order= orders.get(position);
        // Each item's name is appended together with ", ", so the string always ends in that
        // separator unless nothing was added.
        String maintitle="";
        // A null item list throws at size() and leaves the string empty. If an item fails partway,
        // the names added before it are kept.
        try {
            for (int mk=0;mk<order.getFruitVegetable().size();mk++) {
                maintitle = maintitle + order.getFruitVegetable().get(mk).getProduct_name() + ", ";
            }

        }catch (Exception e){
            e.printStackTrace();
        }


        try {
            // An empty string means no name was added, so this falls back to the first item. With
            // no items this throws as well, and the title is emptied.
            if (maintitle.equalsIgnoreCase("")) {
                holder.maintitle.setText(order.getFruitVegetable().get(0).getProduct_name());
            }else {
                // This drops the trailing ", ". For example, the items Apple and Pear build
                // "Apple, Pear, ", which becomes "Apple, Pear".
                String trim = maintitle.substring(0, maintitle.length() - 2);
                holder.maintitle.setText(trim);
            }

        }catch (Exception e){
            e.printStackTrace();
            holder.maintitle.setText("");
        }
        try {
            // A null user makes this line and the owner_name line fail separately. The other
            // fields are still set.
            holder.desc.setText(order.getUser().getNo());
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.price.setText(order.getTotalAmount());
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.owner_name.setText(order.getUser().getFullName());
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.status.setText(order.getOrderStatus());
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.ordrnumber.setText(order.getOrderNumber());
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // The picture is the first image of the first item. A null or empty list at either
            // step throws and is caught, and the image is cleared.
            Glide.with(context).load(order.getFruitVegetable().get(0).getImage_url().get(0)).into(holder.profile_image);

        }catch (Exception e){
            e.printStackTrace();
            // Clearing also stops a recycled row from keeping the previous order's picture.
            Glide.with(context).clear(holder.profile_image);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

}
