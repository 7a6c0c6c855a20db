package app.core.stage

/**
 * As FileManager<Any?>, it can be passed to any Processor's apply.
 */
class ImageScaler : FileManager<Any?> {
    override suspend fun emit(value: Any?): Any? = TODO()
}
