/*
 * Maps VOD sort integer codes to names; from throws when no entry has the code.
 */
package com.obteria.com.vanek_core.model.menu

import java.io.Serializable

enum class VodSortParam(val value: Int): Serializable {
    None(0),
    Releasedate(1),
    ProductionYear(2),
    Alphabetically(3);

    companion object {
        infix fun from(findValue: Int): VodSortParam = values().first { it.value == findValue }
    }
}
