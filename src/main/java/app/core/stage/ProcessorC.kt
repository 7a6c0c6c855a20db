package app.core.stage

/**
 * apply takes its FileManager as a parameter, so one processor can run against different managers.
 */
interface ProcessorC : Processor<Any?> {
    override suspend fun apply(fileManager: FileManager<Any?>): Any?

}
