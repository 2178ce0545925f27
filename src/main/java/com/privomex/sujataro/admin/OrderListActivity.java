/*
 * Each time the screen resumes, reads every child of the Order node once and deserializes each as
 * a PlaceOrder into the orders list. It then attaches a new AdapterOrderNew over that list, with
 * the progress dialog shown until the read ends or fails. A tapped position indexes the same list,
 * and that order goes to OrderDetailsActivity as the Serializable extra "selectedItem".
 */
package com.privomex.sujataro.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.adminadapter.AdapterOrderNew;
import com.privomex.sujataro.model.PlaceOrder;
import com.privomex.sujataro.util.BaseActivity;
import com.privomex.sujataro.util.Utils;

import java.util.ArrayList;

/**
 * The admin's list of all orders; a tap opens OrderDetailsActivity, and the list reloads when the
 * admin comes back.
 */
public class OrderListActivity extends BaseActivity implements AdapterOrderNew.ItemClickListener {
    RecyclerView mListView;
    /**
     * Shared with the adapter, which is rebuilt after every load; positions the adapter reports
     * index into this list.
     */
    ArrayList<PlaceOrder> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        mListView = (RecyclerView) findViewById(R.id.ListView_Orders);
        mListView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showProgressDialog();
        Utils.getFirebaseDatabaseInstance().child("Order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared before refilling, so a repeated resume does not append the same orders a
                // second time.
                orders.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    orders.add(data.getValue(PlaceOrder.class));
                }
                AdapterOrderNew adapter = new AdapterOrderNew(OrderListActivity.this, orders);
                adapter.setClickListener(OrderListActivity.this);
                mListView.setAdapter(adapter);
                hideProgressDialog();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed read leaves the previous list and adapter on screen.
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("selectedItem", orders.get(position));
        startActivity(intent);
    }
}
