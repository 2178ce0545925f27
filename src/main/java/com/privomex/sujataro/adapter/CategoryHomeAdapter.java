/*
 * Fills category rows with a name and an image, inflating a row only when none is recycled and
 * reusing the ViewHolder kept in the row's tag. The image string from each CategoryHomeModel is
 * loaded into the row by Glide.
 */
package com.privomex.sujataro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.CategoryHomeModel;

import java.util.ArrayList;

public class CategoryHomeAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<CategoryHomeModel> mArrayCategory;

    public CategoryHomeAdapter(Activity activity, ArrayList<CategoryHomeModel> mArrayCategory) {
        this.activity = activity;
        this.mArrayCategory=mArrayCategory;

    }

    public int getCount() {
        return mArrayCategory.size();
    }

    public Object getItem(int position) {
        return mArrayCategory.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The inflater is taken from the activity on every call.
        final LayoutInflater inflater= activity.getLayoutInflater();
        if(convertView==null){

            holder = new ViewHolder();
            convertView=inflater.inflate(R.layout.custom_category_adapter_home,null);

            holder.mCategoryImage = (ImageView) convertView.findViewById(R.id.ImageCategory);
            holder.mCategoryText = (TextView) convertView.findViewById(R.id.TextView_CategoryHome);

            // The tag holds the holder so a recycled row skips its findViewById lookups.
            convertView.setTag(holder);


        }else{

            holder= (ViewHolder) convertView.getTag();
        }


        CategoryHomeModel categoryHomeModel = mArrayCategory.get(position);

        final String mTextCategoryHome = categoryHomeModel.getmTextCategoryHome();
        final String mImageCategoryHome = categoryHomeModel.getmImageCategoryHome();

        holder.mCategoryText.setText(mTextCategoryHome);

        // Glide starts a new load into the row's image view on each bind and ties the request to
        // the activity's lifecycle.
        Glide.with(activity).load(mImageCategoryHome).into(holder.mCategoryImage);

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    public static class ViewHolder {

        public LinearLayout mLinearCategoryHome;
        public ImageView mCategoryImage;
        public TextView mCategoryText;


    }
}
