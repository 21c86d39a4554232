// Stand-in for the Sourcepoint library's campaign types.
package com.sourcepoint.cmplibrary.exception

/**
 * Only GDPR here; the library also has CCPA.
 */
enum class CampaignType { GDPR }
