/*
 * Runs the checkout screen for a cart: it fills a shipping form from the user cached in
 * SharedPrefs, shows the cart total with a delivery charge of 25 added when the total is 249 or
 * less, and checks coupon codes against the Firebase "Coupan" node. Both submit buttons copy the
 * form into the shared order field. The immediate path then sends the user to InsertMapsActivity
 * for a location and places the order in onActivityResult, while the scheduled path asks for a
 * delivery slot and places the order straight away. placeOrder writes the edited user to
 * "UserNode" and the order under a pushed key in "Order", then empties the cart and opens
 * AboutActivity. The user's pan field holds the chosen slot, or is empty for an immediate order,
 * and this decides which closing dialog appears.
 */
package com.privomex.sujataro.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.Coupan;
import com.privomex.sujataro.model.PlaceOrder;
import com.privomex.sujataro.model.UserNode;
import com.privomex.sujataro.util.BaseActivity;
import com.privomex.sujataro.util.SharedPrefs;
import com.privomex.sujataro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CheckOutActivity extends BaseActivity {
    /**
     * Loaded once in onCreate; the click handlers and placeOrder use it without a null check, so
     * they rely on that load having worked.
     */
    UserNode currentUser;
    /**
     * Built in addItemsOnSpinnerState; setDetails looks up the saved state in it, so it must exist
     * before setDetails runs.
     */
    ArrayAdapter<String> dataAdapter;

    EditText EditText_State;
    Spinner spinnerState;
    LinearLayout dislay;
    EditText EditText_Name;
    EditText EditText_Address1;
    EditText EditText_Address2;
    EditText EditText_City;
    EditText EditText_Zip;
    EditText amt;
    EditText disamt;
    EditText coupan;
    EditText inst;

    boolean check = true;
    /**
     * Request code passed with the location permission request made by checkLocationPermission.
     */
    public final int MY_PERMISSIONS_REQUEST_LOCATION = 201;
    /**
     * Result code for the select-location button; a result with this code only stores the
     * coordinates on the order and places nothing.
     */
    final int REQUEST_CODE = 1111;
    // the location picked for an order placed now
    final int REQUEST_CODE_ORDER = 1112;
    ScrollView scrollView;

    Button footer;
    View viewForScroll;
    View fake;
    /**
     * One order object per activity instance; each submit attempt overwrites its fields, so a
     * failed or cancelled attempt leaves values that the next attempt replaces.
     */
    PlaceOrder order = new PlaceOrder();
    ImageView ImageBack;
    Button selloc;
    Button apply;
    TextView delcharges;
    TextView delcharges1;
    Button footersch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        try {
            // If this load throws, currentUser stays null and setDetails fills nothing, because
            // each of its steps catches its own exception.
            currentUser = SharedPrefs.getObject(CheckOutActivity.this, SharedPrefs.currentUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        footer = (Button) findViewById(R.id.footer);
        selloc = (Button) findViewById(R.id.selloc);
        selloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getApplicationContext(), InsertMapsActivity.class);
                startActivityForResult(i, REQUEST_CODE);
            }
        });
        apply = (Button) findViewById(R.id.apply);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String coup = coupan.getText().toString().trim();
                if (!coup.equalsIgnoreCase("")) {
                    showProgressDialog();
                    // Matches coupons whose coupanCode equals the typed text exactly; the caller
                    // only uses the first match, so duplicate codes resolve to whichever Firebase
                    // lists first.
                    Query query = Utils.getFirebaseDatabaseInstance().child("Coupan").orderByChild("coupanCode").equalTo(coup);
                    // Keeps this query's data synced in the local Firebase cache, so a repeated
                    // lookup of the same code can be answered locally.
                    query.keepSynced(true);
                    query.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            ArrayList<Coupan> obj = new ArrayList<>();
                            // No match gives an empty list, which performCoupanCalculations
                            // reports as an invalid code.
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                obj.add(data.getValue(Coupan.class));
                            }
                            performCoupanCalculations(obj);
                            hideProgressDialog();

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read is shown to the user as an invalid code, just like
                            // a code with no match.
                            hideProgressDialog();
                            showErrorDialog("Please Enter Valid Coupan Code");

                        }
                    });
                }


            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        scrollView = (ScrollView) findViewById(R.id.mainscroll);
        viewForScroll = findViewById(R.id.viewForScroll);
        // delcharges and delcharges1 are looked up here, before findViewS, because findViewS sets
        // their visibility.
        scrollView.setEnabled(false);
        delcharges = (TextView) findViewById(R.id.delcharges);
        delcharges1 = (TextView) findViewById(R.id.delcharges1);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty pan marks this as an immediate order; placeOrder's completion reads it
                // to choose the 90-minute dialog rather than the scheduled one.
                currentUser.setPan("");
                shippingValidation();


            }
        });
        footersch = (Button) findViewById(R.id.footersch);
        footersch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any slot from an earlier attempt; showOptions sets the real slot only
                // when Place Order is pressed.
                currentUser.setPan("");
                shippingValidationForSchedule();

            }
        });

        // The order of these calls matters: findViewS binds the fields, addItemsOnSpinnerState
        // creates dataAdapter, and setDetails needs both.
        findViewS();
        addItemsOnSpinnerState();
        setDetails();
        // Asks for these permissions at start; both listener methods are empty, so the outcome
        // changes nothing on this screen.
        Dexter.withActivity(this).withPermissions(
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

            }
        }).check();
    }

    /**
     * Applies the first coupon in the list to the amount shown in amt, which already includes any
     * delivery charge, and writes the result to disamt. For example, with amt 300, 10 percent and
     * a cap of 50, the discount is 3000/100 = 30 and disamt shows 270.0. With amt 800 the discount
     * is 80, which is over the cap, so 50 is taken off and disamt shows 750.0.
     */
    public void performCoupanCalculations(ArrayList<Coupan> list) {
        // An earlier discount holds only until another code is tried.
        dislay.setVisibility(View.GONE);
        // Because this is cleared first, a rejected code leaves afterDiscount empty when the order
        // is later built.
        disamt.setText("");
        if (list != null) {
            if (list.size() > 0) {
                Coupan couponObject = list.get(0);
                int minOrderValue = couponObject.getMinOrderValue();
                int percentage = couponObject.getCoupanPercentage();
                int maxDisc = couponObject.getMaxDiscount();
                try {
                    Double calcAmt = Double.parseDouble(amt.getText().toString().trim());
                    // The minimum is compared with the displayed amount, delivery charge included,
                    // so a 240 cart shown as 265.0 passes a minimum of 250.
                    if (calcAmt >= minOrderValue) {
                        dislay.setVisibility(View.VISIBLE);
                    } else {
                        dislay.setVisibility(View.GONE);
                        showErrorDialog("Coupan is valid only on orders above Rs " + minOrderValue);
                        return;
                    }
                    // The cast applies to the product and the division by 100 is integer division,
                    // so fractions are dropped: 199.0 at 15 percent gives 2985/100 = 29.
                    int discount = (int) (calcAmt * percentage) / 100;
                    if (discount > maxDisc) {
                        calcAmt = calcAmt - maxDisc;
                        disamt.setText("" + calcAmt);
                    } else {
                        calcAmt = calcAmt - discount;
                        disamt.setText("" + calcAmt);
                    }
                } catch (Exception e) {
                    dislay.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else {
                showErrorDialog("Please Enter Valid Coupan Code");
            }
        } else {
            showErrorDialog("Please Enter Valid Coupan Code");
        }
    }

    /**
     * Binds the form views, shows the cart total in amt, and adds the delivery charge to that
     * displayed value for small carts.
     */
    public void findViewS() {

        dislay = (LinearLayout) findViewById(R.id.dislay);
        disamt = (EditText) findViewById(R.id.disamt);
        coupan = (EditText) findViewById(R.id.coupan);
        inst = (EditText) findViewById(R.id.inst);
        EditText_Name = (EditText) findViewById(R.id.EditText_Name);
        EditText_Address1 = (EditText) findViewById(R.id.EditText_Address1);
        EditText_Address2 = (EditText) findViewById(R.id.EditText_Address2);
        EditText_City = (EditText) findViewById(R.id.EditText_City);
        EditText_Zip = (EditText) findViewById(R.id.EditText_Zip);
        footer = (Button) findViewById(R.id.footer);
        spinnerState = (Spinner) findViewById(R.id.spinnerState);
        ImageBack = (ImageView) findViewById(R.id.ImageBack);
        ImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        amt = (EditText) findViewById(R.id.amt);
        // The raw total is shown first, then overwritten below when a delivery charge applies.
        amt.setText(Utils.getTotal(CheckOutActivity.this));


        // A total that is no number empties the cart below, which then costs nothing.
        Double calcAmt = 0.0;
        try {
            calcAmt = Double.parseDouble(Utils.getTotal(CheckOutActivity.this));
        } catch (Exception e) {
            // The parse failure leaves calcAmt at 0.0, which then takes the charged branch, so amt
            // shows 25.0.
            Utils.deleteFullCart();
            e.printStackTrace();
        }
        // Orders up to 249 carry a delivery charge of 25
        if (calcAmt > 249) {
            // At 250 or more, both delivery-charge labels are hidden and amt keeps the plain
            // total.
            delcharges.setVisibility(View.GONE);
            delcharges1.setVisibility(View.GONE);

        } else {
            // For example, a total of 200 is shown as 225.0; Double concatenation always adds the
            // ".0".
            calcAmt = calcAmt + 25;
            amt.setText("" + calcAmt);
            delcharges.setVisibility(View.VISIBLE);
            delcharges1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefills the form from the cached user, and each field has its own try so that one failure
     * does not skip the rest.
     */
    public void setDetails() {

        try {
            EditText_Name.setText(currentUser.getFullName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (currentUser.getAddress() != null) {
                EditText_Address1.setText(currentUser.getAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            EditText_Address2.setText(currentUser.getAddress1());
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            EditText_City.setText(currentUser.getCity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            EditText_Zip.setText(currentUser.getZipCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (currentUser.getState() != null) {
                // ArrayAdapter.getPosition returns -1 for a state code that is not in the list
                // built by addItemsOnSpinnerState.
                int spinnerPosition = dataAdapter.getPosition(currentUser.getState());
                spinnerState.setSelection(spinnerPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the order from the form for immediate delivery and, if the required fields are
     * filled, opens the map for a location; the order is actually placed later in
     * onActivityResult.
     */
    public void shippingValidation() {
        order.setInstructions(inst.getText().toString().trim());
        order.setOrderStatus(Utils.orderPlaced);
        // Set to the raw cart total first and replaced just below when a delivery charge applies,
        // matching what findViewS showed in amt.
        order.setTotalAmount(Utils.getTotal(CheckOutActivity.this));
        try {
            order.setAfterDiscount(disamt.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        order.setCoupanCode(coupan.getText().toString().trim());


        // Unlike findViewS, there is no catch here, so a total that is not a number throws out of
        // the click handler.
        Double calcAmt = Double.parseDouble(Utils.getTotal(CheckOutActivity.this));
        if (!(calcAmt > 249)) {
            calcAmt = calcAmt + 25;
            order.setTotalAmount("" + calcAmt);
        }


        String name = EditText_Name.getText().toString();
        order.setUserName(name);

        String addressValue = EditText_Address1.getText().toString();
        order.setAddress(addressValue);

        String address1Value = EditText_Address2.getText().toString();
        order.setAddress1(address1Value);

        String city = EditText_City.getText().toString();
        order.setCity(city);

        String zip = EditText_Zip.getText().toString();
        order.setZipCode(zip);

        order.setUserId(currentUser.getUid());
        order.setUser(currentUser);
        // Stores the shared cart items themselves; placeOrder later empties the cart through
        // Utils.deleteFullCart once the write succeeds.
        order.setFruitVegetable(Utils.cartItems);

        // The checks run only after all fields have been copied into the order, so an invalid form
        // still leaves its values on order. Only the first empty field gets focus and an error,
        // and the second address line is optional.
        if (name.length() == 0) {
            EditText_Name.requestFocus();
            EditText_Name.setError("Enter a First Name");
        } else if (addressValue.length() == 0) {
            EditText_Address1.requestFocus();
            EditText_Address1.setError("Enter a valid Address");
        } else if (city.length() == 0) {
            EditText_City.requestFocus();
            EditText_City.setError("Enter a valid City");
        } else if (zip.length() == 0) {
            EditText_Zip.requestFocus();
            EditText_Zip.setError("Enter a valid Zip Code");
        } else {
            Intent i = new Intent(getApplicationContext(), InsertMapsActivity.class);
            // Passes the order to the map screen; the result comes back to onActivityResult under
            // REQUEST_CODE_ORDER.
            i.putExtra("order", order);
            startActivityForResult(i, REQUEST_CODE_ORDER);
        }


    }

    /**
     * Same form-to-order copy and checks as shippingValidation, but on success it asks for a
     * delivery slot instead of a map location. The order keeps whatever coordinates an earlier
     * select-location pick left on it.
     */
    public void shippingValidationForSchedule() {
        order.setInstructions(inst.getText().toString().trim());
        order.setOrderStatus(Utils.orderPlaced);
        order.setTotalAmount(Utils.getTotal(CheckOutActivity.this));
        try {
            order.setAfterDiscount(disamt.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        order.setCoupanCode(coupan.getText().toString().trim());


        Double calcAmt = Double.parseDouble(Utils.getTotal(CheckOutActivity.this));
        if (!(calcAmt > 249)) {
            calcAmt = calcAmt + 25;
            order.setTotalAmount("" + calcAmt);
        }


        String name = EditText_Name.getText().toString();
        order.setUserName(name);

        String addressValue = EditText_Address1.getText().toString();
        order.setAddress(addressValue);

        String address1Value = EditText_Address2.getText().toString();
        order.setAddress1(address1Value);

        String city = EditText_City.getText().toString();
        order.setCity(city);

        String zip = EditText_Zip.getText().toString();
        order.setZipCode(zip);
        order.setUserId(currentUser.getUid());
        order.setUser(currentUser);

        order.setFruitVegetable(Utils.cartItems);

        if (name.length() == 0) {
            EditText_Name.requestFocus();
            EditText_Name.setError("Enter a First Name");
        } else if (addressValue.length() == 0) {
            EditText_Address1.requestFocus();
            EditText_Address1.setError("Enter a valid Address");
        } else if (city.length() == 0) {
            EditText_City.requestFocus();
            EditText_City.setError("Enter a valid City");
        } else if (zip.length() == 0) {
            EditText_Zip.requestFocus();
            EditText_Zip.setError("Enter a valid Zip Code");
        } else {
            showOptions();
        }


    }


    /**
     * Fills the state spinner with fixed two-letter codes in this order; setDetails finds the
     * saved state by matching its text against these entries.
     */
    public void addItemsOnSpinnerState() {


        List<String> list = new ArrayList<String>();

        list.add("AP");
        list.add("AR");
        list.add("AS");
        list.add("AN");
        list.add("BR");
        list.add("CG");
        list.add("CH");
        list.add("DD");
        list.add("DL");
        list.add("DN");
        list.add("GA");
        list.add("GJ");
        list.add("HR");
        list.add("HP");
        list.add("JK");
        list.add("JH");
        list.add("KA");
        list.add("KL");
        list.add("LD");
        list.add("MP");
        list.add("MH");
        list.add("MN");
        list.add("ML");
        list.add("MZ");
        list.add("NL");
        list.add("OD");
        list.add("PB");
        list.add("PY");
        list.add("RJ");
        list.add("SK");
        list.add("TN");
        list.add("TS");
        list.add("TR");
        list.add("UP");
        list.add("UK");
        list.add("WB");
        dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinnerState.setAdapter(dataAdapter);

        // The selection is not stored anywhere when it changes; only the spinner itself holds it.
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Writes the user and the order to Firebase; type 0 is an immediate order and is refused
     * outside the opening window, while type 1 is a scheduled order and skips that check. Without
     * a network connection it only shows a toast and writes nothing.
     */
    public void placeOrder(final PlaceOrder order, final int type) {
        if (Utils.isNetworkAvailable(CheckOutActivity.this)) {
            showProgressDialog();
            long currentTime = 0;
            try {
                currentTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String dateInString = "09:00 AM";


                // Parsing only a time places it on the epoch date, and the current time below is
                // reduced to hh:mm the same way, so all three share one date and only the time of
                // day is compared.
                Date startTime = new SimpleDateFormat("hh:mm a").parse(dateInString);
                Calendar nineAm = Calendar.getInstance();
                nineAm.setTime(startTime);
                // The same day is added to all three calendars, so their order relative to each
                // other does not change.
                nineAm.add(Calendar.DATE, 1);

                String dateInString3 = "05:00 PM";

                Date endTime = new SimpleDateFormat("hh:mm a").parse(dateInString3);

                Calendar fivePm = Calendar.getInstance();
                fivePm.setTime(endTime);
                fivePm.add(Calendar.DATE, 1);

                Date date = new Date(currentTime);
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                String dateInString2 = sdf.format(date);

                Date startTime2 = new SimpleDateFormat("hh:mm a").parse(dateInString2);

                Calendar todaydate = Calendar.getInstance();
                todaydate.setTime(startTime2);
                todaydate.add(Calendar.DATE, 1);

                Date todaydatex = todaydate.getTime();


                // Both bounds are strict, and the current time has minute precision, so 9:00 AM
                // exactly is refused, 9:01 AM is accepted and 5:00 PM is refused.
                if (todaydatex.after(nineAm.getTime()) && todaydatex.before(fivePm.getTime())) {
                    System.out.println(true);
                    //Do nothing as it is opening time
                } else {
                    // Only immediate orders stop here; the progress dialog is hidden first because
                    // the method returns before any write.
                    if (type == 0) {
                        hideProgressDialog();
                        AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage("Sorry For Inconvenience! We accept orders between 9:00 AM to 5:00 PM Currently! You can Schedule Order For Tommorow");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();


                            }
                        });
                        builder.create().show();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The form values become the user's saved profile, so the next checkout is prefilled
            // with them.
            currentUser.setFullName(order.getUserName());
            currentUser.setAddress(order.getAddress());
            currentUser.setAddress1(order.getAddress1());
            currentUser.setCity(order.getCity());
            currentUser.setZipCode(order.getZipCode());

            try {

                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy/HH:mm:ss");
                String dateInString = sdf.format(date);
                // The order number is the local date and time to the second, as text.
                order.setOrderNumber(dateInString);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The user write and the order write below are started together; placing the order
            // does not wait for the user write, and its failure is silently ignored.
            Utils.getFirebaseDatabaseInstance().child("UserNode").child(currentUser.getUid()).setValue(currentUser, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError == null) {

                        try {
                            // The local cache is updated only after the server accepts the user
                            // write.
                            SharedPrefs.setObjectData(CheckOutActivity.this, SharedPrefs.currentUser, currentUser);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            });


            // push() gives a new unique key, which serves both as the order's uid and as its path
            // under "Order".
            String key = Utils.getFirebaseDatabaseInstance().child("Order").push().getKey();
            order.setUid(key);
            order.setCreatedAt(System.currentTimeMillis());
            order.setOrderedAt(System.currentTimeMillis());
            Utils.getFirebaseDatabaseInstance().child("Order").child(key).setValue(order, new DatabaseReference.CompletionListener() {

                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    hideProgressDialog();
                    if (databaseError == null) {
                        Utils.pushNotificationInFirebase("Admin", "New Order Recieved", "");
                        // The cart is emptied only after the order write succeeds, so a failed
                        // write keeps the items for another try.
                        Utils.deleteFullCart();
                        try {
                            showToastMessage("Order Placed Successfully!");
                            try {
                                // A null pan throws here and falls into the catch, which shows the
                                // immediate-delivery dialog.
                                if (currentUser.getPan().equalsIgnoreCase("")) {
                                    showDialog();
                                } else {
                                    showDialogSchdule();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showDialog();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        try {
                            showToastMessage("Error Occured!Try Again");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                }
            });

        } else {
            showToastMessage("Please Check your Internet Connection");
        }
    }





    /**
     * Thanks the user for an immediate order; pressing Ok opens AboutActivity in a cleared task,
     * so Back cannot return to this checkout.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutActivity.this);
        builder.setCancelable(false);
        builder.setMessage("Thanks For Shopping with Greengrove Market! You will receive your Order within 90 mins.\n Our Executive may call you to verify your order. ");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent launchNewIntent = new Intent(CheckOutActivity.this, AboutActivity.class);
                launchNewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                launchNewIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(launchNewIntent);
            }
        });
        builder.create().show();

    }


    /**
     * Same as showDialog, but with the scheduled-delivery message.
     */
    public void showDialogSchdule() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutActivity.this);
        builder.setCancelable(false);
        builder.setMessage("Thanks For Shopping with Greengrove Market! You will receive your Order as per scheduled time.\n Our Executive may call you to verify your order. ");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent launchNewIntent = new Intent(CheckOutActivity.this, AboutActivity.class);
                launchNewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                launchNewIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(launchNewIntent);
            }
        });
        builder.create().show();

    }

    /**
     * Shows a message with a single Ok button and cannot be dismissed any other way, since it is
     * not cancelable.
     */
    public void showErrorDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutActivity.this);
        builder.setCancelable(false);
        builder.setMessage(title);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });
        builder.create().show();

    }


    /**
     * Returns true only when fine location is already granted; otherwise it requests that
     * permission under MY_PERMISSIONS_REQUEST_LOCATION and returns false, whether or not a
     * rationale should be shown.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(CheckOutActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(CheckOutActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(CheckOutActivity.this, new String[]
                        {Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(CheckOutActivity.this, new String[]
                        {Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);


            }
            return false;
        } else {
            return true;
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        // Both request codes store the returned coordinates; a cancel or any other code ends in
        // the else branch, which clears them.
        if ((requestCode == REQUEST_CODE || requestCode == REQUEST_CODE_ORDER) && resultCode == RESULT_OK) {
            String lat = returnedIntent.getStringExtra("lat");
            String log = returnedIntent.getStringExtra("log");
            try {
                // String concatenation turns a missing extra into the text "null" rather than
                // null.
                order.setLatLocation("" + lat);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                order.setLongLocation("" + log);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the submit flow places the order here; the select-location button stops after
            // storing the coordinates.
            if (requestCode == REQUEST_CODE_ORDER) {
                placeOrder(order, 0);
            }
        } else {
            try {
                order.setLatLocation("");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                order.setLongLocation("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Index of the slot chosen in showOptions; reset to 0 each time to match the item checked by
     * default.
     */
    int selectedItem = 0;
    /**
     * Holds the same labels as the dialog's slots, so the Place Order handler can turn
     * selectedItem back into its label.
     */
    ArrayList<String> alloptions = new ArrayList<>();

    /**
     * Offers delivery slots based on the current hour and places a scheduled order with the chosen
     * slot. For example, at 14:00 three slots are shown, starting with today 1 Pm - 5 Pm; at 18:00
     * only tomorrow's two slots are shown.
     */
    public void showOptions() {
        selectedItem = 0;

        Calendar mCalendar = Calendar.getInstance();
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);

        // Number of delivery slots still available from the current hour
        int slotCount;
        if (hour < 12) {
            slotCount = 4;
        } else if (hour < 17) {
            slotCount = 3;
        } else {
            slotCount = 2;
        }

        String[] slots = new String[slotCount];
        if (slotCount == 4) {
            slots[0] = "Today 9 Am - 12 Noon";
            slots[1] = "Today 1 Pm - 5 Pm";
            slots[2] = "Tommorow 9 Am - 12 Noon";
            slots[3] = "Tommorow 1 Pm - 5 Pm";
        }
        if (slotCount == 3) {
            slots[0] = "Today 1 Pm - 5 Pm";
            slots[1] = "Tommorow 9 Am - 12 Noon";
            slots[2] = "Tommorow 1 Pm - 5 Pm";
        }
        if (slotCount == 2) {
            slots[0] = "Tommorow 9 Am - 12 Noon";
            slots[1] = "Tommorow 1 Pm - 5 Pm";
        }

        alloptions.clear();
        alloptions.addAll(Arrays.asList(slots));

        AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutActivity.this);
        builder.setTitle("Please select the appropriate time")
                .setSingleChoiceItems(slots, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedItem = which;
                    }
                })
                .setPositiveButton("Place Order", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The slot label goes into the user's pan, which placeOrder saves with the
                        // user and later reads to pick the scheduled dialog.
                        currentUser.setPan(alloptions.get(selectedItem));
                        dialog.dismiss();

                        // Passing type 1 skips placeOrder's opening-hours check.
                        placeOrder(order, 1);


                    }
                });
        builder.create().show();
    }

}
