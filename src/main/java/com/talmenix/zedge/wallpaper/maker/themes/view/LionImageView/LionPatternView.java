/*
 * Touches run through onTouchEvent into addDotAt, which appends dot numbers to the ordered
 * selected list, and onDraw reads that list with the centres and radius that onSizeChanged
 * computes, so a touch can hit a dot only after the view has been laid out. clearPattern empties
 * the list at each new ACTION_DOWN, on ACTION_CANCEL, and 800 ms after showError. After the finger
 * lifts, the pattern stays on screen until one of those clears it.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pattern entry on a 3x3 grid of dots, numbered 0-8 row by row. A finger joins dots (passing over
 * a dot between two joined ones takes it too); on lifting, the listener gets the pattern as the dot
 * numbers joined by commas, e.g. "0,1,4,7", the form "gesture_string" stores. The dots take the
 * chosen pattern button style (initUnlockBtnParams); without an image style they are drawn as
 * rings, filled when joined.
 */
public class LionPatternView extends View {

    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    /**
     * Dot numbers in the order they were joined; addDotAt checks contains before each add, so no
     * number appears twice.
     */
    private final List<Integer> selected = new ArrayList<Integer>();
    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    private float radius;
    private float touchX, touchY;
    /**
     * True from ACTION_DOWN until the finger lifts or the gesture is cancelled, and only then is
     * the trailing line to touchX, touchY drawn.
     */
    private boolean drawing = false;
    /**
     * Set by showError, it makes the lines and, when no images are set, the joined dots errorColor
     * until clearPattern resets it.
     */
    private boolean error = false;

    private Bitmap normalBitmap, selectedBitmap;
    private int lineColor = Color.WHITE;
    private final int errorColor;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;

    /**
     * showError posts this and clearPattern removes it, so a clear left over from an earlier error
     * can't wipe a pattern started since.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LionPatternView(Context context) {
        this(context, null);
    }

    public LionPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorColor = context.getResources().getColor(android.R.color.holo_red_dark);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    /**
     * Takes the dot images and line colour of a pattern button style (the values of
     * LockSettings.getGestureBtnType). pattern_normal, unknown styles and custom styles without
     * images keep the drawn rings.
     */
    public void initUnlockBtnParams(String gestureBtnType) {
        normalBitmap = null;
        selectedBitmap = null;
        // Each row holds the normal dot image, the joined dot image and the line colour, and the
        // row index is the style picked below.
        int[][] styles = {
                {R.drawable.pattern1_common, R.drawable.pattern1_select, R.color.unlock_btn_pattern1_common_line},
                {R.drawable.pattern2_common, R.drawable.pattern2_select, R.color.unlock_btn_pattern2_common_line},
                {R.drawable.pattern3_common, R.drawable.pattern3_select, R.color.unlock_btn_pattern3_common_line},
                {R.drawable.pattern4_common, R.drawable.pattern4_select, R.color.unlock_btn_pattern4_common_line}};
        String prefix = "zedge.live.wallpaper.unlock_type_pattern";
        int style = -1;
        // The _default type and type 1 both map to row 0, and types 2 to 4 map to rows 1 to 3,
        // e.g. prefix + "3" gives row 2.
        if ((prefix + "_default").equals(gestureBtnType)) {
            style = 0;
        } else {
            for (int i = 1; i <= 4; i++) {
                if ((prefix + i).equals(gestureBtnType)) {
                    style = i - 1;
                }
            }
        }
        if (style >= 0) {
            normalBitmap = BitmapFactory.decodeResource(getResources(), styles[style][0]);
            selectedBitmap = BitmapFactory.decodeResource(getResources(), styles[style][1]);
            lineColor = getResources().getColor(styles[style][2]);
        } else if (gestureBtnType != null && !gestureBtnType.startsWith(prefix)) {
            // a custom style: /sdcard/shapeRoot/<type>/normal.png, as the PIN pad reads it
            File normal = new File("/sdcard/shapeRoot/" + gestureBtnType + File.separator + "normal.png");
            // If no file is there, both bitmaps stay null and rings are drawn. A custom style uses
            // one image for both states and keeps the current line colour.
            if (normal.isFile()) {
                normalBitmap = BitmapFactory.decodeFile(normal.getAbsolutePath());
                selectedBitmap = normalBitmap;
            }
        }
        invalidate();
    }

