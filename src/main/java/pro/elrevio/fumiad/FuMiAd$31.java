package pro.elrevio.fumiad;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends url and jsonBefore to the reward endpoint. The response content is not used, and failures
 * are only printed.
 */
public final class FuMiAd$31 implements Runnable {
    public final String val$jsonBefore;
    public final String val$url;

    public FuMiAd$31(String jsonBefore, String url) {
        this.val$jsonBefore = jsonBefore;
        this.val$url = url;
    }

    @Override
    public void run() {
        try {
            // Both values are URL-encoded so that any '&', '=' or spaces in them cannot break the
            // query string.
            String json = URLEncoder.encode(this.val$jsonBefore, "utf-8");
            String path = FuMiAd.sServerUrl + "/reward?url=" + URLEncoder.encode(this.val$url, "utf-8") + "&json=" + json;
            URL url = new URL(path);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.connect();
            // The body is read only for status 200. Other status codes end the request without
            // further action.
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                // the response is read to the end and discarded
                while (reader.readLine() != null) {
                }
            }
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }

    }
}
