package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

class SubMenuWrapper extends MenuWrapper implements SubMenu{
	SubMenuWrapper(Context context, w.c_2 subMenu){
		super(context, subMenu);
	}

	@Override
	public void clearHeader() {
		getMenu().clearHeader();
	}

	@Override
	public MenuItem getItem() {
		return wrapMenuItem(getMenu().getItem());
	}

	public w.c_2 getMenu(){
		return (w.c_2) wrapped;
	}

	@Override
	public SubMenu setHeaderIcon(int iconRes) {
		getMenu().setHeaderIcon(iconRes);
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(int titleRes) {
		getMenu().setHeaderTitle(titleRes);
		return this;
	}

	@Override
	public SubMenu setHeaderView(View view) {
		getMenu().setHeaderView(view);
		return this;
	}

	@Override
	public SubMenu setIcon(int iconRes) {
		getMenu().setIcon(iconRes);
		return this;
	}

	@Override
	public SubMenu setHeaderIcon(Drawable iconDrawable) {
		getMenu().setHeaderIcon(iconDrawable);
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(CharSequence title) {
		getMenu().setHeaderTitle(title);
		return this;
	}

	@Override
	public SubMenu setIcon(Drawable iconDrawable) {
		getMenu().setIcon(iconDrawable);
		return this;
	}
}
