/*
 * Shows a scrolling list of cards: one per timer from TimerManager.getTimers(), then an optional
 * purchase-ad card and an optional review-prompt card. Each card is one inflated layout whose
 * children are looked up by fixed index, and displayChildren shows only the children a card kind
 * needs. A timer card subscribes its ViewHolder to its Timer, so ticks arrive in onTimePassed and
 * state changes arrive in onStateChange. Those callbacks resize text, animate the border and start
 * a flashing loop when the timer elapses. Button clicks go to TimerManager, and removed cards
 * report their list position back to the adapter so the list stays in step with getItemCount.
 */
package com.calravex.cookingtimer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calravex.cookingtimer.timer.ITimerStateSubscriber;
import com.calravex.cookingtimer.timer.ITimerSubscriber;
import com.calravex.cookingtimer.timer.TimeUtil;
import com.calravex.cookingtimer.timer.Timer;
import com.calravex.cookingtimer.timer.TimerManager;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import purchases.PurchaseManager;

/**
 * Positions run as timers first (0 to size-1), then the ad or rating card at position size, then
 * the rating card at any later position.
 */
public class CardHolderAdapter extends RecyclerView.Adapter<CardHolderAdapter.ViewHolder> {

    /**
     * The holder's card type decides what a click on the card and on the cancel button do; EMPTY
     * is set after a card is deleted, dismissed or cleared.
     */
    public enum CardType {
        EMPTY,
        TIMER,
        AD,
        FEEDBACK,
        RESPONSE_NEGATIVE,
        RESPONSE_POSITIVE
    }

    /**
     * Implements both timer interfaces so one holder receives both time ticks and state changes
     * from the timer it is bound to.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ITimerSubscriber, ITimerStateSubscriber {

        private final ViewGroup root;
        private final ImageButton cancel;
        private final Button plus30;
        private final Button minus30;
        private final LinearLayout soundVibrateHolder;
        private final ImageView sound;
        private final ImageView vibrate;
        private final TextView title;
        private final TextView time;
        private final LinearLayout singleButtonHolder;
        private final LinearLayout dualButtonHolder;
        private final Button singleButton;
        private final Button dualButton1;
        private final Button dualButton2;
        private final LinearLayout purchase;
        private final Button purchaseButton;
        private final TextView ratingRequest;
        private final LinearLayout starHolder;
        private Button submitRating;
        private final TextView ratingPositive;
        private final TextView ratingNegative;
        private final Button rateOnPlay;
        private final ImageButton[] stars;
        /**
         * Set by the star listeners: true only when the fourth or fifth star (index 3 or 4) was
         * the last one tapped.
         */
        private boolean positiveReview = false;
        private final GradientDrawable contentDrawable;
        /**
         * Tracks whether the flash loop last ran while visible; onResume uses it to avoid starting
         * a second loop.
         */
        private boolean flashing = false;
        /**
         * The previous timer state, which onStateChange compares with the new state to choose
         * animations. setUpAsTimer and updateAfterInactivity also write it.
         */
        private ITimerStateSubscriber.TimerState mostRecentTimerState = ITimerStateSubscriber.TimerState.NOTYETSTARTED;
        private boolean shouldFlash = false;
        /**
         * Caches the description last put in the title, so a tick only resets the title text when
         * the description has actually changed.
         */
        private String timerDesc = "";

        private Timer timer;
        private CardType cardType = CardType.EMPTY;
        /**
         * The theme the colours were last applied for. onBindViewHolder compares it by reference
         * and recolours only on a change; configureColors takes the card background from this
         * field.
         */
        private ThemeManager.Theme currentTheme;

