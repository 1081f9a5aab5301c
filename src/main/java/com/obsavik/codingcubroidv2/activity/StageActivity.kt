/*
 * Runs one coding stage: the user drags action views from a toolbox of per-cubroid lists into a
 * twelve-slot workspace, and the Play button runs the filled slots against Bluetooth devices.
 * codingList holds what sits in each slot (null for empty), and marginList holds the on-screen
 * spot each dropped view snaps to, so both are indexed by slot. Bluetooth callbacks do not change
 * views themselves; they post a message through sendMessage whose arg1 is one of the k* codes, and
 * processMessage applies it. In sensor mode, slots 0 and 6 take a sensor condition and the five
 * slots after each form its line. getSensorPlayLine and checkSensorValue choose which line runs
 * from the latest readings.
 */
package com.obsavik.codingcubroidv2.activity

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.ui.StageActivityUI
import com.obsavik.codingcubroidv2.adapter.StageActionRecyclerVewAdapter
import com.obsavik.codingcubroidv2.adapter.StageWorkSpaceAdapter
import com.obsavik.codingcubroidv2.base.BaseActivity
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.extension.area
import com.obsavik.codingcubroidv2.extension.frame
import com.obsavik.codingcubroidv2.extension.glovalFrame
import com.obsavik.codingcubroidv2.extension.remakeLeftTop
import com.obsavik.codingcubroidv2.interface_.BluetoothUIListener
import com.obsavik.codingcubroidv2.library.AppPreference
import com.obsavik.codingcubroidv2.library.BuzzerPlayer
import com.obsavik.codingcubroidv2.library.CustomGridLayoutManager
import com.obsavik.codingcubroidv2.library.MatrixPlayer
import com.obsavik.codingcubroidv2.library.Sounds
import com.obsavik.codingcubroidv2.library.StageItemDecoration
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.model.Stage
import com.obsavik.codingcubroidv2.widget.ActionView
import com.obsavik.codingcubroidv2.widget.BleView
import com.obsavik.codingcubroidv2.widget.CounterView
import com.obsavik.codingcubroidv2.widget.PlayButton
import com.obsavik.codingcubroidv2.widget.SSButton
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.dip
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.custom.customView

class StageActivity : BaseActivity(), BluetoothUIListener {

    /**
     * Multiplying by 1000 turns the seconds into the milliseconds that delay() takes; for example,
     * 0.5 becomes 500.
     */
    val actionDelay = (AppPreference.delay * 1000).toLong(); // 초
    val motorDelay = (AppPreference.firstMotor * 1000).toLong(); // 초
    val secondMotorDelay = (AppPreference.secondMotor * 1000).toLong(); // 초
    val angleDelay = (AppPreference.angle * 1000).toLong(); // 초
    val lightValue = AppPreference.light.toInt()
    val isSameRuntime = motorDelay == secondMotorDelay;
    /**
     * The motor with the shorter run time is stopped first. On a tie dcMotor2 is chosen, but
     * isSameRuntime then skips the staggered stop.
     */
    val firstStopMotor = if (motorDelay < secondMotorDelay) dataHelper.dcMotor else dataHelper.dcMotor2
    val lastStopMotor = if (firstStopMotor == dataHelper.dcMotor) dataHelper.dcMotor2 else dataHelper.dcMotor;
    val firstDelay = Math.min(motorDelay, secondMotorDelay)
    /**
     * This is the extra wait after the first stop: with 2 s and 3.5 s, firstDelay is 2000 and
     * lastDelay is 1500.
     */
    val lastDelay = Math.max(motorDelay, secondMotorDelay) - firstDelay

    lateinit var stageData : List<Stage>;
    lateinit var workSpace : RecyclerView;
    var marginList : ArrayList<IntArray> = arrayListOf();
    lateinit var workSpaceAdapter : StageWorkSpaceAdapter;
    lateinit var mainContainer : _ConstraintLayout;
    lateinit var adapter : ArrayList<StageActionRecyclerVewAdapter>;
    lateinit var toolBox : ConstraintLayout;
    var playJob : Job? = null

