package name

import org.koin.core.qualifier.StringQualifier

/**
 * Passes the string unchanged to StringQualifier's constructor.
 */
fun createName(name: String) = StringQualifier(name)
