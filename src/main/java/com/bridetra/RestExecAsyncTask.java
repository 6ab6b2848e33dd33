package com.bridetra;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Sends one request through NetworkCall.exec in the background and hands the parsed reply to
 * callbackInterface.onComplete, or any failure to onError, on the main thread.
 * <p/>
 * The type argument is only the caller's label for the call: the reply is parsed into
 * responseClass.
 */
public class RestExecAsyncTask<T> extends AsyncTask<Object, Void, Object> {

    private final Context context;
    private final CallbackInterface callbackInterface;
    private final String mUrl;
    private final Rest.MethodType mMethodType;
    private final Object mRequest;
    private final Class<?> mResponseClass;
    private final boolean isSSLSecurity, isProgressShow;
    private final CharSequence mDialogueTitle, mDialogueMessage;
    private ProgressDialog mProgressDialog;

    public RestExecAsyncTask(Context context, CallbackInterface callbackInterface, String url,
                             Rest.MethodType methodType, Object request, Class<?> responseClass,
                             boolean isSSLSecurity, String dialogueTitle, String dialogueMessage,
                             boolean isProgress) {
        this.context = context;
        this.callbackInterface = callbackInterface;
        this.mUrl = url;
        this.mMethodType = methodType;
        this.mRequest = request;
        this.mResponseClass = responseClass;
        this.isSSLSecurity = isSSLSecurity;
        this.mDialogueTitle = dialogueTitle;
        this.mDialogueMessage = dialogueMessage;
        this.isProgressShow = isProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isProgressShow) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setTitle(mDialogueTitle);
            mProgressDialog.setMessage(mDialogueMessage);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return NetworkCall.getInstance(context).exec(context, mUrl, mRequest,
                mMethodType.toString(), mResponseClass, null, isSSLSecurity);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // NetworkCall answers every failure (no connection, another status, a reply that does not
        // parse) with null.
        if (result != null) {
            callbackInterface.onComplete(result);
        } else {
            callbackInterface.onError(0, "unknown error", mRequest);
        }
    }
}
