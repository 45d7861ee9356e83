/*
 * Binds a list of wishes to item_pray rows, each showing the author's avatar, name, date, content
 * and type, a sideways strip of blesser avatars, and action buttons chosen by who is viewing and
 * whether the wish is closed. setData swaps in the caller's list and redraws every row.
 * onBindViewHolder reads one PrayModel per position and wires three buttons to ApiManager
 * requests. A successful blessing edits that PrayModel in place and posts the list on EventBus as
 * SYNC_PRAY, while complete and cancel post SYNC_PRAY with null. Login state and the current
 * user's id come from the UserService singleton.
 */
package com.dormevik.astro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseResponseCallBack;
import com.dormevik.astro.model.BlessingModel;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.PrayModel;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.ui.LoginActivity;
import com.dormevik.astro.utils.DensityUtil;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

import org.greenrobot.eventbus.EventBus;

public class PraysAdapter extends RecyclerView.Adapter<PraysAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;

    /**
     * Starts empty so getItemCount returns 0 before setData. setData then holds the caller's list
     * by reference, so blessings added here also show in the caller's list.
     */
    private List<PrayModel> data = new ArrayList<>();

    public PraysAdapter(Activity context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setData(List<PrayModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContentViewHolder(mInflater.inflate(R.layout.item_pray, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, final int position) {
        final PrayModel prayModel = data.get(position);

        // The avatar is cropped to a circle with a 1dp white border, then the shared
        // Config.AVATAR_OPTIONS are applied after it.
        Glide.with(mContext).load(prayModel.getAvatar()).apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE)))
                .apply(Config.AVATAR_OPTIONS).into(holder.avatarImageView);
        holder.nameTextView.setText(prayModel.getName());
        // createTime is treated as epoch milliseconds and shown as a date only, in yyyy-MM-dd
        // form, followed by a fixed suffix.
        holder.timeTextView.setText(TimeUtils.millis2String(Long.valueOf(prayModel.getCreateTime()), "yyyy-MM-dd") + " 许下愿望");
        holder.contentTextView.setText(prayModel.getContent());
        holder.typeTextView.setText(prayModel.getType());

        // A fresh inner adapter and layout manager are built on every bind, so a recycled row
        // never keeps the previous wish's blessers. Vertical scrolling is switched off, so the
        // strip only scrolls sideways inside the vertical list.
        PrayBlessingAvatarAdapter adapter = new PrayBlessingAvatarAdapter(mContext);
        LinearLayoutManager manager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(RecyclerView.HORIZONTAL);
        // Decorations stack with each addItemDecoration call, and the inner RecyclerView survives
        // recycling. The spacing is therefore added only on the first bind of that view; without
        // the check, every rebind would widen the gaps.
        if (holder.blessingRecyclerView.getItemDecorationCount() == 0) {
            holder.blessingRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(mContext,
                    R.color.trans), 10, 1));
        }
        holder.blessingRecyclerView.setLayoutManager(manager);
        holder.blessingRecyclerView.setAdapter(adapter);
        // The strip and count show only for a non-null, non-empty blessing list; otherwise the
        // block is hidden and the count text is left as it was. The count comes from
        // getBlessingCount, not the list size, and from 5 up it gets a leading marker: 7 gives
        // "等7人祝福", while 3 gives "3人祝福".
        if (prayModel.getBlessing() != null && prayModel.getBlessing().size() > 0) {
            holder.blessingView.setVisibility(View.VISIBLE);
            adapter.setData(prayModel.getBlessing());
            holder.countTextView.setText((prayModel.getBlessingCount() >= 5 ? "等" : "") + prayModel.getBlessingCount() + "人祝福");
        } else {
            holder.blessingView.setVisibility(View.GONE);
        }

        // Both branches set the enabled state and the text because holders are reused. Without the
        // else, a recycled row could show another wish's blessed state.
        if (prayModel.isPastBlessing()) {
            holder.blessingButton.setEnabled(false);
            holder.blessingButton.setText("你已祝福");
        } else {
            holder.blessingButton.setEnabled(true);
            holder.blessingButton.setText("祝福");
        }

        // The viewer's uid decides the role: the author gets complete and cancel, and anyone else
        // gets the bless button.
        if (prayModel.getUid() == UserService.getInstance().getUser().getUid()) {
            //作者本人
            holder.blessingButton.setVisibility(View.GONE);
            holder.completeButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            //非作者本人
            holder.blessingButton.setVisibility(View.VISIBLE);
            holder.completeButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
        }

        // This must run after the role block, because it overrides those visibilities: a closed
        // wish hides all three buttons and their row and shows a status line instead. That line
        // formats createTime with the library's default pattern, and isComplete picks the suffix,
        // winning when both flags are set.
        if (prayModel.isComplete() || prayModel.isCancel()) {
            //关闭的显示时间
            holder.blessingButton.setVisibility(View.GONE);
            holder.completeButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);

            holder.statusTextView.setVisibility(View.VISIBLE);
            holder.statusTextView.setText(TimeUtils.millis2String(Long.valueOf(prayModel.getCreateTime())) + (prayModel.isComplete() ? " 完成愿望" : " 遗憾取消"));
            holder.button_ll.setVisibility(View.GONE);
        } else {
            holder.statusTextView.setVisibility(View.GONE);
            holder.button_ll.setVisibility(View.VISIBLE);
        }

        holder.blessingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blessing needs a logged-in user. Without one, the login screen opens and no
                // request is sent.
                if (UserService.getInstance().isLogin()) {
                    ApiManager.getInstance().getApiService().blessingPray(prayModel).enqueue(
                            new BaseResponseCallBack() {
                                @Override
                                protected void onSuccess() {
                                    // position and prayModel were captured at bind time. If
                                    // setData has since put in a shorter list, this returns before
                                    // any update or toast.
                                    if (position >= data.size()) return;
                                    BlessingModel blessingModel = new BlessingModel();
                                    UserModel userModel = UserService.getInstance().getUser();
                                    blessingModel.setAvatar(userModel.getAvatar());
                                    blessingModel.setUid(userModel.getUid());
                                    blessingModel.setName(userModel.getNick());
                                    // The count and avatar are updated in place on the wish this
                                    // row was bound to, wherever it now sits in the list, with no
                                    // refetch, and a null blessing list would throw here; the wish
                                    // is marked blessed so a rebind keeps the button off. SYNC_PRAY
                                    // then carries this same list to other screens.
                                    prayModel.setBlessingCount(prayModel.getBlessingCount() + 1);
                                    prayModel.setPastBlessing(true);
                                    prayModel.getBlessing().add(blessingModel);
                                    notifyDataSetChanged();
                                    EventBus.getDefault().post(EventBusMessage.SYNC_PRAY.setData(data));

                                    Toasty.success(mContext, "祝福成功").show();
                                    holder.blessingButton.setEnabled(false);
                                    holder.blessingButton.setText("你已祝福");
                                }

                                @Override
                                protected void onFailed(final String message) {
                                    // The server's message is shown as a warning. The wish is not
                                    // changed and the button stays enabled, so the user can try
                                    // again.
                                    Toasty.warning(mContext, message).show();
                                }

                                @Override
                                protected void onLoginLose() {

                                }
                            }
                    );
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });

        holder.completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike blessing, no login check is made here. The role block shows this button
                // only to the author of an open wish.
                ApiManager.getInstance().getApiService().completePray(prayModel).enqueue(
                        new BaseResponseCallBack() {
                            @Override
                            protected void onSuccess() {
                                // Completing or cancelling posts SYNC_PRAY with no data (clearing a
                                // list a blessing left in it), so the subscriber reloads; failures
                                // are silent.
                                EventBus.getDefault().post(EventBusMessage.SYNC_PRAY.setData(null));
                            }

                            @Override
                            protected void onFailed(final String message) {
                            }

                            @Override
                            protected void onLoginLose() {

                            }
                        }
                );
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request and success handling as completion, using the cancel endpoint.
                ApiManager.getInstance().getApiService().cancelPray(prayModel).enqueue(
                        new BaseResponseCallBack() {
                            @Override
                            protected void onSuccess() {
                                EventBus.getDefault().post(EventBusMessage.SYNC_PRAY.setData(null));
                            }

                            @Override
                            protected void onFailed(final String message) {
                            }

                            @Override
                            protected void onLoginLose() {

                            }
                        }
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds only set values. Every id must
     * exist in item_pray, or its field is null and binding throws.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImageView;
        private TextView nameTextView;
        private TextView timeTextView;
        private TextView contentTextView;
        private TextView countTextView;
        private TextView typeTextView;
        private TextView statusTextView;
        private Button cancelButton;
        private Button completeButton;
        private Button blessingButton;
        private RecyclerView blessingRecyclerView;
        private LinearLayout blessingView;
        private LinearLayout button_ll;


        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);

            avatarImageView = itemView.findViewById(R.id.item_avatar_iv);
            nameTextView = itemView.findViewById(R.id.item_name_tv);
            timeTextView = itemView.findViewById(R.id.item_time_tv);
            contentTextView = itemView.findViewById(R.id.item_content_tv);
            countTextView = itemView.findViewById(R.id.item_blessing_count_tv);
            typeTextView = itemView.findViewById(R.id.item_type_tv);
            statusTextView = itemView.findViewById(R.id.item_status_tv);
            cancelButton = itemView.findViewById(R.id.item_cancel_bt);
            completeButton = itemView.findViewById(R.id.item_complete_bt);
            blessingButton = itemView.findViewById(R.id.item_blessing_bt);
            blessingRecyclerView = itemView.findViewById(R.id.item_blessing_ry);
            blessingView = itemView.findViewById(R.id.item_blessing_view);
            button_ll = itemView.findViewById(R.id.button_ll);
        }
    }
}
