/*
 * Builds a Koin view model for an owner: the owner's store and saved-state registry go into the
 * parameter, the root scope gives the factory, and ViewModelProvider returns the instance kept in
 * that store.
 */
package app.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/**
 * Resolves against the container's root scope, whatever scope this holder has.
 */
@OptIn(KoinInternalApi::class)
fun Koin.resolveViewModel(qualifier: Qualifier?, extras: (() -> Bundle)?, owner: () -> ViewModelOwner, clazz: KClass<ViewModel>, parameters: ParametersDefinition?): ViewModel {
    val viewModelOwner = owner()
    val parameter = ViewModelParameter(clazz, qualifier, extras, parameters, viewModelOwner.storeOwner, viewModelOwner.stateRegistry)
    val provider = ViewModelProvider(viewModelOwner.storeOwner, this.scopeRegistry.rootScope.getViewModelFactory(parameter))
    // With a qualifier its value is the store key, so two qualifiers give two instances of one
    // class; otherwise the provider's default key for the class is used.
    return if (qualifier != null) provider.get(qualifier.value, clazz.java) else provider.get(clazz.java)
}
