/*
 * Callback taking no arguments whose invocation does nothing at all.
 */
package com.obteria.tvfellow

object NoAction : Function0<Unit> {
    override fun invoke() {
    }
}
