/*
 * Names the kinds of request a list row tap can raise, one constant each.
 */
package app.duty

/**
 * What a tap on a list row asks for; the adapters hand it to ApiCallback.onUpdate.
 */
enum class DutyAction {
    ACTION_ADD,
    ACTION_DELETE,
    ACTION_EXPLORE,
    ACTION_LOGS,
    ACTION_QR,
    ACTION_UPDATE
}
