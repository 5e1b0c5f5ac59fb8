/*
 * A skip label created from layout XML; setJumpSize later turns its dp size into pixels and passes
 * each tap to the caller's listener.
 */
package pro.elrevio.fumiad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The splash's skip button: a dark box with the word 跳过. A tap closes the splash.
 */
public class FumiJumpView extends TextView {

    public interface OnCloseListener {
        void onClose();
    }

    public FumiJumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("跳过");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // An ARGB colour with alpha 0x99 over black, so the box is translucent.
        setBackgroundColor(0x99000000);
    }

    /** Sizes the button to width x height (dp, from the config) and makes a tap call listener. */
    public void setJumpSize(int width, int height, final OnCloseListener listener) {
        float density = getResources().getDisplayMetrics().density;
        // Needs layout params to be set already, as they are once the view is inflated inside a
        // parent layout, because getLayoutParams is null otherwise. Example: 60x30 dp at density 2
        // gives 120x60 px, with any fraction truncated.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) (width * density);
        params.height = (int) (height * density);
        setLayoutParams(params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
    }
}
