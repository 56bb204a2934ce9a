package app.viewmodel

import V6.ComponentViewModelResolver
import W6.ComponentHolder
import androidx.lifecycle.ViewModel
import m6.KClassRef

/**
 * Resolves against the container's root scope, whatever scope this holder has.
 */
fun ComponentHolder.resolveViewModel(qualifier: d7.a_2?, extras: g6.a_2?, owner: g6.a_2, clazz: KClassRef, parameters: g6.a_2?): ViewModel = ComponentViewModelResolver.resolve(
    this.getContainer().getRootScope(),
    qualifier,
    extras,
    owner,
    clazz,
    parameters,
)
