package com.obteria.com.vanek_core.model.program

/**
 * Orders EPG entries by start; entries with the same start and id are the same entry.
 */
class EpgComparator : Comparator<ProgramEntry.Epg> {
    override fun compare(a: ProgramEntry.Epg, b: ProgramEntry.Epg): Int =
        compareValuesBy(a, b, { it.startDate }, { it.id })
}
