/*
 * Passed to BaseHistoryDutyActivity so the history screen inflates the ContentListBinding list
 * layout.
 */
package com.ralnovia.marshal.ui.activities

import android.view.LayoutInflater
import app.ui.binding.ContentListBinding

object HistoryDutyInflater : (LayoutInflater) -> ContentListBinding {
    override fun invoke(inflater: LayoutInflater): ContentListBinding = ContentListBinding.inflate(inflater)
}
