/*
 * Receives device lists, readiness, captured PID XML and error messages from RDServiceManager.
 */
package com.aldedex.rdManager

interface RDCallback {

    fun onDeviceStatus(isReady: Boolean, isCapture: Boolean)
    fun onCaptureSuccess(pidData: String)
    fun onError(message: String)
    fun onDeviceList(devices: List<String>, devicesName: List<String>)
}
