package app.core.stage

/**
 * A processor of nullable values; apply suspends and returns an untyped result.
 */
interface ProcessorB : Processor<Any?> {
    override suspend fun apply(collector: Collector<Any?>): Any?

}
