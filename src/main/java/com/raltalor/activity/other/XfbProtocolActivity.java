/*
 * Shows the user agreement fetched from the server each time the screen resumes. The Title and
 * Content fields of the reply become the page title and the HTML-rendered body.
 */
package com.raltalor.activity.other;

import android.text.Html;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.utils.GsonUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;

import java.util.HashMap;

public class XfbProtocolActivity extends BaseActivity {

	private TextView contentText;

	@Override
	public int getLayoutId() {
		return R.layout.activity_xfbprotocol_layout;
	}

	@Override
	protected void initViews() {
		// Fixed heading shown until the server reply replaces it.
		initTitleIcon("用户协议", 1, 0);
		contentText = (TextView) findViewById(R.id.contentText);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getProtocol();
	}
	
	private void getProtocol() {
		// The request carries no parameters.
		HashMap<String, String> params = new HashMap<String, String>();

		NetWorkUtils.Yun_Article_GetProtocol(params, new OnHttpListener(self) {
			@Override
			public void onSuccess(String Data, int Code) {
				// Both fields are read from the same JSON reply passed as Data.
				String title = GsonUtil.getInstance().getValue(Data, "Title");
				String content = GsonUtil.getInstance()
						.getValue(Data, "Content");

				initTitleIcon(title, 1, 0);

				contentText.setText(Html.fromHtml(content));
			}
		});
	}
}
