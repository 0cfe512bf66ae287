// Stand-in for the camera screen: no camera device is rebuilt here.
package online.lanvavex.app.flows.camera

import android.app.Activity

/**
 * The tests find this screen's launch by matching intents against its class name.
 */
class CameraActivity : Activity()
