/*
 * Sends HTTP requests through one shared OkHttp client and hands each outcome to a callback on the
 * main thread. The public entry points choose a GET or a form POST and pass the builder to
 * execute. execute posts onStart, builds the request and passes it to enqueue. enqueue runs the
 * call on OkHttp's threads, reads the reply there, and posts success or failure through the shared
 * main-thread Handler. JsonResponseCallback owns the loading dialog and fastjson parsing. upload
 * builds a multipart body wrapped in ProgressRequestBody and reports to UploadCallback through the
 * same enqueue.
 */
package com.galtalin.baselib.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galtalin.baselib.R;
import com.galtalin.baselib.callback.UploadCallback;
import com.galtalin.baselib.views.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Description: 网络请求（OkHttp），回调在主线程执行
 * <p>
 * With parameters the request is a form POST, without them a GET (the query is then already in
 * the url). Map values are sent as their text; null values are left out.
 */

public class HttpRequest {

    private static final String TAG = "HttpRequest";

    /**
     * Every request shares this client and so shares its connection pool and dispatcher.
     * Connecting and reading may each take up to 30 seconds, and writing up to 60.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Every callback method is reached through this Handler, so it runs on the main thread. Posts
     * run in the order they were made, so for one dispatch onStart always runs before the reply is
     * delivered.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * POST form when params is not null, GET otherwise.
     */
    public static <T> void request(String url, Map params, JsonResponseCallback<T> callback) {
        send(url, params, callback);
    }

    /**
     * GET; the query is already in the url.
     */
    public static <T> void request(String url, JsonResponseCallback<T> callback) {
        send(url, null, callback);
    }

    /**
     * Routes the same way as the three-argument request: a null map still means GET.
     */
    public static <T> void requestWithParams(String url, Map params, JsonResponseCallback<T> callback) {
        send(url, params, callback);
    }

    /**
     * Always a form POST, an empty form when params is null.
     */
    public static <T> void post(String url, Map params, JsonResponseCallback<T> callback) {
        // The form is built here, so map values are read as text when post is called; later
        // changes to the map do not reach the request.
        execute(new Request.Builder().url(url).post(formBody(params)), callback);
    }

    public static <T> void get(String url, JsonResponseCallback<T> callback) {
        execute(new Request.Builder().url(url).get(), callback);
    }

    /**
     * Only null decides the route. An empty map is not null, so it gives a POST with an empty
     * form.
     */
    public static <T> void send(String url, Map params, JsonResponseCallback<T> callback) {
        if (params == null) {
            get(url, callback);
        } else {
            post(url, params, callback);
        }
    }

