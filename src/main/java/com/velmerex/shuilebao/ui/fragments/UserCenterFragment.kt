/*
 * Shows a user-center screen with a profile card and one ad, and opens other screens when its
 * entries are tapped. onActivityCreated creates two view models and observes their LiveData. User
 * data goes to dealUserData, which caches the profile in shared preferences and binds the card. Ad
 * data goes to dealADData. Reloads come from onResume, setUserVisibleHint and message events, and
 * a missing user or a logout resets the card through setEmptyUserData. Most click handlers first
 * call ToolUtil's checkLogin and stop when it returns false.
 */
package com.velmerex.shuilebao.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.velmerex.shuilebao.R
import com.velmerex.shuilebao.WaterApp
import com.velmerex.shuilebao.entity.ADInfo
import com.velmerex.shuilebao.entity.BaseData
import com.velmerex.shuilebao.entity.MessageEvent
import com.velmerex.shuilebao.entity.UserInfoResult
import com.velmerex.shuilebao.ui.BaseFragment
import com.velmerex.shuilebao.ui.activitys.ADDetailActivity
import com.velmerex.shuilebao.ui.activitys.BodyDataActivity
import com.velmerex.shuilebao.ui.activitys.DrinkWaterRecordActivity
import com.velmerex.shuilebao.ui.activitys.DrinkWaterRemindActivity
import com.velmerex.shuilebao.ui.activitys.InviteCodeActivity
import com.velmerex.shuilebao.ui.activitys.InviteFriendActivity
import com.velmerex.shuilebao.ui.activitys.MedalWallActivity
import com.velmerex.shuilebao.ui.activitys.MessageActivity
import com.velmerex.shuilebao.ui.activitys.SettingActivity
import com.velmerex.shuilebao.ui.activitys.UserInfoActivity
import com.velmerex.shuilebao.ui.activitys.WalletActivity
import com.velmerex.shuilebao.ui.activitys.WithDrawActivity
import com.velmerex.shuilebao.utilities.ToolUtil
import com.velmerex.shuilebao.utilities.UIUtil
import com.velmerex.shuilebao.viewmodels.ADViewModel
import com.velmerex.shuilebao.viewmodels.UserViewModel

import de.hdodenhof.circleimageview.CircleImageView

import org.jetbrains.anko.startActivity

class UserCenterFragment : BaseFragment() {
    /**
     * Both view models are assigned in onActivityCreated. setUserVisibleHint can run before that,
     * so it checks isInitialized; onResume comes later in the lifecycle and uses them directly.
     */
    private lateinit var userViewModel: UserViewModel
    private lateinit var adViewModel: ADViewModel

