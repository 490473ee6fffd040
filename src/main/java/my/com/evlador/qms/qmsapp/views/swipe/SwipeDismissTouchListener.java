package my.com.evlador.qms.qmsapp.views.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Swipe-to-dismiss for ListView rows. Only rightward swipes or flings dismiss; the row slides out,
 * then its height collapses. Positions are reported in one batch once every running dismiss
 * animation has finished.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    // Cached ViewConfiguration and system-wide constant values
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animationTime;

    // Fixed properties
    private ListView listView;
    private DismissCallbacks callbacks;
    /**
     * Re-read from the list in onTouch while below 2, since the width is still unknown before
     * layout.
     */
    private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

    // Transient properties
    private List<PendingDismiss> pendingDismisses = new ArrayList<PendingDismiss>();
    private int dismissAnimationCount = 0;
    private float downX;
    private float downY;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private int downPosition;
    private View downView;
    private boolean paused;
    private int swipingSlop;


    /**
     * The callback interface used by {@link SwipeDismissTouchListener} to inform its client
     * about a successful dismissal of one or more list positions.
     */
    public interface DismissCallbacks {
        /**
         * Called to determine whether the given position can be dismissed.
         *
         * @param position The list position.
         * @return Whether the position can be dismissed.
         */
        boolean canDismiss(int position);

        /**
         * Called when the user has indicated they she would like to dismiss one or more list
         * positions.
         *
         * @param listView               The originating {@link ListView}.
         * @param reverseSortedPositions An array of positions to dismiss, sorted in descending
         *                               order for convenience.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }


    /**
     * Constructs a new swipe-to-dismiss touch listener for the given list view.
     *
     * @param listView The list view whose items should be dismissable.
     * @param callbacks The callback to trigger when the user has indicated that she would like to
     * dismiss one or more list items.
     */
    public SwipeDismissTouchListener(ListView listView, DismissCallbacks callbacks,
                                     Context context) {

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // Flings need 16 times the system minimum velocity, so light flicks do not dismiss.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.callbacks = callbacks;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // The width is read lazily on the first touch, after the list has been laid out.
        if (viewWidth < 2)
            viewWidth = listView.getWidth();

        switch (motionEvent.getActionMasked()) {

            case MotionEvent.ACTION_DOWN: {
                // Returning false passes the down event on to the ListView, so taps and scrolling
                // still work.
                if (paused) {
                    return false;
                }

                // Find the child view that was touched
                Rect rect = new Rect();
                int childCount = listView.getChildCount();
                int[] listViewCoordinates = new int[2];
                listView.getLocationOnScreen(listViewCoordinates);
                // Raw screen coordinates are converted to list-relative ones so they can be
                // compared with each child's hit rect.
                int x = (int) motionEvent.getRawX() - listViewCoordinates[0];
                int y = (int) motionEvent.getRawY() - listViewCoordinates[1];
                for (int i = 0; i < childCount; i++) {
                    View child = listView.getChildAt(i);
                    child.getHitRect(rect);

                    if (rect.contains(x, y)) {
                        downView = child;
                        break;
                    }
                }

                if (null != downView) {

                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    downPosition = listView.getPositionForView(downView);

                    // The velocity tracker exists only for dismissable rows. Move, up and cancel
                    // all do nothing while it is null.
                    if (callbacks.canDismiss(downPosition)) {

                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(motionEvent);
                    } else {

                        downView = null;
                    }
                }

                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (null == velocityTracker) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                // Velocity is in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Dragging farther than half the width dismisses. For a width of 400, that means
                // more than 200 px.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {

                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && swiping) {

                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }

                // A dismiss that is not to the right falls through to the cancel branch, so left
                // swipes always spring back.
                if (dismiss && dismissRight && downPosition != ListView.INVALID_POSITION) {

                    // dismiss
                    final View dismissView = downView;
                    final int dismissPosition = downPosition;
                    // Counted before the slide starts and decremented when the height collapse
                    // ends. onDismiss waits until this count reaches 0.
                    ++dismissAnimationCount;
                    downView.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    animateDismiss(dismissView, dismissPosition);
                                }
                            });

                } else {
                    // cancel
                    downView.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animationTime)
                            .setListener(null);

                }
                // The tracker is recycled and all gesture state is reset, so the next ACTION_DOWN
                // starts clean.
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                downView = null;
                downPosition = ListView.INVALID_POSITION;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if (null == velocityTracker || paused) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                // A swipe starts only when horizontal movement exceeds the touch slop and vertical
                // movement is under half of it. This keeps vertical scrolling with the list.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {

                    swiping = true;
                    swipingSlop = (deltaX > 0 ? touchSlop : -touchSlop);
                    // Stops the list's parents from intercepting the rest of this gesture.
                    listView.requestDisallowInterceptTouchEvent(true);

                    // Cancel ListView's touch (un-highlighting the item)
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // The cancel keeps the original pointer index. It clears the row's pressed
                    // state without ending the gesture here.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {

                    // Subtracting the slop starts the row from 0 when the swipe begins. With a
                    // slop of 8 and deltaX of 20, the translation is 12.
                    downView.setTranslationX(deltaX - swipingSlop);
                    // Alpha fades to 0 at half the width. For a width of 400 and deltaX of 100,
                    // alpha is 1 - 200/400 = 0.5.
                    downView.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));

                    // Returning true consumes the move while swiping, so the list does not scroll
                    // with it.
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {

                if (null == velocityTracker) {
                    break;
                }

                if (downView != null && swiping) {
                    // cancel
                    downView.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animationTime)
                            .setListener(null);
                }

                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                downView = null;
                downPosition = ListView.INVALID_POSITION;
                swiping = false;
                break;
            }
        }

        return false;
    }

    /**
     * Animates the dismissed view's height down and, once no dismiss animation is running,
     * calls {@link DismissCallbacks#onDismiss(ListView, int[])} with the pending positions and
     * restores the views' presentation.
     *
     * @param dismissView      The view to animate dismiss.
     * @param dismissPosition_ The position of the list item to dismiss.
     */
    private void animateDismiss(final View dismissView, final int dismissPosition_) {

        // The same LayoutParams object is changed on every frame and set back each time so the
        // list lays out again.
        final ViewGroup.LayoutParams layoutParams = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();

        // The height animates from its current value down to 1 px, not 0.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1)
                .setDuration(animationTime);

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                --dismissAnimationCount;
                if (dismissAnimationCount == 0) {

                    // No active animations, process all pending dismisses.
                    Collections.sort(pendingDismisses);

                    int[] reverseSortedPositions =
                            new int[pendingDismisses.size()];

                    // pendingDismisses is already sorted in descending order, so the array is too.
                    // Positions 2, 5 and 3 become [5, 3, 2].
                    for (int i = pendingDismisses.size() - 1; i >= 0; i--) {

                        reverseSortedPositions[i] = pendingDismisses.get(i).position;
                    }

                    callbacks.onDismiss(listView, reverseSortedPositions);

                    // Reset downPosition to avoid MotionEvent.ACTION_UP trying to start
                    // a dismiss
                    downPosition = ListView.INVALID_POSITION;

                    // Reset views presentations
                    for (PendingDismiss pendingDismiss : pendingDismisses) {

                        pendingDismiss.view.setAlpha(1f);
                        pendingDismiss.view.setTranslationX(0);
                        ViewGroup.LayoutParams lp = pendingDismiss.view.getLayoutParams();
                        lp.height = originalHeight;
                        pendingDismiss.view.setLayoutParams(lp);
                    }

                    // Send a cancel event
                    long time = SystemClock.uptimeMillis();

                    // A synthetic cancel resets the list's own touch state after the rows change.
                    MotionEvent cancelEvent = MotionEvent.obtain(time, time,
                            MotionEvent.ACTION_CANCEL, 0, 0, 0);

                    listView.dispatchTouchEvent(cancelEvent);

                    // Cleared only after the callback, so the batch covers every dismiss that
                    // finished meanwhile.
                    pendingDismisses.clear();
                }
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(layoutParams);
            }
        });

        // Added before start, so the entry is present when this animation's end listener runs.
        pendingDismisses.add(new PendingDismiss(dismissPosition_, dismissView));
        animator.start();
    }


    /**
     * One dismissed row's position and view, held until the batch is reported.
     */
    class PendingDismiss implements Comparable<PendingDismiss> {

        public int position;
        public View view;

        public PendingDismiss(int position, View view) {

            this.position = position;
            this.view = view;
        }

        @Override
        public int compareTo(PendingDismiss other) {
            // Sort by descending position
            return other.position - position;
        }
    }
}
