/*
 * Opens a colour chooser popup next to a clicked dashboard element and wires it to recolour that
 * element. On click, the menu popup closes and the element gets a white border. Its current colour
 * is read according to its type: the WeatherLay text colour for a frame, its own text colour for a
 * text view, the matching Weather1 to 3 text colour for a weather grid, or the activity's table
 * text colour for a table. The popup is placed at the element's margins, either below it or 240 dp
 * above its top when it is near the bottom. Three picker views are seeded with the colour read.
 */
package app.ui;

import util.ViewIdHelper;
import colorpicker.ColorResolver;
import colormodel.ColorHolder;
import colormodel.ColorItem;
import pickergroup.ColorPickerGroup;
import popups.PopupActionListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

public final class WeatherPopupClickListener implements View.OnClickListener {
    public final View anchorView;

    public final Activity context;

    public final FullscreenActivity activity;

    public WeatherPopupClickListener(View anchorView, FullscreenActivity activity, FullscreenActivity context) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.context = context;
    }

    public void onClick(View view) {
        this.activity.menuPopup.dismiss();
        // The white border marks the element being edited. It is set again after the popup is
        // shown.
        this.anchorView.setBackground(this.activity.getDrawable(R.drawable.convborderwhite));
        int frameColor = 0;
        // Each of these reads stays 0 unless the element is of that type, so only the value
        // matching the element's class is meaningful.
        if(this.anchorView instanceof FrameLayout) {
            frameColor = ((TextView)(this.activity.findViewById(R.id.WeatherLay))).getCurrentTextColor();
        }
        int textColor = 0;
        if(this.anchorView instanceof TextView) {
            textColor = ((TextView)(this.anchorView)).getCurrentTextColor();
        }
        int gridColor = 0;
        if(this.anchorView instanceof GridLayout) {
            // Weather1 is the fallback, so a grid whose id matches none of the three names reads
            // the first weather text colour.
            TextView weatherText = this.activity.findViewById(R.id.Weather1);
            if(ViewIdHelper.matchesId(this.anchorView, activity.getResources(), "prinodor.weathernightdock:id/Weather1Lay")) {
                weatherText = this.activity.findViewById(R.id.Weather1);
            }
            if(ViewIdHelper.matchesId(this.anchorView, activity.getResources(), "prinodor.weathernightdock:id/Weather2Lay")) {
                weatherText = this.activity.findViewById(R.id.Weather2);
            }
            if(ViewIdHelper.matchesId(this.anchorView, activity.getResources(), "prinodor.weathernightdock:id/Weather3Lay")) {
                weatherText = this.activity.findViewById(R.id.Weather3);
            }
            gridColor = weatherText.getCurrentTextColor();
        }
        int tableColor = 0;
        if(this.anchorView instanceof TableLayout) {
          tableColor = this.activity.getTableTextColor();
        }
        FrameLayout container = this.context.findViewById(R.id.popupLayout);
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View selColor = inflater.inflate(R.layout.cw_color_chooser, container, false);
		PopupWindow pw = new PopupWindow(this.context);
		pw.setContentView(selColor);
		// The popup sizes to the inflated layout.
		pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		Point p = new Point();
		// This cast requires the anchor to sit in a RelativeLayout. Its left and top margins are
		// used as the popup's window coordinates.
		RelativeLayout.LayoutParams pd = (RelativeLayout.LayoutParams)this.anchorView.getLayoutParams();
		p.x = pd.leftMargin;
		p.y = pd.topMargin;
		int offy = 0;
		int vh = this.anchorView.getHeight();
		int vtop = p.y;
		int wh = this.activity.getLayoutSize("height", false);
		float dp240 = 240.0f * this.context.getResources().getDisplayMetrics().density;
		// For example, with density 2.0, dp240 is 480 px. In a 1920 px layout, an element at top
		// 1500 with height 100 ends at 1600, which is past 1440, so the popup opens 480 px above
		// its top. At top 1000 it ends at 1100, and the popup opens just below it, offset by the
		// element's height.
		if((vtop + vh) > (-dp240 + (float)wh)) {
		offy = -((int)(240.0f * this.context.getResources().getDisplayMetrics().density));
		}
		else {
		offy = this.anchorView.getHeight();
		}
		pw.showAtLocation(selColor, Gravity.NO_GRAVITY, p.x, p.y + offy);
        Drawable drawable = this.activity.getDrawable(R.drawable.convborderwhite);
        this.anchorView.setBackground(drawable);
		ColorResolver resolver = new ColorResolver();
		// This shared one-slot array links the selection listener to the apply handler, so apply
		// uses the colour chosen last. It is null until the user picks a colour.
		final ColorItem[] selectedColor = new ColorItem[]{null};
		ColorHolder pal = new ColorHolder();
		ColorPickerGroup cps = new ColorPickerGroup<>();
		cps.addPicker(selColor.findViewById(R.id.textcolor));
		cps.addPicker(selColor.findViewById(R.id.imgbtn));
		cps.addPicker(selColor.findViewById(R.id.frame));
		// Seeding uses the same type checks as the reads above, so the palette starts from the
		// element's current colour. An element of none of these types gets no setInitialColor
		// call.
		if(this.anchorView instanceof TextView) {
		ColorResolver.setInitialColor(pal, textColor);
		}
		if(this.anchorView instanceof FrameLayout) {
		ColorResolver.setInitialColor(pal, frameColor);
		}
		if(this.anchorView instanceof TableLayout) {
		ColorResolver.setInitialColor(pal, tableColor);
		}
		if(this.anchorView instanceof GridLayout) {
		ColorResolver.setInitialColor(pal, gridColor);
		}
		cps.setColor(pal);
		ColorSelectionListener cpc = new ColorSelectionListener(this.activity, selectedColor, this.anchorView, resolver);
		cps.listeners.add(cpc);
		selColor.findViewById(R.id.apply).setOnClickListener(new ColorSaveClickListener(this.activity, selectedColor, this.anchorView, resolver, pw));
		// Clear receives all four colours read at open time. Only the one matching the element's
		// type was actually read; the others are 0.
		selColor.findViewById(R.id.clear).setOnClickListener(new ColorApplyClickListener(this.activity, this.anchorView, textColor, frameColor, tableColor, gridColor));
		selColor.findViewById(R.id.cancel).setOnClickListener(new PopupActionListener(this.activity, pw, this.anchorView, 1));
        // Dismissing the popup by any route runs the restore handler with the anchor and the
        // inflated popup content.
        pw.setOnDismissListener(new ColorRestoreOnDismiss(this.activity, this.anchorView, selColor));

    }
}
