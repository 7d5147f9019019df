/*
 * The Builder stores its settings in a private CustomPopup. create() inflates the layout and
 * builds the PopupWindow, so setLayout has to be called before create(). Each show method first
 * sets the activity window's alpha and then shows the popup. The dismiss listener set in build()
 * puts the alpha back to 1, whichever way the popup closes.
 */
package com.ly.domestic.driver.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A PopupWindow made from a layout by {@link Builder}. While it shows, the activity window can be
 * dimmed to the background alpha; dismissing restores full alpha.
 */
public class CustomPopup {

    private final Context context;
    /**
     * Set only through the Builder; it must name a real layout, because build() inflates it.
     */
    private int layoutId;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    /**
     * 1 leaves the activity window as it is.
     */
    private float backgroundAlpha = 1f;
    /**
     * Null until build() runs; the show methods rely on create() having been called.
     */
    private PopupWindow popupWindow;

    private CustomPopup(Context context) {
        this.context = context;
    }

    private CustomPopup build() {
        // Inflated against a parent so the layout's own size stays and sizes the window.
        View contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        // Width and height come from the root's layout_width and layout_height. MATCH_PARENT and
        // WRAP_CONTENT pass through as their negative constants, which PopupWindow accepts.
        ViewGroup.LayoutParams size = contentView.getLayoutParams();
        popupWindow = new PopupWindow(contentView, size.width, size.height);
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        // A background is needed for outside touches to reach the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        return this;
    }

    /**
     * Does nothing when backgroundAlpha is 1 or more, or when the context is not an Activity; in
     * those cases the restore on dismiss is skipped as well.
     */
    private void setWindowAlpha(float alpha) {
        if (backgroundAlpha < 1f && context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    public CustomPopup showAtLocation(View parent, int gravity, int x, int y) {
        // Dims before showing, so the popup appears over an already dimmed window.
        setWindowAlpha(backgroundAlpha);
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public CustomPopup showAsDropDown(View anchor) {
        return showAsDropDown(anchor, 0, 0);
    }

    public CustomPopup showAsDropDown(View anchor, int xOff, int yOff) {
        setWindowAlpha(backgroundAlpha);
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    /**
     * Same as showAsDropDown, but aligns the popup to the anchor by the given gravity.
     */
    public CustomPopup showAsDropDownWithGravity(View anchor, int xOff, int yOff, int gravity) {
        setWindowAlpha(backgroundAlpha);
        popupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
        return this;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Triggers the dismiss listener, which restores the window alpha.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Each Builder owns one CustomPopup; calling create() again rebuilds the PopupWindow on that
     * same object.
     */
    public static class Builder {

        private final CustomPopup popup;

        public Builder(Context context) {
            popup = new CustomPopup(context);
        }

        public Builder setLayout(int layoutId) {
            popup.layoutId = layoutId;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            popup.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            popup.outsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * Alpha of the activity window while the popup shows, e.g. 0.5 for half dimmed.
         */
        public Builder setBackgroundAlpha(float alpha) {
            popup.backgroundAlpha = alpha;
            return this;
        }

        /**
         * Inflation happens here, so a Builder without a layout fails at this call.
         */
        public CustomPopup create() {
            return popup.build();
        }
    }
}
