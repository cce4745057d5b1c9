/*
 * Bottom sheet that offers home screen, lock screen or both. Tapping a row reports the matching
 * Option through onOptionSelected and dismisses the sheet. The companion show adds the sheet to a
 * FragmentManager and attaches the callback.
 */
package net.mivavex.funnywallpapers.ui.dialog.choosescreen

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import net.mivavex.funnywallpapers.R

class ChooseScreenBottomSheetDialogFragment : BottomSheetDialogFragment() {

    enum class Option { HomeScreen, LockScreen, BothScreen }

    /**
     * This is a plain field, so it is not restored when the fragment is recreated. While it is
     * null, a tap only dismisses the sheet.
     */
    var onOptionSelected: ((option: Option) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_bottom_sheet_dialog_choose_screen, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LinearLayout>(R.id.homeScreenButton).setOnClickListener {
            onOptionSelected?.invoke(Option.HomeScreen)
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.lockScreenButton).setOnClickListener {
            onOptionSelected?.invoke(Option.LockScreen)
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.bothScreenButton).setOnClickListener {
            onOptionSelected?.invoke(Option.BothScreen)
            dismiss()
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager, onOptionSelected: ((Option) -> Unit)?) = with(ChooseScreenBottomSheetDialogFragment()) {
            show(fragmentManager, tag)
            // The field is set right after show(). The fragment transaction commits later, so the
            // callback is in place before any button can be tapped.
            this.onOptionSelected = onOptionSelected
        }
    }

}
