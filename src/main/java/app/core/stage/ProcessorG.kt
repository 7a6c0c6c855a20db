package app.core.stage

/**
 * A processor over Int whose apply accepts collectors of Int or any supertype.
 */
interface ProcessorG : Processor<Int> {
    override suspend fun apply(collector: Collector<in Int>): Any?

}
