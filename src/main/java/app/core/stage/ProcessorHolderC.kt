/*
 * Implementers must back both vars; processors can be null, so callers check it.
 */
package app.core.stage

interface ProcessorHolderC : Processor<Any?> {
    override suspend fun apply(collector: Collector<Any?>): Any?
    var state: Any?
    var processors: Array<Processor<Any?>>?

}
