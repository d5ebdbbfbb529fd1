/*
 * Base for the app's JSON calls over Volley. A subclass sets url in its constructor and overrides
 * setParams, setBody or parseJson. execute resets the per-call state and then either dispatches on
 * method to one request builder or falls back to a saved file when offline. Every reply goes
 * through onSuccessResponse. That method may save the reply, lets parseJson set success and
 * errorCode, notifies the listener, and hides the progress dialog. Network failures go through
 * errorListener instead. When offline, a connectivity receiver can resend the request once the
 * connection returns.
 */
package com.telvofen.cr7selfie.ws;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telvofen.cr7selfie.MainActivity;
import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.common.MyConstants;
import com.telvofen.cr7selfie.common.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Webservice {

    /**
     * method selects the request builder in executeMethod. Only GET and GETARRAY get retries in
     * getRetryPolicy.
     */
    protected static final int POST = 0, GET = 1, GETARRAY = 2, POSTARRAY = 3, PUT = 4;

    protected Context context;
    protected ListenerWebserviceResponse listener;
    /**
     * An empty fileName turns off saving in onSuccessResponse. dir and fileName together name the
     * cache file used by saveFile, loadFile and executeFromCache.
     */
    protected String url, dir, fileName;
    protected Boolean success, cache;
    /**
     * keep_show_loading leaves the dialog up after a successful reply. Errors dismiss it
     * regardless.
     */
    protected boolean show_loading, keep_show_loading;
    protected Boolean hasConnection, showConnectionDialog;
    protected int errorCode, method;
    protected JsonObjectRequest jsObjRequest;
    protected JsonArrayRequest jsonArrayRequest;
    protected StringRequest postRequest;
    protected RequestQueue queue;
    protected HashMap<String, String> errors;
    protected ProgressDialog progressDialog;

    protected BroadcastReceiver connectionReceiver;

    /**
     * Each instance creates its own RequestQueue. Defaults are POST, caching on, dir "outros" and
     * an empty fileName.
     */
    public Webservice(Context context, ListenerWebserviceResponse listener) {
        this.context = context;
        this.listener = listener;
        success = true;
        show_loading = false;
        this.hasConnection = true;
        this.showConnectionDialog = true;
        errorCode = 0;
        errors = new HashMap<>();
        method = Webservice.POST;
        dir = "outros";
        fileName = "";
        cache = true;

        queue = Volley.newRequestQueue(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // Cancelling the dialog cancels whichever stored requests exist. Volley delivers no
        // callback for a cancelled request, so the listener hears nothing.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if(queue != null){
                    try{
                        if(jsObjRequest != null)
                            queue.cancelAll(jsObjRequest);
                        if(jsonArrayRequest != null)
                            queue.cancelAll(jsonArrayRequest);
                        if(postRequest != null)
                            queue.cancelAll(postRequest);

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setShow_loading(boolean show_loading) {
        this.show_loading = show_loading;
    }

    public boolean isShow_loading() {
        return show_loading;
    }

    public void setKeep_show_loading(boolean keep_show_loading) {
        this.keep_show_loading = keep_show_loading;
    }

    public boolean isKeep_show_loading() {
        return keep_show_loading;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getUrl() {
        return url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * These fields are reset so that a reused instance does not carry over a previous failure.
     */
    public void execute() {

        errors = new HashMap<>();
        errorCode = 0;
        success = true;



        if(Utils.checkConnection(context)) {
            executeMethod();
        }
        else
            executeFromCache();
    }

    /**
     * A method value outside 0 to 4 sends nothing and leaves the dialog shown.
     */
    protected void executeMethod(){

        showLoadingAnimation();

        switch (method) {

            case POST:
                executePost();
                break;

            case GET:
                executeGet();
                break;

            case GETARRAY:
                executeGetWithArrayAsResult();
                break;

            case POSTARRAY:
                executePostWithArrayAsResult();
                break;

            case PUT:
                executePut();
                break;
        }
    }

    /**
     * Path example: dir "outros", fileName "photos" and lang "en" give
     * files/outros/photos_langen.json. saveFile writes to the same place.
     */
    public boolean executeFromCache() {
        if (cache) {
            File f = new File(context.getFilesDir() + "/" + ((dir.length() > 0) ? dir + "/" : "") + fileName + "_lang" + context.getString(R.string.lang) + ".json");
            if (f.exists()) {
                String response = loadFile();
                if (response != null && response.length() > 0) {
                    // save is false because the data came from this file. Returning here skips
                    // checkConnection, so the listener gets onSuccess with no connection error.
                    onSuccessResponse(getResponse(response), false);
                    return true;
                }
            }
        }

        // Runs with no usable cache. It shows the connection dialog or reports onError.
        checkConnection();
        return false;
    }


    public void executeGet() {

        jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                onSuccessResponse(response, true);
            }
        }, errorListener);

        jsObjRequest.setRetryPolicy(getRetryPolicy());
        queue.add(jsObjRequest);
        // The context tag is what cancelRequest matches on.
        jsObjRequest.setTag(context);

    }

    public void executeGetWithArrayAsResult() {

        showLoadingAnimation();
        jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The array is wrapped under RESULTS so parseJson can receive an object. The
                // wrapper has no HAS_ERROR entry, so the base parseJson would set success to
                // false.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(MyConstants.RESULTS, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                onSuccessResponse(jsonObject,true);
            }

        },errorListener);

        jsonArrayRequest.setRetryPolicy(getRetryPolicy());
        queue.add(jsonArrayRequest);
        jsonArrayRequest.setTag(context);

    }


    public void executePost() {

        showLoadingAnimation();

        postRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley form-encodes the setParams map as the body. The text reply is parsed by
                // getResponse, which returns null on bad JSON.
                onSuccessResponse(getResponse(response), true);
            }
        }, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                return setParams();
            }

        };

        postRequest.setRetryPolicy(getRetryPolicy());
        queue.add(postRequest);
        postRequest.setTag(context);

    }

    public void executePostWithArrayAsResult() {

        showLoadingAnimation();
        jsonArrayRequest = new JsonArrayRequest(com.android.volley.Request.Method.POST, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(MyConstants.RESULTS, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                onSuccessResponse(jsonObject,true);

            }

        },errorListener){

            @Override
            protected Map<String, String> getParams() {
                return setParams();
            }

            @Override
            public byte[] getBody() {
                // The body comes from setBody, which returns null here, so the subclass supplies
                // the payload.
                return setBody();
            }

        };

        jsonArrayRequest.setRetryPolicy(getRetryPolicy());
        queue.add(jsonArrayRequest);
        jsonArrayRequest.setTag(context);

    }

    private void executePut(){

        postRequest = new StringRequest(com.android.volley.Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onSuccessResponse(getResponse(response), true);
            }
        }, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                return setParams();
            }

        };

        postRequest.setRetryPolicy(getRetryPolicy());
        queue.add(postRequest);
        postRequest.setTag(context);
    }

    /**
     * Returns the raw body for POSTARRAY requests; the base version sends none.
     */
    protected byte[] setBody() {return null;}

    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {

            NetworkResponse networkResponse = volleyError.networkResponse;
            if (networkResponse != null) {
                // With no HTTP response, such as a timeout, errorCode stays at its current value,
                // which is 0 after execute.
                errorCode = networkResponse.statusCode;
            }
            hideLoadingAnimation(true);
            listener.onError(errorCode, errors);
            volleyError.fillInStackTrace();
        }
    };

    protected DefaultRetryPolicy getRetryPolicy() {
        // Each attempt waits 20 seconds. GET and GETARRAY retry up to 10 times, while the other
        // methods send once, so a POST or PUT is not resent.
        return new DefaultRetryPolicy(20 * 1000, (method == GET || method == GETARRAY) ? 10 : 0, 1f);
    }

    public void cancelRequest(Context context) {
        // Requests are tagged with this instance's context, so the same context must be passed for
        // them to be cancelled.
        queue.cancelAll(context);
        // cancelar toda os pedidos com este tag
        unregisterConnectionReceiver();
    }

    protected void onSuccessResponse(JSONObject jObject, Boolean save){
        // Only network replies are saved, because cached and batch-free paths pass save as false.
        // Saving runs on a thread that adds a "date" entry to jObject.
        if(fileName.length() > 0 && save)
            saveFile(jObject);
        parseJson(jObject);
        // Both checks are needed: success covers parse failures and errorCode covers server
        // errors.
        if(success && errorCode == 0) {
            listener.onSuccess();
        }
        else {
            listener.onError(errorCode, errors);
        }

        // Passing false lets keep_show_loading keep the dialog up.
        hideLoadingAnimation(false);
    }

    /**
     * Feeds a reply obtained outside this instance's own request through the normal path,
     * including saving it.
     */
    public void parseFromBatch(JSONObject jObject){
        onSuccessResponse(jObject, true);
    }

    /**
     * Returns a fresh mutable map; subclasses call super and add their fields.
     */
    protected Map<String, String> setParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    /**
     * JSONObject.getString returns "null" for a JSON null, so the substitution makes those fields
     * read as "". Only the exact forms ": null" and ":null" are matched. A parse failure returns
     * null and sets success to false.
     */
    protected JSONObject getResponse(String response) {

        JSONObject object = null;

        try {
            // substitui valores null por strings vazias
            response = response.replaceAll(": null", ": \"\"").replaceAll(":null", ":\"\"");
            object = new JSONObject(response);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }

        return object;
    }

    protected void parseJson(JSONObject jObject) {

        if (jObject != null) {
            try {
                errorCode = jObject.getInt(MyConstants.HAS_ERROR);
            } catch (Exception e) {
                success = false;
            }
        } else {
            success = false;
        }
    }

    public void showLoadingAnimation() {
        if(show_loading)
            progressDialog.show();
    }

    /**
     * An error always dismisses the dialog; success dismisses it only when keep_show_loading is
     * false.
     */
    public void hideLoadingAnimation(boolean isError) {
        if (progressDialog.isShowing() && (!keep_show_loading || isError))
            progressDialog.dismiss();
    }

    /**
     * File work runs on a new thread. Failures, including a failed mkdirs, are only printed, and
     * nothing is saved.
     */
    protected void saveFile(final JSONObject jObject) {
        new Thread() {
            public void run() {
                try {

                    Calendar cal = new GregorianCalendar();
                    jObject.put("date", cal.getTimeInMillis());

                    FileOutputStream fOut;

                    if (dir.length() > 0) {

                        File directory = new File(context.getFilesDir() + "/" + dir);

                        if (!directory.exists() || !directory.isDirectory()) {
                            boolean success = directory.mkdirs();
                            if (!success) {
                                return;
                            }
                        }
                        File fileWithinMyDir = new File(directory, fileName + "_lang" + context.getString(R.string.lang) + ".json");
                        fOut = new FileOutputStream(fileWithinMyDir);
                    } else {
                        // With an empty dir, the file goes directly into the app's files
                        // directory, matching the path that loadFile builds.
                        fOut = context.openFileOutput(fileName + "_lang" + context.getString(R.string.lang) + ".json", Context.MODE_PRIVATE);
                    }

                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                    try {
                        // toString(1) writes indented JSON with a one-space indent.
                        osw.write(jObject.toString(1));
                        osw.flush();
                    } finally {
                        osw.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    protected String loadFile() {
        Log.i(MyConstants.TAG, "loadFile " + ((dir.length() > 0) ? File.separator + dir : "") + File.separator + fileName + "_lang" + context.getString(R.string.lang) + ".json");

        String json = "";

        try {
            File f = new File(context.getFilesDir(), ((dir.length() > 0) ? dir + File.separator : "") + fileName + "_lang" + context.getString(R.string.lang) + ".json");
            InputStream is = new FileInputStream(f);
            // available() is used as the file size for a single read. Any failure returns the
            // empty string, which executeFromCache treats as no cache.
            int size = is.available();
            byte[] buffer = new byte[size];
            try {
                is.read(buffer);
            } finally {
                is.close();
            }
            json = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    protected boolean checkConnection() {

        hasConnection = true;
        if (!Utils.checkConnection(context)) {

            // Only a MainActivity with showConnectionDialog set gets the dialog and the automatic
            // retry. Any other context gets onError with the current errorCode.
            if((context instanceof MainActivity) && showConnectionDialog) {
                ((MainActivity)context).dialogConnection.show();
                registerConnectionReceiver();
            } else
                listener.onError(errorCode, errors);
            hasConnection = false;
        }else
            unregisterConnectionReceiver();

        return hasConnection;
    }

    protected void registerConnectionReceiver() {

        // Unregistering first keeps only one receiver registered per instance.
        unregisterConnectionReceiver();
        connectionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                    if(Utils.checkConnection(context)) {
                        unregisterConnectionReceiver();
                        // executeMethod is called rather than execute, so errors, errorCode and
                        // success are not reset and the cache is not consulted.
                        executeMethod();
                    }
                }
            }
        };

        IntentFilter f1 = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectionReceiver, f1);
    }

    protected void unregisterConnectionReceiver() {
        try{
            // The field is never cleared, so a repeat call unregisters an already removed
            // receiver. Android's exception for that case is caught and printed.
            if(connectionReceiver != null)
                context.unregisterReceiver(connectionReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected int getInt(JSONObject jObject, String field) {
        // Each getter returns a default of -1, "" or false when the field is missing or of the
        // wrong type. Those defaults cannot be told apart from real values.
        int value = -1;

        try {
            value = jObject.getInt(field);
        } catch (JSONException e) {

        }

        return value;
    }

    protected String getString(JSONObject jObject, String field) {
        String value = "";

        try {
            value = jObject.getString(field);
        } catch (JSONException e) {

        }

        return value;
    }

    protected Boolean getBoolean(JSONObject jObject, String field) {
        Boolean value = false;

        try {
            value = jObject.getBoolean(field);
        } catch (JSONException e) {

        }

        return value;
    }

    protected double getDouble(JSONObject jObject, String field) {
        double value = -1;

        try {
            value = jObject.getDouble(field);
        } catch (JSONException e) {

        }

        return value;
    }
}
