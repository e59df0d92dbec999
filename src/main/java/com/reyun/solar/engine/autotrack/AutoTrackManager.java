/*
 * Keeps the auto-tracking settings for the whole process in one lazily created singleton. These
 * are three on/off flags (tracking overall, app clicks and page views), a list of ignored Activity
 * class hash codes, a list of ignored View types, and a shared AutoTrackInfo. Per-view settings
 * are not held here. They are written as tags on the View itself under the SDK's tag ids, so they
 * travel with the view. The click-tracking path in SolarEngineAutoTrackUtil reads these flags,
 * lists and tags through getInstance before it builds an event.
 */
package com.reyun.solar.engine.autotrack;

import android.app.Activity;
import android.view.View;

import com.reyun.solar.R;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 管理各种配置，包括
 * 1.是否开启自动采集，是否采集app点击、app浏览页面；
 * 2.被注册黑名单的页面或组件（不会被采集）
 */
public final class AutoTrackManager {
    public static final String TAG = "AutoTrackManager";
    /**
     * Master switch. isEnableAutoTrack also reports true when only one of the two sub-flags below
     * is on.
     */
    public boolean enableAutoTrack = false;
    public boolean enableAutoTrackAppClick = false;
    public boolean enableAutoTrackAppViewScreen = false;
    /**
     * Holds Class.hashCode values, not Class objects. It stays null until the first ignore call,
     * and every reader checks for null before using it.
     */
    public List<Integer> autoTrackIgnoredActivities;
    /**
     * Created on demand by getAutoTrackInfo. volatile makes a newly assigned instance visible to
     * other threads.
     */
    public volatile AutoTrackInfo autoTrackInfo;
    /**
     * A class listed here also matches its subclasses, because every check uses isAssignableFrom.
     */
    public List<Class<?>> mIgnoredViewTypeList = new ArrayList<>();
    /**
     * Private so that the instance held by ClassHolder is the only one.
     */
    private AutoTrackManager() {
    }

    /**
     * Clears all three flags, so isEnableAutoTrack returns false until one of them is set again.
     */
    public void disableAutoTrack() {
        enableAutoTrack = false;
        enableAutoTrackAppClick = false;
        enableAutoTrackAppViewScreen = false;
    }

    public void disableAutoTrackApViewScreen() {
        enableAutoTrackAppViewScreen = false;
    }

    public void disableAutoTrackAppClick() {
        this.enableAutoTrackAppClick = false;
    }

    /**
     * Sets all three flags. The single disable methods can then turn off clicks or page views on
     * their own.
     */
    public void enableAutoTrack() {
        enableAutoTrack = true;
        enableAutoTrackAppClick = true;
        enableAutoTrackAppViewScreen = true;
    }


    public void enableAutoTrackApViewScreen() {
        enableAutoTrackAppViewScreen = true;
    }

    public void enableAutoTrackAppClick() {
        this.enableAutoTrackAppClick = true;
    }


    /**
     * Creates the record on the first call and returns the same instance afterwards, so all
     * callers share one last title and URL.
     */
    public AutoTrackInfo getAutoTrackInfo() {
        if (this.autoTrackInfo == null) {
            this.autoTrackInfo = new AutoTrackInfo();
        }
        return autoTrackInfo;
    }


    /**
     * 过滤 Activity
     */
    public void ignoreAutoTrackActivities(List<Class<?>> activitiesList) {
        // Null or empty input changes nothing and does not create the list.
        if (Objects.isNull(activitiesList) || activitiesList.isEmpty()) {
            return;
        }
        if (Objects.isNull(autoTrackIgnoredActivities)) {
            autoTrackIgnoredActivities = new ArrayList<>();
        }
        for (Class<?> aClass : activitiesList) {
            if (Objects.isNotNull(aClass)) {
                // The contains check keeps each class hash code at most once, so a single restore
                // call removes it completely.
                if (!autoTrackIgnoredActivities.contains(aClass.hashCode())) {
                    autoTrackIgnoredActivities.add(aClass.hashCode());
                }
            }
        }
    }


