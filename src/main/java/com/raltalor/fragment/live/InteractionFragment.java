/*
 * Shows a pull-to-refresh list of interaction entries, each a viewer question and, once answered,
 * an analyst's reply, fetched page by page. initViews builds the list and requests page 1.
 * Pull-down and pull-up both go through getInteraction with a direction flag: 1 for refresh, 2 for
 * load-more. Each request gets a MyOnHttpObjectCallBack carrying that flag, which replaces or
 * appends the adapter's rows and ends the SpringView pull state. The shared page field moves
 * forward before a load-more and back if it fails, while the "type" argument picks between two
 * query endpoints.
 */
package com.raltalor.fragment.live;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;
import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.dialog.QuestionDialog;
import com.raltalor.entity.BaseListData;
import com.raltalor.entity.live.HuDongEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.image.ImageUtil;
import com.raltalor.widget.RefreshFooter;
import com.raltalor.widget.RefreshHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播列表互动页面
 */
public class InteractionFragment extends BaseFragment implements SpringView.OnFreshListener {

    /**
     * Current page number. It is reset to 1 on refresh and incremented before each load-more
     * request, and taken back when that request fails.
     */
    private int page;

    private RecyclerView recyclerView;
    private SpringView springView;
    /**
     * Read from the "type" argument: 0 queries entries by state without a mobile number, and any
     * other value queries by the logged-in user's mobile.
     */
    private int type;
    /**
     * Holds the shown rows; the callback replaces them on refresh and appends to them on
     * load-more.
     */
    private InteractionAdapter mInteractionAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.refresh_recyclerview_layout;
    }

    @Override
    protected void initViews(View view) {
        type=getArguments().getInt("type");

        findViewById(R.id.titleLayout).setVisibility(View.GONE);

        recyclerView = findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        springView = findViewById(R.id.springView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setHeader(new RefreshHead(mActivity,0,true));
        springView.setFooter(new RefreshFooter(mActivity,0,true));
        springView.setListener(this);

        mInteractionAdapter=new InteractionAdapter(mActivity,new ArrayList<HuDongEntity>());
        recyclerView.setAdapter(mInteractionAdapter);
        getInteraction(1);
    }

    /**
     * A direction of 1 restarts at page 1, and any other value asks for the next page. Example:
     * after pages 1 and 2 have loaded, page is 2, so a load-more sets it to 3 and sends "Page"=3
     * with "PageSize" taken from Contants.PAGE_SIZE.
     */
    private void getInteraction(int direction) {
        if (direction == 1) {
            page = 1;
        } else {
            page++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("Page", String.valueOf(page));
        map.put("PageSize", String.valueOf(Contants.PAGE_SIZE));
        if(type==0) {
            //不用传mobile
            NetWorkUtils.Interaction_QueryByState(map, new MyOnHttpObjectCallBack(mActivity, direction));
        }else{
            // Only this branch adds "mobile", read from the user entity held by ApplicationData.
            map.put("mobile",ApplicationData.getInstance().mWtbUserEntity.getMobile());
            NetWorkUtils.Interaction_QueryByMobile(map, new MyOnHttpObjectCallBack(mActivity, direction));
        }
    }

    @Override
    public void onRefresh() {
        getInteraction(1);
    }

    @Override
    public void onLoadmore() {
        getInteraction(2);
    }

    /**
     * Static, so it keeps no reference to the fragment; it binds one HuDongEntity per
     * adapter_interaction row, with the row's form chosen by getState().
     */
    private static class InteractionAdapter extends CommonAdapter<HuDongEntity>{
        /**
         * 构造函数
         *
         * @param context
         * @param mList
         */
        public InteractionAdapter(BaseActivity context, List<HuDongEntity> mList) {
            super(context, R.layout.adapter_interaction, mList);
        }

        @Override
        protected void convert(ViewHolder holder, final HuDongEntity huDongEntity, int position) {
            ImageView headImageView = holder.getView(R.id.headImageView);
            TextView nickNameText = holder.getView(R.id.nickNameText);
            TextView replyText = holder.getView(R.id.replyText);
            TextView questionText = holder.getView(R.id.questionText);
            TextView timeText = holder.getView(R.id.timeText);
            TextView noneReplyText = holder.getView(R.id.noneReplyText);
            // State 1 shows the answered form: analyst avatar, real name, reply text, and the
            // original question below. Any other state shows the asker and a prompt to ask that
            // analyst.
            if(huDongEntity.getState()==1){
                //已回复
                ImageUtil.getInstance().setImageCricle(headImageView,huDongEntity.getHead(),R.mipmap.default_live_avatar,false);
                nickNameText.setText(huDongEntity.getRealname());
                replyText.setText(huDongEntity.getAsk());

                String question=huDongEntity.getQuestion();
                if(!TextUtils.isEmpty(question)){
                    // Example: nickname "Ann" and question "Why?" give "Ann：Why?". The span then
                    // runs from 0 to 4, covering the three letters and the one-character
                    // full-width colon, so only the name and colon are coloured.
                    SpannableStringBuilder ssbuilder=new SpannableStringBuilder(huDongEntity.getNickname()+"："+question);
                    ForegroundColorSpan redSpan=new ForegroundColorSpan(ContextCompat.getColor(mActivity,R.color.mine_orange_color));
                    //从0截取到昵称长度
                    ssbuilder.setSpan(redSpan,0,(huDongEntity.getNickname()+"：").length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    questionText.setText(ssbuilder);
                }else{
                    // Set explicitly so a recycled row does not keep the question text of an
                    // earlier entry.
                    questionText.setText("");
                }

                noneReplyText.setVisibility(View.GONE);
                questionText.setVisibility(View.VISIBLE);
            }else{
                //未回复
                ImageUtil.getInstance().setImageCricle(headImageView,huDongEntity.getUserPhoto());
                nickNameText.setText(huDongEntity.getNickname());
                replyText.setText(huDongEntity.getQuestion());
                noneReplyText.setText("向"+huDongEntity.getRealname()+"老师提问");
                noneReplyText.setVisibility(View.VISIBLE);
                questionText.setVisibility(View.GONE);
            }

            // Cuts the timestamp at its last colon to drop the seconds, so "10:20:30" becomes
            // "10:20".
            timeText.setText(huDongEntity.getTs().substring(0,huDongEntity.getTs().lastIndexOf(":")));

            // Each bind sets a new listener that replaces the previous one, so a recycled row
            // opens the dialog for the entity it currently shows.
            holder.getView(R.id.questionClickView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new QuestionDialog(mActivity,huDongEntity.getAnalystid(),huDongEntity.getRealname(),huDongEntity.getPresent(),huDongEntity.getHead()).show();
                }
            });
        }
    }

    /**
     * Inner rather than static so it can reach page, the adapter and springView; it keeps the
     * direction its request was started with.
     */
    private class MyOnHttpObjectCallBack extends OnHttpObjectCallBack<BaseListData<HuDongEntity>>{

        private int direction;

        public MyOnHttpObjectCallBack(BaseActivity activity,int direction) {
            super(activity);
            this.direction=direction;
        }

        @Override
        public void onSuccess(BaseListData<HuDongEntity> T, int Code) {
            if(direction==1){
                // A refresh result replaces the list, and a load-more result is appended after the
                // existing rows.
                mInteractionAdapter.replaceAll(T.getList());
            }else{
                mInteractionAdapter.addAll(T.getList());
            }
            springView.onFinishFreshAndLoad();
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            // Only a load-more moved page forward, so only that is undone. Example: a failed
            // request for page 4 returns page to 3, and the next pull-up asks for 4 again; a
            // refresh leaves page at 1.
            if (direction != 1) page--;
            // The pull state is ended on every outcome so the header or footer does not stay open.
            springView.onFinishFreshAndLoad();
        }

        @Override
        public void onFailure(String Message, int Code) {
            super.onFailure(Message, Code);
            if (direction != 1) page--;
            springView.onFinishFreshAndLoad();
        }
    }
}
