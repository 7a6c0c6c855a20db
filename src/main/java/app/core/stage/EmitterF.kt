/*
 * A collector over Any?; emit must be called from a coroutine and returns Any?.
 */
package app.core.stage

interface EmitterF : Collector<Any?> {
    override suspend fun emit(value: Any?): Any?

}
