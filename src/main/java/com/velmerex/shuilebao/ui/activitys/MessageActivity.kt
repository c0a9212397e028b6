/*
 * Shows a message list in a vertical RecyclerView under a title set in setupView. The adapter is
 * created here with null data and given an inflated empty-state view, and nothing in this class
 * loads messages into it.
 */
package com.velmerex.shuilebao.ui.activitys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseActivity
import com.velmerex.shuilebao.ui.adapter.MessageAdapter

import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseActivity() {

    private lateinit var messageAdapter: MessageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter gets its empty view before it is attached to recyclerMessage.
        messageAdapter = MessageAdapter(null)
        messageAdapter.setEmptyView(getEmptyView())

        recyclerMessage.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerMessage.adapter = messageAdapter
    }


    override fun setupView() {
        super.setupView()
        setContentView(R.layout.activity_message)
        // tvTitle can only be reached after setContentView on the line above.
        tvTitle.text = "消息中心"
    }

    private fun getEmptyView(): View {
        // Inflated with a null parent, so the root view's layout attributes are not tied to any
        // container here.
        return LayoutInflater.from(this).inflate(R.layout.empty_text_layout, null)
    }

    override fun setupListener() {
        super.setupListener()

        ivBack.setOnClickListener {
            finish()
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
