package util;

import android.content.res.Resources;
import android.view.View;

public final class ViewIdHelper {
    /** True when the view's id is the resource named fullName, as "package:id/name". */
    public static boolean matchesId(View view, Resources resources, String fullName) {
        try {
            return resources.getResourceName(view.getId()).equals(fullName);
        } catch (Resources.NotFoundException noResource) {
            return false;
        }
    }
}
