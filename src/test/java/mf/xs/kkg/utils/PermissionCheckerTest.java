/*
 * Checks that isAnyPermissionDenied returns true when any listed permission lacks a grant,
 * whatever its position, and false when all of them are granted.
 */
package mf.xs.kkg.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    @Test
    public void trueWhenAnyPermissionIsDenied() {
        Application app = RuntimeEnvironment.getApplication();
        // Only INTERNET and CAMERA are granted. READ_CONTACTS stays denied and is tried in both
        // second and first position.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA);
        PermissionChecker checker = new PermissionChecker(app);
        assertFalse(checker.isAnyPermissionDenied(Manifest.permission.INTERNET, Manifest.permission.CAMERA));
        assertTrue(checker.isAnyPermissionDenied(Manifest.permission.INTERNET, Manifest.permission.READ_CONTACTS));
        assertTrue(checker.isAnyPermissionDenied(Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA));
    }
}
