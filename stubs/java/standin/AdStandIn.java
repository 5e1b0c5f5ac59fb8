package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Stand-in plumbing shared by the CSJ and GDT stand-ins (no class of either SDK): how a stand-in
 * ad network answers a code id, on the main looper, and the ad view it shows.
 * An empty id is an error, an id that begins with "nofill" gets no ad, one that begins with
 * "empty" gets an empty list of ads, one that begins with "renderfail" gets an ad whose render
 * fails; any other id gets an ad.
 */
public final class AdStandIn {
    private static final int NO_ID = 40004;
    private static final int NO_FILL = 20001;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdStandIn() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** On the main looper: fill when an ad fills id, else noAd with the error code and message. */
    public static void answer(final String id, final BiConsumer<Integer, String> noAd, final Runnable fill) {
        post(() -> {
            if (id == null || id.isEmpty()) {
                noAd.accept(NO_ID, "empty code id");
            } else if (id.startsWith("nofill")) {
                noAd.accept(NO_FILL, "no fill");
            } else {
                fill.run();
            }
        });
    }

    /** The list a fill delivers for id: empty, or ad alone. */
    public static <T> List<T> ads(String id, T ad) {
        return id.startsWith("empty") ? Collections.<T>emptyList() : Collections.singletonList(ad);
    }

    public static boolean renderFails(String id) {
        return id.startsWith("renderfail");
    }

    /**
     * Makes view the ad: widthDp x heightDp (a negative size is a LayoutParams constant), a solid
     * color with the word AD; a tap calls onClick, and a 关闭 control, when onClose is given, calls it.
     */
    public static FrameLayout adView(FrameLayout view, int color, float widthDp, float heightDp, View.OnClickListener onClick, View.OnClickListener onClose) {
        float density = view.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(widthDp < 0 ? (int) widthDp : (int) (widthDp * density), heightDp < 0 ? (int) heightDp : (int) (heightDp * density)));
        view.setBackgroundColor(color);
        view.setOnClickListener(onClick);
        view.addView(label(view.getContext(), "AD", Color.TRANSPARENT), new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        if (onClose != null) {
            TextView close = label(view.getContext(), "关闭", Color.BLACK);
            close.setOnClickListener(onClose);
            view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return view;
    }

    private static TextView label(Context context, String text, int background) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(background);
        return label;
    }
}
