/*
 * A collector taking any nullable value; emit suspends and returns Any?.
 */
package app.core.stage

interface EmitterD : Collector<Any?> {
    override suspend fun emit(value: Any?): Any?

}