    /**
     * Multipart POST: the params as text parts and the file under fileField. Progress, failure and
     * the raw reply reach the callback on the main thread. It may be called from any thread.
     */
    public static void upload(String url, Map params, final UploadCallback callback, File file, String fileField) {
        // MultipartBody.FORM makes the body multipart/form-data, carrying the text fields and the
        // file in one request.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                // Entries with a null key or value are skipped. The rest are sent as
                // String.valueOf text, so the number 5 becomes the part "5".
                if (key != null && value != null) {
                    builder.addFormDataPart(String.valueOf(key), String.valueOf(value));
                }
            }
        }
        // Without a file the upload carries only text parts. fileField names the part, and the
        // file's own name goes in that part's header.
        if (file != null) {
            builder.addFormDataPart(fileField, file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        // The whole multipart body is wrapped, so progress counts every byte sent, including text
        // parts and boundaries, not the file alone.
        RequestBody body = new ProgressRequestBody(builder.build(), callback);
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a url OkHttp cannot parse.
            // Nothing is then sent, and the failure is posted to the main thread like any other.
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            final HttpException exception = new HttpException(e);
            mainHandler.post(() -> callback.onFailure(exception, String.valueOf(e.getMessage())));
            return;
        }
        // Unlike execute, there is no loading dialog and no cache header. A 2xx reply's text goes
        // to onSuccess unparsed; any other code arrives as the upload failure text with the code
        // appended, for example 上传失败(500).
        enqueue(request, "上传失败", (code, text) -> callback.onSuccess(text), callback::onFailure);
    }

    /**
     * Applies the same filtering as the multipart parts: null keys and null values are left out,
     * and everything else is added as its text.
     */
    private static RequestBody formBody(Map params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (key != null && value != null) {
                    builder.add(String.valueOf(key), String.valueOf(value));
                }
            }
        }
        return builder.build();
    }

    /**
     * Resets the callback, queues onStart, adds the cache header when asked, builds the request
     * and passes it to enqueue with the server-error text for non-2xx replies.
     */
    private static <T> void execute(Request.Builder builder, final JsonResponseCallback<T> callback) {
        // Posted, so a setter called right after dispatch is seen before the dialog shows. A
        // callback object may be sent again once its reply has come.
        callback.finished = false;
        mainHandler.post(callback::onStart);
        Request request;
        try {
            // When shouldCache is false, a Cache-Control: no-cache header is added. With the
            // default true, no header is added.
            if (!callback.shouldCache) {
                builder.header("Cache-Control", "no-cache");
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            final HttpException exception = new HttpException(e);
            // A failure here still goes through deliverFailure on the main thread, after the
            // onStart posted above, so any dialog onStart showed is closed.
            mainHandler.post(() -> callback.deliverFailure(exception, String.valueOf(e.getMessage())));
            return;
        }
        // A 2xx reply is wrapped as a ResponseInfo carrying the code and text. deliverSuccess
        // closes the dialog before the callback's onSuccess parses it.
        enqueue(request, "服务器错误", (code, text) -> callback.deliverSuccess(new ResponseInfo<String>(code, text)),
                callback::deliverFailure);
    }

    /**
     * Sends the request. On the main thread success gets the code and text of a 2xx reply, failure
     * a failed call or any other reply, the latter as "failureName(code)".
     */
    private static void enqueue(Request request, final String failureName,
                                final Receiver<Integer, String> success, final Receiver<HttpException, String> failure) {
        // OkHttp runs both methods below on its own worker threads, so neither touches a callback
        // directly; each posts to mainHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + call.request().url() + " " + e);
                // An IOException without a message gets the fixed network-failure text, so this
                // path never hands the callback an empty message.
                final String msg = TextUtils.isEmpty(e.getMessage()) ? "网络连接失败" : e.getMessage();
                mainHandler.post(() -> failure.receive(new HttpException(e), msg));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The code is read before the body so it is still available once the response is
                // closed.
                final int code = response.code();
                final String text;
                try {
                    // string() blocks and consumes the body, so it is read here on the worker
                    // thread. A null body counts as empty text.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    // A read error closes the response and is reported through onFailure as if the
                    // call had failed, so the caller sees one failure and no success.
                    response.close();
                    onFailure(call, e);
                    return;
                }
                // Closing releases the response's resources. The text is already in memory, so the
                // posted block needs nothing from the response.
                response.close();
                mainHandler.post(() -> {
                    // Only 200 to 299 counts as success. A 304 or a 404, for example, reaches
                    // failure as failureName(404), and the body text is not passed on.
                    if (code >= 200 && code < 300) {
                        success.receive(code, text);
                    } else {
                        String msg = failureName + "(" + code + ")";
                        failure.receive(new HttpException(code, msg), msg);
                    }
                });
            }
        });
    }

    /**
     * Takes what enqueue hands on.
     */
    private interface Receiver<A, B> {
        /**
         * Two arguments let enqueue serve both caller kinds: success receives (code, text) and
         * failure receives (exception, message).
         */
        void receive(A a, B b);
    }

    /**
     * Reports the bytes written so far through UploadCallback.onLoading on the main thread.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final UploadCallback callback;

        ProgressRequestBody(RequestBody body, UploadCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        /**
         * Type and length come from the wrapped body, so the request's Content-Type (with the
         * multipart boundary) and Content-Length match what writeTo sends.
         */
        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is whatever the wrapped body reports, and a RequestBody reports -1 when it
            // does not know its length.
            final long total = contentLength();
            // Okio.buffer batches writes, so the forwarding sink sees chunks rather than single
            // bytes and posts one progress event per chunk.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // current is copied because written keeps growing before the posted lambda
                    // runs. For example, chunks of 8192, 8192 and 100 bytes post 8192, 16384 and
                    // 16484.
                    final long current = written;
                    mainHandler.post(() -> callback.onLoading(total, current, true));
                }
            });
            body.writeTo(counting);
            // Without this flush the last buffered bytes would stay in counting, never reach sink,
            // and the final progress event would not be posted.
            counting.flush();
        }
    }

    /**
     * 请求回调：onSuccess parses the body into T with fastjson (String.class keeps the raw text).
     * The parsed bean is read with getBean/getData/getResponse/getResult/getParsedResult; it is
     * null when the body could not be parsed.
     */
    public static class JsonResponseCallback<T> {
        private final Context context;
        private final Class<T> cls;
        /**
         * Holds the result of the latest onSuccess. It is reset to null at the start of each
         * onSuccess, so an earlier reply never shows through.
         */
        private T bean;
        private boolean showLoading = true;
        private boolean showError = false;
        private boolean firstPage = true;
        private boolean loginRequest = false;
        private boolean rawResult = false;
        private boolean shouldCache = true;
        /**
         * Cleared at dispatch and set when a reply is delivered; onStart shows no dialog while it
         * is set.
         */
        private boolean finished = false;
        /**
         * Holds only the dialog that onStart showed; dismissLoading always drops the reference.
         */
        private LoadingDialog loadingDialog;

        public JsonResponseCallback(Context context, Class<T> cls) {
            this.context = context;
            this.cls = cls;
        }

        public void onSuccess(ResponseInfo<String> responseInfo) {
            bean = null;
            String text = responseInfo == null ? null : responseInfo.result;
            // With rawResult set, or with a null or empty body, onSuccess returns before parsing:
            // bean stays null and no toast appears, even with showError.
            if (rawResult || TextUtils.isEmpty(text)) {
                return;
            }
            try {
                // With no class or with String.class, the reply text itself becomes the result
                // without parsing.
                if (cls == null || cls == String.class) {
                    @SuppressWarnings("unchecked")
                    T raw = (T) text;
                    bean = raw;
                } else {
                    // fastjson fills a new cls instance from the JSON fields. Any exception, such
                    // as one from malformed JSON, is logged and leaves bean null.
                    bean = JSON.parseObject(text, cls);
                }
            } catch (Exception e) {
                Log.e(TAG, "onSuccess: parse " + e.getMessage());
                bean = null;
            }
            // Toasts only when showError is set: the parse-failure text when bean is null,
            // otherwise whatever error message the reply carries.
            if (showError) {
                if (bean == null) {
                    toast("数据解析失败");
                } else {
                    showReplyError(text);
                }
            }
        }

        public void onFailure(HttpException e, String msg) {
            // An empty message is replaced by the general request-failure text.
            toast(TextUtils.isEmpty(msg) ? "网络请求失败" : msg);
        }

        public void onCancelled() {
            // Closes the dialog and shows no toast.
            dismissLoading();
        }

        /**
         * getBean and the four getters after it return the same field, so any of them may be used.
         */
        public T getBean() {
            return bean;
        }

        public T getData() {
            return bean;
        }

        public T getResponse() {
            return bean;
        }

        public T getResult() {
            return bean;
        }

        public T getParsedResult() {
            return bean;
        }

        public void setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
        }

        public void setShowDialog(boolean showDialog) {
            // Sets the same flag as setShowLoading.
            this.showLoading = showDialog;
        }

        public void setShowError(boolean showError) {
            this.showError = showError;
        }

        /**
         * Pages after the first load without the loading dialog.
         */
        public void setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
        }

        /**
         * Only changes the dialog text, to the logging-in string.
         */
        public void setLoginRequest(boolean loginRequest) {
            this.loginRequest = loginRequest;
        }

        /**
         * Skips parsing; the caller reads responseInfo.result.
         */
        public void setRawResult(boolean rawResult) {
            this.rawResult = rawResult;
        }

        public void setShouldCache(boolean shouldCache) {
            // execute reads this flag when it builds the request, so it must be set before the
            // request is sent.
            this.shouldCache = shouldCache;
        }

        /**
         * A reply such as {"sign":false,"msg":"..."} is shown as a toast.
         */
        private void showReplyError(String text) {
            try {
                // A top-level array or plain value is not a JSONObject and is passed over. Parse
                // errors are swallowed and show nothing.
                Object json = JSON.parse(text);
                if (json instanceof JSONObject) {
                    JSONObject object = (JSONObject) json;
                    Object sign = object.get("sign");
                    String msg = object.getString("msg");
                    // sign must be the boolean false. A string "false", or a missing sign, shows
                    // nothing.
                    if (Boolean.FALSE.equals(sign) && !TextUtils.isEmpty(msg)) {
                        toast(msg);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        void onStart() {
            // A dialog is shown only for the first page, with showLoading on, no reply yet, and an
            // Activity as the context.
            if (finished || !showLoading || !firstPage || !(context instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) context;
            // A dialog is never shown on an Activity that is closing or already destroyed.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            String msg = context.getString(loginRequest ? R.string.baselib_logging_in : R.string.loading);
            loadingDialog = new LoadingDialog(activity, msg, true);
            loadingDialog.show();
        }

        void deliverSuccess(ResponseInfo<String> responseInfo) {
            // Setting finished first makes any onStart that runs after this point do nothing.
            finished = true;
            dismissLoading();
            // If the Activity was destroyed while the request ran, the reply is dropped and
            // onCancelled runs instead.
            if (isScreenGone()) {
                onCancelled();
                return;
            }
            onSuccess(responseInfo);
        }

        void deliverFailure(HttpException e, String msg) {
            finished = true;
            dismissLoading();
            if (isScreenGone()) {
                onCancelled();
                return;
            }
            onFailure(e, msg);
        }

        /**
         * The Activity the request was made for has been destroyed: the reply is dropped and
         * onCancelled runs instead.
         */
        private boolean isScreenGone() {
            // A context that is not an Activity, such as the application, is never treated as
            // gone.
            return context instanceof Activity && ((Activity) context).isDestroyed();
        }

        private void dismissLoading() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                Activity owner = loadingDialog.getOwnerActivity();
                // A dialog whose owner Activity is destroyed is not dismissed, only forgotten. A
                // dialog without an owner is dismissed.
                if (owner == null || !owner.isDestroyed()) {
                    loadingDialog.dismiss();
                }
            }
            // The reference is cleared in every case, so the next dispatch starts with no dialog.
            loadingDialog = null;
        }

        private void toast(String msg) {
            if (context == null || TextUtils.isEmpty(msg)) {
                return;
            }
            // The application context lets the toast show even when the requesting Activity is
            // finishing.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
