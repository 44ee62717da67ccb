/*
 * Lays out collectable coin slots as floating child views on a grid of 4 columns by 3 rows, with a
 * thirteenth position in the centre for a "waiting" placeholder. Slot cells are computed once,
 * when the view first gets a size. refresh rebuilds every child from the current CoinIndex, while
 * updateRecord merges a newer index into it, removing, updating or adding single children.
 * slotPositions ties each child view to its cell in slotRects, and that cell's occupied flag keeps
 * two coins out of one cell. Clicks ask the listener for a collect result; once it arrives, the
 * coin is animated away through CoinSlotAnimHelper and its cell is freed.
 */
package com.netease.bima.coin.widget;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Rect;
import android.media.SoundPool;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.coin.R;
import com.netease.bima.coin.helper.CoinCompat;
import com.netease.bima.coin.helper.CoinSlotAnimHelper;
import com.netease.bima.core.coin.CoinCollectRecord;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinSlot;
import com.netease.bima.stat.StatTracker;

import im.yixin.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CoinSlotContainer extends FrameLayout {
    private CoinSlotClickListener clickListener;
    final Random random = new Random();
    /**
     * Set once onSizeChanged has real dimensions; until then refresh does nothing and new slots
     * are not given views.
     */
    private boolean laidOut;

    private CoinIndex record;
    /**
     * Decides between adding collected coins to the local total (own page) and showing gain text
     * (someone else's page).
     */
    private boolean selfRecord;
    private LifecycleOwner lifecycleOwner;
    private ChildCleanListener cleanListener;

    private CoinSlotLayout waitingSlot;
    private CoinTipView tipView;

    /**
     * Remembered so that a resize while resumed restarts the animations.
     */
    private boolean resumed;
    private View anchorView;

    /**
     * Child view to index in slotRects; entry 12 is used by the waiting slot, and removing an
     * entry goes together with clearing that cell's occupied flag.
     */
    private Map<CoinSlotLayout, Integer> slotPositions = new HashMap<>();
    private CoinSlotAnimHelper animator;

    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;

    /**
     * Entries 0 to 11 are grid cells filled by computeRects; entry 12 is created by placeAtCenter
     * for the waiting slot.
     */
    private SlotRect[] slotRects = new SlotRect[13];
    private int cellWidth;
    private int cellHeight;

    /**
     * When on, taps skip the collect LiveData and apply the result at once.
     */
    private boolean testMode;
    private boolean fromGuide = false;

    private SoundPool soundPool;
    private int collectSoundId;

    public CoinSlotContainer(@NonNull Context context) {
        super(context);
        initView();
    }

    public CoinSlotContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CoinSlotContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Default margins are in dp, so on a 3x screen the 68dp side margins are 204 pixels each.
     */
    private void initView() {
        topMargin = ScreenUtil.dip2px(58);
        bottomMargin = ScreenUtil.dip2px(68);
        leftMargin = ScreenUtil.dip2px(68);
        rightMargin = ScreenUtil.dip2px(68);
        animator = new CoinSlotAnimHelper(this);
        setEnableTestMode(CoinCompat.isDebugEnabled);
        soundPool = new SoundPool.Builder().build();
        collectSoundId = soundPool.load(getContext(), R.raw.collect_coin_music, 1);
    }

    /**
     * Scratch list reused by removeMissingSlots and cleared at each call.
     */
    private List<CoinSlot> removingSlots = new ArrayList<>();

    /**
     * Only the first anchor is kept; later calls are ignored, so the animation target stays fixed.
     */
    public void setAnchorView(View view) {
        if (anchorView == null) {
            anchorView = view;
            animator.setTarget(view);
        }
    }

    /**
     * Once true, computeRects returns at once, so later size or margin changes do not move the
     * cells.
     */
    private boolean rectsComputed = false;

    /**
     * Zero sizes are skipped because the cell sizes and the refresh depend on real dimensions.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != 0 && h != 0) {
            // For example, width 1000 with 100 on each side gives cells 200 wide; height 900 with
            // 100 top and 200 bottom gives cells 200 tall.
            cellWidth = (getWidth() - leftMargin - rightMargin) / 4;
            cellHeight = (getHeight() - topMargin - bottomMargin) / 3;

            computeRects();
            laidOut = true;
            refresh();
        }
        if (resumed) {
            resume();
        }
    }

    /**
     * A null record is ignored. The first record is taken as is and drawn by refresh; later ones
     * are merged into the held record's slot list, matched by CoinSlot.equals.
     */
    public void updateRecord(CoinIndex record, boolean isSelfRecord) {
        if (record == null) {
            return;
        }
        selfRecord = isSelfRecord;
        if (this.record == null) {
            this.record = record;
            refresh();
        } else {
            List<CoinSlot> original = this.record.getSlots();
            removeMissingSlots(original, record.getSlots());
            for (CoinSlot slot: record.getSlots()) {
                // Matching relies on CoinSlot.equals, so a changed slot must compare equal to its
                // older copy for its view to be kept.
                int index = original.indexOf(slot);
                if (index >= 0) { // existing slot
                    updateSlot(original.get(index), slot);
                } else { // new slot
                    original.add(slot);
                    if (laidOut) {
                        // -1 tells addSlot that this slot arrived after the first layout, so its
                        // float animation starts at once.
                        addSlot(slot, -1);
                    }
                }
            }
        }
    }

    /**
     * Collects the slots missing from the new list, frees their cells and passes their views to
     * the animator to be taken away, then drops them from the held list.
     */
    private void removeMissingSlots(List<CoinSlot> original, List<CoinSlot> thenSlots) {
        removingSlots.clear();
        for (CoinSlot slot: original) {
            if (!thenSlots.contains(slot)) { // this slot is missing
                removingSlots.add(slot);
            }
        }
        CoinSlotLayout child;
        for (CoinSlot slot: removingSlots) {
            child = findSlotLayout(slot);
            // A slot already collected has no entry here, so no cell is freed twice.
            Integer positionUsed = slotPositions.remove(child);
            if (positionUsed != null) {
                slotRects[positionUsed].occupied = false;
            }
            if (animator != null) {
                animator.removeCoin(child);
            }
        }
        original.removeAll(removingSlots);
    }

    /**
     * Linear scan of the children; returns null when no child holds an equal slot.
     */
    private CoinSlotLayout findSlotLayout(CoinSlot slot) {
        CoinSlotLayout child = null;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof CoinSlotLayout) {
                if (slot.equals(((CoinSlotLayout) view).getCoinSlot())) {
                    child = (CoinSlotLayout) view;
                    break;
                }
            }
        }
        return child;
    }

    /**
     * Copies only the remaining coin count, then redraws every tracked child holding an equal
     * slot.
     */
    private void updateSlot(CoinSlot slot, CoinSlot updated) {
        slot.setLeftCoins(updated.getLeftCoins());
        Set<CoinSlotLayout> tempSlots = slotPositions.keySet();
        for (CoinSlotLayout child: tempSlots) {
            if (slot.equals(child.getCoinSlot())) {
                child.setupSlot(slot);
            }
        }
    }

    /**
     * Rebuilds everything: children are dropped, every cell is freed, then each slot is placed
     * again with 1-based indexes, which the guide layout needs.
     */
    public void refresh() {
        if (!laidOut) {
            return;
        }
        removeAllViews();
        slotPositions.clear();
        for (SlotRect slotRect: slotRects) {
            if (slotRect != null) {
                slotRect.occupied = false;
            }
        }
        // With no record, only the centred waiting slot is shown.
        if (record == null) {
            showWaitingSlot(false);
            return;
        }
        int count = 0;
        for (CoinSlot slot: record.getSlots()) {
            addSlot(slot, ++count);
        }
        // With no slots the placeholder is shown; otherwise it is passed to the animator to be
        // removed.
        if (count == 0) {
            showWaitingSlot(false);
        } else {
            updateWaitingSlot();
        }
        if (selfRecord && count >= 1) {
            onSlotsFilled();
        }
        // Posted so the fresh children get a layout pass after the current frame.
        post(new Runnable() {
            @Override
            public void run() {
                forceLayout();
                invalidate();
            }
        });
    }

    /**
     * index is the 1-based order from refresh, or -1 for a slot added later by updateRecord.
     * Builds the child and its click handling, picks a cell or a fixed guide point, records the
     * cell as occupied and adds the view at that offset.
     */
    private void addSlot(final CoinSlot slot, int index) {
        int x = 0, y = 0;
        int position;
        final CoinSlotLayout layout = new CoinSlotLayout(getContext());
        layout.setupSlot(slot);
        // Slots that cannot be collected get no click handler and are drawn at 30% alpha.
        if (slot.isCollectEnable()) {
            if (!selfRecord) {
                layout.setTextDrawable(R.drawable.icon_pick_enable);
            }
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSound(collectSoundId);
                    // Test mode ignores the listener's result and shows a fixed gain of 2 on other
                    // users' pages.
                    if (testMode) {
                        clickListener.onSlotClick(slot);
                        if (selfRecord) {
                            record.setCoin(record.getCoin() + slot.getLeftCoins());
                            animator.animateCoin(layout, record.getCoin());
                            record.getSlots().remove(layout.getCoinSlot());
                        } else {
                            animator.showGainText(layout, 2f, slotRects[slotPositions.get(layout)].position);
                        }
                        // Unboxing assumes the child is still mapped; a second tap after the entry
                        // is gone would throw a NullPointerException.
                        int positionUsed = slotPositions.remove(layout);
                        slotRects[positionUsed].occupied = false;
                        return;
                    }
                    if (clickListener != null) {
                        LiveData<CoinCollectRecord> collect = clickListener.onSlotClick(slot);
                        // The observer stays registered for the owner's lifetime, so
                        // lifecycleOwner must be set before the first tap.
                        collect.observe(lifecycleOwner, new Observer() {
                            @Override
                            public void onChanged(@Nullable Object o) {
                                handleCollect((CoinCollectRecord) o);
                            }

                            public void handleCollect(@Nullable CoinCollectRecord record) {
                                if (record == null) {
                                    return;
                                }
                                // A missing entry means this coin was already handled, so later
                                // emissions of the same LiveData are ignored.
                                Integer positionUsed = slotPositions.get(layout);
                                if (positionUsed == null) {
                                    return;
                                }
                                // On the own page the slot's remaining coins are added to the
                                // total and the animation moves toward the anchor; on other pages
                                // the server's expense value is shown at the stored cell position.
                                if (selfRecord) {
                                    CoinSlotContainer.this.record.setCoin(CoinSlotContainer.this.record.getCoin() + slot.getLeftCoins());
                                    animator.animateCoin(layout, CoinSlotContainer.this.record.getCoin());
                                    CoinSlotContainer.this.record.getSlots().remove(layout.getCoinSlot());
                                } else {
                                    StatTracker.trackEventWithParams("othgpage_collect_clk", "others_gpage");
                                    animator.showGainText(layout, record.getExpense(), slotRects[positionUsed].position);
                                }
                                slotPositions.remove(layout);
                                slotRects[positionUsed].occupied = false;
                            }
                        });
                    }
                }
            });
        } else {
            layout.setTextDrawable(0);
            layout.setAlpha(0.3f);
        }
        // Measured unconstrained so the child knows its natural size before it is placed.
        layout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The guide uses fixed dp points for indexes 1 to 3 and its own position numbers; any
        // other index gets cell 0 at offset (0, 0), because guide positions do not add cell
        // bounds.
        if (fromGuide) {
            if (index == 1) {
                x = ScreenUtil.dip2px(142);
                y = ScreenUtil.dip2px(193 + 100);
                position = 1;
            } else if (index == 2) {
                position = 2;
                x = ScreenUtil.dip2px(105);
                y = ScreenUtil.dip2px(385);

            } else if (index == 3) {
                position = 3;
                x = ScreenUtil.dip2px(255);
                y = ScreenUtil.dip2px(380);
            } else {
                position = 0;
            }
        } else {
            // Outside the guide, a random free cell plus a random offset within the top-left
            // quarter of that cell; Random.nextInt needs cellWidth/2 and cellHeight/2 to be at
            // least 1.
            position = pickFreeSlot();
            x += random.nextInt(cellWidth / 2);
            y += random.nextInt(cellHeight / 2);
        }
        SlotRect slotRect = slotRects[position];
        if (!fromGuide) {
            x += slotRect.bounds.left;
        }
        if (!fromGuide) {
            y += slotRect.bounds.top;
        }
        // The stored point is reused by showGainText to place the gain text over this coin.
        slotRect.position = new Pair<>(x, y);
        slotRect.occupied = true;
        slotPositions.put(layout, position);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        addView(layout, params);
        // Only slots added after layout start floating at once; for the others the animation is
        // created here but not started.
        if (index == -1) {
            animator.floatCoin(layout).start();
        } else {
            animator.floatCoin(layout);
        }
        updateWaitingSlot();
    }

    /**
     * Starts at a random cell among 0 to 11 and walks forward, wrapping modulo 12, until it finds
     * a free one. For example, starting at 10 with 10 and 11 taken gives 0. If all twelve are
     * taken, the loop stops after thirteen steps and returns an occupied cell.
     */
    private int pickFreeSlot() {
        int index = random.nextInt(slotRects.length - 1);
        int range = slotRects.length - 1; // whole range is 13, the last one is reserved for waiting slot
        int iterations = 0;
        while (slotRects[index].occupied) {
            index = (index + 1) % range;
            iterations++;
            if (iterations > range) {
                break;
            }
        }
        return index;
    }

    /**
     * Plays at left volume 0.1, right volume 0.5, priority 0, no loop and normal rate.
     */
    private void playSound(int soundId) {
        if (soundPool != null) {
            soundPool.play(soundId, 0.1f, 0.5f, 0, 0, 1);
        }
    }

    /**
     * The placeholder is built once with a tap that shows the tip, then centred and added again at
     * each call.
     */
    public CoinSlotLayout showWaitingSlot(boolean animate) {
        if (waitingSlot == null) {
            CoinSlot cs = CoinSlot.create();
            waitingSlot = new CoinSlotLayout(getContext());
            waitingSlot.setupSlot(cs);
            waitingSlot.setImageResource(R.drawable.icon_produce);
            waitingSlot.setText(getContext().getString(R.string.waiting_to_collect));
            waitingSlot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTip();
                    tipView.startAnimation();
                }
            });
        }
        // placeAtCenter adds it as a child, so it must not still have a parent when this runs.
        placeAtCenter(waitingSlot);
        if (animate) {
            animator.floatCoin(waitingSlot).start();
        } else {
            animator.floatCoin(waitingSlot);
        }
        return waitingSlot;
    }

    private void showTip() {
        // The tip view is created only once, and added again whenever it is detached.
        if (tipView == null) {
            tipView = new CoinTipView(getContext());
            tipView.setPadding(0, 0, 0, ScreenUtil.dip2px(150));
        }
        if (tipView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(tipView, params);
        }
    }

    /**
     * Passes the placeholder to the animator to be taken away whenever a real slot is shown.
     */
    private void updateWaitingSlot() {
        if (waitingSlot != null) {
            animator.removeCoin(waitingSlot);
        }
    }

    private void onSlotsFilled()
    {

    }

    /**
     * Centres the child using the container's measured size, and makes entry 12 of slotRects match
     * its bounds. For example, a 1000-wide container and a 200-wide child give left 400.
     */
    private void placeAtCenter(CoinSlotLayout layout) {
        layout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int centerX, centerY;
        centerX = getMeasuredWidth() / 2 - layout.getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2 - layout.getMeasuredHeight() / 2;
        slotRects[slotRects.length - 1] = new SlotRect(new Rect(centerX, centerY, centerX + layout.getMeasuredWidth(), centerY + layout.getMeasuredHeight()));
        slotPositions.put(layout, slotRects.length - 1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = centerX;
        params.topMargin = centerY;
        addView(layout, params);
    }

    public void setOnCoinSlotClickListener(CoinSlotClickListener listener) {
        clickListener = listener;
    }

    public interface CoinSlotClickListener {
        LiveData<CoinCollectRecord> onSlotClick(CoinSlot slot);
    }

    /**
     * Stores the record without redrawing; refresh or onSizeChanged draws it. Test mode fills the
     * passed record's slot list with 12 references to one collectable slot, or 3 when from the
     * guide.
     */
    public void setRecord(CoinIndex record, boolean isSelf) {
        this.record = record;
        if (testMode) {
            record.getSlots().clear();
            CoinSlot slot = new CoinSlot();
            slot.setCollectEnable(true);
            int count = fromGuide? 3 : 12;
            for (int i = 0; i < count; i++) {
                record.getSlots().add(slot);
            }
        }
        selfRecord = isSelf;
    }

    public void setLifeCycleOwner(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    public void attachViews(ImageView coinView, TextView coinCountView) {
        animator.bindViews(coinView, coinCountView);
    }

    /**
     * When the last child goes, the waiting slot comes back with animation (except in the guide)
     * and the clean listener is told.
     */
    @Override
    public void removeView(View view) {
        super.removeView(view);
        if (getChildCount() == 0) {
            if (!fromGuide) {
                showWaitingSlot(true);
            }
            if (cleanListener != null) {
                cleanListener.onChildrenCleaned();
            }
        }
    }

    public void setChildCleanListener(ChildCleanListener listener) {
        cleanListener = listener;
    }

    public interface ChildCleanListener {
        void onChildrenCleaned();
    }

    public void setFromGuide(boolean fromGuide) {
        this.fromGuide = fromGuide;
    }

    public void setEnableTestMode(boolean enable) {
        testMode = enable;
    }

    /**
     * Only stops animations; the resumed flag also decides whether onSizeChanged restarts them.
     */
    public void pause() {
        resumed = false;
        if (animator != null) {
            animator.pauseAnimations();
        }
    }

    public void resume() {
        resumed = true;
        if (animator != null) {
            animator.resumeAnimations();
        }
    }

    /**
     * Margins are used by computeRects and the cell sizes; once the rects exist, new margins do
     * not move them.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        topMargin = top;
        bottomMargin = bottom;
        rightMargin = right;
        leftMargin = left;
        computeRects();
    }

    /**
     * Fills cells 0 to 11 row by row, four per row. With left margin 100 and cells 200 wide, cell
     * 5 (row 1, column 1) gets left 300 and top = topMargin + cellHeight. It does nothing until
     * the view has a width.
     */
    private void computeRects() {
        int l, t, w, h;
        if (getWidth() == 0 || rectsComputed) {
            return;
        }
        t = topMargin;
        l = leftMargin;
        for (int i = 0; i < slotRects.length - 1; i++) { // the last is reserved for waiting slot
            // Every fourth cell starts a new row at the left margin, so it is not shifted right.
            if (i > 0 && i % 4 == 0) {
                t += cellHeight;
                l = leftMargin;
            }
            w = cellWidth;
            h = cellHeight;
            if (i % 4 != 0) {
                l += w;
            }
            slotRects[i] = new SlotRect(new Rect(l, t, l + w, t + h));
        }
        rectsComputed = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Frees the sound pool; the container cannot play the collect sound after this.
     */
    public void release() {
        soundPool.release();
    }

    /**
     * One cell: its bounds, whether a coin sits in it, and the exact point where the coin was
     * placed.
     */
    static class SlotRect {
        Rect bounds;
        boolean occupied;
        Pair<Integer, Integer> position;

        public SlotRect(Rect rec) {
            bounds = rec;
        }
    }
}
