/*
 * Keeps the given `Context` as a private property and declares nothing else.
 */
package com.alvivo.speedtest.rf

import android.content.Context

class WifiData(private val context: Context) {


}