        public ViewHolder(View itemView) {
            super(itemView);
            root = (ViewGroup) itemView;
            currentTheme = ThemeManager.getCurrentTheme();

            // Children are fetched by position in the card layout: 0 cancel, 1 plus30, 2
            // sound/vibrate, 4 title, 5 time, 6 minus30, 7 and 8 button rows, 11 purchase, 12 to
            // 17 rating views. Reordering the layout breaks these casts and every displayChildren
            // index list.
            cancel = (ImageButton) root.getChildAt(0);
            plus30 = (Button) root.getChildAt(1);
            soundVibrateHolder = (LinearLayout) root.getChildAt(2);
            sound = (ImageView) soundVibrateHolder.getChildAt(0);
            vibrate = (ImageView) soundVibrateHolder.getChildAt(1);
            title = (TextView) root.getChildAt(4);
            time = (TextView) root.getChildAt(5);
            minus30 = (Button) root.getChildAt(6);
            singleButtonHolder = (LinearLayout) root.getChildAt(7);
            singleButton = (Button) singleButtonHolder.getChildAt(1);
            dualButtonHolder = (LinearLayout) root.getChildAt(8);
            dualButton1 = (Button) dualButtonHolder.getChildAt(1);
            dualButton2 = (Button) dualButtonHolder.getChildAt(3);
            purchase = (LinearLayout) root.getChildAt(11);
            purchaseButton = (Button) purchase.getChildAt(3);
            ratingRequest = (TextView) root.getChildAt(12);
            starHolder = (LinearLayout) root.getChildAt(13);
            stars = new ImageButton[5];
            // Tapping star i fills stars 0..i and leaves the rest outlined. For example, tapping
            // the third star (i = 2) fills three stars and leaves positiveReview false, while
            // tapping the fourth makes it true.
            for (int i = 0; i < 5; ++i) {
                stars[i] = (ImageButton) starHolder.getChildAt(i);
                stars[i].setImageResource(R.drawable.ic_star_outline);
                int finalI = i;
                stars[i].setOnClickListener(v -> {
                    positiveReview = finalI >= 3;
                    for (int j = 0; j < 5; ++j) {
                        stars[j].setImageResource(j <= finalI ? R.drawable.ic_star_filled : R.drawable.ic_star_outline);
                    }
                    // submitRating is only assigned after this loop, but the listener runs on a
                    // later tap; the null check still guards it.
                    if (submitRating != null) {
                        submitRating.setEnabled(true);
                    }
                });
            }
            submitRating = (Button) root.getChildAt(14);
            // Submitting stays disabled until a star has been tapped.
            submitRating.setEnabled(false);
            submitRating.setOnClickListener(v -> {
                // A positive rating shows the rate-on-Play prompt (children 16 and 17) without
                // marking the review as submitted. A negative one shows the reply text and marks
                // it submitted.
                if (positiveReview) {
                    setUpAsPositiveResponseAd();
                } else {
                    setUpAsNegativeResponseAd();
                    ExperienceManager.markReviewSubmitted(v.getContext());
                }
            });
            ratingNegative = (TextView) root.getChildAt(15);
            ratingPositive = (TextView) root.getChildAt(16);
            rateOnPlay = (Button) root.getChildAt(17);
            rateOnPlay.setOnClickListener(v -> {
                // Launch the in-app review flow
                ExperienceManager.markReviewSubmitted(v.getContext());
                // The review info is requested asynchronously and the flow is launched only if
                // that request succeeds. The cast needs the card's context to be an Activity.
                ReviewManager manager = ReviewManagerFactory.create(v.getContext());
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        manager.launchReviewFlow((Activity) v.getContext(), reviewInfo);
                    }
                });
            });

            // mutate() gives this card its own copy of the shared drawable state, so stroke and
            // colour changes don't spread to other cards. The same drawable serves as content and
            // mask, which keeps the ripple inside the rounded shape.
            contentDrawable = (GradientDrawable) itemView.getResources().getDrawable(R.drawable.round_rect).mutate();
            contentDrawable.setStroke(0, Color.TRANSPARENT);
            // Left padding is read before the background is replaced and then applied to all four
            // sides, so the card keeps uniform padding.
            int padding = root.getPaddingLeft();
            root.setBackground(new RippleDrawable(ColorStateList.valueOf(ThemeManager.getCurrentTheme().getPrimary()), contentDrawable, contentDrawable));
            root.setPadding(padding, padding, padding, padding);

            // Every card is inflated from the same layout, so fresh ids keep this card's views
            // from sharing ids with other cards' views.
            for (int i = 0; i < root.getChildCount(); ++i) {
                root.getChildAt(i).setId(View.generateViewId());
            }
            root.setId(View.generateViewId());

            // An ad card opens the premium screen. A timer that has not started or was reset opens
            // the editor, which gets the timer's index in TimerManager's list.
            root.setOnClickListener(v -> {
                if (cardType == CardType.AD) {
                    Intent i = new Intent(v.getContext(), GetPremiumActivity.class);
                    v.getContext().startActivity(i);
                }
                if (timer != null && (timer.getCurrentState() == ITimerStateSubscriber.TimerState.NOTYETSTARTED || timer.getCurrentState() == ITimerStateSubscriber.TimerState.RESET)) {
                    Intent i = new Intent(v.getContext(), EditTimerActivity.class);
                    i.putExtra(EditTimerActivity.KEY_IS_EDIT, true);
                    i.putExtra(EditTimerActivity.KEY_ALARM_ID, TimerManager.getTimers().indexOf(timer));
                    v.getContext().startActivity(i);
                }
            });

            cancel.setOnClickListener(v -> {
                if (cardType == CardType.TIMER) {
                    // Deleting a running or resumed timer asks for confirmation first and resets
                    // it before removal. Any other state deletes at once, resetting first only
                    // when the timer has elapsed.
                    switch (timer.getCurrentState()) {
                        case RUNNING:
                        case RESUMED:
                            StyledDialogBuilder.showDialog(new StyledDialogBuilder.Properties(v.getContext())
                                    .setContent(R.string.delete_running_prompt)
                                    .setLeftButton(R.string.cancel, /* onClick= */ null)
                                    .setRightButton(R.string.confirm, v1 -> deleteTimer(v1.getContext(), true)));
                            break;
                        default:
                            deleteTimer(v.getContext(), timer.getCurrentState() == ITimerStateSubscriber.TimerState.ELAPSED);
                    }
                } else if (cardType == CardType.AD) {
                    dismissAd();
                } else if (cardType == CardType.FEEDBACK) {
                    dismissReviewRequest();
                }
            });

            // Both ±30 s buttons pass the bound timer to TimerManager; these buttons are shown
            // only by the timer layouts.
            plus30.setOnClickListener(v -> {
                TimerManager.add30secsToTime(v.getContext(), timer);
            });

            minus30.setOnClickListener(v -> {
                TimerManager.remove30secsFromTime(v.getContext(), timer);
            });

            // One button serves as Start (not started or reset) and as Dismiss (elapsed); a tap in
            // any other state does nothing.
            singleButton.setOnClickListener(v -> {
                switch (timer.getCurrentState()) {
                    case NOTYETSTARTED:
                    case RESET:
                        TimerManager.startTimer(v.getContext(), timer);
                        break;
                    case ELAPSED:
                        TimerManager.dismissTimer(v.getContext(), timer);
                        break;
                }
            });

            // Toggles pause and resume; the label is kept in step by onStateChange and
            // setUpAsRunningTimer.
            dualButton1.setOnClickListener(v -> {
                switch (timer.getCurrentState()) {
                    case RUNNING:
                    case RESUMED:
                        TimerManager.pauseTimer(v.getContext(), timer);
                        break;
                    case PAUSED:
                        TimerManager.resumeTimer(v.getContext(), timer);
                        break;
                }
            });

            dualButton2.setOnClickListener(v -> {
                TimerManager.resetTimer(v.getContext(), timer);
            });

            purchaseButton.setOnClickListener(v -> {
                PurchaseManager.initiateBillingFlow((Activity) v.getContext());
            });

            configureColors();

            // Returning false leaves long presses unconsumed.
            root.setOnLongClickListener(v -> { return false; });

            // The title's selected state is switched off and on again in later setup methods, as
            // startScrollingTitle does, to keep the title scrolling.
            title.setSelected(true);
        }

        protected void deleteTimer(Context context, boolean resetFirst) {
            // The index must be read before removeTimer, while the timer is still in the list,
            // because it is the position reported to notifyItemRemoved.
            int index = TimerManager.getTimers().indexOf(timer);
            if (resetFirst) {
                TimerManager.resetTimer(context, timer);
            }
            TimerManager.removeTimer(timer);
            // Unsubscribing must come before timer is nulled, since unsubscribeFromTimer does
            // nothing when timer is null.
            unsubscribeFromTimer();
            timer = null;
            cardType = CardType.EMPTY;
            notifyItemRemoved(index);
        }

        protected void dismissAd() {
            // The ad card sits just after the timers, so its position equals the timer count.
            cardType = CardType.EMPTY;
            notifyItemRemoved(TimerManager.getTimers().size());
            AdManager.onAdDismissed();
        }

        protected void dismissReviewRequest() {
            cardType = CardType.EMPTY;
            ExperienceManager.reviewPromptDismissed();
            // The review card follows the ad when one is shown. For example, with 3 timers and an
            // ad it is at position 4, otherwise at position 3.
            notifyItemRemoved(AdManager.isDisplayingAd() ? TimerManager.getTimers().size() + 1 : TimerManager.getTimers().size());
        }

        /**
         * Rebuilds the layout from the timer's current state with the same mapping as
         * setUpAsTimer, but without subscribing again. notifySubscribers first pushes the timer's
         * current values to its subscribers.
         */
        public void updateAfterInactivity() {
            if (timer != null) {
                timer.notifySubscribers();
                switch (timer.getCurrentState()) {
                    case NOTYETSTARTED:
                    case RESET:
                        setUpAsNonStartedTimer();
                        break;
                    case RUNNING:
                    case RESUMED:
                    case UNELAPSED:
                        setUpAsRunningTimer(/* paused= */ false);
                        break;
                    case PAUSED:
                        setUpAsRunningTimer(/* paused= */ true);
                        break;
                    default:
                        setUpAsElapsedTimer();
                }
                mostRecentTimerState = timer.getCurrentState();
                startScrollingTitle();
            }
        }

        public void onTimePassed(Timer timer, int timeLeft) {
            // Views are only updated while MainActivity is in the foreground; ticks at other times
            // leave the text as it was.
            if (InstanceRegistry.hasForeground(MainActivity.class)) {
                time.setText(TimeUtil.intToStringSigned(timeLeft));
                if (!timer.getDescWithPlaceholder().equals(timerDesc)) {
                    timerDesc = timer.getDescWithPlaceholder();
                    title.setText(timer.getDescWithPlaceholder());
                }
            }
        }

        /**
         * The scale is first set straight to the end value, then animated from the start value
         * over 200 ms. A selected card grows to 105 %, a deselected one returns to 100 %.
         */
        public void onSelected(boolean selected) {
            root.setScaleX(selected ? 1.05F : 1.0F);
            root.setScaleY(selected ? 1.05F : 1.0F);
            ValueAnimator anim = ValueAnimator.ofFloat(selected ? 1.0F : 1.05F, selected ? 1.05F : 1.0F).setDuration(200);
            anim.addUpdateListener(action -> {
                root.setScaleX((float) anim.getAnimatedValue());
                root.setScaleY((float) anim.getAnimatedValue());
            });
            anim.start();
        }

        /**
         * Drops the timer link and its subscriptions, leaving the card EMPTY.
         */
        public void clear() {
            if (timer != null) {
                unsubscribeFromTimer();
                timer = null;
            }
            cardType = CardType.EMPTY;
        }

        /**
         * Subscribes before calling notifySubscribers so this holder gets the timer's current
         * values at once. NOTYETSTARTED and RESET use the not-started layout; RUNNING, RESUMED and
         * UNELAPSED use the running one; PAUSED uses the running one with a Resume label; any
         * other state uses the elapsed layout.
         */
        public void setUpAsTimer(Timer timer) {
            this.timer = timer;
            cardType = CardType.TIMER;
            subscribeToTimer();
            timer.notifySubscribers();
            switch (timer.getCurrentState()) {
                case NOTYETSTARTED:
                case RESET:
                    setUpAsNonStartedTimer();
                    break;
                case RUNNING:
                case RESUMED:
                case UNELAPSED:
                    setUpAsRunningTimer(/* paused= */ false);
                    break;
                case PAUSED:
                    setUpAsRunningTimer(/* paused= */ true);
                    break;
                default:
                    setUpAsElapsedTimer();
            }
            mostRecentTimerState = timer.getCurrentState();
            startScrollingTitle();
        }

        private void setUpAsRunningTimer(boolean paused) {
            // Shows everything from plus30 to minus30 plus the two-button row (8); the
            // single-button row (7) stays hidden.
            int[] childrenToDisplay = new int[]{1, 2, 3, 4, 5, 6, 8};
            displayChildren(childrenToDisplay);
            sound.setImageResource(timer.makeSound() ? R.drawable.ic_sound : R.drawable.ic_sound_off);
            vibrate.setImageResource(timer.vibrate() ? R.drawable.ic_vibrate : R.drawable.ic_vibrate_off);
            title.setText(timer.getDescWithPlaceholder());
            timerDesc = timer.getDescWithPlaceholder();
            dualButton1.setText(paused ? R.string.resume : R.string.pause);
            dualButton2.setText(R.string.reset);
            configureColors();
            // A running timer gets a 6 dp border in the theme colour and a paused one gets none.
            // At a density of 2.0, 6 dp becomes 12 px.
            if (!paused) {
                float borderThicknessDp = 6f;
                float borderThicknessPx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        borderThicknessDp,
                        root.getResources().getDisplayMetrics()
                );
                contentDrawable.setStroke(Math.round(borderThicknessPx), ThemeManager.getCurrentTheme().getPrimary());
            } else {
                contentDrawable.setStroke(0, ThemeManager.getCurrentTheme().getPrimary());
            }
            // Restores the normal sizes (18 and 25) and removes the 15 dp downward shift that the
            // elapsed layout applies.
            title.setTextSize(18);
            time.setTextSize(25);
            title.setTranslationY(0);
            time.setTranslationY(0);
            title.setSelected(false);
            title.setSelected(true);
        }

        /**
         * Text, tint and ripple colours come from ThemeManager's current theme, while the card
         * background comes from the holder's currentTheme field. Each button gets a new
         * RippleDrawable in its colour.
         */
        private void configureColors() {
            int themePrimary = ThemeManager.getCurrentTheme().getPrimary();
            int themeText = ThemeManager.getCurrentTheme().getText();
            int ripple = ThemeManager.getCurrentTheme().getTextRipple();

            title.setTextColor(themeText);
            time.setTextColor(themeText);
            plus30.setTextColor(themeText);
            minus30.setTextColor(themeText);
            cancel.setImageTintList(ColorStateList.valueOf(themeText));
            sound.setImageTintList(ColorStateList.valueOf(themeText));
            vibrate.setImageTintList(ColorStateList.valueOf(themeText));
            singleButton.setTextColor(themePrimary);
            dualButton1.setTextColor(themePrimary);
            dualButton2.setTextColor(themePrimary);

            plus30.setBackground(new RippleDrawable(ColorStateList.valueOf(ripple), null, null));
            minus30.setBackground(new RippleDrawable(ColorStateList.valueOf(ripple), null, null));
            cancel.setBackground(new RippleDrawable(ColorStateList.valueOf(ripple), null, null));
            singleButton.setBackground(new RippleDrawable(ColorStateList.valueOf(themePrimary), null, null));
            dualButton1.setBackground(new RippleDrawable(ColorStateList.valueOf(themePrimary), null, null));
            dualButton2.setBackground(new RippleDrawable(ColorStateList.valueOf(themePrimary), null, null));

            TextView adText = (TextView) purchase.getChildAt(1);
            adText.setTextColor(themeText);
            purchaseButton.setTextColor(themePrimary);
            purchaseButton.setBackground(new RippleDrawable(ColorStateList.valueOf(themePrimary), null, null));

            // The root background is rebuilt around the recoloured contentDrawable, and the
            // padding is restored as in the constructor.
            int padding = root.getPaddingLeft();
            contentDrawable.setColor(currentTheme.getCardBackground());
            root.setBackground(new RippleDrawable(ColorStateList.valueOf(ThemeManager.getCurrentTheme().getPrimary()), contentDrawable, contentDrawable));
            root.setPadding(padding, padding, padding, padding);
            ratingRequest.setTextColor(themeText);
            ratingPositive.setTextColor(themeText);
            ratingNegative.setTextColor(themeText);
            submitRating.setTextColor(themePrimary);
            rateOnPlay.setTextColor(themePrimary);
            submitRating.setBackground(new RippleDrawable(ColorStateList.valueOf(themePrimary), null, null));
            rateOnPlay.setBackground(new RippleDrawable(ColorStateList.valueOf(themePrimary), null, null));

            for (int i = 0; i < 5; ++i) {
                stars[i].setImageTintList(ColorStateList.valueOf(themePrimary));
                stars[i].setBackground(new RippleDrawable(ColorStateList.valueOf(themePrimary), null, null));
            }
        }

        private void setUpAsElapsedTimer() {
            // Shows only plus30, the single button, title and time, in that list order; sound,
            // vibrate and minus30 are hidden.
            int[] childrenToDisplay = new int[]{1, 7, 4, 5};
            displayChildren(childrenToDisplay);
            title.setText(timer.getDescWithPlaceholder());
            timerDesc = timer.getDescWithPlaceholder();
            configureColors();
            contentDrawable.setStroke(0, ThemeManager.getCurrentTheme().getPrimary());
            float oneDpInPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1,
                    root.getResources().getDisplayMetrics()
            );
            // Sets without animation the same end values that arrangeForTimerExpiry(true) animates
            // to: title 30, time 14, both shifted down 15 dp.
            title.setTextSize(30);
            time.setTextSize(14);
            title.setTranslationY(oneDpInPx * 15);
            time.setTranslationY(oneDpInPx * 15);
            // Starts the 800 ms flash loop; it keeps going only while the timer's most recent
            // state is ELAPSED.
            flash();
            title.setSelected(false);
            title.setSelected(true);
            singleButton.setText(R.string.dismiss);
            sound.setImageResource(timer.makeSound() ? R.drawable.ic_sound : R.drawable.ic_sound_off);
            vibrate.setImageResource(timer.vibrate() ? R.drawable.ic_vibrate : R.drawable.ic_vibrate_off);
        }

        private void setUpAsNonStartedTimer() {
            // Shows everything from plus30 to minus30 with the single Start button; the two-button
            // row is hidden.
            int[] childrenToDisplay = new int[]{1, 2, 3, 4, 5, 6, 7};
            displayChildren(childrenToDisplay);
            sound.setImageResource(timer.makeSound() ? R.drawable.ic_sound : R.drawable.ic_sound_off);
            vibrate.setImageResource(timer.vibrate() ? R.drawable.ic_vibrate : R.drawable.ic_vibrate_off);
            title.setText(timer.getDescWithPlaceholder());
            timerDesc = timer.getDescWithPlaceholder();
            singleButton.setText(R.string.start);
            configureColors();
            contentDrawable.setStroke(0, ThemeManager.getCurrentTheme().getPrimary());
            title.setTextSize(18);
            time.setTextSize(25);
            title.setTranslationY(0);
            time.setTranslationY(0);
            title.setSelected(false);
            title.setSelected(true);
            title.requestFocus();
        }

        /**
         * The ad card shows only the purchase block (11), and its button text is the premium price
         * from PurchaseManager. Clearing timer keeps timer-only click handlers away from this
         * card.
         */
        public void setUpAsPurchaseAd() {
            timer = null;
            cardType = CardType.AD;
            int[] childrenToDisplay = new int[]{11};
            displayChildren(childrenToDisplay);
            root.setEnabled(true);
            purchaseButton.setText(PurchaseManager.getPremiumPrice(root.getContext()));
        }

        /**
         * The rating card shows the request text, the stars and the submit button (12 to 14).
         */
        public void setUpAsRatingAd() {
            timer = null;
            cardType = CardType.FEEDBACK;
            int[] childrenToDisplay = new int[]{12, 13, 14};
            displayChildren(childrenToDisplay);
        }

        /**
         * Replaces the rating views with the negative reply text; cardType stays FEEDBACK, so
         * cancel still dismisses the review prompt.
         */
        public void setUpAsNegativeResponseAd() {
            int[] childrenToDisplay = new int[]{15};
            displayChildren(childrenToDisplay);
        }

        /**
         * Shows the positive reply and the rate-on-Play button; cardType is unchanged here as
         * well.
         */
        public void setUpAsPositiveResponseAd() {
            int[] childrenToDisplay = new int[]{16, 17};
            displayChildren(childrenToDisplay);
        }

        /**
         * Hides every child from index 1 on, then shows the listed ones. Index 0, the cancel
         * button, is never hidden, so it appears on every card kind. Each listed index must be
         * below the child count.
         */
        private void displayChildren(int[] childrenToDisplay) {
            for (int i = 1; i < root.getChildCount(); ++i) {
                root.getChildAt(i).setVisibility(View.GONE);
            }
            for (int i : childrenToDisplay) {
                root.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }

        /**
         * The casts pick the subscribe overload for each interface, so the holder is registered as
         * both a tick and a state subscriber.
         */
        public void subscribeToTimer() {
            if (timer != null) {
                timer.subscribe((ITimerSubscriber) this);
                timer.subscribe((ITimerStateSubscriber) this);
            }
        }

        public void startScrollingTitle() {
            title.setSelected(false);
            title.setSelected(true);
        }

        public void unsubscribeFromTimer() {
            if (timer != null) {
                timer.unsubscribe((ITimerSubscriber) this);
                timer.unsubscribe((ITimerStateSubscriber) this);
            }
        }

        @Override
        public boolean isRecylableCard() {
            return true;
        }

        /**
         * Animates the border stroke between 0 and 6 dp over 200 ms. The theme colour is read
         * again on each frame.
         */
        private void animateBoundary(boolean show) {
            float borderThicknessDp = 6f;
            float borderThicknessPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    borderThicknessDp,
                    root.getResources().getDisplayMetrics()
            );
            ValueAnimator anim = ValueAnimator.ofFloat(show ? 0 : borderThicknessPx, show ? borderThicknessPx : 0).setDuration(200);
            anim.addUpdateListener(action -> {
                contentDrawable.setStroke(Math.round((float) anim.getAnimatedValue()), ThemeManager.getCurrentTheme().getPrimary());
            });
            anim.start();
        }

        @Override
        public void onStateChange(Timer timer, ITimerStateSubscriber.TimerState newState) {
            // Leaving ELAPSED first reverses the expiry animation so that text sizes and offsets
            // return to normal.
            if (mostRecentTimerState == ITimerStateSubscriber.TimerState.ELAPSED) {
                arrangeForTimerExpiry(false);
            }
            // Sound/vibrate and minus30 are made visible for every new state and hidden again only
            // in the ELAPSED branch.
            soundVibrateHolder.setVisibility(View.VISIBLE);
            minus30.setVisibility(View.VISIBLE);
            switch (newState) {
                case RESET:
                    // The border is animated away only when one was shown; paused and not-started
                    // cards already have a zero stroke.
                    if (mostRecentTimerState == ITimerStateSubscriber.TimerState.RUNNING
                            || mostRecentTimerState == ITimerStateSubscriber.TimerState.RESUMED
                            || mostRecentTimerState == ITimerStateSubscriber.TimerState.UNELAPSED) {
                        animateBoundary(false);
                    }
                    singleButtonHolder.setVisibility(View.VISIBLE);
                    singleButton.setText(R.string.start);
                    dualButtonHolder.setVisibility(View.GONE);
                    break;
                case RUNNING:
                case RESUMED:
                case UNELAPSED:
                    animateBoundary(true);
                    singleButtonHolder.setVisibility(View.GONE);
                    dualButtonHolder.setVisibility(View.VISIBLE);
                    dualButton1.setText(R.string.pause);
                    break;
                // Pausing only swaps the label and removes the border, leaving the two-button row
                // as it is.
                case PAUSED:
                    animateBoundary(false);
                    dualButton1.setText(R.string.resume);
                    break;
                case ELAPSED:
                    animateBoundary(false);
                    singleButtonHolder.setVisibility(View.VISIBLE);
                    dualButtonHolder.setVisibility(View.GONE);
                    singleButton.setText(R.string.dismiss);
                    arrangeForTimerExpiry(true);
                    flash();
                    soundVibrateHolder.setVisibility(View.GONE);
                    minus30.setVisibility(View.GONE);
                    break;
            }
            // Stored last so that the checks above always compare against the previous state.
            mostRecentTimerState = newState;
        }

        private void arrangeForTimerExpiry(boolean expired) {
            float oneDpInPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1,
                    root.getResources().getDisplayMetrics()
            );
            // The textSize property animates through TextView.setTextSize(float), which takes sp
            // units: title 18 to 30 and time 25 to 14 when expiring, the reverse when restoring.
            ObjectAnimator.ofFloat(title, "textSize", expired ? 18 : 30, expired ? 30 : 18).setDuration(200).start();
            ObjectAnimator.ofFloat(time, "textSize", expired ? 25 : 14, expired ? 14 : 25).setDuration(200).start();
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1).setDuration(200);
            // The shift grows from 0 to 15 dp on expiry and shrinks from 15 dp to 0 on restore.
            // For example, halfway through at a density of 3, the offset is 0.5 × 3 × 15 = 22.5
            // px.
            anim.addUpdateListener(action -> {
                if (expired) {
                    title.setTranslationY((float) anim.getAnimatedValue() * oneDpInPx * 15);
                    time.setTranslationY((float) anim.getAnimatedValue() * oneDpInPx * 15);
                } else {
                    title.setTranslationY((1 - (float) anim.getAnimatedValue()) * oneDpInPx * 15);
                    time.setTranslationY((1 - (float) anim.getAnimatedValue()) * oneDpInPx * 15);
                }
            });
            anim.start();
        }

        private void flash() {
            // Every 800 ms, while MainActivity is in the foreground and a timer is bound, an
            // elapsed card presses and releases itself at its centre so the ripple shows, then
            // schedules the next flash. Once the activity leaves the foreground or the timer is
            // cleared, flashing becomes false and the loop stops.
            new Handler().postDelayed(() -> {
                if (InstanceRegistry.hasForeground(MainActivity.class) && timer != null) {
                    flashing = true;
                    if (mostRecentTimerState == ITimerStateSubscriber.TimerState.ELAPSED) {
                        root.getBackground().setHotspot(root.getWidth() / 2F, root.getHeight() / 2F);
                        root.setPressed(true);
                        root.setPressed(false);
                        flash();
                    }
                } else {
                    flashing = false;
                }
            }, 800);
        }

        /**
         * Restarts the flash loop for an elapsed timer card whose loop stopped while the activity
         * was away.
         */
        public void onResume() {
            if (cardType == CardType.TIMER && timer != null && mostRecentTimerState == ITimerStateSubscriber.TimerState.ELAPSED && !flashing) {
                flash();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is not attached here because RecyclerView adds item views itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card, parent, /* attachToRoot= */ false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.currentTheme != ThemeManager.getCurrentTheme()) {
            holder.currentTheme = ThemeManager.getCurrentTheme();
            holder.configureColors();
        }
        // With 2 timers, positions 0 and 1 are timers. Position 2 is the purchase ad when
        // AdManager.adStatus is 1 and the rating card otherwise, and position 3 is the rating
        // card.
        if (position < TimerManager.getTimers().size()) {
            holder.setUpAsTimer(TimerManager.getTimers().get(position));
        } else if (position == TimerManager.getTimers().size()) {
            if (AdManager.adStatus == 1) {
                holder.setUpAsPurchaseAd();
            } else {
                holder.setUpAsRatingAd();
            }
        }
        if (position > TimerManager.getTimers().size()) {
            holder.setUpAsRatingAd();
        }
        holder.startScrollingTitle();
        System.out.println("New view holder bound");
    }

    @Override
    public int getItemCount() {
        // Adds one slot each for a displayed ad and a pending review prompt; for example, 2 timers
        // with both shown gives 4.
        return TimerManager.getTimers().size() + (AdManager.isDisplayingAd() ? 1 : 0) + (ExperienceManager.shouldShowReviewPrompt() ? 1 : 0);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled holder stops listening, so it no longer reacts to the timer it showed before.
        holder.unsubscribeFromTimer();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
