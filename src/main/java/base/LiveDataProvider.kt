package base

/** The app-wide LiveData holder: nothing in this code reads one yet, so init has nothing to set up. */
object LiveDataProvider {
    fun init() {}
}
