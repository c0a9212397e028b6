/*
 * Drives an earnings screen with a gold and money header, a seven-column sign-in strip and a task
 * list. Each onResume, and each login or logout event, calls getData, which either fills fixed
 * placeholders from the stored is_login flag or asks EarnViewModel to load from the server.
 * Results come back through two LiveData observers registered in onActivityCreated: one fills the
 * header and tasks, the other ends a badge claim. A task tap checks login first, then either opens
 * a screen chosen by the task code or starts a claim, which shows a loading dialog until the claim
 * result arrives.
 */
package com.velmerex.shuilebao.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.orhanobut.logger.Logger
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.EarnAchievement
import com.velmerex.shuilebao.entity.EarnInfo
import com.velmerex.shuilebao.entity.MakeBadgeResult
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.ui.BaseFragment
import com.velmerex.shuilebao.ui.activitys.BindPhoneActivity
import com.velmerex.shuilebao.ui.activitys.BindWeChatActivity
import com.velmerex.shuilebao.ui.activitys.EarnRaidersActivity
import com.velmerex.shuilebao.ui.activitys.HomeActivity
import com.velmerex.shuilebao.ui.activitys.InviteCodeActivity
import com.velmerex.shuilebao.ui.activitys.WithDrawActivity
import com.velmerex.shuilebao.ui.adapter.SignInAdapter
import com.velmerex.shuilebao.ui.adapter.TaskAdapter
import com.velmerex.shuilebao.ui.dialog.DialogUtil
import com.velmerex.shuilebao.ui.widget.SpacesItemDecoration
import com.velmerex.shuilebao.utilities.ToolUtil
import com.velmerex.shuilebao.viewmodels.EarnViewModel

import kotlinx.android.synthetic.main.fragment_earn.*

import org.jetbrains.anko.support.v4.startActivity

/**
 * Keeps no screen state of its own; everything shown is rebuilt from the view model results or the
 * placeholders on each refresh.
 */
class EarnFragment : BaseFragment() {

    /**
     * Set in onActivityCreated, so getData must not run before then or this lateinit access
     * throws.
     */
    private lateinit var earnViewModel: EarnViewModel
    private lateinit var taskAdapter: TaskAdapter
    private lateinit var signInAdapter: SignInAdapter

