/*
 * Passed to BaseDutyFinishActivity to inflate its DutyFinishBinding from a LayoutInflater.
 */
package com.ralnovia.marshal.ui.activities

import android.view.LayoutInflater
import app.ui.binding.DutyFinishBinding

object DutyFinishInflater : (LayoutInflater) -> DutyFinishBinding {
    override fun invoke(inflater: LayoutInflater): DutyFinishBinding = DutyFinishBinding.inflate(inflater)
}
