// Stand-in for the Sourcepoint library's configuration builder: it keeps what the app sets.
package com.sourcepoint.cmplibrary.creation

import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.MessageLanguage

class SpConfig {
    var accountId = 0
    var propertyId = 0
    var propertyName = ""
    /**
     * Has no default here, so reading it before it is set throws; the library's builder starts
     * with English.
     */
    lateinit var messLanguage: MessageLanguage
    val campaigns = mutableListOf<CampaignType>()

    operator fun CampaignType.unaryPlus() {
        campaigns.add(this)
    }
}

fun config(dsl: SpConfig.() -> Unit): SpConfig = SpConfig().apply(dsl)
