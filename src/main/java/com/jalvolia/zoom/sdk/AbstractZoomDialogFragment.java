/*
 * Base fragment for a full-screen guidance dialog. onCreateView inflates one layout, and initViews
 * wires its header, four body texts, an action button, a back button and a skip-guidance button,
 * styling them through ViewStyler and FontHolder from ZoomSDK.currentCustomization. Subclasses
 * fill in the text and react through four abstract hooks: onViewReady runs once a posted task
 * enables the buttons, while onActionConfirmed (via onActionAnimated), onSkipGuidance and
 * onBackClicked run when their button is released inside its bounds. All three buttons start
 * disabled, and releasing any one disables all three. A one-time global-layout pass rescales
 * button sizes, margins and padding by the configured size ratio and screen scale.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

abstract class AbstractZoomDialogFragment extends Fragment {
  protected RelativeLayout skipGuidanceView;
  /**
   * When non-null, onCreateAnimator returns this for the entering transition instead of the
   * framework default.
   */
  protected Animator enterAnimator;
  protected Button actionButton;
  protected ImageView backButton;
  /**
   * Set to a one-second alpha fade from 1 to 0 when the action or skip button is released, before
   * the matching hook runs, so that onCreateAnimator can return it for the exit transition.
   */
  protected Animator exitAnimator;
  protected ViewGroup backgroundLayout;
  protected ViewGroup foregroundLayout;
  protected ViewGroup bottomLayout;
  protected OvalView readyScreenOvalView;
  private View rootView;
  /**
   * Lets the global layout listener act only once. The listener stays registered and returns early
   * on every later layout.
   */
  private boolean layoutAdjusted = false;
  protected TextView iconSubtext;
  protected ImageView image;
  protected TextView header;
  protected TextView text1;
  protected TextView text2;
  private TextView text3;
  private TextView text4;
  private TextView skipGuidanceLabel;
  private ImageView skipGuidanceImageView;
  protected Button skipGuidanceButton;
  protected View centerContentView;
  /**
   * Holds the animation started by fadeOutAndRun so that onPause can cancel it. Each call replaces
   * it.
   */
  private AnimatorSet animatorSet;
  /**
   * Normal and pressed drawables for the action button. Both get the same fill tinting and stroke
   * in initViews.
   */
  private Drawable actionButtonBackground;
  private Drawable actionButtonHighlightBackground;

  protected abstract void onActionConfirmed();
  protected abstract void onSkipGuidance();
  protected abstract void onBackClicked();
  protected abstract void onViewReady();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onPause() {
    super.onPause();
    rootView.removeCallbacks(null);
    // Cancelling a running AnimatorSet still delivers onAnimationEnd, so the end action given to
    // fadeOutAndRun runs even when the fade is cut short by a pause.
    if (animatorSet != null) {
      animatorSet.cancel();
    }
  }

  @Override
  public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
    // A custom animator takes priority in each direction. With none set, the framework default for
    // nextAnim applies.
    if(enter && enterAnimator != null)
      return enterAnimator;

    if(!enter && exitAnimator != null)
      return exitAnimator;

    return super.onCreateAnimator(transit, enter, nextAnim);
  }

  /**
   * Sits between the action button's release and onActionConfirmed. The default calls straight
   * through, so an override that needs to animate first must call onActionConfirmed itself.
   */
  protected void onActionAnimated() {
    onActionConfirmed();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with attachToRoot false, because the container attaches the returned view.
    // initViews must come after this line, since every lookup goes through rootView.
    rootView = inflater.inflate(R.layout.fragment_zoom_dialog, container, false);
    initViews();
    return rootView;
  }

  void initViews() {

    centerContentView = rootView.findViewById(R.id.centerContentView);
    readyScreenOvalView = rootView.findViewById(R.id.readyScreenOvalView);

    backButton = rootView.findViewById(R.id.backButton);
    // Starts disabled so that no touch reaches the listener before the posted runnable at the end
    // of initViews enables it.
    backButton.setEnabled(false);
    if(ZoomSDK.currentCustomization.cancelButtonCustomization.location != ZoomCancelButtonCustomization.ButtonLocation.DISABLED)
      backButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), ZoomSDK.currentCustomization.cancelButtonCustomization.customImage));

    // TOP_RIGHT moves the button from the start edge to the end edge. CUSTOM and DISABLED both
    // hide it, and any other location keeps the layout default. CUSTOM still had its image set
    // above.
    switch(ZoomSDK.currentCustomization.cancelButtonCustomization.location) {
      case TOP_RIGHT:
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        backButton.setLayoutParams(layoutParams);
        break;
      case CUSTOM:
        backButton.setVisibility(View.GONE);
        break;
      case DISABLED:
        backButton.setVisibility(View.GONE);
        break;
    }

    iconSubtext = rootView.findViewById(R.id.zoomDialogIconSubtext);
    iconSubtext.setTypeface(FontHolder.headerTypeface);
    ViewStyler.applyTextColor(iconSubtext);

    image = rootView.findViewById(R.id.zoomDialogImage);
    header = rootView.findViewById(R.id.zoomDialogHeader);
    header.setTypeface(FontHolder.headerTypeface);
    ViewStyler.applyTextColor(header);

    header.setTypeface(FontHolder.headerTypeface);
    text1 = rootView.findViewById(R.id.zoomDialogText1);
    text2 = rootView.findViewById(R.id.zoomDialogText2);
    text3 = rootView.findViewById(R.id.zoomDialogText3);
    text4 = rootView.findViewById(R.id.zoomDialogText4);
    text1.setTypeface(FontHolder.bodyTypeface);
    text2.setTypeface(FontHolder.bodyTypeface);
    text3.setTypeface(FontHolder.bodyTypeface);
    text4.setTypeface(FontHolder.bodyTypeface);
    ViewStyler.applyTextColor(text1);
    ViewStyler.applyTextColor(text2);
    ViewStyler.applyTextColor(text3);
    ViewStyler.applyTextColor(text4);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      text1.setLetterSpacing(0.05F);
      text2.setLetterSpacing(0.05F);
      text3.setLetterSpacing(0.05F);
      text4.setLetterSpacing(0.05F);
    }
    
    // Below xhdpi, the header gets 10 dp side margins and 15 dp top and bottom margins, converted
    // to pixels. At hdpi (density 1.5) that is 15 px on the sides and 22 px vertically (22.5
    // truncated).
    if(getResources().getConfiguration().densityDpi < DisplayMetrics.DENSITY_XHIGH) {
      Resources r = getResources();
      final int margins = (int)TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP,
          15,
          r.getDisplayMetrics());
      final int cut = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
      ViewGroup.LayoutParams params = header.getLayoutParams();
      if (params instanceof ViewGroup.MarginLayoutParams) {
        ((ViewGroup.MarginLayoutParams)params).setMargins(cut, margins, cut, margins);
        header.requestLayout();
      }
    }

    actionButton = rootView.findViewById(R.id.zoomDialogActionButton);
    actionButtonBackground = ContextCompat.getDrawable(getActivity(), R.drawable.zoom_button_background);
    actionButtonHighlightBackground = ContextCompat.getDrawable(getActivity(), R.drawable.zoom_button_highlight_background);

    int color = ZoomSDK.currentCustomization.guidanceCustomization.buttonTextNormalColor;
    // A zero color means not customized, so the text color from the layout stays.
    if(color != 0) {
      actionButton.setTextColor(color);
    }

    actionButton.setEnabled(false);
    actionButton.setTypeface(FontHolder.buttonTypeface);

    // Zero customizations fall back to a transparent normal fill, a white highlight fill and a
    // white border.
    int backgroundNormal = ZoomSDK.currentCustomization.guidanceCustomization.buttonBackgroundNormalColor == 0 ? R.color.zoom_transparent : ZoomSDK.currentCustomization.guidanceCustomization.buttonBackgroundNormalColor;
    int backgroundHighlight = ZoomSDK.currentCustomization.guidanceCustomization.buttonBackgroundHighlightColor == 0 ? Color.WHITE : ZoomSDK.currentCustomization.guidanceCustomization.buttonBackgroundHighlightColor;
    int borderColor = ZoomSDK.currentCustomization.guidanceCustomization.buttonBorderColor == 0 ? Color.WHITE : ZoomSDK.currentCustomization.guidanceCustomization.buttonBorderColor;

    ViewStyler.applyButtonDrawableColor(getActivity(), actionButton, actionButtonBackground, backgroundNormal);
    ViewStyler.applyButtonDrawableColor(getActivity(), actionButton, actionButtonHighlightBackground, backgroundHighlight);
    // Border width and corner radius are customization values scaled by display density and
    // sizeRatio. A width of 2 at density 3 and ratio 1 gives 6 px. The same stroke goes on both
    // drawables, so pressing changes the fill but not the outline.
    ViewStyler.applyButtonStroke(getActivity(), actionButton, actionButtonBackground, borderColor, (int)(ZoomSDK.currentCustomization.guidanceCustomization.buttonBorderWidth * getResources().getDisplayMetrics().density * ZoomSDK.currentCustomization.frameCustomization.sizeRatio), ZoomSDK.currentCustomization.guidanceCustomization.buttonCornerRadius * getResources().getDisplayMetrics().density * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
    ViewStyler.applyButtonStroke(getActivity(), actionButton, actionButtonHighlightBackground, borderColor, (int)(ZoomSDK.currentCustomization.guidanceCustomization.buttonBorderWidth * getResources().getDisplayMetrics().density * ZoomSDK.currentCustomization.frameCustomization.sizeRatio), ZoomSDK.currentCustomization.guidanceCustomization.buttonCornerRadius * getResources().getDisplayMetrics().density * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);

    // The normal drawable shows first. The touch listener later swaps backgrounds by resource id
    // on press and release.
    actionButton.setBackground(actionButtonBackground);

    skipGuidanceButton = rootView.findViewById(R.id.zoomDialogSkipGuidanceButton);
    skipGuidanceView = rootView.findViewById(R.id.zoomDialogSkipGuidanceView);
    skipGuidanceImageView = rootView.findViewById(R.id.zoomDialogSkipGuidanceImageView);
    skipGuidanceLabel = rootView.findViewById(R.id.zoomDialogSkipGuidanceLabel);

    skipGuidanceButton.setEnabled(false);
    skipGuidanceLabel.setTypeface(FontHolder.buttonTypeface);
    skipGuidanceLabel.setText(getResources().getString(R.string.zoom_action_skip_guidance));
    ViewStyler.applyTextColor(skipGuidanceLabel);

    int skipGuidanceButtonImage = ZoomSDK.currentCustomization.guidanceCustomization.images.skipGuidanceButtonImage;
    // Zero keeps the image from the layout.
    if(skipGuidanceButtonImage != 0) {
      skipGuidanceImageView.setImageDrawable(ContextCompat.getDrawable(skipGuidanceImageView.getContext(), skipGuidanceButtonImage));
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      actionButton.setLetterSpacing(0.05F);
    }

    final AbstractZoomDialogFragment fragment = this;
    actionButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Layouts after the first return here, so the sizes set below are never rescaled on top of
        // themselves.
        if (layoutAdjusted)
          return;
        layoutAdjusted = true;

        // Scale button sizes by the configured ratio, but never below half of the laid-out size
        float buttonHeightRatioIn = actionButton.getHeight() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio;
        float buttonHeightMinRatio = actionButton.getHeight() / 2.0F;

        float backButtonHeightRatioIn = backButton.getHeight() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio;
        float backButtonHeightMinRatio = backButton.getHeight() / 2.0F;

        // Each height is scaled by sizeRatio but kept at least half the laid-out height, then
        // multiplied by the screen scale and capped at the laid-out height. A 100 px button with
        // ratio 0.4 and scale 1.2 gives max(40, 50) = 50, then 60 px.
        float buttonHeightRatio = buttonHeightRatioIn < buttonHeightMinRatio ? buttonHeightMinRatio : buttonHeightRatioIn;
        float backButtonHeightRatio = backButtonHeightRatioIn < backButtonHeightMinRatio ? backButtonHeightMinRatio : backButtonHeightRatioIn;

        float scale = ViewStyler.computeScreenScale();
        float buttonHeight = buttonHeightRatio * scale;
        float backButtonHeight = backButtonHeightRatio * scale;

        // Scaled again by sizeRatio when applied below. With ratio 1 and scale 1.2 the button text
        // is 24 sp.
        float topTextSize = 20.0F * scale;

        float buttonHeightMinMax = buttonHeight > actionButton.getHeight() ? actionButton.getHeight() : buttonHeight;
        float backButtonHeightMinMax = backButtonHeight > backButton.getHeight() ? backButton.getHeight() : backButtonHeight;

        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
        // The left, right and bottom margins are all derived from the current left margin, and the
        // top margin becomes 0.
        bottomLayoutParams.setMargins(
          (int)(bottomLayoutParams.leftMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale),
          0,
          (int)(bottomLayoutParams.leftMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale),
          (int)(bottomLayoutParams.leftMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale));
        bottomLayout.setLayoutParams(bottomLayoutParams);


        // Fresh LinearLayout params: the width fills the parent and the height is the capped value
        // from above.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)buttonHeightMinMax);
        actionButton.setLayoutParams(layoutParams);
        actionButton.setTextSize(topTextSize * ZoomSDK.currentCustomization.frameCustomization.sizeRatio);
        actionButton.requestLayout();

        RelativeLayout.LayoutParams imagePosition = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
        // Left and top margins are scaled from the current top margin. The start and end margins
        // then copy the already-scaled top margin, so start and left agree.
        imagePosition.setMargins(
          (int)(imagePosition.topMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale),
          (int)(imagePosition.topMargin * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale),
          0,
          0
        );
        imagePosition.setMarginStart(imagePosition.topMargin);
        imagePosition.setMarginEnd(imagePosition.topMargin);

        backButton.setLayoutParams(imagePosition);
        // Padding is scaled by the same factor as the margins, and the button is then made square
        // at its capped height.
        backButton.setPadding(
          (int)(backButton.getPaddingLeft() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale),
          (int)(backButton.getPaddingTop() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale),
          (int)(backButton.getPaddingRight() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale),
          (int)(backButton.getPaddingBottom() * ZoomSDK.currentCustomization.frameCustomization.sizeRatio * scale)
        );

        backButton.getLayoutParams().height = (int)backButtonHeightMinMax;
        backButton.getLayoutParams().width = (int)backButtonHeightMinMax;
        backButton.requestLayout();
      }
    });

    backgroundLayout = rootView.findViewById(R.id.zoomDialogBackground);
    foregroundLayout = rootView.findViewById(R.id.zoomDialogForeground);
    bottomLayout = rootView.findViewById(R.id.bottomLayout);

    ViewStyler.applyPrimaryBackground(backgroundLayout);
    // Hides a view in the host activity's layout, so the activity must contain
    // R.id.backgroundColor or this line fails.
    getActivity().findViewById(R.id.backgroundColor).setVisibility(View.INVISIBLE);

    // Touch Methods
    backButton.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each handler returns true and consumes the whole gesture, so there are no click
            // listeners. The out-of-bounds branch is tested before ACTION_UP, so a release outside
            // the button only restores its look and never fires. The back button's bounds add 10 px
            // of slack.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                backButton.setAlpha(0.4f);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || (
                event.getX() < 0 ||
                event.getX() > backButton.getWidth() + 10 ||
                event.getY() < 0 ||
                event.getY() > backButton.getHeight() + 10
            )) {
                backButton.setAlpha(1f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                backButton.setAlpha(1f);
                backButton.setEnabled(false);
                int defaultTextColor = ZoomSDK.currentCustomization.guidanceCustomization.buttonTextNormalColor != 0 ?
                    ZoomSDK.currentCustomization.guidanceCustomization.buttonTextNormalColor :
                    Color.WHITE;
                actionButton.setTextColor(defaultTextColor);
                actionButton.setEnabled(false);
                skipGuidanceButton.setEnabled(false);
                onBackClicked();
            }
            return true;
        }
    });

    actionButton.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // With no highlight text color configured, a fixed hex color is used. The
                // background switches to the highlight drawable by resource id.
                int highlightColor = ZoomSDK.currentCustomization.guidanceCustomization.buttonTextHighlightColor != 0 ? ZoomSDK.currentCustomization.guidanceCustomization.buttonTextHighlightColor : Color.parseColor("#258988");
                ViewStyler.applyButtonBackground(actionButton, R.drawable.zoom_button_highlight_background);
                if(highlightColor != 0) {
                  actionButton.setTextColor(highlightColor);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || (
                event.getX() < 0 ||
                    event.getX() > actionButton.getWidth() ||
                    event.getY() < 0 ||
                    event.getY() > actionButton.getHeight()
            )) {
              int defaultTextColor = ZoomSDK.currentCustomization.guidanceCustomization.buttonTextNormalColor != 0? ZoomSDK.currentCustomization.guidanceCustomization.buttonTextNormalColor : Color.WHITE;
              ViewStyler.applyButtonBackground(actionButton, R.drawable.zoom_button_background);
              if(defaultTextColor != 0) {
                actionButton.setTextColor(defaultTextColor);
              }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
              int defaultTextColor = ZoomSDK.currentCustomization.guidanceCustomization.buttonTextNormalColor != 0? ZoomSDK.currentCustomization.guidanceCustomization.buttonTextNormalColor : Color.WHITE;
              ViewStyler.applyButtonBackground(actionButton, R.drawable.zoom_button_background);
              if(defaultTextColor != 0) {
                actionButton.setTextColor(defaultTextColor);
              }
              // All three buttons are disabled before the exit animator is set and the hook runs,
              // so further touches can't start a second action.
              backButton.setEnabled(false);
              actionButton.setEnabled(false);
              skipGuidanceButton.setEnabled(false);
              exitAnimator = ObjectAnimator.ofFloat(null, "alpha", new float[]{1.0f, 0.0f}).setDuration(1000L);
              onActionAnimated();
            }
            return true;
        }
    });

    skipGuidanceButton.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press dims the whole skipGuidanceView container rather than the button itself. Its
            // bounds also have no slack.
            skipGuidanceView.setAlpha(0.4f);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || (
            event.getX() < 0 ||
                event.getX() > skipGuidanceButton.getWidth() ||
                event.getY() < 0 ||
                event.getY() > skipGuidanceButton.getHeight()
        )) {
            skipGuidanceView.setAlpha(1f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            skipGuidanceView.setAlpha(1f);
            backButton.setEnabled(false);
            // The exit fade is set before onSkipGuidance runs, as for the action button. A back
            // release sets no exit animator.
            exitAnimator = ObjectAnimator.ofFloat(null, "alpha", new float[]{1.0f, 0.0f}).setDuration(1000L);
            actionButton.setEnabled(false);
            skipGuidanceButton.setEnabled(false);
            onSkipGuidance();
        }
        return true;
      }
    });

    // Runs on a later pass of the UI thread's queue, after the view is attached. It does nothing
    // if the fragment was removed by then, and otherwise enables all three buttons and calls
    // onViewReady.
    rootView.post(new Runnable() {
        @Override
        public void run() {
            if (!fragment.isAdded()) {
                return;
            }
            Activity activity = fragment.getActivity();
            if(activity != null) {
                backButton.setEnabled(true);
                actionButton.setEnabled(true);
                skipGuidanceButton.setEnabled(true);
                onViewReady();
            }
        }
    });
  }

  /**
   * Splits at blank lines. Exactly two parts go to text1 and text2. Any other count puts the whole
   * resource string in text1 and hides text2. Trailing empty parts are dropped by split, so
   * "A\n\n" counts as one part, and "A\n\nB\n\nC" (three parts) stays whole in text1.
   */
  protected final void setSplitTextFromResource(int resourceId) {
    String resourcePhrase = getString(resourceId);
    String[] sections = resourcePhrase.split("\n\n");
    if(sections.length == 2) {
      text1.setText(sections[0]);
      text2.setText(sections[1]);
      text2.setVisibility(View.VISIBLE);
    }
    else {
      text1.setText(resourceId);
      text2.setVisibility(View.GONE);
    }
  }

  /**
   * Same two-part rule as setSplitTextFromResource, applied to a plain string.
   */
  protected final void setSplitText(String message) {
    String[] sections = message.split("\n\n");
    if(sections.length == 2) {
      text1.setText(sections[0]);
      text2.setText(sections[1]);
      text2.setVisibility(View.VISIBLE);
    }
    else {
      text1.setText(message);
      text2.setVisibility(View.GONE);
    }
  }

  /**
   * Fades only the foreground layout from alpha 1 to 0 over duration milliseconds, then runs
   * endAction. The background stays visible throughout.
   */
  protected final void fadeOutAndRun(final Runnable endAction, int duration) {
    animatorSet = new AnimatorSet();

    animatorSet.playTogether(
        ObjectAnimator.ofFloat(foregroundLayout, View.ALPHA, 1, 0)
    );

    animatorSet.setDuration(duration);
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        endAction.run();
      }
    });
    animatorSet.start();
  }

  /**
   * Shows text2 even if a split left it hidden. text1 is left unchanged.
   */
  protected final void setSecondaryText(String message) {
    text2.setText(message);
    text2.setVisibility(View.VISIBLE);
  }
}
