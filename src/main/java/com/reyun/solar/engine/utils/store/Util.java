/*
 * Static helpers that turn strings into JSON objects and arrays and back, pull user data out of an
 * attribution result, check runtime permissions and work out a readable title for an activity.
 * checkHasPermission shares a process-wide set of permissions already found granted, so a
 * permission that was granted is never checked again. getActivityTitle calls getToolbarTitle,
 * which uses compatActivity and reflection to reach the AppCompat support action bar only when
 * that library is on the classpath.
 */
package com.reyun.solar.engine.utils.store;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    public static final String TAG = "Util";

    /**
     * Holds only granted permissions; a denied permission is checked again on every call.
     */
    public static final Set<String> mPermissionGrantedSet = new HashSet<>();

    /**
     * Each non-empty string becomes a key mapped to an empty string, and duplicates collapse into
     * one key, e.g. ("a", "", "b", "a") gives {"a":"","b":""}. A null array or a JSONException
     * gives null.
     */
    public static JSONObject alterableStringToJson(String... params) {
        if (Objects.isNull(params)) {
            return null;
        }

        JSONObject ret = new JSONObject();

        try {
            for (String param : params) {
                if (Objects.isNotEmpty(param)) {
                    ret.put(param, "");
                }
            }
        } catch (JSONException e) {
            return null;
        }

        return ret;
    }

    /**
     * Returns ua_data.user_data from the result, with re_data.user_data nested under the key
     * "re_data" when both are present and non-empty, e.g.
     * {"ua_data":{"user_data":{"x":1}},"re_data":{"user_data":{"y":2}}} gives
     * {"x":1,"re_data":{"y":2}}. A null result or a missing ua_data gives an empty object, while a
     * missing ua_data.user_data gives null.
     */
    public static JSONObject analysisAttrResult(JSONObject attrResult) {
        JSONObject customProperties = new JSONObject();

        if (Objects.isNull(attrResult)) {
            return customProperties;
        }
        try {
            JSONObject uaData = attrResult.optJSONObject("ua_data");
            if (Objects.isNull(uaData)) {
                return customProperties;
            }
            customProperties = uaData.optJSONObject("user_data");
            JSONObject reData = attrResult.optJSONObject("re_data");
            if (Objects.isNotNull(customProperties) &&
                    Objects.isNotNull(reData) && reData.length() > 0) {
                JSONObject reUserData = reData.optJSONObject("user_data");
                if (Objects.isNotNull(reUserData) && reUserData.length() > 0) {
                    customProperties.put("re_data", reUserData);
                }
            }
        } catch (Exception e) {

        }
        return customProperties;
    }

    /**
     * Starts from true: a cached permission, an absent ContextCompat class or any reflection
     * failure (which is logged) all report the permission as held. A missing ContextCompat also
     * adds the permission to the set.
     */
    public static boolean checkHasPermission(Context context, String permission) {
        boolean isHas = true;
        try {
            if (!mPermissionGrantedSet.contains(permission)) {
                Class<?> contextCompat = null;
                try {
                    contextCompat = Class.forName("androidx.core.content.ContextCompat");
                } catch (Exception ignore) {

                }
                if (contextCompat == null) {
                    try {
                        contextCompat = Class.forName("androidx.core.content.ContextCompat");
                    } catch (Exception ignore) {

                    }
                }

                if (contextCompat != null) {
                    Method method = contextCompat.getMethod("checkSelfPermission", Context.class, String.class);
                    // checkSelfPermission is static, so it is invoked with a null receiver.
                    Object result = method.invoke(null, context, permission);
                    // A non-integer result is treated as granted
                    int granted = PackageManager.PERMISSION_GRANTED;
                    if (result instanceof Integer) {
                        granted = (int) result;
                    }
                    isHas = (granted == PackageManager.PERMISSION_GRANTED);

                    if (isHas) {
                        mPermissionGrantedSet.add(permission);
                    }
                } else {
                    mPermissionGrantedSet.add(permission);
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "checkHasPermission err", e);
        }
        return isHas;
    }

    /**
     * Checks INTERNET for this process's own pid and uid; a null context gives false.
     */
    public static boolean checkInternet(Context context) {
        if (Objects.isNull(context)) {
            return false;
        } else {
            return PackageManager.PERMISSION_GRANTED == context.checkPermission(Manifest.permission.INTERNET, Process.myPid(), Process.myUid());
        }
    }


    /**
     * Asks the platform whether either the current IPC caller or this app holds the permission; a
     * null context gives false.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (Objects.isNull(context)) {
            return false;
        } else {
            return PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(permission);
        }
    }

    /**
     * Looks the class up by name so callers can test for AppCompat without depending on it at
     * compile time; returns null when it cannot be loaded.
     */
    public static Class<?> compatActivity() {
        Class<?> activityClass = null;
        try {
            activityClass = Class.forName("androidx.appcompat.app.AppCompatActivity");
        } catch (Exception ignore) {
        }
        if (Objects.isNull(activityClass)) {
            try {
                activityClass = Class.forName("androidx.appcompat.app.AppCompatActivity");
            } catch (Exception ignore) {
            }
        }
        return activityClass;
    }

    /**
     * Priority runs action-bar title over the activity's own title, and the manifest label is used
     * only when both are empty. A null activity or any exception gives null.
     */
    public static String getActivityTitle(Activity activity) {
        try {
            if (Objects.isNull(activity)) {
                return null;
            }
            String title = null;
            if (!TextUtils.isEmpty(activity.getTitle())) {
                title = activity.getTitle().toString();
            }

            String toolbarTitle = getToolbarTitle(activity);

            if (Objects.isNotEmpty(toolbarTitle)) {
                title = toolbarTitle;
            }
            if (Objects.isEmpty(title)) {
                PackageManager packageManager = activity.getPackageManager();
                if (Objects.isNotNull(packageManager)) {
                    ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), 0);
                    if (Objects.isNotNull(activityInfo)) {
                        String label = activityInfo.loadLabel(packageManager).toString();
                        if (Objects.isNotEmpty(label)) {
                            title = label;
                        }
                    }
                }
            }
            return title;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * A single activity class, matched by its canonical name, gets its own window title. Any other
     * activity tries the framework ActionBar and then, only when that is null, the AppCompat
     * support action bar. An exception in the first stage returns null without trying AppCompat.
     */
    public static String getToolbarTitle(Activity activity) {
        try {
            if ("com.tencent.connect.common.AssistActivity".equals(activity.getClass().getCanonicalName())) {
                return (TextUtils.isEmpty(activity.getTitle())) ? null : activity.getTitle().toString();
            }

            ActionBar actionBar = activity.getActionBar();

            if (Objects.isNotNull(actionBar)) {
                return (TextUtils.isEmpty(actionBar.getTitle())) ? null : actionBar.getTitle().toString();
            }

        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getToolbarTitle err", e);
            return null;
        }
        try {
            Class<?> appcompatActivityClass = compatActivity();
            if (Objects.isNotNull(appcompatActivityClass) && appcompatActivityClass.isInstance(activity)) {
                // getMethod searches the runtime class, so it finds the public getSupportActionBar
                // inherited from AppCompatActivity.
                Method getSupportActionBarMethod = activity.getClass().getMethod("getSupportActionBar");
                Object toolbar = getSupportActionBarMethod.invoke(activity);
                if (Objects.isNotNull(toolbar)) {
                    Method getTitleMethod = toolbar.getClass().getMethod("getTitle");
                    // The title is cast to CharSequence; a different type throws and is swallowed,
                    // giving null.
                    CharSequence charSequence = (CharSequence) getTitleMethod.invoke(toolbar);
                    if (Objects.isNotNull(charSequence)) {
                        return charSequence.toString();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Appends every id followed by the separator, then cuts the last character, e.g. ["a", "b"]
     * with ',' builds "a,b," and returns "a,b". An empty list leaves the builder empty and gives
     * null, and a null element is appended as the text "null".
     */
    public static String list2String(List<String> ids, char split) {
        if (Objects.isNull(ids)) {
            return null;
        }

        StringBuilder ret = new StringBuilder();
        for (String id : ids) {
            ret.append(id);
            ret.append(split);
        }

        if (ret.length() > 0) {
            return ret.substring(0, ret.toString().length() - 1);
        }

        return null;
    }

    /**
     * Splits on commas, and String.split drops trailing empty pieces, so "a,b," gives ["a","b"]
     * while "a,,b" keeps the empty middle item. An empty or null string gives null.
     */
    public static JSONArray string2Array(String str) {
        if (Objects.isEmpty(str)) {
            return null;
        } else {
            try {
                JSONArray result = new JSONArray();
                String[] strs = str.split(",");
                for (String s : strs) {
                    result.put(s);
                }
                return result;
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "string2Array err", e);
            }
        }

        return null;
    }

}
