/*
 * Builds the group-number screen on the constraint layout from BaseComponent: a numeric field
 * loaded from AppPreference.group, an image beside it, an OK button and a create-group button. The
 * field's value is normalized and written back to AppPreference.group whenever it loses focus.
 * Button clicks are passed to the owning GroupActivity through handleOK and handleLink. All views
 * are created first, then positioned in a single applyConstraintSet pass that refers to them.
 */
package com.obsavik.codingcubroidv2.activity.ui

import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.GroupActivity
import com.obsavik.codingcubroidv2.base.BaseComponent
import com.obsavik.codingcubroidv2.base.Title
import com.obsavik.codingcubroidv2.extension.getLocale
import com.obsavik.codingcubroidv2.library.AppPreference
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.widget.SSFlatButton
import com.obsavik.codingcubroidv2.widget.flatButton
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.imageView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onEditorAction
import org.jetbrains.anko.sdk27.coroutines.onFocusChange
import org.jetbrains.anko.wrapContent

class GroupActivityUI(val basicColor: Int) : BaseComponent<GroupActivity>(Title.GROUP, basicColor) {
    /**
     * The cast relies on the base view being a _ConstraintLayout; any other type throws
     * ClassCastException here.
     */
    override fun createView(ui: AnkoContext<GroupActivity>) = (super.createView(ui) as _ConstraintLayout).apply {
        // Lets the layout itself take focus, giving the field somewhere to hand focus to when it
        // clears it.
        isFocusableInTouchMode = true

        val editText = editText {
            id = R.id.input_num
            setBackgroundResource(R.drawable.img_block_number_input)
            setPadding(0, 0, 0, 0)
            setTextColor(Color.parseColor("#4c515a"))
            inputType = InputType.TYPE_CLASS_NUMBER
            gravity = Gravity.CENTER
            maxLines = 1
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
            typeface = Ui.typefaceBold
            textSize = 30f
            isCursorVisible = false
            setText(AppPreference.group.toString())

            // Clearing focus on Done runs the focus listener below, so pressing Done commits the
            // value.
            onEditorAction { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus()
                }
            }

            onFocusChange { _, hasFocus ->
                if (hasFocus) {
                    // A stored 0 is shown as an empty field while editing, so the user types over
                    // it.
                    if (text.toString() == "0")
                        setText("")
                } else {
                    var temp = text.toString()

                    // strip leading zeros
                    if (temp.length > 1) {
                        // Iterates over the original string and strips one leading '0' for each
                        // zero it contains, stopping at non-leading zeros. "0070" becomes "070",
                        // "70", then stays "70"; "000" becomes "", which fails parsing and falls
                        // back to 0.
                        temp.forEachIndexed { _, c ->
                            if (c == '0')
                                temp = temp.removePrefix("0")
                        }
                    }

                    // clamp to 9999, fall back to 0 when not a number
                    if (temp.toBigIntegerOrNull() != null) {
                        // BigInteger parsing keeps very long digit strings from overflowing before
                        // the clamp, so "123456789012" becomes 9999.
                        val max = temp.toBigInteger().min(9999.toBigInteger()).toInt()
                        setText(max.toString())
                    } else {
                        setText("0")
                    }

                    // The text was just set to a digit string between 0 and 9999, so toInt cannot
                    // fail here.
                    AppPreference.group = text.toString().toInt()
                }
            }
        }.lparams(dip(265), dip(52))

        // A generated id lets the constraint set below refer to this image.
        val imgBlock = imageView {
            id = View.generateViewId()
            setImageResource(R.drawable.img_block_number)
        }

        val btnOk = flatButton(R.string.btn_ok.getLocale(), Ui.getButtonColor(basicColor), dip(12.5f)) {
            textSize = Ui.titleFontSize
            setPadding(0, 0, 0, 0)

            onClick {
                ui.owner.handleOK()
            }
        }.lparams(dip(66), dip(64.5f))

        val btnLink = ankoView({ SSFlatButton(R.string.btn_create_group.getLocale(), Ui.buttonDarkBrown, it) }, 0) {
            typeface = Ui.typefaceLight
            textSize = Ui.textFontSize
            setPadding(dip(16), 0, dip(16), 0)

            onClick {
                ui.owner.handleLink()
            }

            cornerRadius = defaultRadius
        }.lparams(wrapContent, dip(42))

        // The field is centred in the parent but lifted by its 53dp bottom margin. The image sits
        // 8dp to its left, OK sits 13dp to its right at the same height, and the create-group
        // button is centred 38dp below it.
        applyConstraintSet {
            editText {
                connect(
                    LEFT to LEFT of PARENT_ID,
                    RIGHT to RIGHT of PARENT_ID,
                    TOP to TOP of PARENT_ID,
                    BOTTOM to BOTTOM of PARENT_ID margin dip(53)
                )
            }

            imgBlock {
                connect(
                    RIGHT to LEFT of editText margin dip(8),
                    TOP to TOP of editText margin dip(1)
                )
            }

            btnOk {
                connect(
                    LEFT to RIGHT of editText margin dip(13),
                    TOP to TOP of editText,
                    BOTTOM to BOTTOM of editText
                )
            }

            btnLink {
                connect(
                    LEFT to LEFT of PARENT_ID,
                    RIGHT to RIGHT of PARENT_ID,
                    TOP to BOTTOM of editText margin dip(38)
                )
            }
        }
    }
}
