// Stand-in for the Sourcepoint library's consents as the app receives them.
package com.sourcepoint.cmplibrary.model.exposed

/**
 * Has no ccpa field here, unlike the library.
 */
class SPConsents(val gdpr: SPGDPRConsent?)

class SPGDPRConsent(val consent: GDPRConsent)

class GDPRConsent(val euconsent: String, val grants: Map<String, GDPRPurposeGrants>, val acceptedCategories: List<String>?)

class GDPRPurposeGrants(val granted: Boolean?, val purposeGrants: Map<String, Boolean>)
