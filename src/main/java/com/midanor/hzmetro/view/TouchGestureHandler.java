/*
 * Turns raw touch events into drag, fling and scale callbacks on a GestureListener, choosing a
 * handler class for the running platform level. The single-pointer handler starts a drag once
 * movement passes the touch slop and reports a fling on release when the tracked velocity is high
 * enough. The multi-pointer subclass keeps an active pointer id, hands it to another finger when
 * that one lifts, and feeds the base logic that pointer's coordinates. The scaling subclass passes
 * every event to a ScaleGestureDetector first and then runs the same drag logic. Instances come
 * from create, which sets the listener before any event arrives.
 */
package com.midanor.hzmetro.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class TouchGestureHandler {

    /**
     * Assigned only in create, after construction; every handler calls it without a null check.
     */
    GestureListener listener;

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract boolean isScaling();

    /**
     * Below ECLAIR only one pointer is tracked, below FROYO several pointers are tracked without
     * pinch scaling, and otherwise pinch scaling is added; each class extends the previous one.
     */
    public static TouchGestureHandler create(Context context, GestureListener listener) {
        TouchGestureHandler gestureHandler;
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.ECLAIR) {
            gestureHandler = new SingleTouchHandler(context);
        } else if (sdk < Build.VERSION_CODES.FROYO) {
            gestureHandler = new MultiTouchHandler(context);
        } else {
            gestureHandler = new ScaleGestureHandler(context);
        }
        gestureHandler.listener = listener;
        return gestureHandler;
    }

    public interface GestureListener {

        /**
         * Callback notifying that a scale gesture happened with the given factor around a focus point.
         * */
        void onScale(float scaleFactor, float originX, float originY);

        /**
         * Callback notifying that a scroll or drag operation happened with x, y offset.
         *
         * @param offsetX difference in x pixels.
         * @param offsetY difference in y pixels.
         */
        void onDrag(float offsetX, float offsetY);

        /**
         * Callback notifying that a fling operation happened with x, y velocity in pixels/second.
         *
         * @param velocityX velocity along the x axis.
         * @param velocityY velocity along the y axis.
         */
        void onFling(float startX, float startY, float velocityX, float velocityY);

    }

    private static class SingleTouchHandler extends TouchGestureHandler {
        final float minFlingVelocity;
        final float touchSlop;

        float lastX;
        float lastY;
        private boolean dragging;
        private VelocityTracker velocityTracker;

        public SingleTouchHandler(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }

        /**
         * Hook that MultiTouchHandler overrides to read the active pointer instead of the first
         * one.
         */
        float getEventX(MotionEvent event) {
            return event.getX();
        }

        float getEventY(MotionEvent event) {
            return event.getY();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The action is not masked here, so pointer down and up events, which carry index
            // bits, fall to default and change nothing.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                    lastX = getEventX(event);
                    lastY = getEventY(event);
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float x = getEventX(event);
                    final float y = getEventY(event);
                    // Before dragging starts, lastX and lastY stay at the down point, so the slop
                    // test measures total travel. With a slop of 8, a move to (5, 6) gives about
                    // 7.8 and no drag; a move to (6, 7) gives about 9.2 and calls onDrag(6, 7).
                    final float offsetX = x - lastX;
                    final float offsetY = y - lastY;

                    if (!dragging) {
                        dragging = Math.sqrt((offsetX * offsetX) + (offsetY * offsetY)) >= touchSlop;
                    }

                    if (dragging) {
                        listener.onDrag(offsetX, offsetY);
                        lastX = x;
                        lastY = y;
                        // Only moves after the slop is passed are recorded, so the fling velocity
                        // reflects the drag alone.
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(event);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging && velocityTracker != null) {
                        lastX = getEventX(event);
                        lastY = getEventY(event);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(event);
                        // 1000 milliseconds makes the velocities pixels per second, matching the
                        // units onFling documents.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // If the velocity reaches minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // The velocities are negated, so the listener receives the opposite
                            // sign of the finger's motion.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }

                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                default:
                    break;
            }
            // The event is always consumed, so later events of the same gesture keep being
            // delivered.
            return true;
        }

        @Override
        public boolean isScaling() {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static class MultiTouchHandler extends SingleTouchHandler {

        private int activePointerId = -1;
        private int activePointerIndex = 0;

        public MultiTouchHandler(Context context) {
            super(context);
        }

        @Override
        float getEventX(MotionEvent event) {
            // If the index is invalid, for example -1 from findPointerIndex, the first pointer's
            // coordinate is used instead.
            try {
                return event.getX(activePointerIndex);
            } catch (Exception e) {
                return event.getX();
            }
        }

        @Override
        float getEventY(MotionEvent event) {
            try {
                return event.getY(activePointerIndex);
            } catch (Exception e) {
                return event.getY();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Masking removes the pointer index bits so that ACTION_POINTER_UP can match.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_UP:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);

                    // If active finger is lifted, reset active identifier.
                    if (pointerId == activePointerId) {
                        // The other finger becomes active: index 1 if index 0 lifted, otherwise 0.
                        // Resetting lastX and lastY to its position stops the next move from
                        // jumping by the distance between fingers.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = event.getPointerId(newPointerIndex);
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                    }
                    break;
            }

            // Reset active pointer index for super class.
            activePointerIndex = event.findPointerIndex(
                    activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);

            // The base class reads coordinates through the overridden getEventX and getEventY,
            // which use the index found above.
            return super.onTouchEvent(event);
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private static class ScaleGestureHandler extends MultiTouchHandler {

        private final ScaleGestureDetector.OnScaleGestureListener scaleListener =
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Returning true after each report makes the detector measure the next
                        // factor from this event rather than from the start of the pinch.
                        listener.onScale(
                                detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        // Returning true lets the detector go on tracking the pinch.
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                    }
                };

        private final ScaleGestureDetector scaleDetector;

        public ScaleGestureHandler(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees each event before the drag logic, and both run on every event, so
            // a pinch can also produce drag and fling callbacks.
            scaleDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }
    }
}
