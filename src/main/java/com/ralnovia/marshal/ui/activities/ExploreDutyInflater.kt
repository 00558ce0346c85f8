/*
 * Turns a LayoutInflater into an ExploreDutyBinding, matching the inflater objects given to the
 * other activity bases.
 */
package com.ralnovia.marshal.ui.activities

import android.view.LayoutInflater
import app.ui.binding.ExploreDutyBinding

object ExploreDutyInflater : (LayoutInflater) -> ExploreDutyBinding {
    override fun invoke(inflater: LayoutInflater): ExploreDutyBinding = ExploreDutyBinding.inflate(inflater)
}
