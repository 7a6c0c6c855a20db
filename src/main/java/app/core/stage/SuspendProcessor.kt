package app.core.stage

// A Processor whose apply runs the given suspend block against the Collector it is handed.
class SuspendProcessor<T>(private val block: suspend (Collector<in T>) -> Unit) : Processor<T> {
    override suspend fun apply(input: Collector<in T>) {
        block(input)
    }
}
