// Stand-in for the support library's android.support.v7.view.menu.MenuPopupHelper: the helper behind a
// support PopupMenu, handing icon display on to the framework PopupMenu.
package android.support.v7.view.menu;

import android.widget.PopupMenu;

public class MenuPopupHelper {
    private final PopupMenu menu;

    public MenuPopupHelper(PopupMenu menu) {
        this.menu = menu;
    }

    public void setForceShowIcon(boolean forceShow) {
        menu.setForceShowIcon(forceShow);
    }
}
