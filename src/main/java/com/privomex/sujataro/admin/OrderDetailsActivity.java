/*
 * Shows one order that the launching intent passes in, and lets an admin change its status and
 * save it to Firebase. onCreate reads the order, binds the views, fills both spinners and then
 * calls setDetails, which copies the order's fields into mostly read-only views. The footer button
 * runs shippingValidation, which writes the form values back into the shared order and then calls
 * placeOrder. The done icon calls placeOrder directly and skips that validation. placeOrder stamps
 * accept and deliver times, writes the order, notifies the customer on success and closes the
 * screen.
 */
package com.privomex.sujataro.admin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.privomex.sujataro.R;
import com.privomex.sujataro.model.PlaceOrder;
import com.privomex.sujataro.util.BaseActivity;
import com.privomex.sujataro.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDetailsActivity extends BaseActivity {
	Spinner spinnerState;
	/**
	 * Adapter for the state codes; setDetails uses it to find the spinner position of the user's
	 * stored state.
	 */
	ArrayAdapter<String> dataAdapter;
	Button footer;
	EditText inst;
	/**
	 * Deserialized from the "selectedItem" extra; every listener and setDetails read it, so it
	 * stays null if the extra is missing or not a PlaceOrder.
	 */
	PlaceOrder order;

	TextView ordrTime;
	EditText EditText_Name, EditText_Address1, EditText_Address2, EditText_City, EditText_State,
			EditText_Zip, et_phone;
	ImageView done;
	ImageView ImageBack;

	TextView orderitems;
	TextView orderamount, orderplaced, orderaccepted, orderdelivered, afterdiscount;
	Spinner spinnerorder;
	/**
	 * Status adapter that setDetails uses to select the stored status and placeOrder uses to read
	 * the chosen label.
	 */
	ArrayAdapter<String> orderStatus;

	ScrollView scrollView;
	View viewForScroll,fake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		try {
			// The failure is only logged, so the screen keeps starting with order left null.
			order = (PlaceOrder) getIntent().getSerializableExtra("selectedItem");
		}catch (Exception e){
			e.printStackTrace();
		}

		footer = (Button) findViewById(R.id.footer);
		// Resize mode shrinks the layout when the keyboard opens, so lower fields can still be
		// scrolled into view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		viewForScroll = findViewById(R.id.viewForScroll);

		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shippingValidation();
			}
		});
		// Order matters: views must be bound before the spinners get adapters, and the adapters
		// must exist before setDetails looks up positions in them.
		findViewS();
		addItemsOnSpinnerState();
		addItemsOnSpinnerOrderStatus();
		setDetails();
	}
	public void findViewS()
	{
		ordrTime = (EditText) findViewById(R.id.ordrTime);
		inst = (EditText) findViewById(R.id.inst);
		inst.setEnabled(false);
		EditText_Name = (EditText) findViewById(R.id.EditText_Name);
		EditText_Name.setEnabled(false);
		EditText_Address1 = (EditText) findViewById(R.id.EditText_Address1);
		// Not focusable, so a tap fires the click listener instead of opening the keyboard.
		EditText_Address1.setFocusable(false);
		EditText_Address1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The map search uses the order's coordinates, not the address text; latitude
					// 12.9 and longitude 77.5 give query=12.9,77.5.
					String mapUrl = "https://www.google.com/maps/search/?api=1&query=" + order.getLatLocation() + "," + order.getLongLocation();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EditText_Address2 = (EditText) findViewById(R.id.EditText_Address2);
		EditText_Address2.setEnabled(false);
		EditText_City = (EditText) findViewById(R.id.EditText_City);
		EditText_City.setEnabled(false);
		EditText_Zip = (EditText) findViewById(R.id.EditText_Zip);
		EditText_Zip.setEnabled(false);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.setEnabled(true);
		// Enabled but not focusable, so the field stays clickable to dial yet cannot be edited.
		et_phone.setFocusable(false);

		et_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call.
				intent.setData(Uri.parse("tel:"+et_phone.getText().toString().trim()));
				startActivity(intent);

			}
		});


		footer = (Button) findViewById(R.id.footer);
		spinnerState = (Spinner) findViewById(R.id.spinnerState);
		spinnerorder = (Spinner) findViewById(R.id.spinnerorder);

		orderamount = (TextView) findViewById(R.id.orderamount);
		ImageBack = (ImageView) findViewById(R.id.ImageBack);
		ImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		done = (ImageView) findViewById(R.id.done);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the order as loaded plus the spinner's status, with none of the
				// empty-field checks that shippingValidation makes.
				placeOrder(order);
			}
		});

		orderitems = (TextView) findViewById(R.id.orderitems);
		orderplaced = (TextView) findViewById(R.id.orderplaced);
		orderaccepted = (TextView) findViewById(R.id.orderaccepted);
		orderdelivered = (TextView) findViewById(R.id.orderdelivered);
		afterdiscount = (TextView) findViewById(R.id.afterdiscount);
	}
	/**
	 * Each field has its own try, so a missing user or value leaves that one view empty while the
	 * rest still fill.
	 */
	public void setDetails() {
		String productNamePrice = "";

		try
		{
			inst.setText(order.getInstructions());
		}catch (Exception e) {
			e.printStackTrace();
		}
		try
		{
			EditText_Name.setText(order.getUser().getFullName());
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (order.getUser().getAddress() != null) {
				EditText_Address1.setText(order.getUser().getAddress());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Skips both a real null and the literal text "null" in the second address line.
			if (order.getUser().getAddress1() != null && !order.getUser().getAddress1().equalsIgnoreCase("null")) {
				EditText_Address2.setText(order.getUser().getAddress1());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try
		{
			EditText_City.setText(order.getUser().getCity());
		}catch (Exception e) {
			e.printStackTrace();
		}

		// The zip field shows the coupon code when one was used, otherwise the user's zip code
		try {
			// Coupon "SAVE10" shows "SAVE10"; a null or empty coupon shows the user's zip code
			// instead.
			if (order.getCoupanCode() != null) {

				if (order.getCoupanCode().isEmpty()) {
					EditText_Zip.setText(order.getUser().getZipCode());
				} else {
					EditText_Zip.setText(order.getCoupanCode());
				}
			} else {
				EditText_Zip.setText(order.getUser().getZipCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			et_phone.setText(order.getUser().getNo());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (order.getUser().getState() != null) {
				// Matches the stored state string exactly against the codes added in
				// addItemsOnSpinnerState.
				int spinnerPosition = dataAdapter.getPosition(order.getUser().getState());
				spinnerState.setSelection(spinnerPosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The state is for display only; it is disabled after being selected.
		spinnerState.setEnabled(false);

		try {

			// The discounted amount is shown only for a non-empty coupon; a null coupon throws
			// here, the exception is logged and the field is left unset.
			if(!order.getCoupanCode().equalsIgnoreCase(""))
			{
				afterdiscount.setText(""+order.getAfterDiscount());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (order.getOrderStatus() != null) {
				int spinnerPosition = orderStatus.getPosition(order.getOrderStatus());
				spinnerorder.setSelection(spinnerPosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// One line per item, such as "#1 Apple(Qty. 2 )1kg" for product Apple, quantity 2, size
		// 1kg. This loop is outside any try, so a null item list stops setDetails here.
		for (int i = 0; i < order.getFruitVegetable().size(); i++)
		{
			productNamePrice = productNamePrice+"#"+(i+1)+" "+order.getFruitVegetable().get(i).getProduct_name() + "(Qty."+" " + order.getFruitVegetable().get(i).getQuantity()
					+ " )"+order.getFruitVegetable().get(i).getSelectedSize()+System.getProperty("line.separator");
		}
		orderitems.setText(productNamePrice);
		orderitems.setEnabled(false);
		orderamount.setText(order.getTotalAmount());
		orderamount.setEnabled(false);
		try
		{
			// Epoch milliseconds, formatted on a 12-hour clock in the device's default time zone.
			Date date = new Date(order.getCreatedAt());
			DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
			String dateFormatted = formatter.format(date);
			orderplaced.setText(dateFormatted);
		}catch (Exception e) {
			e.printStackTrace();
			orderplaced.setText("N/A");
		}

		try
		{
			// Zero means the order was never accepted; placeOrder sets this value the first time
			// the status becomes accepted.
			if(order.getAcceptedAt() != 0) {
				Date date = new Date(order.getAcceptedAt());
				DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
				String dateFormatted = formatter.format(date);
				orderaccepted.setText(dateFormatted);
			}
			else
			{
				orderaccepted.setText("N/A");

			}
		}catch (Exception e) {
			e.printStackTrace();
			orderaccepted.setText("N/A");
		}

		try
		{
			if(order.getDeliveredAt() != 0) {
				Date date = new Date(order.getDeliveredAt());
				DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
				String dateFormatted = formatter.format(date);
				orderdelivered.setText(dateFormatted);
			}
			else
			{
				orderdelivered.setText("N/A");

			}
		}catch (Exception e) {
			e.printStackTrace();
			orderdelivered.setText("N/A");
		}

		try
		{
			ordrTime.setText(order.getUser().getPan() );
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the form back into order before checking anything, so the order changes even when a
	 * check fails. The checks run in form order; the first empty field gets focus and an error,
	 * and nothing is saved. Address2 is never required.
	 */
	public void shippingValidation() {
		String Name, Address1, Address2, City, Zip;

		Name = EditText_Name.getText().toString();
		order.setUserName(Name);
		Address1 = EditText_Address1.getText().toString();
		order.setAddress(Address1);
		Address2 = EditText_Address2.getText().toString();
		order.setAddress1(Address2);
		City = EditText_City.getText().toString();
		order.setCity(City);
		Zip = EditText_Zip.getText().toString();
		// A used coupon is shown in the zip field, so then the order keeps its own zip code.
		if (order.getCoupanCode() == null || order.getCoupanCode().isEmpty()) {
			order.setZipCode(Zip);
		}
		try {
			// A failure to read the selected state is only logged, and the order's state is left
			// as it was.
			order.setState(spinnerState.getItemAtPosition(spinnerState.getSelectedItemPosition()).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// placeOrder reads this same spinner again and sets the status once more.
		order.setOrderStatus(spinnerorder.getItemAtPosition(spinnerorder.getSelectedItemPosition()).toString());
		if (Name.length() == 0) {
			EditText_Name.requestFocus();
			EditText_Name.setError("Enter a First Name");
		} else if (Address1.length() == 0) {
			EditText_Address1.requestFocus();
			EditText_Address1.setError("Enter a valid Address");
		} else if (City.length() == 0) {
			EditText_City.requestFocus();
			EditText_City.setError("Enter a valid City");
		} else if (Zip.length() == 0) {
			EditText_Zip.requestFocus();
			EditText_Zip.setError("Enter a valid Zip Code");
		} else {
			placeOrder(order);

		}


	}

	/**
	 * Fixed two-letter codes whose list order sets the spinner positions; a stored state missing
	 * from this list cannot be selected.
	 */
	public void addItemsOnSpinnerState() {
		List<String> statesList = new ArrayList<>();
		statesList.add("AP");
		statesList.add("AR");
		statesList.add("AS");
		statesList.add("AN");
		statesList.add("BR");
		statesList.add("CG");
		statesList.add("CH");
		statesList.add("DD");
		statesList.add("DL");
		statesList.add("DN");
		statesList.add("GA");
		statesList.add("GJ");
		statesList.add("HR");
		statesList.add("HP");
		statesList.add("JK");
		statesList.add("JH");
		statesList.add("KA");
		statesList.add("KL");
		statesList.add("LD");
		statesList.add("MP");
		statesList.add("MH");
		statesList.add("MN");
		statesList.add("ML");
		statesList.add("MZ");
		statesList.add("NL");
		statesList.add("OD");
		statesList.add("PB");
		statesList.add("PY");
		statesList.add("RJ");
		statesList.add("SK");
		statesList.add("TN");
		statesList.add("TS");
		statesList.add("TR");
		statesList.add("UP");
		statesList.add("UK");
		statesList.add("WB");
		dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, statesList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerState.setAdapter(dataAdapter);

		// The listener does nothing; the selection is read only when the form is saved.
		spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
									   long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * A stored status must equal one of these Utils labels for setDetails to select it.
	 */
	public void addItemsOnSpinnerOrderStatus() {
		List<String> statusList = new ArrayList<>();
		statusList.add(Utils.orderPlaced);
		statusList.add(Utils.orderAccepted);
		statusList.add(Utils.orderProcessed);
		statusList.add(Utils.orderDelivered);
		statusList.add(Utils.orderCancelled);

		orderStatus = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, statusList);
		orderStatus
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerorder.setAdapter(orderStatus);

		// The listener is empty; placeOrder reads the status from the spinner's current position.
		spinnerorder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
									   long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * Sets the status, stamps the first accept or deliver time, then writes the whole order and
	 * closes the screen if the write succeeds.
	 */
	public void placeOrder(final PlaceOrder order) {
		order.setOrderStatus(orderStatus.getItem(spinnerorder.getSelectedItemPosition()));
		try
		{
			// A timestamp is stamped only when the selected label equals this status, ignoring
			// case, and only the first time, so a later save keeps it.
			if(orderStatus.getItem(spinnerorder.getSelectedItemPosition()).equalsIgnoreCase(Utils.orderAccepted) && order.getAcceptedAt() == 0)
			{
				order.setAcceptedAt(System.currentTimeMillis());
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			// Like the accept stamp, the delivery time is set once and kept on later saves, even
			// if the status changes again.
			if(orderStatus.getItem(spinnerorder.getSelectedItemPosition()).equalsIgnoreCase(Utils.orderDelivered) && order.getDeliveredAt() == 0)
			{
				order.setDeliveredAt(System.currentTimeMillis());
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		// Without a network nothing is written; the order keeps its in-memory changes and the
		// screen stays open.
		if (Utils.isNetworkAvailable(OrderDetailsActivity.this)) {

			showProgressDialog();
			// setValue replaces the whole node at Order/<uid> with this object, so every field the
			// form copied into it is written.
			Utils.getFirebaseDatabaseInstance().child("Order").child(order.getUid()).setValue(order, new DatabaseReference.CompletionListener() {
				@Override
				public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
					hideProgressDialog();
					if (databaseError == null) {
						// The customer is told, and the screen closes, only on success; on error it
						// stays open so the save can be retried.
						Utils.pushNotificationInFirebase(order.getUserId(), "Your Order is " + order.getOrderStatus(), "");
						// Closing comes after the notification call, and only on success.
						finish();
					} else {
						try {
							// On error the progress dialog is already hidden and the user can
							// press save again.
							showToastMessage("Error Occured!Try Again");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else {
			showToastMessage("Please check your Internet Connection");
			// The dialog was never shown on this path; hiding it only keeps the state the same as
			// on the success path.
			hideProgressDialog();
		}
	}
}