    lateinit var btnPlay : SSButton
    lateinit var btnIncrease : SSButton
    var btnReverse : SSButton? = null

    lateinit var repeatCount : CounterView;
    /**
     * The view under the finger between beganDrag and endedDrag; it is null when no drag is in
     * progress.
     */
    var dragAction : ActionView? = null;
    var useSensor = false
    var matrixPlayer : MatrixPlayer? = null
    var matrixJob : Job? = null
    var buzzerPlayer : BuzzerPlayer? = null
    /**
     * Filled with twelve nulls in prepare so each index can be set directly; a slot's index also
     * selects its marginList entry and its workspace child.
     */
    var codingList : ArrayList<ActionView?> = arrayListOf();
    // processMessage 로 전달되는 메시지 종류
    val kReload = View.generateViewId()
    val kDecreaseCount = View.generateViewId()
    val kDecreaseActionCount = View.generateViewId()
    val kStop = View.generateViewId()
    val kActionAllNormal = View.generateViewId()
    val kActionHighlighted = View.generateViewId()
    val kSensor = View.generateViewId()

    /**
     * Latest reading for each sensor, keyed by sensor name. Every value starts at 0 and is
     * overwritten by kSensor messages.
     */
    val sensorValue = hashMapOf(dataHelper.touchSensor to 0,
            dataHelper.lightSensor to 0,
            dataHelper.proximitySensor to 0)

    /**
     * Dispatches on arg1 rather than what. arg2 carries a slot index for kActionHighlighted or a
     * reading for kSensor, and obj carries the view or the sensor name.
     */
    override fun processMessage(what: Int, arg1: Int, arg2: Int, obj: Any) {
        when(arg1) { // 다른 스레드에서 ui 조작할때 사용.
            kReload -> reloadBle()
            kDecreaseCount -> repeatCount.decrease()
            kDecreaseActionCount -> {
                (obj as? ActionView)?.decreaseCount()
            }
            kStop-> suspendStop()
            kActionAllNormal-> setActionImageNormal()
            // getOrNull ignores an index outside the twelve slots instead of throwing.
            kActionHighlighted ->  codingList.getOrNull(arg2)?.isHighlighted = true
            kSensor -> {
                val name = obj as? String
                name?.let {
                    sensorValue[name] = arg2
                    tmp()
                }
            }
        }

    }

    fun tmp () {
        val lightValue = sensorValue[dataHelper.lightSensor] ?: 0;
        val touchValue = sensorValue[dataHelper.touchSensor] ?: 0;
        val proximityValue = sensorValue[dataHelper.proximitySensor] ?: 0;
    }

    // 블루투스 연결 함수
    fun handleManualConnect(cubroid: String) {
        sound.toggle()
        startActivity(SearchActivity::class.java, false, Ui.skyBlueColor, cubroid)
    }

    /**
     * Works as a toggle: with no job yet, or with the last job finished, a new run starts;
     * otherwise the running job is stopped.
     */
    suspend fun handlePlayOrStop() {
        if (playJob != null) {
            if (playJob?.isCompleted!!) {
                play()
            } else { // 재생중.
                stop()
            }
        } else {
            play()
        }
    }

    suspend fun play() {
        btnPlay.isSelected = true
        btnIncrease.isEnabled = false;
        matrixPlayer?.oldCommand = ""

        // Asks Bluetooth to read each of the three sensors in sensorValue.
        for (entry in sensorValue) { // 실행 전 초기화 시켜야함.
            bluetooth.read(entry.key)
        }
        // Set before the run starts, since the run's sensor polling reads it.
        playJob = GlobalScope.launch(start = CoroutineStart.LAZY) { couroutinePlay() }
        playJob?.start()
    }

