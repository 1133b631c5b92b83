package com.velnorel.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面路由：opens the Activity registered for a URI, with the extras given on the way.
 * A URI with no route (its screen is not in the app yet) shows a toast and opens nothing.
 */
public class Router {

    private static final String TAG = "Router";
    private static final Router INSTANCE = new Router();

    /**
     * URI → Activity. A screen gets its line here when it comes into the build, e.g.
     * routes.put("velnorel://www.velnorel.cn/lemon/search_user", SearchUserActivity.class);
     */
    private final Map<String, Class<? extends Activity>> routes = new HashMap<>();

    {
        routes.put("velnorel://www.velnorel.cn/lemon/search_user", com.velnorel.lemon.chat.activity.SearchUserActivity.class);
        routes.put("velnorel://www.velnorel.cn/lemon/work_group", com.velnorel.lemon.activity.InvitingUserIntoWorkGroupActivity.class);
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    public Postcard build(String uri) {
        return new Postcard(uri);
    }

    public Postcard navigate(String uri) {
        return build(uri);
    }

    /**
     * One navigation: the URI and its extras.
     */
    public class Postcard {
        private final String uri;
        private final Bundle extras = new Bundle();

        Postcard(String uri) {
            this.uri = uri;
        }

        public Postcard withInt(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        public void navigation(Activity activity) {
            Class<? extends Activity> target = routes.get(uri);
            if (target == null) {
                Log.w(TAG, "no route for " + uri);
                Toast.makeText(activity, "页面暂未开放", Toast.LENGTH_SHORT).show();
                return;
            }
            activity.startActivity(new Intent(activity, target).putExtras(extras));
        }

        public void start(Activity activity) {
            navigation(activity);
        }
    }
}
