package app.core.stage

/**
 * A processor over Long whose apply accepts collectors of Long or any supertype.
 */
interface NetworkErrorDialog : Processor<Long> { override suspend fun apply(collector: Collector<in Long>): Any? }
