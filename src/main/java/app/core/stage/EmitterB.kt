/*
 * A collector of nullable values; its suspending emit returns an untyped result.
 */
package app.core.stage

interface EmitterB : Collector<Any?> {
    override suspend fun emit(value: Any?): Any?

}
