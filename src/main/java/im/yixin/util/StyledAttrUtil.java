/*
 * Reads one value from a theme attribute. Each Context overload passes its context's theme to the
 * matching Theme overload. That overload writes the attribute id into a shared one-element array
 * and obtains a TypedArray for it. It then reads index 0, using the caller's default where the
 * type accepts one, recycles the array and returns the value. Every getter follows this same
 * order, so the shared array only needs to hold the current id for the moment between setting it
 * and obtaining the TypedArray.
 */
package im.yixin.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Warp of {@link android.content.res.TypedArray}
 */
public final class StyledAttrUtil {

    /**
     * One-slot lookup list shared by all getters; each call overwrites index 0 before use, so
     * nothing carries over between calls.
     */
    private static final int[] attrs = new int[1];

    /**
     * The result depends on whichever theme this context currently has; a context with a different
     * theme can give a different answer for the same attribute.
     */
    public static final boolean getBoolean(Context context, int attr, boolean defVal) {
        return getBoolean(context.getTheme(), attr, defVal);
    }

    public static final boolean getBoolean(Resources.Theme theme, int attr, boolean defVal) {
        attrs[0] = attr;
        // The returned TypedArray has one entry, at index 0, matching the single id in attrs.
        TypedArray array = theme.obtainStyledAttributes(attrs);
        boolean result = array.getBoolean(0, defVal);
        // The value is already copied into result, so recycling here is fine; the array must not
        // be read after this point.
        array.recycle();
        return result;
    }

    public static final int getResourceId(Context context, int attr, int defVal) {
        return getResourceId(context.getTheme(), attr, defVal);
    }

    public static final int getResourceId(Resources.Theme theme, int attr, int defVal) {
        attrs[0] = attr;
        TypedArray array = theme.obtainStyledAttributes(attrs);
        // If the attribute is unset or does not point at a resource, defVal comes back, for
        // example 0 when the caller passes 0.
        int result = array.getResourceId(0, defVal);
        array.recycle();
        return result;
    }

    public static final int getColor(Context context, int attr, int defVal) {
        return getColor(context.getTheme(), attr, defVal);
    }

    public static final int getColor(Resources.Theme theme, int attr, int defVal) {
        attrs[0] = attr;
        TypedArray array = theme.obtainStyledAttributes(attrs);
        int result = array.getColor(0, defVal);
        array.recycle();
        return result;
    }

    public static final int getInt(Context context, int attr, int defVal) {
        return getInt(context.getTheme(), attr, defVal);
    }

    public static final int getInt(Resources.Theme theme, int attr, int defVal) {
        attrs[0] = attr;
        TypedArray array = theme.obtainStyledAttributes(attrs);
        int result = array.getInt(0, defVal);
        array.recycle();
        return result;
    }

    public static final float getFloat(Context context, int attr, float defVal) {
        return getFloat(context.getTheme(), attr, defVal);
    }

    public static final float getFloat(Resources.Theme theme, int attr, float defVal) {
        attrs[0] = attr;
        TypedArray array = theme.obtainStyledAttributes(attrs);
        // The default applies when the theme does not define the attribute.
        float result = array.getFloat(0, defVal);
        array.recycle();
        return result;
    }

    public static final Drawable getDrawable(Context context, int attr) {
        return getDrawable(context.getTheme(), attr);
    }

    public static final Drawable getDrawable(Resources.Theme theme, int attr) {
        attrs[0] = attr;
        TypedArray array = theme.obtainStyledAttributes(attrs);
        // This getter has no default, so a null drawable reaches the caller when nothing is found.
        Drawable drawable = array.getDrawable(0);
        array.recycle();
        return drawable;
    }
}
