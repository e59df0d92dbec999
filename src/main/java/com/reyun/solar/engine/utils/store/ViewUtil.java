package com.reyun.solar.engine.utils.store;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Describes a clicked view for the app click event: its resource id name, its content and its
 * type.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * The entry name of the view's id, such as "login_button"; null when the view has no id.
     */
    public static String getViewId(View view) {
        if (view == null || view.getId() == View.NO_ID) {
            return null;
        }
        return view.getContext().getResources().getResourceEntryName(view.getId());
    }

    /**
     * first is the content: the text of a text view, the checked button's text of a radio group,
     * the value of a rating or seek bar, the texts inside a view group joined by "-", or else the
     * content description. second is the view's class name.
     */
    public static Pair<String, String> getViewContentAndType(View view) {
        if (view == null) {
            return new Pair<>(null, null);
        }
        return new Pair<>(getViewContent(view), view.getClass().getName());
    }

    private static String getViewContent(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text == null ? null : text.toString();
        }
        if (view instanceof RadioGroup) {
            View checked = view.findViewById(((RadioGroup) view).getCheckedRadioButtonId());
            return checked instanceof RadioButton ? getViewContent(checked) : null;
        }
        if (view instanceof RatingBar) {
            return String.valueOf(((RatingBar) view).getRating());
        }
        if (view instanceof SeekBar) {
            return String.valueOf(((SeekBar) view).getProgress());
        }
        if (view instanceof ViewGroup) {
            StringBuilder builder = new StringBuilder();
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                String childContent = getViewContent(viewGroup.getChildAt(i));
                if (!TextUtils.isEmpty(childContent)) {
                    if (builder.length() > 0) {
                        builder.append('-');
                    }
                    builder.append(childContent);
                }
            }
            if (builder.length() > 0) {
                return builder.toString();
            }
        }
        CharSequence description = view.getContentDescription();
        return description == null ? null : description.toString();
    }
}
