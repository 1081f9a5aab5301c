/*
 * Holds shared font sizes, colors, typefaces and title/background button color pairs for building
 * views, plus helpers that choose a button style and produce a tinted drawable. Object fields
 * initialize top to bottom, so the button pairs must stay below the colors they reuse.
 */
package com.obsavik.codingcubroidv2.library

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

import com.obsavik.codingcubroidv2.base.MainApplication
import com.obsavik.codingcubroidv2.model.ButtonColor

object Ui {

    val titleFontSize  = 20f
    val buttonFontSize = 16f
    val textFontSize   = 15f
    val tabFontSize    = 12f
    val nameFontSize   = 11f
    val bubbleFontSize = 10f
    val searchFontSize = 9f

    val backgroundColor   = Color.parseColor("#EDFCFF")
    val skyBlueColor      = Color.parseColor("#09D2C6")
    val deepSkyBlueColor  = Color.parseColor("#08bdb2")
    val violetColor       = Color.parseColor("#9175d3")
    val deepVioletColor   = Color.parseColor("#8269bd")
    val darkSkyBlueColor  = Color.parseColor("#009b91")

    /**
     * Created once on first access to Ui and shared by every caller.
     */
    val typefaceLight     = Typeface.create("sans-serif-light", Typeface.NORMAL)
    val typefaceRegular   = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
    val typefaceBold      = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)

    /* 버튼 색상(제목색, 배경색)*/
    val buttonWhite       = ButtonColor(darkSkyBlueColor, backgroundColor)
    val buttonDarkSkyBlue = ButtonColor(backgroundColor,  darkSkyBlueColor)
    val buttonGreen       = ButtonColor(darkSkyBlueColor, Color.parseColor("#ffde50"))
    val buttonSkyBlue     = ButtonColor(backgroundColor,  skyBlueColor)
    val buttonViolet      = ButtonColor(backgroundColor,  violetColor)
    val buttonGray        = ButtonColor(backgroundColor,  Color.parseColor("#c8c8c8"))
    val buttonDarkBrown   = ButtonColor(backgroundColor,  Color.parseColor("#4c515a"))
    val buttonRed         = ButtonColor(backgroundColor,  Color.parseColor("#e44149"))

    /**
     * Only the exact skyBlueColor value maps to the sky-blue button; any other color, even
     * deepSkyBlueColor, gets the violet one.
     */
    fun getButtonColor(color: Int) = if (color == skyBlueColor) buttonSkyBlue else buttonViolet

    fun getTempleteDrawable(resourceId: Int, tintColor: Int): Drawable {
        return AppCompatResources.getDrawable(
                MainApplication.applicationContext(), resourceId)?.let {
            // mutate() gives this drawable its own state so the tint does not change other
            // drawables from the same resource; a missing resource yields a transparent
            // ColorDrawable, so callers never get null.
            DrawableCompat.wrap(it.mutate()).apply { DrawableCompat.setTint(this, tintColor) }
        } ?: ColorDrawable(Color.TRANSPARENT)
    }
}
