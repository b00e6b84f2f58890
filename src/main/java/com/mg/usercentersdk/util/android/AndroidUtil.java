/*
 * View helpers for the SDK's screens: getString formats a resource through the platform
 * singleton's Context, findChildren walks a view tree, and setLayoutParams resizes a view.
 */
package com.mg.usercentersdk.util.android;

import android.view.View;
import android.view.ViewGroup;

import com.mg.usercentersdk.MGSdkPlatform;

import java.util.ArrayList;

public class AndroidUtil {
    public static String getString(int resId, Object... args) {
        return MGSdkPlatform.getInstance().getContext().getString(resId, args);
    }

    /* 按布局顺序找出符合条件的子控件 */
    @SuppressWarnings("unchecked")
    public static <T extends View> ArrayList<T> findChildren(ViewGroup parent, IPredicate<View> predicate, boolean recursive) {
        // The walk is depth-first pre-order: a matching group is added before its own matches, so
        // for A containing B the result is A then B. The cast to T is unchecked, so a wrong T
        // fails only when the caller reads an element.
        ArrayList<T> children = new ArrayList<T>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (predicate.test(child)) {
                children.add((T) child);
            }
            if (recursive && child instanceof ViewGroup) {
                children.addAll(AndroidUtil.<T>findChildren((ViewGroup) child, predicate, true));
            }
        }
        return children;
    }

    public static void setLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has not been laid out in a parent may have no params. In that case a fresh
        // plain LayoutParams is made with the given size.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
