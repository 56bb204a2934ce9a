package name

/**
 * Passes the string unchanged to Name's constructor.
 */
fun createName(name: String) = Name(name)
