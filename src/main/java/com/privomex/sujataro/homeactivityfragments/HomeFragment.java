/*
 * Home screen: shows a two-column grid of categories and an auto-advancing banner pager. Both are
 * read from the Firebase database and cached with Paper under "Categories" and "TopImages". On
 * creation it shows cached data at once and refreshes it in the background. When no categories are
 * cached, it fetches them behind the activity's progress dialog instead. In both paths the banners
 * are fetched only from inside the categories callback, so the two reads happen one after the
 * other. Tapping a category stacks a ProductScreenFragment on top, and a Handler drives the banner
 * loop until the view is destroyed.
 */
package com.privomex.sujataro.homeactivityfragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.activity.DiscoverActivity;
import com.privomex.sujataro.adapter.CategoryRecyclerViewAdapter;
import com.privomex.sujataro.model.CategoryHomeModel;
import com.privomex.sujataro.util.Utils;

import io.paperdb.Paper;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * Implements the adapter's listener so that category taps arrive at onItemClick.
 */
public class HomeFragment extends Fragment implements CategoryRecyclerViewAdapter.ItemListener {
    View view;
    RecyclerView mListView;
    CategoryRecyclerViewAdapter categoryHomeAdapter;
    ArrayList<CategoryHomeModel> arrayListCategory;
    /**
     * Database root from Utils. The "Categories" and "TopImages" children are read from it.
     */
    DatabaseReference firebaseDatabase= Utils.getFirebaseDatabaseInstance();
    /**
     * Static field, set on every onCreateView and cleared when the view goes.
     */
    public static Context context;
    ViewPager viewPager;
    CircleIndicator indicator;
    /**
     * Banner records. Each fetch clears and refills this list, and setImagesAdapter reads it.
     */
    ArrayList<CategoryHomeModel> imageCategory=new ArrayList<>();
    /**
     * The next page the banner loop moves to. setImagesAdapter does not reset it, so a rebuilt
     * pager keeps the loop's position.
     */
    int start=0;
    /**
     * Runs the one banner auto-advance loop.
     */
    final Handler handler=new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // The host must be a DiscoverActivity. The static field is then used by setImagesAdapter
        // for the pager adapter.
        context=((DiscoverActivity)getActivity());
        arrayListCategory=new ArrayList<>();
        mListView=(RecyclerView)view.findViewById(R.id.ListView_Category);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        // show cached data first and refresh it in the background; fetch with a progress dialog when nothing is cached
        ArrayList<CategoryHomeModel> arrayListCategory1 = Paper.book().read("Categories",new ArrayList<>());
        ArrayList<CategoryHomeModel> arrayListImage1 = Paper.book().read("TopImages",new ArrayList<>());
        // An empty cached category list selects the foreground fetch. Cached banners are used only
        // when categories were cached too.
        if (arrayListCategory1.size()==0) {
            showDataForListViewCategories();
        }else {
            arrayListCategory.addAll(arrayListCategory1);
            imageCategory.addAll(arrayListImage1);
            setDataToAdapter();
            setImagesAdapter();
            // The refresh runs after the cached lists are on screen. Its callbacks refill those
            // same lists and rebuild both adapters.
            showDataForListViewCategoriesInBackground();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the banner loop so its runnable no longer drives the pager of a destroyed view.
        handler.removeCallbacksAndMessages(null);
        context=null;
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    public void showImages(){
        // With no network this does nothing: no dialog is shown and no callback runs.
        if (Utils.isNetworkAvailable(getActivity())) {
            firebaseDatabase.child("TopImages").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Clearing first makes a refetch replace the list rather than append to it.
                    // Children are added in the order the snapshot returns them.
                    imageCategory.clear();
                    for (DataSnapshot data : snapshot.getChildren()) {
                        CategoryHomeModel banner = data.getValue(CategoryHomeModel.class);
                        imageCategory.add(banner);
                    }
                    // Only this foreground path writes the banners to the cache.
                    Paper.book().write("TopImages",imageCategory);
                    setImagesAdapter();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }
    public void showImagesInBackground(){
        if (Utils.isNetworkAvailable(getActivity())) {
            firebaseDatabase.child("TopImages").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    imageCategory.clear();
                    for (DataSnapshot data : snapshot.getChildren()) {
                        CategoryHomeModel banner = data.getValue(CategoryHomeModel.class);
                        imageCategory.add(banner);
                    }
                    // Unlike showImages, this does not write the result to Paper, so the cache
                    // keeps the earlier banners.
                    setImagesAdapter();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }
    /**
     * Rebuilds the pager adapter on every call and restarts the one self-reposting runnable. Not
     * once the fragment has left its activity.
     */
    public void setImagesAdapter(){
        if (getActivity()==null) return;
        String[] listImages=new String[imageCategory.size()];
        // A final copy of the count for the runnable. With no images, start stays 0 on every tick.
        final int totalimages=imageCategory.size();
        for (int imgs=0;imgs<imageCategory.size();imgs++){
            listImages[imgs]=imageCategory.get(imgs).getmImageCategoryHome();
        }
        ImageAdapter adapter = new ImageAdapter(context, listImages);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // auto-advance the banner every 3 seconds
        handler.removeCallbacksAndMessages(null);
        final Runnable r=new Runnable() {
            public void run() {
                // start goes from 0 up to the last page and then wraps. With 3 images the pages
                // requested are 0, 1, 2, 0, and so on.
                viewPager.setCurrentItem(start);
                if(start>=totalimages-1){
                    start=0;
                }else {
                    start++;
                }
                // The runnable reposts itself, so the loop continues until the handler is emptied.
                handler.postDelayed(this,  3000);
            }
        };
        handler.postDelayed(r,  3000);
    }
    public void showDataForListViewCategories(){
        if (Utils.isNetworkAvailable(getActivity())) {
            ((DiscoverActivity)getActivity()).dialog.show();
            Query categories=firebaseDatabase.child("Categories");
            // Keeps this path mirrored in Firebase's local cache, so later single reads can be
            // answered from it.
            categories.keepSynced(true);
            categories.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The callback can arrive after the fragment is detached. Returning here
                    // avoids using a null activity.
                    if (getActivity()==null) return;
                    arrayListCategory.clear();
                    for (DataSnapshot data : snapshot.getChildren()) {
                        CategoryHomeModel category = data.getValue(CategoryHomeModel.class);
                        arrayListCategory.add(category);
                    }
                    Paper.book().write("Categories",arrayListCategory);
                    setDataToAdapter();
                    ((DiscoverActivity)getActivity()).dialog.dismiss();
                    // Banners are fetched only after the categories arrive or fail, so the two
                    // reads never overlap.
                    showImages();

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                   if (getActivity()==null) return;
                   ((DiscoverActivity)getActivity()).dialog.dismiss();
                    showImages();
                }
            });

        }else {
            // When offline, the internet dialog is shown and nothing is loaded.
            openDialog();
        }
    }
    /**
     * Refresh used when cached data is already on screen. It shows no progress dialog, writes no
     * cache, and loads banners through showImagesInBackground.
     */
    public void showDataForListViewCategoriesInBackground(){
        if (Utils.isNetworkAvailable(getActivity())) {
            Query categories=firebaseDatabase.child("Categories");
            categories.keepSynced(true);
            categories.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (getActivity()==null) return;
                    arrayListCategory.clear();
                    for (DataSnapshot data : snapshot.getChildren()) {
                        CategoryHomeModel category = data.getValue(CategoryHomeModel.class);
                        arrayListCategory.add(category);
                    }
                    setDataToAdapter();
                    showImagesInBackground();

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    if (getActivity()==null) return;
                    showImagesInBackground();
                }
            });

        }else {
            // When offline, this shows the internet dialog even though cached data is already on
            // screen.
            openDialog();
        }
    }

    public void setDataToAdapter(){
        // Every call builds a new layout manager and a new adapter. GAP_HANDLING_NONE keeps the
        // grid from moving items around to fill gaps.
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mListView.setLayoutManager(staggeredGridLayoutManager);
        mListView.setHasFixedSize(true);
        categoryHomeAdapter=new CategoryRecyclerViewAdapter(getActivity(),arrayListCategory,this);
        mListView.setAdapter(categoryHomeAdapter);
        // Any failure here, including a host that is not a DiscoverActivity, is printed and
        // ignored.
        try {
            ((DiscoverActivity) getActivity()).checkifUserCompleted();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void openDialog(){
        // Each call builds a fresh untitled dialog with a transparent window background. The OK
        // button only dismisses it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_internet);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView ButtonOk = (TextView) dialog.findViewById(R.id.ButtonOk);
        ButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    @Override
    public void onItemClick(CategoryHomeModel item) {
        Bundle args = new Bundle();
        // The tapped category's name is passed under "categoryselected".
        args.putString("categoryselected", item.getmTextCategoryHome());
        ProductScreenFragment prod_screen_frag = new ProductScreenFragment();
        prod_screen_frag.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The fragment is added rather than replaced, so the home fragment stays underneath and
        // comes back on Back through the back stack.
        transaction.add(R.id.fragment_discover, prod_screen_frag);
        transaction.addToBackStack(null);
        transaction.commit();

        // After 80 ms the activity checks its current fragment again, giving the commit, which
        // runs later, time to apply. The check is skipped if the fragment is detached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity()==null) return;
                ((DiscoverActivity)getActivity()).checkCurrentFragment();
            }
        },80);
    }

    /**
     * Pager adapter over image URL strings. Each page root must be a LinearLayout, because
     * isViewFromObject and destroyItem cast to it.
     */
    class ImageAdapter extends PagerAdapter {
        Context context;
        private String[] GalImages;
        LayoutInflater mLayoutInflater;

        ImageAdapter(Context context, String[] getImages) {
            this.context = context;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.GalImages = getImages;
        }

        @Override
        public int getCount() {
            return GalImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            AppCompatImageView imageView = (AppCompatImageView) itemView.findViewById(R.id.imageView);
            try {
                // Shows no_image while the picture loads and when loading fails.
                Glide.with(context).load(GalImages[position]).placeholder(R.drawable.no_image)
                        .error(R.drawable.no_image).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The page has to be added to the container here. The returned view is the key that
            // ViewPager later passes back to isViewFromObject and destroyItem.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }
}
