/*
 * A collector over Any? whose suspending emit yields an Any? result for callers to check.
 */
package app.core.stage

interface EmitterC : Collector<Any?> {
    override suspend fun emit(value: Any?): Any?

}
