/*
 * A processor carrying mutable untyped state plus an optional array of processors.
 */
package app.core.stage

interface ProcessorHolderD : Processor<Any?> {
    override suspend fun apply(collector: Collector<Any?>): Any?
    var state: Any?
    var processors: Array<Processor<Any?>>?

}
