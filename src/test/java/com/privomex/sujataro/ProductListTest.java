/*
 * Opens a category from the home grid and checks its product list, cart lines and details screen
 * against products written under the category's name. openCategory clicks a grid row and returns
 * the list inside the fragment that replaces the grid. product builds a node whose inventory maps
 * each size to a price string, and cartLine reads a stored cart line by its key. Rows are fetched
 * again after each change because the list may rebind them.
 */
package com.privomex.sujataro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privomex.sujataro.activity.DiscoverActivity;
import com.privomex.sujataro.activity.ProductScreenDetailsActivity;
import com.privomex.sujataro.model.Product;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen lets the ListView lay out every row, since getChildAt only returns rows that are
 * on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class ProductListTest extends AppTest {
    /**
     * 180 characters, longer than the 120 the list shows.
     */
    static final String LONG_DESCRIPTION = "Crisp red apples. ".repeat(10);

    /** The product rows of the list, after the test has opened the category at this position. */
    static ListView openCategory(DiscoverActivity activity, int position) {
        idle(100);
        RecyclerView grid = activity.findViewById(R.id.ListView_Category);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(500);
        // Inside the fragment's view, the product list reuses the id ListView_Category.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_discover).getView()
                .findViewById(R.id.ListView_Category);
    }

    /**
     * An inventory value is either "mrp,price" or a lone price. "120,100" shows Rs 120 struck
     * through and Rs 100, while "60" shows Rs 60 with an empty mrp. Stock 0 marks the product out
     * of stock.
     */
    static Map<String, Object> product(String uid, String name, String createdAt, int stock, Map<String, Object> inventory) {
        return node("uid", uid, "product_name", name, "description", name + " of the day", "category_name", "Fruits",
                "price", "0", "created_at", createdAt, "stock", stock, "inventory", inventory,
                "image_url", Arrays.asList(uid + ".png"));
    }

    private Product cartLine(String key) {
        // Keys join uid, price and size: p1 at 190 for 2kg is "p11902kg", and p2 at 60 for 1 dozen
        // would be "p2601 dozen".
        return read("Cart/local-user/" + key).getValue(Product.class);
    }

    @Test
    public void listShowsNewestFirstWithPricesAddsToCartAndOpensDetails() {
        db.child("Categories/c1").setValue(node("mTextCategoryHome", "Fruits"));
        Map<String, Object> apple = product("p1", "Apple", "10", 5, node("1kg", "120,100", "2kg", "230,190"));
        apple.put("description", LONG_DESCRIPTION);
        db.child("Fruits/p1").setValue(apple);
        // Banana has the larger created_at, "20" against Apple's "10", so newest first puts it in
        // row 0.
        db.child("Fruits/p2").setValue(product("p2", "Banana", "20", 0, node("1 dozen", "60")));
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        ListView list = openCategory(activity, 0);

        View banana = list.getChildAt(0);
        View appleRow = list.getChildAt(1);
        assertEquals("Banana", text(banana, R.id.maintitle));
        assertEquals("Rs 60", text(banana, R.id.price));
        assertEquals("", text(banana, R.id.mrp));
        assertEquals(View.VISIBLE, banana.findViewById(R.id.outstock).getVisibility());
        assertEquals(LONG_DESCRIPTION.substring(0, 120) + "...", text(appleRow, R.id.desc));
        assertEquals("Rs 120", text(appleRow, R.id.mrp));
        assertNotEquals(0, ((TextView) appleRow.findViewById(R.id.mrp)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals("Rs 100", text(appleRow, R.id.price));
        assertEquals(View.GONE, appleRow.findViewById(R.id.outstock).getVisibility());

        ((Spinner) appleRow.findViewById(R.id.spinner2)).setSelection(1);
        // Position 1 is the 2kg entry, so the row's price changes from 100 to 190.
        idle(100);
        appleRow = list.getChildAt(1);
        assertEquals("Rs 190", text(appleRow, R.id.price));

        appleRow.findViewById(R.id.add).performClick();
        idle(500);
        Product line = cartLine("p11902kg");
        assertEquals("190", line.getPrice());
        assertEquals("Rs 190 2kg", line.getSelectedSize());
        assertEquals(1, line.getQuantity());
        assertEquals("Cart (1)", ((TextView) activity.findViewById(R.id.cart)).getText().toString());
        // A second add of the same product and size raises the quantity on the same line instead
        // of adding a new one.
        list.getChildAt(1).findViewById(R.id.add).performClick();
        idle(500);
        assertEquals(2, cartLine("p11902kg").getQuantity());

        // Banana has stock 0, so adding it only shows a toast and writes no line.
        list.getChildAt(0).findViewById(R.id.add).performClick();
        idle(500);
        assertEquals("Currently out of stock! Please try again later!", ShadowToast.getTextOfLatestToast());
        assertNull(cartLine("p2601 dozen"));

        // The item click opens the details screen, which shows the full description rather than
        // the shortened one.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductScreenDetailsActivity.class.getName(), details.getComponent().getClassName());
        ProductScreenDetailsActivity detailsScreen =
                Robolectric.buildActivity(ProductScreenDetailsActivity.class, details).setup().get();
        assertEquals("Apple", text(detailsScreen.findViewById(android.R.id.content), R.id.maintitle));
        assertEquals(LONG_DESCRIPTION, text(detailsScreen.findViewById(android.R.id.content), R.id.desc));

        // An add clicked just before going back is still written, which brings the quantity to 3.
        list.getChildAt(1).findViewById(R.id.add).performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(500);
        assertEquals(3, cartLine("p11902kg").getQuantity());
    }

    @Test
    public void emptyCategoryShowsTheEmptyTextInsteadOfTheList() {
        db.child("Categories/c1").setValue(node("mTextCategoryHome", "Fruits"));
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        ListView list = openCategory(activity, 0);

        // An empty category hides the list and shows the cardview that shares its parent.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.cardview).getVisibility());
    }
}
