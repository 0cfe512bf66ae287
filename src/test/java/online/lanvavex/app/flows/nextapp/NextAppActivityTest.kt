/*
 * Robolectric tests for NextAppActivity's permission and camera-launch flow. Each test builds a
 * fresh, set-up activity, calls into it, then checks what its shadow recorded: requested
 * permissions, request codes and activities started for result. startedConfig reads the queued
 * intents to find the config handed to CameraActivity.
 */
package online.lanvavex.app.flows.nextapp

import android.Manifest.permission.*
import android.content.pm.PackageManager.*
import online.lanvavex.app.app.App
import online.lanvavex.app.flows.camera.CameraActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NextAppActivityTest {
    private val activity = Robolectric.buildActivity(NextAppActivity::class.java).setup().get()
    private val shadow = shadowOf(activity)

    /**
     * Each nextStartedActivityForResult call takes one intent off the shadow's queue, so the
     * sequence ends at the first null and skips intents bound for other screens.
     */
    private fun startedConfig() = generateSequence { shadow.nextStartedActivityForResult?.intent }
        .firstOrNull { it.component?.className == CameraActivity::class.java.name }
        ?.getStringExtra("EXTRA_CONFIG_JSON")

    @Test
    fun requestsPermissions() {
        activity.requestGeolocationAndNotificationsPermissions(activity)
        assertEquals(listOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, POST_NOTIFICATIONS),
            shadow.lastRequestedPermission.requestedPermissions.toList())
        activity.requestCameraAndGalleryPermission()
        // Camera-and-gallery and camera-only requests both use code 125, not launchCamera's 124,
        // even once CAMERA is granted.
        assertEquals(125, shadow.lastRequestedPermission.requestCode)
        shadowOf(activity.application).grantPermissions(CAMERA)
        activity.requestCameraPermission()
        assertEquals(125, shadow.lastRequestedPermission.requestCode)
        assertTrue(activity.hasPermissions(null, arrayOf(CAMERA)))
    }

    @Test
    fun launchCameraAsksThenOpensOnGrant() {
        activity.launchCamera("{\"a\":1}")
        assertEquals(124, shadow.lastRequestedPermission.requestCode)
        val perms = NextAppActivity.cameraPermissionsList
        // Here an empty result, and CAMERA denied with storage granted, are both expected to leave
        // the camera closed.
        activity.onRequestPermissionsResult(124, perms, intArrayOf())
        activity.onRequestPermissionsResult(124, perms, intArrayOf(PERMISSION_DENIED, PERMISSION_GRANTED))
        assertNull(startedConfig())
        // CAMERA granted with storage denied must open the camera with the config launchCamera
        // saved.
        activity.onRequestPermissionsResult(124, perms, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))
        assertEquals("{\"a\":1}", startedConfig())
        assertTrue(activity.cameraShotsDataListener in App.di.cameraPhotosListeners)
    }

    @Test
    fun launchCameraWithGrantsOpensAtOnce() {
        shadowOf(activity.application).grantPermissions(*NextAppActivity.cameraPermissionsList)
        activity.launchCamera("{}")
        // When both permissions are already granted, no request is recorded and the camera starts
        // at once.
        assertNull(shadow.lastRequestedPermission)
        assertEquals("{}", startedConfig())
    }
}
