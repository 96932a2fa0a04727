package popups;

import android.view.View;
import android.widget.PopupWindow;

import prinodor.weathernightdock.FullscreenActivity;

/** A button of a widget's popup; kind 1 is cancel: the popup closes and its dismiss listener restores the look. */
public final class PopupActionListener implements View.OnClickListener {
    public final FullscreenActivity activity;
    public final PopupWindow popup;
    public final View anchorView;
    public final int kind;

    public PopupActionListener(FullscreenActivity activity, PopupWindow popup, View anchorView, int kind) {
        this.activity = activity;
        this.popup = popup;
        this.anchorView = anchorView;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            popup.dismiss();
        }
    }
}
