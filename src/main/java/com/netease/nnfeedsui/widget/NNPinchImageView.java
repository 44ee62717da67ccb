package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * Picture of a picture set that zooms with a pinch. A tap leaves the picture: the exit callback
 * hears the start and the end of the exit.
 */
public class NNPinchImageView extends PhotoView {

    public interface ExitCallBack {
        void onExitStart();

        void onExitFinish();
    }

    private ExitCallBack exitCallBack;

    public NNPinchImageView(Context context) {
        super(context);
    }

    public NNPinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExitCallBack(ExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
    }

    public void handleClick() {
        if (exitCallBack != null) {
            exitCallBack.onExitStart();
            exitCallBack.onExitFinish();
        }
    }
}
