/*
 * A single process-wide event bus over a shared flow: send emits a key and data pair on the scope,
 * and each subscriber's coroutine receives it. The flow replays one payload, so a late subscriber
 * still gets the most recent send.
 */
package view.ext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class BroadcastHub private constructor(private val scope: CoroutineScope) {
    private val events = MutableSharedFlow<BroadcastPayload>(1)

    fun subscribe(onPayload: (Any?, Any?) -> Unit) =
        scope.launch { collectPayloads(onPayload) }

    fun send(key: String, data: Any? = null) {
        scope.launch { emitPayload(key, data) }
    }

    private suspend fun collectPayloads(onPayload: (Any?, Any?) -> Unit) {
        events.collect { onPayload(it.key, it.data) }
    }

    private suspend fun emitPayload(key: String, data: Any?) {
        events.emit(BroadcastPayload(key, data))
    }

    data class BroadcastPayload(val key: String, val data: Any?)

    companion object {
        private var instance: BroadcastHub? = null

        fun obtain(coroutineScope: CoroutineScope): BroadcastHub {
            // Only the first call's scope is used; scopes passed in later calls are ignored.
            if (instance == null) instance = BroadcastHub(coroutineScope)
            return instance!!
        }
    }
}
