/*
 * Checks the parsing and lookup of menu and widget types. It covers the action and widget types
 * the app announces, menu JSON with named, numeric or unknown actions and protection values, and
 * widget times. It also covers the small parsers for codes, labels and colors. JSON goes through
 * the shared modelMapper, as backend data does. Localization.texts is global state, and the value
 * set here stays set for any later test in the same process.
 */
package com.obteria.com.vanek_core.model

import com.obteria.com.vanek_core.model.menu.ActionType
import com.obteria.com.vanek_core.model.menu.ItemAction
import com.obteria.com.vanek_core.model.menu.MenuItem
import com.obteria.com.vanek_core.model.menu.ProtectionType
import com.obteria.com.vanek_core.model.menu.SupportedTypes
import com.obteria.com.vanek_core.model.menu.Widget
import com.obteria.com.vanek_core.model.provider.SDFallbackValue
import com.obteria.com.vanek_core.model.util.Label
import com.obteria.com.vanek_core.model.util.Localization
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MenuAndTypesTest {

    @Test
    fun supportedTypesAddTheOptionalActions() {
        val defaults = SupportedTypes()
        // 22 action types and 7 widget types are pinned, so adding or removing a type means
        // updating these counts.
        assertEquals(22, defaults.actionTypes.size)
        assertTrue(ActionType.OpenActivationSettings.value in defaults.actionTypes)
        // The optional actions are appended at the end, with open-channel before
        // activation-settings.
        val both = SupportedTypes(supportsOpenChannel = true, supportsOpenActivationSettings = true)
        assertEquals(listOf(ActionType.OpenChannel.value, ActionType.OpenActivationSettings.value), both.actionTypes.takeLast(2))
        // Activation settings is present by default; passing false for both flags drops it.
        assertFalse(ActionType.OpenActivationSettings.value in SupportedTypes(false, false).actionTypes)
        assertEquals(7, defaults.widgetTypes.size)
    }

    @Test
    fun menuJsonResolvesActionsAndProtection() {
        // The first item names its action, the second gives a numeric code, and the third gives an
        // unknown name.
        val items: List<MenuItem> = modelMapper.readValue("""[
            {"id":1,"name":"a","action":{"type":"OpenRadio"},"protected":"parental"},
            {"id":2,"name":"b","action":{"type":59}},
            {"id":3,"name":"c","action":{"type":"Unknown"},"protected":null}]""",
            modelMapper.typeFactory.constructCollectionType(List::class.java, MenuItem::class.java))
        // The numeric code is expected to resolve to the same action as the first item's name. An
        // unknown name becomes NotSet instead of failing the parse.
        assertEquals(listOf(ActionType.OpenRadio, ActionType.OpenRadio, ActionType.NotSet), items.map { it.action?.type })
        assertEquals(ProtectionType.PARENTAL, items[0].protectionType)
        assertTrue(items[0].isProtected)
        assertFalse(items[2].isProtected)
        // An action with every field null also reads as NotSet.
        assertEquals(ActionType.NotSet, ItemAction(null, null, null, null, null, null, null, null, null, null).type)
    }

    @Test
    fun emptyOrUnknownProtectionStillParses() {
        val items: List<MenuItem> = modelMapper.readValue("""[
            {"id":1,"name":"a","action":{"type":"OpenRadio"},"protected":""},
            {"id":2,"name":"b","action":{"type":"OpenRadio"},"protected":"child"}]""",
            modelMapper.typeFactory.constructCollectionType(List::class.java, MenuItem::class.java))
        // An empty protection string parses to no protection.
        assertNull(items[0].protectionType)
        assertFalse(items[0].isProtected)
        // Inside JSON an unknown protection value gives null, while the direct lookup in
        // unknownProtectionThrows throws; any code that calls from must be ready for that.
        assertNull(items[1].protectionType)
        val widget: Widget = modelMapper.readValue("""{"type":1,"caption":"Hilfe","protected":""}""", Widget::class.java)
        assertNull(widget.protectionType)
        assertFalse(widget.isProtected)
    }

    @Test(expected = NoSuchElementException::class)
    fun unknownProtectionThrows() {
        // from is an infix lookup that throws NoSuchElementException for a value it does not know.
        ProtectionType from "child"
    }

    @Test
    fun widgetTimeIsTodayShiftedByItsDays() {
        // The time of day comes from "time" and the day from timeDifference, counted in days from
        // today: -1 gives yesterday at 14:30.
        val widget: Widget = modelMapper.readValue("""{"type":1,"time":"14:30:00","timeDifference":-1}""", Widget::class.java)
        val expected = DateTime.now().minusDays(1)
        assertEquals(expected.dayOfYear, widget.time!!.dayOfYear)
        assertEquals(14, widget.time!!.hourOfDay)
        assertEquals(30, widget.time!!.minuteOfHour)
        // An empty object leaves type null.
        assertNull(modelMapper.readValue("{}", Widget::class.java).type)
    }

    @Test
    fun codesLabelsAndColors() {
        // SDFallbackValue parses from a name or from a number; an unknown name gives null.
        assertEquals(SDFallbackValue.ASK, SDFallbackValue.from("ask"))
        assertEquals(SDFallbackValue.YES, SDFallbackValue.from(0))
        assertNull(SDFallbackValue.from("maybe"))

        Localization.texts = mapOf("txt_pvr_from_season_episode" to "Staffel {0}, Folge {1} ({2})")
        // Placeholders {0} to {2} take the arguments in order, and the null argument becomes empty
        // text.
        assertEquals("Staffel 2, Folge 5 ()", Localization.get(Label.txt_pvr_from_season_episode, "2", "5", null))
        // A label that has no text returns its own name.
        assertEquals("txt_ok", Localization.get(Label.txt_ok))

        // parseToColor reads a 0x form that includes alpha, and gives a six-digit # form full
        // alpha; an empty string gives 0.
        assertEquals(0xFF00909B.toInt(), parseToColor("0xFF00909B"))
        assertEquals(0xFF123456.toInt(), parseToColor("#123456"))
        assertEquals(0, parseToColor(""))
    }
}
