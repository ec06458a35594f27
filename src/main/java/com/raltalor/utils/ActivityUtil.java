/*
 * Keeps a process-wide stack of activities that callers push on creation and remove on
 * destruction. It can report the top activity and whether a class is present, and can finish every
 * activity above the topmost one of a class.
 */
package com.raltalor.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 页面栈:BaseActivity创建时入栈,销毁时出栈
 */
public class ActivityUtil {
    private static ActivityUtil instance;
    private final Stack<Activity> activities = new Stack<>();

    private ActivityUtil() {
    }

    public static synchronized ActivityUtil getInstance() {
        if (instance == null)
            instance = new ActivityUtil();
        return instance;
    }

    public void add(Activity activity) {
        activities.push(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 栈顶页面,没有时返回null
     */
    public Activity getTop() {
        return activities.isEmpty() ? null : activities.peek();
    }

    /**
     * 是否存在该类的页面
     */
    public boolean exist(Class<?> cls) {
        for (Activity activity : activities) {
            // Only an exact class match counts; a subclass does not.
            if (activity.getClass() == cls)
                return true;
        }
        return false;
    }

    /**
     * 回退到该类的页面:关闭它上面的所有页面(不存在该页面时不做处理)
     */
    public void rollBack(Class<?> cls) {
        if (!exist(cls))
            return;
        // The exist check makes sure the loop stops at the topmost instance of cls instead of
        // emptying the stack; that instance itself stays open.
        while (activities.peek().getClass() != cls) {
            activities.pop().finish();
        }
    }
}
