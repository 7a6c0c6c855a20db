package app.core.stage

/**
 * A collector of nullable values whose suspending emit returns Any? for callers to inspect.
 */
interface RawEmitter : Collector<Any?> {
    override suspend fun emit(value: Any?): Any?

}