    /**
     * The view half of stopping, reached through kStop. It unselects Play, re-enables the reload
     * button, resets every slot counter and the repeat counter, and clears highlights.
     */
    fun suspendStop(){
        btnPlay.isSelected = false;
        btnIncrease.isEnabled = true;
        codingList.forEach() { it?.counterView?.setToCurrent() }
        repeatCount.setToCurrent()
        setActionImageNormal()
    }

    /**
     * The view reset goes through a kStop message like the other cross-thread updates; the DC
     * motors are halted before both jobs are cancelled.
     */
    fun stop() {
        sendMessage(WM_COMMON, kStop, 0, "")
        stopDCMotor()
        playJob?.cancel()
        matrixJob?.cancel()
    }

    fun stopDCMotor() {
        bluetooth.stopDCMotor()
    }

    /**
     * Holds the motor for its configured time, then stops all DC motors and waits actionDelay. An
     * action that matches none of the four kinds gets no run time but still gets the stop and the
     * pause.
     */
    suspend fun playMotorAction(actionName : String) {
        when {
            dataHelper.isFirstMotorAction(actionName) -> delay(motorDelay)
            dataHelper.isSecondMotorAction(actionName) -> delay(secondMotorDelay)
            dataHelper.isAngleMotorAction(actionName) -> delay(angleDelay)
            dataHelper.isRunAction(actionName) -> {
                // The shorter-timed motor is sent the fixed command after firstDelay and the other
                // one after a further lastDelay, so the two sleeps add up to the longer run time.
                if (!isSameRuntime) {
                    delay(firstDelay)// sleep
                    bluetooth.write(firstStopMotor, "0000")

                    delay(lastDelay)// sleep
                    bluetooth.write(lastStopMotor, "0000")
                } else {
                    delay(motorDelay) // sleep
                }
            }
        }
        stopDCMotor()
        delay(actionDelay)
    }
    fun getPlayStartIndex() : Int {
        return if (useSensor)
            if (getSensorPlayLine() != 1) 7 else 1
        else 0
    }

    fun getPlayEndIndex(startIndex : Int) : Int {
        // With a sensor line starting at 1 or 7, the end is 6 or 12, i.e. one past that line's
        // last action slot; without sensors it is one past the last of the twelve slots.
        return if (useSensor) startIndex + 5 else 12
    }

    /**
     * True when the action slots of the line holding playIndex are empty (1–5 for slots 0–5, 7–11
     * for slots 6–11). It is always false without sensors or for an index past 11.
     */
    fun isSensorPlayLineEmpty(playIndex : Int) : Boolean {
        if (useSensor) {
            val firstLineIndexRange = 0..5
            val secondLineIndexRange = 6..11
            if (firstLineIndexRange.contains(playIndex))
                return emptySensor(firstLineIndexRange.first + 1, firstLineIndexRange.last + 1)
            else if (secondLineIndexRange.contains(playIndex))
                return emptySensor(secondLineIndexRange.first + 1, secondLineIndexRange.last + 1)
        }
        return false
    }

    fun emptyList() : Boolean = codingList.filterNotNull().isEmpty()


    /**
     * True if either line has no actions. subList's end is exclusive, so (1,6) covers slots 1–5
     * and (7,12) covers slots 7–11.
     */
    fun emptySensor(): Boolean = emptySensor(1,6) || emptySensor(7,12)

    fun emptySensor(fromIndex: Int, toIndex:Int): Boolean = codingList.subList(fromIndex,toIndex).filterNotNull().isEmpty()

    fun setActionImageNormal(){
        codingList.forEach { it?.isHighlighted = false }
    }

    fun getSensorPlayLine(): Int { // 1 : 1번 라인  7 : 2번 라인 (없으면 -1)
        val sensorIndexes = arrayOf(0, 6)
        for(index in sensorIndexes.indices) {
            val sensorIndex = sensorIndexes[index]
            codingList[sensorIndex]?.let() {
                if (checkSensorValue(it))
                    return sensorIndex + 1
            }
        }
        return -1
    }