    companion object {
        /**
         * Takes no arguments, so the returned fragment carries no arguments bundle.
         */
        fun newInstance(): EarnFragment {
            return EarnFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_earn, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        earnViewModel = ViewModelProvider(this).get(EarnViewModel::class.java)
        taskAdapter = TaskAdapter(null)
        signInAdapter = SignInAdapter(null)
        // Task rows stack in one vertical list.
        recyclerTask.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL, false)
        recyclerTask.adapter = taskAdapter
        // Seven spans put seven sign-in slots on one row, matching the seven null entries used
        // when logged out.
        recyclerSignIn.layoutManager = GridLayoutManager(requireContext(),7)
        recyclerSignIn.addItemDecoration(SpacesItemDecoration(0, 4, 0, 4))
        recyclerSignIn.adapter = signInAdapter
        // Logged-out users see seven empty sign-in slots
        if (!WaterApp.instance().getSP().getBoolean("is_login",false)) {
            signInAdapter.setNewData(mutableListOf(null, null, null, null, null, null, null))
        }
        signInAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Any tap on a sign-in slot only runs the login check; the slot's data is not
                // read.
                ToolUtil.getInstance().checkLogin(requireContext())
            }
        })
        taskAdapter.setOnItemChildClickListener(object : OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The cast assumes the task adapter holds only EarnAchievement items, which both
                // getData and dealEarnIndexData supply.
                val item = adapter!!.data[position] as EarnAchievement
                // Child clicks from other views in the row do nothing; only the tvOperating view
                // acts.
                if (view.id == R.id.tvOperating) {
                    if (ToolUtil.getInstance().checkLogin(requireContext())) {
                        // Status 1 opens the screen for the task code, status 2 claims the reward,
                        // and any other status leaves the tap without effect.
                        if (item.status == 1) {
                            when (item.code) {
                                "withdraw" -> startActivity<WithDrawActivity>()
                                "code" -> startActivity<InviteCodeActivity>()
                                "mobile" -> startActivity<BindPhoneActivity>()
                                "wechat" -> startActivity<BindWeChatActivity>()
                                "drink_finish" -> {
                                    // Copying the activity property into a local lets the is-check
                                    // smart-cast it to HomeActivity.
                                    val activity = activity
                                    if (activity is HomeActivity) {
                                        activity.showDrinkPage()
                                    }
                                }
                            }
                        } else if (item.status == 2) {
                            // This dialog stays up until dealMakeBadgeData hides it when the claim
                            // result arrives.
                            DialogUtil.getInstance().showLoadingDialog(requireContext(), "领取中...")
                            earnViewModel.earnMakeBadge(item.code)
                        }
                    }
                }
            }
        })

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // handlers never touch views that no longer exist.
        earnViewModel.getEarnIndexData().observe(viewLifecycleOwner, Observer<BaseData<EarnInfo?>> {
            dealEarnIndexData(it)
        })

        earnViewModel.getEarnMakeBadgeData().observe(viewLifecycleOwner, Observer<BaseData<MakeBadgeResult?>> {
            dealMakeBadgeData(it)
        })

    }

    private fun dealEarnIndexData(data:BaseData<EarnInfo?>){
        // Both a 200 code and a non-null value are needed; otherwise only the task list is cleared
        // and the header keeps whatever text it showed before.
        if (data.errorCode == 200 && data.value != null) {
            tvGoldValue.text = data.value!!.gold
            // For example, a money value of 1.5 shows as ≈1.5.
            tvMoney.text = "≈${data.value!!.money}"
            tvSignInDay.text = "已连续签到${data.value!!.sign_keep}天"
            tvTomorrowGoldNum.text = "明天签到可得${data.value!!.sign_bonus}金币"
            Logger.e("任务-->${data.value!!.achievement}")
            // The achievement list is copied into a mutable list before being handed to the
            // adapter.
            taskAdapter.setNewData(data.value!!.achievement.toMutableList())
        } else {
            taskAdapter.setNewData(null)
        }
    }

    private fun dealMakeBadgeData(data:BaseData<MakeBadgeResult?>){
        // The dialog is hidden first so it closes on both success and failure.
        DialogUtil.getInstance().hideLoadingDialog()
        // Refreshing before showing the result makes the header and task statuses reload after
        // every claim, whether it worked or not.
        getData()
        if (data.errorCode == 200) {
            DialogUtil.getInstance().showGoldDialog(requireContext(),data.value!!.bonus ,data.value!!.gold,data.value!!.money)
        } else {
            // A missing error message shows as an empty toast instead of failing.
            Toast.makeText(requireActivity(), data.errorMsg ?: "", Toast.LENGTH_SHORT).show()
        }
    }


    override fun setupView() {
        super.setupView()
    }

    override fun setupListener() {
        super.setupListener()
        // The strategy screen opens without a login check, unlike the task actions.
        tvEarnRaiders.setOnClickListener {
            startActivity<EarnRaidersActivity>()
        }
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Both events simply refresh, since getData reads the login flag itself to choose
        // placeholders or a server load.
        when (event.type) {
            "event_login_success" -> {
                getData()
            }
            "event_logout" -> {
                getData()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment becomes visible again, so balances changed elsewhere
        // show up.
        getData()
    }

    // Shows the layout's header placeholders and placeholder tasks when logged out, otherwise loads
    // them from the server
    private fun getData() {
        // The same flag is read in onActivityCreated; both places treat a missing key as logged
        // out.
        if (!WaterApp.instance().getSP().getBoolean("is_login",false)) {
            signInAdapter.setNewData(mutableListOf(null, null, null, null, null, null, null))
            // The gold field shows two dashes while the other header texts are emptied.
            tvGoldValue.text = "--"
            tvMoney.text = ""
            tvSignInDay.text = ""
            tvTomorrowGoldNum.text = ""

            // Nine fixed display-only tasks stand in for the server list; tapping their button
            // still goes through checkLogin first.
            val dataList: MutableList<EarnAchievement> = mutableListOf()
            dataList.add(
                EarnAchievement(
                    "新人福利",
                    "",
                    R.mipmap.mw, 5000, "注册就送现金红包", "", 1
                )
            )
            dataList.add(
                EarnAchievement(
                    "邀请好友赚金币",
                    "",
                    R.mipmap.b07, 2000, "邀请一位好友得3000金币", "", 1
                )
            )
            dataList.add(
                EarnAchievement(
                    "看创意视频",
                    "",
                    R.mipmap.b06, 50, "看海量视频领取金币奖励", "", 1
                )
            )
            dataList.add(
                EarnAchievement(
                    "填写邀请码",
                    "",
                    R.mipmap.b08, 1000, "填写您邀请人的邀请码", "", 1
                )
            )
            dataList.add(
                EarnAchievement(
                    "绑定微信号",
                    "",
                    R.mipmap.b09, 500, "绑定微信号邀请好友PK步数", "", 1
                )
            )
            dataList.add(
                EarnAchievement(
                    "绑定手机号",
                    "",
                    R.mipmap.b10, 500, "安全提现，获得更多金币", "", 1
                )
            )
            dataList.add(
                EarnAchievement(
                    "开启签到提醒",
                    "",
                    R.mipmap.b11, 50, "每日签到赚金币", "", 1
                )
            )
            dataList.add(
                EarnAchievement(
                    "完成第一笔提现",
                    "",
                    R.mipmap.b12, 100, "提现红包到微信，零钱花不完", "", 1
                )
            )
            dataList.add(
                EarnAchievement(
                    "每日分享",
                    "",
                    R.mipmap.b13, 10, "分享到微信群提高300%", "", 1
                )
            )
            // Replaces any server list left over from a session that has since logged out.
            taskAdapter.setNewData(dataList)
        } else {
            // The result arrives through the getEarnIndexData observer, not as a return value.
            earnViewModel.loadEarnIndexData()
        }
    }

}
