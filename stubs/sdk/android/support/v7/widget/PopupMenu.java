// Stand-in for the support library's android.support.v7.widget.PopupMenu, handed on to the framework's
// android.widget.PopupMenu (its OnMenuItemClickListener is reached through this name). The field
// mPopup is kept because callers fetch it by reflection to force icons on.
package android.support.v7.widget;

import android.content.Context;
import android.support.v7.view.menu.MenuPopupHelper;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {
    private final MenuPopupHelper mPopup = new MenuPopupHelper(this);

    public PopupMenu(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        super(context, anchor, gravity, popupStyleAttr, popupStyleRes);
    }
}
