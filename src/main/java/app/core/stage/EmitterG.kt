/*
 * A collector of nullable values with a suspending emit returning Any?.
 */
package app.core.stage

interface EmitterG : Collector<Any?> { override suspend fun emit(value: Any?): Any? }
