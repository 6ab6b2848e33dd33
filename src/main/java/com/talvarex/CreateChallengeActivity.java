/*
 * Drives a form for creating a challenge: a name, a description, a category from a spinner, an end
 * date from a date picker and at most one photo from the camera or the gallery. On start it asks
 * the server for activity types, and onComplete appends their names after the "Select Category"
 * placeholder, so spinner position n maps to activityList index n - 1. The listeners store their
 * choices in challengeType, endDate and imagePath, which the submit branch of onClick puts into a
 * field map for ASFileUploadAsync. Both server replies come back through onComplete, which tells
 * them apart by response type.
 */
package com.talvarex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeza.tracking.MimezaTracker;
import com.model.request.ReqActivityList;
import com.model.response.RespCreateChallenge;
import com.model.response.RespActivityList;
import com.model.response.ResultActivityList;
import com.bridetra.ASFileUploadAsync;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppHelper;
import com.helper.ImageHelper;
import com.logging.Logger;
import com.views.CustomTypefaceEditText;
import com.views.CustomTypefaceTextView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Acts as its own click listener, spinner listener and network callback, so every click, spinner
 * change and server reply runs through this one instance and its fields.
 */
public class CreateChallengeActivity extends Activity implements OnClickListener, OnItemSelectedListener, CallbackInterface {
		

	private ImageView backImage, cameraImage, galleryImage;
	private TextView recommendCameraText,recommendGalleryText;
	CustomTypefaceTextView dateText;
	private CustomTypefaceTextView submitButton;
	private CustomTypefaceEditText challengeNameEdit,descriptionEdit;
	private Spinner typeSpinner;
	/**
	 * Spinner labels: index 0 is always the placeholder, and later entries follow activityList
	 * order.
	 */
	private List<CharSequence> categoryNames;
	private ArrayAdapter<CharSequence> categoryAdapter;
	/**
	 * Starts empty, so before the reply arrives the spinner offers only the placeholder.
	 */
	private List<ResultActivityList> activityList = new ArrayList<ResultActivityList>();

	/**
	 * challengeType is the selected activity id, or an empty string while the placeholder is
	 * selected. imagePath is the local path of the chosen photo and is null until the camera or
	 * gallery sets it.
	 */
	private String challengeType,imagePath;

	// Selected end date converted for the server
	String endDate;

