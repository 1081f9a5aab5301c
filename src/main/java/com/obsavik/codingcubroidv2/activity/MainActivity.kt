/*
 * Hosts a two-page pager whose current page sets the navigation bar's colour, logo and title, and
 * passes that colour on to the screens it opens. prepare must run right after the layout is set,
 * because it fills the lateinit views that setPage, getColorOfStatus and the animations read.
 * Turning back to page 0 resets each MainGoFragment's playback state and then disconnects all
 * Bluetooth devices. Bluetooth status callbacks reach this activity through the listener
 * registered in prepare, and each one ends as a reloadBle on every MainGoFragment.
 */
package com.obsavik.codingcubroidv2.activity

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.ui.MainActivityUI
import com.obsavik.codingcubroidv2.adapter.MainViewPagerAdapter
import com.obsavik.codingcubroidv2.base.BaseActivity
import com.obsavik.codingcubroidv2.base.BaseComponent
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.extension.getLocale
import com.obsavik.codingcubroidv2.fragment.MainGoFragment
import com.obsavik.codingcubroidv2.interface_.BluetoothUIListener
import com.obsavik.codingcubroidv2.library.FinishFromBackPressed
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.library.sound
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.constraint.layout._ConstraintLayout

class MainActivity : BaseActivity(), BluetoothUIListener {

	lateinit var viewPager : ViewPager
	lateinit var titleView : TextView
	lateinit var logoView : ImageView
	lateinit var navigationBar : _ConstraintLayout
	/**
	 * Built with the activity itself, and onBackPressed hands every back press to it.
	 */
	val finishFromBackPressed = FinishFromBackPressed(this)

	override fun onBackPressed() {
		finishFromBackPressed.onBackPressed()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		MainActivityUI().setContentView(this)
		prepare()
	}

	fun prepare() {
		viewPager = findViewById(R.id.viewPager)
		viewPager.adapter = MainViewPagerAdapter(supportFragmentManager)

		navigationBar = findViewById(BaseComponent.kNavigation)
		logoView = navigationBar.findViewById(BaseComponent.kLogo)
		titleView = navigationBar.findViewById(BaseComponent.kTitle)

		// Registers this activity for Bluetooth UI callbacks such as setPairingStatus.
		bluetooth.goListener = this
	}

	/**
	 * Page 0 maps to sky blue and any other page to violet, which are the same colours setPage
	 * animates the bar to.
	 */
	fun getColorOfStatus() : Int {
		return if (viewPager.currentItem == 0) Ui.skyBlueColor else Ui.violetColor
	}

	fun setPage(page: Int) {
		sound.toggle()
		viewPager.setCurrentItem(page, true)

		if (page == 0) {
			changeNavigationColor(Ui.violetColor, Ui.skyBlueColor)

			// Clears each MainGoFragment's job, last matrix command and song index; other
			// fragments give null from the safe cast and are skipped.
			supportFragmentManager.fragments.map {	
				(it as? MainGoFragment).also {
					it?.job?.cancel()
					it?.matrixPlayer?.oldCommand = ""
					it?.adater?.songIndex = -1
				}
			}
		} else {
			changeNavigationColor(Ui.skyBlueColor, Ui.violetColor)
		}
		changeTitleAndLogo(page)

		if (page == 0) {
			bluetooth.disconnectAll()
		}
	}

	fun changeNavigationColor(fromColor: Int, toColor: Int) {
		val animator = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
		animator.duration = 300

		animator.addUpdateListener {
			// ArgbEvaluator yields an Integer, so its text parses back into the colour; a value
			// that fails to parse is skipped.
			val value = it?.animatedValue.toString().toIntOrNull()
			value?.let {color ->
				navigationBar.setBackgroundColor(color)			
			}
		}
		animator.start()
	}

	/**
	 * page must be 0 or 1, because it indexes imageArray when the fade-out ends and any other
	 * value throws there.
	 */
	fun changeTitleAndLogo(page : Int) {
		// Per page: logo drawable and title string
		val imageArray = arrayOf(
			arrayOf(R.drawable.img_top_logo, R.string.title_main),
			arrayOf(R.drawable.img_top_go_logo, R.string.title_control)
		)

		val animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
		val animationIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)

		animation.duration = 150
		animationIn.duration = 150

		animation.setAnimationListener(object : Animation.AnimationListener {
			override fun onAnimationStart(animation: Animation) { }
			override fun onAnimationRepeat(animation: Animation) { }

			// Logo and title are swapped only once they are hidden, then both fade back in over
			// 150 ms, so one change takes about 300 ms.
			override fun onAnimationEnd(animation: Animation) {
				logoView.setImageResource(imageArray[page][0])
				titleView.text = imageArray[page][1].getLocale()

				logoView.startAnimation(animationIn)
				titleView.startAnimation(animationIn)
			}
		})

		logoView.startAnimation(animation)
		titleView.startAnimation(animation)
	}

	override fun setPairingStatus(index: Int, status: PairingStatus) {
		// The index and status are ignored, and every pairing update only sends WM_COMMON.
		sendMessage(WM_COMMON)
	}

	override fun processMessage(what: Int, arg1: Int, arg2: Int, obj: Any) {
		// The arguments are unused, and each MainGoFragment in the fragment manager reloads its
		// Bluetooth state.
		supportFragmentManager.fragments.forEach {
			(it as? MainGoFragment)?.reloadBle()
		}
	}

	override fun readValue(cubroid: String, value: Int) { }

	/**
	 * Like handleConnect and handleGroup, this starts the next screen with the current page's
	 * colour from getColorOfStatus.
	 */
	fun handleInfomation() {
		startActivity(InfomationActivity::class.java, false, getColorOfStatus())
		sound.toggle()
	}

	fun handleConnect() {
		startActivity(ConnectedActivity::class.java, false, getColorOfStatus())
		sound.toggle()
	}

	fun handleGroup() {
		sound.toggle()
		startActivity(GroupActivity::class.java, false, getColorOfStatus())
	}
}
