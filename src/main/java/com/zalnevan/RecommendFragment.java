/*
 * Runs a form for recommending a product: a category spinner, an optional photo from the camera or
 * the gallery, free-text fields and a submit button. onCreateView fills the spinner from stored
 * names and, when online, requests the server category list. onComplete keeps that list so
 * onItemSelected can turn the chosen name into an id. The photo buttons start a camera or gallery
 * activity, and onActivityResult records imagePath and shows a preview. Submit passes the fields
 * and imagePath to ASFileUploadAsync, and onComplete answers with a success dialog or the joined
 * server errors.
 */
package com.zalnevan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeza.tracking.MimezaTracker;
import com.helper.ImageHelper;
import com.logging.Logger;
import com.talvarex.FavouriteActivity;
import com.talvarex.HomeActivity;
import com.talvarex.R;
import com.model.beans.CategoryModel;
import com.model.request.ReqRecommendedCategory;
import com.model.request.ReqRecommendedForm;
import com.model.response.RespRecommendedCategory;
import com.model.response.RespRecommendedForm;
import com.model.response.ResultRecommendedCategory;
import com.bridetra.ASFileUploadAsync;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;
import com.views.CustomTypefaceTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public final class RecommendFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CallbackInterface {

    private View rootView;
    /**
     * Set as soon as the camera target file is created, and also by the gallery result; a
     * cancelled camera clears it again. While it is non-empty, both photo buttons only show
     * "Photo already selected".
     */
    private String imagePath;
    /**
     * Filled by populateCategorySpinner and shown after a placeholder, so spinner position p holds
     * the name at index p - 1.
     */
    private Spinner categorySpinner;
    private List<String> categoryNames;
    private ImageView cameraImage;
    private ImageView galleryImage;
    private TextView cameraText;
    private EditText urlEdit;
    private EditText nameEdit;
    private EditText locationEdit;
    private EditText contactEdit;
    private EditText detailsEdit;
    private TextView galleryText;
    /**
     * Empty means no category is chosen, and submit refuses to send while it is empty. It starts
     * as "" so that the check in onClick never sees null before the first selection.
     */
    private String selectedCategory = "";
    private AppSharedPreference preferences;
    /**
     * Id of the server category whose name equals selectedCategory, sent as product_category. It
     * is empty when no server entry matches.
     */
    private String selectedCatId;
    /**
     * Starts empty, so a lookup made before the category response arrives finds no id.
     */
    private List<ResultRecommendedCategory> recommendCategories = new ArrayList<>();
    private List<CategoryModel> categoryModels = new ArrayList<>();
    /**
     * Shared by the success dialog and showMessageDialog; each OK listener dismisses whichever
     * dialog this field holds at click time.
     */
    Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
        Hashtable<String, String> ecommerceData = new Hashtable<String, String>();

        // Records the screen view with empty extra fields and an empty ecommerce table.
        MimezaTracker.trackViewName(getActivity(), "RecommendScreen",
                "", "", ecommerceData);
        // Must be set before populateCategorySpinner runs, because that method reads the stored
        // names from it.
        preferences = AppSharedPreference.getInstance(getActivity());
        rootView.findViewById(R.id.iv_menu_toolbar).setOnClickListener(this);
        rootView.findViewById(R.id.iv_heart_recommend).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_fav_count_recommend)).setText(AppConfig.favouriteCount + "");
        categorySpinner = (Spinner) rootView.findViewById(R.id.spinner_category);
        cameraImage = (ImageView) rootView.findViewById(R.id.iv_recommend_camera);
        galleryImage = (ImageView) rootView.findViewById(R.id.iv_recommend_gallery);

        urlEdit = (EditText) rootView.findViewById(R.id.et_recommend_url);
        nameEdit = (EditText) rootView.findViewById(R.id.et_name);
        locationEdit = (EditText) rootView.findViewById(R.id.et_location);
        contactEdit = (EditText) rootView.findViewById(R.id.et_contact);
        detailsEdit = (EditText) rootView.findViewById(R.id.et_recommend_other_details);
        cameraText = (TextView) rootView.findViewById(R.id.tv_recommend_camera);
        cameraText.setOnClickListener(this);
        galleryText = (TextView) rootView.findViewById(R.id.tv_recommend_gallery);
        galleryText.setOnClickListener(this);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        rootView.findViewById(R.id.iv_heart_recommend).setOnClickListener(this);
        // Fills the spinner from the names stored in preferences. The server list requested below
        // gives the chosen name its id and is never shown in the spinner.
        populateCategorySpinner();
        // Without a connection only a toast is shown; the spinner still lists the stored names,
        // but every selected id stays empty.
        if (CheckConnection.isConnection(getActivity())) {
            ReqRecommendedCategory reqRecommendedCategory = new ReqRecommendedCategory(MethodFactory.RECOMMENDED_CATEGORY.getMethod());
            reqRecommendedCategory.setMethodName("productcategorylist");
            reqRecommendedCategory.setUser_id(AppSharedPreference.getInstance(getActivity()).getUSER_ID());
            reqRecommendedCategory.setAll("1");
            // The request asks for productcategorylist with the user id and all set to "1", and
            // its result comes back through onComplete as RespRecommendedCategory.
            // executeOnExecutor with THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks
            // instead of waiting in the default serial queue.
            new RestExecAsyncTask<RespRecommendedCategory>(getActivity(), this, URLFactory.RECOMMENDED_CATEGORY.getURL(), Rest.MethodType.POST, reqRecommendedCategory,
                    RespRecommendedCategory.class, false, getString(R.string.app_name), getString(R.string.please_wait), true)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();

        populateCategorySpinner();
        return rootView;
    }

    /**
     * Builds the spinner list as the placeholder "Select Category" followed by the stored names,
     * so three stored names give four entries at positions 0 to 3. The same row layout serves both
     * the closed spinner and its drop-down, and this fragment is registered as the selection
     * listener.
     */
    private void populateCategorySpinner() {
        //Adding recommend categories to spinner
        categoryNames = preferences.getRecommendList();
        List<String> list = new ArrayList<>();
        list.add("Select Category");
        for (int i = 0; i < categoryNames.size(); i++) {
            list.add(categoryNames.get(i));
        }
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_recommend_category, list);
        categoryAdapter.setDropDownViewResource(R.layout.item_recommend_category);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(this);
    }

    /**
     * Position 0 is the placeholder and clears both the name and the id, so a later submit shows
     * "Select Category".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            selectedCategory = "";
            selectedCatId = "";
        } else {
            // Position p maps to index p - 1, so position 3 reads index 2. The id is that of the
            // server category with the chosen name, and stays empty while the server list has not
            // come, as offline.
            selectedCategory = categoryNames.get(position - 1);
            selectedCatId = "";
            // The loop does not stop at the first match, so when names repeat the id of the last
            // matching entry wins.
            for (ResultRecommendedCategory category : recommendCategories) {
                if (category.getName().equals(selectedCategory)) {
                    selectedCatId = category.getId();
                }
            }
        }
    }

    /**
     * Dispatches by view id; any other id falls through the switch with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu_toolbar:
                ((HomeActivity) getActivity()).toggleDrawer();
                break;
            case R.id.tv_recommend_camera:
                // A camera capture starts only while no photo has been chosen.
                if (TextUtils.isEmpty(imagePath)) {
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // When no app can handle the capture intent, nothing happens and no message is
                    // shown.
                    if (intentCamera.resolveActivity(getActivity().getPackageManager()) != null) {
                        File image = null;
                        try {
                            image = ImageHelper.createImageFile();
                            // imagePath is set before the camera starts, so onActivityResult can
                            // load the file the camera writes. If createImageFile throws, image
                            // stays null, imagePath keeps its earlier value and the camera is not
                            // launched.
                            imagePath = image.getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (image != null) {
                            // The authority is the package name plus ".camera" and must equal the
                            // authority of a FileProvider the app declares, or getUriForFile
                            // throws.
                            Uri photoUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".camera", image);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            // Request code 1 selects the camera branch in onActivityResult.
                            startActivityForResult(intentCamera, 1);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Photo already selected", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_recommend_gallery:


                if (TextUtils.isEmpty(imagePath)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 2 corresponds to the gallery branch in onActivityResult. The
                    // pick is started on the host activity rather than on this fragment.
                    getActivity().startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(getActivity(), "Photo already selected", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_heart_recommend:
                Hashtable<String, String> ecommerceData = new Hashtable<String, String>();
                MimezaTracker.trackViewName(getActivity(), "RecommendScreen",
                        getActivity().getPackageName(), "Favorite", ecommerceData);
                // Tracks the heart tap, then opens the favourites screen with From set to
                // "Recommend".
                Intent intent = new Intent(getActivity(), FavouriteActivity.class);
                intent.putExtra("From", "Recommend");
                startActivity(intent);
                break;
            case R.id.btn_submit:
                // Only a chosen category is required. The text fields and the photo may all be
                // empty.
                boolean validate = false;
                if (CheckConnection.isConnection(getActivity())) {
                    if (!selectedCategory.equalsIgnoreCase("")) {
                        validate = true;
                    } else {
                        validate = false;
                        Toast.makeText(getActivity(), "Select Category", Toast.LENGTH_SHORT).show();
                    }

                    if (validate) {
                        ReqRecommendedForm reqRecommendedForm = new ReqRecommendedForm(MethodFactory.RECOMMEND_FORM.getMethod());

                        HashMap<String, String> parameters = new HashMap<>();
                        // product_category gets selectedCatId, which is "" when the server list
                        // has not loaded. product_image gets imagePath, which is empty or null
                        // when no photo was chosen.
                        parameters.put("user_id", AppSharedPreference.getInstance(getActivity()).getUSER_ID());
                        parameters.put("service", MethodFactory.RECOMMEND_FORM.getMethod());
                        parameters.put("product_category", selectedCatId);
                        parameters.put("product_name", nameEdit.getText().toString());
                        parameters.put("product_url", urlEdit.getText().toString());
                        parameters.put("product_description", detailsEdit.getText().toString());
                        parameters.put("product_image", imagePath);
                        parameters.put("contact", contactEdit.getText().toString());
                        parameters.put("location", locationEdit.getText().toString());
                        // Discount and price are always sent as empty strings.
                        parameters.put("product_discount", "");
                        parameters.put("product_price", "");
                        // The reply arrives in onComplete as RespRecommendedForm.
                        new ASFileUploadAsync<RespRecommendedForm>(getActivity(), this, URLFactory.RECOMMEND_FORM.getURL(), Rest.MethodType.POST.toString(), parameters,
                                RespRecommendedForm.class, false, "please wait!!!", "Recommend", false, true)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else
                    Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onComplete(Object response) {
        Logger.log("response..." + response.toString());
        if (response instanceof RespRecommendedForm) {
            RespRecommendedForm formResponse = (RespRecommendedForm) response;
            // An error value of "false" means success. Any value other than "false" or "true" is
            // ignored.
            if (formResponse.getError().equalsIgnoreCase("false")) {
                ((HomeActivity) getActivity()).showFragment(0);
                Hashtable<String, String> ecommerceData = new Hashtable<String, String>();

                MimezaTracker.trackViewName(getActivity(), "RecommendScreen",
                        "", "RecommendSubmitted", ecommerceData);
                // The success dialog uses the fb_text string and shows the bold header, which
                // showMessageDialog hides.
                String message = getActivity().getResources().getString(R.string.fb_text);
                dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // A transparent window background lets the custom layout's own shape show without
                // the default frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cutom_dialog);
                CustomTypefaceTextView tv_alert = ((CustomTypefaceTextView) dialog.findViewById(R.id.tv_alert01));
                tv_alert.setText(message);
                CustomTypefaceTextView tv_he_bold = ((CustomTypefaceTextView) dialog.findViewById(R.id.tv_he_bold));
                tv_he_bold.setVisibility(View.VISIBLE);
                CustomTypefaceTextView btnOk = ((CustomTypefaceTextView) dialog.findViewById(R.id.btnOk));
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The dialog is shown only while the fragment still has an activity, and any
                // exception thrown by show is swallowed.
                try {
                    if (getActivity() != null && dialog != null) {
                        dialog.show();
                    }
                } catch (Exception e) {
                }
            } else if (formResponse.getError().equalsIgnoreCase("true")) {
                // A single error is shown as is, while several errors each get a trailing newline:
                // ["a"] gives "a", and ["a", "b"] gives "a\nb\n". An empty list shows no dialog.
                String errmsg = "";
                List<String> errorList = formResponse.getErrors();
                if (errorList.size() > 0) {
                    for (int i = 0; i <= errorList.size() - 1; i++) {
                        if (errorList.size() == 1)
                            errmsg = errmsg + errorList.get(i);
                        else
                            errmsg = errmsg + errorList.get(i) + "\n";
                    }

                    showMessageDialog(errmsg);
                }
            }
        } else if (response instanceof RespRecommendedCategory) {
            // Each response replaces the list. When the error value is not "false" the list stays
            // empty, so every selected id stays empty.
            recommendCategories = new ArrayList<>();
            RespRecommendedCategory categoryResponse = (RespRecommendedCategory) response;
            if (categoryResponse.getError().equalsIgnoreCase("false")) {
                recommendCategories.addAll(categoryResponse.getResponse());
                for (int i = 0; i < recommendCategories.size(); i++) {
                    // The same id/name pairs; onItemSelected looks the id up in recommendCategories.
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setCatId(recommendCategories.get(i).getId());
                    categoryModel.setCatName(recommendCategories.get(i).getName());
                    categoryModels.add(categoryModel);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onError(int errorId, String errorMessage, Object data) {
        Log.d("TAG", errorMessage);
        ((HomeActivity) getActivity()).showFragment(0);
        String message = getActivity().getResources().getString(R.string.fb_text);
        showMessageDialog(message);

    }

    /**
     * Builds the same layout as the success dialog with the bold header hidden, and stores the new
     * dialog in the shared field.
     */
    private void showMessageDialog(String message) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.cutom_dialog);
        CustomTypefaceTextView tv_alert = ((CustomTypefaceTextView) dialog.findViewById(R.id.tv_alert01));
        tv_alert.setText(message);
        CustomTypefaceTextView tv_he_bold = ((CustomTypefaceTextView) dialog.findViewById(R.id.tv_he_bold));
        tv_he_bold.setVisibility(View.GONE);
        CustomTypefaceTextView btnOk = ((CustomTypefaceTextView) dialog.findViewById(R.id.btnOk));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            if (getActivity() != null && dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the previews untouched, and a cancelled camera wrote no photo to
        // the file that imagePath names.
        if (resultCode == Activity.RESULT_OK) {
            // Code 1 loads the file created before the camera started, scaled to the preview's
            // current width and height.
            if (requestCode == 1) {
                cameraText.setVisibility(View.INVISIBLE);
                cameraImage.setVisibility(View.VISIBLE);
                cameraImage.setImageBitmap(ImageHelper.loadScaledBitmap(imagePath, cameraImage.getWidth(), cameraImage.getHeight()));
            } else if (requestCode == 2) {
                // The picked content URI is resolved to a file path through the MediaStore DATA
                // column of its first row.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imagePath = cursor.getString(columnIndex);
                cursor.close();
                // The gallery preview is scaled using the camera preview's width and height.
                galleryImage.setImageBitmap(ImageHelper.loadScaledBitmap(imagePath, cameraImage.getWidth(), cameraImage.getHeight()));
                galleryText.setVisibility(View.INVISIBLE);
                galleryImage.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 1) {
            imagePath = null;
        }
    }
}
