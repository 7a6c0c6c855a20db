package app.core.stage

/**
 * apply accepts any Collector<Any?> and returns Any?, so callers must check the result's type.
 */
interface ProcessorA : Processor<Any?> {
    override suspend fun apply(collector: Collector<Any?>): Any?

}
