/*
 * A collector of nullable values whose suspending emit hands back an untyped result.
 */
package app.core.stage

interface EmitterE : Collector<Any?> {
    override suspend fun emit(value: Any?): Any?

}