    /**
     * Shows the current pattern in red, then clears it.
     */
    public void showError() {
        error = true;
        invalidate();
        // The pending clear is dropped first, so a second error within 800 ms restarts the delay
        // instead of clearing early.
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, 800);
    }

    public void clearPattern() {
        removeCallbacks(clearRunnable);
        selected.clear();
        error = false;
        drawing = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the grid is the largest square that fits, centred
        float cell = Math.min(w, h) / 3f;
        float left = (w - cell * 3) / 2;
        float top = (h - cell * 3) / 2;
        for (int i = 0; i < 9; i++) {
            // Example: w 900 and h 1200 give cell 300, left 0 and top 150, so dot 4 (row 1, column
            // 1) is centred at 450, 600 and radius is 75.
            centerX[i] = left + cell * (i % 3) + cell / 2;
            centerY[i] = top + cell * (i / 3) + cell / 2;
        }
        radius = cell * 0.25f;
        linePaint.setStrokeWidth(cell / 18);
        dotPaint.setStrokeWidth(cell / 30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(error ? errorColor : lineColor);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX[from], centerY[from], centerX[to], centerY[to], linePaint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX[last], centerY[last], touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            Bitmap bitmap = on ? selectedBitmap : normalBitmap;
            if (bitmap != null) {
                // Each image is scaled into a square 2 × radius wide around the dot's centre;
                // error leaves the images unchanged, so only the lines show it.
                canvas.drawBitmap(bitmap, null, new RectF(centerX[i] - radius, centerY[i] - radius,
                        centerX[i] + radius, centerY[i] + radius), dotPaint);
            } else {
                dotPaint.setColor(on && error ? errorColor : lineColor);
                dotPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
                // With no images, a joined dot is a filled disc of 0.6 × radius and an open one a
                // ring of 0.5 × radius.
                canvas.drawCircle(centerX[i], centerY[i], on ? radius * 0.6f : radius * 0.5f, dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false here and takes no part in the gesture.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                // Keeps a scrolling parent from taking over the moves while a pattern is drawn.
                getParent().requestDisallowInterceptTouchEvent(true);
                addDotAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addDotAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A gesture that hits no dot sends nothing; otherwise the list is joined with
                // commas, e.g. dots 0, 1, 4, 7 give "0,1,4,7".
                if (!selected.isEmpty() && listener != null) {
                    StringBuilder pattern = new StringBuilder();
                    for (int dot : selected) {
                        if (pattern.length() > 0) {
                            pattern.append(',');
                        }
                        pattern.append(dot);
                    }
                    listener.onPatternDetected(pattern.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addDotAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX[i];
            float dy = y - centerY[i];
            // The hit area is wider than the drawn dot: radius² × 1.5 puts its edge at about 1.22
            // × radius, e.g. 92 px for radius 75. Each event takes only the first unjoined dot it
            // hits.
            if (!selected.contains(i) && dx * dx + dy * dy <= radius * radius * 1.5f) {
                if (!selected.isEmpty()) {
                    int last = selected.get(selected.size() - 1);
                    // a dot straight between the last one and this one is joined on the way
                    if ((last / 3 + i / 3) % 2 == 0 && (last % 3 + i % 3) % 2 == 0) {
                        // Both row sums and both column sums must be even. From 0 to 8 the sums
                        // are 2 and 2, so middle is 1 × 3 + 1 = 4, and from 0 to 2 it is 1. From 0
                        // to 1 or 0 to 4 one sum is odd, so nothing is inserted.
                        int middle = (last / 3 + i / 3) / 2 * 3 + (last % 3 + i % 3) / 2;
                        if (!selected.contains(middle)) {
                            selected.add(middle);
                        }
                    }
                }
                // Added after any middle dot, so the list follows the finger's path.
                selected.add(i);
                return;
            }
        }
    }
}
