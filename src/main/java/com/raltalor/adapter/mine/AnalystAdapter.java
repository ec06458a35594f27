/*
 * Shows each analyst as a round avatar; when a logged-in user taps it, a question dialog addressed
 * to that analyst opens.
 */
package com.raltalor.adapter.mine;

import android.view.View;
import android.widget.ImageView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.dialog.QuestionDialog;
import com.raltalor.entity.mine.AnalystEntity;
import com.raltalor.utils.image.ImageUtil;
import com.raltalor.utils.user.UserUtil;

import java.util.List;

public class AnalystAdapter extends CommonAdapter<AnalystEntity> {
    public AnalystAdapter(BaseActivity mActivity, List<AnalystEntity> mList) {
        super(mActivity, R.layout.adapter_analyst, mList);
    }

    @Override
    protected void convert(ViewHolder holder, final AnalystEntity analystEntity, int position) {
        ImageView imageView = holder.getView(R.id.imageView);
        // default_live_avatar is passed as the placeholder resource for the head image.
        ImageUtil.getInstance().setImageCricle(imageView, analystEntity.getHead(), R.mipmap.default_live_avatar, false);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserUtil.wtbCheckLogin(mActivity)) {
                    // The analyst's id goes in the slot where the live feed passes the poster's
                    // user id, followed by real name, present and head image. Nothing opens when
                    // wtbCheckLogin returns false.
                    new QuestionDialog(mActivity,analystEntity.getId(),analystEntity.getRealname(),analystEntity.getPresent(),analystEntity.getHead()).show();
                }

            }
        });
    }
}
