/*
 * Holds keyboards keyed by their id and tracks which one is current, with -1 meaning none.
 * switchTo opens the target lazily, hides every other keyboard, shows the target and records its
 * id. Each change of the current id is reported through onCurrentChanged.
 */
package com.netease.bima.keyboard;

import android.util.SparseArray;

public class KeyboardManager {

    private SparseArray<KeyboardBase> keyboards;

    private int currentId = -1;

    public KeyboardManager() {
        keyboards = new SparseArray<>(5);
    }

    /**
     * 注册键盘，键盘顺序按得到的键盘mode值排序.
     */
    public void register(KeyboardBase keyboard) {
        // SparseArray.append still places out-of-order ids correctly. A second keyboard with the
        // same id replaces the first.
        keyboards.append(keyboard.getKeyboardId(), keyboard);
    }

    /**
     * 切换键盘.
     */
    public void switchTo(int keyboardId) {
        KeyboardBase keyboard = keyboards.get(keyboardId);
        if (keyboard != null) {
            // 打开键盘
            keyboard.open();
            // 关闭其他键盘
            closeOthers(keyboardId);
            // Show
            keyboard.onShow();
            // 更新当前键盘id
            setCurrentId(keyboardId);
        } else {
            throw new RuntimeException("no such keyboard id!");
        }
    }
    
    private void setCurrentId(int id) {
        currentId = id;
        onCurrentChanged(id);
    }

    /**
     * 关闭除指定键盘外的其他键盘.
     * 
     * @param excludeKeyboardId 要排除的键盘id
     */
    public void closeOthers(int excludeKeyboardId) {
        for (int i = 0, size = keyboards.size(); i < size; i++) {
            KeyboardBase keyboard = keyboards.valueAt(i);
            if (keyboard.getKeyboardId() != excludeKeyboardId) {
                keyboard.onHide();
            }
        }
        // The current id is cleared only when the current keyboard was among those hidden. Keeping
        // the excluded keyboard current causes no callback.
        if (currentId != excludeKeyboardId) {
            setCurrentId(-1);
        }
    }

    /**
     * 关闭所有键盘.
     */
    public void closeAll() {
        for (int i = 0, size = keyboards.size(); i < size; i++) {
            KeyboardBase keyboard = keyboards.valueAt(i);
            keyboard.onHide();
        }
        setCurrentId(-1);
    }

    public boolean closeIfOpen() {
        boolean closed = false;
        // Returns true only when some keyboard was current. When none is, no onHide calls are made
        // at all.
        if (currentId != -1) {
            // 关闭所有键盘
            closeAll();
            closed = true;
        }
        return closed;
    }

    public int getCurrentId() {
        return currentId;
    }

    /**
     * 当前键盘改变回调.
     *
     * @param id 当前键盘id
     */
    protected void onCurrentChanged(int id) {
        
    }
}
