/*
 * Formats an EditText as a phone number of at most ten digits. onTextChanged strips non-digits and
 * rewrites the text through formatPhone, and afterTextChanged restores the last accepted text when
 * there are too many digits. The watcher detaches itself around its own writes so they do not
 * re-enter it.
 */
package com.dalbero.brush.base.widgets

import android.text.Editable
import android.widget.EditText
import com.dalbero.brush.base.ext.formatPhone

class PhoneFormatTextWatcher(private val phoneEditText: EditText?) : DefaultTextWatcher() {
    private val maxLength = 10
    private val nonDigits = Regex("\\D")
    private var shouldSetPreviousText = false
    private var previousText: String? = null

    init {
        // The starting text is kept so that an overflow before any accepted edit has something to
        // roll back to.
        previousText = phoneEditText?.text?.toString()

        previousText = phoneEditText!!.text.toString()

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s == null) {
            return
        }

        //如果是粘贴事件， 通过格式化将多余字符去除
        removeTextChangedListener()
        var rawText = s.toString().replace(nonDigits, "")
        if (count == 0 && before == 1) { // delete some one position
            if (start == 4 || start == 5) {
                // A one-character deletion at start 4 or 5 also drops the digit at index 2, so
                // 1234567 becomes 124567.
                rawText = rawText.removeRange(IntRange(2, 2)).toString()
            }

        }//end if

        // More than ten digits, such as an 11-digit paste, only sets the flag and leaves the
        // rollback to afterTextChanged.
        when (rawText.length) {
            in 0..maxLength -> {
                shouldSetPreviousText = false
                setText(formatPhone(rawText))
                previousText = s.toString()
            }
            else -> {
                shouldSetPreviousText = true
            }
        }
        addTextChangedListener()
    }

    override fun afterTextChanged(s: Editable?) {
        removeTextChangedListener()
        if (shouldSetPreviousText) {
            setText(previousText)
            shouldSetPreviousText = false
        }
        // Puts the cursor at the end of the text after each change.
        setSelection()
        addTextChangedListener()
    }

    private fun removeTextChangedListener() {
        phoneEditText?.removeTextChangedListener(this)
    }

    private fun addTextChangedListener() {
        phoneEditText?.addTextChangedListener(this)
    }

    private fun setText(formattedText: String?) {
        phoneEditText?.setText(formattedText)
    }

    private fun setSelection() {
        val length = phoneEditText?.text?.length ?: return
        phoneEditText.setSelection(length)
    }
}
