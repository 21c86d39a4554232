// Stand-in for the Sourcepoint library's lazy builder: the library is built for the given activity, client and
// configuration when the value is first read.
package com.sourcepoint.cmplibrary.creation.delegate

import android.app.Activity
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.creation.SpConfig

class ConsentLibDelegate {
    lateinit var activity: Activity
    lateinit var spClient: SpClient
    lateinit var spConfig: SpConfig
}

fun spConsentLibLazy(dsl: ConsentLibDelegate.() -> Unit): Lazy<SpConsentLib> =
    lazy { ConsentLibDelegate().apply(dsl).run { SpConsentLib(activity, spClient, spConfig) } }
