/*
 * Drives a full-screen popup that shows voice recording state. initTipView inflates the popup and
 * shows it over llRoot; the set...TipView methods then switch its icon, text, counter and
 * background between recording, countdown, too-short and cancel states, and onAudioDBChanged
 * cycles the icon through frames as level updates arrive. destroyTipView dismisses the window and
 * clears the view references, so set...TipView calls made after it, or before initTipView, do
 * nothing.
 */
package com.brinotia.innotechchat.audio;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinotia.innotechchat.R;

public abstract class AudioRecordListener implements IAudioRecordListener {
    private Context context;
    private LinearLayout llRoot;
    /**
     * Non-null only between initTipView and destroyTipView; each set...TipView method checks it
     * before touching the views.
     */
    private PopupWindow mRecordWindow;

    private TextView mStateTV;
    private ImageView mStateIV;
    private LinearLayout llPop;
    private TextView mTimerTV;

    public AudioRecordListener(Context context, LinearLayout llRoot) {
        this.context = context;
        this.llRoot = llRoot;
    }

    /**
     * Left empty: starting a recording changes nothing in the popup.
     */
    @Override
    public void onStartRecord() {

    }

    @Override
    public void initTipView() {
        View mPopView = View.inflate(context, R.layout.popup_audio, null);
        llPop = (LinearLayout) mPopView.findViewById(R.id.ll_pop);
        mStateIV = (ImageView) mPopView.findViewById(R.id.rc_audio_state_image);
        mStateTV = (TextView) mPopView.findViewById(R.id.rc_audio_state_text);
        mTimerTV = (TextView) mPopView.findViewById(R.id.rc_audio_timer);
        // MATCH_PARENT in both directions makes the popup take the full width and height available
        // to it.
        mRecordWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // llRoot must already be attached to a window before this is shown.
        mRecordWindow.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
        mRecordWindow.setFocusable(true);
        mRecordWindow.setOutsideTouchable(false);
        mRecordWindow.setTouchable(false);
    }

    @Override
    public void setTimeoutTipView(int counter) {
        if (mRecordWindow != null) {
            mStateIV.setVisibility(View.GONE);
            mStateTV.setVisibility(View.VISIBLE);
            mStateTV.setText(R.string.voice_rec);
            // The counter is shown as plain text, so 10 appears as "10".
            mTimerTV.setText(String.format("%s", counter));
            mTimerTV.setVisibility(View.VISIBLE);
            llPop.setBackgroundResource(R.drawable.shape_voice_pop);
        }
    }

    @Override
    public void setRecordingTipView() {
        if (mRecordWindow != null) {
            mStateIV.setVisibility(View.VISIBLE);
            mStateIV.setImageResource(R.mipmap.record1);
            mStateTV.setVisibility(View.VISIBLE);
            mStateTV.setText(R.string.voice_rec);
            mTimerTV.setVisibility(View.GONE);
            llPop.setBackgroundResource(R.drawable.shape_voice_pop);
        }

    }

    @Override
    public void setAudioShortTipView() {
        // Unlike the other states, this leaves the state text's visibility as the previous state
        // set it and only changes its text.
        if (mRecordWindow != null) {
            mStateIV.setVisibility(View.GONE);
            mTimerTV.setText("!");
            mTimerTV.setVisibility(View.VISIBLE);
            mStateTV.setText(R.string.voice_short);
            llPop.setBackgroundResource(R.drawable.shape_voice_pop);
        }

    }

    @Override
    public void setCancelTipView() {
        if (mRecordWindow != null) {
            mTimerTV.setVisibility(View.GONE);
            mStateIV.setVisibility(View.VISIBLE);
            mStateIV.setImageResource(R.mipmap.record_cancel);
            mStateTV.setVisibility(View.VISIBLE);
            mStateTV.setText(R.string.voice_cancel);
            llPop.setBackgroundResource(R.drawable.shape_voice_pop_cancel);
        }
    }

    @Override
    public void destroyTipView() {
        if (mRecordWindow != null) {
            mRecordWindow.dismiss();
            // Nulling the window turns later set...TipView calls into no-ops and lets initTipView
            // build a fresh one; llPop is not cleared.
            mRecordWindow = null;
            mStateIV = null;
            mStateTV = null;
            mTimerTV = null;
        }

    }


    @Override
    public void onAudioDBChanged(int db) {
        // mStateIV is used without a null check, so this must only be called while the popup
        // exists. The level is taken modulo 7 to pick one of seven frames: 9 gives 2 and shows
        // record3, 14 gives 0 and shows record1.
        switch (db % 7) {
            case 0:
                mStateIV.setImageResource(R.mipmap.record1);
                break;

            case 1:
                mStateIV.setImageResource(R.mipmap.record2);
                break;
            case 2:
                mStateIV.setImageResource(R.mipmap.record3);
                break;
            case 3:
                mStateIV.setImageResource(R.mipmap.record4);
                break;
            case 4:
                mStateIV.setImageResource(R.mipmap.record5);
                break;
            case 5:
                mStateIV.setImageResource(R.mipmap.record6);
                break;
            case 6:
                mStateIV.setImageResource(R.mipmap.record7);
                break;
            // Reached only for negative levels, since Java's remainder keeps the sign: -3 % 7 is
            // -3, which shows record1.
            default:
                mStateIV.setImageResource(R.mipmap.record1);
                break;
        }
    }
}
