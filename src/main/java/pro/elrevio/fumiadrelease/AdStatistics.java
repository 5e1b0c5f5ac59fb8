/*
 * Sends GET requests to FuMiAd.sServerUrl, on a new thread for each call. report sends an ad event
 * to /statistics. request builds the query from name/value pairs and hands the reply, or the
 * failure, to an optional callback on the main looper. sServerUrl and sAppId are read when the
 * thread runs, not when the call is made.
 */
package pro.elrevio.fumiadrelease;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import pro.elrevio.fumiad.FuMiAd;
import pro.elrevio.fumiad.FumiLoger;

/**
 * Requests to the FuMi server (FuMiAd.sServerUrl), off the main thread: ad events, and the
 * requests whose answer goes to a StatisticsCallback on the main thread. An ad event is its ad type
 * (1 splash, 3 banner, 4 native) and the event's number.
 */
public final class AdStatistics {

    public interface StatisticsCallback {
        void onSuccess(String message);

        void onFailed(String message);
    }

    /**
     * Callbacks run on the main thread; under Robolectric they run only once the main looper is
     * idled.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdStatistics() {
    }

    public static void report(int type, int event) {
        // Events without a specific ad send an empty adId and adPosition, so report(1, 2) sends
        // /statistics?appId=...&adId=&adPosition=&type=1&event=2.
        report("", "", type, event);
    }

    public static void report(String adId, String adPosition, int type, int event) {
        request(null, "/statistics", "adId", adId, "adPosition", adPosition, "type", String.valueOf(type), "event", String.valueOf(event));
    }

    /**
     * Sends path?appId=...&name=value... to the FuMi server; the answer's text, or the reason it
     * failed, goes to callback (when given) on the main thread.
     */
    public static void request(final StatisticsCallback callback, final String path, final String... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder url = new StringBuilder(FuMiAd.sServerUrl).append(path).append("?appId=").append(URLEncoder.encode(FuMiAd.sAppId, "utf-8"));
                    // params alternate name and value, and only the values are URL-encoded, so "a
                    // b" goes out as a+b. An odd count throws inside the try and is handled like a
                    // failed request.
                    for (int i = 0; i < params.length; i += 2) {
                        url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "utf-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                    boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    // The error body of a non-200 answer becomes the IOException message below, so
                    // onFailed receives the server's own text.
                    InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
                    // The \A delimiter makes the whole stream a single token; an empty body gives
                    // an empty string.
                    Scanner scanner = new Scanner(in, "utf-8").useDelimiter("\\A");
                    final String body = scanner.hasNext() ? scanner.next() : "";
                    scanner.close();
                    if (!ok) {
                        throw new IOException(body);
                    }
                    if (callback != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(body);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Every failure lands here, whether from the network, the encoding or the
                    // status code. It is logged under the fumiad tag and then passed to onFailed
                    // as the exception's message.
                    FumiLoger.e("fumiad", path + "请求失败" + e);
                    if (callback != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(e.getMessage());
                            }
                        });
                    }
                }
            }
        }).start();
    }
}