	/**
	 * Kept in a field so the OK button's anonymous listener can dismiss it.
	 */
	Dialog alertDialog;
	
	
	/**
	 * Wires the views and installs the placeholder-only spinner. If a connection is present, it
	 * starts the activity type request, then seeds the picker fields with today's date.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_create_challenge);

		// Records a view of this screen with the tracker, using an empty property table.
		MimezaTracker.trackViewName(this, "Create challenge", "", "", new Hashtable());

		AppSharedPreference.getInstance(this);

		backImage = (ImageView) findViewById(R.id.iv_back);
		backImage.setOnClickListener(this);

		challengeNameEdit = (CustomTypefaceEditText) findViewById(R.id.cet_challenge_name);
		descriptionEdit = (CustomTypefaceEditText) findViewById(R.id.et_description);
		dateText = (CustomTypefaceTextView) findViewById(R.id.cet_date);
		dateText.setOnClickListener(this);
		
		typeSpinner = (Spinner) findViewById(R.id.spinner_type);
		
		
		cameraImage = (ImageView) findViewById(R.id.iv_recommend_camera);
		galleryImage = (ImageView) findViewById(R.id.iv_recommend_gallery);
		
		recommendCameraText = (TextView) findViewById(R.id.tv_recommend_camera);
		recommendCameraText.setOnClickListener(this);

		recommendGalleryText = (TextView) findViewById(R.id.tv_recommend_gallery);
		recommendGalleryText.setOnClickListener(this);		

		submitButton = (CustomTypefaceTextView) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		// Must run before the request, since onComplete appends to the list and adapter created
		// here.
		setUpCategorySpinner();
		
		if (CheckConnection.isConnection(CreateChallengeActivity.this)) {
			ReqActivityList activityListRequest = new ReqActivityList(
					MethodFactory.ACTIVITY_LIST.getMethod());
			activityListRequest.setMethodName("listactivitytypes");
			activityListRequest.setUser_id(AppSharedPreference.getInstance(
					CreateChallengeActivity.this).getUSER_ID());
			// This activity is passed as the callback, so the reply is delivered to its onComplete
			// as a RespActivityList.
			RestExecAsyncTask<RespActivityList> reqAsyncTask = new RestExecAsyncTask<RespActivityList>(
					CreateChallengeActivity.this, this, URLFactory.RECOMMENDED_CATEGORY.getURL(), Rest.MethodType.POST,
					activityListRequest, RespActivityList.class, false,
					getString(R.string.app_name),
					getString(R.string.please_wait), true);

			// The shared thread pool lets this run alongside other AsyncTasks instead of queuing
			// on the serial executor.
			reqAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// Builds a fresh placeholder-only list and adapter again. onComplete reads
			// this.categoryNames and categoryAdapter when the reply arrives, so it appends to
			// whichever list is current then.
			setUpCategorySpinner();

		} else {
			Toast.makeText(CreateChallengeActivity.this,
					getResources().getString(R.string.as_error_internet_connection),
					Toast.LENGTH_SHORT).show();
		}
		
		// Overwrites the field defaults with today, so the first picker opens on the current date.
		final Calendar today = Calendar.getInstance();
        day = today.get(Calendar.DAY_OF_MONTH);
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
		
	}
	/**
	 * Only defers to the default handling.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Resets the spinner to a single placeholder row, with a new adapter bound to a new
	 * categoryNames list. Previously loaded names are dropped, but activityList is left as it is.
	 */
	private void setUpCategorySpinner() {
		categoryNames = new ArrayList<CharSequence>();		
		categoryNames.add("Select Category");
		
		categoryAdapter = new ArrayAdapter<CharSequence>(this,R.layout.item_recommend_category, categoryNames);
		categoryAdapter.setDropDownViewResource(R.layout.item_recommend_category);
		typeSpinner.setAdapter(categoryAdapter);
		typeSpinner.setOnItemSelectedListener(this);

	}
	/**
	 * Real entries are offset by one because of the placeholder: position 3 reads activityList
	 * index 2 and stores its activity id.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(position == 0)
		{
			challengeType = "";
		}
		else
		{
			challengeType =  activityList.get(position - 1).getActivityId(); 			
		}
		
	}
	
	/**
	 * Dispatches by view id. Each photo button starts a pick only while imagePath is empty, so
	 * once one photo is set, both sources are refused with a toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_recommend_camera:
			
			if(TextUtils.isEmpty(imagePath))
			{
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        // Ensure that there's a camera activity to handle the intent
		        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
		            // Create the File where the photo should go
		            File photoFile = null;
		            try {
		                photoFile = ImageHelper.createImageFile();
		                // The path is stored before the camera runs because the camera result
		                // carries no image data; onActivityResult loads the photo from this path.
		                imagePath = photoFile.getAbsolutePath();
		            } catch (IOException ex) {
		                // Error occurred while creating the File
		            	ex.printStackTrace();
		            }
		            // Continue only if the File was successfully created
		            if (photoFile != null) {
		                // The authority is the package name plus ".camera", which must match a
		                // FileProvider declared for the app. The camera writes through this
		                // content URI.
		                Uri photoURI = FileProvider.getUriForFile(CreateChallengeActivity.this, getApplicationContext().getPackageName()+ ".camera", photoFile);
		                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
		                // Request code 1 marks a camera capture in onActivityResult.
		                startActivityForResult(takePictureIntent, 1);
		            }
		        }
			}
			else
			{
				Toast.makeText(CreateChallengeActivity.this, "Photo already selected", Toast.LENGTH_SHORT).show();
			}		
			break;
		case R.id.tv_recommend_gallery:
			if(TextUtils.isEmpty(imagePath))
			{
				Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 2 marks a gallery pick in onActivityResult.
				startActivityForResult(intent, 2);
			}
			else
			{
				Toast.makeText(CreateChallengeActivity.this, "Photo already selected", Toast.LENGTH_SHORT).show();
			}
			
			break;		
			
			
			
		case R.id.btn_submit:			
			
			if (CheckConnection.isConnection(CreateChallengeActivity.this)) {				
				
				
				
				// Values go in as last stored, so an image or end date never set is put in as
				// null. start_date is always sent empty.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_id", AppSharedPreference.getInstance(CreateChallengeActivity.this).getUSER_ID());
				map.put("service", MethodFactory.CREATE_CHALLENGE.getMethod());
				map.put("challenge_name", challengeNameEdit.getText().toString());
				map.put("challenge_description", descriptionEdit.getText().toString());
				map.put("challenge_type", challengeType);
				map.put("challenge_image", imagePath);
				map.put("end_date", endDate);
				map.put("start_date", "");
							
				// The reply returns to onComplete as a RespCreateChallenge.
				ASFileUploadAsync<RespCreateChallenge> upload = new ASFileUploadAsync<RespCreateChallenge>(this, this, URLFactory.CREATE_CHALLENGE.getURL(), Rest.MethodType.POST.toString(), 
						map, RespCreateChallenge.class, false, "please wait!!!", "Creating challenge", false, true);
				
				upload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			}
			else
			{
				Toast.makeText(CreateChallengeActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.cet_date:
			// Opens on the last picked date, because onDateSet updates year, month and day.
			DatePickerDialog dialog = new DatePickerDialog(CreateChallengeActivity.this, dateSetListener, year, month,day);				
			dialog.show();				
			break;
		}

	}

	/**
	 * A create reply either closes the screen or shows its errors. An activity list reply fills
	 * the spinner.
	 */
	@Override
	public void onComplete(Object output) {

		Logger.log("response..." + output.toString());
		if (output instanceof RespCreateChallenge) 
		{
			RespCreateChallenge response =  (RespCreateChallenge) output;
			// The error flag is a string compared without regard to case; any value other than
			// "true" or "false" does nothing.
			if (response.getError().equalsIgnoreCase("false")) 
			{
				MimezaTracker.trackViewName(this, "RespCreateChallenge", "", "RespCreateChallenge", new Hashtable());
				// Tells the screen that started this one that a challenge was created.
				setResult(RESULT_OK);
				finish();
			} 
			else if (response.getError().equalsIgnoreCase("true")) 
			{
				List<String> message = response.getErrors();
				// An empty error list shows no dialog.
				if (message.size() > 0) {
					String alerttext = "";
					// With two or more messages, each is followed by a newline: ["Name missing",
					// "Date missing"] becomes "Name missing\nDate missing\n". A single message
					// gets no trailing newline.
					for (int i = 0; i <= message.size() - 1; i++) {
						if (message.size() == 1) {
							alerttext = alerttext + message.get(i);
						} else {
							alerttext = alerttext + message.get(i) + "\n";
						}

					}

					// The title bar is removed and the window made transparent, so only the custom
					// layout shows.
					alertDialog = new Dialog(this);
					alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					alertDialog.setContentView(R.layout.cutom_dialog);
					CustomTypefaceTextView textView = (CustomTypefaceTextView) alertDialog.findViewById(R.id.tv_alert01);
					textView.setText(alerttext);
					CustomTypefaceTextView headingText =(CustomTypefaceTextView) alertDialog.findViewById(R.id.tv_he_bold);
					// Hides the bold heading, leaving just the message and the OK button.
					headingText.setVisibility(View.GONE);
					CustomTypefaceTextView okbutton = (CustomTypefaceTextView) alertDialog.findViewById(R.id.btnOk);
					okbutton.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {

							alertDialog.dismiss();
						}
					});

					alertDialog.show();
				}
			}
		}
		
		else if (output instanceof RespActivityList) {
			// The list is replaced before the status check, so a failed reply leaves activityList
			// empty.
			activityList = new ArrayList<ResultActivityList>();
			RespActivityList activityListResponse = (RespActivityList) output;
			if (activityListResponse.getError().equalsIgnoreCase("false")) {
				activityList.addAll(activityListResponse.getResponse());
				List<CharSequence> categoryNames = new ArrayList<CharSequence>();
				
				for (int i = 0; i < activityList.size(); i++) 
				{
					// The this prefix picks the field that backs the adapter, not the local list
					// declared above. Appending in server order keeps position i + 1 tied to
					// activityList index i.
					this.categoryNames.add(activityList.get(i).getActivityType());
					categoryAdapter.notifyDataSetChanged();
				}
			}

		}
	}
	/**
	 * Failures are only logged; the user sees nothing and the form is unchanged.
	 */
	@Override
	public void onError(int error, String message, Object data) {
		Logger.log("TAG---" + message);
		
	}
	
	/**
	 * Leaves challengeType as it was.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	
	
	/**
	 * Builds a picker for dialog id 999, starting on the stored date; any other id yields null.
	 * onClick shows its own DatePickerDialog directly instead.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 999:
            return new DatePickerDialog(this, dateSetListener, year, month,day);
        }
        return null;
    }	
	
			 
	 /**
	  * Formats the pick as dd-MM-yyyy and compares it with today's date truncated to the same
	  * format. Only for today or later does it store the end date and show the converted text.
	  */
	 private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int selectedYear,int monthOfYear, int dayOfMonth) {
				year = selectedYear;
				month = monthOfYear;
				day = dayOfMonth;
				String dayText;
				// Pads to two digits: day 7 becomes "07".
				if (day < 10) {
					dayText = "0" + day;
				} else {
					dayText = day + "";
				}
				String monthText;
				// Month is zero-based, hence the test month < 9: month 8 shows as "09", month 9 as
				// "10".
				if (month < 9) {
					monthText = "0" + (month + 1);
				} else {
					monthText = (month + 1) + "";
				}		
				
				
				// Example: day 7 and month index 2 give "07-03-" followed by the year.
				String pickedDateText = dayText + "-" + monthText + "-" + year;

				SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
				Date pickedDate = null;
				try {
					pickedDate = format.parse(pickedDateText);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// Formatting and then parsing the current time drops the time of day, so picking
				// today compares equal, not earlier.
				String currentDateString = format.format(Calendar.getInstance().getTime());
				Date todayDate = null;
				try {
					todayDate = format.parse(currentDateString);

				} catch (ParseException e) {
					e.printStackTrace();
				}

				final Calendar c = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"dd-MM-yyyy");
				String getCurrntDate = dateFormat.format(c.getTime());
				// The toUsDate result is what the field shows. It is passed to toEuDate, and that
				// result goes to toIsoDate in the accepted branch.
				String convertedDate = AppHelper.toUsDate(pickedDateText);
				String europeanDate = AppHelper.toEuDate(convertedDate);
				
				// Only dates before today are rejected. Today and later dates are shown in the
				// field and kept as the end date.
				if (pickedDate.compareTo(todayDate) < 0) {

					Toast.makeText(getApplicationContext(),
							"Please Select date greater than Today's date",
							Toast.LENGTH_SHORT).show();
				} else {

					// Replaced only on an accepted pick, so a rejected pick keeps the earlier end
					// date.
					endDate = AppHelper.toIsoDate(europeanDate);
					Logger.log("date in UTC"+endDate);
					dateText.setText("" + convertedDate);
					
				}
				
			}
		};	
		
		
		/**
		 * Picker state, with a zero-based month as Calendar and DatePicker use. onCreate replaces
		 * these defaults with today.
		 */
		private int     year       = 2000;
	    private int     month      = 0;
	    private int     day        = 1;
	  
		
		/**
		 * Request code 1 is the camera and 2 the gallery, matching onClick. Each shows the photo
		 * scaled to the preview's current size.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			if(resultCode == RESULT_OK)
			{
				if(requestCode == 1)
				{
					recommendCameraText.setVisibility(View.INVISIBLE);
					cameraImage.setVisibility(View.VISIBLE);
					// The camera wrote into the file prepared in onClick, so imagePath already
					// points at it.
					cameraImage.setImageBitmap(ImageHelper.loadScaledBitmap(imagePath,cameraImage.getWidth(), cameraImage.getHeight()));
				}
				else if(requestCode == 2)
				{
					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column, reading the first row.
					Uri selectedImageURI = data.getData();
					String[] mediaStoreData = { MediaStore.Images.Media.DATA };
					Cursor cursor = CreateChallengeActivity.this.getContentResolver().query(selectedImageURI,mediaStoreData, null, null, null);
					cursor.moveToFirst();
					imagePath = cursor.getString(cursor.getColumnIndex(mediaStoreData[0]));
					cursor.close();
					
					// Uses the camera preview's width and height as the target size.
					galleryImage.setImageBitmap(ImageHelper.loadScaledBitmap(imagePath,cameraImage.getWidth(), cameraImage.getHeight()));
					recommendGalleryText.setVisibility(View.INVISIBLE);
					galleryImage.setVisibility(View.VISIBLE);
				}
			}
			else if(requestCode == 1)
			{
				// The camera was left without a photo: its file stays empty and is not attached.
				imagePath = null;
			}
		}
}
