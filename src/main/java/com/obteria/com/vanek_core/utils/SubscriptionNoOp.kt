/*
 * A success consumer for Unit emissions that does nothing with them.
 */
package com.obteria.com.vanek_core.utils

internal object SubscriptionNoOp : (Unit) -> Unit {
    override fun invoke(unit: Unit) {}
}
