/*
 * Shows favourite products in a grid and turns the adapter's taps into navigation, tracking and
 * favourite changes. handleItemAction records the tapped product in selectedProduct, logs a
 * tracking event and calls openProduct. openProduct sends the host SearchResultActivity either to
 * the product detail screen or to the product URL. It may first show a redirect notice or a dialog
 * asking for a wallet number. Saving that number posts a request whose response, in onComplete,
 * stores the number and resumes navigation for selectedProduct. toggleFavourite changes the item
 * and the static favourite count shared with the coupon fragment, then broadcasts and posts the
 * new state.
 */
package com.zalnevan;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ProductGridAdapter;
import com.logging.Logger;
import com.talvarex.ProductDetailedScreen;
import com.talvarex.R;
import com.talvarex.SearchResultActivity;
import com.model.request.ReqFavProduct;
import com.model.request.ReqUpdatePaytm;
import com.model.response.ProductArr;
import com.model.response.RespFavProduct;
import com.model.response.RespUpdateProfile;
import com.bridetra.CallbackInterface;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;
import com.views.CustomTypefaceTextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Shows the favourite products in a grid.
 */
public final class FavouriteProductFragment extends Fragment implements
		View.OnClickListener, CallbackInterface {

	/**
	 * Backing list for the adapter; positions passed from the adapter index into it.
	 */
	private List<ProductArr> products = new ArrayList<ProductArr>();
	private View rootView;
	private GridView gridView;
	private ProductGridAdapter adapter = null;
	/**
	 * Last product passed to handleItemAction; onComplete reads it after the wallet number is
	 * saved, so it must be set before the profile dialog can appear.
	 */
	private ProductArr selectedProduct;
	private CustomTypefaceTextView emptyText;
	/**
	 * Number typed in the profile dialog, kept until the save response arrives and then written to
	 * preferences untrimmed.
	 */
	String paytmContact;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, viewGroup, savedInstanceState);
		// root view of the recommended 
		rootView = inflater.inflate(R.layout.fragment_fav_recommended,
				viewGroup, false);

		// initialise the view objects
		gridView = (GridView) rootView.findViewById(R.id.gv_fav_recommended);
		emptyText = (CustomTypefaceTextView)rootView.findViewById(R.id.tv_no_result);
		// set gridview adapter
		products = new ArrayList<ProductArr>();
		adapter = new ProductGridAdapter(getActivity(),
				products, FavouriteProductFragment.this);
		gridView.setAdapter(adapter);

		gridView.setAdapter(adapter);

		return rootView;
	}

	


	@Override
	public void onClick(View v) {

	}

	/**
	 * on item click open the product screens
	 * 
	 * @param productId
	 */
	public void openProductDetail(String productId) {
		// Launches the detail screen with the id under the "Product_Id" extra.
		Intent detailIntent = new Intent(getActivity(), ProductDetailedScreen.class);
		detailIntent.putExtra("Product_Id", productId);
		startActivity(detailIntent);
	}

	/**
	 * Routing rule used throughout: a detail status of "1", ignoring case, opens the detail screen
	 * through the host; any other value opens the product URL. The notice and contact checks apply
	 * only when category id and name are both non-null and the location is non-empty. For example,
	 * category "5" with location "" routes directly.
	 */
	private void openProduct(ProductArr productArr, int pos) {
		if (productArr == null) {
			return;
		}
		if ((productArr.getCatId() != null)
				&& (productArr.getCategoryname() != null)) {
			// Its return value is not kept; the call runs before the static getShowAgain and
			// getPAYTM_CONTACT reads below.
			AppSharedPreference.getInstance(getActivity());
			if ((productArr.getLocation() != null)
					&& !productArr.getLocation().equals("")) {

				// The preference decides whether the redirect notice is shown before leaving.
				if (AppSharedPreference.getShowAgain()) {
					final Dialog dialog = new Dialog(getActivity());
					dialog.setContentView(R.layout.custompaytmdialog);
					dialog.setTitle("Alert");

					// set up the dialog components
					CustomTypefaceTextView text = (CustomTypefaceTextView) dialog
							.findViewById(R.id.tv_text);
					text.setText("You'll be redirected to merchant to shop. Return to TalvaRex when done. Cashback in Paytm wallet will be given on all unreturned items & SweetSweats will be deducted, within 45 days of purchase & once cashback exceeds Rs. 250");

					EditText paytm = (EditText) dialog
							.findViewById(R.id.edtPaytm);
					paytm.setVisibility(View.GONE);
					CustomTypefaceTextView tvSubmit = (CustomTypefaceTextView) dialog
							.findViewById(R.id.tvSubmit);
					CustomTypefaceTextView tvCancel = (CustomTypefaceTextView) dialog
							.findViewById(R.id.tvCancel);
					// The layout's submit view is relabelled to decline and only dismisses; the
					// cancel view is relabelled to accept and continues.
					tvSubmit.setText("Don't Proceed");
					tvCancel.setText("     Ok     ");

					final CheckBox cbShowAgain = (CheckBox) dialog
							.findViewById(R.id.cbShowAgain);
					final ProductArr product = productArr;
					tvCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							AppSharedPreference.getInstance(getActivity());
							// A ticked box stores false, so later taps skip the notice; an
							// unticked box keeps it on.
							if (cbShowAgain.isChecked()) {
								AppSharedPreference.setShowAgain(false);
							} else {
								AppSharedPreference.setShowAgain(true);
							}
							String paytmContact = AppSharedPreference
									.getPAYTM_CONTACT();

							// A non-empty stored contact is needed before leaving. Without one,
							// the profile dialog asks for it, and onComplete continues navigation
							// after the save succeeds.
							if ((paytmContact != null)
									&& !paytmContact.equalsIgnoreCase("")) {
								if (product.getDetailStatus()
										.equalsIgnoreCase("1")) {
									((SearchResultActivity) getActivity())
											.openProductDetail(product
													.getProductId());
								} else {
									((SearchResultActivity) getActivity())
											.openUrl(product.getUrl());
								}
							} else {
								showProfileUpdateDialog();
							}
							dialog.dismiss();
						}
					});

					tvSubmit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.show();
				} else {
					// With the notice turned off, the same contact check runs without a dialog;
					// the branch order is inverted but routes by the same detail status rule.
					String paytmContact = AppSharedPreference
							.getPAYTM_CONTACT();

					if ((paytmContact != null)
							&& !paytmContact.equalsIgnoreCase("")) {

						if (!productArr.getDetailStatus()
								.equalsIgnoreCase("1")) {
							((SearchResultActivity) getActivity()).openUrl(
									productArr.getUrl());
						} else {
							((SearchResultActivity) getActivity())
									.openProductDetail(productArr
											.getProductId());
						}
					} else {
						showProfileUpdateDialog();
					}
				}
			} else {
				// No location means no notice and no contact check, only the detail status rule.
				if (productArr.getDetailStatus().equalsIgnoreCase("1")) {
					((SearchResultActivity) getActivity())
							.openProductDetail(productArr.getProductId());
				} else {
					((SearchResultActivity) getActivity()).openUrl(
							productArr.getUrl());
				}
			}

		} else {
			if (productArr.getDetailStatus().equalsIgnoreCase("1")) {
				((SearchResultActivity) getActivity()).openProductDetail(productArr
						.getProductId());
			} else {
				((SearchResultActivity) getActivity()).openUrl(
						productArr.getUrl());
			}
		}
	}

	/**
	 * Adds the products to the grid and shows the empty text when there are none.
	 * 
	 * @param products
	 */
	public void setProducts(ArrayList<ProductArr> products) {
		// Appends rather than replacing. An empty list in an empty grid hides the grid and shows
		// the empty text.
		this.products.addAll(products);
		if(this.products.size() > 0){
			gridView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}else{
			gridView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * isFavourite is the current state, and the flipped value is what gets sent. For example, "1"
	 * sends "0" and lowers AppConfig.favouriteCount by one. Position -1 skips the local change, but
	 * still broadcasts and sends the request with isFavourite unflipped.
	 */
	public void toggleFavourite(int position, String productId,
			String isFavourite) {
		if (position != -1) {
			// The comparison ignores case, so "1" and any other value decide the direction;
			// anything other than "1" is treated as not favourite.
			if(isFavourite.equalsIgnoreCase("1")){
				isFavourite = "0";
				products.get(position).setIsFavourite("0");
				AppConfig.favouriteCount--;
				((SearchResultActivity) getActivity()).updateFavoriteCount();

			}else{
				isFavourite = "1";
				AppConfig.favouriteCount++;
				((SearchResultActivity) getActivity()).updateFavoriteCount();
				products.get(position).setIsFavourite("1");
			}
			// Refreshes the grid after either branch so the changed flag shows at once.
			adapter.notifyDataSetChanged();
		}
		Log.d("sender", "Broadcasting message");
		Intent intent = new Intent("custom-event-name");
		// You can also include some extra data.
		intent.putExtra("badgeCount", AppConfig.favouriteCount + "");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		ReqFavProduct request = new ReqFavProduct(
				MethodFactory.FAV_PRODUCT.getMethod());
		request.setMethodName("favoriteproduct");
		request.setProduct_id(productId);
		// Carries the new state after the flip, or the value as passed when position is -1.
		request.setStatus(isFavourite);
		request.setUser_id(AppSharedPreference.getInstance(getActivity())
				.getUSER_ID());

		RestExecAsyncTask<RespFavProduct> favouriteTask = new RestExecAsyncTask<RespFavProduct>(
				getActivity(), this, URLFactory.FAV_PRODUCT.getURL(),
				Rest.MethodType.POST, request, RespFavProduct.class, false,
				getString(R.string.app_name), getString(R.string.please_wait),
				false);
		favouriteTask
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The type codes "1" to "10" and "13" each log a tracking view labelled with a prefix plus
	 * itemType, for example type "2" with itemType "A" gives "BuyNow_A". Each then calls
	 * openProduct. Any other code, such as "11", uses the same "Pre_Book_" label as "13".
	 */
	public void handleItemAction(int position, String type, String itemType) {
		final ProductArr product = products.get(position);
		selectedProduct = product;
		if (type.equalsIgnoreCase("1")) {
			Hashtable<String, String> screenParam = new Hashtable<String, String>();
			com.mimeza.tracking.MimezaTracker.trackViewName(getActivity(), "Product List", "",
					"Others_" + itemType, screenParam);
			openProduct(product, position);
		} else if (type.equalsIgnoreCase("2")) {
			Hashtable<String, String> screenParam = new Hashtable<String, String>();
			com.mimeza.tracking.MimezaTracker.trackViewName(getActivity(), "Product List", "",
					"BuyNow_" + itemType, screenParam);
			openProduct(product, position); // 2 BuyNow
		} else if (type.equalsIgnoreCase("3")) {
			Hashtable<String, String> screenParam = new Hashtable<String, String>();
			com.mimeza.tracking.MimezaTracker.trackViewName(getActivity(), "Product List", "",
					"Call_" + itemType, screenParam);
			// The product URL is used as the number both in the dialog header and in the tel: URI.
			final String url = product.getUrl();
			final Dialog dialog = new Dialog(getActivity());
			// A window feature must be requested before setContentView, so this order is required.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			dialog.setContentView(R.layout.custom_logout_dialog);

			// set up the dialog components
			CustomTypefaceTextView header = (CustomTypefaceTextView) dialog
					.findViewById(R.id.tv_header);
			header.setText(url);
			CustomTypefaceTextView alert01 = (CustomTypefaceTextView) dialog
					.findViewById(R.id.tv_alert01);
			alert01.setVisibility(View.GONE);
			CustomTypefaceTextView cancel = (CustomTypefaceTextView) dialog
					.findViewById(R.id.btnCancel);
			CustomTypefaceTextView ok = (CustomTypefaceTextView) dialog
					.findViewById(R.id.btnOk);
			ok.setText(R.string.call);
			// if button is clicked, close the custom dialog
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					dialog.dismiss();

				}
			});

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					try {
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						// ACTION_DIAL only opens the dialer with the number filled in; it does not
						// place the call.
						callIntent.setData(Uri.parse("tel:" + url));
						startActivity(callIntent);
					} catch (ActivityNotFoundException ex) {
						// Thrown when no activity handles the dial intent; the failure is only
						// logged.
						Log.d("Calling a Phone Number", "Call failed" + ex);
					}
				}
			});
			try {
				// Shown only while the fragment is attached; any exception from show is swallowed
				// so the tap continues.
				if (getActivity() != null) {
					dialog.show();
				}
			} catch (Exception e) {
				// failures showing the dialog are ignored
			}
			// Runs right after the dial dialog opens, so navigation goes ahead whatever the user
			// picks in the dialog.
			openProduct(product, position);
		} else if (type.equalsIgnoreCase("4")) {
			Hashtable<String, String> screenParam = new Hashtable<String, String>();
			com.mimeza.tracking.MimezaTracker.trackViewName(getActivity(), "Product List", "",
					"Register_" + itemType, screenParam);
			openProduct(product, position);
		} else if (type.equalsIgnoreCase("5")) {
			Hashtable<String, String> screenParam = new Hashtable<String, String>();
			com.mimeza.tracking.MimezaTracker.trackViewName(getActivity(), "Product List", "",
					"SignUp_" + itemType, screenParam);
			openProduct(product, position);
		} else if (type.equalsIgnoreCase("6")) {
			Hashtable<String, String> screenParam = new Hashtable<String, String>();
			com.mimeza.tracking.MimezaTracker.trackViewName(getActivity(), "Product List", "",
					"View_Coupon_" + itemType, screenParam);
			openProduct(product, position);
		} else if (type.equalsIgnoreCase("7")) {
			Hashtable<String, String> screenParam = new Hashtable<String, String>();
			com.mimeza.tracking.MimezaTracker.trackViewName(getActivity(), "Product List", "",
					"Redeem_" + itemType, screenParam);
			openProduct(product, position);
		} else if (type.equalsIgnoreCase("8")) {
			Hashtable<String, String> screenParam = new Hashtable<String, String>();
			com.mimeza.tracking.MimezaTracker.trackViewName(getActivity(), "Product List", "",
					"Play_" + itemType, screenParam);
			openProduct(product, position);
		} else if (type.equalsIgnoreCase("9")) {
			Hashtable<String, String> screenParam = new Hashtable<String, String>();
			com.mimeza.tracking.MimezaTracker.trackViewName(getActivity(), "Product List", "",
					"Order_Now_" + itemType, screenParam);
			openProduct(product, position);
		} else if (type.equalsIgnoreCase("10")) {
			Hashtable<String, String> screenParam = new Hashtable<String, String>();
			com.mimeza.tracking.MimezaTracker.trackViewName(getActivity(), "Product List", "",
					"Pledge_" + itemType, screenParam);
			openProduct(product, position);
		}else if (type.equalsIgnoreCase("13")) {
			Hashtable<String, String> screenParam = new Hashtable<String, String>();
			com.mimeza.tracking.MimezaTracker.trackViewName(getActivity(), "Product List", "",
					"Pre_Book_" + itemType, screenParam);
			openProduct(product, position);
		}
		else {
			Hashtable<String, String> screenParam = new Hashtable<String, String>();
			com.mimeza.tracking.MimezaTracker.trackViewName(getActivity(), "Product List", "",
					"Pre_Book_" + itemType, screenParam);
			openProduct(product, position);
		}
	}

	@Override
	public void onComplete(Object result) {
		Logger.log("response...." + result.toString());

		// The favourite change was applied locally before the request, so this response changes
		// nothing.
		if (result instanceof RespFavProduct) {
			RespFavProduct respFavProduct = (RespFavProduct) result;

			if (!respFavProduct.getError().equalsIgnoreCase("false")) {
				if (respFavProduct.getError().equalsIgnoreCase("true")) {
				}
			}
		}

		// The wallet save succeeded. The number is stored so later taps pass the contact check,
		// and the interrupted navigation resumes for selectedProduct.
		if (result instanceof RespUpdateProfile) {
			// paytm number saved, continue with the selected product
			AppSharedPreference.getInstance(getActivity()).setPAYTM_CONTACT(
					paytmContact);
			if (selectedProduct.getDetailStatus().equalsIgnoreCase("1")) {
				((SearchResultActivity) getActivity())
						.openProductDetail(selectedProduct.getProductId());
			} else {
				((SearchResultActivity) getActivity()).openUrl(
						selectedProduct.getUrl());
			}
		}
	}

	@Override
	public void onError(int code, String errMsg, Object object) {
		// Failed requests, including a failed wallet save, are only logged, so no contact is
		// stored and navigation does not resume.
		Logger.log("onError...." + code);
	}

	/**
	 * Reuses the notice layout for input, hiding the checkbox and its label. The request goes out
	 * before the response arrives, and the dialog closes right away without waiting for it.
	 */
	public void showProfileUpdateDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.custompaytmdialog);
		dialog.setTitle("Profile Update");

		// set up the dialog components
		dialog.findViewById(R.id.tv_text);

		final EditText paytm = (EditText) dialog.findViewById(R.id.edtPaytm);

		CustomTypefaceTextView tvSubmit = (CustomTypefaceTextView) dialog
				.findViewById(R.id.tvSubmit);
		CustomTypefaceTextView tvCancel = (CustomTypefaceTextView) dialog
				.findViewById(R.id.tvCancel);

		CheckBox cbShowAgain = (CheckBox) dialog.findViewById(R.id.cbShowAgain);
		cbShowAgain.setVisibility(View.GONE);
		TextView tvCbShowAgain = (TextView) dialog.findViewById(R.id.tvText);
		tvCbShowAgain.setVisibility(View.GONE);

		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Length counts raw characters, so "98765" is rejected while " 1234567890" (11
				// characters) passes. The value is trimmed only for the request.
				if (paytm.getText().length() < 10) {
					Toast.makeText(getActivity(),
							"Please enter a valid number", Toast.LENGTH_SHORT)
							.show();

				}else {
					String paytmContact = paytm.getText().toString();
					FavouriteProductFragment.this.paytmContact = paytmContact;

					ReqUpdatePaytm request = new ReqUpdatePaytm(
							MethodFactory.UPDATE_PAYTM.getMethod());
					request.setMethodName("saveuserpaytmaccount");

					request.setPaytm_account_id(paytmContact.trim());

					request.setUser_id(AppSharedPreference.getInstance(
							getActivity()).getUSER_ID());

					// The callback is this fragment, so the RespUpdateProfile result reaches
					// onComplete above.
					RestExecAsyncTask<RespUpdateProfile> updateProfileAsyncTask = new RestExecAsyncTask<RespUpdateProfile>(
							getActivity(), FavouriteProductFragment.this,
							URLFactory.LOGIN.getURL(),
							Rest.MethodType.POST, request,
							RespUpdateProfile.class, false,
							getActivity().getString(R.string.app_name),
							getActivity().getString(R.string.please_wait), true);
					updateProfileAsyncTask
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					dialog.dismiss();
				}
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}

		});

		
		dialog.show();
	}
	

}
