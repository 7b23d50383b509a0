/*
 * Singleton HTTP helper around one shared OkHttpClient whose requests all pass through
 * TokenInterceptor. The static get, post and upload methods turn a URL and a params map into an
 * OkHttp Request, and each either fails at once through failEarly on an unparseable URL or hands
 * the request to enqueue. enqueue calls onStart, sends the request on OkHttp's threads, reads the
 * whole body there, and posts the outcome through deliver, which drops it if the call was
 * cancelled or its Activity tag destroyed by then. The type to parse into is found by resultType
 * reflecting on the callback's generic superclass.
 */
package com.prinelio.base_code.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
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
import okio.Sink;

/**
 * The app's plain HTTP calls: GET with the params as query, and multipart upload of files.
 * The answer is parsed by Gson into the type the ResultCallback is declared with
 * (String gets the raw body). Every callback runs on the main thread, in this order:
 * onStart, then onFinish, then onSuccess, onFailure (no answer, or one that cannot be parsed)
 * or onError (HTTP error status). Calls made with a tag can be cancelled with cancel(tag);
 * a cancelled call, or one whose tag is a destroyed activity, calls back nothing more.
 */
public class HttpManager {

    private static final String TAG = "HttpManager";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HttpManager instance;

    /**
     * One client for all calls, so connections and the dispatcher that cancel searches are shared.
     */
    private final OkHttpClient client;
    /**
     * Every callback is posted to this handler, so callbacks run one at a time in posting order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private HttpManager() {
        // Timeouts are 15 s to connect, 30 s per read and 60 s per write; every request also
        // passes through TokenInterceptor before it is sent.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor())
                .build();
    }

    public static HttpManager getInstance() {
        // The unsynchronized check keeps later calls lock-free; the second check inside the lock
        // stops two threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /** GET url?params. */
    public static <T> void get(String url, Map<String, String> params, Object tag, ResultCallback<T> callback) {
        HttpManager manager = getInstance();
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for anything that is not an absolute http or https URL, e.g.
        // "api/login"; the callback then gets onStart, onFinish and onFailure with an
        // IllegalArgumentException and nothing is sent.
        if (httpUrl == null) {
            manager.failEarly(callback, new IllegalArgumentException("bad url: " + url));
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Values are percent-encoded by HttpUrl and a null value is sent as empty, e.g.
                // {page=2, kw=null} appends ?page=2&kw=; the order follows the map's iteration
                // order.
                urlBuilder.addQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        // Only tagged requests can be found by cancel and checked for a destroyed Activity by
        // deliver.
        if (tag != null) {
            builder.tag(tag);
        }
        manager.enqueue(builder.build(), tag, callback);
    }

    /** POST url with params as an x-www-form-urlencoded body, for values that must stay out of the URL. */
    public static <T> void post(String url, Map<String, String> params, Object tag, ResultCallback<T> callback) {
        HttpManager manager = getInstance();
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            manager.failEarly(callback, new IllegalArgumentException("bad url: " + url));
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // FormBody encodes each pair into the body; a null value becomes an empty field,
                // as in get.
                body.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).post(body.build());
        if (tag != null) {
            builder.tag(tag);
        }
        manager.enqueue(builder.build(), tag, callback);
    }

    /**
     * POST multipart/form-data: each param as a form field, each file as a part named "file".
     * Sending progress goes to onProgress.
     */
    public static <T> void upload(String url, Map<String, String> params, List<File> files, Object tag,
                                  final ResultCallback<T> callback) {
        final HttpManager manager = getInstance();
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            manager.failEarly(callback, new IllegalArgumentException("bad url: " + url));
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        if (files != null) {
            for (File file : files) {
                // Every file part shares the field name "file"; its content type comes from the
                // file extension via mediaType.
                body.addFormDataPart("file", file.getName(), RequestBody.create(mediaType(file), file));
            }
        }
        // The placeholder is added only when both params and files are empty; one param or one
        // file is enough.
        if ((params == null || params.isEmpty()) && (files == null || files.isEmpty())) {
            // A multipart body needs at least one part.
            body.addFormDataPart("file", "");
        }
        // The progress wrapper sits outside the multipart body, so onProgress counts every byte
        // sent, boundaries and part headers included.
        RequestBody progressBody = manager.new ProgressRequestBody(body.build(), callback);
        Request.Builder builder = new Request.Builder().url(httpUrl).post(progressBody);
        if (tag != null) {
            builder.tag(tag);
        }
        manager.enqueue(builder.build(), tag, callback);
    }

