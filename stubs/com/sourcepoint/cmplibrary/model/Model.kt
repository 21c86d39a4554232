// Stand-in for the Sourcepoint library's message model: languages, privacy manager tabs and the user's actions.
package com.sourcepoint.cmplibrary.model

enum class MessageLanguage { GERMAN }

enum class PMTab { PURPOSES }

enum class ActionType(val code: Int) { ACCEPT_ALL(11), REJECT_ALL(13) }

class ConsentAction(val actionType: ActionType, val customActionId: String?)
