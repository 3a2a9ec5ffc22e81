/*
 * Shows a confirmation dialog that lists a Profile's settings, with optional positive and negative
 * buttons. The settings are brightness as a rounded percentage, screen timeout as a label, and
 * on/off toggles. Callers set the profile, title and buttons, then call show(). show() first runs
 * create(), which fills the value views and turns each button listener into a Message for the
 * inner handler; Dialog.show() then triggers onCreate(), which wires the buttons and hides empty
 * panels. A click sends the button's Message and then queues a dismiss on the same handler, so the
 * listener runs before the dialog closes.
 */
package vn.brilazo.obs.android.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.batterysaver.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import vn.brilazo.obs.android.provider.Profile;

@SuppressLint({ "NewApi", "Override" })
public class SwitchModeConfirmDialog extends Dialog implements DialogInterface {
	private final Context context;
	// Always this dialog; it is sent as the obj of dismiss messages.
	private final DialogInterface dialogInterface;
	// Delivers both button-listener messages and dismiss messages, in the order they are queued.
	private Handler handler;
	private final Window window;
	private Profile settings;

	private TextView brightnessText;
	private TextView timeoutText;
	private TextView vibrateText;
	private TextView wifiText;
	private TextView bluetoothText;
	private TextView syncText;
	private TextView hapticFeedbackText;
	private CharSequence title;
	private TextView titleText;
	private CharSequence positiveText;

	private Button positiveButton;
	private Message positiveMessage;

	private CharSequence negativeText;
	private Message negativeMessage;
	private Button negativeButton;

	// Inflates the layout and finds the value views right away, so bindSettings() can fill them
	// before onCreate() has run.
	public SwitchModeConfirmDialog(Context context, int themeResId, Profile profile) {
		super(context, themeResId);

		Context ctx = getContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.switch_mode_confirm_layout, null);
		setContentView(root);

		brightnessText = (TextView) root.findViewById(R.id.screenBrightnessText);
		timeoutText = (TextView) root.findViewById(R.id.screenTimeoutText);
		vibrateText = (TextView) root.findViewById(R.id.vibrateText);
		wifiText = (TextView) root.findViewById(R.id.wifiText);
		bluetoothText = (TextView) root.findViewById(R.id.bluetoothText);
		syncText = (TextView) root.findViewById(R.id.syncText);
		hapticFeedbackText = (TextView) root.findViewById(R.id.hapticFeedbackText);

