/*
 * Checks the home screen's category grid and banner pager, which are filled from the database and
 * cached with Paper, so later starts show the cache and then refresh it. writeCategoriesAndBanners
 * seeds two categories and two banners, and category reads a grid row's label. Where a test needs
 * a warm start, it starts the screen once to fill the cache. It then starts the screen again and
 * checks the dialog, grid, pager, fragment stack or banner timer.
 */
package com.privomex.sujataro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.privomex.sujataro.activity.DiscoverActivity;
import com.privomex.sujataro.homeactivityfragments.ProductScreenFragment;
import com.privomex.sujataro.util.SharedPrefs;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    private void writeCategoriesAndBanners() {
        db.child("Categories/c1").setValue(node("mTextCategoryHome", "Fruits", "mImageCategoryHome", "fruits.png"));
        db.child("Categories/c2").setValue(node("mTextCategoryHome", "Vegetables", "mImageCategoryHome", "veg.png"));
        db.child("TopImages/t1").setValue(node("mImageCategoryHome", "banner1.png"));
        db.child("TopImages/t2").setValue(node("mImageCategoryHome", "banner2.png"));
    }

    /**
     * Only rows the RecyclerView has laid out have a holder, so the position must be on screen.
     */
    private static String category(DiscoverActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.ListView_Category);
        return text(grid.findViewHolderForAdapterPosition(position).itemView, R.id.TextView_CategoryHome);
    }

    @Test
    public void firstStartLoadsTheGridAndBannersBehindTheDialogAndCachesThem() {
        writeCategoriesAndBanners();
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        idle(100);
        // On this cold start the loading dialog was shown, and it is dismissed once the data
        // arrives.
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.dialog));
        assertFalse(activity.dialog.isShowing());
        assertEquals("Fruits", category(activity, 0));
        assertEquals("Vegetables", category(activity, 1));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, Paper.book().<List<?>>read("Categories").size());
        assertEquals(2, Paper.book().<List<?>>read("TopImages").size());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        assertEquals("local-user", SharedPrefs.getObject(activity, SharedPrefs.currentUser).getUid());
    }

    @Test
    public void laterStartRefreshesTheCachedGridWithoutTheDialog() {
        writeCategoriesAndBanners();
        Robolectric.buildActivity(DiscoverActivity.class).setup();
        idle(100);
        // Dairy is added after the cache was written, so only a fresh read of the database can put
        // it in the grid.
        db.child("Categories/c3").setValue(node("mTextCategoryHome", "Dairy"));

        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        idle(100);
        // With a cache present the dialog is never shown. The grid gains Dairy while the cached
        // list stays at two categories.
        assertFalse(ShadowDialog.getShownDialogs().contains(activity.dialog));
        assertEquals("Dairy", category(activity, 2));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, Paper.book().<List<?>>read("Categories").size());
    }

    @Test
    public void withoutNetworkTheCachedGridShowsUnderADialogThatOkCloses() {
        writeCategoriesAndBanners();
        Robolectric.buildActivity(DiscoverActivity.class).setup();
        idle(100);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the grid still fills from the cache, and a dialog stays up until
        // its Ok button is pressed.
        shadowOf(manager).setActiveNetworkInfo(null);

        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        idle(100);
        assertEquals("Vegetables", category(activity, 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ButtonOk).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void categoryTapOpensItsProductsUnderItsName() {
        writeCategoriesAndBanners();
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        idle(100);

        RecyclerView grid = activity.findViewById(R.id.ListView_Category);
        // Row 1 is Vegetables. Its click puts ProductScreenFragment into fragment_discover and
        // titles the screen after the category.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(200);
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_discover);
        assertTrue(top instanceof ProductScreenFragment);
        assertEquals("Vegetables", activity.getTitle().toString());
        // A tap at row 0's spot lands on the fragment now covering the grid, so the title and the
        // single back stack entry stay unchanged.
        tapOver(grid.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("Vegetables", activity.getTitle().toString());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Going back pops that entry, and the title returns to the app name.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(100);
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
    }

    @Test
    public void bannersAdvanceOneAtATimeAndStopWithTheScreen() {
        writeCategoriesAndBanners();
        db.child("TopImages/t3").setValue(node("mImageCategoryHome", "banner3.png"));
        // A first run fills the cache, so the measured run starts warm with three banners.
        Robolectric.buildActivity(DiscoverActivity.class).setup();
        idle(100);
        ActivityController<DiscoverActivity> home = Robolectric.buildActivity(DiscoverActivity.class).setup();
        idle(100);
        ViewPager pager = home.get().findViewById(R.id.view_pager);
        List<Integer> shown = new ArrayList<>();
        // Sampled every 3000 ms, the pager reads 0, 1, 2, 0: it moves one page per step and wraps
        // from the last page to the first.
        for (int tick = 0; tick < 4; tick++) {
            idle(3000);
            shown.add(pager.getCurrentItem());
        }
        assertEquals(List.of(0, 1, 2, 0), shown);

        // Had the timer kept running after destroy, another 3000 ms would have moved page 0 on to
        // 1.
        home.pause().stop().destroy();
        idle(3000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void leavingBeforeTheDataArrivesCrashesNothing() {
        writeCategoriesAndBanners();
        // These runs are destroyed before idle, so the database answers reach screens that are
        // already gone. The test has no assertions and passes as long as nothing throws.
        Robolectric.buildActivity(DiscoverActivity.class).create().start().stop().destroy();
        idle(100);
        ActivityController<DiscoverActivity> home = Robolectric.buildActivity(DiscoverActivity.class).setup();
        idle(100);
        Robolectric.buildActivity(DiscoverActivity.class).create().start().stop().destroy();
        idle(100);

        RecyclerView grid = home.get().findViewById(R.id.ListView_Category);
        // The category click's fragment transaction runs just before the screen is destroyed, and
        // idle then gives any delayed work time to fire.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        home.get().getSupportFragmentManager().executePendingTransactions();
        home.pause().stop().destroy();
        idle(500);
    }
}
