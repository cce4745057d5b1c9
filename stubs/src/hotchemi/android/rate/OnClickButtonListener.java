// Stand-in for android-rate's button listener; which is a DialogInterface.BUTTON_* value.
package hotchemi.android.rate;

public interface OnClickButtonListener {
    void onClickButton(int which);
}
