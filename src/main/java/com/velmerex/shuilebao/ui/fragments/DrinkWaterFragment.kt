/*
 * Runs the home screen for logging water and claiming gold by watching LiveData from
 * DrinkViewModel and ADViewModel, and each deal* callback draws its result into the fragment_home
 * views. A tap on a corner bubble, the drink button or a red-package grid item opens a loading
 * dialog and calls the view model. The matching deal* method then closes the dialog, shows a
 * reward dialog and asks for fresh data. Three CountDownTimers share the screen: timer counts to
 * the next full hour for the drink button, refreshTimer re-requests corner gold, and
 * redPackageTimer waits for the next red-package round. Each timer is cancelled before it is
 * replaced and again in onDestroy. The stored login flag, read in getHomeData, picks between
 * placeholders and a server load, and login, refresh and logout events rerun that choice.
 */
package com.velmerex.shuilebao.ui.fragments

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.request.RequestOptions
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.ADInfo
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.DrinkRoundWaterResult
import com.velmerex.shuilebao.entity.DrinkWaterResult
import com.velmerex.shuilebao.entity.HomeBean
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.entity.RandGold
import com.velmerex.shuilebao.entity.WeatherGold
import com.velmerex.shuilebao.entity.WeatherGoldResult
import com.velmerex.shuilebao.entity.WeatherNow
import com.velmerex.shuilebao.ui.BaseFragment
import com.velmerex.shuilebao.ui.activitys.HomeActivity
import com.velmerex.shuilebao.ui.activitys.InviteFriendActivity
import com.velmerex.shuilebao.ui.activitys.PunchCardRecordActivity
import com.velmerex.shuilebao.ui.activitys.WeatherActivity
import com.velmerex.shuilebao.ui.adapter.RedPackageAdapter
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.utilities.AnimUtil
import com.velmerex.shuilebao.utilities.TimeUtil
import com.velmerex.shuilebao.utilities.ToolUtil
import com.velmerex.shuilebao.viewmodels.ADViewModel
import com.velmerex.shuilebao.viewmodels.DrinkViewModel

import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_home.*

import org.jetbrains.anko.support.v4.startActivity

/**
 * Home screen fragment; every view it touches is reached through the fragment_home synthetic
 * properties, so these methods assume the view has already been created.
 */
