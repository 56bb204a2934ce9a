package name

import org.koin.core.qualifier.StringQualifier

/**
 * Passes the string unchanged to Name's constructor.
 */
fun createName(name: String) = StringQualifier(name)
