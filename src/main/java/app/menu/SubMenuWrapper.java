/*
 * Adapts a support-library submenu to the framework SubMenu interface by forwarding each header
 * and icon call to the SupportSubMenu held by the MenuWrapperICS base. Each setter returns this
 * wrapper rather than the inner object, so chained calls stay on the framework type. getItem
 * passes the inner item through the base class's item wrapper.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.internal.view.SupportSubMenu;
import android.support.v7.view.menu.MenuWrapperICS;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

class SubMenuWrapper extends MenuWrapperICS implements SubMenu{
	SubMenuWrapper(Context context, SupportSubMenu subMenu){
		super(context, subMenu);
	}

	@Override
	public void clearHeader() {
		getWrappedObject().clearHeader();
	}

	@Override
	public MenuItem getItem() {
		// The base class wraps the inner item so callers receive a framework MenuItem, not the
		// support type.
		return getMenuItemWrapper(getWrappedObject().getItem());
	}

	/**
	 * The cast holds because the only constructor hands a SupportSubMenu to the base.
	 */
	public SupportSubMenu getWrappedObject(){
		return (SupportSubMenu) mWrappedObject;
	}

	@Override
	public SubMenu setHeaderIcon(int iconRes) {
		getWrappedObject().setHeaderIcon(iconRes);
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(int titleRes) {
		getWrappedObject().setHeaderTitle(titleRes);
		return this;
	}

	@Override
	public SubMenu setHeaderView(View view) {
		getWrappedObject().setHeaderView(view);
		return this;
	}

	@Override
	public SubMenu setIcon(int iconRes) {
		getWrappedObject().setIcon(iconRes);
		return this;
	}

	@Override
	public SubMenu setHeaderIcon(Drawable iconDrawable) {
		getWrappedObject().setHeaderIcon(iconDrawable);
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(CharSequence title) {
		getWrappedObject().setHeaderTitle(title);
		return this;
	}

	@Override
	public SubMenu setIcon(Drawable iconDrawable) {
		getWrappedObject().setIcon(iconDrawable);
		return this;
	}
}
