/*
 * Shows the month's drinking history. onCreate subscribes to DrinkViewModel's month record. It
 * then attaches an empty DrinkHistoryAdapter to a horizontal list, and only after that starts
 * loadMonthDrinkRecord. The order matters because dealMonthDrinkData writes to historyAdapter,
 * which must already be initialised. When data arrives, the page shows today's "finish/drink_count
 * ml" text and passes the daily target and then the month log to the adapter. A seek bar scrolls
 * the list to either end only when it reaches progress 0 or 1000.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.entity.MonthDrinkRecordInfo
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.adapter.DrinkHistoryAdapter
import com.velmerex.shuilebao.utilities.toast
import com.velmerex.shuilebao.viewmodels.DrinkViewModel
import kotlin.random.Random

//喝水历史记录页面
class DrinkWaterRecordActivity :BaseActivity() {
    private lateinit var drinkViewModel :DrinkViewModel

    /**
     * Starts with null data; setNewData fills it once the month record arrives.
     */
    private lateinit var historyAdapter: DrinkHistoryAdapter


    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_drink_record)
        findViewById<AppCompatTextView>(R.id.tvTitle).setText("喝水记录")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        drinkViewModel = ViewModelProvider(this).get(DrinkViewModel::class.java)
        drinkViewModel.getMonthDrinkRecordData().observe(this){
            dealMonthDrinkData(it)
        }
        historyAdapter = DrinkHistoryAdapter(null)
        findViewById<RecyclerView>(R.id.recyclerHistory).apply {
            // Items run left to right without reversal, so index 0 is the leftmost column.
            layoutManager = LinearLayoutManager(this@DrinkWaterRecordActivity,RecyclerView.HORIZONTAL,false)
            adapter = historyAdapter
        }
        drinkViewModel.loadMonthDrinkRecord()
    }

    private fun getDrinkWaterView():View{
        val drinkView = LayoutInflater.from(this).inflate(R.layout.layout_drink_water_record,null)
        val tvView = drinkView.findViewById<AppCompatTextView>(R.id.viewDay)
        // The width is the margin16 dimension in pixels, truncated to Int. The height is a random
        // pixel value from 60 to 119, since nextInt excludes its upper bound.
        tvView.layoutParams = ConstraintLayout.LayoutParams(resources.getDimension(R.dimen.margin16).toInt(),
            Random.nextInt(60,120))

        return drinkView
    }

    private fun dealMonthDrinkData(data: BaseData<MonthDrinkRecordInfo>){
        val recordInfo = data.value
        // A null value means the request failed, so only the error message is shown and the list
        // keeps its old contents.
        if (recordInfo != null){
            findViewById<AppCompatTextView>(R.id.tvRecordTodayValue).setText("${recordInfo.finish}/${recordInfo.drink_count} ml")
            // The target is set before the new data, so rows bound by the refresh use this month's
            // goal.
            historyAdapter.targetDrink = recordInfo.drink_count.toInt()
            historyAdapter.setNewData(recordInfo.month_log)
        }else{
            toast(data.errorMsg)
        }
    }

    override fun setupListener() {
        super.setupListener()
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<AppCompatSeekBar>(R.id.seekBarDrinkTarget).apply {
            setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Only the two end values act: 0 scrolls to the first column and 1000 scrolls
                    // towards the end. Any value in between leaves the list where it is.
                    if (progress == 0){
                        this@DrinkWaterRecordActivity.findViewById<RecyclerView>(R.id.recyclerHistory).smoothScrollToPosition(0)
                    }else if (progress == 1000){
                        this@DrinkWaterRecordActivity.findViewById<RecyclerView>(R.id.recyclerHistory).smoothScrollToPosition(historyAdapter.data.size)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
        }
    }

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
