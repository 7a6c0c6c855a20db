/*
 * Holds a nullable array of processors and a two-argument function, both null until set.
 */
package app.core.stage

class ProcessorHolder : Processor<Any?> {
    @JvmField
    var processors: Array<Processor<*>>? = null
    @JvmField
    var mapper: Function2<*, *, *>? = null
    override suspend fun apply(input: Collector<in Any?>): Unit = TODO()
}
