// Stand-in for the Yieldlove SDK's exception.
package com.yieldlove.adIntegration.exceptions

class YieldloveException(message: String) : Exception(message)
