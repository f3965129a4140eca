/*
 * A small working replacement for the outside mColorPicker library's dialog, written from
 * ColorPickerPreference's calls: an AlertDialog showing layout/dialog_color_picker, whose
 * color_picker_view holds alpha, red, green and blue sliders; old_color_panel shows the initial
 * colour and new_color_panel the one being picked.
 */
package afzkl.development.mColorPicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	/** Alpha, red, green and blue, in that order. */
	private final SeekBar[] sliders = new SeekBar[4];
	private final View newColorPanel;
	private int color;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		color = initialColor;
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
		layout.findViewById(R.id.old_color_panel).setBackgroundColor(initialColor);
		newColorPanel = layout.findViewById(R.id.new_color_panel);
		newColorPanel.setBackgroundColor(initialColor);
		ViewGroup picker = layout.findViewById(R.id.color_picker_view);
		int[] channels = { Color.alpha(initialColor), Color.red(initialColor), Color.green(initialColor),
				Color.blue(initialColor) };
		for (int i = 0; i < sliders.length; i++) {
			sliders[i] = new SeekBar(context);
			sliders[i].setMax(255);
			sliders[i].setProgress(channels[i]);
			sliders[i].setOnSeekBarChangeListener(this);
			picker.addView(sliders[i]);
		}
		setView(layout);
	}

	/** Hidden, the alpha slider leaves the colour opaque. */
	public void setAlphaSliderVisible(boolean visible) {
		sliders[0].setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible) {
			sliders[0].setProgress(255);
		}
	}

	public int getColor() {
		return color;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		color = Color.argb(sliders[0].getProgress(), sliders[1].getProgress(), sliders[2].getProgress(),
				sliders[3].getProgress());
		newColorPanel.setBackgroundColor(color);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
