package com.uzmap.pkg.a.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.o;

import java.net.URI;

public class e extends Dialog {

	/**
	 * The sliding panel; null until a() runs.
	 */
	private a a_3;

	/**
	 * Loading overlay, created on first use by a(String) and then reused.
	 */
	private c b_3;

	/**
	 * Receiver of the built URL. It may be null, in which case Connect does nothing after the
	 * checks.
	 */
	private b e_3;

	/**
	 * Fill colour for the title bar and the buttons' normal state.
	 */
	private int c = 0xfff1f1f1;

	/**
	 * Fill colour for the buttons' pressed state.
	 */
	private int d = 0xffe6e6e6;

	public interface b {

		public void a(final String url);
	}

	private class a extends RelativeLayout {

		/**
		 * Host field. Connect reads its raw text, and d() fills it from the stored URL.
		 */
		public EditText c;

		/**
		 * Port field, restricted to numeric input.
		 */
		public EditText d;

		public TextView f;

		public TextView e_3;

		public TextView a_3;

		public TextView b;

		public a(final Context context) {
			super(context);
			a(context);
		}

		public void a(final String host) {
			c.setText(host);
		}

		public void b(final String port) {
			d.setText(port);
		}

		/**
		 * Builds a vertical column: title, red note, host field, port field and a row holding two
		 * buttons.
		 */
		private void a(final Context context) {
			LinearLayout lLayout = new LinearLayout(context);
			lLayout.setOrientation(LinearLayout.VERTICAL);
			lLayout.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams rlp = o
					.b(o.d, o.e_3);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			lLayout.setLayoutParams(rlp);
			addView(lLayout);

			a_3 = new TextView(context);
			a_3.setTextSize(18);
			int num = UZCoreUtil.dipToPix(5);
			a_3.setPadding(num, num, num, num);
			a_3.setText("WiFi真机同步配置");
			a_3.setTextColor(Color.BLACK);
			a_3.setBackgroundColor(e.this.c);
			a_3.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams listlp = o
					.c(o.d, o.e_3);
			a_3.setLayoutParams(listlp);
			lLayout.addView(a_3);

			b = new TextView(context);
			b.setTextSize(15);
			b.setText("请在此配置从Studio中获取的IP地址和端口\n配置成功后，可在Studio中通过WiFi进行真机同步和真机实时预览");
			num = UZCoreUtil.dipToPix(10);
			b.setPadding(num, num, num, num);
			b.setTextColor(Color.RED);
			lLayout.addView(b);

			c = new EditText(context);
			c.setTextSize(18);
			c.setHint("请输入开发工具中展示的IP地址");
			num = UZCoreUtil.dipToPix(3);
			c.setPadding(num, num, num, num);
			c.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			c.setTextColor(Color.BLUE);
			listlp = o.c(o.d, o.e_3);
			num = UZCoreUtil.dipToPix(10);
			listlp.leftMargin = num;
			listlp.rightMargin = num;
			c.setLayoutParams(listlp);
			lLayout.addView(c);

			d = new EditText(context);
			d.setInputType(InputType.TYPE_CLASS_NUMBER);
			d.setTextSize(18);
			d.setHint("请输入开发工具中展示的端口");
			num = UZCoreUtil.dipToPix(3);
			d.setPadding(num, num, num, num);
			d.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			d.setTextColor(Color.BLUE);
			listlp = o.c(o.d, o.e_3);
			num = UZCoreUtil.dipToPix(10);
			listlp.leftMargin = num;
			listlp.rightMargin = num;
			d.setLayoutParams(listlp);
			lLayout.addView(d);


			LinearLayout btnwap = new LinearLayout(context);
			btnwap.setOrientation(LinearLayout.HORIZONTAL);
			listlp = o.c(o.d, o.e_3);
			listlp.bottomMargin = 10;
			btnwap.setLayoutParams(listlp);
			lLayout.addView(btnwap);

			//cancel
			f = new TextView(context);
			f.setTextSize(18);
			f.setText("取消");
			num = UZCoreUtil.dipToPix(10);
			f.setPadding(num, num, num, num);
			f.setGravity(Gravity.CENTER);
			f.setTextColor(Color.BLUE);
			num = UZCoreUtil.dipToPix(5);
			listlp = o.c(0, o.e_3);
			// Both buttons carry weight 1, so they split the row's spare space evenly.
			listlp.weight = 1;
			listlp.setMargins(num, num, num, num);
			f.setLayoutParams(listlp);
			f.setBackgroundDrawable(d());
			btnwap.addView(f);
			f.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					c();
				}
			});

			e_3 = new TextView(context);
			e_3.setTextSize(18);
			e_3.setText("连接");
			num = UZCoreUtil.dipToPix(10);
			e_3.setPadding(num, num, num, num);
			e_3.setGravity(Gravity.CENTER);
			e_3.setTextColor(Color.BLUE);
			listlp = o.c(0, o.e_3);
			listlp.weight = 1;
			num = UZCoreUtil.dipToPix(5);
			listlp.setMargins(num, num, num, num);
			e_3.setLayoutParams(listlp);
			e_3.setBackgroundDrawable(d());
			btnwap.addView(e_3);
			e_3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the raw field texts to the outer checks, which build and deliver the
					// URL.
					e.this.a(c.getText().toString(), d.getText()
							.toString());
				}
			});
		}

		/**
		 * True while a slide animation runs. The outer onKeyUp reads it through a() to ignore back
		 * presses meanwhile.
		 */
		private boolean g;

		public boolean a() {
			return g;
		}

		/**
		 * Slides the panel from one parent height above down into place over 150 ms, slowing as it
		 * ends.
		 */
		public void b() {
			g = true;
			Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
					0f, Animation.RELATIVE_TO_PARENT, 0f,
					Animation.RELATIVE_TO_PARENT, -1f,
					Animation.RELATIVE_TO_PARENT, 0f);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					g = false;
				}
			});
			anim.setDuration(150);
			anim.setInterpolator(new DecelerateInterpolator());
			startAnimation(anim);
		}

		/**
		 * Slides the panel back up out of view. Only once that ends does the dialog tear down, so
		 * the motion stays visible.
		 */
		public void c() {
			g = true;
			Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
					0f, Animation.RELATIVE_TO_PARENT, 0f,
					Animation.RELATIVE_TO_PARENT, 0f,
					Animation.RELATIVE_TO_PARENT, -1f);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Removes the loading overlay and hides the keyboard before dismissing, so
					// neither is left behind.
					e.this.b();
					UZCoreUtil.hideSoftKeyboard(getContext(), e.this.a_3);
					e.this.dismiss();
					g = false;
				}
			});
			anim.setDuration(150);
			anim.setInterpolator(new DecelerateInterpolator());
			startAnimation(anim);
		}

		/**
		 * The pressed state is added first because a StateListDrawable uses the first entry that
		 * matches, and the empty state set matches any state. In the reverse order the pressed
		 * colour would never show. Each gradient repeats a single colour, so both states are flat
		 * fills.
		 */
		private StateListDrawable d() {
			int[] normalShap = { e.this.c, e.this.c, e.this.c, e.this.c };
			int[] pressShap = { e.this.d, e.this.d, e.this.d, e.this.d };
			GradientDrawable normalState = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, normalShap);
			GradientDrawable pressState = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, pressShap);
			StateListDrawable selector = new StateListDrawable();
			selector.addState(new int[] { android.R.attr.state_pressed },
					pressState);
			selector.addState(new int[] {}, normalState);
			return selector;
		}

	};

	/**
	 * A box with a spinner and a one-line message, laid over the panel while work is in progress.
	 */
	class c extends RelativeLayout {

		private ProgressBar c;

		private TextView b_3;

		private LinearLayout d;

		public c(Context context, Object message) {
			super(context);

			d = new LinearLayout(context);
			d.setOrientation(LinearLayout.VERTICAL);
			int min = UZCoreUtil.dipToPix(80);
			LayoutParams lp = o
					.b(min, min);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
			d.setLayoutParams(lp);
			addView(d);

			GradientDrawable grade = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xb4000000, 0xb4000000 });
			grade.setCornerRadius(10);
			o.a(d, grade);
			int pad = UZCoreUtil.dipToPix(5);
			d.setPadding(pad, pad, pad, pad);

			c = new ProgressBar(context);
			c.setIndeterminate(true);
			int use = UZCoreUtil.dipToPix(25);
			LinearLayout.LayoutParams llp = o
					.c(use, use);
			llp.gravity = Gravity.CENTER;
			llp.bottomMargin = UZCoreUtil.dipToPix(5);
			c.setLayoutParams(llp);
			c.setMinimumHeight(10);
			d.addView(c);

			b_3 = new TextView(context);
			llp = o.c(o.d, o.e_3);
			llp.topMargin = UZCoreUtil.dipToPix(5);
			b_3.setLayoutParams(llp);
			b_3.setTextColor(Color.WHITE);
			b_3.setTextSize(14);
			b_3.setGravity(Gravity.CENTER);
			b_3.setSingleLine(true);
			b_3.setEllipsize(TextUtils.TruncateAt.END);
			d.addView(b_3);
		}

		/**
		 * When b.a(message) returns false the text is set and made visible. Otherwise the label is
		 * hidden with GONE, leaving only the spinner.
		 */
		public void a(String message) {
			if (!com.uzmap.pkg.a.a.b.a((CharSequence) message)) {
				b_3.setText(message);
				if (!b_3.isShown()) {
					b_3.setVisibility(View.VISIBLE);
				}
			} else {
				b_3.setVisibility(View.GONE);
			}
		}

		/**
		 * A clickable overlay consumes the touches that land on it, so modal mode blocks the views
		 * beneath.
		 */
		public void a(boolean modal) {
			if (modal) {
				setClickable(true);
			} else {
				setClickable(false);
			}
		}

		/**
		 * If already attached it is raised to the top. Otherwise it is made visible again, since
		 * b() leaves it INVISIBLE, and added through the dialog's addContentView.
		 */
		public void a() {
			if (getParent() != null) {
				bringToFront();
			} else {
				setVisibility(View.VISIBLE);
				addContentView(this, o.a(
						o.d, o.d));
			}
		}

		/**
		 * Detaches only when attached and shown. An attached but hidden overlay stays attached.
		 */
		public void b() {
			if (getParent() != null) {
				if (this.isShown()) {
					this.setVisibility(View.INVISIBLE);
					ViewGroup parent = (ViewGroup) getParent();
					if (parent != null) {
						parent.removeView(this);
					}
				}
			}
		}
	}

	/**
	 * requestWindowFeature runs here, before any content is set, which Android requires. The
	 * window is transparent, top-anchored and stretched across the width.
	 */
	public e(Context context, Object object) {
		super(context, android.R.style.Theme_Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
		if (o.a >= 14) {
			window.setDimAmount(0);
		}
		// Clears dimming so the screen behind the panel keeps its brightness.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs a_3 already built by a().
		setContentView(a_3, o.a(
				o.d, o.e_3));
	}

	public void a(final b listener) {
		this.e_3 = listener;
	}

	/**
	 * Must be called before the dialog is shown for the first time.
	 */
	public void a() {
		a_3 = new a(getContext());
		o.a(a_3, 2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true without calling super means the base class never starts tracking this
		// back press. The later super.onKeyUp therefore does not cancel the dialog, and closing
		// goes through the slide-out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While a slide runs the key is swallowed. Otherwise the slide-out starts.
			if (a_3 != null && a_3.a()) {
				return true;
			} else {
				c();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void show() {
		// super.show runs first so onCreate has placed a_3 in the window before it is filled and
		// animated.
		super.show();
		if (a_3 != null) {
			d();
			a_3.b();
		}
	}

	/**
	 * Shows the shared overlay as modal with the given message, creating it on first call.
	 */
	public void a(String message) {
		if (b_3 == null) {
			b_3 = new c(getContext(), null);
		}
		b_3.a(true);
		b_3.a(message);
		b_3.a();
	}

	public void b() {
		if (b_3 != null) {
			b_3.b();
		}
	}

	public void c() {
		if (a_3 != null) {
			a_3.c();
		}
	}

	public void a(String host, String port) {
		if (!com.uzmap.pkg.a.a.b.a(host)) {
			Toast.makeText(getContext(), "请输入正确的IP地址", Toast.LENGTH_LONG).show();
			return;
		}
		if (!com.uzmap.pkg.a.a.b.b(port)) {
			Toast.makeText(getContext(), "请输入正确的端口号", Toast.LENGTH_LONG).show();
			return;
		}
		final String _url = "ws://" + host + ":" + port;
		if (e_3 != null) {
			e_3.a(_url);
		}
	}

	/**
	 * If b.a returns false for the stored URL, URI.create parses it and its host and port fill the
	 * fields. URI.create throws IllegalArgumentException on malformed text, and getPort returns -1
	 * when no port is given, so the port field then reads "-1".
	 */
	private void d() {
		String url = f.a(getContext()).a();
		if (!com.uzmap.pkg.a.a.b.a((CharSequence) url)) {
			URI u = URI.create(url);
			a_3.a(u.getHost());
			a_3.b(u.getPort() + "");
		}
	}
}