    /**
     * Touch conditions are looked up under the touch sensor's key and the others under the
     * action's own cubroid; a missing reading gives false. For example, with lightValue 50, a
     * reading of 50 counts as dark and 51 as bright.
     */
    fun checkSensorValue(action: ActionView): Boolean {
        val sensorId = if (arrayOf("press", "unpress").contains(action.name)) dataHelper.touchSensor else action.cubroid
        val value = sensorValue[sensorId] ?: return false
        return when (action.name) {
            "close" -> value == 1
            "press" -> value == 1
            "open" -> value == 0
            "unpress" -> value == 0
            "dark" -> value <= lightValue
            "bright" -> value > lightValue
            else -> false
        }
    }

    /**
     * Stage data must load before the UI is built from it, and prepare's view lookups need that
     * UI. The final kReload refreshes the connection indicators and the Play button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stageData = dataHelper.getStage(intent.getIntExtra("stage", 0))
        StageActivityUI(stageData).setContentView(this)
        prepare()
        prepareWorkSpace()
        prepareToolBox()

        sendMessage(WM_COMMON, kReload, 0, "")
    }

    /**
     * Takes the listener back on each return, for example from SearchActivity. The status call
     * serves only to trigger a kReload.
     */
    override fun onResume() {
        super.onResume()
        bluetooth.listener = this
        setPairingStatus(0, PairingStatus.SUCCESS) // for text update
    }

    /**
     * Stores, for each slot, the window position of a centred action image: the cell origin plus
     * half the spare space. A 120 px cell with a 100 px image gets +10 on each axis; the image's
     * width is used for both axes.
     */
    fun prepareMarginList() {
        val actionImage = resources.getDrawable(R.drawable.img_stage_sound_do, null)
        val imageSize = actionImage.intrinsicWidth
        for (rangeIndex in 0 until 12) {
            val location = intArrayOf(0,0)
            val view = workSpace.getChildAt(rangeIndex)
            view.getLocationInWindow(location)

            location[0] += (((view.width - imageSize) / 2) )
            location[1] += (((view.height - imageSize) / 2) )

            marginList.add(location)
        }
    }

    /**
     * Stops any run, then drops the listener and releases the Bluetooth connections and scanning.
     */
    override fun onDestroy() {
        super.onDestroy()
        stop()
        playJob = null
        bluetooth.listener = null
        bluetooth.disconnectAll()
        bluetooth.disposeScanBleDevices()
    }

    fun prepare() {
        bluetooth.listener = this
        for (i in 0 until 12) codingList.add(null)

        mainContainer = findViewById(kId.mainContainer)
        btnReverse = findViewById<View>(R.id.btn_reverse) as? SSButton

        findViewById<PlayButton>(kId.btnPlay).let {
            btnPlay = it.btnPlay
            btnIncrease = it.btnReload
            repeatCount = it.counter
        }


        // The players are created only when the stage includes a sound or matrix cubroid;
        // otherwise they stay null and the ?. calls skip them.
        stageData.filter {
            it.cubroid == dataHelper.sound }.let {
            if (it.isNotEmpty())
                buzzerPlayer = BuzzerPlayer()
        }
        stageData.filter {
            it.cubroid == dataHelper.matrix }.let {
            if (it.isNotEmpty())
                matrixPlayer = MatrixPlayer()
        }
    }

