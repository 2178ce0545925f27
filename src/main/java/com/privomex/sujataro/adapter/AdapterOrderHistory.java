/*
 * Builds the rows of a list of placed orders, inflating a row only when none is recycled and
 * otherwise reusing the ViewHolder kept in the row's tag. For each PlaceOrder, getView writes a
 * payment title from the user's state, several user fields, the order time, the total, the status
 * and a Glide-loaded thumbnail into the cached views. Most fields sit in their own try block, so
 * an exception in one leaves the rest of the row filled.
 */
package com.privomex.sujataro.adapter;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterOrderHistory extends BaseAdapter {
    private ArrayList<PlaceOrder> orders;
    /**
     * Shared by every getView call and reassigned at the start of each one, so it only refers to
     * the current row within a single call.
     */
    ViewHolder holder = null;
    private Context context;
    LayoutInflater inflater;

    public AdapterOrderHistory(Context context, ArrayList<PlaceOrder> orders) {
        this.context = context;
        this.orders = orders;
        // The context must be an Activity, because the cast throws ClassCastException for any
        // other context.
        inflater = (LayoutInflater) ((Activity) context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id is simply the position, so ids follow the row index rather than the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout root's XML layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.adapter_testi_new, null, false);
            holder.maintitle = (TextView) convertView.findViewById(R.id.maintitle);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.owner_name = (TextView) convertView.findViewById(R.id.owner_name);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
            holder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
            holder.ordrnumber = (TextView) convertView.findViewById(R.id.ordrnumber);

            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlaceOrder dto = orders.get(position);

        // Only "COD" and "PREPAID", in any case, set the title, and only when the product list is
        // non-null; otherwise it is empty. The count is the number of products, not their
        // quantities.
        holder.maintitle.setText("");
        // This check sits outside any try block, so the order's user and its state must be
        // non-null here.
        if (dto.getUser().getState().equalsIgnoreCase("COD")) {
            if (dto.getFruitVegetable() != null) {
                holder.maintitle.setText("Total items:- " + dto.getFruitVegetable().size() + " (" + "COD" + ")");
            }
        }
        if (dto.getUser().getState().equalsIgnoreCase("PREPAID")) {
            if (dto.getFruitVegetable() != null) {
                holder.maintitle.setText("Total items:- " + dto.getFruitVegetable().size() + " (" + "PAID" + ")");
            }
        }

        try {
            holder.desc.setText(dto.getUser().getNo());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            // getOrderedAt is read as epoch milliseconds and formatted without a year on a 12-hour
            // clock, in the default locale and time zone; for example, March 5 at 14:07 shows as
            // "Ordered At: 03/05 02:07 PM".
            Date date = new Date(dto.getOrderedAt());
            SimpleDateFormat df2 = new SimpleDateFormat("MM/dd hh:mm a");
            String dateText = df2.format(date);
            holder.ordrnumber.setText("Ordered At: " + dateText);
        }
        catch (Exception e){
            e.printStackTrace();
            // Writing "N/A" on failure keeps a recycled row from showing another order's time.
            holder.ordrnumber.setText("N/A");
        }
        try {
            holder.orderTime.setText(dto.getUser().getPan());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.price.setText(dto.getTotalAmount());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.owner_name.setText(dto.getUser().getFullName());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.status.setText(dto.getOrderStatus());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Thumbnail is the first image of the first ordered product
        try {
        // Throws when the order has no products or the first product has no image URLs. The catch
        // then clears the image.
        String url = dto.getFruitVegetable().get(0).getImage_url().get(0);
        Glide.with(context).load(url).into(holder.profile_image);
        }
        catch (Exception e){
            e.printStackTrace();
            // Clearing is needed because a recycled row would otherwise keep the previous order's
            // image.
            Glide.with(context).clear(holder.profile_image);
        }



        return convertView;
    }

    /**
     * Caches one row's views so they are looked up only once, when the row is first inflated.
     */
    public class ViewHolder {

        TextView maintitle;
        TextView desc;
        TextView price;
        TextView owner_name;
        TextView status;
        TextView ordrnumber;
        TextView orderTime;
        CircleImageView profile_image;
    }

}
