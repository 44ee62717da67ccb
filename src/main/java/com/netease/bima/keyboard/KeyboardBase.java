/*
 * Base for each switchable keyboard. open() runs the one-time onOpen setup at most once, guarded
 * by the opened flag, while onShow and onHide may be called any number of times after it.
 */
package com.netease.bima.keyboard;

/**
 * Abstract keyboard contract.
 * 
 * 抽象键盘用来控制键盘显隐，自定义键盘实现相应的显隐代码并处理显隐过程中的事件.
 */
public abstract class KeyboardBase {

    private boolean opened;

    public void open() {
        if (!opened) {
            onOpen();
            opened = true;
        }
    }

    public boolean isOpen() {
        return opened;
    }

    /**
     * 初始化工作，一般只执行一次，懒加载时机为open.
     */
    protected abstract void onOpen();

    /**
     * 显示逻辑.
     */
    public abstract void onShow();

    /**
     * 隐藏逻辑.
     */
    public abstract void onHide();

    /**
     * 键盘Id.
     */
    public abstract int getKeyboardId();
}
