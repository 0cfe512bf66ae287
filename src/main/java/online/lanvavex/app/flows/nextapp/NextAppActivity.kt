/*
 * Runs the camera flow: a JSON config is stored, and when result 124 reports the permissions
 * granted, that stored config goes to the camera launch. A progress spinner shown by startSpinner
 * closes when the launched screen returns or a photo list reaches cameraShotsDataListener.
 */
package online.lanvavex.app.flows.nextapp

import android.Manifest
import android.app.ProgressDialog
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

class NextAppActivity : ComponentActivity() {

    companion object {
        val cameraPermissionsList = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * It starts as an empty string until setCameraPendingConfig runs, and it outlives the
     * permission dialog so the callback can use it.
     */
    private var cameraPendingConfig = ""

    private val spinner by lazy { ProgressDialog(this) }

    val cameraActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            spinner.dismiss()
        }

    val cameraShotsDataListener: (List<String>) -> Unit = { spinner.dismiss() }

    fun setCameraPendingConfig(configJsonStr: String) {
        cameraPendingConfig = configJsonStr
    }

    fun startSpinner() {
        spinner.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 124 && isPermissionsGranted(requestCode, permissions, grantResults)) {
            launchCameraActivity(cameraPendingConfig)
        }
    }
}
