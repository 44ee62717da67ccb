/*
 * Runs the coin task list end to end. It signs up a user with one friend, opens the planet through
 * the MyCoin route and taps past the welcome page. It then opens the task list from the power task
 * button. The helpers read the DelegateAdapter's rows by data type: kinds turns the row order into
 * letters, userTask finds the first user task row, and entering finds the day's entering task. The
 * test checks the row order and the user task's award button. It then claims the entering award
 * and follows the started CoinTaskDialogActivity to check the amount earned and the share text.
 */
package com.netease.bima.coin;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.coin.ui.CoinEntryActivity;
import com.netease.bima.coin.ui.CoinTaskDialogActivity;
import com.netease.bima.coin.ui.CoinTasksActivity;
import com.netease.bima.core.coin.task.PowerRecord;
import com.netease.bima.core.coin.task.TaskDetail;
import com.netease.bima.core.coin.task.TaskSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the planet's power task button opens the task list with the power slots first, then the
 * user tasks, then the daily tasks; the award of the day's entering task is claimed from its row
 * and the star task dialog route shows how much it brought.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinTasksJobTest {

    /** The kinds of task rows in list order: P power, U user task, D daily task. */
    private static String kinds(RecyclerView list) {
        // Any row whose data is none of the three task types adds an empty string, so the result
        // can be shorter than getItemCount. For example, two power rows, one other row, one user
        // task and two daily tasks still give "PPUDD".
        DelegateAdapter adapter = (DelegateAdapter) list.getAdapter();
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object data = adapter.getData(i).getData();
            kinds.append(data instanceof PowerRecord ? "P" : data instanceof TaskSummary ? "U" : data instanceof TaskDetail ? "D" : "");
        }
        return kinds.toString();
    }

    /**
     * The row's index comes back through the list argument because the waitUntil lambda can only
     * change an object it captures, not assign a local. A call appends only when it finds the row,
     * so after the wait the caller reads the index from entry 0.
     */
    private static TaskDetail entering(RecyclerView list, List<Integer> position) {
        DelegateAdapter adapter = (DelegateAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object data = adapter.getData(i).getData();
            if (data instanceof TaskDetail && "每日进入小行星".equals(((TaskDetail) data).getRemark())) {
                position.add(i);
                return (TaskDetail) data;
            }
        }
        return null;
    }

    /**
     * Gives the index of the first TaskSummary row, or -1 when the adapter holds none.
     */
    private static int userTask(RecyclerView list) {
        DelegateAdapter adapter = (DelegateAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getData(i).getData() instanceof TaskSummary) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void taskListInOrderAndTheEnteringAwardOpensTheStarDialog() {
        String me = TestApp.signUp("13811110030");
        // The friend is added before the planet opens, so the friend task is already done when the
        // task list loads.
        ApiState.get().addFriends(me, ApiState.get().createUser("13811110031", "Friend").accid);
        ARouter.getInstance().build("/Coin/MyCoin").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CoinEntryActivity home = Robolectric.buildActivity(CoinEntryActivity.class, intent).setup().get();
        TestApp.waitUntil(() -> home.findViewById(R.id.welcome_enter) != null);
        home.findViewById(R.id.welcome_enter).performClick();
        TestApp.waitUntil(() -> home.findViewById(R.id.coin_home_power_task) != null);
        TextView sequence = home.findViewById(R.id.sequence);
        // The join sequence text is loaded asynchronously. The wait makes sure it is filled before
        // it is compared with the share description at the end.
        TestApp.waitUntil(() -> sequence.getText().toString().startsWith("第"));

        home.findViewById(R.id.coin_home_power_task).performClick();
        // The task list is started from the home activity, so its intent is read from that
        // activity's shadow, not the application's.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CoinTasksActivity.class.getName(), open.getComponent().getClassName());
        CoinTasksActivity tasks = Robolectric.buildActivity(CoinTasksActivity.class, open).setup().get();
        RecyclerView list = tasks.findViewById(R.id.recycler);
        // The rows arrive asynchronously. Waiting for a daily task row keeps the order check from
        // running on a partly loaded list.
        TestApp.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && kinds(list).contains("D"));
        assertEquals("PPUDD", kinds(list));

        // the friend task is done once a friend is added, so its row offers the award
        int user = userTask(list);
        list.scrollToPosition(user);
        TestApp.waitUntil(() -> list.findViewHolderForAdapterPosition(user) != null);
        View userRow = list.findViewHolderForAdapterPosition(user).itemView;
        assertEquals(View.VISIBLE, userRow.findViewById(R.id.action_to_award).getVisibility());
        assertEquals("领取星钻", ((TextView) userRow.findViewById(R.id.action_to_award)).getText().toString());
        assertEquals(View.GONE, userRow.findViewById(R.id.action_todo).getVisibility());

        List<Integer> at = new ArrayList<>();
        TestApp.waitUntil(() -> entering(list, at) != null);
        list.scrollToPosition(at.get(0));
        TestApp.waitUntil(() -> list.findViewHolderForAdapterPosition(at.get(0)) != null);
        View row = list.findViewHolderForAdapterPosition(at.get(0)).itemView;
        TextView claim = row.findViewById(R.id.action_to_award);
        assertEquals("领取星钻", claim.getText().toString());
        claim.performClick();

        // The claim starts the dialog activity later, through the application context. peek leaves
        // the intent in the queue until its class matches, and the next line then takes it.
        TestApp.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && CoinTaskDialogActivity.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()));
        Intent star = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CoinTaskDialogActivity.class.getName(), star.getComponent().getClassName());
        // getIntExtra returns the default 0 when the extra is missing, so a missing "type" fails
        // this check instead of passing.
        assertEquals(2, star.getIntExtra("type", 0));
        CoinTaskDialogActivity shown = Robolectric.buildActivity(CoinTaskDialogActivity.class, star).setup().get();
        // The earned amount is in the latest shown Dialog, while the share description is read
        // from the activity's own views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView earned = dialog.findViewById(R.id.earn);
        // contentEquals is used because getText returns a CharSequence. The amount must show with
        // six decimals, so "0.5" alone would keep waiting.
        TestApp.waitUntil(() -> "0.500000".contentEquals(earned.getText()));
        assertEquals(false, shown.isFinishing());
        // the share card names the user's join number, as the planet does
        TextView description = shown.findViewById(R.id.final_description);
        TestApp.waitUntil(() -> description.length() > 0);
        assertEquals("我是" + sequence.getText(), description.getText().toString());
    }
}
