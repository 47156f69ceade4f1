/*
 * Keeps stickers in a list whose order is their stacking order, and runs one gesture at a time as
 * a mode chosen on the down. onTouchEvent hands down, move and up to onDown, onMove and onUp,
 * which share handlingSticker, mode and the down snapshot. Moves rebuild the matrix from that
 * snapshot, while dispatchDraw paints the children, then the stickers in list order, then the
 * frame of handlingSticker.
 */
package com.jaltelor.photocollage.allmodules.stickerview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that draws stickers over its children. A touch on a sticker selects and drags it; the
 * selected sticker gets a border and three corner icons: delete (top left), flip (bottom left)
 * and zoom/rotate (bottom right, drag it). A tap reports a click and a selection, a second tap
 * on the same sticker within the double-tap time a double tap. Touches beside the stickers go to
 * the children.
 */
public class StickerView extends FrameLayout {

    public interface StickerListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerSelected(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    /**
     * DELETE and FLIP act at once on the down, DRAG and ZOOM act on the moves, and NONE is also
     * what iconAt returns on a miss.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3, FLIP = 4;

    /**
     * Later entries draw above earlier ones, and stickerAt searches from the end, so the topmost
     * sticker is hit first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each move resets the matrix to this and applies the whole change since the down, so rounding
     * does not build up over many moves.
     */
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private final int touchSlop;
    private StickerListener listener;
    private Sticker handlingSticker;
    private boolean locked, showBorder = true, showIcons = true, bringToFront = true;
    private int mode = NONE;
    private float downX, downY, downDistance, downAngle;
    /**
     * The sticker's centre in view coordinates, fixed at the zoom's down; scale and rotation pivot
     * on it.
     */
    private float[] center;
    /**
     * Set once the finger passes the touch slop; onUp uses it to tell a drag from a tap.
     */
    private boolean moved;
    private Sticker lastTapSticker;
    private long lastTapTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconRadius = 14 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(iconRadius);
    }

