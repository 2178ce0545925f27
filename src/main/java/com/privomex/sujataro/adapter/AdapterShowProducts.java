/*
 * Builds the product rows, each with a quantity spinner and an add button. A product's inventory
 * map pairs a quantity label with a price string that is either "mrp,price" or "price". getView
 * shows the entry at the product's selected position, with the MRP struck through and the price
 * beside it, and writes that choice back onto the Product. Picking another spinner entry goes
 * through logicofSpinnerSelection, which updates the product and calls notifyDataSetChanged so the
 * rows are rebuilt. Row positions travel as string tags on the spinner and the button, so the
 * listeners can find their product, and add clicks go to the addProduct callback.
 */
package com.privomex.sujataro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdapterShowProducts extends BaseAdapter {
    private ArrayList<Product> products;
    ViewHolder holder = null;
    private Context context;
    LayoutInflater inflater;

    /**
     * Stays null until setAddListener is called; while it is null, add clicks do nothing.
     */
    addProduct addListener = null;

    /**
     * Receives the row position, which is an index into the current products list.
     */
    public interface addProduct {
        public void onClick(int position);
    }

    public AdapterShowProducts(Context context, ArrayList<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) ((Activity) context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    /**
     * Replaces the list reference and redraws. Later spinner selections write their changes into
     * this new list.
     */
    public void changeData(ArrayList<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_showproductswithspinner, null, false);

            holder.maintitle = (TextView) convertView.findViewById(R.id.maintitle);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.owner_name = (TextView) convertView.findViewById(R.id.owner_name);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.profile_image = (ImageView) convertView.findViewById(R.id.profile_image);
            holder.outstock = (ImageView) convertView.findViewById(R.id.outstock);
            holder.quantity = (Spinner) convertView.findViewById(R.id.spinner2);
            holder.add = (Button) convertView.findViewById(R.id.add);
            holder.mrp = (TextView) convertView.findViewById(R.id.mrp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Product dto = products.get(position);

        try {
            holder.maintitle.setText(dto.getProduct_name());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Descriptions longer than 120 characters are cut to their first 120 characters plus
            // "...", so a 150-character text shows as 123 characters.
            if (dto.getDescription().length() > 120) {
                holder.desc.setText(dto.getDescription().substring(0, 120) + "...");
            } else {
                holder.desc.setText(dto.getDescription());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (dto.getInventory() != null) {
                if (dto.getInventory() != null) {
                    // Inventory values are either "mrp,price" or just "price"
                    int index = 0;
                    // Entries are counted in the map's iteration order, and the spinner list below
                    // is built from the same iteration, so index n here matches spinner item n.
                    // For example, with {"500g":"60,50","1kg":"100"} and selected position 1, the
                    // entry "100" splits into one part, so the row shows "Rs 100" with no MRP and
                    // selectedQuantity becomes "1kg". If the selected position is past the last
                    // entry, nothing matches and the views and selection keep their earlier
                    // values.
                    for (Map.Entry<String, String> e : dto.getInventory().entrySet()) {
                        final String key = e.getKey();
                        final String value = e.getValue();
                        String textmrp[] = value.split(",");
                        if (dto.getSelectedPos() == index) {
                            if (textmrp != null) {
                                if (textmrp.length > 1) {
                                    holder.mrp.setText("Rs " + textmrp[0]);
                                    // setPaintFlags replaces the whole flag set with
                                    // strike-through only, and the MRP branches that follow empty
                                    // the text instead.
                                    holder.mrp.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.price.setText("Rs " + textmrp[1]);
                                    dto.setSelectedMrpPrice(textmrp[0]);
                                    dto.setSelectedPrice(textmrp[1]);
                                } else {
                                    holder.price.setText("Rs " + value);
                                    holder.mrp.setText("");
                                    dto.setSelectedPrice(value);
                                }
                            } else {
                                holder.mrp.setText("");
                                holder.price.setText("Rs " + value);
                                dto.setSelectedPrice(value);
                            }
                            dto.setSelectedQuantity(key);
                            break;
                        }
                        index++;

                    }
                }

                List<String> list = new ArrayList<>();
                for (Map.Entry<String, String> e : dto.getInventory().entrySet()) {
                    final String key = e.getKey();
                    list.add(key);
                }

                products.set(position, dto);


                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, list);
                holder.quantity.setAdapter(adapter);
                // The row position is stored as a string because the listener's own position
                // argument is the spinner index, not the row.
                holder.quantity.setTag("" + position);
                // Restores the stored choice. The check in onItemSelected then ignores any
                // selection that equals the stored quantity, which stops a selection,
                // notifyDataSetChanged, rebind cycle from repeating.
                holder.quantity.setSelection(dto.getSelectedPos());

                holder.quantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the row from the spinner's tag; the position parameter here is the
                        // index of the chosen spinner item.
                        final int itemposition = Integer.parseInt(parent.getTag().toString());
                        Product product = products.get(itemposition);

                        // Acts only when the chosen label differs from the stored quantity,
                        // ignoring case.
                        if (!product.getSelectedQuantity().equalsIgnoreCase(parent.getItemAtPosition(position).toString())) {
                            Log.e("bjh" + itemposition, "vhv" + parent.getItemAtPosition(position).toString());
                            logicofSpinnerSelection(itemposition, parent.getItemAtPosition(position) + "", position);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {


                    }
                });
            } else {
                // A product without inventory has no prices or quantities to show.
                holder.price.setText("");
                holder.mrp.setText("");
                // An empty adapter removes the quantity entries a recycled row may still hold.
                holder.quantity.setAdapter(new ArrayAdapter<String>(context, R.layout.spinner_item, new ArrayList<String>()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // A stock of exactly 0 shows the out-of-stock image; any other value hides it.
            if (dto.getStock() == 0) {
                holder.outstock.setVisibility(View.VISIBLE);
            } else {
                holder.outstock.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Uses the first image URL. A missing or empty list throws, and the catch clears the
            // image so a recycled row does not keep the old one.
            String url = dto.getImage_url().get(0);
            Glide.with(context).load(url).into(holder.profile_image);

        } catch (Exception e) {
            e.printStackTrace();
            Glide.with(context).clear(holder.profile_image);

        }

        try {
            // The position is stored as a string tag and parsed back on click, because the
            // listener object is created per bind.
            holder.add.setTag("" + position);
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int positiontag = Integer.parseInt(v.getTag().toString());

                    if (addListener != null){
                        addListener.onClick(positiontag);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }


        return convertView;
    }

    /**
     * Decodes Base64 text into bytes and then into a Bitmap. BitmapFactory returns null when the
     * bytes are not a decodable image.
     */
    private Bitmap convertBase64ToBitmap(String b64) {
        byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    public class ViewHolder {

        TextView maintitle;
        TextView desc;
        TextView price;
        TextView owner_name;
        TextView status;
        TextView mrp;
        ImageView profile_image;
        ImageView outstock;
        Spinner quantity;
        Button add;
    }

    /**
     * Finds the inventory entry whose key equals the chosen label, ignoring case, and stores its
     * prices, its key and the spinner index on the product. A price with no MRP part leaves
     * selectedMrpPrice at its earlier value. notifyDataSetChanged runs even when no key matches.
     */
    private void logicofSpinnerSelection(int itemposition, String selctedvalue, int spinnerselectedpositon) {
        Product dto = products.get(itemposition);
        if (dto.getInventory() != null) {
            for (Map.Entry<String, String> e : dto.getInventory().entrySet()) {
                final String key = e.getKey();
                final String value = e.getValue();
                String textmrp[] = value.split(",");
                if (key.equalsIgnoreCase(selctedvalue)) {
                    if (textmrp != null) {
                        if (textmrp.length > 1) {
                            dto.setSelectedMrpPrice(textmrp[0]);
                            dto.setSelectedPrice(textmrp[1]);
                        } else {
                            dto.setSelectedPrice(value);
                        }
                    } else {
                        dto.setSelectedPrice(value);
                    }
                    dto.setSelectedQuantity(key);
                    dto.setSelectedPos(spinnerselectedpositon);
                    products.set(itemposition, dto);
                    break;
                }
            }

        }


        notifyDataSetChanged();
    }

    public void setAddListener(addProduct addListener) {
        this.addListener = addListener;
    }


}
