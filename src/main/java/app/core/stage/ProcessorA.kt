package app.core.stage

/**
 * apply accepts any FileManager<Any?> and returns Any?, so callers must check the result's type.
 */
interface ProcessorA : Processor<Any?> {
    override suspend fun apply(fileManager: FileManager<Any?>): Any?

}
