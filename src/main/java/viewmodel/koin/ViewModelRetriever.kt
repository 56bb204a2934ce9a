package viewmodel.koin

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.global.GlobalContextHolder
import app.viewmodel.getViewModel
import name.Qualifier
import viewmodel.component.ComponentStoreOwner
import viewmodel.resolver.ComponentViewModelResolver
import viewmodel.scope.StoreOwnerScope
import kotlin.reflect.KClass

/**
 * Returns a ViewModel for the owner, resolving through the owner itself when it is a
 * ComponentCallbacks and through the global context otherwise.
 */
fun resolveViewModel(
    owner: ViewModelStoreOwner,
    qualifier: Qualifier?,
    clazz: KClass<*>,
    stateProvider: (() -> Any?)?
): ViewModel {

    // Kept as a function so a scope is built only when the resolver calls the factory.
    fun createScope(): StoreOwnerScope = StoreOwnerScope.create(owner)

    // Components resolve through their own owner; anything else through the global context.
    return if (owner is ComponentCallbacks) {
        // The resolver receives the component wrapped as a ComponentStoreOwner, not the raw owner.
        val ownerRef = ComponentStoreOwner.from(owner)

            ComponentViewModelResolver.resolve(
                ownerRef,
                qualifier,
                null,
                { createScope() },
                clazz,
                stateProvider
            )
    } else {
        getViewModel(
            GlobalContextHolder.get(),
            qualifier,
            null,
            object : () -> StoreOwnerScope {
                // Builds the same owner-bound scope as createScope, on each call.
                override fun invoke(): StoreOwnerScope {
                    return StoreOwnerScope.create(owner)
                }
            },
            clazz,
            stateProvider
        )
    }

}
