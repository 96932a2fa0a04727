/*
 * Opens a colour picker popup for the dock background when clicked. The click closes the
 * activity's menu popup, inflates the picker layout and shows it. It then seeds four picker views
 * with the current colour of the backlay view and wires the apply, cancel and dismiss handlers. A
 * single-slot array is shared by the selection callback and the apply handler, so apply sees the
 * colour picked last. Cancel and dismiss both receive the colour read when the popup opened.
 */
package app.ui;

import colorpicker.ColorResolver;
import colormodel.ColorHolder;
import colormodel.ColorItem;
import pickergroup.ColorPickerGroup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

public final class ColorPickerClickListener implements View.OnClickListener {
    public final Activity hostActivity;

    public final FullscreenActivity activity;

    public ColorPickerClickListener(FullscreenActivity activity, FullscreenActivity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    public void onClick(View view) {
        // The menu popup is closed first so that only the new picker popup is on screen.
        this.activity.menuPopup.dismiss();
        FrameLayout container = this.hostActivity.findViewById(R.id.layoutdialogContainer);
        LayoutInflater inflater = (LayoutInflater)this.hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customNumber = inflater.inflate(R.layout.cw_number_color, container, false);
        PopupWindow pw = new PopupWindow(this.hostActivity);
        pw.setContentView(customNumber);
        pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        // Without gravity the popup sits at a fixed offset of (1, 2) from the window's top-left.
        pw.showAtLocation(customNumber, Gravity.NO_GRAVITY, 1, 2);
        // This cast requires backlay's background to be a ColorDrawable, and any other drawable
        // type throws here. The value read is the colour that cancel and dismiss restore.
        int col = ((ColorDrawable) this.activity.findViewById(R.id.backlay).getBackground()).getColor();
        ColorResolver resolver = new ColorResolver();
        // The one-element array gives the callback and the apply listener, which are created
        // separately, a shared mutable slot. It holds null until the user picks a colour.
        final ColorItem[] selectedColor = new ColorItem[] { null};
    		ColorPickerGroup cps = new ColorPickerGroup<>();
		ColorHolder pal = new ColorHolder();
		ColorResolver.setInitialColor(pal, col);
		cps.addPicker(customNumber.findViewById(R.id.numcolor));
		cps.addPicker(customNumber.findViewById(R.id.numframe));
		cps.addPicker(customNumber.findViewById(R.id.numtime));
		cps.addPicker(customNumber.findViewById(R.id.numactiontextcolor));
		cps.setColor(pal);
        // The callback gets the same array and resolver as the apply handler below, so what the
        // callback writes is what apply reads.
        ColorPickerCallback cpc = new ColorPickerCallback(this.activity, selectedColor, resolver);
        cps.listeners.add(cpc);
        customNumber.findViewById(R.id.numapply).setOnClickListener(new BackColorSaveClickListener(this.activity, selectedColor, resolver, pw));
        customNumber.findViewById(R.id.numcancel).setOnClickListener(new RestoreColorClickListener(this.activity, col));
        pw.setOnDismissListener(new DismissBackgroundReset(this.activity, col));
    }
}