    /**
     * locked: stickers do not move; showBorder, showIcons: how the selected sticker is marked;
     * bringToFront: a touched sticker moves above the others (guess: the caller passes these
     * values unnamed).
     */
    public void setup(Activity activity, boolean locked, boolean showBorder, boolean showIcons, boolean bringToFront) {
        this.locked = locked;
        this.showBorder = showBorder;
        this.showIcons = showIcons;
        this.bringToFront = bringToFront;
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    /** Adds the sticker in the middle of the view, shrunk to fit it, and selects it. */
    public void addSticker(Sticker sticker) {
        float width = sticker.getWidth(), height = sticker.getHeight();
        // Example: a 1000x800 view and a 2000x500 sticker give min(1, min(0.5, 1.6)) = 0.5, while
        // a sticker that already fits keeps scale 1. The view must be laid out first, because a
        // zero size gives scale 0.
        float scale = Math.min(1f, Math.min(getWidth() / width, getHeight() / height));
        sticker.matrix.setTranslate((getWidth() - width) / 2, (getHeight() - height) / 2);
        // Translating by half the spare room centres the box, and scaling about the view's centre
        // keeps it there, so the example ends as a 1000x250 box in the middle.
        sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Puts the sticker on top of the others and draws it again. */
    public void updateSticker(Sticker sticker) {
        // A sticker that is not in the list is not added.
        if (stickers.remove(sticker)) {
            stickers.add(sticker);
        }
        invalidate();
    }

    public Sticker getHandlingSticker() {
        return handlingSticker;
    }

    public void setHandlingSticker(Sticker sticker) {
        handlingSticker = sticker;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            if (sticker.flipped) {
                // Mirrors about the box's vertical centre line inside the matrix, so the sticker
                // flips in place however it is turned.
                canvas.scale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
            }
            sticker.draw(canvas);
            canvas.restore();
        }
        if (handlingSticker == null) {
            return;
        }
        float[] corners = corners(handlingSticker);
        if (showBorder) {
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last edge from bottom left back to top left.
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], paint);
            }
        }
        if (showIcons) {
            drawIcon(canvas, corners[0], corners[1], Color.RED, "X");
            drawIcon(canvas, corners[6], corners[7], Color.BLUE, "F");
            drawIcon(canvas, corners[4], corners[5], Color.rgb(0, 150, 0), "Z");
        }
    }

    private void drawIcon(Canvas canvas, float x, float y, int color, String label) {
        paint.setColor(color);
        canvas.drawCircle(x, y, iconRadius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(label, x, y + iconRadius / 3, paint);
    }

    /** Top left, top right, bottom right, bottom left, as x, y pairs. */
    private static float[] corners(Sticker sticker) {
        float[] corners = {0, 0, sticker.getWidth(), 0, sticker.getWidth(), sticker.getHeight(), 0, sticker.getHeight()};
        sticker.matrix.mapPoints(corners);
        return corners;
    }

    private int iconAt(float x, float y) {
        // Icons are tested in the order delete, flip, zoom, so where they overlap on a small
        // sticker the first one wins. Locked hides only the zoom handle.
        if (handlingSticker == null || !showIcons) {
            return NONE;
        }
        float[] corners = corners(handlingSticker);
        if (Math.hypot(x - corners[0], y - corners[1]) <= iconRadius) {
            return DELETE;
        }
        if (Math.hypot(x - corners[6], y - corners[7]) <= iconRadius) {
            return FLIP;
        }
        if (Math.hypot(x - corners[4], y - corners[5]) <= iconRadius && !locked) {
            return ZOOM;
        }
        return NONE;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the down is judged here. Once this returns true, the children get no more of that
        // gesture and onTouchEvent receives the rest.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (iconAt(event.getX(), event.getY()) != NONE || stickerAt(event.getX(), event.getY()) != null);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(x, y);
            case MotionEvent.ACTION_MOVE:
                onMove(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                onUp(event.getEventTime());
                return true;
            default:
                return true;
        }
    }

    private boolean onDown(float x, float y) {
        // Icons are checked before stickers, so an icon lying over another sticker wins.
        mode = iconAt(x, y);
        moved = false;
        downX = x;
        downY = y;
        if (mode == DELETE) {
            Sticker sticker = handlingSticker;
            // The sticker is removed on the down itself, and onUp does nothing for DELETE.
            stickers.remove(sticker);
            handlingSticker = null;
            if (listener != null) {
                listener.onStickerDeleted(sticker);
            }
        } else if (mode == FLIP) {
            handlingSticker.flipped = !handlingSticker.flipped;
            if (listener != null) {
                listener.onStickerFlipped(handlingSticker);
            }
        } else if (mode == ZOOM) {
            center = handlingSticker.mapPoint(handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
            downDistance = (float) Math.hypot(x - center[0], y - center[1]);
            // The finger's angle around the centre at the down, in degrees from atan2, is the zero
            // point for the rotation.
            downAngle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
            downMatrix.set(handlingSticker.matrix);
        } else {
            Sticker sticker = stickerAt(x, y);
            if (sticker == null) {
                return false;
            }
            handlingSticker = sticker;
            // Moving it to the end makes it draw on top and be hit first next time.
            if (bringToFront) {
                stickers.remove(sticker);
                stickers.add(sticker);
            }
            mode = DRAG;
            downMatrix.set(sticker.matrix);
            if (listener != null) {
                listener.onStickerTouchedDown(sticker);
            }
        }
        invalidate();
        return true;
    }

    private void onMove(float x, float y) {
        // |= keeps moved true once the slop is passed, even if the finger comes back.
        moved |= Math.hypot(x - downX, y - downY) > touchSlop;
        // A locked sticker stays in DRAG mode without moving, so a tap on it is still reported.
        if (mode == DRAG && !locked) {
            handlingSticker.matrix.set(downMatrix);
            handlingSticker.matrix.postTranslate(x - downX, y - downY);
        } else if (mode == ZOOM && downDistance > 0) {
            // Example: down 100 px right of the centre, now 150 px straight below it, gives scale
            // 1.5 and a 90 degree turn, both about the centre.
            float scale = (float) Math.hypot(x - center[0], y - center[1]) / downDistance;
            float angle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
            handlingSticker.matrix.set(downMatrix);
            handlingSticker.matrix.postScale(scale, scale, center[0], center[1]);
            handlingSticker.matrix.postRotate(angle - downAngle, center[0], center[1]);
        }
        invalidate();
    }

    private void onUp(long time) {
        Sticker sticker = handlingSticker;
        if (mode == ZOOM && listener != null) {
            listener.onStickerZoomFinished(sticker);
        } else if (mode == DRAG && listener != null) {
            if (moved) {
                listener.onStickerDragFinished(sticker);
            } else if (sticker == lastTapSticker && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                lastTapSticker = null;
                listener.onStickerDoubleTapped(sticker);
            } else {
                lastTapSticker = sticker;
                lastTapTime = time;
                listener.onStickerClicked(sticker);
                listener.onStickerSelected(sticker);
            }
        }
        mode = NONE;
    }
}
