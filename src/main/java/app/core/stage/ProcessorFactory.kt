package app.core.stage

object ProcessorFactory {
    // Adapts a suspend lambda into a Processor.
    @JvmStatic
    fun <T> wrap(block : suspend (Collector<in T>) -> Unit): Processor<T> = SuspendProcessor(block)

}
