/*
 * Shows the products of one category both as a list and as a swipeable card deck, filled by a
 * one-time Firebase read of the node named by the category passed in the fragment arguments. The
 * loaded products go into one shared list, which is sorted and then backs the list adapter and a
 * single card adapter used by both the main deck and a duplicate deck that appears only briefly
 * during undo. Swiping a card right, by gesture or button, stores the product in the signed-in
 * user's wishlist, while the list's add button writes or increments a cart entry and then asks the
 * activity to reload the cart. userCount is raised by the swipe callbacks and lowered by undo, and
 * it serves as the index of the top card for undo and for opening details. onCreateView reads
 * categoryId from the arguments before the title and the load use it.
 */
package com.privomex.sujataro.homeactivityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.activity.DiscoverActivity;
import com.privomex.sujataro.activity.ProductScreenDetailsActivity;
import com.privomex.sujataro.adapter.AdapterShowProducts;
import com.privomex.sujataro.adapter.SwipeCardAdapter;
import com.privomex.sujataro.model.Product;
import com.privomex.sujataro.swipecard.SwipeDeck;
import com.privomex.sujataro.swipecard.SwipeDeck_dup;
import com.privomex.sujataro.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductScreenFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so the static setMainName and the cart code can reach the activity; every use casts
     * it to DiscoverActivity, so the host must be that activity.
     */
    public static Context con;
    public static Animation LeftIn;
    static Handler handler = new Handler();
    public static boolean isLeft;
    public static Animation rightIn;
    /**
     * Static, so later instances of this fragment share it. It keeps its last value when a
     * fragment is created without arguments, and it names both the screen title and the database
     * node that is read.
     */
    static String categoryId = "";
    ListView mListView;
    AdapterShowProducts newadapter;
    /**
     * The one product list behind the list view and both decks. The card adapter keeps this same
     * list object, so clearing it through either one empties both.
     */
    ArrayList<Product> selectedmArrayListTop = new ArrayList();
    View view;
    RelativeLayout rela;

    ImageView mImageViewBack;
    LinearLayout mLy;
    int swipepos = -1;
    TextView cardview;
    int pageCount = 0;
    FirebaseAuth auth = Utils.getFirebaseAuth();
    DatabaseReference firebaseDatabase = Utils.getFirebaseDatabaseInstance();
    ProgressDialog pdia;
    /**
     * Counts swiped cards whose product has a non-empty uid. It also serves as the position of the
     * current top card for undo and NextScreen, and it is reset to 0 whenever a new list is set.
     */
    int userCount = 0;
    /**
     * Set by each swipe and cleared by an undo, so only one step can be undone per swipe.
     */
    boolean rewindyes = false;
    /**
     * Direction of the last swipe, true for left.
     */
    boolean left = false;
    /**
     * Created anew in setFilterData. The swipe callbacks read the current list from it, so they
     * depend on a load having completed before any card exists to swipe.
     */
    SwipeDeckAdapterInnerClass adapter;
    Handler handlerCallBack = new Handler();
    Runnable runnable;
    LinearLayout bottomlay;
    RelativeLayout swipeImage;
    ImageView mImageView_Filter, mImageView_AddStack, mImageview_Cross, mImageView_AddWishList;
    /**
     * The visible deck. The duplicate deck below shares its adapter and is shown only while an
     * undo is in progress.
     */
    private SwipeDeck cardStack;
    private SwipeDeck_dup DuplicatecardStack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_product_screen_list, container, false);
        con = (DiscoverActivity) getActivity();
        rightIn = AnimationUtils.loadAnimation(getActivity(), R.anim.rightin);
        LeftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.leftin);

        // This local progress dialog is dismissed again before the load starts; the activity's own
        // dialog covers the network read in showDataForListViewCategories.
        pdia = new ProgressDialog(getActivity());
        pdia.setMessage("Loading...");
        pdia.show();

        mListView = (ListView) view.findViewById(R.id.ListView_Category);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions match selectedmArrayListTop because the list adapter is built
                // from that same list.
                Product productClicked = selectedmArrayListTop.get(position);
                Intent i = new Intent(getActivity(), ProductScreenDetailsActivity.class);
                i.putExtra("productdetail", productClicked);
                startActivity(i);
            }
        });


        cardStack = view.findViewById(R.id.swipe_deck);

        DuplicatecardStack = view.findViewById(R.id.dupswipe_deck);

        mImageview_Cross = view.findViewById(R.id.ImageView_Cross);
        mImageView_AddStack = view.findViewById(R.id.ImageView_AddStack);
        mImageView_AddWishList = view.findViewById(R.id.ImageView_AddWishList);


        mImageView_Filter = view.findViewById(R.id.ImageView_Filter);
        mLy = view.findViewById(R.id.LinearLayout_Discover);
        cardview = (TextView) view.findViewById(R.id.cardview);
        bottomlay = view.findViewById(R.id.bottomlay);
        swipeImage = (RelativeLayout) view.findViewById(R.id.swipeImage);
        cardStack.setHardwareAccelerationEnabled(true);
        DuplicatecardStack.setHardwareAccelerationEnabled(true);
        userCount = 0;


        // Sends the main deck's top card off to the left and switches the undo icon to its
        // selected drawable.
        mImageview_Cross.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isLeft = false;
                        cardStack.swipeTopCardLeft(160, false);
                        mImageView_AddStack.setImageResource(R.drawable.flip_arrow_selected);
                    }
                }
        );
        // Same as the cross button but to the right; right swipes, handled in cardSwipedRight, are
        // what add the product to the wishlist.
        mImageView_AddWishList.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isLeft = false;
                        cardStack.swipeTopCardRight(160, false);
                        mImageView_AddStack.setImageResource(R.drawable.flip_arrow_selected);
                    }

                }
        );

        // Undo. On success the icon goes back to its plain drawable until the next swipe selects
        // it again, and any exception from the decks is printed rather than thrown.
        mImageView_AddStack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Undobtnclick();
                            mImageView_AddStack.setImageResource(R.drawable.flip_arrow);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
        );


        // With arguments, the category is taken from them, stored in preferences, and the swipe
        // count restarts. Without arguments, the static categoryId keeps its previous value.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("categoryselected");
            saveFilterData();
            swipepos = 0;
            setundo();
        }

        mImageView_Filter.setOnClickListener(this);
        if (pdia != null) {
            pdia.dismiss();
        }
        // The deck callbacks are registered here, before any data exists. setMainName and the
        // Firebase load both read categoryId, so they run after it has been set above.
        callInitcardview();
        setMainName();
        showDataForListViewCategories();
        return view;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Posts to the static handler with a 100 ms delay, then sets the activity title and
     * DiscoverActivity.secondFragmentTitle to the category. The catch covers a context that is
     * null or not a DiscoverActivity.
     */
    public static void setMainName() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ((DiscoverActivity) con).setTitle(categoryId);
                    DiscoverActivity.secondFragmentTitle = categoryId;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        pageCount = 0;
    }

    /**
     * Looks the two decks up again and restarts the swipe count, ahead of a new category's data.
     */
    public void setundo() {
        cardStack = view.findViewById(R.id.swipe_deck);
        DuplicatecardStack = view.findViewById(R.id.dupswipe_deck);
        userCount = 0;
    }

    /**
     * Registers one callback on each deck. Both decks count a swiped card only when its product
     * has a non-empty uid, set rewindyes so undo is allowed, and record the swipe direction in
     * left; right swipes also add the product to the wishlist through likeUser. Only the main
     * deck's callbacks shrink the deck to two cards near the end. Reaching the end shows the empty
     * view, and on some paths it also turns undo off.
     */
    public void callInitcardview() {
        SwipeDeck.SwipeEventCallback callback = new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                mImageView_AddStack.setImageResource(R.drawable.flip_arrow_selected);
                // The adapter's list is selectedmArrayListTop itself, so position indexes the same
                // products as the list view.
                List<Product> arrayListMain = adapter.getCurrentList();


                if (!TextUtils.isEmpty(arrayListMain.get(position).getUid())) {
                    userCount++;
                }
                rewindyes = true;
                left = true;
                try {
                    System.gc();
                } catch (Exception e) {

                }

                // userCount counts swiped cards whose product has a non-empty uid, so it is also
                // the index of the next card. With 5 products the deck drops to 2 visible cards
                // when userCount reaches 3, and the empty view replaces the buttons when it
                // reaches 5, once the last card is swiped.
                if (arrayListMain.size() - 2 == userCount) {
                    cardStack.setupNoofdeck(2);
                    DuplicatecardStack.setupNoofdeck(2);
                }
                if (arrayListMain.size() == userCount) {
                    cardview.setVisibility(View.VISIBLE);
                    bottomlay.setVisibility(View.GONE);
                    swipeImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void cardSwipedRight(int position, boolean b) {
                try {
                    mImageView_AddStack.setImageResource(R.drawable.flip_arrow_selected);
                    List<Product> arrayListMain = adapter.getCurrentList();
                    // The swiped product goes to the wishlist before the count is updated.
                    // likeUser does nothing when offline or signed out, and the card still leaves
                    // the deck.
                    Product productClicked = arrayListMain.get(position);
                    likeUser(productClicked);
                    if (!TextUtils.isEmpty(arrayListMain.get(position).getUid())) {
                        userCount++;
                        try {
                            handlerCallBack.removeCallbacksAndMessages(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            handlerCallBack.removeCallbacks(runnable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            handlerCallBack.removeCallbacks(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            handlerCallBack.postDelayed(runnable, 3000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    left = false;
                    rewindyes = true;
                    try {
                        System.gc();
                    } catch (Exception e) {

                    }

                    if (arrayListMain.size() - 2 == userCount) {
                        cardStack.setupNoofdeck(2);
                        DuplicatecardStack.setupNoofdeck(2);
                    }
                    // Reaching the end after a right swipe also clears rewindyes and resets the
                    // undo icon, so undo is off once the last card has gone right.
                    if (arrayListMain.size() - userCount == 0) {
                        cardview.setVisibility(View.VISIBLE);
                        bottomlay.setVisibility(View.GONE);
                        swipeImage.setVisibility(View.GONE);
                        rewindyes = false;
                        mImageView_AddStack.setImageResource(R.drawable.flip_arrow);
                    }
                } catch (Exception e) {
                }


            }

            @Override
            public void cardsDepleted() {
            }

            @Override
            public void cardActionDown() {
            }

            @Override
            public void cardActionUp() {
            }
        };

        SwipeDeck_dup.SwipeEventCallback dupcallback = new SwipeDeck_dup.SwipeEventCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                mImageView_AddStack.setImageResource(R.drawable.flip_arrow_selected);
                List<Product> arrayListMain = adapter.getCurrentList();

                if (!TextUtils.isEmpty(arrayListMain.get(position).getUid())) {
                    userCount++;
                }
                rewindyes = true;
                left = true;
                try {
                    System.gc();
                } catch (Exception e) {

                }
                // Like the main deck, the duplicate deck shows the empty view once every card has
                // been counted.
                if (arrayListMain.size() == userCount) {
                    cardview.setVisibility(View.VISIBLE);
                    bottomlay.setVisibility(View.GONE);
                    swipeImage.setVisibility(View.GONE);
                    rewindyes = false;
                    mImageView_AddStack.setImageResource(R.drawable.flip_arrow);


                }
            }

            @Override
            public void cardSwipedRight(int position, boolean b) {
                try {
                    mImageView_AddStack.setImageResource(R.drawable.flip_arrow_selected);
                    // The duplicate deck reports positions in the same shared list, so its
                    // wishlist write and count match the main deck's.
                    List<Product> arrayListMain = adapter.getCurrentList();
                    Product productClicked = arrayListMain.get(position);
                    likeUser(productClicked);

                    if (!TextUtils.isEmpty(arrayListMain.get(position).getUid())) {
                        userCount++;
                    }
                    left = false;
                    rewindyes = true;
                    System.gc();

                } catch (Exception e) {

                }


            }

            @Override
            public void cardsDepleted() {
            }

            @Override
            public void cardActionDown() {
            }

            @Override
            public void cardActionUp() {
            }
        };
        // Each deck gets its own callback, so a swipe on the duplicate deck while it is visible
        // still updates the shared count.
        cardStack.setEventCallback(callback);
        DuplicatecardStack.setEventCallback(dupcallback);

    }


    // Brings back the last swiped card by showing the duplicate deck briefly, then re-selecting it on the main deck
    public void Undobtnclick() {
        // Allows one step back after a swipe, and never below the first card. Example: after three
        // counted swipes userCount is 3. Undo makes it 2, the duplicate deck selects position 2 at
        // once, and 200 ms later the main deck selects position 2 and the duplicate is hidden
        // again.
        if (rewindyes) {
            if (userCount > 0) {
                userCount = userCount - 1;
                DuplicatecardStack.setSelection(userCount);
                DuplicatecardStack.setVisibility(View.VISIBLE);
                rewindyes = false;
                if (left) {
                    try {

                        // The Runnable reads userCount when it runs, not when it is posted, so a
                        // swipe within those 200 ms changes which position the main deck selects.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DuplicatecardStack.setVisibility(View.GONE);
                                cardStack.setSelection(userCount);
                                DuplicatecardStack.clearAnimation();
                            }


                        }, 200);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {

                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DuplicatecardStack.setVisibility(View.GONE);
                                cardStack.setSelection(userCount);
                                DuplicatecardStack.clearAnimation();
                            }


                        }, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }

        }

    }

    /**
     * Opens the details fragment for the product at index userCount, the current top card as
     * counted by the swipe callbacks. The fragment is added over fragment_discover with slide
     * animations and put on the back stack, so Back returns to the deck.
     */
    public void NextScreen() {
        Product productClicked = selectedmArrayListTop.get(userCount);


        Bundle bundle = new Bundle();
        bundle.putSerializable("productdetail", productClicked);
        Fragment fragment = new ProductScreenDetailsFragment();
        fragment.setArguments(bundle);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.left_to_right, R.anim.right_to_left);
        transaction.add(R.id.fragment_discover, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * Resets the swipe count, sorts the loaded products, binds them to both decks and the list
     * view, and toggles the empty view. A created_at that does not parse as a number makes the
     * sort throw; the catch prints it and binding continues with the list in whatever order it
     * then holds. The list's add button sends an in-stock product to the cart and shows an
     * out-of-stock toast otherwise.
     */
    public void setFilterData() {
        userCount = 0;
        swipepos = 0;
        try {
            Collections.sort(selectedmArrayListTop, new Comparator<Product>() {
                @Override
                public int compare(final Product object1, final Product object2) {
                    // Newest first by created_at parsed as a number: "20" sorts before "10".
                    // Products whose value is 0 come after the dated ones, in their own order.
                    if (Double.parseDouble(object1.getCreated_at()) != 0 && Double.parseDouble(object2.getCreated_at()) != 0) {
                        if (Double.parseDouble(object1.getCreated_at()) > Double.parseDouble(object2.getCreated_at())) {
                            return -1;
                        } else if (Double.parseDouble(object1.getCreated_at()) == Double.parseDouble(object2.getCreated_at())) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        return Boolean.compare(Double.parseDouble(object1.getCreated_at()) == 0, Double.parseDouble(object2.getCreated_at()) == 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both decks show the same list as the product list, in the same order.
        adapter = new SwipeDeckAdapterInnerClass(selectedmArrayListTop, getActivity());
        cardStack.setAdapter(adapter);
        DuplicatecardStack.setAdapter(adapter);


        try {

            // cardview is the empty-state text and is shown instead of the list when no products
            // loaded.
            if (selectedmArrayListTop.size() > 0) {

                cardview.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                cardview.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);

            }

            try {
                // Rebuilt on each load, so the add listener below is attached to the new adapter
                // every time.
                newadapter = new AdapterShowProducts(getActivity(), selectedmArrayListTop);
                mListView.setAdapter(newadapter);
                newadapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (newadapter != null) {
                newadapter.setAddListener(new AdapterShowProducts.addProduct() {
                    @Override
                    public void onClick(int position) {
                        final Product productClicked = (Product) newadapter.getItem(position);
                        // Only a stock of exactly 0 blocks the add; any other value, negatives
                        // included, goes to the cart.
                        if (productClicked.getStock() != 0) {
                            sendMultipleItemsToCart(productClicked);
                        } else {
                            try {
                                ((DiscoverActivity) getActivity()).showToastMessage("Currently out of stock! Please try again later!");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    public void filterData() {
        try {
            if (!Utils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "Please Check Your Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Stores the category under the key categoryId in the private MyPrefs preferences; commit
     * writes synchronously on the calling thread.
     */
    public void saveFilterData() {
        SharedPreferences userPrefs = getActivity().getSharedPreferences("MyPrefs",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPrefs.edit();
        editor.putString("categoryId", categoryId);
        editor.commit();
    }


    public void setPagginationFilterData() {
        try {
            if (!Utils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "Please Check Your Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the category's node once from the database root and rebuilds the product list from its
     * direct children, each mapped to Product, then hands the list to setFilterData. The
     * activity's progress dialog covers the read and is dismissed on success or cancellation. When
     * offline, only the no-internet dialog opens and the list stays as it was.
     */
    public void showDataForListViewCategories() {
        if (Utils.isNetworkAvailable(getActivity())) {
            ((DiscoverActivity) getActivity()).dialog.show();
            DatabaseReference firebaseDatabase = Utils.getFirebaseDatabaseInstance();
            // The category name itself is the top-level node, with surrounding spaces trimmed off.
            firebaseDatabase.child(categoryId.trim()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Nothing is shown once the screen has been left.
                    if (getActivity() == null) return;
                    // Cleared first, so a repeated load replaces the products rather than
                    // appending to them.
                    selectedmArrayListTop.clear();
                    for (DataSnapshot dataSnapShot : dataSnapshot.getChildren()) {
                        Product product = dataSnapShot.getValue(Product.class);
                        selectedmArrayListTop.add(product);

                    }
                    setFilterData();
                    ((DiscoverActivity) getActivity()).dialog.dismiss();

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (getActivity() == null) return;
                    ((DiscoverActivity) getActivity()).dialog.dismiss();
                }
            });
        } else {
            openDialog();
        }
    }
    /**
     * Shows a title-less dialog from dailog_internet with a transparent window background, so only
     * the layout's own content is visible; its OK view closes it.
     */
    public void openDialog() {
        final  Dialog dialog;
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_internet);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textOk =(TextView) dialog.findViewById(R.id.ButtonOk);
        textOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stores the product under WishList/<user uid>/<product uid> after stamping it with the user
     * id, so liking the same product again overwrites the one entry. The passed product object is
     * changed in place, and nothing is written offline or without a signed-in user.
     */
    public void likeUser(final Product listItem) {
        if (Utils.isNetworkAvailable(getActivity()) && auth.getCurrentUser() != null) {
            if (auth.getCurrentUser() != null) {
                listItem.setUserId(auth.getCurrentUser().getUid());
                firebaseDatabase.child("WishList").child(auth.getCurrentUser().getUid() + "/" + listItem.getUid()).setValue(listItem);
            }
        }
    }


    /**
     * Adds one unit of a product, at its selected price and quantity, to the user's cart. The
     * entry key joins the product uid, the selected price with dots removed (Firebase keys may not
     * contain a dot) and the selected quantity: uid p1, price 49.50 and quantity 1 give Cart/<user
     * uid>/p149501. The path is read once. An existing entry gets its quantity raised by one and
     * its label rebuilt; otherwise the product itself is written. Either way the progress dialog
     * closes and a cart reload is scheduled.
     */
    private void sendMultipleItemsToCart(final Product gridItem) {
        // Like the wishlist, the cart needs a signed-in user.
        if (auth.getCurrentUser() == null) {
            return;
        }
        if (Utils.isNetworkAvailable(((DiscoverActivity) con))) {

            ((DiscoverActivity) con).showProgressDialog();
            final ValueEventListener displayCartItemListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        Product cartItem = dataSnapshot.getValue(Product.class);
                        // The label keeps the stored entry's other fields but takes its price and
                        // quantity from the tapped product, for example "Rs 49.50 1".
                        cartItem.setSelectedSize("Rs " + gridItem.getSelectedPrice() + " " + gridItem.getSelectedQuantity());
                        cartItem.setQuantity(cartItem.getQuantity() + 1);
                        firebaseDatabase.child("Cart").child(auth.getCurrentUser().getUid() + "/" + cartItem.getUid() + gridItem.getSelectedPrice().replace(".", "") + gridItem.getSelectedQuantity()).setValue(cartItem);
                    } else {
                        // On a first add, the label, the price copied from the selected price and
                        // the user id are set before the write. The quantity written is whatever
                        // the product already holds.
                        gridItem.setSelectedSize("Rs " + gridItem.getSelectedPrice() + " " + gridItem.getSelectedQuantity());
                        gridItem.setPrice(gridItem.getSelectedPrice());
                        gridItem.setUserId(auth.getUid());
                        firebaseDatabase.child("Cart").child(auth.getCurrentUser().getUid() + "/" + gridItem.getUid() + gridItem.getSelectedPrice().replace(".", "") + gridItem.getSelectedQuantity()).setValue(gridItem);
                    }
                    ((DiscoverActivity) con).hideProgressDialog();
                    refreshCart();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    ((DiscoverActivity) con).hideProgressDialog();
                }
            };
            Query query = Utils.getFirebaseDatabaseInstance().child("Cart/" + auth.getCurrentUser().getUid() + "/" + gridItem.getUid() + gridItem.getSelectedPrice().replace(".", "") + gridItem.getSelectedQuantity());
            // keepSynced(true) keeps this path's data downloaded and kept up to date locally, even
            // without an active listener.
            query.keepSynced(true);
            query.addListenerForSingleValueEvent(displayCartItemListener);

        } else {
            ((DiscoverActivity) con).showToastMessage("Please Check your Internet Connection!");
        }

    }

    /**
     * Asks the activity to reload the cart 400 ms after a cart write has been issued.
     */
    public void refreshCart() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // con, like the cart calls above, as the list may have been left by now.
                ((DiscoverActivity) con).getCartItems();
            }
        }, 400);
    }

    /**
     * Card adapter shared by both decks. It keeps the very list it is given, so getCurrentList and
     * clear act on the fragment's selectedmArrayListTop, and each item id is its position.
     */
    public class SwipeDeckAdapterInnerClass extends BaseAdapter {
        View Topview;
        private List<Product> mArrayListSwipeCard;
        public Context context;

        public SwipeDeckAdapterInnerClass(List<Product> mArrayListSwipeCard, Context context) {
            this.mArrayListSwipeCard = mArrayListSwipeCard;
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.mArrayListSwipeCard.size();
        }

        public List<Product> getCurrentList() {
            return mArrayListSwipeCard;
        }

        @Override
        public Object getItem(int position) {
            return this.mArrayListSwipeCard.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View TOpView() {
            return Topview;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeCardAdapter.ViewHolder holder = null;
            View v = convertView;

            // Inflates and caches the card's views once; a recycled convertView always carries the
            // holder set here.
            if (v == null) {
                holder = new SwipeCardAdapter.ViewHolder();
                v = LayoutInflater.from(this.context).inflate(R.layout.adapter_swipecard, parent, false);
                holder.mImageViewCard = (ImageView) v.findViewById(R.id.card_image);
                holder.mTextViewCardProductName = (TextView) v.findViewById(R.id.TextViewCArdProductName);
                holder.mTextViewCardWeekly = (TextView) v.findViewById(R.id.TextView_CardWeekly);
                holder.mTextViewCardMonthely = (TextView) v.findViewById(R.id.TextView_CardMonthly);
                v.setTag(holder);
            } else {
                holder = (SwipeCardAdapter.ViewHolder) v.getTag();
            }

            Product product = this.mArrayListSwipeCard.get(position);
            holder.mTextViewCardProductName.setText(product.getProduct_name());
            // Concatenating with "" hands setText a String whatever the getter returns, and a null
            // becomes the text "null".
            holder.mTextViewCardWeekly.setText("" + product.getCategory_name());
            holder.mTextViewCardMonthely.setText("" + product.getPrice());
            try {
                // Only the first image URL is loaded. A missing or empty image list throws inside
                // the try, and the view keeps whatever image it already had.
                Glide.with(this.context).load(product.getImage_url().get(0)).into(holder.mImageViewCard);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Tapping a card opens the details of the product at userCount, the current top card.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NextScreen();
                }
            });
            return v;
        }

        /**
         * Empties the shared list itself, so selectedmArrayListTop is emptied as well.
         */
        public void clear() {
            mArrayListSwipeCard.clear();
        }

    }

}
