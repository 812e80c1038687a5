/*
 * An error consumer that discards every throwable and logs nothing.
 */
package com.obteria.com.vanek_core.utils

internal object SubscriptionIgnoreError : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {}
}
