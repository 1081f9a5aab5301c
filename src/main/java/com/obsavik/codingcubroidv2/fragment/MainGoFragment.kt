/*
 * Runs a control screen with three sections (matrix, master and sound stages, built in init in
 * that order) that share one recycler adapter. Choosing a tab sets adater.section to the tab's
 * index and shows only the BleView at that index. A tapped item goes to write, which does one of
 * three things: plays a song as a chain of bluetooth.writeSong calls, starts a matrix animation
 * job, or writes the action straight to bluetooth. adater.songIndex is the shared song state: 0 or
 * more means a song is playing, and -1 stops the chain at its next step. onCreateView calls
 * handleTab(tabs[0]), so tabs and bles must already be filled while the UI is built.
 */
package com.obsavik.codingcubroidv2.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.MainActivity
import com.obsavik.codingcubroidv2.activity.SearchActivity
import com.obsavik.codingcubroidv2.adapter.MainGoRecyclerAdapter
import com.obsavik.codingcubroidv2.base.MainApplication
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.extension.isHidden
import com.obsavik.codingcubroidv2.fragment.ui.MainGoFragmentUI
import com.obsavik.codingcubroidv2.library.CustomGridLayoutManager
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.MainItemDecoration
import com.obsavik.codingcubroidv2.library.MatrixPlayer
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.library.Utility
import com.obsavik.codingcubroidv2.model.Stage
import com.obsavik.codingcubroidv2.widget.ActionView
import com.obsavik.codingcubroidv2.widget.BleView
import com.obsavik.codingcubroidv2.widget.SSButton

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.constraint.layout._ConstraintLayout

class MainGoFragment : Fragment(), View.OnTouchListener {
  val kRecyclerView = View.generateViewId()
  val matrixPlayer = MatrixPlayer()
  /**
   * Holds the current matrix animation coroutine, so a new animation or a section-0 write can
   * cancel it.
   */
  var job: Job? = null
  /**
   * Indexed by section: 0 matrix, 1 master, 2 sound. write reads index 2 directly.
   */
  var action = arrayListOf<Stage>()
  var dcAction = ActionView(MainApplication.applicationContext())
  var songAction = ActionView(MainApplication.applicationContext())
  var bles = ArrayList<BleView>()
  var tabs = ArrayList<SSButton>()
  lateinit var adater: MainGoRecyclerAdapter
  lateinit var btnReverse: SSButton

  /**
   * Opens the search screen in violet, passing the cubroid string through.
   */
  fun handlePairing(cubroid: String) {
    sound.toggle()
    (activity as? MainActivity)?.startActivity(SearchActivity::class.java, false, Ui.violetColor, cubroid)
  }

  fun write(action: ActionView) {
    sound.toggle()
    if (dataHelper.isSong(action.name)) {
      val commands = dataHelper.getSong(action.name)
      // A 300 ms delay is longer than the 200 ms step in playSongAction, so the old chain sees the
      // -1 set just below and stops before the new song begins.
      val _delay = if (adater.songIndex >= 0) 300L else 0L
      adater.songIndex = -1
      Handler(Looper.getMainLooper()).postDelayed({
        // Highlights the song at its position in the sound stage's list.
        adater.songIndex = this@MainGoFragment.action[2].actionList.indexOf(action.name)
        adater.notifyDataSetChanged()
        playSongAction(commands, 0)
      }, _delay)
    } else {
      // In the sound section, a tap on anything that is not a song stops any song that is playing.
      if (adater.section == 2)
        if (adater.songIndex >= 0) {
          adater.songIndex = -1
          adater.notifyDataSetChanged()
        }
      if (dataHelper.isAnimationMatrix(action.name)) {
        // Tapping the animation that is already loaded does nothing; otherwise the old job is
        // cancelled first, so only one job is tracked.
        if (action.command != matrixPlayer.oldCommand) {
          job?.cancel()
          job = null
          job = GlobalScope.launch {
            matrixPlayer.prepreMatrix(action.command)
          }
        }
      } else {
        // In the matrix section, a plain write also cancels the running animation.
        if (adater.section == 0) job?.cancel()
        bluetooth.write(action, false)
      }
    }
  }

