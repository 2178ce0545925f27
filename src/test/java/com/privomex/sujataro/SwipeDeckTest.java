/*
 * Seeds a Fruits category with four products, opens it in DiscoverActivity and drives the card
 * deck with drags and button taps. After each step it checks the top card, the undo arrow's icon
 * and the product uids stored under WishList/local-user. The helpers read straight from the views
 * and the stub database, so each assertion sees the state left once posted work has idled.
 */
package com.privomex.sujataro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.privomex.sujataro.activity.DiscoverActivity;
import com.privomex.sujataro.homeactivityfragments.ProductScreenDetailsFragment;
import com.privomex.sujataro.model.Product;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class SwipeDeckTest extends AppTest {
    /**
     * Set by the test once the category screen is open; the helpers below read from it, so they
     * must not run before that.
     */
    View screen;

    private String topCard() {
        ViewGroup deck = screen.findViewById(R.id.swipe_deck);
        // The deck's last child is drawn on top, so it is the card the user sees; with four
        // products seeded, the test expects the last one, Date, there first.
        return text(deck.getChildAt(deck.getChildCount() - 1), R.id.TextViewCArdProductName);
    }

    private int arrow() {
        ImageView undo = screen.findViewById(R.id.ImageView_AddStack);
        // Returns the resource id the undo button's drawable was inflated from, which is how the
        // test tells flip_arrow_selected from flip_arrow.
        return shadowOf(undo.getDrawable()).getCreatedFromResId();
    }

    private List<String> wishList() {
        List<String> keys = new ArrayList<>();
        // The stub user is always local-user, and the stub DataSnapshot yields children in key
        // order, so the list follows the keys, not the order in which products were wished.
        for (DataSnapshot child : read("WishList/local-user").getChildren()) {
            keys.add(child.getValue(Product.class).getUid());
        }
        return keys;
    }

    /**
     * Sends a down, a move to the midpoint and an up along y = 100, 10 ms apart, then idles 300
     * ms. drag(deck, 100, 100) has no travel, while drag(deck, 100, 400) moves 300 px to the
     * right.
     */
    private void drag(View deck, float fromX, float toX) {
        deck.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        deck.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        deck.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 100, 0));
        idle(300);
    }

    @Test
    public void swipesWishUndoAndOpenCardsUntilTheDeckIsDone() {
        db.child("Categories/c1").setValue(node("mTextCategoryHome", "Fruits"));
        String[] names = {"Apple", "Banana", "Cherry", "Date"};
        for (int i = 0; i < names.length; i++) {
            db.child("Fruits/p" + i).setValue(ProductListTest.product("p" + i, names[i], "" + (i + 1), 5, null));
        }
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        screen = (View) ProductListTest.openCategory(activity, 0).getParent();
        assertEquals("Date", topCard());

        // A drag with no horizontal travel must leave Date on top.
        drag(screen.findViewById(R.id.swipe_deck), 100, 100);
        assertEquals("Date", topCard());
        // A 300 px drag to the right swipes Date away, arms the undo arrow and stores p3 (Date) in
        // the wish list.
        drag(screen.findViewById(R.id.swipe_deck), 100, 400);
        assertEquals("Cherry", topCard());
        assertEquals(R.drawable.flip_arrow_selected, arrow());
        assertEquals(List.of("p3"), wishList());

        // The cross discards Cherry without wishing it. The first undo brings Cherry back and
        // resets the arrow, and a second undo in a row leaves Cherry on top.
        screen.findViewById(R.id.ImageView_Cross).performClick();
        idle(300);
        assertEquals("Banana", topCard());
        screen.findViewById(R.id.ImageView_AddStack).performClick();
        idle(300);
        assertEquals("Cherry", topCard());
        assertEquals(R.drawable.flip_arrow, arrow());
        screen.findViewById(R.id.ImageView_AddStack).performClick();
        idle(300);
        assertEquals("Cherry", topCard());

        ViewGroup deck = screen.findViewById(R.id.swipe_deck);
        // Clicking the top card opens Cherry's details in fragment_discover. A further tap over
        // the card while the details show must neither add a back-stack entry nor start an
        // activity.
        deck.getChildAt(deck.getChildCount() - 1).performClick();
        idle(500);
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_discover);
        assertTrue(top instanceof ProductScreenDetailsFragment);
        assertEquals("Cherry", text(top.getView(), R.id.maintitle));
        int stacked = activity.getSupportFragmentManager().getBackStackEntryCount();
        tapOver(deck.getChildAt(deck.getChildCount() - 1));
        assertEquals(stacked, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(300);

        // Discarding Cherry leaves Banana and Apple. The wish button then stores p1 (Banana)
        // beside p3 and moves on to Apple, and cardview stays hidden until Apple, the last card,
        // is discarded.
        screen.findViewById(R.id.ImageView_Cross).performClick();
        idle(300);
        assertFalse(screen.findViewById(R.id.cardview).isShown());
        screen.findViewById(R.id.ImageView_AddWishList).performClick();
        idle(300);
        assertEquals(List.of("p1", "p3"), wishList());
        assertEquals("Apple", topCard());
        assertFalse(screen.findViewById(R.id.cardview).isShown());
        screen.findViewById(R.id.ImageView_Cross).performClick();
        idle(300);
        // When the deck is done, cardview shows and both bottomlay and swipeImage are GONE.
        assertTrue(screen.findViewById(R.id.cardview).isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.bottomlay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.swipeImage).getVisibility());
    }
}
