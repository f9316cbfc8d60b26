/*
 * Uses reflection to turn off the shifting mode of a support-library BottomNavigationView, then
 * reapplies each item's checked state so the items refresh. Call it after the menu has been
 * inflated, because it reads the view's first child and that child's item views.
 */
package com.velletix.alamdarvideostatus.Utiltities;

import android.annotation.SuppressLint;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;

import java.lang.reflect.Field;

public class BottomNavigationViewHelper {
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView bottomNavigationView) {
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        try {
            // Looks up a private field by name; if it is absent, the NoSuchFieldException is only
            // logged and shifting stays on.
            Field shiftingMode = bottomNavigationMenuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(bottomNavigationMenuView, false);
            shiftingMode.setAccessible(false);
            // Item states are reapplied only when the menu has fewer than six items.
            if (bottomNavigationMenuView.getChildCount()< 6) {
                for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
                    BottomNavigationItemView item = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);
                    //noinspection RestrictedApi
                    item.setChecked(item.getItemData().isChecked());
                }
            }

        } catch (NoSuchFieldException e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }

    }
}
