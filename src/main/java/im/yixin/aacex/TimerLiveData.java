/*
 * Starts a CountDownTimer immediately and reports its progress through a new LiveData: each tick
 * posts the remaining whole intervals, and the finish posts null. When the owner's lifecycle
 * reaches ON_DESTROY, the timer is cancelled and the observer removes itself, so the countdown
 * stops with the owner.
 */
package im.yixin.aacex;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.CountDownTimer;

/**
 * 支持倒计时的LiveData
 *
 */
public final class TimerLiveData {

    /**
     * 开始计时
     *
     * @param millisInFuture    总时间
     * @param countDownInterval 间隔数
     * @param owner             {@link LifecycleOwner}
     * @return 计时LiveData {@link Integer}，倒计时结束为null
     */
    public static LiveData<Integer> start(final LifecycleOwner owner, long millisInFuture, final long countDownInterval) {
        final MutableLiveData<Integer> liveData = new MutableLiveData<>();

        final CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: with 10000 ms in total and a 1000 ms interval, a
                // tick at 9990 ms left posts 9, not 10.
                liveData.postValue((int) (millisUntilFinished / countDownInterval));

            }

            @Override
            public void onFinish() {
                liveData.postValue(null);
            }
        };
        timer.start();
        // The timer is already running before this observer is added, so it counts down whatever
        // the owner's current state is; only destruction stops it.
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    timer.cancel();
                    owner.getLifecycle().removeObserver(this);
                }
            }
        });
        return liveData;
    }

}
