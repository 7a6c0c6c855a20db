package app.core.stage

/**
 * Its apply accepts a FileManager of Int, Number, Any or Any?.
 */
class IntegerSorter : Processor<Int> {
    override suspend fun apply(input: FileManager<in Int>): Unit = TODO()
}
