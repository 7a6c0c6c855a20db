package app.core.stage

/**
 * A processor with mutable state and a reassignable, nullable array of nested processors.
 */
interface ProcessorHolderA : Processor<Any?> {
    override suspend fun apply(collector: Collector<Any?>): Any?
    var state: Any?
    var processors: Array<Processor<Any?>>?

}
