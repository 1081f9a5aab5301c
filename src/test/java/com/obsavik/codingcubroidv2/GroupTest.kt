/*
 * Drives the group screen through Robolectric: typing into its number field, checking the text the
 * field settles on and the group stored in AppPreference, and following the OK and create-group
 * buttons. The private type helper fires the Done editor action and drains the main looper, so any
 * rewriting the screen applies on Done shows in the returned text. The first test also registers a
 * launcher activity in the shadow package manager, showing that the same button gives a store
 * intent when that app is absent and starts it when present.
 */
package com.obsavik.codingcubroidv2

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.obsavik.codingcubroidv2.activity.GroupActivity
import com.obsavik.codingcubroidv2.library.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GroupTest {

    /**
     * Returns the field's text after the Done action is handled, so callers compare what the
     * screen rewrote rather than what was typed; idle() runs any work posted to the main looper
     * before the text is read.
     */
    private fun type(field: EditText, text: String): String {
        field.requestFocus()
        field.setText(text)
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        Screen.idle()
        return field.text.toString()
    }

    @Test
    fun typedNumberIsStoredOkClosesAndLinkOpensTheFirmwareApp() {
        val group = Screen.start(GroupActivity::class.java)
        val field = group.findViewById<EditText>(R.id.input_num)
        assertEquals("0", field.text.toString())
        // Leading zeros are dropped: "0042" is shown as "42" and stored as 42, before OK is
        // pressed.
        assertEquals("42", type(field, "0042"))
        assertEquals(42, AppPreference.group)
        Screen.click(group, R.string.btn_ok)
        assertTrue(group.isFinishing)

        // A fresh instance of the screen shows 42, so the stored group is read back on start.
        val store = Screen.start(GroupActivity::class.java)
        assertEquals("42", store.findViewById<EditText>(R.id.input_num).text.toString())
        Screen.click(store, R.string.btn_create_group)
        val market = Screen.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals(Uri.parse("market://details?id=com.obsavik.cubroidfirmware"), market.data)
        assertTrue(store.isFinishing)

        // Until this component is registered in the shadow package manager, the button yields the
        // market intent; after a MAIN/LAUNCHER activity is added, the same button starts this
        // component.
        val firmware = ComponentName("com.obsavik.cubroidfirmware", "com.obsavik.cubroidfirmware.Main")
        shadowOf(Screen.app.packageManager).apply {
            addActivityIfNotPresent(firmware)
            addIntentFilterForActivity(firmware, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        Screen.click(Screen.start(GroupActivity::class.java), R.string.btn_create_group)
        assertEquals(firmware, Screen.nextStarted()!!.component)
    }

    @Test
    fun numbersAreNormalised() {
        val field = Screen.start(GroupActivity::class.java).findViewById<EditText>(R.id.input_num)
        // Typed and expected text: zeros collapse to "0", an empty field becomes 0, and anything
        // above 9999 is clamped to 9999, including an 11-digit value beyond Int range.
        for ((typed, shown) in listOf(
            "000" to "0", "0100" to "100", "1000" to "1000", "9999" to "9999", "10000" to "9999",
            "" to "0", "12345678901" to "9999"
        )) {
            // The typed string is the assertion message, so a failure names its input; the stored
            // group must equal the shown number.
            assertEquals(typed, shown, type(field, typed))
            assertEquals(typed, shown.toInt(), AppPreference.group)
        }
    }
}
