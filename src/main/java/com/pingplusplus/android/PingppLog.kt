/*
 * Writes debug messages to logcat under the tag PING++.
 */
package com.pingplusplus.android

import android.util.Log

object PingppLog {
	@JvmStatic
	fun d(msg: String) {
		Log.d("PING++", msg)
	}
}
