/*
 * An ApiCallback with no overrides, which HistoryDutyActivity passes to performLogout.
 */
package com.ralnovia.marshal.ui.activities

import app.api.callback.ApiCallback

class HistoryEmptyCallback : ApiCallback() {
}
