package app.core.stage

/**
 * Its apply takes only a FileManager accepting Any?, null included.
 */
class ColorMapper : Processor<Any?> {
    override suspend fun apply(input: FileManager<in Any?>): Unit = TODO()
}
