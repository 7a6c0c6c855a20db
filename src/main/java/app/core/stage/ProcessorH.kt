package app.core.stage

/**
 * A processor over Any? whose suspending apply returns a result callers must type-check.
 */
interface ProcessorH : Processor<Any?> {
    override suspend fun apply(collector: Collector<Any?>): Any?

}