    fun prepareWorkSpace() {
        workSpaceAdapter = StageWorkSpaceAdapter(useSensor)
        // Six columns put slots 0–5 and 6–11 on separate rows, which are the two lines the sensor
        // logic uses.
        workSpace = findViewById<RecyclerView>(R.id.workSpace).apply {
            layoutManager =
                    CustomGridLayoutManager(this@StageActivity, 6, RecyclerView.VERTICAL, false)
            val margin = context.dip(5)
            addItemDecoration(StageItemDecoration(margin))
            adapter = workSpaceAdapter
        }
        workSpace.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself on the first layout, so marginList is filled once,
                // after the children have real positions.
                workSpace.removeOnLayoutChangeListener(this)
                prepareMarginList()
            }
        })
    }

    fun prepareToolBox() {
        toolBox = findViewById(R.id.toolbox)
        adapter = arrayListOf()
        // The n-th RecyclerView in the toolbox shows stageData[n], and its adapter is stored at
        // index n, which nextAction relies on.
        getRecyclerView().forEachIndexed { index, recyclerVew ->
            this.also {
                StageActionRecyclerVewAdapter(it, stageData[index]).let { _adapter ->
                    recyclerVew.adapter = _adapter
                    recyclerVew.layoutManager = CustomGridLayoutManager(it, stageData[index].spanCount, RecyclerView.VERTICAL, false)
                    val margin = it.dip(4)
                    recyclerVew.addItemDecoration(StageItemDecoration(margin))
                    adapter.add(_adapter)
                }
            }
        }
    }

    fun reloadBle() {
        getBles().forEach {
            var name = it.name
            // dcMotor3 shares dcMotor2's connection index.
            if(it.name == dataHelper.dcMotor3) name = dataHelper.dcMotor2
            val index = bluetooth.bleNameToIndex(name)
            it.isConnect = bluetooth.isConnected(index)
            it.showIndicator(bluetooth.connectingIndex == index)
        }
        reloadPlayButton()
    }

    fun reloadPlayButton() {
        // Sensor mode needs both lines to hold an action and every sensor shown in the toolbox to
        // be connected; otherwise one filled slot is enough.
        if(useSensor) {
            btnPlay.isEnabled = !emptySensor()
            getBles().forEach {
                if(dataHelper.isSensor(it.name) && !it.isConnect)
                    btnPlay.isEnabled = false
            }
        } else
            btnPlay.isEnabled = !emptyList()

        if(btnPlay.isEnabled)
            repeatCount.enabledTextColor()
        else {
            repeatCount.enabledTextColor(false)
            // A disabled button also ends any run in progress.
            stop()
        }
    }

    fun getBles() : ArrayList<BleView> {
        val list = arrayListOf<BleView>()
        for(i in 0 until toolBox.childCount) {
            val bleView = toolBox.getChildAt(i) as? BleView
            bleView?.let { list.add(it) }
        }
        return list
    }

    fun getRecyclerView() : ArrayList<RecyclerView> {
        val recyclerViews = arrayListOf<RecyclerView>()
        for(i in 0 until toolBox.childCount) {
            val _recyclerView = toolBox.getChildAt(i) as? RecyclerView
            _recyclerView?.let { recyclerViews.add(it) }
        }
        return recyclerViews
    }

    /**
     * Advances that cubroid's toolbox page and wraps to 0. Each page holds spanCount*2-1 actions:
     * with spanCount 3 and 12 actions, pages 1 and 2 start at 5 and 10, and page 3 (15) wraps to
     * 0.
     */
    fun nextAction(cubroid: String) {
        sound.toggle()
        val index = cubroidToIndex(cubroid)
        val stage = stageData[index]
        stage.page = stage.page.plus(1)
        val count = stage.spanCount * 2 - 1
        if (stage.page * count >= stage.actionList.size)
            stage.page = 0
        adapter[index].notifyDataSetChanged()
    }

    /**
     * Dragging a placed action frees its slot and moves that same view. Dragging from the toolbox
     * creates a copy at the source's window position, so the toolbox item stays where it is.
     */
    fun beganDrag(actionView: ActionView) {
        val index = codingList.indexOf(actionView)
        if (index > -1) {
            codingList[index] = null
            dragAction = actionView
        } else { // 복제.
            val view = mainContainer.customView<ActionView> {
                id = View.generateViewId()
                reload(actionView.name)
            }
            val location = intArrayOf(0, 0)
            actionView.getLocationInWindow(location)
            mainContainer.applyConstraintSet {
                connect(
                        view.id,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP,
                        location[1] - view.width / 6
                )

                connect(
                        view.id,
                        ConstraintSet.LEFT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.LEFT,
                        location[0] - view.width / 6
                )
            }
            dragAction = view
        }

        // Brought to the front so the dragged view draws above the workspace and toolbox.
        dragAction?.let(mainContainer::bringChildToFront)
    }
    fun moveDrag(x: Int, y: Int) {
        dragAction?.let {
            // Centres the view on the touch point with no animation.
            it.remakeLeftTop(ConstraintSet.PARENT_ID, x - it.width / 2, y - it.height / 2, 0L, StageMoveDragNoop)
        }
    }

    /**
     * A hit fills the slot and animates the view for 100 ms to its marginList spot. A miss removes
     * the view, which deletes an action that was dragged out of a slot. The Play button is
     * rechecked either way.
     */
    fun endedDrag() {
        dragAction?.let {
            val index = getCollisionIndex()
            if (index != null) {
                sound.playSound(Sounds.DRAG);
                codingList[index] = it
                val margin = marginList[index]
                it.remakeLeftTop(ConstraintSet.PARENT_ID, margin[0], margin[1], 100L, StageEndedDragPrepareCounter(it, this))
            } else {
                sound.playSound(Sounds.ERASE);
                mainContainer.removeView(it)
            }
        }

        dragAction = null
        reloadPlayButton()
    }

    /**
     * Only empty slots are candidates. In sensor mode, a sensor is refused if an action with the
     * same name is already placed, or if the other of light and touch is placed, and it may go
     * only in slot 0 or 6; other actions may not use those slots. Of the slots it overlaps, the
     * one with the largest overlap wins, and null means no drop.
     */
    fun getCollisionIndex() : Int? {
        var emptySlots = ArrayList(codingList.withIndex()
                .filter { (_, action) -> action == null }
                .map { (index, _) -> index })

        var index = -1
        var maxRect = Rect()

        dragAction?.let {
            if(useSensor) {
                if(dataHelper.isSensor(it.cubroid)) {
                    if(duplicateAction(it.name)) return null
                    val sensorList = listOf(dataHelper.lightSensor, dataHelper.touchSensor)
                    val otherSensorIndex =  if (sensorList.indexOf(it.cubroid) == 0) 1 else 0
                    if (0 < codingList.filter { actionView -> actionView?.cubroid == sensorList[otherSensorIndex] }.size) return null
                    // 센서는 각 라인의 첫 칸(0, 6)에만 놓을 수 있다.
                    emptySlots = ArrayList(emptySlots.filter { index -> index == 0 || index == 6  })
                }
                else {
                    emptySlots = ArrayList(emptySlots.filter { index -> index != 0 && index != 6 })
                }
            }

            emptySlots.forEach { emptyIndex ->
                val rect = it.frame
                val child = workSpace.getChildAt(emptyIndex)
                // intersect shrinks rect to the overlap, so the area compared is the overlap area.
                if (rect.intersect(child.glovalFrame) && rect.area > maxRect.area) {
                    index = emptyIndex
                    maxRect = rect
                }
            }
        }

        return if (index < 0) null else index
    }

    /**
     * Returns the index of the first stage with that cubroid, or 0 when none matches.
     */
    fun cubroidToIndex(cubroid: String) : Int {
        stageData.forEachIndexed { index, stage ->
            if (stage.cubroid == cubroid) return index
        }
        return 0
    }

    fun duplicateAction(name: String) : Boolean = codingList.any{it?.name == name }

    /**
     * Every pairing change, whatever its index and status, only schedules a kReload.
     */
    override fun setPairingStatus(index: Int, status: PairingStatus) {
        sendMessage(WM_COMMON, kReload, 0, "")
    }

    override fun readValue(cubroid: String, value: Int) {
        // Readings of 10000 or more are dropped; the others reach processMessage with the value in
        // arg2 and the cubroid as obj.
        if (value < 10000) sendMessage(WM_COMMON, kSensor, value, cubroid)
    }
}
