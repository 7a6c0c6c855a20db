package app.core.stage

/**
 * Its apply accepts a Collector of Int, Number, Any or Any?.
 */
class IntegerSorter : Processor<Int> {
    override suspend fun apply(input: Collector<in Int>): Unit = TODO()
}
