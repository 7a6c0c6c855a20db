package app.core.stage

// A suspending source that delivers its values of type T to the given FileManager.
interface Processor<T> {
    /**
     * With `in T`, a FileManager<Any?> fits every Processor, whatever its T.
     */
    suspend fun apply(input: FileManager<in T>): Any?
}
