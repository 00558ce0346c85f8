/*
 * Passed to BaseAccessAccountActivity as the function that inflates its AccessAccountBinding from
 * a LayoutInflater.
 */
package com.ralnovia.marshal.ui.activities

import android.view.LayoutInflater
import app.ui.binding.AccessAccountBinding

object AccessAccountInflater : (LayoutInflater) -> AccessAccountBinding {
    override fun invoke(inflater: LayoutInflater): AccessAccountBinding = AccessAccountBinding.inflate(inflater)
}
