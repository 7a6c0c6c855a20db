/*
 * Sets up an EditText in init as a centred, digits-only, widely spaced field capped at CODE_LENGTH
 * characters. A TextWatcher checks the length after every change and passes the complete code to
 * the listener.
 */
package com.ly.clear.woodpecker.view.sms

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText

/**
 * The SMS code field: takes [CODE_LENGTH] digits and tells [OnAllFilledListener] the code as soon
 * as all of them are typed.
 */
class VerifyCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnAllFilledListener {
        fun onAllFilled(text: String)
    }

    private var listener: OnAllFilledListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // Typing or pasting past four characters is cut off, so the text never grows beyond
        // CODE_LENGTH.
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        gravity = Gravity.CENTER
        letterSpacing = 1f
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString().orEmpty()
                // Fires after every change that leaves four characters, so replacing one digit or
                // deleting and retyping it sends the code again; with no listener set, nothing
                // happens.
                if (code.length == CODE_LENGTH) listener?.onAllFilled(code)
            }
        })
    }

    fun setOnAllFilledListener(listener: OnAllFilledListener) {
        this.listener = listener
    }

    companion object {
        const val CODE_LENGTH = 4
    }
}
