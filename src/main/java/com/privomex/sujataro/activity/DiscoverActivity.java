package com.privomex.sujataro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.homeactivityfragments.HomeFragment;
import com.privomex.sujataro.model.Product;
import com.privomex.sujataro.model.UserNode;
import com.privomex.sujataro.util.BaseActivity;
import com.privomex.sujataro.util.SharedPrefs;
import com.privomex.sujataro.util.Utils;

import io.paperdb.Paper;

/**
 * The launcher: hosts HomeFragment and the fragments opened over it in fragment_discover, and the
 * cart button that opens the checkout.
 */
public class DiscoverActivity extends BaseActivity {
    /**
     * The category whose product list is open, shown as the title while it is on top.
     */
    public static String secondFragmentTitle = "";
    Button cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HomeFragment reads its cache from Paper as soon as it is created
        Paper.init(this);
        setContentView(R.layout.activity_discover);
        cart = (Button) findViewById(R.id.cart);
        cart.setText(getString(R.string.cart, Utils.cartItems.size()));
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DiscoverActivity.this, CheckOutActivity.class));
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                checkCurrentFragment();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_discover, new HomeFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the cart may have changed on another screen, e.g. emptied by an order
        getCartItems();
    }

    public void checkCurrentFragment() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fragment_discover);
        setTitle(top == null || top instanceof HomeFragment ? getString(R.string.app_name) : secondFragmentTitle);
    }

    /**
     * Loads Cart/<uid> into Utils.cartItems and shows the number of lines on the cart button.
     */
    public void getCartItems() {
        Utils.getFirebaseDatabaseInstance().child("Cart").child(Utils.getFirebaseAuth().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Utils.cartItems.clear();
                        for (DataSnapshot data : snapshot.getChildren()) {
                            Utils.cartItems.add(data.getValue(Product.class));
                        }
                        cart.setText(getString(R.string.cart, Utils.cartItems.size()));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
    }

    /**
     * Stores the signed-in user's UserNode, or a new one with the user's uid, as SharedPrefs
     * currentUser for the checkout.
     */
    public void checkifUserCompleted() {
        final String uid = Utils.getFirebaseAuth().getUid();
        Utils.getFirebaseDatabaseInstance().child("UserNode").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        UserNode user = snapshot.getValue(UserNode.class);
                        if (user == null) {
                            user = new UserNode();
                            user.setUid(uid);
                        }
                        SharedPrefs.setObjectData(DiscoverActivity.this, SharedPrefs.currentUser, user);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
    }
}
