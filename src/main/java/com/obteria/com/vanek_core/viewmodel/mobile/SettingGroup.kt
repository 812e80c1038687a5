/*
 * Groups setting items under an optional header and footer, with an active flag defaulting to
 * true.
 */
package com.obteria.com.vanek_core.viewmodel.mobile

data class SettingGroup(var items     : List<SettingItem>
                      , val header    : String?
                      , val footer    : String?
                      , var isActive  : Boolean = true
                      )
