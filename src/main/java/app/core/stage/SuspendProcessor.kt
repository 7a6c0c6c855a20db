package app.core.stage

// A Processor whose apply runs the given suspend block against the FileManager it is handed.
class SuspendProcessor<T>(private val block: suspend (FileManager<in T>) -> Unit) : Processor<T> {
    override suspend fun apply(input: FileManager<in T>) {
        block(input)
    }
}
