package com.obteria.com.vanek_core.viewmodel.all

import org.joda.time.DateTime

/**
 * Where the user is seeking to, as an absolute time; null when no seek is going on.
 */
class SeekPositionDate(val seekDatePosition: DateTime?)
