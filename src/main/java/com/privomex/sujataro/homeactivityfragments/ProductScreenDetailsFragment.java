/*
 * Inflates fragment_product_details and fills it from the Product passed as a Serializable
 * argument. The price reads "Rs " followed by the stored price string, e.g. "Rs 40". The image is
 * optional: a null or empty image_url list throws inside the try, which is logged and leaves the
 * image view as inflated.
 */
package com.privomex.sujataro.homeactivityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.Product;

/**
 * Name, description, price and first image of the product in the argument "productdetail".
 */
public class ProductScreenDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_details, container, false);
        // Needs the arguments set by the host; ProductScreenDetailsActivity forwards its intent
        // extras here.
        Product product = (Product) getArguments().getSerializable("productdetail");
        ((TextView) view.findViewById(R.id.maintitle)).setText(product.getProduct_name());
        ((TextView) view.findViewById(R.id.desc)).setText(product.getDescription());
        ((TextView) view.findViewById(R.id.price)).setText("Rs " + product.getPrice());
        try {
            Glide.with(this).load(product.getImage_url().get(0)).placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image).into((ImageView) view.findViewById(R.id.profile_image));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
