/*
 * Extension functions on NextAppActivity that check and request runtime permissions and start the
 * camera screen. The request helpers ask through ActivityCompat only when hasPermissions reports
 * something missing. launchCamera saves the pending config first, then either opens CameraActivity
 * at once or requests permissions. isPermissionsGranted reads the grant results of a request.
 */
package online.lanvavex.app.flows.nextapp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import online.lanvavex.app.app.App
import online.lanvavex.app.flows.camera.CameraActivity
import online.lanvavex.app.utils.errorlog

fun NextAppActivity.requestCameraPermission() {
    val permissions = arrayOf(Manifest.permission.CAMERA)
    if (!hasPermissions(this, permissions)) {
        ActivityCompat.requestPermissions(
            this,
            permissions,
            122
        )
    }
}

fun NextAppActivity.requestCameraAndGalleryPermission() {
    val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    if (!hasPermissions(this, permissions)) {
        ActivityCompat.requestPermissions(
            this,
            permissions,
            125
        )
    }
}

fun NextAppActivity.requestGeolocationAndNotificationsPermissions(context: Context) {
    try {
        val perms = arrayListOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions request
        // location alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        if (!hasPermissions(context, perms.toTypedArray())) {
            ActivityCompat.requestPermissions(
                this,
                perms.toTypedArray(),
                122
            )
        }
    } catch (se: SecurityException) {
        errorlog("Could not get location due to security exception")
    }
}

/**
 * Returns true below API 23 or when context is null, since no check runs then; otherwise false at
 * the first permission not granted, so an empty array yields true.
 */
fun NextAppActivity.hasPermissions(
    context: Context?,
    permissions: Array<String>
): Boolean {
    // Android 6.0及以上要求动态申请权限
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
        for (perm in permissions) {
            if (ActivityCompat.checkSelfPermission(context, perm) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
    }
    return true
}

fun NextAppActivity.launchCamera(configJsonStr: String) {
    setCameraPendingConfig(configJsonStr)

    // Both CAMERA and WRITE_EXTERNAL_STORAGE must already be granted to skip the request.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    ) {
        // Разрешения уже предоставлены
        launchCameraActivity(configJsonStr)
        return
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Запрос разрешений
        requestPermissions(NextAppActivity.cameraPermissionsList, 124)
    } else {
        // Below API 23 permissions are granted at install time, so the camera opens without a
        // request.
        launchCameraActivity(configJsonStr)
    }
}

fun NextAppActivity.launchCameraActivity(configJsonStr: String) {
    // Registers the photo listener before the camera starts and shows the spinner while
    // CameraActivity runs; the config travels in the EXTRA_CONFIG_JSON extra.
    App.di.addCameraPhotosListener(cameraShotsDataListener)
    val intent = Intent(this, CameraActivity::class.java).apply {
        putExtra("EXTRA_CONFIG_JSON", configJsonStr)
    }
    startSpinner()
    cameraActivityResultLauncher.launch(intent)
}

/**
 * True only when results are non-empty and the first entry is granted; requestCode and permissions
 * are not read, so [GRANTED, DENIED] yields true.
 */
fun NextAppActivity.isPermissionsGranted(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
): Boolean {
    // An empty result means the request was cancelled
    return grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
}
