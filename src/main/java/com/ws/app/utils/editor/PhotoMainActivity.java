/*
 * Reads its limits from the launch extras, then collects text in an EditText and collects images
 * one at a time. Each picked file is uploaded at once, and only the path the server returns is
 * kept in imageList. Success and failure of an upload come back through CommonActivity's
 * onLoadStrSuccess and onLoadStrError callbacks, so the list grows only after a successful upload.
 * On submit the text and image limits are checked in order. The first check that fails shows a
 * message and stops.
 */
package com.ws.app.utils.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pririnix.app.R;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DdleInteger;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.FileSelectUtil;
import com.ws.app.utils.StringUtils;
import com.ws.app.utils.dialog.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Editor screen opened by DdleEditor: ut "1" text only, "2" images only, otherwise both. A limit
 * missing or 0 sets no bound (at most PublicWay.getNum() images). The result goes back as the
 * EDIT_ACRION broadcast (t, _editxt, res = the uploaded images' paths joined by ",").
 */
public class PhotoMainActivity extends CommonActivity {

	private String t, ut, uimgt;
	/**
	 * A txtMax of 0 skips the upper text check, and a minimum of 0 is always met.
	 */
	private int imgMin, imgMax, txtMin, txtMax;
	private EditText editText;
	private TextView imgNum;
	private FileSelectUtil fileSelectUtil;
	private List<ImageItem> imageList = new ArrayList<ImageItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		t = in.getStringExtra("t");
		ut = in.getStringExtra("ut");
		uimgt = in.getStringExtra("uimgt");
		imgMin = DdleInteger.parseInt(in.getStringExtra("uimageminl"));
		imgMax = DdleInteger.parseInt(in.getStringExtra("uimagemaxl"));
		// Gives the counter and the add button a positive cap. With PublicWay's default, sending
		// no maximum yields 9.
		if (imgMax <= 0) imgMax = PublicWay.getNum();
		txtMin = DdleInteger.parseInt(in.getStringExtra("utxtminl"));
		txtMax = DdleInteger.parseInt(in.getStringExtra("utxtmaxl"));
		setContentView(R.layout.editor_photo_main);
		String title = in.getStringExtra("title");
		((TextView) findViewById(R.id.editor_title)).setText(StringUtils.isEmpty(title) ? "编辑" : title);
		editText = (EditText) findViewById(R.id.editor_text);
		imgNum = (TextView) findViewById(R.id.editor_img_num);
		// A null ut hides neither part, so text and images are both edited.
		editText.setVisibility("2".equals(ut) ? View.GONE : View.VISIBLE);
		findViewById(R.id.editor_img_box).setVisibility("1".equals(ut) ? View.GONE : View.VISIBLE);
		findViewById(R.id.editor_add_img).setOnClickListener(this);
		findViewById(R.id.editor_submit).setOnClickListener(this);
		fileSelectUtil = new FileSelectUtil(this);
		// Shows "已选0/max张" before anything is picked.
		showImgNum();
	}

	private void showImgNum() {
		imgNum.setText("已选" + imageList.size() + "/" + imgMax + "张");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.editor_add_img) {
			// The count covers only images whose upload has already succeeded.
			if (imageList.size() >= imgMax) {
				showLong("最多选择" + imgMax + "张图片");
			} else {
				fileSelectUtil.selectImage();
			}
		} else if (v.getId() == R.id.editor_submit) {
			submit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FileSelectUtil decides whether this result is one of its picks. Null means the pick was
		// cancelled or the result belongs to another request.
		File file = fileSelectUtil.onActivityResult(requestCode, resultCode, data);
		if (file != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mod", "editor");
			params.put("action", "upload");
			params.put("u_token", Global.getUtoken());
			// A null uimgt is sent as an empty string.
			params.put("t", uimgt == null ? "" : uimgt);
			// The upload runs on a pool thread and answers through mhandler into the callbacks
			// below.
			ThreadPoolUtils.uploadImg(file, 1, mhandler, params);
			DialogUtil.showLoadingDialog(this);
		}
	}

	@Override
	protected void onLoadStrSuccess(Httpbackdata backdata, int what) {
		ImageItem item = new ImageItem();
		// The server's "paths" value is kept rather than the local file, so res carries server
		// paths.
		item.imagePath = backdata.getDataMapValueByKey("paths");
		imageList.add(item);
		showImgNum();
	}

	@Override
	protected void onLoadStrError(String error, int what) {
		showLong(error);
	}

	/**
	 * Example: with txtMin 5 and a typed "  abc ", trimming gives length 3, which is below 5, so
	 * the message shows and nothing is broadcast.
	 */
	private void submit() {
		String text = "2".equals(ut) ? "" : editText.getText().toString().trim();
		if (!"2".equals(ut) && text.length() < txtMin) {
			showLong("内容不能少于" + txtMin + "个字");
			return;
		}
		// The maximum applies only when it is positive. With txtMax 10, a trimmed text of 11
		// characters is refused.
		if (!"2".equals(ut) && txtMax > 0 && text.length() > txtMax) {
			showLong("内容不能超过" + txtMax + "个字");
			return;
		}
		// Skipped in text-only mode. In the mixed mode both the text and the image minimums must
		// hold.
		if (!"1".equals(ut) && imageList.size() < imgMin) {
			showLong("请至少选择" + imgMin + "张图片");
			return;
		}
		String[] paths = new String[imageList.size()];
		for (int i = 0; i < paths.length; i++) paths[i] = imageList.get(i).imagePath;
		Intent in = new Intent(DdleEditor.EDIT_ACRION);
		// DdleEditor's receiver is not exported: only a broadcast aimed at this app reaches it
		in.setPackage(getPackageName());
		in.putExtra("t", t);
		in.putExtra("_editxt", text);
		// Paths are joined in the order their uploads succeeded.
		in.putExtra("res", StringUtils.stringFromArrayJoin(paths, ","));
		sendBroadcast(in);
		// Closes the editor right after sending, so the caller's receiver is the only place the
		// result survives.
		finish();
	}
}
