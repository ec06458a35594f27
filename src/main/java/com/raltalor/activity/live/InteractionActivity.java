/*
 * Shows two InteractionFragment lists, all and mine, switched by a radio group; each fragment gets
 * its tab index as its "type" argument. setFragment creates the fragment for an index the first
 * time and keeps it in a map keyed by index. Later switches only hide every kept fragment and show
 * the chosen one again. The back view finishes the activity.
 */
package com.raltalor.activity.live;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.fragment.live.InteractionFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InteractionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    /**
     * Keyed by tab index 0 or 1; filled lazily by setFragment and never cleared.
     */
    private Map<Integer, BaseFragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_interaction;
    }

    @Override
    protected void initViews() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Opens on index 0, the all-interactions list.
        setFragment(0);
    }

    @Override
    protected void initListener() {
        super.initListener();
        radioGroup.setOnCheckedChangeListener(this);
        initSelfClickLinstener(R.id.backClickView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.backClickView:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.allInteractionBtn:
                setFragment(0);
                break;
            case R.id.mineInteractionBtn:
                setFragment(1);
                break;
            default:
                break;
        }
    }


    private void setFragment(int position) {
        if (fragments == null) {
            fragments = new HashMap<>();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every kept fragment, including the target; when the target exists, the show below
        // in the same transaction makes it visible again.
        clearSelection(transaction);
        BaseFragment fragment = fragments.get(position);
        if (fragment == null) {
            // Both tabs use the same fragment class; only the "type" argument (0 or 1) tells them
            // apart.
            fragment = new InteractionFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", position);
            fragment.setArguments(bundle);
            transaction.add(R.id.fragmentLayout, fragment);
            fragments.put(position, fragment);
        } else {
            transaction.show(fragment);
        }
        // Lets the switch go through even if the activity's state was already saved, at the cost
        // of losing it on restore.
        transaction.commitAllowingStateLoss();
    }

    private void clearSelection(FragmentTransaction transaction) {
        // Walks only fragments already created; fragments is never null here because setFragment
        // creates it before calling.
        Iterator<Integer> iterator = fragments.keySet().iterator();
        while (iterator.hasNext()) {
            transaction.hide(fragments.get(iterator.next()));
        }
    }
}
