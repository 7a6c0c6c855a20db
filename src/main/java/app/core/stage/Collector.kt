package app.core.stage

// The receiving end of a Processor: each value the Processor produces is handed to emit.
interface Collector<T> {
    suspend fun emit(value: T): Any?
}
