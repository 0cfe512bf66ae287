/*
 * Writes error messages to the Android log under one fixed tag.
 */
package online.lanvavex.app.utils

import android.util.Log

fun errorlog(message: String) {
    Log.e("lanvavex", message)
}
