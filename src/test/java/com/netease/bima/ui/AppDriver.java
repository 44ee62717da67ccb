package com.netease.bima.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.permission.PermissionUI;
import com.netease.bima.ui.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a person would in the job tests of the ui part: starts the launcher activity,
 * answers the permission screens, taps and types, and lets the app's background work (real calls
 * to the stand-ins) finish between steps.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and gives the app's executors and the stand-ins time to answer. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** Starts the app's launcher activity as the launcher does. */
    public static ActivityController<WelcomeActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), WelcomeActivity.class.getName());
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        settle();
        return controller;
    }

    /**
     * Answers the permission screen that the activity started last: the person allows or denies
     * the one permission it asks for, and the screen's result goes back to the activity.
     */
    public static String answerPermission(Activity requester, boolean allow) {
        ShadowActivity.IntentForResult request = shadowOf(requester).getNextStartedActivityForResult();
        assertNotNull("no permission screen was started", request);
        assertEquals(PermissionUI.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<PermissionUI> ui = Robolectric.buildActivity(PermissionUI.class, request.intent).setup();
        String permission = shadowOf(ui.get()).getLastRequestedPermission().requestedPermissions[0];
        if (allow) {
            grant(permission);
        }
        ui.get().onRequestPermissionsResult(1, new String[]{permission},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(requester).receiveResult(request.intent, shadowOf(ui.get()).getResultCode(), shadowOf(ui.get()).getResultIntent());
        ui.destroy();
        settle();
        return permission;
    }

    /** What the person does on a screen that another one started for a result. */
    public interface OnScreen<A extends Activity> {
        void act(A screen);
    }

    /**
     * Opens the screen that requester started for a result last, lets the person act on it, and
     * hands its result back to requester.
     */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> void onStartedScreen(Activity requester, Class<A> type, OnScreen<A> person) {
        ShadowActivity.IntentForResult request = shadowOf(requester).getNextStartedActivityForResult();
        assertNotNull("no screen was started for a result", request);
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        ActivityController<A> screen = Robolectric.buildActivity(type, request.intent).setup();
        settle();
        person.act(screen.get());
        settle();
        shadowOf(requester).receiveResult(request.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        screen.destroy();
        settle();
    }

    /** Opens the screen that the app started last (not for a result), as the system does. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> ActivityController<A> openStarted(Class<A> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " was not started", intent);
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        settle();
        return screen;
    }

    /** The intent of the activity of this type that the app started last, or null. */
    public static Intent started(Class<? extends Activity> type) {
        Intent found = null;
        for (Intent intent = shadowOf(app()).getNextStartedActivity(); intent != null; intent = shadowOf(app()).getNextStartedActivity()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        return found;
    }

    /** Selects the home screen's tab, as a tap on it does. */
    public static void selectTab(FragmentActivity activity, int position) {
        homeTabs(activity).getTabAt(position).select();
        settle();
    }

    public static android.support.design.widget.TabLayout homeTabs(FragmentActivity activity) {
        return first(fragment(activity, com.netease.bima.ui.fragment.HomeFragment.class).getView(),
                android.support.design.widget.TabLayout.class);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V first(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A layout pass on a phone-sized screen, so lists make their rows. */
    public static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        settle();
    }

    /** Taps the row at position of the list with this id. */
    public static void tapRow(View root, int listId, int position) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        holder.itemView.performClick();
        settle();
    }

    /**
     * A person with an account on the stand-in who starts the app for the first time and signs
     * in with an SMS code: guide, sign-in, the permission page, home.
     */
    public static ActivityController<WelcomeActivity> signedIn(String phone) {
        grant(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CONTACTS);
        ActivityController<WelcomeActivity> welcome = launch();
        passGuide(welcome.get());
        logIn(welcome, phone);
        tap(fragment(welcome.get(), com.netease.bima.ui.fragment.PermFragment.class), R.id.done);
        fragment(welcome.get(), com.netease.bima.ui.fragment.HomeFragment.class);
        return welcome;
    }

    /** The first start's guide: the person swipes to its last page and taps the start button there. */
    public static void passGuide(FragmentActivity welcome) {
        View guide = fragment(welcome, com.netease.bima.ui.fragment.GuideFragment.class).getView();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_start).getVisibility());
        tap(guide, R.id.guide_start);
    }

    /** From home: the Me tab, then its settings entry. */
    public static ActivityController<com.netease.bima.ui.activity.SettingsActivity> openSettings(ActivityController<WelcomeActivity> home) {
        selectTab(home.get(), 4);
        tap(fragment(home.get(), com.netease.bima.ui.fragment.MyselfFragment.class), R.id.navi_settings);
        return openStarted(com.netease.bima.ui.activity.SettingsActivity.class);
    }

    /** Taps the view showing this text (or the row holding it) on the activity's screen. */
    public static void tapText(Activity activity, String text) {
        tapText(root(activity), text);
    }

    /** Taps the view showing this text under root, or the nearest parent of it that takes taps. */
    public static void tapText(View root, String text) {
        View found = findText(root, text);
        assertNotNull("no '" + text + "' on screen", found);
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        settle();
    }

    /** Opens a link with the app, as tapping it in a message or a browser does. */
    public static void openLink(ActivityController<WelcomeActivity> welcome, String uri) {
        welcome.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).setClass(app(), WelcomeActivity.class));
        settle();
    }

    /** Logs out from settings (the exit sheet's sign-out entry) and comes back to sign-in. */
    public static void logOut(ActivityController<WelcomeActivity> home) {
        ActivityController<com.netease.bima.ui.activity.SettingsActivity> settings = openSettings(home);
        tap(root(settings.get()), R.id.exit);
        choose(string(R.string.unauth));
        choose(string(R.string.sure));
        Intent restart = started(WelcomeActivity.class);
        assertNotNull("log out does not return to sign-in", restart);
        settings.destroy();
        home.newIntent(restart);
        settle();
    }

    /** Home's circle tab, its "+" menu, add friend. */
    public static ActivityController<com.netease.bima.ui.activity.friend.AddFriendActivity> openAddFriend(ActivityController<WelcomeActivity> home) {
        selectTab(home.get(), 0);
        tap(fragment(home.get(), com.netease.bima.timeline.ui.fragment.FeedFragment.class), R.id.feed_title_add);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.add_friend).performClick();
        settle();
        return openStarted(com.netease.bima.ui.activity.friend.AddFriendActivity.class);
    }

    /** Add friend's search: the user found by this phone number, and their profile. */
    public static ActivityController<com.netease.bima.ui.activity.profile.ProfileActivity> profileOf(ActivityController<WelcomeActivity> home, String phone) {
        ActivityController<com.netease.bima.ui.activity.friend.AddFriendActivity> add = openAddFriend(home);
        tap(root(add.get()), R.id.add_friend_search);
        ActivityController<com.netease.bima.ui.activity.friend.QueryFriendActivity> query =
                openStarted(com.netease.bima.ui.activity.friend.QueryFriendActivity.class);
        ((android.support.v7.widget.SearchView) query.get().findViewById(R.id.search_view)).setQuery(phone, false);
        settle();
        tap(root(query.get()), R.id.search_hint);
        tapRow(root(query.get()), R.id.record_list, 0);
        return openStarted(com.netease.bima.ui.activity.profile.ProfileActivity.class);
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    public static void logIn(ActivityController<WelcomeActivity> welcome, String phone) {
        tap(fragment(welcome.get(), com.netease.bima.ui.fragment.auth.AuthEntryFragment.class), R.id.auth);
        com.netease.bima.ui.fragment.auth.AuthFragment auth = fragment(welcome.get(), com.netease.bima.ui.fragment.auth.AuthFragment.class);
        type(auth, R.id.account, phone);
        String before = standin.api.AuthEndpoints.lastSmsCode(phone);
        tap(auth, R.id.req_sms_code);
        type(auth, R.id.sms_code, newSmsCode(phone, before));
        tap(auth, R.id.auth);
    }

    /** The SMS code that the stand-in issues for mobile after the one given (the app's request may still run). */
    public static String newSmsCode(String mobile, String before) {
        waitUntil(() -> standin.api.AuthEndpoints.lastSmsCode(mobile) != null
                && !standin.api.AuthEndpoints.lastSmsCode(mobile).equals(before));
        return standin.api.AuthEndpoints.lastSmsCode(mobile);
    }

    private static int phones = (int) (System.nanoTime() % 9000);

    /** A mobile number nobody has used on the stand-in yet. */
    public static String newPhone() {
        String phone;
        do {
            phone = String.format("1390000%04d", 1000 + (phones++ % 9000));
        } while (standin.api.ApiState.get().userByMobile(phone) != null);
        return phone;
    }

    /** Waits (up to 60 s) until the condition holds, letting the app work meanwhile. */
    public static void waitUntil(java.util.concurrent.Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                settle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment of this type on screen; waits (up to 60 s) while the app's calls that lead to it still run. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        long end = System.currentTimeMillis() + 60000;
        T found = find(activity.getSupportFragmentManager().getFragments(), type);
        while (found == null && System.currentTimeMillis() < end) {
            settle();
            found = find(activity.getSupportFragmentManager().getFragments(), type);
        }
        assertNotNull(type.getSimpleName() + " is not shown", found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        T found = null;
        for (Fragment f : fragments) {
            if (f == null || !f.isAdded()) {
                continue;
            }
            if (type.isInstance(f) && f.isVisible()) {
                found = (T) f;
            }
            T child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                found = child;
            }
        }
        return found;
    }

    public static boolean shows(FragmentActivity activity, Class<? extends Fragment> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type) != null;
    }

    public static void tap(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
        view.performClick();
        settle();
    }

    public static void tap(Fragment fragment, int id) {
        tap(fragment.getView(), id);
    }

    public static void type(Fragment fragment, int id, String text) {
        EditText edit = (EditText) fragment.getView().findViewById(id);
        edit.setText(text);
        settle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the entry with this text in the dialog or sheet on screen (the newest one). */
    public static void choose(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog is shown", dialog);
        View found = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' in the dialog", found);
        // the entry's row takes the tap when the text itself does not
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        settle();
    }

    public static View findText(View view, String text) {
        return com.netease.bima.appkit.TestApp.findText(view, text);
    }

    public static String string(int id, Object... args) {
        return app().getString(id, args);
    }

    public static String lastToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text != null ? text.toString() : null;
    }

    /** The texts of the visible views under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
