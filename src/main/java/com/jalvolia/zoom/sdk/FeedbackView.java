/*
 * Shows one face-positioning hint at a time in a styled text box. showFeedback maps each
 * FeedbackState to a string resource, and showMessage swaps the text by fading it out over 400 ms;
 * the fade listener then sets the new string and fades it back in over 400 ms. After each change a
 * lock is held for 800 ms, the length of both fades, and requests that arrive meanwhile are
 * dropped rather than queued. initViews must run after the layout is inflated and before any
 * message, because it finds the child views and builds both animators.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

class FeedbackView extends LinearLayout
{
    /**
     * Box around the text; SlideInTask reads its height to set the slide distance.
     */
    View feedbackContainer;
    private FeedbackTextView feedbackText;
    /**
     * Last state passed to showFeedback. It starts at FACE_NOT_FOUND, so a first call with that
     * state does nothing.
     */
    private FeedbackState currentFeedback;
    private Animation pulseAnimation;
    private Animator fadeOutAnimator;
    private Animator fadeInAnimator;
    /**
     * String resource id shown or fading in, 0 until the first message; startPulse compares
     * against it.
     */
    private int currentMessageId;
    /**
     * True for 800 ms after each message change; while it is set, showFeedback and showMessage
     * return without doing anything.
     */
    private boolean messageLocked;
    private final AnimatorListenerAdapter fadeListener;
    
    public FeedbackView(final Context context) {
        super(context);
        this.currentFeedback = FeedbackState.FACE_NOT_FOUND;
        this.currentMessageId = 0;
        this.messageLocked = false;
        // When the fade-out ends, loads the pending message id and starts the fade-in; each
        // constructor builds this same listener.
        this.fadeListener = new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(final Animator animator) {
                FeedbackView.this.feedbackText.setText(FeedbackView.this.getResources().getString(FeedbackView.this.currentMessageId));
                FeedbackView.this.fadeInAnimator.start();
            }
        };
    }
    
    public FeedbackView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.currentFeedback = FeedbackState.FACE_NOT_FOUND;
        this.currentMessageId = 0;
        this.messageLocked = false;
        this.fadeListener = new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(final Animator animator) {
                FeedbackView.this.feedbackText.setText(FeedbackView.this.getResources().getString(FeedbackView.this.currentMessageId));
                FeedbackView.this.fadeInAnimator.start();
            }
        };
    }
    
    public FeedbackView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.currentFeedback = FeedbackState.FACE_NOT_FOUND;
        this.currentMessageId = 0;
        this.messageLocked = false;
        this.fadeListener = new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(final Animator animator) {
                FeedbackView.this.feedbackText.setText(FeedbackView.this.getResources().getString(FeedbackView.this.currentMessageId));
                FeedbackView.this.fadeInAnimator.start();
            }
        };
    }
    
    final void initViews() {
        // Stays hidden until SlideInTask makes it visible with a slide and fade.
        this.setVisibility(INVISIBLE);
        this.feedbackText = this.findViewById(R.id.zoomFeedbackText);
        this.feedbackText.setTypeface(ZoomSDK.currentCustomization.feedbackCustomization.textFont);
        ViewStyler.applyProgressTextColor(this.feedbackText);
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.feedbackText.setLetterSpacing(ZoomSDK.currentCustomization.feedbackCustomization.textSpacing);
        }
        final GradientDrawable backgroundDrawable = ViewStyler.createBackgroundDrawable(this.getContext());
        (this.feedbackContainer = this.findViewById(R.id.zoomFeedbackContainer)).setBackground(backgroundDrawable);
        (this.fadeOutAnimator = ObjectAnimator.ofFloat(this.feedbackText, View.ALPHA, new float[] { 0.0f })).setDuration(400L);
        // Only the fade-out has a listener, and it chains to the fade-in, so the text changes
        // while fully transparent. Each animator has one target value and starts from the text's
        // alpha at that moment.
        this.fadeOutAnimator.addListener(this.fadeListener);
        (this.fadeInAnimator = ObjectAnimator.ofFloat(this.feedbackText, View.ALPHA, new float[] { 1.0f })).setDuration(400L);
        // The size is in dp, converted with the system display metrics, then scaled by sizeRatio and
        // truncated. For example, 40 dp at density 2.0 and ratio 1.0 gives 80 px.
        this.feedbackText.getLayoutParams().height = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.feedbackCustomization.size.height, Resources.getSystem().getDisplayMetrics()) * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
        this.feedbackText.getLayoutParams().width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZoomSDK.currentCustomization.feedbackCustomization.size.width, Resources.getSystem().getDisplayMetrics()) * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
        // Needed for the changed LayoutParams size to take effect.
        this.feedbackText.requestLayout();
    }
    
    /**
     * Pulses only for the move-closer messages. It scales to 1.15 about the text's centre over 800
     * ms and reverses forever.
     */
    public final void startPulse() {
        // The id check means this must follow showMessage setting a move-closer message; the next
        // message change cancels the pulse and resets the scale.
        if (this.currentMessageId == R.string.zoom_feedback_move_phone_closer || this.currentMessageId == R.string.zoom_feedback_move_phone_even_closer) {
            (this.pulseAnimation = new ScaleAnimation(1.0f, 1.15f, 1.0f, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)).setDuration(800L);
            this.pulseAnimation.setRepeatMode(Animation.REVERSE);
            this.pulseAnimation.setRepeatCount(Animation.INFINITE);
            this.feedbackText.startAnimation(this.pulseAnimation);
        }
    }
    
    public final void showFeedback(final FeedbackState currentFeedback) {
        // A repeated state returns early without restarting the fade.
        if (currentFeedback == this.currentFeedback) {
            return;
        }
        // While locked, the new state is dropped without being stored, so it appears only if it is
        // reported again after the lock clears.
        if (this.messageLocked) {
            return;
        }
        // Several states share one string: going from FACE_CENTERED_TOO_FAR_TOP to
        // FACE_CENTERED_TOO_FAR_LEFT stores the new state, but showMessage sees the same
        // center-face id and skips the fade. A state matched by no branch below is stored but
        // changes no text.
        this.currentFeedback = currentFeedback;
        if (currentFeedback == FeedbackState.HOLD_STEADY) {
            this.showMessage(R.string.zoom_feedback_hold_steady);
        }
        else if (currentFeedback == FeedbackState.MOVE_FACE_CLOSER) {
            this.showMessage(R.string.zoom_feedback_move_phone_closer);
        }
        else if (currentFeedback == FeedbackState.MOVE_FACE_EVEN_CLOSER) {
            this.showMessage(R.string.zoom_feedback_move_phone_even_closer);
        }
        else if (currentFeedback == FeedbackState.MOVE_FACE_FURTHER_AWAY) {
            this.showMessage(R.string.zoom_feedback_move_phone_away);
        }
        else if (currentFeedback == FeedbackState.FACE_CENTERED_TOO_FAR_TOP) {
            this.showMessage(R.string.zoom_feedback_center_face);
        }
        else if (currentFeedback == FeedbackState.FACE_CENTERED_TOO_FAR_BOTTOM) {
            this.showMessage(R.string.zoom_feedback_center_face);
        }
        else if (currentFeedback == FeedbackState.FACE_CENTERED_TOO_FAR_LEFT) {
            this.showMessage(R.string.zoom_feedback_center_face);
        }
        else if (currentFeedback == FeedbackState.FACE_CENTERED_TOO_FAR_RIGHT) {
            this.showMessage(R.string.zoom_feedback_center_face);
        }
        else if (currentFeedback == FeedbackState.MOVE_FACE_AWAY_A_LITTLE) {
            this.showMessage(R.string.zoom_feedback_move_phone_away);
        }
        else if (currentFeedback == FeedbackState.FACE_ROTATED_TOO_FAR_LEFT) {
            this.showMessage(R.string.zoom_feedback_face_not_upright);
        }
        else if (currentFeedback == FeedbackState.FACE_ROTATED_TOO_FAR_RIGHT) {
            this.showMessage(R.string.zoom_feedback_face_not_upright);
        }
        else if (currentFeedback == FeedbackState.FACE_NOT_FOUND) {
            this.showMessage(R.string.zoom_feedback_face_not_found);
        }
        else if (currentFeedback == FeedbackState.MOVE_PHONE_TO_EYE_LEVEL) {
            this.showMessage(R.string.zoom_feedback_move_phone_to_eye_level);
        }
        else if (currentFeedback == FeedbackState.FACE_NOT_LOOKING_STRAIGHT_AHEAD) {
            this.showMessage(R.string.zoom_feedback_face_not_looking_straight_ahead);
        }
        else if (currentFeedback == FeedbackState.USE_EVEN_LIGHTING) {
            this.showMessage(R.string.zoom_feedback_use_even_lighting);
        }
    }
    
    private void showMessage(final int currentMessageId) {
        if (this.messageLocked) {
            return;
        }
        // Same id as already shown: no fade and no lock.
        if (currentMessageId == this.currentMessageId) {
            return;
        }
        // Stored before the fade starts; the fade listener reads it when the fade-out ends 400 ms
        // later.
        this.currentMessageId = currentMessageId;
        this.messageLocked = true;
        this.fadeOutAnimator.start();
        // A running pulse is stopped and the text returned to normal size, so the new message
        // starts unscaled; startPulse must be called again to pulse it.
        if (this.pulseAnimation != null) {
            this.pulseAnimation.cancel();
            this.pulseAnimation = null;
            this.feedbackText.setScaleX(1.0f);
            this.feedbackText.setScaleY(1.0f);
        }
        // Unlocks after 800 ms, the combined length of the 400 ms fade-out and the 400 ms fade-in.
        this.postDelayed(new Runnable() {
            @Override
            public final void run() {
                FeedbackView.this.messageLocked = false;
            }
        }, 800L);
    }
}
