/*
 * Declares a generic interface with no members, so nothing uses its type parameter T.
 */
package kotlin.a

interface a<T> {
}
