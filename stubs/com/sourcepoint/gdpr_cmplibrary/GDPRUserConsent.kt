// Stand-in for the older Sourcepoint GDPR library's types that the Yieldlove SDK hands on.
package com.sourcepoint.gdpr_cmplibrary

class GDPRUserConsent(val acceptedVendors: List<String>, val acceptedCategories: List<String>)

class ConsentLibException : Exception()
