package util;

import android.content.res.Resources;
import android.view.View;

/**
 * Builds the preference keys of a dock widget: a prefix ("color", "alpha", "hide", ...) followed by
 * the entry name of the view's id, e.g. "colorWeatherLay". Callers add keySuffix after it.
 */
public final class ColorKeyHelper {
    public static void appendKey(View view, Resources resources, StringBuilder builder, String prefix) {
        builder.append(prefix).append(resources.getResourceEntryName(view.getId()));
    }
}
