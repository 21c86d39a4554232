// Stand-in for the Sourcepoint library's message model: languages, privacy manager tabs and the user's actions.
package com.sourcepoint.cmplibrary.model

/**
 * Lists fewer languages here than the library does.
 */
enum class MessageLanguage(val value: String) {
    DANISH("DA"), DUTCH("NL"), ENGLISH("EN"), FRENCH("FR"), GERMAN("DE"), ITALIAN("IT"),
    NORWEGIAN("NO"), POLISH("PL"), PORTUGUESE("PT"), SPANISH("ES"), SWEDISH("SV"), TURKISH("TR")
}

enum class PMTab { PURPOSES }

enum class ActionType(val code: Int) { ACCEPT_ALL(11), REJECT_ALL(13) }

class ConsentAction(val actionType: ActionType, val customActionId: String?)
