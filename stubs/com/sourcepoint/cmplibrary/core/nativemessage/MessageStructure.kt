// Stand-in for the Sourcepoint library's native message structure; the stand-in shows no native messages.
package com.sourcepoint.cmplibrary.core.nativemessage

/**
 * Has no fields here, unlike the library's class.
 */
class MessageStructure
