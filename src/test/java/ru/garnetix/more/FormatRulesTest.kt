/*
 * Checks FormatUtils under Robolectric: names become initials, and raw phone strings become the
 * country's code plus its mask.
 */
package ru.garnetix.more

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.garnetix.common.utils.FormatUtils

@RunWith(RobolectricTestRunner::class)
class FormatRulesTest {

    @Test
    fun theShortNameIsTheInitialsOfTheFirstTwoWords() {
        assertEquals("AP", FormatUtils.getShortName("Anna Petrova", 2))
        // Leading and repeated spaces are skipped and lower case comes out upper; only the first
        // two words count.
        assertEquals("AM", FormatUtils.getShortName("  anna   maria petrova", 2))
        assertEquals("C", FormatUtils.getShortName("Cher", 2))
        assertEquals("", FormatUtils.getShortName(null, 2))
        assertEquals("", FormatUtils.getShortName(" ", 2))
    }

    @Test
    fun aPhoneIsShownWithItsCountrysCodeAndMask() {
        assertEquals("+7 916 123-45-67", FormatUtils.getUIPhone("79161234567"))
        // Brackets, spaces and dashes in the input are dropped before the country code 375 is
        // matched.
        assertEquals("+375 29 123-45-67", FormatUtils.getUIPhone("+375 (29) 123-45-67"))
        assertEquals("+1 (212) 555-0100", FormatUtils.getUIPhone("12125550100"))
        // a part of a number as far as it goes; an unknown code as digits; none as nothing
        assertEquals("+7 916 1", FormatUtils.getUIPhone("79161"))
        assertEquals("+999", FormatUtils.getUIPhone("999"))
        assertEquals("", FormatUtils.getUIPhone(""))
    }
}
