/*
 * Implementers supply writable state and a processors array that may be null.
 */
package app.core.stage

interface ProcessorHolderF : Processor<Any?> {
    override suspend fun apply(collector: Collector<Any?>): Any?
    var state: Any?
    var processors: Array<Processor<Any?>>?

}
