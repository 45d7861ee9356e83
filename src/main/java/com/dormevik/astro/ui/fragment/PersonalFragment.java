/*
 * Builds the personal tab: the user's avatar, nickname, sign, coin balance and sign icon, a daily
 * sign-in button, and entries to other screens. The profile is drawn by setUserData, which runs
 * when a SYNC_USER_SUCCESS event brings a UserModel and, when a user is logged in, each time the
 * tab is shown again. The fragment asks UserService.syncUserInfo for fresh data on creation, when
 * shown again and after signing in, all only when logged in. The sign-in button starts enabled;
 * checkSign disables it if the server confirms today's sign-in, and a successful sign disables it
 * too. EventBus registration spans onCreateView to onDestroyView.
 */
package com.dormevik.astro.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseResponseCallBack;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.service.VoiceService;
import com.dormevik.astro.ui.AboutActivity;
import com.dormevik.astro.ui.ArchivesActivity;
import com.dormevik.astro.ui.CollectActivity;
import com.dormevik.astro.ui.FaceActivity;
import com.dormevik.astro.ui.InviteActivity;
import com.dormevik.astro.ui.MyBlessingActivity;
import com.dormevik.astro.ui.PraysActivity;
import com.dormevik.astro.ui.PriceMallActivity;
import com.dormevik.astro.ui.PushSetupActivity;
import com.dormevik.astro.ui.SetupActivity;
import com.dormevik.astro.ui.SuggestionsActivity;
import com.dormevik.astro.ui.voice.VoiceAgentActivity;
import com.dormevik.astro.ui.voice.VoiceResultActivity;
import com.dormevik.astro.utils.DensityUtil;

