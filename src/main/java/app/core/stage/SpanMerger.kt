package app.core.stage

/**
 * As Collector<Any?>, it can be passed to any Processor's apply.
 */
class SpanMerger : Collector<Any?> {
    override suspend fun emit(value: Any?): Any? = TODO()
}