		this.context = getContext();
		this.dialogInterface = this;
		this.handler = new DialogHandler(dialogInterface);
		this.window = getWindow();
		this.settings = profile;
	}

	public SwitchModeConfirmDialog(Context context, Profile profile) {
		this(context, 0, profile);
	}

	// Scales a 0–255 brightness to a percent rounded to the nearest ten. For example, 128 gives
	// 50.2, then 50, then 50; 10 gives 3.9, then 4, then 0.
	private String formatPercent(int value) {
		// 255 - 100%
		// value - ?
		int calculatedPercent = Math.round(value * 100f / 255f);
		int percent = (int) (Math.round(calculatedPercent / 10f) * 10f);
		// A result of 0 is shown as 10, so very low brightness never reads as zero percent.
		return getContext().getString(R.string.percentage, percent == 0 ? 10 : percent);
	}

	// With an empty or null title, both the title template and the top panel are hidden.
	private boolean setupTitle(LinearLayout topPanel) {
		boolean hasTextTitle = !TextUtils.isEmpty(title);
		if (hasTextTitle) {
			titleText = (TextView) window.findViewById(R.id.titleText);
			titleText.setText(title);
		} else {
			window.findViewById(R.id.title_template).setVisibility(View.GONE);
			topPanel.setVisibility(View.GONE);
		}

		return hasTextTitle;
	}

	// Relies on the entries and values arrays being parallel: the label is taken at the index
	// where the timeout's decimal string appears in the values array. A timeout not in that list
	// gives "None".
	private String getTimeoutLabel(int timeout) {
		final String[] strLabels = getContext().getResources().getStringArray(R.array.screen_timeout_entries);
		final List<String> values = Arrays.asList(getContext().getResources().getStringArray(R.array.screen_timeout_values));

		int indexOf = values.indexOf(Integer.toString(timeout));
		if (indexOf != -1) {
			return strLabels[indexOf];
		}
		return "None";
	}

	// Buttons are set up first so the button panel can be hidden when neither button has text.
	// bindViews() finds the same views again through the window.
	private void setupPanels() {
		boolean hasButtons = setupButtons();
		LinearLayout topPanel = (LinearLayout) this.window.findViewById(R.id.topPanel);
		setupTitle(topPanel);

		bindViews();

		View buttonPanel = this.window.findViewById(R.id.buttonPanel);
		if (!hasButtons) {
			buttonPanel.setVisibility(View.GONE);
		}

	}

	private void bindViews() {
		brightnessText = (TextView) window.findViewById(R.id.screenBrightnessText);
		timeoutText = (TextView) window.findViewById(R.id.screenTimeoutText);
		vibrateText = (TextView) window.findViewById(R.id.vibrateText);
		wifiText = (TextView) window.findViewById(R.id.wifiText);
		bluetoothText = (TextView) window.findViewById(R.id.bluetoothText);
		syncText = (TextView) window.findViewById(R.id.syncText);
		hapticFeedbackText = (TextView) window.findViewById(R.id.hapticFeedbackText);
	}

	// Each button gets the shared click listener whether or not it is shown. A button with empty
	// text is hidden.
	private boolean setupButtons() {
		int BIT_BUTTON_POSITIVE = 1;
		int BIT_BUTTON_NEGATIVE = 2;
		int whichButtons = 0;
		positiveButton = (Button) window.findViewById(R.id.button1);
		positiveButton.setOnClickListener(buttonClickListener);

		if (TextUtils.isEmpty(positiveText)) {
			// Button not needed.
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);
			// Bit 1 marks the positive button and bit 2 the negative one. Any set bit means the
			// panel has something to show.
			whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
		}

		negativeButton = (Button) this.window.findViewById(R.id.button2);
		negativeButton.setOnClickListener(this.buttonClickListener);
		if (TextUtils.isEmpty(negativeText)) {
			// Button not needed.
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setText(negativeText);
			negativeButton.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
		}

		return whichButtons != 0;
	}

	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message m = null;
			if ((v == positiveButton) && (positiveMessage != null)) {
				// A copy is sent because a sent Message is recycled. The stored one stays usable
				// for later clicks.
				m = Message.obtain(positiveMessage);
			} else if ((v == negativeButton) && (negativeMessage != null)) {
				m = Message.obtain(negativeMessage);
			}
			if (m != null) {
				m.sendToTarget();
			}

			// Post a message so we dismiss after the above handlers are executed
			handler.obtainMessage(1, dialogInterface).sendToTarget();
		}
	};

	public void setupLayout() {
		setupPanels();
	}

	// Stores only the text and listener. The Message is built from them in create(), each time
	// show() runs.
	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		positiveText = context.getText(textId);
		positiveListener = listener;
	}

	private DialogInterface.OnClickListener positiveListener;

	// An explicit msg takes priority over listener. If both are null, the button only dismisses
	// the dialog.
	public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {

		if (msg == null && listener != null) {
			// The message's what is the button constant and its obj is the listener, which is the
			// form handleMessage expects.
			msg = handler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {

		case DialogInterface.BUTTON_POSITIVE:
			positiveText = text;
			positiveMessage = msg;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			negativeText = text;
			negativeMessage = msg;
			break;

		default:
			// Only BUTTON_POSITIVE and BUTTON_NEGATIVE are accepted; BUTTON_NEUTRAL throws here.
			throw new IllegalArgumentException("Button does not exist");
		}

	}

	// Holds the dialog only weakly. If it has been collected, listeners receive null as the dialog
	// argument.
	private static final class DialogHandler extends Handler {

		private WeakReference<DialogInterface> dialogRef;

		public DialogHandler(DialogInterface dialog) {
			dialogRef = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_NEUTRAL:
				((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
				break;

			// The dismiss code 1 cannot clash with the BUTTON_* constants, which are negative.
			case 1:
				((DialogInterface) msg.obj).dismiss();
				break;
			}
		}
	}

	// A null profile is stored but leaves the views showing their previous text.
	public void bindSettings(Profile settings) {
		this.settings = settings;
		if (this.settings != null) {
			brightnessText.setText(formatPercent(settings.screenBrightness));
			timeoutText.setText(getTimeoutLabel(settings.screenTimeout));
			// Each boolean setting shows the on or off string resource.
			vibrateText.setText(settings.vibrate ? getContext().getString(R.string.on) : getContext().getString(R.string.off));
			wifiText.setText(settings.wifi ? getContext().getString(R.string.on) : getContext().getString(R.string.off));
			bluetoothText.setText(settings.bluetooth ? getContext().getString(R.string.on) : getContext().getString(R.string.off));
			syncText.setText(settings.sync ? getContext().getString(R.string.on) : getContext().getString(R.string.off));
			hapticFeedbackText.setText(settings.hapticFeedback ? getContext().getString(R.string.on) : getContext().getString(R.string.off));
		}

	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		negativeText = context.getText(textId);
		negativeListener = listener;
	}

	private DialogInterface.OnClickListener negativeListener;

	// Called on every show(). It does not call super, so onCreate() is left to Dialog.show().
	// Title, profile text and button messages are reapplied each time.
	@Override
	public void create() {
		if (title != null) {
			setTitle(title);
		}

		if (settings != null) {
			bindSettings(settings);
		}
		if (positiveText != null) {
			setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener, null);
		}
		if (negativeText != null) {
			setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout();
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	}

	@Override
	public void show() {
		// create() must run before super.show(), so button text and messages exist when onCreate()
		// sets up the buttons.
		create();
		super.show();
	}
}
