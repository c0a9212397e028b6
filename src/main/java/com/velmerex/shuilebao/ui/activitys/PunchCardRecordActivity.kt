/*
 * Shows the drink-record screen: a vertical list of today's entries and a seven-column grid for
 * the week, both filled from one DrinkViewModel response. onCreate sets up both adapters and
 * subscribes to the view model's week-record LiveData. It then opens a loading dialog and requests
 * the data. dealDrinkRecordData closes the dialog and either feeds both adapters or toasts the
 * error. The layout set in setupView must already be in place when onCreate looks up its
 * RecyclerViews, or findViewById finds nothing.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.entity.WeekDrinkRecordInfo
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.adapter.DrinkWaterRecordAdapter
import com.velmerex.shuilebao.ui.adapter.DrinkWeekAdapter
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.utilities.toast
import com.velmerex.shuilebao.viewmodels.DrinkViewModel

/**
 * 打卡记录
 */
class PunchCardRecordActivity : BaseActivity() {

    //viewmodel
    private lateinit var drinkViewModel: DrinkViewModel

    //适配器
    private lateinit var drinkWaterAdapter: DrinkWaterRecordAdapter
    private lateinit var drinkWeekAdapter: DrinkWeekAdapter
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar.statusBarColor(R.color.colorBackground)
        // Scoped to this activity, so ViewModelProvider hands back the same DrinkViewModel
        // instance after a configuration change.
        drinkViewModel = ViewModelProvider(this).get(DrinkViewModel::class.java)
        //今日打卡
        drinkWaterAdapter = DrinkWaterRecordAdapter(null)
        // The adapter starts with null data, so this empty layout is what the list offers until
        // today's entries arrive.
        drinkWaterAdapter.setEmptyView(getEmptyView())
        drinkWaterAdapter.animationEnable = true
        drinkWaterAdapter.isAnimationFirstOnly = true
        findViewById<RecyclerView>(R.id.recyclerDrinkRecord).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerDrinkRecord).adapter = drinkWaterAdapter

        //本周饮水
        drinkWeekAdapter = DrinkWeekAdapter(null)
        drinkWeekAdapter.animationEnable = true
        drinkWeekAdapter.isAnimationFirstOnly = true
        // Seven columns, so seven week entries fill exactly one row.
        findViewById<RecyclerView>(R.id.recyclerWeek).layoutManager = GridLayoutManager(this, 7)
        findViewById<RecyclerView>(R.id.recyclerWeek).adapter = drinkWeekAdapter
        //打卡数据监听-本周总打卡+今日打卡
        drinkViewModel.getWeekDrinkRecordData().observe(this, Observer {
            dealDrinkRecordData(it)
        })
        //获取数据
        DialogUtil.getInstance().showLoadingDialog(this, "数据获取中...")
        drinkViewModel.loadWeekDrinkRecord()
    }

    /**
     * 处理打卡记录数据
     */
    private fun dealDrinkRecordData(data: BaseData<WeekDrinkRecordInfo>){
        // Hidden before the result is checked, so the dialog opened in onCreate closes on success
        // and on error alike.
        DialogUtil.getInstance().hideLoadingDialog()
        if (data.errorCode == 200){
            // Set before the week list is replaced, so the rebound week items use the new target.
            // A 200 response must carry a non-null value, or the !! throws here.
            drinkWeekAdapter.targetDrink = data.value!!.drink_count.toInt()
            drinkWaterAdapter.setNewData(data.value!!.todayLogs.toMutableList())
            drinkWeekAdapter.setNewData(data.value!!.week_log.toMutableList())
        }else{
            toast(data.errorMsg)
        }
    }

    /**
     * 空布局
     */
    private fun getEmptyView():View{
        // Inflated with no parent, so the layout parameters on the XML root are not applied.
        return LayoutInflater.from(this)
            .inflate(R.layout.empty_layout, null)
    }

    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_punch_card_record)
        //标题
        findViewById<AppCompatTextView>(R.id.tvTitle).text = "喝水记录"
    }

    override fun setupListener() {
        super.setupListener()
        //返回
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener{ finish() }
    }

    /**
     * This override and the two below add nothing beyond what BaseActivity does.
     */
    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun getIntentData() {
        super.getIntentData()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }
}
