package viewmodel.koin

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel.resolveViewModel
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/**
 * Returns a ViewModel for the owner, resolving through the owner itself when it is a
 * ComponentCallbacks and through the global context otherwise.
 */
fun resolveViewModel(
    owner: ViewModelStoreOwner,
    qualifier: Qualifier?,
    clazz: KClass<ViewModel>,
    parameters: ParametersDefinition?
): ViewModel {

    // Kept as a function so an owner is built only when the resolver calls the factory.
    fun createOwner(): ViewModelOwner = ViewModelOwner.from(owner)

    // Components resolve through their own owner; anything else through the global context.
    return if (owner is ComponentCallbacks) {
        // The component resolves through its own Koin.
            owner.getKoin().resolveViewModel(
                qualifier,
                null,
                { createOwner() },
                clazz,
                parameters
            )
    } else {
        GlobalContext.get().resolveViewModel(
            qualifier,
            null,
            object : () -> ViewModelOwner {
                // Builds the same owner as createOwner, on each call.
                override fun invoke(): ViewModelOwner {
                    return ViewModelOwner.from(owner)
                }
            },
            clazz,
            parameters
        )
    }

}
