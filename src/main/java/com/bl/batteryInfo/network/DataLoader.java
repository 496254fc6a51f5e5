/*
 * Sends form, multipart, GET and DELETE requests with the Apache HTTP client on a background task
 * and reports each result through StringRequestCallback. postAPI is the front end: it checks
 * connectivity, shows a blocking progress dialog, calls sendRequest, and requires a successful
 * body to be valid JSON. On failure it offers a Retry dialog that reissues the same postAPI call
 * with the same arguments. sendRequest runs one request in a SmartAsyncTask, reduces every outcome
 * to a private Response holding a status and a string, and passes that to the callback when the
 * task completes. parseParam turns alternating name and value arguments into form pairs, and
 * buildHttpClient creates a fresh client for each request.
 */
package com.bl.batteryInfo.network;

import android.app.ProgressDialog;
import android.util.Log;

import com.bl.batteryInfo.BaseActivity;
import com.bl.batteryInfo.R;
import com.bl.batteryInfo.utils.NSDialog;
import com.bl.batteryInfo.utils.NSLog;
import com.bl.batteryInfo.utils.NSUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class DataLoader {

    private static final String TAG = DataLoader.class.getSimpleName();

    /**
     * Passed to callbacks when the server replied 200. Any other HTTP status is passed through
     * unchanged.
     */
    public static final int STATUS_CODE_SUCCESS = 200;
    /**
     * Reported when there is no connectivity and for any exception while sending. It equals HTTP
     * 401, so a real server reply of 401 reaches callbacks with this same code.
     */
    public static final int STATUS_CODE_ERROR_NETWORK = 401;
    /**
     * Local code for a 200 reply whose body is not valid JSON. Only postAPI produces it.
     */
    public static final int STATUS_CODE_ERROR_JSON_INVALID = 1004;

    /**
     * Method names accepted by sendRequest. POST and PUT are matched exactly; the other three are
     * matched case-insensitively. Any other value matches no branch.
     */
    public static final String POST_FILE = "postFile";
    public static final String POST = "post";
    public static final String GET = "get";
    public static final String PUT = "put";
    public static final String DELETE = "delete";

    /**
     * param holds alternating names and values, for example "id", "7", "lang", "en". The dialog is
     * created up front so that both result paths of the wrapper callback below dismiss the same
     * instance.
     */
    public static void postAPI(final String method, final boolean showLoading, final BaseActivity activity, final String api,
                               final StringRequestCallback callback, final String... param) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        NSLog.d(TAG, "onStart:  api: " + api);

        // The connectivity check runs only when an activity is given. When offline, nothing is
        // sent and the caller gets STATUS_CODE_ERROR_NETWORK with a null body. With showLoading, a
        // dialog also offers Retry, which reruns the whole call including this check; Close does
        // nothing.
        if (activity != null && !NSUtils.checkNetworkConnection(activity)) {

            callback.onError(STATUS_CODE_ERROR_NETWORK, null);
            if (showLoading) {
                NSDialog.showDialog(activity,
                        activity.getString(R.string.network_error),
                        "Retry", "Close", new NSDialog.OnDialogClick() {
                            @Override
                            public void onPositive() {
                                postAPI(method, showLoading, activity, api, callback, param);
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
            }
            return;
        }

        // The progress dialog is shown only when showLoading is set and an activity exists. It is
        // dismissed again in both result paths below.
        if (showLoading && activity != null) {
            Log.d(TAG, "Start request, show loading");
            if (dialog != null && !dialog.isShowing())
                dialog.show();
        }
        // Both paths of this wrapper dismiss the progress dialog before anything else, so a Retry
        // dialog is never shown over the spinner.
        sendRequest(method, activity, api, new StringRequestCallback() {

            @Override
            public void onSuccess(String response) {
                NSLog.d(TAG, "onSuccess: " + response + " api: " + api);
                if (showLoading && activity != null) {

                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }

                // A body that is not valid JSON is never passed to onSuccess; it goes to onError.
                if (!NSUtils.isJSONValid(response)) {
                    // With showLoading, an invalid body gets the same Retry dialog as a network
                    // error. The caller's onError still receives the raw body, for example an HTML
                    // page returned with status 200.
                    if (showLoading) {
                        NSDialog.showDialog(activity, activity.getString(R.string.network_error), "Retry", "Close",
                                new NSDialog.OnDialogClick() {
                                    @Override
                                    public void onPositive() {
                                        postAPI(method, showLoading, activity, api, callback, param);
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });
                    }
                    if (callback != null) {
                        callback.onError(STATUS_CODE_ERROR_JSON_INVALID, response);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }


            }

            // Steps run in this order: dismiss the spinner, notify the caller, then offer Retry.
            // The caller's handler therefore runs before the user can choose Retry, and a Retry
            // starts a fresh postAPI that calls the callback again.
            @Override
            public void onError(int statusCode, String responseString) {

                NSLog.e(TAG, "onError, statusCode: " + statusCode + ", error: " + responseString);
                if (showLoading && activity != null) {

                    Log.e(TAG, "onError, show loading");
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }

                if (callback != null)
                    callback.onError(statusCode, responseString);
                if (activity != null && showLoading)
                    NSDialog.showDialog(activity, activity.getString(R.string.network_error), "Retry", "Close",
                            new NSDialog.OnDialogClick() {
                                @Override
                                public void onPositive() {
                                    postAPI(method, showLoading, activity, api, callback, param);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
            }

        }, param);

    }

    public static void showDialogRetry() {

    }

    /**
     * Carries one outcome from doInBackground to postExecute. It holds STATUS_CODE_SUCCESS with
     * the body, another HTTP status with its reason phrase, or STATUS_CODE_ERROR_NETWORK with the
     * exception message.
     */
    private static class Response {

        public int status;
        public String data;

        public Response(int status, String data) {
            super();
            this.status = status;
            this.data = data;
        }

        @Override
        public String toString() {
            return "Response [status=" + status + ", data=" + data + "]";
        }
    }

    /**
     * On the calling thread, this only creates and starts the task. The HTTP work happens in
     * doInBackground, and the callback is invoked from postExecute. callback must not be null,
     * because postExecute calls it without a check.
     */
    public static void sendRequest(final String method, final BaseActivity activity, final String url,
                                   final StringRequestCallback callback, final String... param) {
        SmartAsyncTask<String, Void, Response> bgTask = new SmartAsyncTask<String, Void, Response>(activity) {
            @Override
            protected Response doInBackground(String... params) {
                Response data = null;
                // POST sends param as a UTF-8 url-encoded form body to params[0].
                if (method.equals(POST)) {

                    try {
                        List<NameValuePair> nameValuePairs = parseParam(param);
                        DefaultHttpClient httpClient = buildHttpClient();
                        HttpPost httpPost = new HttpPost(params[0]);

                        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                        HttpResponse response = httpClient.execute(httpPost);
                        int status = response.getStatusLine().getStatusCode();

                        NSLog.d(TAG, "NetworkRequest , response code : " + status);
                        // Only 200 counts as success. Other 2xx replies, such as 201 or 204, go to
                        // onError with their reason phrase, and their body is not read.
                        if (status == HttpStatus.SC_OK) {

                            data = new Response(STATUS_CODE_SUCCESS,
                                    EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
                        } else {
                            data = new Response(status, response.getStatusLine().getReasonPhrase());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        // Any exception becomes STATUS_CODE_ERROR_NETWORK with the exception
                        // message, which may be null. This includes timeouts from
                        // buildHttpClient's 30 second limits.
                        data = new Response(STATUS_CODE_ERROR_NETWORK, ex.getMessage());
                    }
                } else if (method.equalsIgnoreCase(DELETE)) {
                    DefaultHttpClient httpClient = buildHttpClient();
                    HttpDelete httpDelete = new HttpDelete();
                    try {
                        httpDelete.setURI(new URI(url));

                        HttpResponse response = httpClient.execute(httpDelete);
                        int status = response.getStatusLine().getStatusCode();

                        NSLog.d(TAG, "NetworkRequest , response code : " + status);
                        if (status == HttpStatus.SC_OK) {

                            data = new Response(STATUS_CODE_SUCCESS,
                                    EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
                        } else {
                            data = new Response(status, response.getStatusLine().getReasonPhrase());
                        }

                    } catch (URISyntaxException ex) {

                        data = new Response(STATUS_CODE_ERROR_NETWORK, ex.getMessage());
                        ex.printStackTrace();
                    } catch (IOException ex) {

                        data = new Response(STATUS_CODE_ERROR_NETWORK, ex.getMessage());
                        ex.printStackTrace();
                    }

                } else if (method.equalsIgnoreCase(POST_FILE)) {

                    try {
                        parseParam(param);
                        DefaultHttpClient httpClient = buildHttpClient();
                        HttpPost httpPost = new HttpPost(params[0]);
                        MultipartEntity reqEntity = new MultipartEntity();
                        // An odd count would leave the last name without a value, so the task
                        // stops here with STATUS_CODE_ERROR_NETWORK and sends nothing. Returning
                        // early also skips the response log at the end.
                        if (param.length % 2 == 1) {

                            return new Response(STATUS_CODE_ERROR_NETWORK, "odd parameter count");
                        }
                        // The first pair is the file part, the rest are text parts
                        for (int i = 0; i < param.length; i = i + 2) {
                            if (i == 0) {

                                reqEntity.addPart(param[0], new FileBody(new File(param[1])));
                            } else {
                                // A text part whose value cannot be encoded is dropped, and the
                                // upload goes on without it.
                                try {
                                    reqEntity.addPart(param[i], new StringBody(param[i + 1]));
                                } catch (UnsupportedEncodingException ex) {

                                    ex.printStackTrace();
                                }
                            }
                        }

                        httpPost.setEntity(reqEntity);

                        HttpResponse response = httpClient.execute(httpPost);
                        int status = response.getStatusLine().getStatusCode();
                        NSLog.d(TAG, "NetworkRequest , response code : " + status);
                        if (status == HttpStatus.SC_OK) {
                            data = new Response(STATUS_CODE_SUCCESS,
                                    EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
                        } else {
                            data = new Response(status, response.getStatusLine().getReasonPhrase());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        data = new Response(STATUS_CODE_ERROR_NETWORK, ex.getMessage());
                    }
                } else if (method.equalsIgnoreCase(GET)) {
                    try {

                        DefaultHttpClient httpClient = buildHttpClient();
                        HttpGet httpGet = new HttpGet(params[0]);

                        HttpResponse response = httpClient.execute(httpGet);
                        int status = response.getStatusLine().getStatusCode();

                        NSLog.d(TAG, "NetworkRequest , response code : " + status);
                        if (status == HttpStatus.SC_OK) {

                            data = new Response(STATUS_CODE_SUCCESS,
                                    EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
                        } else {
                            data = new Response(status, response.getStatusLine().getReasonPhrase());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        data = new Response(STATUS_CODE_ERROR_NETWORK, ex.getMessage());
                    }
                } else if (method.equals(PUT)) {
                    try {
                        List<NameValuePair> nameValuePairs = parseParam(param);
                        DefaultHttpClient httpClient = buildHttpClient();
                        HttpPut httpPut = new HttpPut(params[0]);
                        httpPut.setHeader("Content-Type", "application/x-www-form-urlencoded");
                        httpPut.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                        HttpResponse response = httpClient.execute(httpPut);
                        int status = response.getStatusLine().getStatusCode();

                        NSLog.d(TAG, "NetworkRequest , response code : " + status);
                        if (status == HttpStatus.SC_OK) {

                            data = new Response(STATUS_CODE_SUCCESS,
                                    EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
                        } else {
                            data = new Response(status, response.getStatusLine().getReasonPhrase());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        data = new Response(STATUS_CODE_ERROR_NETWORK, ex.getMessage());
                    }
                }
                NSLog.d(TAG, "NetworkRequest , response : " + data.toString());
                return data;
            }

            @Override
            protected void postExecute(Response result) {
                NSLog.d(TAG, "postExecute");
                if (result.status == STATUS_CODE_SUCCESS) {
                    callback.onSuccess(result.data);
                } else {
                    callback.onError(result.status, result.data);
                }
            }
        };
        bgTask.executeTask(url);
    }


    /**
     * Pairs consecutive arguments as name and value: "a", "1", "b", "2" gives a=1 and b=2, and no
     * arguments give an empty list. An odd count returns null instead of a list.
     */
    public static List<NameValuePair> parseParam(String... param) {
        List<NameValuePair> mParam = new ArrayList<NameValuePair>();
        if (param.length % 2 == 1) {

            mParam = null;
        } else {
            for (int i = 0; i < param.length; i = i + 2) {
                mParam.add(new BasicNameValuePair(param[i], param[i + 1]));
            }
        }
        return mParam;
    }

    /**
     * Each call creates a new client, so requests share no connections or cookies. The connect and
     * read timeouts are both 30000 ms. The retry handler allows zero retries, so a failed attempt
     * is reported rather than repeated.
     */
    public static DefaultHttpClient buildHttpClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams httpParams = client.getParams();
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
        return client;
    }


}
