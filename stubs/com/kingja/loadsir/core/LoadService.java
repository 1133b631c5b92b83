// Stand-in for LoadSir (com.kingja.loadsir), which no registry serves: the frame that replaces a
// wrapped view and shows either the view (success) or one of the state pages.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoadService {
    private final FrameLayout loadLayout;
    private final View content;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private Class<? extends Callback> currentCallback;

    LoadService(View content, Callback.OnReloadListener onReloadListener, List<Callback> prototypes,
                Class<? extends Callback> defaultCallback) {
        this.content = content;
        this.onReloadListener = onReloadListener;
        this.loadLayout = new FrameLayout(content.getContext());
        ViewGroup parent = (ViewGroup) content.getParent();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        int index = parent == null ? -1 : parent.indexOfChild(content);
        if (parent != null) {
            parent.removeView(content);
        }
        for (Callback prototype : prototypes) {
            callbacks.put(prototype.getClass(), copyOf(prototype));
        }
        if (parent != null) {
            parent.addView(loadLayout, index, params);
        }
        if (defaultCallback != null && callbacks.containsKey(defaultCallback)) {
            showCallback(defaultCallback);
        } else {
            showSuccess();
        }
    }

    /** Each wrapped view gets its own page instances (a view has one parent). */
    private static Callback copyOf(Callback prototype) {
        try {
            // Copies come from the no-argument constructor, so state set on the prototype is lost,
            // and a class without that constructor shares the one instance; LoadSir instead copies
            // a Callback by serializing it.
            return prototype.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return prototype;
        }
    }

    public FrameLayout getLoadLayout() {
        return loadLayout;
    }

    public Class<? extends Callback> getCurrentCallback() {
        return currentCallback;
    }

    public void showSuccess() {
        showCallback(SuccessCallback.class);
    }

    /**
     * Views change on the calling thread here; LoadSir posts the change to the main thread when it
     * is called from another thread.
     */
    public void showCallback(Class<? extends Callback> callback) {
        View page;
        if (callback == SuccessCallback.class) {
            page = content;
        } else {
            Callback target = callbacks.get(callback);
            if (target == null) {
                throw new IllegalArgumentException("no " + callback.getName() + " was added to LoadSir");
            }
            page = target.getRootView(loadLayout.getContext(), onReloadListener);
        }
        currentCallback = callback;
        if (loadLayout.getChildCount() == 1 && loadLayout.getChildAt(0) == page) {
            return;
        }
        loadLayout.removeAllViews();
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        loadLayout.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
