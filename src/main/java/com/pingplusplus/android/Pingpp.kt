package com.pingplusplus.android

/**
 * Settings of the payment channels.
 */
object Pingpp {
	/**
	 * How the bank channel pays: the bits of [method] pick the bank app, the H5 page, or both.
	 */
	enum class CmbPayMethod(val method: Int) {
		APP_ONLY(1),
		H5_ONLY(2),
		APP_OR_H5(3)
	}

	@JvmField
	var cmbPayMethod = CmbPayMethod.APP_OR_H5

	@JvmField
	var cmbEnvTest = false

	@JvmField
	var cmbEnvTestUrl: String? = null
}
