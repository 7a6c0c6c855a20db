package app.core.stage

/**
 * apply takes its Collector as a parameter, so one processor can run against different collectors.
 */
interface ProcessorC : Processor<Any?> {
    override suspend fun apply(collector: Collector<Any?>): Any?

}
