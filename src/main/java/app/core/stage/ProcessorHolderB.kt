package app.core.stage

/**
 * A processor that exposes settable state and a processors array that may be null.
 */
interface ProcessorHolderB : Processor<Any?> {
    override suspend fun apply(collector: Collector<Any?>): Any?
    var state: Any?
    var processors: Array<Processor<Any?>>?

}
