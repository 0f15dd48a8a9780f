/*
 * Runs the confirm action for UtilityDetails_New. If items are selected, it sends them as one
 * comma-joined string with reqid through sendckeckedamt. Otherwise it validates the form fields
 * and starts UB_BillPayment.
 */
package com.aldedex

import com.aldedex.awesomedialoglibrary.interfaces.Closure

class UtilityDetails_NewBillavenueConfirmClosure(private val udn: UtilityDetails_New,private val reqid: String
) : Closure {


    override fun exec() {
        if (udn.selectedchecked.size > 0) {
            val sb = StringBuilder()
            val size=udn.selectedchecked.size-1

            // Comma goes after every item but the last. ["A","B","C"] gives "A,B,C".
            for (i in 0 until size + 1) {
                if (i != udn.selectedchecked.size - 1) {
                    sb.append(udn.selectedchecked[i]).append(",")
                } else {
                    sb.append(udn.selectedchecked[i])
                }
            }

            val commaSeparatedTransLogIds = sb.toString()
            udn.sendckeckedamt(commaSeparatedTransLogIds, reqid)

        } else {


            try {
                // Payment starts only when GetFieldData returns true and fieldData is non-empty. A
                // null fieldData throws and is caught below.
                if(udn.GetFieldData()) {
                    if (udn.fieldData!!.length == 0) {
                        BasePage.toastValidationMessage(udn,udn.resources.getString(R.string.allfild),R.drawable.error)
                        return
                    }
                    udn.UB_BillPayment()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }


}
