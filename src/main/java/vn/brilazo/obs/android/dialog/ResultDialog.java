/*
 * Result screen: onCreate binds the chilun_dialog views and publishes the progress texts and
 * finish buttons through static fields so other code can update them. showTimeResult reads the
 * number in progressText, maps it to an hours-and-minutes figure and reveals the total panel.
 * showImageWithExplosion briefly shows a picture and breaks it apart through ExplosionField. The
 * two buttons either return to MainActivity or go to the home screen, and both dismiss the dialog.
 * The public methods use views bound in onCreate, so they must be called after it.
 */
package vn.brilazo.obs.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.batterysaver.MainActivity;
import com.cyroria.batterysaver.R;
import com.example.explosionproject.ExplosionField;

public class ResultDialog extends Dialog implements View.OnClickListener {

	/**
	 * Static, so each new dialog's onCreate overwrites these references and they outlive the
	 * dialog that set them.
	 */
	public static TextView progressText;
	public static TextView progressLabel;
	private Context context;
	private ImageView superImage;
	public static Button finishButton;
	public static Button finishShortcutButton;
	private RelativeLayout totalLayout;
	private TextView hourText;
	private TextView minuteText;

	private LinearLayout superLayout;
	private ImageView finishImage;
	private ExplosionField explosionField;

	public ResultDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public void showImageWithExplosion(Drawable d) {
		superImage.setVisibility(View.VISIBLE);
		superImage.setImageDrawable(d);
		// Waits 500 ms and skips the explosion if the image was hidden in the meantime.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (superImage.getVisibility() == View.VISIBLE) {
					explosionField.explode(superImage);
					// After the explosion animation's length, scale and alpha are restored and the
					// view is hidden, so the next call starts from a plain image.
					superImage.postDelayed(new Runnable() {
						public void run() {
							superImage.setScaleX(1);
							superImage.setScaleY(1);
							superImage.setAlpha(255);
							superImage.setVisibility(View.GONE);
						}
					}, com.example.explosionproject.ExplosionAnimator.DURATION);
				}
			}
		}, 500);
	}

	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
	 * the dialog; it also serves as the timer for showImageWithExplosion.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 100 redraws superImage from the bitmap and saturation fields, which must be
			// set before such a message is sent.
			case 100:
				superImage.setImageBitmap(desaturate(bitmap, saturation));
				break;
			}
		}
	};
	private Paint paint;
	private Canvas desaturateCanvas;
	private ColorMatrix desaturateMatrix;
	private Bitmap bitmap;
	private float saturation;
	public void showTimeResult() {
		finishImage.setVisibility(View.VISIBLE);
		superLayout.setVisibility(View.INVISIBLE);
		// Integer.valueOf throws NumberFormatException if the text is not a whole number.
		int time = Integer.valueOf(progressText.getText().toString());
		// The checks are not exclusive, and each later threshold overwrites the earlier texts, so
		// the highest one met wins. For example, 12 passes 0, 5, 8 and 10 and shows 0 h 45, and 20
		// or more shows 1 h 14. Below 0 nothing is written and the old texts stay.
		if (time >= 0) {
			hourText.setText("0");
			minuteText.setText("18");
		}
		if (time >= 5) {
			hourText.setText("0");
			minuteText.setText("21");
		}
		if (time >= 8) {
			hourText.setText("0");
			minuteText.setText("33");
		}
		if (time >= 10) {
			hourText.setText("0");
			minuteText.setText("45");
		}
		if (time >= 15) {
			hourText.setText("1");
			minuteText.setText("03");
		}
		if (time >= 20) {
			hourText.setText("1");
			minuteText.setText("14");
		}

		totalLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_super_finish:
			Intent mIntent = new Intent(context, MainActivity.class);
			// NEW_TASK lets the start work from a non-Activity context; CLEAR_TOP removes
			// activities above an existing MainActivity instead of stacking a new one.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(mIntent);
			this.dismiss();
			break;
		case R.id.bt_super_finish_shortcut:
			// Opens the home screen, with CLEAR_TASK plus NEW_TASK clearing the target task before
			// the launch.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			context.startActivity(i);
			this.dismiss();
			break;
		}

	}

	private final Bitmap desaturate(Bitmap original, float sat) {
		// Draws into a new ARGB_8888 bitmap of the same size, leaving the original untouched.
		// Paint and ColorMatrix are created once and reused; a saturation of 0 gives grayscale and
		// 1 keeps the original colours.
		final Bitmap bmp = Bitmap.createBitmap(original.getWidth(),
				original.getHeight(), Bitmap.Config.ARGB_8888);
		desaturateCanvas = new Canvas(bmp);

		// Draw the picture through a color matrix with the given saturation
		if (paint == null)
			paint = new Paint();
		if (desaturateMatrix == null)
			desaturateMatrix = new ColorMatrix();
		desaturateMatrix.setSaturation(sat);

		paint.setColorFilter(new ColorMatrixColorFilter(desaturateMatrix));
		desaturateCanvas.drawBitmap(original, 0, 0, paint);
		return bmp;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chilun_dialog);
		progressText = (TextView) findViewById(R.id.deppclean_jindu);
		progressLabel = (TextView) findViewById(R.id.deppclean_jindu1);
		superImage = (ImageView) findViewById(R.id.iv_super);
		finishImage = (ImageView) findViewById(R.id.iv_finish);
		superLayout = (LinearLayout) findViewById(R.id.ll_super);
		finishButton = (Button) findViewById(R.id.bt_super_finish);
		finishButton.setOnClickListener(this);
		finishShortcutButton = (Button) findViewById(R.id.bt_super_finish_shortcut);
		finishShortcutButton.setOnClickListener(this);
		hourText = (TextView) findViewById(R.id.tv_super_h);
		minuteText = (TextView) findViewById(R.id.tv_super_m);
		totalLayout = (RelativeLayout) findViewById(R.id.rl_total);
		// Attaches the overlay that draws the particles used by showImageWithExplosion.
		explosionField = ExplosionField.attachToDialog(this, context);
	}
}
