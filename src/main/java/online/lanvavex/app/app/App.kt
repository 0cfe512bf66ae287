/*
 * Holds one process-wide Di whose set collects listeners for camera photo lists; adding the same
 * listener twice keeps one entry.
 */
package online.lanvavex.app.app

import android.app.Application

class App : Application() {
    companion object {
        val di = Di()
    }
}

class Di {
    val cameraPhotosListeners = mutableSetOf<(List<String>) -> Unit>()

    fun addCameraPhotosListener(listener: (List<String>) -> Unit) {
        cameraPhotosListeners.add(listener)
    }
}
