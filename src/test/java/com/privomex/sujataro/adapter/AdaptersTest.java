/*
 * Builds the app's adapters on a bare Robolectric Activity, filling them with model lists made by
 * round-tripping maps through Gson, then inflates single rows and checks the text each view shows.
 * BaseAdapter subclasses are driven through getView with a null convertView and a fresh
 * FrameLayout parent. RecyclerView adapters are bound either by calling onCreateViewHolder and
 * onBindViewHolder directly or by laying out a real RecyclerView. Two checks reuse a row or holder
 * for a second entry to prove that binding clears what the first entry set.
 */
package com.privomex.sujataro.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.privomex.sujataro.AdminOrdersTest;
import com.privomex.sujataro.AppTest;
import com.privomex.sujataro.R;
import com.privomex.sujataro.adminadapter.AdapterCategoryPics;
import com.privomex.sujataro.adminadapter.AdapterOrder;
import com.privomex.sujataro.adminadapter.AdapterOrderNew;
import com.privomex.sujataro.model.CategoryHomeModel;
import com.privomex.sujataro.model.PlaceOrder;
import com.privomex.sujataro.model.Product;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest extends AppTest {
    /**
     * One plain Activity built through setup() is the context for every adapter and row; JUnit 4
     * makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Objects as the app reads them from the database. */
    @SafeVarargs
    private static <T> ArrayList<T> read(Class<T> type, Map<String, Object>... nodes) {
        ArrayList<T> list = new ArrayList<>();
        for (Map<String, Object> node : nodes) {
            // Serialising each map and parsing it back applies Gson's field mapping, so map keys
            // must match the model's field names; Gson drops keys that match no field.
            list.add(new Gson().fromJson(new Gson().toJson(node), type));
        }
        return list;
    }

    private View row(BaseAdapter adapter, int position) {
        // A null convertView makes the adapter inflate a new row; the FrameLayout only serves as
        // its parent for inflation.
        return adapter.getView(position, null, new FrameLayout(activity));
    }

    private ArrayList<Product> cartLines() {
        // The three lines cover the ways a cart line can store size and price: Apple only in
        // selectedSize as "1kg Rs 40", Milk in selectedPrice and selectedQuantity, and Bread with
        // a price but neither size field.
        return read(Product.class,
                node("product_name", "Apple", "quantity", 2, "selectedSize", "1kg Rs 40", "image_url", Arrays.asList("a.png")),
                node("product_name", "Milk", "quantity", 1, "selectedPrice", "30", "selectedQuantity", "1l",
                        "image_url", Arrays.asList("m.png")),
                node("product_name", "Bread", "selectedPrice", "25", "image_url", Arrays.asList("b.png")));
    }

    @Test
    public void orderRowsJoinTheItemNamesAndKeepTheTitleWithoutItems() {
        Map<String, Object> empty = AdminOrdersTest.order("o2", "Asha", "");
        // An empty fruitVegetable list lets the second row check the title of an order that has no
        // items.
        empty.put("fruitVegetable", Collections.emptyList());
        AdapterOrder adapter = new AdapterOrder(activity, read(PlaceOrder.class,
                AdminOrdersTest.order("o1", "Ravi", "", AdminOrdersTest.item("Apple", 2), AdminOrdersTest.item("Milk", 1)),
                empty));
        View first = row(adapter, 0);
        // Item names are joined with a comma and a space, in list order.
        assertEquals("Apple, Milk", text(first, R.id.maintitle));
        assertEquals("16/12/2026/10:15", text(first, R.id.ordrnumber));
        assertEquals("9800000000", text(first, R.id.desc));
        assertEquals("Ravi", text(first, R.id.owner_name));
        assertEquals("", text(row(adapter, 1), R.id.maintitle));
        assertEquals("Asha", text(row(adapter, 1), R.id.owner_name));
    }

    @Test
    public void aRecycledRowKeepsNothingOfItsLastEntry() {
        // Apple's inventory maps 1kg to "120,100" and the row shows Rs 100, the second of the two
        // numbers; Salt has no inventory and no image.
        AdapterShowProducts products = new AdapterShowProducts(activity, read(Product.class,
                node("product_name", "Apple", "inventory", node("1kg", "120,100"), "image_url", Arrays.asList("a.png")),
                node("product_name", "Salt")));
        View row = row(products, 0);
        assertEquals("Rs 100", text(row, R.id.price));
        // Passing Apple's row back as convertView for Salt must blank price and mrp and empty the
        // size spinner, or Apple's values would remain.
        products.getView(1, row, new FrameLayout(activity));
        assertEquals("Salt", text(row, R.id.maintitle));
        assertEquals("", text(row, R.id.price));
        assertEquals("", text(row, R.id.mrp));
        assertEquals(0, ((Spinner) row.findViewById(R.id.spinner2)).getCount());

        AdapterOrderNew orders = new AdapterOrderNew(activity, read(PlaceOrder.class,
                AdminOrdersTest.order("o1", "Ravi", "", AdminOrdersTest.item("Apple", 2)), node("user", node("state", "MH"))));
        AdapterOrderNew.ViewHolder holder = orders.onCreateViewHolder(new FrameLayout(activity), 0);
        orders.onBindViewHolder(holder, 0);
        assertEquals("Total items:- 1 (COD)", text(holder.itemView, R.id.maintitle));
        orders.onBindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.maintitle));
    }

    @Test
    public void orderHistoryRowsNameThePaymentAndTheOrderTime() {
        AdapterOrderHistory adapter = new AdapterOrderHistory(activity, read(PlaceOrder.class,
                AdminOrdersTest.order("o1", "Ravi", "", AdminOrdersTest.item("Apple", 2), AdminOrdersTest.item("Milk", 1)),
                node("user", node("state", "PREPAID"), "fruitVegetable", Arrays.asList(AdminOrdersTest.item("Tea", 1)))));
        View cod = row(adapter, 0);
        // The count is the number of item entries, two, not the sum of their quantities, 2 + 1 =
        // 3.
        assertEquals("Total items:- 2 (COD)", text(cod, R.id.maintitle));
        assertEquals("Tommorow 9 Am - 12 Noon", text(cod, R.id.orderTime));
        assertEquals("225.0", text(cod, R.id.price));
        // The expected text is built at run time with the default time zone and locale, since a
        // fixed string would differ between zones.
        assertEquals("Ordered At: " + new SimpleDateFormat("MM/dd hh:mm a").format(new Date(1765870200000L)),
                text(cod, R.id.ordrnumber));
        View prepaid = row(adapter, 1);
        // The user state PREPAID appears as PAID in the title.
        assertEquals("Total items:- 1 (PAID)", text(prepaid, R.id.maintitle));
        // A user map that holds only a state gives an empty owner name.
        assertEquals("", text(prepaid, R.id.owner_name));
    }

    @Test
    public void categoryPicsAndHomeCategoriesShowTheirEntries() {
        AdapterCategoryPics pics = new AdapterCategoryPics(activity, read(Product.class,
                node("product_name", "Apple", "description", "Red", "price", "100", "category_name", "Fruits"),
                node("product_name", "Milk", "description", "Fresh", "price", "30", "category_name", "Dairy",
                        "image_url", Arrays.asList("m.png"))));
        // Apple has no image_url, yet its row still binds and shows its category name.
        assertEquals("Fruits", text(row(pics, 0), R.id.owner_name));
        View milk = row(pics, 1);
        assertEquals("Milk", text(milk, R.id.maintitle));
        assertEquals("Fresh", text(milk, R.id.desc));
        assertEquals("30", text(milk, R.id.price));

        CategoryHomeAdapter home = new CategoryHomeAdapter(activity, read(CategoryHomeModel.class,
                node("mTextCategoryHome", "Fruits", "mImageCategoryHome", "f.png"), node("mTextCategoryHome", "Dairy")));
        // Dairy has no image, yet it still counts and shows its name.
        assertEquals(2, home.getCount());
        assertEquals("Fruits", text(row(home, 0), R.id.TextView_CategoryHome));
        assertEquals("Dairy", text(row(home, 1), R.id.TextView_CategoryHome));
    }

    @Test
    public void historyCartSplitsPriceAndSizeAtRsAndFallsBackToTheChosenEntry() {
        HistoryCartAdapter adapter = new HistoryCartAdapter(activity, cartLines());
        View apple = row(adapter, 0);
        assertEquals("Rs 40", text(apple, R.id.productprice));
        // "1kg Rs 40" is split at "Rs": "Rs 40" becomes the price and the text before it, "1kg "
        // with its trailing space, becomes the size.
        assertEquals("Size: 1kg ", text(apple, R.id.productsize));
        assertEquals("Qty: 2", text(apple, R.id.productquantity));
        View milk = row(adapter, 1);
        // Milk has no selectedSize, so the price falls back to "Rs " plus selectedPrice and the
        // size to selectedQuantity.
        assertEquals("Rs 30", text(milk, R.id.productprice));
        assertEquals("Size: 1l", text(milk, R.id.productsize));
        // With neither selectedSize nor selectedQuantity, Bread's size reads "Size: null".
        assertEquals("Size: null", text(row(adapter, 2), R.id.productsize));
    }

    @Test
    public void historyCartNewBindsRowsAndHandsRowClicksToItsListener() {
        HistoryCartAdapterNew adapter = new HistoryCartAdapterNew(activity, cartLines());
        // The anonymous listener can only capture effectively final locals, so a one-element array
        // records the clicked position; -1 means no click yet.
        final int[] clicked = {-1};
        adapter.setClickListener(new HistoryCartAdapterNew.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked[0] = position;
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Holders exist only after the RecyclerView is attached and laid out;
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        activity.setContentView(list);
        idle(100);

        View apple = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Rs 40", text(apple, R.id.productprice));
        assertEquals("Size: 1kg ", text(apple, R.id.productsize));
        assertEquals("Size: 1l", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.productsize));
        // Unlike HistoryCartAdapter, this adapter leaves Bread's size empty.
        assertEquals("", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.productsize));
        // A click on the row at position 1 must reach the listener with position 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, clicked[0]);
    }
}
