/*
 * A processor whose state and nullable processors array can both be reassigned.
 */
package app.core.stage

interface ProcessorHolderE : Processor<Any?> {
    override suspend fun apply(collector: Collector<Any?>): Any?
    var state: Any?
    var processors: Array<Processor<Any?>>?

}
