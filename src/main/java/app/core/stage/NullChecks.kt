package app.core.stage

/**
 * A processor of nullable values whose suspending apply takes a Collector<Any?> and returns Any?.
 */
interface NullChecks : Processor<Any?> {
    override suspend fun apply(collector: Collector<Any?>): Any?

}
