/*
 * Base listener whose success, error and progress hooks all default to doing nothing.
 */
package app.api.callback

import app.duty.DutyAction

abstract class ApiCallback {
    open fun onSuccess(any: Any) {}
    open fun onError(any: Any, message: String?) {}

    open fun onUpdate(any: Any, action: DutyAction?, progress: Int) {}
}