    public void ignoreAutoTrackActivity(Class<?> activityClass) {
        if (Objects.isNull(activityClass)) {
            return;
        }
        if (Objects.isNull(autoTrackIgnoredActivities)) {
            autoTrackIgnoredActivities = new ArrayList<>();
        }
        if (!autoTrackIgnoredActivities.contains(activityClass.hashCode())) {
            autoTrackIgnoredActivities.add(activityClass.hashCode());
        }
    }

    public boolean isAutoTrackAppClick() {
        return this.enableAutoTrackAppClick;
    }

    public boolean isAutoTrackAppViewScreen() {
        return this.enableAutoTrackAppViewScreen;
    }

    public boolean isEnableAutoTrack() {
        // Example: after disableAutoTrack followed by enableAutoTrackAppClick, the master flag is
        // false, but this still returns true because the click flag is set.
        if (enableAutoTrack) {
            return true;
        } else {
            return enableAutoTrackAppViewScreen || enableAutoTrackAppClick;
        }
    }

    /**
     * A null Activity counts as ignored, and so does any exception. The lookup compares the hash
     * code of the exact runtime class, unlike the View type checks, which also match subclasses.
     */
    public boolean isActivityIgnored(Activity activity) {
        try {
            if (Objects.isNull(activity)) {
                return true;
            }
            if (Objects.isNull(autoTrackIgnoredActivities) || autoTrackIgnoredActivities.isEmpty()) {
                return false;
            }
            return autoTrackIgnoredActivities.contains(activity.getClass().hashCode());
        } catch (Exception e) {
            return true;
        }
    }



