/*
 * Reuses the tab screen of TraderOperationActivity for the Xfb account, with five tabs. initViews
 * replaces the parent's titles and fragments without calling super, so only these five pages
 * exist.
 */
package com.raltalor.activity.trader;

import com.raltalor.fragment.trader.XfbRechargeFragment;
import com.raltalor.fragment.trader.XfbWithdrawalsFragment;
import com.raltalor.fragment.trader.XfbCapitalFlowFragment;
import com.raltalor.fragment.trader.XfbTradingHistoryFragment;
import com.raltalor.fragment.trader.XfbSecuritiesFragment;

/**
 * 幸福宝账户: 充值、提现、资金明细、交易记录、现金券, as tabs like TraderOperationActivity's.
 */
public class XfbTraderOperationActivity extends TraderOperationActivity {

    @Override
    protected void initViews() {
        // Titles are swapped in before initPager builds the adapter, in the same order as the
        // fragments added below.
        titles = new String[]{"充值", "提现", "资金明细", "交易记录", "现金券"};
        initTitleIcon("幸福宝", 1, 0);
        fragments.add(new XfbRechargeFragment());
        fragments.add(new XfbWithdrawalsFragment());
        fragments.add(new XfbCapitalFlowFragment());
        fragments.add(new XfbTradingHistoryFragment());
        fragments.add(new XfbSecuritiesFragment());
        initPager();
    }
}
