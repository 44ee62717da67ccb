/*
 * Checks the LiveDatas helpers and SingleLiveEvent on Robolectric's main looper. valueOf observes
 * a LiveData forever and idles the looper to read its last value. lookup builds steps that record
 * their own names when run. Screen is a resumed lifecycle owner that can be destroyed by hand.
 */
package im.yixin.aacex;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;
import android.support.annotation.Nullable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveDatasTest {

    @Test
    public void chainStopsAtTheFirstNonNullAnswer() {
        // asked records which lookups ran: the chain stops at disk, the first non-null answer, so
        // net is never asked.
        final List<String> asked = new ArrayList<>();
        LiveData<String> found = LiveDatas.chain("k", lookup("memory", null, asked), lookup("disk", "v", asked), lookup("net", "w", asked));
        assertEquals("v", valueOf(found));
        assertEquals(Arrays.asList("memory", "disk"), asked);

        // A chain whose only step answers null gives null; valueOf also returns null when nothing
        // is delivered.
        LiveData<String> none = LiveDatas.chain("k", lookup("memory", null, asked));
        assertNull(valueOf(none));
    }

    @Test
    public void pipelineHandsEachFirstValueOnAndCountsSteps() {
        // Each step doubles its input and answers at once, so 3 becomes 6 and then 12.
        Function<Integer, LiveData<Integer>> twice = new Function<Integer, LiveData<Integer>>() {
            @Override
            public LiveData<Integer> apply(Integer input) {
                MutableLiveData<Integer> out = new MutableLiveData<>();
                out.setValue(input * 2);
                return out;
            }
        };
        assertEquals(Integer.valueOf(12), valueOf(LiveDatas.pipeline(3, twice, twice)));

        final List<LiveDatas.Step<Integer>> steps = new ArrayList<>();
        // pipelineWithStep emits Step values; after idling, the last one has step 2 and data 12,
        // one count per function.
        LiveDatas.pipelineWithStep(3, twice, twice).observeForever(new Observer<LiveDatas.Step<Integer>>() {
            @Override
            public void onChanged(@Nullable LiveDatas.Step<Integer> step) {
                steps.add(step);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        LiveDatas.Step<Integer> last = steps.get(steps.size() - 1);
        assertEquals(2, last.step);
        assertEquals(Integer.valueOf(12), last.data);
    }

    @Test
    public void singleLiveEventIsNotReplayedToANewScreen() {
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        final List<String> seen = new ArrayList<>();
        Observer<String> observer = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                seen.add(s);
            }
        };
        Screen first = new Screen();
        event.observe(first, observer);
        // postValue delivers on the main looper, so the looper is idled before the first screen is
        // destroyed.
        event.postValue("a");
        shadowOf(Looper.getMainLooper()).idle();
        first.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);

        // a recreated screen observes again: a plain LiveData would hand it "a" once more
        Screen second = new Screen();
        event.observe(second, observer);
        // The second screen gets no replay of "a", and setValue delivers "b" at once, so seen
        // holds a then b.
        event.setValue("b");
        assertEquals(Arrays.asList("a", "b"), seen);
    }

    /**
     * Lifecycle owner standing for a screen, destroyed by hand through its registry.
     */
    private static final class Screen implements LifecycleOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

        Screen() {
            // Moving straight to ON_RESUME makes the owner active, so observe delivers to it.
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    }

    private static Function<String, LiveData<String>> lookup(final String name, final String answer, final List<String> asked) {
        return new Function<String, LiveData<String>>() {
            @Override
            public LiveData<String> apply(String key) {
                // The name is recorded when the step runs, not when it is built.
                asked.add(name);
                MutableLiveData<String> out = new MutableLiveData<>();
                out.setValue(answer);
                return out;
            }
        };
    }

    private static <T> T valueOf(LiveData<T> data) {
        final List<T> values = new ArrayList<>();
        data.observeForever(new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                values.add(t);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The last delivered value wins; if nothing was delivered the result is null.
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }
}
