/*
 * Shows the signed-in user's profile and lets them edit and save it, change the profile photo, or
 * log out. onCreateView fills the fields from AppSharedPreference and leaves them read-only. The
 * edit button switches between editing and saving, and a save posts an update request whose
 * success response, handled in onComplete, writes the returned values to preferences and back into
 * the views. A new photo is picked through a dialog backed by ImagePicker, comes back in
 * onActivityResult and is sent by uploadImage; onComplete tells the two kinds of response apart by
 * their class. The editing flag, the chosen gender and the birth date parts are state kept across
 * clicks.
 */
package com.zalnevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.files.FileCleaner;
import com.utils.ImagePicker;
import com.logging.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvarex.HomeActivity;
import com.talvarex.R;
import com.model.request.ReqUpdateProfile;
import com.model.request.ReqUploadImage;
import com.model.response.RespUpdateImage;
import com.model.response.RespUpdateProfile;
import com.model.response.ResultUpdateProfile;
import com.bridetra.ASFileUploadAsync;
import com.bridetra.CallbackInterface;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;
import com.util.AppHelper;
import com.views.CustomTypefaceEditText;
import com.views.CustomTypefaceTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class AccountFragment extends Fragment
        implements View.OnClickListener, CallbackInterface {

    private ImageView profileImage;
    private ImageView cameraButton;
    private CustomTypefaceTextView editButton;
    private CustomTypefaceEditText nameEdit;
    CustomTypefaceEditText birthdayEdit;
    private CustomTypefaceEditText locationEdit;
    private CustomTypefaceEditText emailEdit;
    private CustomTypefaceEditText contactEdit;
    private CustomTypefaceEditText paytmEdit;
    private CustomTypefaceEditText genderEdit;
    private CustomTypefaceEditText heightEdit;
    private CustomTypefaceEditText weightEdit;
    private CustomTypefaceTextView logoutText;
    private CustomTypefaceTextView femaleText;
    private CustomTypefaceTextView maleText;
    private CustomTypefaceTextView nameText;
    /**
     * False means view mode. The first btn_edit press sets it to true, and the next press sets it
     * back to false and sends the save.
     */
    private boolean editing = false;

    /**
     * This instance is used only for logoutUser; every other preference read or write in this
     * fragment goes through the static getters and setters.
     */
    AppSharedPreference preferences;
    /**
     * Only dates strictly before today are accepted and shown as MM-dd-yyyy. Today or any later
     * date clears the field and shows a toast. The chosen parts are also kept in the fields below
     * so the picker can reopen on them.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(final DatePicker datePicker, final int year,
                              final int monthOfYear, final int dayOfMonth) {
            // The picked parts are stored before any check, so even a rejected date is where the
            // picker opens next time.
            birthYear = year;
            birthMonth = monthOfYear;
            birthDay = dayOfMonth;

            String dayText = "";
            String monthText = "";

            // Zero-pads the day so the string matches the dd pattern, for example 5 gives "05" and
            // 12 stays "12".
            if (birthDay < 10) {
                dayText = "0" + birthDay;
            } else {
                dayText = "" + birthDay;
            }

            // monthOfYear is zero-based, so 8 gives "09" and 9 gives "10". The test is against 9
            // rather than 10 because of the +1.
            if (birthMonth < 9) {
                monthText = "0" + (birthMonth + 1);
            } else {
                monthText = "" + (birthMonth + 1);
            }

            // Built in the same day-month-year order as the formatter below, so it parses back
            // into the picked day.
            String checkDate = dayText + "-" + monthText + "-" + birthYear;

            //Converting both the dates into valid date format to compare

            SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");

            Date newSelectedDate = null;
            try {
                newSelectedDate = curFormater.parse(checkDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            // Formatting now and parsing it back drops the time of day. Without this, today's date
            // picked by the user would count as earlier than the current moment and be accepted.
            String currentDate = curFormater.format(c.getTime());
            Date date = null;
            try {
                date = curFormater.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A negative result means a strictly earlier day. Equal and later days both clear the
            // field and show the same toast, so only past dates get through.
            if (newSelectedDate.compareTo(date) < 0) {
                String usDate = AppHelper.toUsDate(checkDate);
                birthdayEdit.setText("" + usDate);

            } else if (newSelectedDate.compareTo(date) == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.valid_dob), Toast.LENGTH_LONG).show();
                birthdayEdit.setText("");
            } else {
                birthdayEdit.setText("");
                Toast.makeText(getActivity(), getResources().getString(R.string.valid_dob), Toast.LENGTH_LONG).show();

            }
        }

    };
    /**
     * The user's birthday that is defined by the Date Picker Dialog that appears when
     * editing the Birthday section.
     */
    int birthYear = 1995;
    /**
     * These defaults only set where the picker first opens. birthMonth is zero-based like the
     * picker's month and defaults to 0.
     */
    int birthMonth;
    int birthDay = 1;

    private LinearLayout midLayout;
    /**
     * The gender chosen with the male/female selectors when editing the profile.
     */
    private String gender;

    /**
     * Helper that picks the profile image from the camera or the gallery.
     */
    ImagePicker imagePicker;

    private View rootView;


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's view is added to the container by the
        // framework, not here.
        rootView = inflater.inflate(
                R.layout.account_fragment, container, false);

        preferences = AppSharedPreference.getInstance(getActivity());

        profileImage = (ImageView) rootView.findViewById(R.id.iv_image);
        cameraButton = (ImageView) rootView.findViewById(R.id.btn_camera);

        editButton = (CustomTypefaceTextView) rootView.findViewById(R.id.btn_edit);
        nameEdit = (CustomTypefaceEditText) rootView.findViewById(R.id.edtName);
        nameText = (CustomTypefaceTextView) rootView.findViewById(R.id.textViewName);

        birthdayEdit = (CustomTypefaceEditText) rootView.findViewById(R.id.edt_birthday);
        locationEdit = (CustomTypefaceEditText) rootView.findViewById(R.id.edt_location);
        emailEdit = (CustomTypefaceEditText) rootView.findViewById(R.id.edt_email);
        contactEdit = (CustomTypefaceEditText) rootView.findViewById(R.id.edt_contact);
        paytmEdit = (CustomTypefaceEditText) rootView.findViewById(R.id.edt_payTm);
        genderEdit = (CustomTypefaceEditText) rootView.findViewById(R.id.edt_gender);
        heightEdit = (CustomTypefaceEditText) rootView.findViewById(R.id.edt_height);
        weightEdit = (CustomTypefaceEditText) rootView.findViewById(R.id.edt_weight);
        logoutText = (CustomTypefaceTextView) rootView.findViewById(R.id.tv_logout);

        femaleText = (CustomTypefaceTextView) rootView.findViewById(R.id.tv_female);
        maleText = (CustomTypefaceTextView) rootView.findViewById(R.id.tv_male);

        midLayout = (LinearLayout) rootView.findViewById(R.id.midLay);

        // The middle layout is shown only in edit mode. In view mode genderEdit is shown in its
        // place.
        midLayout.setVisibility(View.GONE);

        femaleText.setSelected(true);
        femaleText.setOnClickListener(this);
        maleText.setOnClickListener(this);
        logoutText.setOnClickListener(this);


        editButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        // Fields start disabled. The birthday click listener is still attached, but a disabled
        // view does not fire clicks, so the date picker can only be reached in edit mode.
        setFieldsEnabled(false);
        birthdayEdit.setOnClickListener(this);

        nameEdit.setText("");
        birthdayEdit.setText("");
        locationEdit.setText("");
        emailEdit.setText("");
        contactEdit.setText("");
        paytmEdit.setText("");
        genderEdit.setText("");
        heightEdit.setText("");
        weightEdit.setText("");

        // The profile image is sized to the full screen width and the intrinsic height of the
        // default drawable. The params object is changed in place.
        final int width = getActivity().getResources().getDisplayMetrics().widthPixels;
        Drawable defaultImage = getResources().getDrawable( R.drawable.default_image);
        final int height = defaultImage.getIntrinsicHeight();
        final int defaultWidth = defaultImage.getIntrinsicWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) profileImage.getLayoutParams();
        params.height = height;
        params.width = width;

        nameEdit.setText(AppSharedPreference.getUSER_NAME());
        birthdayEdit.setText(AppSharedPreference.getUSER_BIRTHDAY());
        locationEdit.setText(AppSharedPreference.getUSER_LOCATION());

        locationEdit.setText(AppSharedPreference.getUSER_LOCATION());
        emailEdit.setText(AppSharedPreference.getEMAIL_ID());
        contactEdit.setText(AppSharedPreference.getUSER_CONTACT());
        paytmEdit.setText(AppSharedPreference.getPAYTM_CONTACT());
        String Gender = AppSharedPreference.getUSER_GENDER();
        // Any stored value other than "Female" (case ignored) selects male. This sets only the
        // selectors' look, not the gender field that a save sends.
        if(Gender.equalsIgnoreCase("Female")){

            femaleText.setSelected(true);
            maleText.setSelected(false);
        }else {
            femaleText.setSelected(false);
            maleText.setSelected(true);
        }

        genderEdit.setVisibility(View.VISIBLE);
        genderEdit.setText(AppSharedPreference.getUSER_GENDER());

        heightEdit.setText(AppSharedPreference.getUSER_HEIGHT());
        weightEdit.setText(AppSharedPreference.getUSER_WEIGHT());
        // View mode shows the name as plain text. The edit button later swaps in nameEdit.
        nameEdit.setVisibility(View.GONE);
        nameText.setText(AppSharedPreference.getUSER_NAME());
        nameText.setVisibility(View.VISIBLE);


        // Load the saved profile photo.
        ImageLoader.getInstance().displayImage(AppSharedPreference.getPHOTO_PATH(), profileImage);

        // Created once per view. It is used by the chooser dialog, by the permission callback and
        // by onActivityResult, which read its results.
        imagePicker = new ImagePicker(getActivity());

        return rootView;
    }


    /**
     * Sends a form with the user name and id from preferences, the service name and the local
     * image path as user_image, as a POST to the base URL. The server's answer comes back to
     * onComplete as a RespUpdateImage.
     */
    private void uploadImage(String imageURL) {

        ReqUploadImage requestUploadImage = new ReqUploadImage(MethodFactory.UPDATE_IMAGE.getMethod());
        HashMap<String, String> map = new HashMap<>();
        map.put("user_name", AppSharedPreference.getUSER_NAME());
        map.put("user_id",AppSharedPreference.getUSER_ID());
        map.put("service", MethodFactory.UPDATE_IMAGE.getMethod());
        map.put("user_image", imageURL);

        ASFileUploadAsync<RespUpdateImage> restExecAsyncTask = new ASFileUploadAsync<>
                (getActivity(), this, URLFactory.BASE_URL.getURL(),
                        Rest.MethodType.POST.toString(),
                        map, RespUpdateImage.class,
                        false, "please wait!!!", getResources().getString(R.string.drawer_account), false, false);
        // Runs on the thread pool executor so the upload does not queue behind other AsyncTasks on
        // the default serial executor.
        restExecAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {


            // One button does two jobs: the first press enters edit mode, and the second leaves it
            // and saves.
            case R.id.btn_edit:
                // If edit mode isn't enabled, make the EditTexts enabled and allows for editing of user info

                if (!editing) {
                    nameEdit.setVisibility(View.VISIBLE);
                    nameText.setVisibility(View.GONE);

                    // Each time edit mode starts, the name field is reset to the stored name, so
                    // text left there by an earlier edit is replaced.
                    nameEdit.setText(AppSharedPreference.getUSER_NAME());
                    editing = true;
                    setFieldsEnabled(editing);
                    midLayout.setVisibility(View.VISIBLE);
                    genderEdit.setVisibility(View.GONE);
                    editButton.setText(R.string.tv_save);
                    editButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    cameraButton.setVisibility(View.VISIBLE);

                } else {
                    // Else, upload the new user data to the API and deactivate the EditTexts
                    editing = false;
                    // The screen goes back to view mode at once, before the server answers. The
                    // fields keep the typed text until onComplete overwrites them with the
                    // server's values.
                    setFieldsEnabled(editing);
                    nameEdit.setVisibility(View.GONE);
                    nameText.setVisibility(View.VISIBLE);
                    midLayout.setVisibility(View.GONE);
                    genderEdit.setVisibility(View.VISIBLE);
                    cameraButton.setVisibility(View.GONE);
                    editButton.setText("");
                    editButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.edit_profile);

                    ReqUpdateProfile requestUpdate = new ReqUpdateProfile(MethodFactory.UPDATE_PROFILE.getMethod());
                    requestUpdate.setMethodName("updateuser");
                    requestUpdate.setEmail(emailEdit.getText().toString().trim());
                    requestUpdate.setBirthday(birthdayEdit.getText().toString().trim());
                    requestUpdate.setContact(contactEdit.getText().toString().trim());
                    requestUpdate.setPaytm_account(paytmEdit.getText().toString().trim());
                    // The gender comes from the field set only by tv_male or tv_female clicks in
                    // this fragment instance, not from the selector state restored in
                    // onCreateView.
                    requestUpdate.setGender(gender);
                    requestUpdate.setHeight(heightEdit.getText().toString().trim());
                    requestUpdate.setLocation(locationEdit.getText().toString().trim());
                    requestUpdate.setName(nameEdit.getText().toString().trim());
                    // The user id comes from preferences, not from the form, so it cannot be
                    // edited here.
                    requestUpdate.setUser_id(AppSharedPreference.getUSER_ID());
                    requestUpdate.setWeight(weightEdit.getText().toString().trim());


                    RestExecAsyncTask<RespUpdateProfile> restExecAsyncTask = new RestExecAsyncTask<>
                            (getActivity(), this, URLFactory.LOGIN.getURL(),
                                    Rest.MethodType.POST, requestUpdate,
                                    RespUpdateProfile.class,
                                    false, getString(R.string.app_name), getString(R.string.please_wait), true);

                    // The result arrives in onComplete as a RespUpdateProfile on success, or in
                    // onError on failure.
                    restExecAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

                }
                break;

            case R.id.btn_camera:
                // IF camera is clicked, open the camera options and upload options when editing the profile image.
                Activity activity = getActivity();
                createAlertDialog(activity, getString(R.string.app_name), getResources().getString(R.string.Upload_Image));
                break;

            case R.id.tv_logout:
                // If logout is clicked, ask for confirmation in a dialog.
                final Dialog mDialog = new Dialog(getActivity());
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background lets the custom layout draw its own shape
                // without the default dialog frame.
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mDialog.setContentView(R.layout.custom_logout_dialog);
                CustomTypefaceTextView cancelBtn = (CustomTypefaceTextView) mDialog.findViewById(R.id.btnCancel);
                CustomTypefaceTextView btnOk = (CustomTypefaceTextView) mDialog.findViewById(R.id.btnOk);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order matters here. Preferences are cleared first, then FileCleaner
                        // empties the app folder on external storage, and only then is the folder
                        // itself deleted, because File.delete removes only empty directories.
                        // Finishing the activity comes last.
                        preferences.logoutUser();
                        File directory = new File(Environment.getExternalStorageDirectory(), AppConfig.appName);
                        FileCleaner fc = new FileCleaner(directory);
                        fc.clean();
                        directory.delete();
                        getActivity().finish();
                    }
                });

                // The dialog is shown only while the fragment is attached, and any failure to show
                // it is swallowed, so the click simply does nothing.
                try {
                    if (getActivity() != null)
                        mDialog.show();
                } catch (Exception e) {
                }
                break;

            case R.id.edt_birthday:
                // If the Birthday is clicked, open up a Date Picker Dialog so that the user can select a birthday.
                final DatePickerDialog dialog = new DatePickerDialog(
                        getActivity(), dateSetListener, birthYear, birthMonth, birthDay);

                try {
                    if (getActivity() != null)
                        dialog.show();
                } catch (Exception e) {
                }
                break;
            case R.id.tv_male:
                // These strings match the "Female" comparison in onCreateView, so the saved value
                // restores the right selector.
                gender = "Male";
                maleText.setSelected(true);
                femaleText.setSelected(false);
                break;
            case R.id.tv_female:
                femaleText.setSelected(true);
                maleText.setSelected(false);
                gender = "Female";
                break;

            default:
                break;
        }
    }

    @Override
    public final void onComplete(Object result) {

        // Every response is logged before it is sorted by type. The check uses instanceof because
        // one callback serves both the profile save and the image upload.
        Logger.log("response...." + result.toString());
        if (result instanceof RespUpdateProfile) {
            Logger.log("Network onResult");
            RespUpdateProfile response = (RespUpdateProfile) result;
            // error is a string. Only "false" and "true" (case ignored) are handled, and any other
            // value leaves both preferences and views unchanged.
            if (response.getError().equalsIgnoreCase("false")) {
                ResultUpdateProfile responseResult = response.getResponse();


                // Values are written to preferences first, so onCreateView and the next edit
                // session start from the server's accepted data rather than the typed text.
                AppSharedPreference.setEMAIL_ID(responseResult.getEmail());

                AppSharedPreference.setUSER_NAME(responseResult.getName());
                AppSharedPreference.setUSER_BIRTHDAY(responseResult.getBirthday());
                AppSharedPreference.setUSER_LOCATION(responseResult.getLocation());
                AppSharedPreference.setEMAIL_ID(responseResult.getEmail());
                AppSharedPreference.setUSER_CONTACT(responseResult.getContact());
                AppSharedPreference.setPAYTM_CONTACT(responseResult.getPaytm_account());
                AppSharedPreference.setUSER_GENDER(responseResult.getGender());
                AppSharedPreference.setUSER_HEIGHT(responseResult.getHeight());
                AppSharedPreference.setUSER_WEIGHT(responseResult.getWeight());


                // The views are filled from the server response, so anything the server changed or
                // dropped shows up here.
                emailEdit.setText(response.getResponse().getEmail());
                birthdayEdit.setText(response.getResponse().getBirthday());
                locationEdit.setText(response.getResponse().getLocation());
                nameEdit.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(response.getResponse().getName());
                nameEdit.setEllipsize(TextUtils.TruncateAt.END);
                contactEdit.setText(response.getResponse().getContact());
                paytmEdit.setText(response.getResponse().getPaytm_account());

                genderEdit.setText(response.getResponse().getGender());
                genderEdit.setVisibility(View.VISIBLE);
                heightEdit.setText(response.getResponse().getHeight());
                weightEdit.setText(response.getResponse().getWeight());


            } else if (response.getError().equalsIgnoreCase("true")) {
                List error = response.getErrors();
                // Each server error gets its own short toast with a trailing comma; an empty list
                // shows nothing.
                if (error.size() > 0)
                    for (int i = 0; i < error.size(); i++) {
                        String err = error.get(i) + ",";
                        Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                    }
            }
        } else if (result instanceof RespUpdateImage) {

            RespUpdateImage imageResponse = (RespUpdateImage) result;
            if (imageResponse.getError().equalsIgnoreCase("false")) {
                Logger.log("resp message" + imageResponse.getMessage());
                // The returned image URL is stored so the next onCreateView loads it through
                // ImageLoader. Then the host is asked to refresh its copy, which needs the host
                // activity to be a HomeActivity.
                AppSharedPreference.setPHOTO_PATH(imageResponse.getResponse().getUserImage());
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(imageResponse.getResponse().getUserImage(), profileImage);

                ((HomeActivity) getActivity()).refreshProfileImage();


            } else if (imageResponse.getError().equalsIgnoreCase("true")) {
                List error = imageResponse.getErrors();
                if (error.size() > 0)
                    for (int i = 0; i < error.size(); i++) {
                        String err = error.get(i) + ",";
                        Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                    }
            }

        }
    }

    @Override
    public final void onError(int errorCode, String message, Object result) {
        // The fields keep their unsaved text, and the user is told that nothing was saved.
        Logger.log("onError...." + errorCode);
        // The toast is skipped when the fragment is no longer attached, since there is no activity
        // to show it in.
        if (getActivity() != null)
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode,
                                                 final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Forwarded so ImagePicker can go on with the camera or gallery request that asked for the
        // permission.
        imagePicker.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Codes 1 and 2 are only passed to ImagePicker. No preview or upload happens for
                // them here.
                case 1:
                    imagePicker.onActivityResult(requestCode, resultCode, data);
                    break;

                case 2:
                    imagePicker.onActivityResult(requestCode, resultCode, data);
                    break;

                case 3:
                    imagePicker.onActivityResult(requestCode, resultCode, data);

                    // ImagePicker.imagePath is static and is read right after ImagePicker handles
                    // code 3. Decoding it both checks that the file is a readable image and gives
                    // the preview, and the upload runs only when decoding succeeds.
                    if (ImagePicker.imagePath != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(ImagePicker.imagePath);

                        if (bitmap != null) {
                            profileImage.setImageBitmap(bitmap);
                            uploadImage(ImagePicker.imagePath);
                        }
                    }
                    break;
                case 4:

                    // This would be the code if the user uploaded a file from the camera.
                    final Bundle picture = data.getExtras();
                    final Bitmap drawablePicture = (Bitmap) picture.getParcelable("data");
                    profileImage.setImageBitmap(drawablePicture);
                    Context appContext = getActivity();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    drawablePicture.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    final Uri uri = Uri.parse(android.provider.MediaStore.Images.Media.insertImage(appContext.getContentResolver(), drawablePicture, "Title", null));
                    Cursor cursor = getActivity().getContentResolver().query(uri, null, null,
                            null, null);
                    cursor.moveToFirst();
                    uploadImage(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));

                    break;


                default:
                    break;


            }


        }
    }

    /**
     * Sets the states of the EditTexts to be enabled or not depending on if the user wants to edit it.
     *
     * @param status True to enable, False to disable.
     */
    private void setFieldsEnabled(final boolean status) {


        // genderEdit is enabled and disabled together with the rest, though in edit mode it is
        // hidden and gender is picked with the selectors.
        nameEdit.setEnabled(status);
        birthdayEdit.setEnabled(status);
        locationEdit.setEnabled(status);
        emailEdit.setEnabled(status);
        contactEdit.setEnabled(status);
        paytmEdit.setEnabled(status);
        genderEdit.setEnabled(status);
        heightEdit.setEnabled(status);
        weightEdit.setEnabled(status);


    }


    /**
     * Creates an Alert Dialog offering the camera or the photo gallery as image source.
     *
     * @param context    The context of the fragment.
     * @param alertTitle The title of the Alert Dialog.
     * @param alertText  The bodytext of the Alert Dialog.
     */
    private void createAlertDialog(final Activity context,
                                   final String alertTitle, final String alertText) {
        AlertDialog.Builder builder;
        // On newer SDK levels the builder is created with an explicit theme argument; older ones
        // use the default theme.
        if (Build.VERSION.SDK_INT > 11) {
            builder = new AlertDialog.Builder(context, 3);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(alertTitle)
                .setMessage(alertText)
                .setCancelable(true)
                .setPositiveButton(R.string.Camera, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        imagePicker.openCamera();

                    }
                }).setNegativeButton(R.string.photo_gallery, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog,
                                final int which) {
                imagePicker.openGallery();


            }
        });
        final AlertDialog alert = builder.create();

        try {
            // The dialog is shown only while the fragment is attached.
            if (getActivity() != null && alert != null)
                alert.show();
        } catch (Exception e) {

        }
        // Finds the platform's own title view by its resource name in order to center the title.
        // This works only after show, because the dialog's views are created then.
        int textViewId = context.getResources().getIdentifier("alertTitle", "id", "android");
        TextView tv = (TextView) alert.findViewById(textViewId);
        tv.setGravity(Gravity.CENTER);
        TextView tv1 = (TextView) alert.findViewById(textViewId);
        tv1.setGravity(Gravity.CENTER);

    }

}