    companion object {
        fun newInstance(): UserCenterFragment {
            return UserCenterFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // ViewModelProvider(this) scopes both view models to this fragment, so they survive
        // configuration changes with it and are not shared with the host activity.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        adViewModel = ViewModelProvider(this).get(ADViewModel::class.java)

        // Observing with viewLifecycleOwner delivers values only while the view is started, so the
        // handlers can call requireView. Observation stops when the view is destroyed.
        userViewModel.getUserData().observe(viewLifecycleOwner, Observer { dealUserData(it) })

        adViewModel.getADData().observe(viewLifecycleOwner, Observer {
            dealADData(it)
        })

        // Only the ad is fetched here. The profile is fetched in onResume, and only when the
        // is_login flag is set.
        adViewModel.loadADData()
    }

    /**
     * A non-null value binds the card and a null value falls back to the empty card. Unlike
     * dealADData, errorCode is not checked here.
     */
    private fun dealUserData(data: BaseData<UserInfoResult>) {
        if (data.value != null) {
            //bind user data
            val userInfo = data.value!!

            // Caches the profile under sp_ keys, filling in defaults for missing values. For
            // example, a profile with a null age and a null drink_target stores sp_age 20 and
            // sp_drink_target "1800"; a null height or weight becomes "170" or "60".
            val editor = WaterApp.instance().getSP().edit()
            editor.putString("sp_nick_name", userInfo.nickname)
            editor.putString("sp_push_code", userInfo.push_code)
            editor.putString("sp_avatar", userInfo.head)
            editor.putString("sp_phone", userInfo.mobile)
            editor.putString("sp_wechat", userInfo.wechat)
            editor.putInt("sp_gender", userInfo.gender)
            editor.putInt("sp_age", userInfo.age ?: 20)
            editor.putString("sp_height", userInfo.height ?: "170")
            editor.putString("sp_weight", userInfo.weight ?: "60")
            editor.putString("sp_drink_target", userInfo.drink_target ?: "1800")
            editor.putInt("sp_cadence", userInfo.cadence)
            editor.putInt("sp_is_notify", userInfo.is_notify)
            editor.putString("sp_alipay", userInfo.ali)
            editor.putString("sp_wallet_url", userInfo.wallet)
            editor.putString("sp_withd_url", userInfo.withd)
            editor.commit()
            editor.apply()

            requireView().findViewById<AppCompatTextView>(R.id.tvUserName).text = userInfo.nickname
            // The label is set here because setEmptyUserData overwrites this view with a slogan,
            // and it must be restored once a user is bound.
            requireView().findViewById<AppCompatTextView>(R.id.tvInviteCodeLab).text = "邀请码："
            requireView().findViewById<AppCompatTextView>(R.id.tvInviteCodeValue).text = userInfo.push_code
            requireView().findViewById<AppCompatTextView>(R.id.tvGoldValue).text = userInfo.gold
            requireView().findViewById<AppCompatTextView>(R.id.tvMoneyValue).text = userInfo.money
            // The copy button is shown only while a user is bound; setEmptyUserData hides it
            // again.
            requireView().findViewById<AppCompatTextView>(R.id.tvCopy).visibility = View.VISIBLE

            // The avatar URL is loaded with default_head as a placeholder, while the empty card
            // uses default_avatar instead.
            Glide.with(requireContext())
                .load(userInfo.head)
                .placeholder(R.mipmap.default_head)
                .into(requireView().findViewById<CircleImageView>(R.id.ivAvatar))

            // The get-gold entry shows only while the user has not filled in an inviter's code.
            // Once one is bound it is hidden.
            if (userInfo.parents.isNullOrEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.tvGetGold).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tvGetGold).visibility = View.GONE
            }

        } else {
            //bind default user data
            setEmptyUserData()
        }
    }

    /**
     * Resets every view that dealUserData fills. Shared preferences are not cleared. It runs when
     * user data is null, on the logout event, and from onResume when is_login is false.
     */
    private fun setEmptyUserData() {
        Glide.with(requireContext())
            .load(R.mipmap.default_avatar)
            .placeholder(R.mipmap.default_avatar)
            .into(requireView().findViewById<CircleImageView>(R.id.ivAvatar))

        requireView().findViewById<AppCompatTextView>(R.id.tvUserName).text = "立即登录"
        requireView().findViewById<AppCompatTextView>(R.id.tvInviteCodeLab).text = "让健康成为生活习惯"
        requireView().findViewById<AppCompatTextView>(R.id.tvInviteCodeValue).text = ""
        requireView().findViewById<AppCompatTextView>(R.id.tvCopy).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tvGoldValue).text = "--"
        requireView().findViewById<AppCompatTextView>(R.id.tvMoneyValue).text = "--"
        requireView().findViewById<AppCompatTextView>(R.id.tvGetGold).visibility = View.GONE
    }

    private fun dealADData(data: BaseData<ADInfo>) {
        // Binds only a successful, non-null ad; otherwise the previously shown ad stays. The image
        // height keeps a 69:41 ratio of the usable width using integer math, dividing before
        // multiplying. For example, a width of 1080 minus a margin of 72 gives 1008, then 1008 /
        // 69 = 14 and 14 * 41 = 574, which is a little under the exact 599.
        if (data.errorCode == 200 && data.value != null) {

            //AD image
            requireView().findViewById<AppCompatImageView>(R.id.ivAd).layoutParams.height = (UIUtil.getInstance().width - resources.getDimension(
                                                                                                                              R.dimen.margin24).toInt()) / 69 * 41
            requireView().findViewById<AppCompatTextView>(R.id.tvAdTitle).text = data.value!!.title
            Glide.with(requireContext()).load(data.value!!.cover).placeholder(R.mipmap.ad_test).into(requireView().findViewById<AppCompatImageView>(R.id.ivAd))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflating with a null parent drops the root's XML layout params, and the annotation silences
     * that lint warning. The fragment container attaches the returned view.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_user_center, null)

    override fun setupView() {
        super.setupView()
    }

    /**
     * Each handler looks its view up through requireView, so this must run after onCreateView.
     * tvSetting, tvGetGold, tvCopy and ivAd act without the login check.
     */
    override fun setupListener() {
        super.setupListener()

        requireView().findViewById<AppCompatTextView>(R.id.tvUserName).setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener
            requireActivity().startActivity<UserInfoActivity>()
        }

        requireView().findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener
            requireActivity().startActivity<UserInfoActivity>()
        }

        // Only runs the login check and ignores its result; nothing opens from this view.
        requireView().findViewById<AppCompatTextView>(R.id.tvInviteCodeValue).setOnClickListener {
            ToolUtil.getInstance().checkLogin(requireContext())
        }

        requireView().findViewById<AppCompatImageView>(R.id.ivMessage).setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener
            requireActivity().startActivity<MessageActivity>()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvGoldValue).setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener
            requireActivity().startActivity<WalletActivity>()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvGoldLab).setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener
            requireActivity().startActivity<WalletActivity>()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvMoneyValue).setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener
            requireActivity().startActivity<WithDrawActivity>()
        }

        // Like the invite-code value, this label only runs the login check, while the money value
        // beside it opens the withdraw screen.
        requireView().findViewById<AppCompatTextView>(R.id.tvMoneyLab).setOnClickListener {
            ToolUtil.getInstance().checkLogin(requireContext())
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvMedalWall).setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener
            requireActivity().startActivity<MedalWallActivity>()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvBodyData).setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener
            requireActivity().startActivity<BodyDataActivity>()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvInvite).setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener
            requireActivity().startActivity<InviteFriendActivity>()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvDrinkRecord).setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener
            requireActivity().startActivity<DrinkWaterRecordActivity>()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvDrinkRemind).setOnClickListener {
            if (!ToolUtil.getInstance().checkLogin(requireContext()))
                return@setOnClickListener
            requireActivity().startActivity<DrinkWaterRemindActivity>()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvSetting).setOnClickListener {
            requireActivity().startActivity<SettingActivity>()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvGetGold).setOnClickListener {
            requireActivity().startActivity<InviteCodeActivity>()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvCopy).setOnClickListener {
            UIUtil.getInstance().copyText(requireContext(), requireView().findViewById<AppCompatTextView>(R.id.tvInviteCodeValue).editableText.toString())
            Toast.makeText(requireActivity(), "复制成功", Toast.LENGTH_SHORT).show()
        }

        requireView().findViewById<AppCompatImageView>(R.id.ivAd).setOnClickListener {
            // The URL is read from the ad LiveData's current value at tap time. If no ad has
            // loaded yet, it is null and is still passed as the extra.
            requireActivity().startActivity<ADDetailActivity>("args_ad_detail_url" to adViewModel.getADData().value?.value?.jumpurl)
        }
    }

    override fun setupSubscriber() {
        super.setupSubscriber()
    }

    /**
     * The three refresh events all reload the profile, and the result reaches the card through the
     * LiveData observer. Logout resets the card directly without any request.
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.type) {
            "event_login_success" -> {
                userViewModel.loadUserInfo()
            }
            "event_refresh_user_info" -> {
                userViewModel.loadUserInfo()
            }

            "event_change_nickname_success" -> {
                userViewModel.loadUserInfo()
            }

            "event_logout" -> {
                setEmptyUserData()
            }
        }
    }

    /**
     * Reloads the profile and the ad each time the fragment becomes visible to the user, once its
     * view models exist.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // adViewModel is assigned right after userViewModel, so checking one covers both.
        if (isVisibleToUser && ::userViewModel.isInitialized) {
            userViewModel.loadUserInfo()
            adViewModel.loadADData()
        }
    }

    /**
     * Runs on every resume, so returning from a detail screen refreshes the card and the ad. When
     * logged out, only the card is reset and the ad is left as it was. A resume while the fragment
     * is also made visible can load twice.
     */
    override fun onResume() {
        super.onResume()
        if (WaterApp.instance().getSP().getBoolean("is_login", false)) {
            userViewModel.loadUserInfo()
            adViewModel.loadADData()
        } else {
            setEmptyUserData()
        }
    }
}
