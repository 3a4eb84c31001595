package com.telvevo.wortsuche2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.WebCachedImageView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    /**
     * Each line pairs a market link and an image URL, separated by a comma; the test expects the
     * last line, which has no comma, to give no third ad, so adView3 stays GONE.
     */
    private static final String CONFIG = "market://details?id=com.example.one,http://www.wordpuzzle.example/ads/one.png\n"
            + "market://details?id=com.example.two,http://www.wordpuzzle.example/ads/two.png\n"
            + "a line with no image\n";

    private HttpServer server;
    /**
     * Counts only requests for the config path. JUnit builds a new instance for each test, so the
     * count starts at zero every time.
     */
    private final AtomicInteger configRequests = new AtomicInteger();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /** Serves the ad config and two images on 127.0.0.1; the JVM's HTTP proxy points the app's URLs at it. */
    @Before
    public void serveAds() throws IOException {
        files.put("/wortsuche2/ads.txt", CONFIG.getBytes(StandardCharsets.ISO_8859_1));
        files.put("/ads/one.png", png(40, 20));
        files.put("/ads/two.png", png(30, 10));
        // Port 0 lets the system choose a free port, which is read back when the proxy port is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/wortsuche2/ads.txt")) {
                configRequests.incrementAndGet();
            }
            byte[] body = files.get(path);
            // A length of -1 tells HttpServer that no body follows; any path not in files gets
            // 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        // With these properties, HttpURLConnection sends plain http requests to the proxy with the
        // full URL, and the handler matches only the path, so the ad host's name is never
        // resolved.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // Cleared so that later tests in the same JVM are not sent to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void houseAdsShowTheServedImagesAndOpenTheirMarketLinks() throws Exception {
        Host.online();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> bitmap(activity, R.id.adView1) != null && bitmap(activity, R.id.adView2) != null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.adContainer).getVisibility());
        // The 40x20 size proves that adView1 got one.png and not two.png.
        assertEquals(40, bitmap(activity, R.id.adView1).getWidth());
        assertEquals(20, bitmap(activity, R.id.adView1).getHeight());
        assertEquals(30, bitmap(activity, R.id.adView2).getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.adView3).getVisibility());

        activity.findViewById(R.id.adView1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.one", intent.getDataString());

        // A second activity in the same process: configRequests staying at 1 shows that the config
        // was not downloaded again, and the images come from the static memory cache of
        // WebCachedImageView.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> bitmap(again, R.id.adView1) != null && bitmap(again, R.id.adView2) != null);
        assertEquals(1, configRequests.get());
        assertEquals(40, bitmap(again, R.id.adView1).getWidth());
    }

    @Test
    public void aFailedConfigDownloadKeepsNoConfigAndTheNextStartTriesAgain() throws Exception {
        // Without this entry the server answers the config request with 404.
        byte[] config = files.remove("/wortsuche2/ads.txt");
        Host.online();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicBoolean downloadDone = new AtomicBoolean();
        // SERIAL_EXECUTOR runs its tasks one at a time, in order, so once this marker runs, the
        // work queued on it before has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> downloadDone.set(true));
        Host.waitFor(downloadDone::get);
        // Runs the callbacks that the finished background work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        activity.adViewer.UpdateViews(activity.findViewById(R.id.adContainer), new ArrayList<WebCachedImageView>());

        files.put("/wortsuche2/ads.txt", config);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> bitmap(again, R.id.adView1) != null);
        // Two requests: the failed one and the retry. This shows that the failure was not kept as
        // a config.
        assertEquals(2, configRequests.get());
    }

    @Test
    public void offlineTheAdStripIsHidden() {
        // Both mobile and Wi-Fi report DISCONNECTED, and the strip is hidden right after setup,
        // with no wait.
        Host.offline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.adContainer).getVisibility());
    }

    @Test
    public void helpShowsTheHelpPageAndBackReturnsToTheMenu() {
        Host.online();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.ShowHelp();
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView help = (WebView) content.getChildAt(0);
        assertEquals("http://www.wordpuzzle.example/online3tas.html", shadowOf(help).getLastLoadedUrl());

        // Back from the help page must bring the menu back.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_start).getVisibility());
    }

    /**
     * Gives null until an image is set; the cast relies on setImageBitmap, which wraps the bitmap
     * in a BitmapDrawable.
     */
    private static Bitmap bitmap(MainActivity activity, int id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank image: only its width and height tell the two ads apart.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
