/*
 * Uploads a form built from a map of string values, with some entries sent as image files, and
 * hands the parsed reply to a CallbackInterface. onPreExecute shows an optional progress dialog on
 * the UI thread. doInBackground builds a multipart entity and posts it through the NetworkCall
 * singleton. onPostExecute dismisses the dialog and calls onComplete for a non-null result or
 * onError otherwise. The arguments passed to execute are not read; everything comes from the
 * constructor.
 */
package com.bridetra;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Send Async request
 * <p/>
 * Generic class of Request and Response
 */
public class ASFileUploadAsync<Resp> extends AsyncTask<Object, Void, Resp> {
    private CallbackInterface callbackInterface;
    private Context context;
    private final boolean isHeaders;
    private String mUrl, mMethod;
    private Class<Resp> mResponseClass;
    /**
     * Form fields; every value is cast to String while the request is built, so a value of another
     * type throws and stops part building early.
     */
    private Map<String, ?> userData;
    private CharSequence mDialogueTitle;
    private CharSequence mDialogueMessage;
    /**
     * Created on the first onPreExecute and reused after that; onPostExecute dismisses it only if
     * it is showing.
     */
    private ProgressDialog mProgressDialog;

    private final boolean isSSLSecurity, isProgressShow;

    public ASFileUploadAsync(Context context,
                             CallbackInterface callbackInterface, String mUrl,
                             String method,
                             Map<String, ?> userData,
                             Class<Resp> responseClass,
                             boolean isHeaders,
                             String dialogueTitle,
                             String dialogueMessage,
                             boolean isSSLSecurity, boolean isProgress) {
        this.callbackInterface = callbackInterface;
        this.context = context;
        this.isHeaders = isHeaders;
        this.mUrl = mUrl;
        this.mMethod = method;
        this.mResponseClass = responseClass;
        this.userData = userData;
        this.mDialogueMessage = dialogueMessage;
        this.mDialogueTitle = dialogueTitle;
        this.isSSLSecurity = isSSLSecurity;
        this.isProgressShow = isProgress;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created with context, so context must be able to display a dialog; the
        // user cannot cancel it, and it stays until onPostExecute.
        if (isProgressShow) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(mDialogueMessage);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected Resp doInBackground(Object... params) {
        MultipartEntity entity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);

        try {
            // Every non-empty value becomes a text part under its key; null and empty strings are
            // dropped.
            for (Map.Entry<String, ?> entry : userData.entrySet()) {
                String key = entry.getKey();
                String value = (String) entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    // Only avatar, background_image and profilePicture are kept out of the text
                    // parts; user_image, product_image and challenge_image pass this test, so
                    // their values also go out as text.
                    if (!key.equalsIgnoreCase("avatar") && !key.equalsIgnoreCase("background_image") && !key.equalsIgnoreCase("profilePicture"))
                        entity.addPart(key, new StringBody(value));

                }
            }


            if (userData.containsKey("profilePicture")) {
                String imageName = (String) userData.get("profilePicture");
                // A path becomes a file part; a null or empty value, or one starting with http,
                // adds no file part.
                if (imageName != null && !imageName.equalsIgnoreCase("") && !imageName.startsWith("http")) {
                    // The type comes from the path text. a/b.png or c.PNG.jpeg gives image/png,
                    // because .png or .PNG appears anywhere in it, while d.Png or e.jpeg gives
                    // image/jpg.
                    if (imageName.contains(".png") || imageName.contains(".PNG"))
                        entity.addPart("profilePicture", new FileBody(new File(imageName), "image/png"));
                    else
                        entity.addPart("profilePicture", new FileBody(new File(imageName), "image/jpg"));
                }

            }
            // user_image, product_image and challenge_image follow the same path and type rules as
            // profilePicture.
            if (userData.containsKey("user_image")) {
                String imageName = (String) userData.get("user_image");
                if (imageName != null && !imageName.equalsIgnoreCase("") && !imageName.startsWith("http")) {
                    if (imageName.contains(".png") || imageName.contains(".PNG"))
                        entity.addPart("user_image", new FileBody(new File(imageName), "image/png"));
                    else
                        entity.addPart("user_image", new FileBody(new File(imageName), "image/jpg"));
                }

            }
            if (userData.containsKey("product_image")) {
                String imageName = (String) userData.get("product_image");
                if (imageName != null && !imageName.equalsIgnoreCase("") && !imageName.startsWith("http")) {
                    if (imageName.contains(".png") || imageName.contains(".PNG"))
                        entity.addPart("product_image", new FileBody(new File(imageName), "image/png"));
                    else
                        entity.addPart("product_image", new FileBody(new File(imageName), "image/jpg"));
                }

            }
            if (userData.containsKey("challenge_image")) {
                String imageName = (String) userData.get("challenge_image");
                if (imageName != null && !imageName.equalsIgnoreCase("") && !imageName.startsWith("http")) {
                    if (imageName.contains(".png") || imageName.contains(".PNG"))
                        entity.addPart("challenge_image", new FileBody(new File(imageName), "image/png"));
                    else
                        entity.addPart("challenge_image", new FileBody(new File(imageName), "image/jpg"));
                }

            }

        } catch (Exception e) {
            // Any failure here is only printed; the entity is still posted with whatever parts
            // were added before the failure.
            e.printStackTrace();
        }

        // Runs on the worker thread. execImage returns null for a failed call, a status outside
        // 200 to 210 or an unparsable body, and onPostExecute reports that as an error.
        return NetworkCall.getInstance(context).execImage(context, mUrl, entity, mResponseClass, null, isSSLSecurity);
    }

    @Override
    protected void onPostExecute(Resp result) {
        super.onPostExecute(result);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result != null) {
            callbackInterface.onComplete(result);
        } else {
            // Every failure reaches the caller as code 0 with the original form map, not the
            // server's message.
            callbackInterface.onError(0, "unknown error", userData);
        }

    }
}