    /**
     * 恢复忽略 activity 页面的统计
     *
     * @param activitiesList 恢复忽略统计的页面
     */
    public void restoreAutoTrackActivities(List<Class<?>> activitiesList) {
        try {
            if (Objects.isNull(activitiesList) || activitiesList.isEmpty()) {
                return;
            }
            // Nothing to remove when no Activity has been ignored yet.
            if (Objects.isNull(autoTrackIgnoredActivities) || autoTrackIgnoredActivities.isEmpty()) {
                return;
            }
            for (Class<?> aClass : activitiesList) {
                if (!Objects.isNull(aClass)) {
                    int hashCode = aClass.hashCode();
                    if (autoTrackIgnoredActivities.contains(hashCode)) {
                        // The Integer cast selects List.remove(Object). Without it, remove(int)
                        // would treat the hash code as an index and either throw or drop an
                        // unrelated entry.
                        autoTrackIgnoredActivities.remove((Integer) hashCode);
                    }
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "restoreAutoTrackActivities err", e);
        }
    }

    public void restoreAutoTrackActivity(Class<?> activityClass) {
        try {
            if (Objects.isNull(activityClass)) {
                return;
            }
            if (Objects.isNull(autoTrackIgnoredActivities) || autoTrackIgnoredActivities.isEmpty()) {
                return;
            }
            int hashCode = activityClass.hashCode();
            if (autoTrackIgnoredActivities.contains(hashCode)) {
                autoTrackIgnoredActivities.remove((Integer) hashCode);
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "restoreAutoTrackActivity err", e);
        }
    }

    /**
     * 不包含子View
     */
    public void ignoreView(View view) {
        // Marks only this view through a tag, and its children are not affected. restoreView
        // overwrites the same tag with another value.
        if (Objects.isNotNull(view)) {
            view.setTag(R.id.solar_engine_tag_ignore_view, "ignored");
        }
    }

    public void ignoreViewType(Class<?> clazz) {
        if (Objects.isNull(clazz)) {
            return;
        }
        if (Objects.isNull(mIgnoredViewTypeList)) {
            mIgnoredViewTypeList = new ArrayList<>();
        }
        if (!mIgnoredViewTypeList.contains(clazz)) {
            mIgnoredViewTypeList.add(clazz);
        }
    }

    /**
     * 判断当前 view 是否需要忽略
     */
    public boolean isViewIgnored(View view) {
        try {
            if (Objects.isNull(view)) {
                return true;
            }
            // Type matches are checked first, so a view whose type is ignored stays ignored even
            // after restoreView.
            if (Objects.isNotNull(mIgnoredViewTypeList) && !mIgnoredViewTypeList.isEmpty()) {
                for (Class<?> aClass : mIgnoredViewTypeList) {
                    if (Objects.isNotNull(aClass)) {
                        if (aClass.isAssignableFrom(view.getClass())) {
                            return true;
                        }
                    }
                }
            }

            // A tag that is not a String makes this cast throw, and the catch below then reports
            // the view as ignored.
            String viewTag = (String) view.getTag(R.id.solar_engine_tag_ignore_view);
            if (Objects.isEmpty(viewTag)) {
                return false;
            }
            // Only the exact value "ignored" counts. restoreView writes "normal", which yields
            // false here.
            return "ignored".equals(viewTag);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 判断 View 类型是否被忽略，对于配置忽略 View 类型，View 的子类也会被忽略
     */
    public boolean isViewTypeIgnored(Class<?> clazz) {
        try {
            if (Objects.isNull(clazz)) {
                // A null class is treated as ignored. Example: with TextView registered, passing
                // Button returns true, because Button extends TextView.
                return true;
            }
            if (Objects.isNull(mIgnoredViewTypeList) || mIgnoredViewTypeList.isEmpty()) {
                return false;
            }
            for (Class<?> aClass : mIgnoredViewTypeList) {
                if (Objects.isNotNull(aClass)) {
                    if (aClass.isAssignableFrom(clazz)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }


    /**
     * 取消忽略 View 的指定点击事件采集
     */
    public void restoreView(View view) {
        if (Objects.isNotNull(view)) {
            // Only resets the per-view tag. A view whose type is in mIgnoredViewTypeList remains
            // ignored.
            view.setTag(R.id.solar_engine_tag_ignore_view, "normal");
        }
    }

    public void restoreViewType(Class<?> aClass) {
        if (Objects.isNull(aClass)) {
            return;
        }
        if (Objects.isNull(mIgnoredViewTypeList) || mIgnoredViewTypeList.isEmpty()) {
            return;
        }
        // Removes only this exact class. A registered supertype still matches it through
        // isAssignableFrom.
        mIgnoredViewTypeList.remove(aClass);
    }

    public void setEnableAutoTrackAppClick(boolean enableAutoTrackAppClick) {
        this.enableAutoTrackAppClick = enableAutoTrackAppClick;
    }

    public void setEnableAutoTrackAppViewScreen(boolean enableAutoTrackAppViewScreen) {
        this.enableAutoTrackAppViewScreen = enableAutoTrackAppViewScreen;
    }

    /**
     * 为 View 设置 ID
     */
    public void setViewId(View view, String viewId) {
        // A null or empty id is dropped rather than clearing an id tag set earlier.
        if (Objects.isNotNull(view) && Objects.isNotEmpty(viewId)) {
            view.setTag(R.id.solar_engine_tag_view_id, viewId);
        }
    }

    /**
     * 为 View 设置 properties
     */
    public void setViewProperties(View view, JSONObject properties) {
        if (Objects.isNotNull(view) && Objects.isNotNull(properties)) {
            // trackAppClick reads this tag back as the event properties when the view is clicked.
            view.setTag(R.id.solar_engine_tag_view_properties, properties);
        }
    }

    public static AutoTrackManager getInstance() {
        return ClassHolder.AUTO_TRACK_MANAGER;
    }

    /**
     * Holder class: the JVM creates the instance when getInstance first touches ClassHolder, and
     * class initialization runs only once.
     */
    public static final class ClassHolder {
        public static final AutoTrackManager AUTO_TRACK_MANAGER = new AutoTrackManager();
    }
}