import es.dmoral.toasty.Toasty;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {


        private ImageView avatarImageView;
        private ImageView constellationImageView;
        private ImageView setupImageView;

        private TextView nameTextView;
        private TextView constellationTextView;
        private TextView priceTextView;
        private Button signButton;

        private TextView astrolabeTextView;
        private TextView commentTextView;
        private TextView collectTextView;
        private TextView friendTextView;

        private LinearLayout pushLinearLayout;
        private LinearLayout commentLinearLayout;
        private LinearLayout aboutLinearLayout;
        private LinearLayout joinLinearLayout;
        private LinearLayout priceLinearLayout;
        private LinearLayout prayLinearLayout;
        private LinearLayout faceLinearLayout;
        private LinearLayout voiceLinearLayout;
        private LinearLayout bannerLinearLayout;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // A transparent status bar, applied again in onHiddenChanged each time the tab is
                // shown.
                ImmersionBar.with(this).transparentStatusBar().init();
                View view = inflater.inflate(R.layout.fragment_main_personal, container, false);

                // Registered with the view and unregistered in onDestroyView.
                EventBus.getDefault().register(this);

                bindViews(view);

                // With no user logged in, the sign check and sync are skipped and the profile
                // views keep their layout defaults.
                if (UserService.getInstance().isLogin()) {
                        checkSign();
                        UserService.getInstance().syncUserInfo();
                }
                return view;
        }


        @Override
        public void onDestroyView() {
                super.onDestroyView();
                EventBus.getDefault().unregister(this);
        }

        /**
         * A success response means today's sign-in is already done, so the button is disabled and
         * shows the same label that sign sets; a failure or lost login leaves the button enabled.
         */
        private void checkSign() {
                ApiManager.getInstance().getApiService().checkSigned().enqueue(new BaseResponseCallBack() {
                        @Override
                        protected void onSuccess() {
                                signButton.setEnabled(false);
                                signButton.setText("今日已签");
                        }

                        @Override
                        protected void onFailed(String error) {

                        }

                        @Override
                        protected void onLoginLose() {

                        }
                });
        }

        /**
         * On success the button is locked, the user info is synced so the coin balance can
         * refresh, and a reward toast is shown; on failure the server's error text is shown as an
         * error toast.
         */
        private void sign() {
                ApiManager.getInstance().getApiService().signed().enqueue(new BaseResponseCallBack() {
                        @Override
                        protected void onSuccess() {
                                signButton.setEnabled(false);
                                signButton.setText("今日已签");
                                UserService.getInstance().syncUserInfo();

                                // The button's own context is used for the toast.
                                Toasty.success(signButton.getContext(), "获得3星币").show();
                        }

                        @Override
                        protected void onFailed(String error) {
                                Toasty.error(signButton.getContext(), error).show();
                        }

                        @Override
                        protected void onLoginLose() {

                        }
                });
        }


        /**
         * Binds every view and makes the sign button, settings icon, four text entries and nine
         * row layouts clickable; avatar, name, sign, price and sign icon views only show data.
         */
        private void bindViews(View view) {

                avatarImageView = view.findViewById(R.id.avatar_iv);
                constellationImageView = view.findViewById(R.id.constellation_iv);
                setupImageView = view.findViewById(R.id.setup_iv);

                nameTextView = view.findViewById(R.id.name_tv);
                constellationTextView = view.findViewById(R.id.constellation_tv);
                priceTextView = view.findViewById(R.id.price_tv);
                signButton = view.findViewById(R.id.sign_bt);
                signButton.setOnClickListener(this);
                setupImageView.setOnClickListener(this);

                astrolabeTextView = view.findViewById(R.id.astrolabe_tv);
                commentTextView = view.findViewById(R.id.comment_tv);
                collectTextView = view.findViewById(R.id.collect_tv);
                friendTextView = view.findViewById(R.id.invite_tv);

                priceLinearLayout = view.findViewById(R.id.price_ll);
                prayLinearLayout = view.findViewById(R.id.pray_ll);
                pushLinearLayout = view.findViewById(R.id.push_ll);
                commentLinearLayout = view.findViewById(R.id.comment_ll);
                aboutLinearLayout = view.findViewById(R.id.about_ll);
                joinLinearLayout = view.findViewById(R.id.join_ll);
                faceLinearLayout = view.findViewById(R.id.face_ll);
                voiceLinearLayout = view.findViewById(R.id.voice_ll);
                bannerLinearLayout = view.findViewById(R.id.banner_ll);

                // The banner and the invite text both open InviteActivity; onClick handles their
                // two ids in one case.
                bannerLinearLayout.setOnClickListener(this);
                astrolabeTextView.setOnClickListener(this);
                commentTextView.setOnClickListener(this);
                collectTextView.setOnClickListener(this);
                friendTextView.setOnClickListener(this);
                priceLinearLayout.setOnClickListener(this);
                prayLinearLayout.setOnClickListener(this);
                pushLinearLayout.setOnClickListener(this);
                commentLinearLayout.setOnClickListener(this);
                aboutLinearLayout.setOnClickListener(this);
                joinLinearLayout.setOnClickListener(this);
                voiceLinearLayout.setOnClickListener(this);
                faceLinearLayout.setOnClickListener(this);
        }

        /**
         * Loads the avatar cropped to a circle with a 1dp white border, then applies
         * Config.AVATAR_OPTIONS; the sign icon gets only those options.
         */
        private void setUserData(UserModel data) {
                Glide.with(getActivity())
                        .load(data.getAvatar())
                        .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE))).apply(Config.AVATAR_OPTIONS)
                        .into(avatarImageView);

                nameTextView.setText(data.getNick());
                constellationTextView.setText(data.getConstellation());
                // Appends a unit suffix to the balance, e.g. a starPrice of 12 shows "12 星币".
                priceTextView.setText(data.getStarPrice() + " 星币");

                Glide.with(getActivity()).load(data.getConstellationIcon()).apply(Config.AVATAR_OPTIONS).into(constellationImageView);
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
                super.onHiddenChanged(hidden);
                if (!hidden) {
                        ImmersionBar.with(this).transparentStatusBar().init();
                        if (UserService.getInstance().isLogin()) {
                                setUserData(UserService.getInstance().getUser());
                                UserService.getInstance().syncUserInfo();
                        }
                }
        }


        @Override
        public void onClick(View view) {
                switch (view.getId()) {
                        case R.id.sign_bt:
                                sign();
                                break;
                        case R.id.price_ll:
                                startActivity(new Intent(getActivity(), PriceMallActivity.class));
                                break;
                        case R.id.push_ll:
                                startActivity(new Intent(getActivity(), PushSetupActivity.class));
                                break;
                        case R.id.pray_ll:
                                // PraysActivity is opened with the boolean "mode" extra set to
                                // true.
                                startActivity(new Intent(getActivity(), PraysActivity.class).putExtra("mode", true));
                                break;
                        case R.id.comment_ll:
                                startActivity(new Intent(getActivity(), SuggestionsActivity.class));
                                break;
                        case R.id.about_ll:
                                startActivity(new Intent(getActivity(), AboutActivity.class));
                                break;
                        case R.id.setup_iv:
                                startActivity(new Intent(getActivity(), SetupActivity.class));
                                break;
                        case R.id.astrolabe_tv:
                                startActivity(new Intent(getActivity(), ArchivesActivity.class));
                                break;
                        case R.id.comment_tv:
                                startActivity(new Intent(getActivity(), MyBlessingActivity.class));
                                break;
                        case R.id.collect_tv:
                                startActivity(new Intent(getActivity(), CollectActivity.class));
                                break;
                        case R.id.invite_tv:
                        case R.id.banner_ll:
                                startActivity(new Intent(getActivity(), InviteActivity.class));

                                break;
                        case R.id.voice_ll:
                                // Asks VoiceService whether a voice record exists: true opens
                                // VoiceResultActivity with the stored model as "data", false opens
                                // VoiceAgentActivity.
                                VoiceService.getVoiceInfo(new VoiceService.OnVoiceListener() {
                                        @Override
                                        public void onExistVoice(boolean status) {
                                                if (status) {
                                                        startActivity(new Intent(getActivity(), VoiceResultActivity.class).putExtra("data", VoiceService.getVoiceModel().getVoiceModel()));
                                                } else {
                                                        startActivity(new Intent(getActivity(), VoiceAgentActivity.class));
                                                }
                                        }
                                });
                                break;
                        case R.id.face_ll:
                                startActivity(new Intent(getActivity(), FaceActivity.class));
                                break;
                        case R.id.join_ll:
                                // The true or false result of joinQQGroup is not used here.
                                joinQQGroup("QQ_GROUP_KEY_PLACEHOLDER");
                                break;
                }
        }


        /******************
         *
         * 发起手Q客户端申请加群流程。
         *
         * @param key 群的key
         * @return 返回true表示呼起手Q成功，返回false表示呼起失败
         ******************/
        private boolean joinQQGroup(String key) {
                Intent intent = new Intent();
                // The key is appended to an already percent-encoded URL that forms the single url
                // parameter of the deep link, so the key itself is added without encoding.
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
                // startActivity throws when no installed app handles this URI scheme; the broad
                // catch turns that into a warning toast and a false result.
                try {
                        startActivity(intent);
                        return true;
                } catch (Exception e) {
                        // 未安装手Q或安装的版本不支持
                        Toasty.warning(getActivity(), "你的手机未安装QQ").show();

                        return false;
                }
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceive(EventBusMessage message) {
                switch (message) {
                        case SYNC_USER_SUCCESS:
                                setUserData((UserModel) message.getData());
                                break;
                }
        }
}
