package com.norvarel.qu.open.single.stack;

import com.norvarel.qu.open.single.activity.QRuntimeWebActivity;
import com.norvarel.qu.open.single.activity.QRuntimeX5WebActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The activity classes each process opens runtime pages in, by jump mode: "single" pages, other
 * pages and "normal" pages, on the system or the X5 web view. {@link StackManager#getTask} turns
 * the lists round, so each process gets lists of its own.
 */
public class StackConstants {
    /**
     * Each field holds its own list, even where the contents match, so turning one round leaves
     * the others as they are.
     */
    public static final ArrayList<Class<?>> SINGLE_TASK_MAIN = list(QRuntimeWebActivity.class);
    public static final ArrayList<Class<?>> WEBVIEW_TASK_MAIN = list(QRuntimeWebActivity.class);
    public static final ArrayList<Class<?>> X5_SINGLE_TASK_MAIN = list(QRuntimeX5WebActivity.class);
    public static final ArrayList<Class<?>> X5_WEBVIEW_TASK_MAIN = list(QRuntimeX5WebActivity.class);
    public static final Class<?> WEB_STANDARD_TASK_MAIN = QRuntimeWebActivity.class;
    public static final Class<?> X5_WEB_STANDARD_TASK_MAIN = QRuntimeX5WebActivity.class;

    public static final ArrayList<Class<?>> SINGLE_TASK_QRUNTIME = list(QRuntimeWebActivity.class);
    public static final ArrayList<Class<?>> WEBVIEW_TASK_QRUNTIME = list(QRuntimeWebActivity.class);
    public static final ArrayList<Class<?>> X5_SINGLE_TASK_QRUNTIME = list(QRuntimeX5WebActivity.class);
    public static final ArrayList<Class<?>> X5_WEBVIEW_TASK_QRUNTIME = list(QRuntimeX5WebActivity.class);
    public static final Class<?> WEB_STANDARD_TASK_QRUNTIME = QRuntimeWebActivity.class;
    public static final Class<?> X5_WEB_STANDARD_TASK_QRUNTIME = QRuntimeX5WebActivity.class;

    /**
     * Arrays.asList has a fixed size; the ArrayList copy can grow and shrink.
     */
    private static ArrayList<Class<?>> list(Class<?>... classes) {
        return new ArrayList<>(Arrays.asList(classes));
    }
}
