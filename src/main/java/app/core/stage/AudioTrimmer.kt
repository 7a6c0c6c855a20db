package app.core.stage

/**
 * Its apply takes only a Collector accepting Any?, null included.
 */
class AudioTrimmer : Processor<Any?> {
    override suspend fun apply(input: Collector<in Any?>): Unit = TODO()
}
