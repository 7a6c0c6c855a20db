package app.core.stage

// A suspending source that delivers its values of type T to the given Collector.
interface Processor<T> {
    /**
     * With `in T`, a Collector<Any?> fits every Processor, whatever its T.
     */
    suspend fun apply(input: Collector<in T>): Any?
}