  /**
   * Sends commands[index], then schedules the next one 200 ms later. With 3 commands, the writes
   * happen at 0, 200 and 400 ms, and then songIndex is reset. commands must not be empty, and a
   * songIndex below 0 ends the chain.
   */
  fun playSongAction(commands: List<String>, index: Int) {
    if (adater.songIndex < 0) return
    bluetooth.writeSong(commands[index])
    if (commands.indices.contains(index + 1)) {
      Handler(Looper.getMainLooper()).postDelayed({
        // Checked again after the delay, because another tap may have stopped the song in the
        // meantime.
        if (this@MainGoFragment.adater.songIndex < 0) return@postDelayed
        playSongAction(commands, index + 1)
      }, 200L)
    } else {
      adater.songIndex = -1
      adater.notifyDataSetChanged()
    }
  }

  companion object {
    fun newInstance(): MainGoFragment {
      return MainGoFragment()
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val UI = MainGoFragmentUI(action)
    val ui = UI.createView(AnkoContext.create(requireContext(), this, false))
    prepareRecyclerView(ui)
    handleTab(tabs[0])
    return ui
  }

  fun prepareRecyclerView(view: View) {
    btnReverse = view.findViewById(R.id.btn_reverse)
    adater = MainGoRecyclerAdapter(this, action)
    view.findViewById<RecyclerView>(kRecyclerView).apply {
      activity?.apply {
        // Four columns, laid out vertically.
        layoutManager = CustomGridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        val padding = context.dip(4.25f)
        addItemDecoration(MainItemDecoration(padding))
        adapter = this@MainGoFragment.adater
      }
    }
  }

  /**
   * sender must be in tabs, or indexOf gives -1 and bles[-1] throws. tabs and bles are matched by
   * index, and that index is also the adapter section.
   */
  fun handleTab(sender: SSButton) {
    val index = tabs.indexOf(sender)
    bles.forEach { it.isHidden = true }
    tabs.forEach { it.isSelected = false }
    bles[index].isHidden = false
    tabs[index].isSelected = true
    adater.section = index
    adater.notifyDataSetChanged()
  }

  fun addBle(ble: BleView) {
    bles.add(ble)
  }

  fun addTab(tab: SSButton) {
    tabs.add(tab)
  }

  fun nextPage(section: Int) {
    sound.toggle()
    action[section].apply {
      page += 1
      // Wraps to the first page once page times 11 reaches the list size. For example, with 25
      // items, page 2 stays (22 < 25), but page 3 gives 33 >= 25 and goes back to 0.
      if (page * 11 >= actionList.size) page = 0
    }
    adater.notifyDataSetChanged()
  }

  /**
   * Returns an empty list if the view is not created yet or bleContainer is not a
   * _ConstraintLayout.
   */
  fun allBles(): ArrayList<BleView> {
    val list = ArrayList<BleView>()
    view?.apply {
      (findViewById<View>(R.id.bleContainer) as? _ConstraintLayout)?.let { container ->
        (0 until container.childCount).forEach { index ->
          val view = container.getChildAt(index)
          Utility.debug("child : $index :: $view")
          if (view != null) {
            (container.getChildAt(index) as? BleView)?.let {
              list.add(it)
            }
          }
        }
      }
    }
    return list
  }

  fun reloadBle() {
    bluetooth.apply {
      allBles().forEach {
        // Each BleView is matched to its bluetooth slot by name, and its connection state and
        // connecting indicator are set from that slot.
        val index = bleNameToIndex(it.name)
        it.isConnect = isConnected(index)
        it.showIndicator(connectingIndex == index)
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouch(v: View?, event: MotionEvent?): Boolean {
    // Motor direction commands, picked by the touched view's tag
    val dcActionState = arrayOf("00ff, 00ff", "ff00, ff00", "ff00, 00ff", "00ff, ff00")
    if (v != null && event != null) {
      when (event.action) {
        MotionEvent.ACTION_DOWN -> {
          sound.toggle()
          // The tag must parse to an index from 0 to 3, or the lookup or toInt throws. The reverse
          // button's selection goes along with the write.
          dcAction.command = dcActionState[v.tag.toString().toInt()]
          bluetooth.write(dcAction, btnReverse.isSelected)
        }
        // Returning true keeps the gesture here so that ACTION_UP (or ACTION_CANCEL, when a parent
        // takes the gesture) arrives and the motor stops.
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> bluetooth.stopDCMotor()
      }
    }
    return true
  }

  /**
   * Runs at construction, before onCreateView builds the adapter from action.
   */
  init {
    dcAction.reload("forward")
    songAction.reload("ldo")
    val stages = arrayOf(
            arrayOf(dataHelper.getStage("matrix_reload7")),
            arrayOf(dataHelper.getStage("master")),
            arrayOf(dataHelper.getStage("sound"))
    )
    stages.forEach {
      action.add(Stage(it, dataHelper.getDummyJSON()))
    }
  }
}
