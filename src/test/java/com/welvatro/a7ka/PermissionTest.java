/*
 * Checks PermissionUtils.checkPermission on a bare Robolectric activity with storage granted and
 * camera not: it returns true exactly when it issued a permission request, and the request carries
 * the code passed in.
 */
package com.welvatro.a7ka;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.welvatro.a7ka.utils.PermissionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** checkPermission asks for what is not granted and says whether it asked. */
public class PermissionTest extends AppTest {

    @Test
    public void asksOnlyForWhatIsNotGranted() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowActivity shadow = shadowOf(activity);
        String camera = Manifest.permission.CAMERA;
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Only storage is granted; camera stays denied.
        shadowOf(activity.getApplication()).grantPermissions(storage);

        assertFalse(PermissionUtils.checkPermission(activity, storage, 5));
        assertFalse(PermissionUtils.checkPermission(activity, new String[]{storage}, 5));
        // Asking for granted permissions alone records no request at all.
        assertNull(shadow.getLastRequestedPermission());

        assertTrue(PermissionUtils.checkPermission(activity, camera, 6));
        assertArrayEquals(new String[]{camera}, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(6, shadow.getLastRequestedPermission().requestCode);

        String[] both = {storage, camera};
        // When any permission in the array is missing, the whole array is requested as given, the
        // granted storage included.
        assertTrue(PermissionUtils.checkPermission(activity, both, 7));
        assertArrayEquals(both, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(7, shadow.getLastRequestedPermission().requestCode);
    }
}
