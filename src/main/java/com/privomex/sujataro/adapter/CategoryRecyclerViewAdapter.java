/*
 * Inflates a custom_category_adapter_home row for each category and binds its name and image URL.
 * Glide loads the image and falls back to no_image while loading or on error. Each ViewHolder
 * remembers the model it was last bound to, so a row tap reports that model, not an index, to the
 * ItemListener. The list is held by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.privomex.sujataro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.CategoryHomeModel;

import java.util.ArrayList;

/**
 * The home grid of categories; a tap hands the category to the listener.
 */
public class CategoryRecyclerViewAdapter extends RecyclerView.Adapter<CategoryRecyclerViewAdapter.ViewHolder> {
    Context context;
    ArrayList<CategoryHomeModel> mValues;
    ItemListener mListener;

    public CategoryRecyclerViewAdapter(Context context, ArrayList<CategoryHomeModel> values, ItemListener itemListener) {
        this.context = context;
        this.mValues = values;
        this.mListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_category_adapter_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Stored on the holder for onClick; recycling rebinds it, so a tap reports the model the
        // row currently shows.
        holder.item = mValues.get(position);
        holder.mCategoryText.setText(holder.item.getmTextCategoryHome());
        Glide.with(context).load(holder.item.getmImageCategoryHome()).placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(holder.mCategoryImage);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mCategoryImage;
        TextView mCategoryText;
        CategoryHomeModel item;

        ViewHolder(View itemView) {
            super(itemView);
            mCategoryImage = (ImageView) itemView.findViewById(R.id.ImageCategory);
            mCategoryText = (TextView) itemView.findViewById(R.id.TextView_CategoryHome);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A null listener passed to the constructor turns taps off instead of crashing.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    public interface ItemListener {
        void onItemClick(CategoryHomeModel item);
    }
}
