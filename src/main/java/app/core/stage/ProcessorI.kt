package app.core.stage

/**
 * apply accepts a Collector<Any?>, so it can take a collector of any element type.
 */
interface ProcessorI : Processor<Any?> {
    override suspend fun apply(collector: Collector<Any?>): Any?

}
