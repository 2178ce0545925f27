/*
 * Shows the products of a past cart as read-only rows, reusing rows through a tagged ViewHolder.
 * Each row's price and size come from splitting the product's selected-size text at "Rs", and when
 * that fails they fall back to the stored selected price and quantity. The constructor also opens
 * the "MyPrefs" private preferences and creates a progress dialog with the loader drawable.
 */
package com.privomex.sujataro.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.Product;
import com.privomex.sujataro.util.TransparentProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HistoryCartAdapter extends BaseAdapter {

    Activity activity;
    TransparentProgressDialog dialog;
    SharedPreferences sharedPreferences;
    ArrayList<Product> products;
    /**
     * Formats numbers with at least one integer digit and exactly two decimals, so 5 becomes
     * "5.00".
     */
    DecimalFormat precision = new DecimalFormat("#0.00");


    public HistoryCartAdapter(Activity activity, ArrayList<Product> products) {
        this.activity = activity;
        sharedPreferences = activity.getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
        dialog = new TransparentProgressDialog(activity, R.drawable.loader);
        this.products = products;
    }

    public int getCount() {
        return products.size();
    }

    public Object getItem(int position) {
        return products.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final LayoutInflater inflater = activity.getLayoutInflater();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_history_cart, null);


            holder.minus = (ImageView) convertView.findViewById(R.id.minus);
            holder.plus = (ImageView) convertView.findViewById(R.id.plus);
            holder.ImageView_Check = (ImageView) convertView.findViewById(R.id.ImageView_Check);
            holder.productimage = (ImageView) convertView.findViewById(R.id.productimage);
            holder.productprice = (TextView) convertView.findViewById(R.id.productprice);
            holder.productname = (TextView) convertView.findViewById(R.id.productname);
            holder.productquantity = (TextView) convertView.findViewById(R.id.productquantity);
            holder.productquantitycount = (TextView) convertView.findViewById(R.id.productquantitycount);
            holder.subtotalamount = (TextView) convertView.findViewById(R.id.subtotalamount);
            holder.subtotal = (RelativeLayout) convertView.findViewById(R.id.subtotal);
            holder.productsize = (TextView) convertView.findViewById(R.id.productsize);



            convertView.setTag(holder);


        } else {

            holder = (ViewHolder) convertView.getTag();
        }


        Product cartModel = products.get(position);


        // The selected size may carry its price after "Rs"; otherwise fall back to the stored values
        try {
            String size = cartModel.getSelectedSize();
            // For the text "1kg Rs 100", the price becomes "Rs 100". If "Rs" is absent, indexOf
            // returns -1 and substring throws, and a null size throws too; in both cases the catch
            // shows the stored selected price.
            holder.productprice.setText(cartModel.getSelectedSize().substring(size.indexOf("Rs")));
        } catch (Exception e) {
            e.printStackTrace();
            holder.productprice.setText("Rs " + cartModel.getSelectedPrice());
        }

        try {

            String size = cartModel.getSelectedSize();
            // Keeps the text before "Rs", so "1kg Rs 100" gives "Size: 1kg " with its trailing
            // space. If the split fails, the catch uses the selected quantity.
            holder.productsize.setText("Size: " + cartModel.getSelectedSize().substring(0, size.indexOf("Rs")));
        } catch (Exception e) {
            e.printStackTrace();
            holder.productsize.setText("Size: " + cartModel.getSelectedQuantity());

        }

        holder.productname.setText(cartModel.getProduct_name());
        holder.productquantity.setText("Qty: "+cartModel.getQuantity());
        holder.productquantitycount.setText("" + cartModel.getQuantity());
        // The tag here is an Integer position, not a string.
        holder.ImageView_Check.setTag(position);
        // This call is outside any try block, so each product needs a non-null image list with at
        // least one entry.
        Glide.with(activity).load(cartModel.getImage_url().get(0)).into(holder.productimage);


        return convertView;
    }

    /**
     * Caches one row's views. Static, so it holds no reference to the adapter.
     */
    public static class ViewHolder {


        public ImageView minus;
        public ImageView plus;
        public ImageView ImageView_Check, productimage;
        public TextView productprice;
        public TextView productname;
        public TextView productquantity;
        public TextView productquantitycount;
        public TextView productsize;
        public TextView subtotalamount;
        View bottomline;
        RelativeLayout subtotal;
    }
}
