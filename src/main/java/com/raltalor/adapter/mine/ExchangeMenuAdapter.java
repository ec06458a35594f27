/*
 * Builds and shows a menu of trading accounts, which initDate fills with a single entry whose
 * login flag and balance come from global application state at build time. Each row shows the
 * balance when logged in, or a masked value with a register prompt otherwise. Taps first require
 * the main login, then dispatch on the row's position to a platform login or registration screen.
 * replacExchangeMenu rebuilds the list so that login and balance changes show up.
 */
package com.raltalor.adapter.mine;

import android.view.View;

import com.raltalor.R;
import com.raltalor.activity.mine.HwpRegisterActivity;
import com.raltalor.activity.mine.JwpRegisterActivity;
import com.raltalor.activity.trader.HaTraderOperationActivity;
import com.raltalor.activity.trader.TraderOperationActivity;
import com.raltalor.activity.trader.XfbTraderOperationActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.mine.ExchangeMenuEntity;
import com.raltalor.entity.mine.XfbUserInfoEntity;
import com.raltalor.utils.user.HaUserUtil;
import com.raltalor.utils.user.JiUserUtil;
import com.raltalor.utils.user.UserUtil;
import com.raltalor.utils.user.XfbUserUtil;

import java.util.ArrayList;
import java.util.List;

public class ExchangeMenuAdapter extends CommonAdapter<ExchangeMenuEntity> {
    public ExchangeMenuAdapter(BaseActivity mActivity) {
        // This constructor takes no list; initDate fills the adapter through replaceAll.
        super(mActivity, R.layout.adapter_exchange_menu);
        initDate();
    }

    private void initDate() {
        List<ExchangeMenuEntity> exchangeMenuEntitys = new ArrayList<>();
        // xfbAsset stays null when no user info is stored, and the entry then carries no balance.
        String xfbAsset = null;
        XfbUserInfoEntity mXfbUserInfoEntity = ApplicationData.getInstance().mXfbUserInfoEntity;
        if (mXfbUserInfoEntity!= null) {
            xfbAsset = mXfbUserInfoEntity.getCashBalance();
        }
        // XfbUserUtil.checkLogin() is read once here, so the row's logged-in state stays fixed
        // until initDate runs again.
        exchangeMenuEntitys.add(new ExchangeMenuEntity("幸福宝",R.mipmap.bourse_xfb_icon,"8元起投，交易获取更多现金券", XfbUserUtil.checkLogin(), xfbAsset));
        replaceAll(exchangeMenuEntitys);
    }

    @Override
    protected void convert(ViewHolder holder, ExchangeMenuEntity exchangeMenuEntity, final int position) {
        holder.setImageResource(R.id.bourseImage, exchangeMenuEntity.getIcon());
        holder.setText(R.id.nameText, exchangeMenuEntity.getExchangeName());
        holder.setText(R.id.subtitleText, exchangeMenuEntity.getSubtitle());

        // Both branches set the same views so a recycled row matches this entry; logged-out rows
        // show eight asterisks instead of the balance.
        if (exchangeMenuEntity.isHasLogin()) {
            holder.getView(R.id.registerView).setVisibility(View.VISIBLE);
            holder.getView(R.id.registerText).setVisibility(View.GONE);
            holder.setText(R.id.assetText, exchangeMenuEntity.getAsset());
        } else {
            holder.getView(R.id.registerView).setVisibility(View.GONE);
            holder.getView(R.id.registerText).setVisibility(View.VISIBLE);
            holder.setText(R.id.assetText, "********");
        }
        holder.setText(R.id.subtitleText, exchangeMenuEntity.getSubtitle());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtil.wtbCheckLogin(mActivity)) {
                    // Dispatch goes by position, not by entry, so reordering the list in initDate
                    // changes which screen each row opens.
                    switch (position) {
                        // 幸福宝
                        case 0:
                            XfbUserUtil.checkLogin(mActivity, new LoginActivityJumpParam(XfbTraderOperationActivity.class));
                            break;
                        case 1:
                            XfbUserUtil.checkLogin(mActivity, new LoginActivityJumpParam(XfbTraderOperationActivity.class));
                            break;
                        case 2:
                            // A registration flag of 0 sends the user to that platform's
                            // registration screen. Any other value goes through that platform's
                            // login check toward its trading screen.
                            if (ApplicationData.getInstance().mWtbUserEntity.getHareg() == 0) {
                                mActivity.startActivity(HwpRegisterActivity.class);
                            } else {
                                HaUserUtil.checkLogin(mActivity, new LoginActivityJumpParam(HaTraderOperationActivity.class));
                            }
                            break;
                        case 3:
                            if (ApplicationData.getInstance().mWtbUserEntity.getJireg() == 0) {
                                mActivity.startActivity(JwpRegisterActivity.class);
                            } else {
                                JiUserUtil.jwpCheckLogin(mActivity, new LoginActivityJumpParam(TraderOperationActivity.class));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the entries from current application data, so the login flag and balance reflect
     * state at the time of the call.
     */
    public void replacExchangeMenu() {
        initDate();
    }
}
