/*
 * Contract for the native navigation bar that a web page controls: title, left and right buttons
 * addressed by index, back button, custom title view, bar visibility and share button. The button
 * show methods return a boolean that reports whether the button could be shown. The nested
 * INavOnClick contract carries click, back and search events back out.
 */
package com.midanor.hzmetro.jsbridge;

import android.view.View;

public interface INavigatorControl {
    View getRootView();

    void setTitle(String title, String subTitle, boolean clickable, String direction);

    void setRightBtn(boolean isShow, int index, String icon, String text);

    void setLeftBtn(boolean isShow, int index, String icon, String text);

    void setLeftBtn(boolean isShow, String icon, View.OnClickListener onClickListener);

    void hideLeftBtn(int index);

    void hideRightBtn(int index);

    void hideBack();

    void showBack();

    boolean showRightBtn(int index);

    boolean showLeftBtn(int index);

    void addCustomTitleView(View customTitleView);

    void hide();

    void show();

    void showShareBtn(String url);

    interface INavOnClick {

        void onNbTitle(View view);

        void onNbSearchClear();

        void onNbBack();

        void onNbLeft(View view, int index);

        void onNbRight(View view, int index);

        void onNbSearch(String keyword);
    }
}
