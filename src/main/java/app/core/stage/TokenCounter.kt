package app.core.stage

/**
 * Its apply accepts a FileManager of Long, Number, Any or Any?.
 */
class TokenCounter : Processor<Long> {
    override suspend fun apply(input: FileManager<in Long>): Unit = TODO()
}
