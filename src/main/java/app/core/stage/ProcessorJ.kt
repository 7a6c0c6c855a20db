package app.core.stage

/**
 * A processor over Any? with a suspending apply that returns an untyped result.
 */
interface ProcessorJ : Processor<Any?> {
    override suspend fun apply(collector: Collector<Any?>): Any?

}
