/*
 * Closure whose exec does nothing when called.
 */
package com.aldedex

import com.aldedex.awesomedialoglibrary.interfaces.Closure

class UtilityDetails_NewBillavenueEmptyClosure : Closure {
    override fun exec() {
    }
}
