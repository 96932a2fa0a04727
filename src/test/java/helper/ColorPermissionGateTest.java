/*
 * Exercises PermissionHelper.request with location denied, so the callback waits and the dock asks
 * under request code 23. The activity's onRequestPermissionsResult then decides whether the
 * waiting callback runs. A denial, or a grant that comes back under another code, leaves it
 * waiting. The first matching grant runs it once, and a repeated grant does not run it again. Once
 * the permission is held, a new request runs its callback straight away.
 */
package helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prinodor.weathernightdock.FullscreenActivity;

/** The dock hands permission results to its gates; a waiting callback runs only on a grant. */
@RunWith(RobolectricTestRunner.class)
public class ColorPermissionGateTest {
    /**
     * A field rather than a local, because the lambdas may only change effectively final locals'
     * objects, not the locals themselves.
     */
    private int runs;

    @Test
    public void callbackRunsOnceTheResultGrants() {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        String location = Manifest.permission.ACCESS_FINE_LOCATION;
        String[] asked = {location};
        shadowOf(activity.getApplication()).denyPermissions(location);
        PermissionHelper.request(activity, activity.locationPermission, () -> runs++);
        assertEquals(0, runs);
        assertEquals(23, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(23, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, runs);
        // The shadow grant makes later permission checks succeed, so only the request code decides
        // below.
        shadowOf(activity.getApplication()).grantPermissions(location);
        // A grant for another gate's request code is not this gate's answer.
        activity.onRequestPermissionsResult(24, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, runs);
        activity.onRequestPermissionsResult(23, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, runs);
        // A second matching grant finds no callback waiting, so the count stays at one.
        activity.onRequestPermissionsResult(23, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, runs);
        // Once granted, a request runs at once.
        PermissionHelper.request(activity, activity.locationPermission, () -> runs++);
        assertEquals(2, runs);
    }
}
