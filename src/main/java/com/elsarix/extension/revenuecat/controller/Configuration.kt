/*
 * Holds the RevenueCat setup options read from a JSON string: fromJSONString falls back to
 * "default" or empty values for missing keys.
 */
package com.elsarix.extension.revenuecat.controller

import org.json.JSONException
import org.json.JSONObject

class Configuration {
    var store: String = "default"
    var sdkKey: String = ""
    var logLevel: String = "default"

    companion object {
        @Throws(JSONException::class)
        fun fromJSONString(jsonString: String): Configuration {
            val json = JSONObject(jsonString)
            val c = Configuration()
            c.store = json.optString("store", "default")
            c.sdkKey = json.optString("sdkKey", "")
            c.logLevel = json.optString("logLevel", "default")
            // optString without a fallback yields an empty string for a missing key, so userId
            // never stays null here; configure skips an empty id.
            c.userId = json.optString("userId")
            return c
        }
    }

    /**
     * User Identifier
     */
    var userId: String? = null
}
