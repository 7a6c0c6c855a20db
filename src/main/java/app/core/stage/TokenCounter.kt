package app.core.stage

/**
 * Its apply accepts a Collector of Long, Number, Any or Any?.
 */
class TokenCounter : Processor<Long> {
    override suspend fun apply(input: Collector<in Long>): Unit = TODO()
}
