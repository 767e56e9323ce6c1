/*
 * Shows a pull-to-refresh header whose height is set from outside and animated shut by its own
 * timer. The owning list feeds drag heights to setHeaderHeight, which flips the arrow and tip text
 * as the height crosses the child's measured height. startUpdate animates back to that height and,
 * on its first tick, switches to the loading view. finishUpdate schedules close on the list's
 * thread, which animates the header to zero, hands the next state to the list and stores the
 * refresh time in preferences under the activity's class name. Every animation uses the shared
 * fields mInitHeight, mDistance and mNextState, so starting one while another runs overwrites
 * them.
 */
package com.ixraro.mgp.sdk.mbi.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.R;

import java.util.Date;

public class MGPDropDownListHeaderView extends ViewGroup {
    private static final int MAX_PULL_HEIGHT_DP = 200;
    /**
     * mState values: idle while dragging or closing, ready between startUpdate and its first tick,
     * then updating.
     */
    private static final int UPDATE_IDLE = 0;
    private static final int UPDATE_READY = 1;
    private static final int UPDATE_ING = 2;
    private static final int UPDATE_FINISH = 3;

    private static final String UPDATE_TIME_SP_NAME = "pull2refresh_update_time";
    private static final int MIN_UPDATE_TIME = 1000;
    /**
     * Cubic ease-out, (t-1)^3+1, fast at first and slow at the end; e.g. t=0.5 gives 0.875, so
     * seven eighths of the distance is covered halfway through.
     */
    private static final Interpolator mInterpolatot = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t + 1.0f;
        }
    };
    /**
     * Caps animation time in milliseconds; below the cap the pixel distance is used as the
     * duration in milliseconds.
     */
    private static final int MAX_DURATION = 350;

    private int mState = UPDATE_IDLE;

    private MGPDropDownListView mListViewBase;
    private int mMaxPullHeight;
    private ProgressBar mPB;
    private TextView mTipsTV;
    private TextView mTimeTV;
    private ImageView mArrowIV;
    /**
     * Threshold height: the child's measured height, refreshed on every measure.
     */
    private int mUpdateHeight;
    /**
     * Current header height in pixels, used as the header's own measured height.
     */
    private int mHeight;
    private Context mContext;
    /**
     * True while the header is pulled past mUpdateHeight; it decides the arrow direction and the
     * tip text.
     */
    private boolean mCanUpdate;
    private boolean mImediateUpdate = false;
    private SharedPreferences mSP;
    private Activity mActivity;
    /**
     * The animation shrinks the header from mInitHeight by mDistance pixels.
     */
    private int mDistance;
    private int mInitHeight;
    private RotateAnimation mAnimationDown;
    private RotateAnimation mAnimationUP;
    /**
     * State handed to the list when a close animation ends; -1 means none is pending.
     */
    private int mNextState = -1;

    public MGPDropDownListHeaderView(Context context, MGPDropDownListView listViewBase) {
        super(context);
        mListViewBase = listViewBase;
        // Converts dp to rounded pixels, e.g. density 2 gives 400.
        mMaxPullHeight = (int) (MAX_PULL_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        mAnimationDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationDown.setFillAfter(true);
        mAnimationDown.setDuration(200);
        mAnimationDown.setInterpolator(new LinearInterpolator());

        mAnimationUP = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationUP.setFillAfter(true);
        mAnimationUP.setDuration(200);
        mAnimationUP.setInterpolator(new LinearInterpolator());

        mContext = context;
        mSP = mContext.getSharedPreferences(UPDATE_TIME_SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Aligns the child's bottom with the header's bottom, so a header shorter than the child shows
     * only the child's lower part.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildView();
        if (child != null) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int headerHeight = getMeasuredHeight();
            child.layout(0, headerHeight - height, width, headerHeight);
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Clamped so a negative height never reaches setMeasuredDimension.
        if (mHeight < 0) {
            mHeight = 0;
        }
        setMeasuredDimension(width, mHeight);

        View view = getChildView();
        if (view != null) {
            // The child gets the incoming specs, not mHeight, so its full height is known even
            // while the header is collapsed.
            view.measure(widthMeasureSpec, heightMeasureSpec);
            mUpdateHeight = view.getMeasuredHeight();
        }
    }

    @Override
    public void addView(View child) {
        // The child must contain these four ids; the tip text is reset to the pull prompt.
        mTipsTV = (TextView) child.findViewById(R.id.pull_fresh_tipstv);
        mTipsTV.setText(R.string.mgp_drop_down_list_header_pull_text);

        mTimeTV = (TextView) child.findViewById(R.id.pull_fresh_timetv);
        mArrowIV = (ImageView) child.findViewById(R.id.pull_fresh_arrowiv);
        mPB = (ProgressBar) child.findViewById(R.id.pull_fresh_pb);
        super.addView(child);

    }

    private View getChildView() {
        int count = getChildCount();
        // Null unless there is exactly one child, which turns off layout and threshold updates.
        return count != 1 ? null : getChildAt(0);
    }

    public void setHeaderHeight(int heigth) {
        // Skips only a repeated zero; heights above mMaxPullHeight are ignored entirely, not
        // clamped.
        if (mHeight != heigth || heigth != 0) {
            if (heigth <= mMaxPullHeight) {
                int updateHeight = mUpdateHeight;
                mHeight = heigth;

                // Toggles only on a strict crossing of the threshold; a height exactly equal to it
                // changes nothing.
                if (mState == UPDATE_IDLE) {
                    if (heigth < updateHeight && mCanUpdate) {
                        mCanUpdate = false;
                        onViewChanged();
                    } else if (heigth > updateHeight && !mCanUpdate) {
                        mCanUpdate = true;
                        onViewChanged();
                    }


                } else if (mState == UPDATE_READY) {
                    // The first call after startUpdate, normally the first CloseTimer tick, shows
                    // the loading view and moves to the updating state.
                    onViewUpdating();
                    mState = UPDATE_ING;
                }

                requestLayout();
                // Reaching zero resets the drag state so the next pull starts from idle.
                if (mHeight == 0) {
                    mState = UPDATE_IDLE;
                    mCanUpdate = false;
                }
            }
        }
    }

    private void onViewChanged() {
        if (mCanUpdate) {
            mArrowIV.clearAnimation();
            mArrowIV.startAnimation(mAnimationUP);
            mTipsTV.setText(mContext.getString(R.string.mgp_drop_down_list_header_release_text));
        } else {
            mArrowIV.clearAnimation();
            mArrowIV.startAnimation(mAnimationDown);
            mTipsTV.setText(mContext.getString(R.string.mgp_drop_down_list_header_pull_text));
        }
    }


    private void onViewStartFresh() {
        mPB.setVisibility(View.GONE);
        mArrowIV.clearAnimation();
        mArrowIV.setVisibility(View.VISIBLE);
        mTipsTV.setText(mContext.getString(R.string.mgp_drop_down_list_header_pull_text));
    }

    public boolean isNeedUpdate() {

        // One-shot override: the flag is cleared on the first read.
        if (mImediateUpdate) {
            mImediateUpdate = false;
            return true;
        }

        // True when the header is at or past the threshold.
        return mHeight - mUpdateHeight < 0 ? false : true;

    }

    public void startUpdate() {
        Log.d("pengyou", "startUpdate");
        mState = UPDATE_READY;
        mInitHeight = mHeight;
        // Shrinks back to the threshold, or fully to zero when below it; e.g. height 300 with
        // threshold 120 moves 180 px over 180 ms, while height 80 moves 80 px down to zero.
        mDistance = mInitHeight - mUpdateHeight;
        if (mDistance < 0) {
            mDistance = mInitHeight;
        }
        int duration = mDistance > MAX_DURATION ? MAX_DURATION : mDistance;
        CloseTimer timer = new CloseTimer(duration);
        timer.startTimer();
    }

    /**
     * nextState goes to the list's setState when the close animation ends; delay is in
     * milliseconds.
     */
    public void finishUpdate(final int nextState, long delay, final ListView listview) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                // close must run on the list view's thread, so the call is posted there, delay ms
                // later, instead of run on the new thread.
                listview.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        close(nextState);
                    }
                }, delay);
            }
        };

        new Thread(task).start();
    }

    private void onViewUpdating() {
        Log.d("pengyou", "onViewUpdating");
        mPB.setVisibility(View.VISIBLE);
        mArrowIV.clearAnimation();
        mArrowIV.setVisibility(View.GONE);
        mTipsTV.setText(R.string.mgp_drop_down_list_header_loading_text);
    }

    private void onUpdateFinish() {
        mPB.setVisibility(View.GONE);
        mArrowIV.clearAnimation();
        mArrowIV.setVisibility(View.VISIBLE);
        mTipsTV.setText(R.string.mgp_drop_down_list_header_pull_text);
        Date now = new Date();
        String text = now.toLocaleString();
        mTimeTV.setText(text);
        // Kept under the activity's class name, where setActivity reads it.
        if (mActivity != null) {
            mSP.edit().putString(mActivity.getLocalClassName(), text).commit();
        }
    }

    public void close(int nextState) {
        mState = UPDATE_IDLE;
        // Closes from the current height down to zero, taking at most 350 ms.
        mInitHeight = mHeight;
        mDistance = mInitHeight;
        int duration = mDistance > MAX_DURATION ? MAX_DURATION : mDistance;
        mNextState = nextState;
        CloseTimer timer = new CloseTimer(duration);
        timer.startTimer();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
        if (mTimeTV != null) {
            // Shows the time stored for this activity, or the current time when none is stored.
            mTimeTV.setText(mContext.getString(R.string.mgp_pull_to_refresh_update_time, mSP.getString(mActivity.getLocalClassName(), (new Date()).toLocaleString())));
        }
    }

    /**
     * Steps the shared animation fields every 15 ms; as a CountDownTimer it posts to the Looper of
     * the thread that starts it.
     */
    private class CloseTimer extends CountDownTimer {
        private static final int COUNT_DOWN_INTERVAL = 15;
        private long mStart;
        private float mDurationReciprocal;

        public CloseTimer(long millisInFuture) {
            super(millisInFuture, COUNT_DOWN_INTERVAL);
            mDurationReciprocal = 1.0f / millisInFuture;
        }

        public void startTimer() {
            mStart = AnimationUtils.currentAnimationTimeMillis();
            start();
        }

        @Override
        public void onFinish() {
            // Only close sets mNextState, so startUpdate's animation skips this block.
            if (mNextState != -1) {
                mListViewBase.setState(mNextState);
                mNextState = -1;
                onUpdateFinish();
            }
            // The last step lands exactly on mInitHeight - mDistance, since the last tick may stop
            // short of it.
            setHeaderHeight((int) (mInitHeight - 1.0f * mDistance));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed fraction of the duration, e.g. 90 ms of 180 gives 0.5.
            float finish = (int) (AnimationUtils.currentAnimationTimeMillis() - mStart)
                    * mDurationReciprocal;
            float offset = mInterpolatot.getInterpolation(finish);
            setHeaderHeight((int) (mInitHeight - offset * mDistance));
        }
    }
}
