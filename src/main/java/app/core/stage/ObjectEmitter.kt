package app.core.stage

/**
 * A collector over Any?; emit suspends and its result is untyped.
 */
interface ObjectEmitter : Collector<Any?> {
    override suspend fun emit(value: Any?): Any?

}
