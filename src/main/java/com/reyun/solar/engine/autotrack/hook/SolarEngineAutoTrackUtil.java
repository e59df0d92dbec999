/*
 * Hooks click tracking into an app's view tree and turns hooked interactions into app-click
 * events. delegateViewsOnClickListener walks the tree depth-first from a root view, such as one
 * from getRootViewFromActivity. For every view that AutoTrackManager does not ignore, it replaces
 * an existing listener with a wrapper that holds the original. Listeners are found through public
 * getters where available and otherwise through reflection on framework fields, and views with no
 * listener are left alone. trackAppClick, which WrapperAdapterViewOnItemClick calls, checks the
 * AutoTrackManager flags and ignore lists again at click time. It then reads optional properties
 * from the view tag and passes the event to SolarEngine.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.reyun.solar.R;
import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEventFactory;
import com.reyun.solar.engine.infos.SEAppClickModel;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public final class SolarEngineAutoTrackUtil {
    public static final String TAG = "AutoTrack";

    /**
     * 委托 ViewGroup 内部的所有子 View
     *
     * @param rootView view
     */
    public static void delegateViewsOnClickListener(Context context, View rootView) {
        // A null context or root stops the walk. A view that is not trackable is skipped, but its
        // children are still visited, because ignoring a view does not cover its subtree.
        if (Objects.isNull(context) || Objects.isNull(rootView)) {
            return;
        }
        if (isCanTrackAppClick(rootView)) {
            handlerView(rootView);
        }
        if (rootView instanceof ViewGroup) {
            handlerViewGroup(context, (ViewGroup) rootView);
        }
    }

    /**
     * 当前 View 是否可被采集
     *
     * @param view Target View
     * @return true / false
     */
    public static boolean isCanTrackAppClick(View view) {

        // Rejects the view when its class or a supertype is registered, or when its own ignore tag
        // is set. The caller must pass a non-null view, because getClass is called first.
        if (AutoTrackManager.getInstance().isViewTypeIgnored(view.getClass())) {
            return false;
        }
        return !AutoTrackManager.getInstance().isViewIgnored(view);
    }

    /**
     * 触发点击事件
     *
     * @param view 被点击的 View
     */

    public static void trackAppClick(View view) {
        if (Objects.isNull(view)) {
            return;
        }
        // Flags are read at click time, so a listener wrapped earlier stops producing events as
        // soon as tracking is turned off.
        if (!AutoTrackManager.getInstance().isEnableAutoTrack()) {
            return;
        }
        if (!AutoTrackManager.getInstance().isAutoTrackAppClick()) {
            return;
        }
        // The click is dropped when it happens in an ignored Activity, when the view's context is
        // the Application, or when reading the context fails. Any other Context type passes
        // through without the Activity check.
        try {
            Context context = view.getContext();
            if (context instanceof Activity) {
                if (AutoTrackManager.getInstance().isActivityIgnored((Activity) context)) {
                    return;
                }
            }
            if (context instanceof Application) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // Ignore state is checked again here because tags or type lists may have changed after the
        // listener was wrapped.
        if (AutoTrackManager.getInstance().isViewIgnored(view)) {
            return;
        }
        if (AutoTrackManager.getInstance().isViewTypeIgnored(view.getClass())) {
            return;
        }
        JSONObject properties;
        try {
            // A missing tag gives null properties. A tag of another type throws
            // ClassCastException, which is logged and also treated as no properties.
            properties = (JSONObject) view.getTag(R.id.solar_engine_tag_view_properties);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getTag error", e);
            properties = null;
        }
        // Builds the click event from the view and its properties and hands it to the engine
        // singleton.
        SolarEngine.getInstance().track(SolarEngineEventFactory.createSolarEngineEventAppClick(new SEAppClickModel(view, properties), true));
    }


    /**
     * @return View 顶层 ViewGroup
     */
    public static ViewGroup getRootViewFromActivity(Activity activity, boolean isDecorView) {
        // Returns null for a null activity. Otherwise it returns the whole window decor view, or
        // only the content frame under android.R.id.content.
        if (Objects.isNull(activity)) {
            return null;
        }
        ViewGroup rootView;
        if (isDecorView) {
            rootView = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            rootView = activity.findViewById(android.R.id.content);
        }
        return rootView;
    }

    /**
     * 监听 CompoundButton (checkBox、Switch) 的点击事件
     *
     * @param view 被点击 View
     */
    public static void configCompoundButtonCheckedChangeListener(View view) {
        // Only an existing listener that is not already a wrapper gets replaced. Repeated walks
        // over the same tree therefore never wrap twice, and a view without a listener keeps none.
        CompoundButton.OnCheckedChangeListener compoundButtonOnCheckedListener = getOnCheckedChangeListener(view);
        if (Objects.isNotNull(compoundButtonOnCheckedListener) && !(compoundButtonOnCheckedListener instanceof WrapperOnCheckedChangeListener)) {
            ((CompoundButton) view).setOnCheckedChangeListener(new WrapperOnCheckedChangeListener(compoundButtonOnCheckedListener));
        }
    }

    public static void configRadioGroupCheckedChangeListener(View view) {
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener = getRadioGroupOnCheckedChangeListener(view);
        if (Objects.isNotNull(onCheckedChangeListener) && !(onCheckedChangeListener instanceof WrapperRadioGroupOnCheckedChangeListener)) {
            ((RadioGroup) view).setOnCheckedChangeListener(new WrapperRadioGroupOnCheckedChangeListener(onCheckedChangeListener));
        }
    }

    /**
     * 监听 RatingBarChange (RatingBar) 的点击事件
     *
     * @param view 被点击 View
     */
    public static void configRatingBarRatingBarChangeListener(RatingBar view) {
        // RatingBar exposes its listener through a public getter, so no reflection is needed here.
        RatingBar.OnRatingBarChangeListener onRatingBarChangeListener = view.getOnRatingBarChangeListener();
        if (Objects.isNotNull(onRatingBarChangeListener) && !(onRatingBarChangeListener instanceof WrapperOnRatingBarChangeListener)) {
            view.setOnRatingBarChangeListener(new WrapperOnRatingBarChangeListener(onRatingBarChangeListener));
        }
    }

    /**
     * 监听 SeekBar (SeekBar) 的点击事件
     *
     * @param view 被点击 View
     */
    public static void configSeekBarSeekBarChangeListener(View view) {
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = getOnSeekBarChangeListener(view);
        if (Objects.isNotNull(onSeekBarChangeListener) && !(onSeekBarChangeListener instanceof WrapperOnSeekBarChangeListener)) {
            ((SeekBar) view).setOnSeekBarChangeListener(new WrapperOnSeekBarChangeListener(onSeekBarChangeListener));
        }
    }

    public static void configViewClickListener(View view, View.OnClickListener onClickListener) {
        // Wraps unconditionally. handlerView checks for null and for an existing wrapper before it
        // calls this.
        view.setOnClickListener(new WrapperOnClickListener(onClickListener));
    }

    /**
     * 反射出 View OnCheckedChangeListener
     *
     * @param view 被点击的 view
     * @return OnCheckedChangeListener
     */
    public static CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(View view) {
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
        try {
            // The field is looked up on CompoundButton itself because getDeclaredField does not
            // search superclasses, and reading it works on any subclass instance. Any failure
            // returns null without logging, so the view is simply not hooked.
            Class<?> viewClass = Class.forName("android.widget.CompoundButton");
            final Field mOnCheckedChangeListenerField = viewClass.getDeclaredField("mOnCheckedChangeListener");
            if (!mOnCheckedChangeListenerField.isAccessible()) {
                mOnCheckedChangeListenerField.setAccessible(true);
            }
            onCheckedChangeListener = (CompoundButton.OnCheckedChangeListener) mOnCheckedChangeListenerField.get(view);
        } catch (Exception ex) {
            onCheckedChangeListener = null;
        }
        return onCheckedChangeListener;
    }

    /**
     * 反射出 View.OnClickListener
     *
     * @param view 被点击的 view
     * @return View.OnClickListener
     */
    public static View.OnClickListener getOnClickListener(View view) {
        View.OnClickListener onClickListener = null;
        // The public check comes first, so a view without a click listener skips reflection and
        // returns null.
        if (view.hasOnClickListeners()) {
            try {
                //step1: Get ListenerInfo from the View object
                Class<?> viewClass = Class.forName("android.view.View");
                // The click listener sits in a ListenerInfo holder reached through
                // View.getListenerInfo, so two reflective steps are needed.
                Method getListenerInfoMethod = viewClass.getDeclaredMethod("getListenerInfo");
                if (!getListenerInfoMethod.isAccessible()) {
                    getListenerInfoMethod.setAccessible(true);
                }
                Object listenerInfo = getListenerInfoMethod.invoke(view);

                //step2: Get the original mOnClickListener from listenerInfo object
                Class<?> listenerInfoClass = Class.forName("android.view.View$ListenerInfo");
                Field mOnClickListenerField = listenerInfoClass.getDeclaredField("mOnClickListener");
                if (!mOnClickListenerField.isAccessible()) {
                    mOnClickListenerField.setAccessible(true);
                }
                onClickListener = (View.OnClickListener) mOnClickListenerField.get(listenerInfo);
            } catch (Exception ex) {
                // The failure is logged and null is returned, which leaves the view unhooked.
                SolarEngineLogger.warn(TAG, ex.toString());
            }
        }
        return onClickListener;
    }

    /**
     * 反射出 SeekBar OnSeekBarChangeListener
     *
     * @param view 被点击的 view
     * @return OnSeekBarChangeListener
     */
    public static SeekBar.OnSeekBarChangeListener getOnSeekBarChangeListener(View view) {
        SeekBar.OnSeekBarChangeListener seekBarListener;
        try {
            // Same reflective pattern as the CompoundButton lookup, except that failures are
            // logged before null is returned.
            Class<?> viewClass = Class.forName("android.widget.SeekBar");
            final Field mOnSeekBarChangeListenerField = viewClass.getDeclaredField("mOnSeekBarChangeListener");
            if (!mOnSeekBarChangeListenerField.isAccessible()) {
                mOnSeekBarChangeListenerField.setAccessible(true);
            }
            seekBarListener = (SeekBar.OnSeekBarChangeListener) mOnSeekBarChangeListenerField.get(view);
        } catch (Exception ex) {
            SolarEngineLogger.warn(TAG, ex.toString());
            seekBarListener = null;
        }
        return seekBarListener;
    }

    /**
     * 反射出 RadioGroup OnCheckedChangeListener
     *
     * @param view 被点击的 view
     * @return OnCheckedChangeListener
     */
    public static RadioGroup.OnCheckedChangeListener getRadioGroupOnCheckedChangeListener(View view) {
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener;
        try {
            // Reads the private field declared on RadioGroup, and returns null after logging if it
            // cannot be read.
            Class<?> viewClass = Class.forName("android.widget.RadioGroup");
            final Field mOnCheckedChangeListenerField = viewClass.getDeclaredField("mOnCheckedChangeListener");
            if (!mOnCheckedChangeListenerField.isAccessible()) {
                mOnCheckedChangeListenerField.setAccessible(true);
            }
            onCheckedChangeListener = (RadioGroup.OnCheckedChangeListener) mOnCheckedChangeListenerField.get(view);
        } catch (Exception ex) {
            SolarEngineLogger.warn(TAG, ex.toString());
            onCheckedChangeListener = null;
        }
        return onCheckedChangeListener;
    }

    /**
     * 处理 View Group
     *
     * @param viewGroup view
     */
    public static void handlerViewGroup(Context context, ViewGroup viewGroup) {
        // Each child goes back to delegateViewsOnClickListener, which recurses into nested groups,
        // so the whole subtree is walked depth-first.
        int childCount = viewGroup.getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);
            delegateViewsOnClickListener(context, childView);
        }
    }

    /**
     * 用包装类替换 View 原有的监听器，以便采集点击事件
     */
    public static void handlerView(View view) {
        // AdapterViews are hooked only through their item listeners, never through a plain click
        // listener.
        if (view instanceof AdapterView) {
            handlerAdapterView(view);
        } else {
            View.OnClickListener onClickListener = getOnClickListener(view);
            // A plain click listener takes priority. When one is wrapped, the checked, rating or
            // seek listener of the same view is not touched on this pass.
            if (Objects.isNotNull(onClickListener) && !(onClickListener instanceof WrapperOnClickListener)) {
                configViewClickListener(view, onClickListener);
            } else {
                // This branch also runs when the click listener is already a wrapper. On a later
                // walk, a CompoundButton with both listeners therefore gets its checked-change
                // listener wrapped as well.
                if (view instanceof CompoundButton) {
                    configCompoundButtonCheckedChangeListener(view);
                } else if (view instanceof RadioGroup) {
                    configRadioGroupCheckedChangeListener(view);
                } else if (view instanceof RatingBar) {
                    configRatingBarRatingBarChangeListener((RatingBar) view);
                } else if (view instanceof SeekBar) {
                    configSeekBarSeekBarChangeListener(view);
                }
            }
        }
    }

    /**
     * 处理 AdapterView
     *
     * @param view view
     */
    public static void handlerAdapterView(View view) {
        // ExpandableListView extends ListView, so it must be tested before ListView, or its child
        // and group listeners would never be hooked. AdapterViews of any other type are left
        // unchanged.
        if (view instanceof Spinner) {
            handlerAdapterViewSpinner((Spinner) view);
        } else if (view instanceof ExpandableListView) {
            handlerAdapterViewExpandableListView(view);
        } else if (view instanceof ListView) {
            handlerAdapterViewListView((ListView) view);
        } else if (view instanceof GridView) {
            handlerAdapterViewGridView((GridView) view);
        }
    }

    /**
     * 处理 AdapterView (Spinner)
     *
     * @param view view
     */
    public static void handlerAdapterViewSpinner(Spinner view) {
        // Spinner selection is hooked through its public getter, using the item-selected wrapper.
        AdapterView.OnItemSelectedListener listener = view.getOnItemSelectedListener();
        if (Objects.isNotNull(listener) && !(listener instanceof WrapperAdapterViewOnItemSelectedListener)) {
            view.setOnItemSelectedListener(new WrapperAdapterViewOnItemSelectedListener(listener));
        }
    }

    /**
     * 处理 AdapterView (ExpandableListView)
     *
     * @param view view
     */
    public static void handlerAdapterViewExpandableListView(View view) {
        try {
            Class<?> viewClass = Class.forName("android.widget.ExpandableListView");
            // Both listeners are read reflectively from private fields. They share one try block,
            // so a failure on the child field also skips the group field.
            Field mOnChildClickListenerField = viewClass.getDeclaredField("mOnChildClickListener");
            if (!mOnChildClickListenerField.isAccessible()) {
                mOnChildClickListenerField.setAccessible(true);
            }
            ExpandableListView.OnChildClickListener onChildClickListener = (ExpandableListView.OnChildClickListener) mOnChildClickListenerField.get(view);
            if (Objects.isNotNull(onChildClickListener) && !(onChildClickListener instanceof WrapperOnChildClickListener)) {
                ((ExpandableListView) view).setOnChildClickListener(new WrapperOnChildClickListener(onChildClickListener));
            }

            Field mOnGroupClickListenerField = viewClass.getDeclaredField("mOnGroupClickListener");
            if (!mOnGroupClickListenerField.isAccessible()) {
                mOnGroupClickListenerField.setAccessible(true);
            }
            ExpandableListView.OnGroupClickListener onGroupClickListener = (ExpandableListView.OnGroupClickListener) mOnGroupClickListenerField.get(view);
            if (Objects.isNotNull(onGroupClickListener) && !(onGroupClickListener instanceof WrapperOnGroupClickListener)) {
                ((ExpandableListView) view).setOnGroupClickListener(new WrapperOnGroupClickListener(onGroupClickListener));
            }
        } catch (Exception ex) {
            SolarEngineLogger.warn(TAG, ex.toString());
        }
    }

    /**
     * 处理 AdapterView (ListView)
     *
     * @param view view
     */
    public static void handlerAdapterViewListView(ListView view) {
        // ListView and GridView use the same item-click wrapper class, so the instanceof check
        // also recognizes a wrapper placed by either handler.
        AdapterView.OnItemClickListener listener = view.getOnItemClickListener();
        if (Objects.isNotNull(listener) && !(listener instanceof WrapperAdapterViewOnItemClick)) {
            view.setOnItemClickListener(new WrapperAdapterViewOnItemClick(listener));
        }
    }

    /**
     * 处理 AdapterView (GridView)
     *
     * @param view view
     */
    public static void handlerAdapterViewGridView(GridView view) {
        AdapterView.OnItemClickListener listener = view.getOnItemClickListener();
        if (Objects.isNotNull(listener) && !(listener instanceof WrapperAdapterViewOnItemClick)) {
            view.setOnItemClickListener(new WrapperAdapterViewOnItemClick(listener));
        }
    }

}