class DrinkWaterFragment : BaseFragment() {
    /**
     * Listener that initLocation sets on the location client; its lambda is empty, so a delivered
     * location changes nothing on this screen.
     */
    private var locationListener: AMapLocationListener = AMapLocationListener { }

    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    /**
     * Drink countdown to the next full hour, built by createTimer; it is cancelled before each
     * replacement so only one timer updates tvDrinkCountdown.
     */
    private var timer: CountDownTimer? = null
    /**
     * Waits until corner gold should be requested again, then calls refreshRoundGold; setRandGold
     * resets it on every call.
     */
    private var refreshTimer: CountDownTimer? = null
    /**
     * Counts down to the next red-package round while the grid has nothing to claim; when it
     * finishes it reloads through getHomeData.
     */
    private var redPackageTimer: CountDownTimer? = null
    /**
     * Corner last tapped: 1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right; dealRoundData
     * reads it to hide that bubble.
     */
    private var position = 0
    /**
     * Today's finished amount and the keep streak from the last home load, passed to
     * InviteFriendActivity; both stay 0 until a load succeeds and can become null if the server
     * leaves them out.
     */
    private var todayDrink: Int? = 0
    private var keepDrink: Int? = 0
    private lateinit var requestOptions: RequestOptions
    private lateinit var redPackageAdapter: RedPackageAdapter
    /**
     * Latest ad from ADViewModel; it stays null until the first successful load and is passed to
     * the reward dialogs as it is.
     */
    private var adInfo: ADInfo? = null
    /**
     * Current weather from the last home load, handed to WeatherActivity; it is null before that
     * load.
     */
    private var nowWeather: WeatherNow? = null
    /**
     * Adapter index of the red package being claimed, or -1 for none; a grid tap sets it and
     * dealWeatherGold resets it.
     */
    private var redPackageKey = -1
    lateinit var drinkViewModel: DrinkViewModel
    lateinit var adViewModel: ADViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both view models are scoped to this fragment, so each fragment instance gets its own
        // pair.
        drinkViewModel = ViewModelProvider(this).get(DrinkViewModel::class.java)
        adViewModel = ViewModelProvider(this).get(ADViewModel::class.java)
        redPackageAdapter = RedPackageAdapter(mutableListOf())
        // The observers are tied to viewLifecycleOwner, so the deal* callbacks run only while the
        // view exists.
        drinkViewModel.getHomeData().observe(viewLifecycleOwner, Observer { dealHomeData(it) })
        drinkViewModel.getDrinkWaterData().observe(viewLifecycleOwner, Observer { dealDrinkWaterData(it) })
        drinkViewModel.getRoundGoldData().observe(viewLifecycleOwner, Observer { dealRoundData(it) })
        drinkViewModel.getRefreshRoundGoldData().observe(viewLifecycleOwner, Observer { dealRandGoldData(it) })
        drinkViewModel.getWeatherGoldData().observe(viewLifecycleOwner, Observer { dealWeatherGoldData(it) })
        adViewModel.getADData().observe(viewLifecycleOwner, Observer { dealADData(it) })
        // Runs 30 ms later on this thread's Handler, after every observer above is registered, so
        // the first home and ad results reach dealHomeData and dealADData.
        Handler().postDelayed({
            initRedPackageList()
            getHomeData()
            adViewModel.loadADData()
        }, 30)
    }

    override fun setupView() {
        super.setupView()
    }

    fun initRedPackageList() {
        // Five red packages per row.
        recyclerRedPackage.layoutManager = GridLayoutManager(requireContext(), 5)
        recyclerRedPackage.adapter = redPackageAdapter
        // Here position is the tapped adapter index, not the corner field; it is kept in
        // redPackageKey so dealWeatherGoldData knows which row to rebind.
        redPackageAdapter.setOnItemClickListener { adapter, view, position ->
            redPackageKey = position
            getRedPackage(position)
        }
    }

    override fun setupListener() {
        super.setupListener()
        // The tips label and the open package panel take turns: when the tips are gone the panel
        // is open, so a tap shows the tips and shrinks the panel, and otherwise does the reverse.
        layoutRedPackage.setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener

            if (tvGetRedPackageTips.visibility == View.GONE) {
                showRedPackageExplain()
                animateClose(layoutOpenRedPackage)
            } else {
                hideRedPackageExplain()
                animateOpen(layoutOpenRedPackage)
            }
        }
        // Always collapses the panel, whatever state it is in.
        tvPackUp.setOnClickListener {
            showRedPackageExplain()
            animateClose(layoutOpenRedPackage)
        }
        // All four corner bubbles follow one pattern: stop the float animation, record the corner
        // in position (1 to 4), show a loading dialog and claim with that corner's key;
        // dealRoundData handles the answer.
        tvGoldTopLeft.setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener

            it.clearAnimation()
            position = 1
            DialogUtil.getInstance().showLoadingDialog(requireContext(), "领取中...")
            drinkViewModel.getRoundGold("top_l")
        }
        tvGoldBottomLeft.setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener

            it.clearAnimation()
            position = 2
            DialogUtil.getInstance().showLoadingDialog(requireContext(), "领取中...")
            drinkViewModel.getRoundGold("bottom_l")
        }
        tvGoldTopRight.setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener

            it.clearAnimation()
            position = 3
            DialogUtil.getInstance().showLoadingDialog(requireContext(), "领取中...")
            drinkViewModel.getRoundGold("top_r")
        }
        tvGoldBottomRight.setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener

            it.clearAnimation()
            position = 4
            DialogUtil.getInstance().showLoadingDialog(requireContext(), "领取中...")
            drinkViewModel.getRoundGold("bottom_r")
        }
        // dealDrinkWaterData closes this dialog and, on success, restarts the hourly countdown.
        tvGetGold.setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener

            DialogUtil.getInstance().showLoadingDialog(requireContext(), "请稍候...")
            drinkViewModel.drinkWater()
        }
        layoutDrink.setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener

            startActivity<PunchCardRecordActivity>()
        }
        tvGetWeather.setOnClickListener {
            // nowWeather is null until dealHomeData has run, so WeatherActivity may receive a null
            // extra.
            startActivity<WeatherActivity>("args_now_weather" to nowWeather)
        }
        layoutInvite.setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener

            // Passes the values stored by dealHomeData; they stay 0 until a home load succeeds.
            startActivity<InviteFriendActivity>("args_today_drink" to todayDrink, "args_keep_drink" to keepDrink)
        }
        ivActivity.setOnClickListener {
            // Only a HomeActivity host can switch to the earn page; with any other host the tap
            // does nothing.
            if (activity is HomeActivity) {
                val homeActivity = activity as HomeActivity
                homeActivity.showEarnPage()
            }
        }
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Login, profile refresh and logout each rerun getHomeData, which picks placeholders or a
        // server load from the stored login flag; other event types are ignored here.
        when (event.type) {
            "event_login_success", "event_refresh_user_info", "event_logout" -> getHomeData()
        }
    }

    /**
     * Logged in: clears the corner bubbles and waits for loadHomeData to fill them. Logged out:
     * shows "?" placeholders and zero stats, with the span on the leading "0" only, and drops the
     * last user's gold, drink countdown and ring.
     */
    fun getHomeData() {
        if (WaterApp.instance().getSP().getBoolean("is_login", false)) {
            tvWeather.text = ""
            tvGetGold.text = "喝水领金币"
            tvGoldTopLeft.visibility = View.GONE
            tvGoldBottomLeft.visibility = View.GONE
            tvGoldTopRight.visibility = View.GONE
            tvGoldBottomRight.visibility = View.GONE
            tvGoldTopLeft.clearAnimation()
            tvGoldBottomLeft.clearAnimation()
            tvGoldTopRight.clearAnimation()
            tvGoldBottomRight.clearAnimation()
            tvDrinkExchange.visibility = View.GONE
            tvHotActivityLab.visibility = View.VISIBLE
            ivActivity.visibility = View.VISIBLE
            drinkViewModel.loadHomeData()
        } else {
            tvWeather.text = "请登录"
            tvGetGold.text = "去登录"
            tvGoldTopLeft.visibility = View.VISIBLE
            tvGoldBottomLeft.visibility = View.VISIBLE
            tvGoldTopRight.visibility = View.VISIBLE
            tvGoldBottomRight.visibility = View.VISIBLE
            tvGoldTopLeft.text = "?"
            tvGoldBottomLeft.text = "?"
            tvGoldTopRight.text = "?"
            tvGoldBottomRight.text = "?"
            AnimUtil.getInstance().floatAnim(tvGoldTopLeft, 15000)
            AnimUtil.getInstance().floatAnim(tvGoldBottomLeft, 15000)
            AnimUtil.getInstance().floatAnim(tvGoldTopRight, 15000)
            AnimUtil.getInstance().floatAnim(tvGoldBottomRight, 15000)
            tvDrinkExchange.visibility = View.VISIBLE
            tvHotActivityLab.visibility = View.GONE
            ivActivity.visibility = View.GONE
            setFontSize("0天", 0, 1, tvDrinkDayValue)
            setFontSize("0次/天", 0, 1, tvDrinkCountValue)
            setFontSize("0ML/天", 0, 1, tvDrinkMLValue)
            setFontColor("0/1800ml", 0, 1, tvTarget)
            tvGold.text = ""
            timer?.cancel()
            tvDrinkCountdown.visibility = View.GONE
            progressRing.setDrinkTarget(1800)
            progressRing.setProgress(0, "")
        }
    }

    /**
     * Applies a home load only when errorCode is 200 and value is present; any other response
     * leaves the screen as it was. It fills the corner gold, weather, three stats, invite bonus,
     * target ring and red packages, then decides on the drink countdown.
     */
    fun dealHomeData(homeBeanBaseData: BaseData<HomeBean>) {
        if (homeBeanBaseData.errorCode == 200 && homeBeanBaseData.value != null) {
            val value = homeBeanBaseData.value
            nowWeather = value?.weather?.now
            setRandGold(value?.rand_gold)
            tvWeather.text = "${value?.weather?.city} ~ ${value?.weather?.now?.temperature}℃"
            // Only the number gets the span: for drink_keep 12 the text is "12天" and the span
            // covers indices 0 to 2; a missing value prints as "null" and the span covers those
            // four letters.
            setFontSize("${value?.drink_keep}天", 0, "${value?.drink_keep}".length, tvDrinkDayValue)
            setFontSize("${value?.week_average}次/天", 0, "${value?.week_average}".length, tvDrinkCountValue)
            setFontSize("${value?.month_number}ML/天", 0, "${value?.month_number}".length, tvDrinkMLValue)
            tvGold.text = "${value?.invitation_bonus}金币"
            // Colours only the finished part: finish 600 of count 1800 gives "600/1800ml", with
            // indices 0 to 3 coloured.
            setFontColor("${value?.drinkwater?.finish}/${value?.drinkwater?.count}ml", 0, "${value?.drinkwater?.finish}".length, tvTarget)
            todayDrink = value?.drinkwater?.finish
            keepDrink = value?.drink_keep
            // Any isopen other than "off", null included, lets the red packages through.
            if (value?.weatherAward?.isopen != "off")
                value?.weatherGold?.let {
                    dealWeatherGold(it)
                }

            // The drink button pulses by default; a last_drinktime other than 0, null included,
            // stops the pulse and starts the hourly countdown instead.
            AnimUtil.getInstance().zoomAnim(tvGetGold, 1.1f, 4000)
            if (value?.last_drinktime != 0L) {
                tvGetGold.clearAnimation()
                timer?.cancel()
                timer = createTimer().start()
            }

            // The ring target changes only when count is present, and progress falls back to 0
            // when finish is missing.
            value?.drinkwater?.count?.let { progressRing.setDrinkTarget(it) }
            progressRing.setProgress(value?.drinkwater?.finish ?: 0, "")
        }
    }

    private fun dealWeatherGold(data: WeatherGold?) {
        // Replaces the grid with the server's gold list.
        data ?: return

        redPackageAdapter.setNewData(data.gold.toMutableList())
        // When no packages are left (len 0) and the wait time is not 0, a countdown starts; time
        // is in seconds, so 90 becomes 90000 ms. Otherwise the tip invites the user to claim.
        if (data.len == 0 && data.time != 0L) {
            redPackageTimer?.cancel()
            redPackageTimer = createRedPackageTimer(data.time * 1000)
            redPackageTimer?.start()
        } else
            tvGetRedPackageTips.text = "领取红包啦！"

        // A claim index from before this refresh no longer matches the new list.
        redPackageKey = -1
    }

    fun dealADData(data: BaseData<ADInfo>) {
        // A failed or empty ad load keeps the previous adInfo.
        if (data.errorCode == 200 && data.value != null) {
            adInfo = data.value
        }
    }

    fun dealRoundData(data: BaseData<DrinkRoundWaterResult>) {
        // The loading dialog opened by a corner tap closes first, on success or failure.
        DialogUtil.getInstance().hideLoadingDialog()
        if (data.errorCode == 200) {
            // A 200 response is expected to carry a value; the !! throws if it does not.
            DialogUtil.getInstance().showGoldDialog(requireContext(), data.value!!.bonus, data.value!!.gold, data.value!!.money)
            when (position) {
                1 -> tvGoldTopLeft.visibility = View.GONE
                2 -> tvGoldBottomLeft.visibility = View.GONE
                3 -> tvGoldTopRight.visibility = View.GONE
                // The bottom-right bubble and tvDrinkExchange are shown and hidden together, as in
                // setRandGold.
                4 -> {
                    tvGoldBottomRight.visibility = View.GONE
                    tvDrinkExchange.visibility = View.GONE
                }
            }
            // The new corner set arrives in dealRandGoldData.
            drinkViewModel.refreshRoundGold()
        } else {
            val toast = Toast.makeText(requireActivity(), data.errorMsg ?: "领取失败", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    fun dealRandGoldData(data: BaseData<RandGold>) {
        // A failed refresh keeps the current bubbles and refresh timer.
        if (data.errorCode == 200 && data.value != null) {
            setRandGold(data.value)
        }
    }

    /**
     * Hides all four bubbles and the exchange tag, shows only the corners whose entry exists with
     * gold other than 0, then restarts refreshTimer from randGold.getMinTime(). A null input
     * changes nothing, the timer included.
     */
    private fun setRandGold(randGold: RandGold?) {
        randGold ?: return
        tvGoldTopLeft.visibility = View.GONE
        tvGoldBottomLeft.visibility = View.GONE
        tvGoldTopRight.visibility = View.GONE
        tvGoldBottomRight.visibility = View.GONE
        tvDrinkExchange.visibility = View.GONE
        if (randGold.top_l != null && randGold.top_l.gold != 0) {
            tvGoldTopLeft.visibility = View.VISIBLE
            tvGoldTopLeft.text = randGold.top_l.gold.toString()
            AnimUtil.getInstance().floatAnim(tvGoldTopLeft, 15000)
        }
        if (randGold.top_r != null && randGold.top_r.gold != 0) {
            tvGoldTopRight.visibility = View.VISIBLE
            tvGoldTopRight.text = randGold.top_r.gold.toString()
            AnimUtil.getInstance().floatAnim(tvGoldTopRight, 15000)
        }
        if (randGold.bottom_l != null && randGold.bottom_l.gold != 0) {
            tvGoldBottomLeft.visibility = View.VISIBLE
            tvGoldBottomLeft.text = randGold.bottom_l.gold.toString()
            AnimUtil.getInstance().floatAnim(tvGoldBottomLeft, 15000)
        }
        if (randGold.bottom_r != null && randGold.bottom_r.gold != 0) {
            tvDrinkExchange.visibility = View.VISIBLE
            tvGoldBottomRight.visibility = View.VISIBLE
            tvGoldBottomRight.text = randGold.bottom_r.gold.toString()
            AnimUtil.getInstance().floatAnim(tvGoldBottomRight, 15000)
        }

        // Cancelled first so two refresh timers never run at once.
        refreshTimer?.cancel()
        refreshTimer = createRefreshTimer(randGold.getMinTime())
        refreshTimer?.start()
    }

    /**
     * On success restarts the hourly countdown, shows the reward dialog with the current ad and
     * reloads home data; on failure shows the server message or a fallback.
     */
    fun dealDrinkWaterData(data: BaseData<DrinkWaterResult>) {
        DialogUtil.getInstance().hideLoadingDialog()
        if (data.errorCode == 200) {
            tvGetGold.clearAnimation()
            timer?.cancel()
            timer = createTimer()
            timer?.start()
            DialogUtil.getInstance().showGoldWithADDialog(requireContext(), data.value!!.bonus, data.value!!.gold, data.value!!.money, adInfo)
            drinkViewModel.loadHomeData()
        } else {
            val toast = Toast.makeText(requireActivity(), data.errorMsg ?: "失败", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Answer to a red-package claim made by getRedPackage.
     */
    fun dealWeatherGoldData(data: BaseData<WeatherGoldResult>) {
        DialogUtil.getInstance().hideLoadingDialog()
        if (data.errorCode == 200) {
            // The claimed row keeps what it paid (opened) and is rebound.
            if (redPackageKey != -1)
                redPackageAdapter.setData(redPackageKey, data.value!!.bonus.toInt())

            DialogUtil.getInstance().showSunnyDayPrizeDialog(requireContext(), data.value!!.bonus, data.value!!.gold, data.value!!.money, adInfo)
            adViewModel.loadADData()

            // Collects the entries still at 0, the packages not yet opened; when none are left,
            // home data reloads, which brings the next round or its countdown.
            val remain = redPackageAdapter.data.mapNotNull {
                if (it == 0) it else null
            }

            if (remain.isEmpty())
                drinkViewModel.loadHomeData()
        } else {
            val toast = Toast.makeText(requireActivity(), data.errorMsg ?: "", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Shows the loading dialog that dealWeatherGoldData later closes and claims the package at
     * this adapter index.
     */
    private fun getRedPackage(position: Int) {
        DialogUtil.getInstance().showLoadingDialog(requireContext(), "领取中...")
        drinkViewModel.getWeatherGold(position)
    }

    /**
     * Targets the next full hour: at 14:25:30 the target is 15:00:00, so the timer starts near 34
     * minutes 30 seconds and shows 34:30, ticking each second. It also makes tvDrinkCountdown
     * visible, so callers only start the returned timer.
     */
    private fun createTimer(): CountDownTimer {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.HOUR, 1)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        val nextTime = calendar.timeInMillis

        val nowTime = System.currentTimeMillis()
        var remain = nextTime - nowTime
        tvDrinkCountdown.visibility = View.VISIBLE

        // counts down to the next full hour
        return object : CountDownTimer(remain, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                remain = millisUntilFinished
                tvDrinkCountdown.text = TimeUtil.getInstance().formatDate(remain, "mm:ss")
            }

            /**
             * At the full hour the countdown hides and the drink button pulses again.
             */
            override fun onFinish() {
                tvDrinkCountdown.visibility = View.GONE
                AnimUtil.getInstance().zoomAnim(tvGetGold, 1.1f, 4000)
            }
        }
    }

    private fun createRefreshTimer(time: Long): CountDownTimer {
        val nowTime = System.currentTimeMillis()

        // time is in seconds; the round gold is refreshed 5 minutes after it
        val remain = nowTime - time * 1000
        var plus = 300000L
        // Example: time 1000 s with now at 1,100,000 ms gives 100,000 ms elapsed, so the wait is
        // 200,000 ms; when time is 0 or more than 5 minutes have passed, the wait is the full
        // 300,000 ms.
        if (time != 0L && remain <= 300000L)
            plus = 300000L - remain

        return object : CountDownTimer(plus, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                plus = millisUntilFinished
            }

            /**
             * The answer goes to dealRandGoldData, which calls setRandGold and so arms the next
             * refresh timer.
             */
            override fun onFinish() {
                drinkViewModel.refreshRoundGold()
            }
        }
    }

    /**
     * time is already in milliseconds; each tick shows the rest as HH:mm:ss in the tips label.
     */
    private fun createRedPackageTimer(time: Long): CountDownTimer {
        return object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvGetRedPackageTips.text = TimeUtil.getInstance().formatDate(millisUntilFinished, "HH:mm:ss")
            }

            override fun onFinish() {
                // getHomeData reloads only for a logged-in user; the new weatherGold then fills
                // the grid again.
                getHomeData()
            }
        }
    }

    /**
     * Colours text from start up to end with colorFontPrimary and sets that range to 75, which
     * AbsoluteSizeSpan reads as pixels by default; a null TextView is skipped.
     */
    private fun setFontSize(text: String, start: Int, end: Int, textView: TextView?) {
        val builder = SpannableStringBuilder(text)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorFontPrimary)), start, end, Spannable.SPAN_MARK_MARK)
        builder.setSpan(AbsoluteSizeSpan(75), start, end, Spannable.SPAN_MARK_MARK)
        textView?.text = builder
    }

    /**
     * Works like setFontSize but only colours the range with colorPrimary and leaves the size
     * alone.
     */
    private fun setFontColor(text: String, start: Int, end: Int, textView: TextView?) {
        val builder = SpannableStringBuilder(text)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorPrimary)), start, end, Spannable.SPAN_MARK_MARK)
        textView?.text = builder
    }

    /**
     * Grows the tips label sideways while fading it in; it becomes visible as soon as scaling
     * starts.
     */
    private fun showRedPackageExplain() {
        val scaleX = ObjectAnimator.ofFloat(tvGetRedPackageTips, "scaleX", 0f, 1f)
        val alpha = ObjectAnimator.ofFloat(tvGetRedPackageTips, "alpha", 0.3f, 0.6f, 0.9f, 1f)
        alpha.duration = 200
        // The pivot sits at the bottom-right corner, so the label scales out from its right side;
        // before layout, width and height are 0 and the pivot lands at the top-left.
        tvGetRedPackageTips.pivotX = tvGetRedPackageTips.width.toFloat()
        tvGetRedPackageTips.pivotY = tvGetRedPackageTips.height.toFloat()
        scaleX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                tvGetRedPackageTips.visibility = View.VISIBLE
            }

        })
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alpha, scaleX)
        // The set's duration applies to both children, so the alpha animation also runs 400 ms
        // instead of its own 200.
        animatorSet.duration = 400
        animatorSet.start()
    }

    /**
     * Reverse of showRedPackageExplain; the label is set GONE only when scaling ends, so it stays
     * laid out while it animates.
     */
    private fun hideRedPackageExplain() {
        val scaleX = ObjectAnimator.ofFloat(tvGetRedPackageTips, "scaleX", 1f, 0f)
        val alpha = ObjectAnimator.ofFloat(tvGetRedPackageTips, "alpha", 1f, 0.6f, 0.3f, 0f)
        alpha.duration = 200
        tvGetRedPackageTips.pivotX = tvGetRedPackageTips.width.toFloat()
        tvGetRedPackageTips.pivotY = tvGetRedPackageTips.height.toFloat()
        scaleX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                tvGetRedPackageTips.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alpha, scaleX)
        animatorSet.duration = 400
        animatorSet.start()
    }

    /**
     * Animates the view's layout height between two pixel values; assigning layoutParams again on
     * each frame makes the view lay out at the new height.
     */
    private fun createDropAnimator(v: View, start: Int, end: Int): ValueAnimator {
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            val layoutParams = v.layoutParams
            layoutParams.height = value
            v.layoutParams = layoutParams
        }
        return animator
    }

    /**
     * Shrinks from the margin140 dimension to 0 and hides the view at the end, so the closed panel
     * takes no space.
     */
    private fun animateClose(v: View) {
        val animator = createDropAnimator(v, resources.getDimension(R.dimen.margin140).toInt(), 0)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                v.visibility = View.GONE
            }
        })
        animator.start()
    }

    /**
     * Shows the view before the first frame, then grows it from 0 to margin140.
     */
    private fun animateOpen(v: View) {
        val animator = createDropAnimator(v, 0, resources.getDimension(R.dimen.margin140).toInt())
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                v.visibility = View.VISIBLE
            }
        })
        animator.start()
    }

    /**
     * All three timers and the location client are released, so no countdown callback fires after
     * the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        refreshTimer?.cancel()
        redPackageTimer?.cancel()
        locationClient?.onDestroy()
        locationClient = null
        locationOption = null
    }

    /**
     * Must run before startLocation, which dereferences locationClient with !!.
     */
    private fun initLocation() {
        locationClient = AMapLocationClient(requireContext())
        locationOption = getDefaultOption()
        locationClient?.setLocationOption(locationOption)
        locationClient?.setLocationListener(locationListener)
    }

    /**
     * setLocationProtocol is called on the AMapLocationClientOption class, not on mOption, so it
     * is not part of this returned option.
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//可选，设置定位模式
        mOption.isGpsFirst = false//可选，设置是否gps优先
        mOption.httpTimeOut = 30000//可选，设置网络请求超时时间
        mOption.interval = 2000//可选，设置定位间隔
        mOption.isNeedAddress = true//可选，设置是否返回逆地理地址信息
        mOption.isOnceLocation = true//可选，设置是否单次定位
        mOption.isOnceLocationLatest = false//可选，设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)//可选， 设置网络请求的协议
        mOption.isSensorEnable = false//可选，设置是否使用传感器
        mOption.isWifiScan = true //可选，设置是否开启wifi扫描
        mOption.isLocationCacheEnable = true //可选，设置是否使用缓存定位
        mOption.geoLanguage = AMapLocationClientOption.GeoLanguage.EN//可选，设置逆地理编码语言
        return mOption
    }

    /**
     * Throws if initLocation has not created the client yet.
     */
    private fun startLocation() {
        locationClient!!.startLocation()
    }

    private fun stopLocation() {
        locationClient?.stopLocation()
    }

    /**
     * Builds a request list from the permission checks below and asks for it under
     * PERMISSION_APPLY_CODE; an empty list means nothing is missing, and locating starts at once.
     */
    private fun applyPermission() {
        val permissions = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        }
        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(requireActivity(), permissions.toTypedArray(), PERMISSION_APPLY_CODE)
        } else
            startLocation()
    }

    /**
     * Request code 1 starts locating without looking at the results.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> startLocation()
            PERMISSION_APPLY_CODE -> {
                // Any denied entry stops here without locating; an empty result array, which a
                // cancelled request produces, falls through to startLocation.
                if (grantResults.isNotEmpty()) {
                    for (i in grantResults) {
                        if (i == PackageManager.PERMISSION_DENIED)
                            return
                    }
                }

                startLocation()
            }
        }
    }

    companion object {
        /**
         * Request code used by applyPermission and matched in onRequestPermissionsResult.
         */
        private const val PERMISSION_APPLY_CODE = 1002

        /**
         * Creates the fragment with no arguments; its data is loaded after onActivityCreated.
         */
        fun newInstance() = DrinkWaterFragment()
    }
}