    /** Cancels every call made with this tag that has not called back yet. */
    public void cancel(Object tag) {
        // A null tag cancels nothing, since untagged requests cannot be told apart.
        if (tag == null) {
            return;
        }
        // Both snapshots go into one list before cancelling, covering calls still waiting for a
        // thread as well as those in flight.
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            // Matched with equals. A cancelled call has already had onStart, and deliver drops
            // everything after it, so onFinish never comes for it.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    // ---------------------------- internals ----------------------------

    private <T> void enqueue(final Request request, final Object tag, final ResultCallback<T> callback) {
        // Stored before anything runs so the default onError can pass the request on to onFailure.
        callback.request = request;
        // Posted before the call is enqueued, so off the main thread onStart is still ahead of
        // every delivery in the handler's queue; on the main thread it runs before this method
        // returns.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, final IOException e) {
                // Runs on an OkHttp thread; the IOException covers network errors, timeouts and
                // cancellation.
                Log.w(TAG, request.url() + ": " + e);
                deliver(call, tag, new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call done, Response response) {
                final int code = response.code();
                final String message = response.message();
                final String body;
                try {
                    // The whole body is read into memory here on the background thread; a missing
                    // body counts as an empty one.
                    body = response.body() == null ? "" : response.body().string();
                } catch (final IOException e) {
                    // A read failure is handled exactly like a network failure, through the
                    // onFailure above; the finally still closes the response first.
                    onFailure(done, e);
                    return;
                } finally {
                    // Closed on every path, including after a read error, so the connection is
                    // released.
                    response.close();
                }
                // isSuccessful means a status from 200 to 299; anything else, e.g. 404 or 500,
                // goes to onError with the status code and message.
                if (!response.isSuccessful()) {
                    Log.w(TAG, request.url() + ": HTTP " + code);
                    deliver(call, tag, new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                            callback.onError(code, message);
                        }
                    });
                    return;
                }
                final T result;
                try {
                    // Gson reports malformed JSON as a RuntimeException (JsonSyntaxException),
                    // which lands in onFailure; an empty body parses to null and reaches onSuccess
                    // as null.
                    result = parse(body, callback);
                } catch (final RuntimeException e) {
                    Log.w(TAG, request.url() + ": cannot parse " + body, e);
                    deliver(call, tag, new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                            callback.onFailure(request, e);
                        }
                    });
                    return;
                }
                deliver(call, tag, new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(String body, ResultCallback<T> callback) {
        // String.class gets the raw body unchanged, skipping Gson; every other type, including
        // Object.class when resultType cannot tell, goes through Gson.
        Type type = callback.resultType();
        if (type == String.class) {
            return (T) body;
        }
        // With Object.class Gson builds plain maps, lists, strings, doubles and booleans rather
        // than beans.
        return (T) gson.fromJson(body, type);
    }

    /**
     * Used when no request could be built: runs the same onStart, onFinish, onFailure sequence a
     * real failure would, on the main thread and outside any call, so cancel cannot stop it.
     * callback.request is whatever an earlier use of the callback left, null for a fresh one.
     */
    private <T> void failEarly(final ResultCallback<T> callback, final Exception e) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                callback.onFinish();
                callback.onFailure(callback.request, e);
            }
        });
    }

    /** Runs on the main thread unless the call was cancelled or its screen is gone. */
    private void deliver(final Call call, final Object tag, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs on the main thread, so a cancel that happens
                // after the post but before this point still suppresses the callback.
                if (call.isCanceled()) {
                    return;
                }
                // Only an Activity tag is checked this way; any other tag is delivered as long as
                // the call was not cancelled.
                if (tag instanceof Activity && ((Activity) tag).isDestroyed()) {
                    return;
                }
                runnable.run();
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Inline on the main thread so onStart happens synchronously; otherwise queued on the same
        // handler as the deliveries.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static MediaType mediaType(File file) {
        // Decided by file name only, case-insensitively, e.g. "IMG_01.JPG" gives image/jpeg and
        // "notes.txt" falls back to application/octet-stream.
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return MediaType.parse("image/jpeg");
        } else if (name.endsWith(".png")) {
            return MediaType.parse("image/png");
        } else if (name.endsWith(".gif")) {
            return MediaType.parse("image/gif");
        } else if (name.endsWith(".webp")) {
            return MediaType.parse("image/webp");
        } else if (name.endsWith(".mp4")) {
            return MediaType.parse("video/mp4");
        }
        return MediaType.parse("application/octet-stream");
    }

    /** Wraps a request body and reports the bytes written so far (on the main thread). */
    private class ProgressRequestBody extends RequestBody {

        private final RequestBody delegate;
        private final ResultCallback<?> callback;

        ProgressRequestBody(RequestBody delegate, ResultCallback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // Passing the delegate's length on keeps the request's Content-Length and gives
            // writeTo its total; -1 means unknown.
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Each writeTo call builds a fresh counting sink, so a body written twice counts from
            // zero again.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // byteCount is added only after the wrapped sink accepted the bytes, so a
                    // failed write is not counted.
                    written += byteCount;
                    final long current = written;
                    final boolean done = total > 0 && current >= total;
                    // Percent is an integer, so progress is posted only when it moves a whole
                    // point or the end is reached, e.g. with total 2000, 500 bytes posts 25 and
                    // 508 bytes posts nothing. With an unknown total percent stays 0 and done
                    // stays false, so only the first write posts.
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    if (percent != lastPercent || done) {
                        lastPercent = percent;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(current, total, done);
                            }
                        });
                    }
                }
            };
            // The flush pushes the last buffered bytes through the counting sink before writeTo
            // returns, so the final progress, with done true, is reported.
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }

    /**
     * What a request calls back, on the main thread. T is read from the subclass's declaration,
     * e.g. {@code new ResultCallback<HttpResult<UserBean>>() {...}}.
     */
    public abstract static class ResultCallback<T> {

        /** The request being answered; set when it is sent. */
        private Request request;

        /**
         * First callback of every request, on the main thread, before anything is sent.
         */
        public abstract void onStart();

        /** The call is over; runs before onSuccess, onFailure or onError. */
        public abstract void onFinish();

        /**
         * For a String callback this is the raw body; response may be null when the body is empty.
         */
        public abstract void onSuccess(T response);

        /** No answer (network failure) or an answer that could not be read. */
        public abstract void onFailure(Request request, Exception e);

        /** The back-end answered with an HTTP error status; by default this is a failure too. */
        public void onError(int code, String msg) {
            // Wraps the status in an IOException so the default path ends in onFailure with the
            // stored request; override to handle status codes separately.
            onFailure(request, new IOException("HTTP " + code + " " + msg));
        }

        /** Upload progress in bytes; done once all is sent. */
        public void onProgress(long current, long total, boolean done) {
        }

        /**
         * Walks up from the callback's own class to the first superclass declared as
         * ResultCallback<X> and returns X, e.g. new ResultCallback<List<UserBean>>(){} gives
         * List<UserBean>. A type variable stops the search, so for class Base<T> extends
         * ResultCallback<T>, even new Base<UserBean>(){} gets Object.class, as does a raw
         * ResultCallback subclass.
         */
        Type resultType() {
            Class<?> type = getClass();
            while (type != null && type != Object.class) {
                Type superType = type.getGenericSuperclass();
                if (superType instanceof ParameterizedType
                        && ((ParameterizedType) superType).getRawType() == ResultCallback.class) {
                    Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                    if (argument instanceof Class || argument instanceof ParameterizedType) {
                        // Converts the reflected type into Gson's own type implementations before
                        // it is handed to Gson.
                        return $Gson$Types.canonicalize(argument);
                    }
                    break;
                }
                type = type.getSuperclass();
            }
            return Object.class;
        }
    }
}
