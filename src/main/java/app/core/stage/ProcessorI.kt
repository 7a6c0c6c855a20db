package app.core.stage

/**
 * apply accepts a FileManager<Any?>, so it can take a manager of any element type.
 */
interface ProcessorI : Processor<Any?> {
    override suspend fun apply(fileManager: FileManager<Any?>): Any?

}
