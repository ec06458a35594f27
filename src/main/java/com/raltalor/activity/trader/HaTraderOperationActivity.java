/*
 * Reuses the tab screen of TraderOperationActivity for the Ha account, with five tabs. initViews
 * replaces the parent's titles and fragments without calling super, so only these five pages
 * exist.
 */
package com.raltalor.activity.trader;

import com.raltalor.fragment.trader.HwpRechargeFragment;
import com.raltalor.fragment.trader.HaWithdrawalsFragment;
import com.raltalor.fragment.trader.HaCapitalFlowFragment;
import com.raltalor.fragment.trader.HaTradingHistoryFragment;
import com.raltalor.fragment.trader.HaSecuritiesFragment;

/**
 * 华安账户: 充值、提现、资金明细、交易记录、现金券, as tabs like TraderOperationActivity's.
 */
public class HaTraderOperationActivity extends TraderOperationActivity {

    @Override
    protected void initViews() {
        // Titles are swapped in before initPager builds the adapter, in the same order as the
        // fragments added below.
        titles = new String[]{"充值", "提现", "资金明细", "交易记录", "现金券"};
        initTitleIcon("华安", 1, 0);
        fragments.add(new HwpRechargeFragment());
        fragments.add(new HaWithdrawalsFragment());
        fragments.add(new HaCapitalFlowFragment());
        fragments.add(new HaTradingHistoryFragment());
        fragments.add(new HaSecuritiesFragment());
        initPager();
    }
}
