// Stand-in for Google Mobile Ads' AdManagerAdRequest: it keeps the custom targeting and the content URL that were asked
// for; nothing is sent.
package com.google.android.gms.ads.admanager

/**
 * Targeting is a string Map here; the SDK's getCustomTargeting gives a Bundle.
 */
class AdManagerAdRequest private constructor(val customTargeting: Map<String, String>, val contentUrl: String?) {
    class Builder {
        private val customTargeting = LinkedHashMap<String, String>()
        private var contentUrl: String? = null

        fun addCustomTargeting(key: String, value: String) = apply { customTargeting[key] = value }

        /** Several values of one key are sent comma-separated. */
        fun addCustomTargeting(key: String, values: List<String>) = apply { customTargeting[key] = values.joinToString(",") }

        fun setContentUrl(contentUrl: String) = apply { this.contentUrl = contentUrl }

        fun build() = AdManagerAdRequest(LinkedHashMap(customTargeting), contentUrl)
    }
}
