/*
 * Backs a product list: each row shows a product's name, description, price, category name and
 * first image, loaded with Glide. getView reuses rows by keeping a ViewHolder in the row's tag, so
 * the views are looked up only once for each inflated row. Each field is set in its own try block,
 * so one failing value does not stop the others.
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
import com.privomex.sujataro.model.Product;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterCategoryPics extends BaseAdapter {
    LayoutInflater inflater;

    /**
     * This holder is shared across calls. getView overwrites it before each use, so it only ever
     * points at the row being bound.
     */
    ViewHolder holder = null;

    private ArrayList<Product> products;
    private Context context;
    public AdapterCategoryPics(Context context, ArrayList<Product> products) {
        this.context = context;
        this.products = products;

        // The context must be an Activity, or this cast throws ClassCastException.
        inflater = (LayoutInflater) ((Activity) context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the row's views so that a reused row skips findViewById. It is kept as the row's tag.
     */
    public class ViewHolder {
        TextView maintitle,desc,price,owner_name;
        CircleImageView profile_image;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no recycled row, so a new one is inflated with no
        // parent and its views are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_categories_data, null, false);
            holder.maintitle = (TextView) convertView.findViewById(R.id.maintitle);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.owner_name = (TextView) convertView.findViewById(R.id.owner_name);
            holder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position outside the list throws IndexOutOfBoundsException here, and nothing catches
        // it.
        Product product = products.get(position);

        // When a setter fails, the view keeps whatever text it showed for the row it last
        // displayed.
        try {
            holder.maintitle.setText(product.getProduct_name());
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            holder.desc.setText(product.getDescription());
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.price.setText(product.getPrice());
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.owner_name.setText(product.getCategory_name());
        }catch (Exception e){
            e.printStackTrace();
        }
try {
    // Only the first image URL is shown. The last row's image is cleared first, so a missing or
    // empty list leaves the image view empty.
    Glide.with(context).clear(holder.profile_image);
    if(product.getImage_url() != null) {
        Glide.with(context).load(product.getImage_url().get(0)).into(holder.profile_image);
    }
}catch (Exception e){
    e.printStackTrace();
}
        return convertView;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

}
