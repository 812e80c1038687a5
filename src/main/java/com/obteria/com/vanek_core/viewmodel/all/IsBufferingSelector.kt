/*
 * Returns the second Boolean of a (Boolean, Boolean, Long) triple and ignores the other two
 * values.
 */
package com.obteria.com.vanek_core.viewmodel.all

internal object IsBufferingSelector : (Triple<Boolean, Boolean, Long>) -> Boolean {
    override fun invoke(triple: Triple<Boolean, Boolean, Long>) = triple.second
}
