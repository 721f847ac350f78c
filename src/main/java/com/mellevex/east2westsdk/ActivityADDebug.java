/*
 * Shows a two-button dialog in place of a video ad, so a tester chooses whether mCallback receives
 * onVideoCompleted or onVideoFailed.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ActivityADDebug extends BaseWrapperAd{
    @Override
    public void Initialise(Activity a, Callback.VideoAdCallback listener) {
        super.Initialise(a, listener);
    }

    @Override
    public void ShowVideoAd() {
        // Posting to the decor view runs the dialog code on the UI thread, so ShowVideoAd can be
        // called from any thread once mActivity is set.
        mActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                //调试
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("click to excute action");
                builder.setTitle("east2west-test");
                builder.setPositiveButton("sucess", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        mCallback.onVideoCompleted();
                    }
                });

                builder.setNegativeButton("fail", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        // Failure is always reported with code 2.
                        mCallback.onVideoFailed(2);
                    }
                });
                // Back press cannot close the dialog, so it only closes through a button and each
                // showing ends in exactly one callback.
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }
}
