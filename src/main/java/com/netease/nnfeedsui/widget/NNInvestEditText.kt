/*
 * Custom amount input inside a framed box that switches between a selected and an unselected look.
 * status is the single state: setting it restyles the box and, when it becomes 0, fires
 * onSelected. Clicking the box or the field, or the field gaining focus, sets status to 0, and
 * losing focus sets it to 1. Every text change is parsed as an Int and passed to onTextChange,
 * with empty or unparsable text reported as 0.
 */
package com.netease.nnfeedsui.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.netease.nnfeedsui.R

class NNInvestEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Called each time status is assigned 0.
     */
    var onSelected:(()->Unit)? = null;

    /**
     * Receives the parsed amount after every edit; 0 stands for empty or unparsable text.
     */
    var onTextChange : ((amount:Int)->Unit)? = null

    // 0: selected, 1: unselected
    var status = 1
        set(value) {
            field = value

            applyStatusStyle()

            // Fires on every assignment of 0, not just on a change; the internal callers only
            // assign when the value differs.
            if (value == 0){onSelected?.invoke()}
        }

    init {
       this.initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet?) {

        LayoutInflater.from(context).inflate(R.layout.nn_layout_invest_edittext, this)
        setOnClickListener{
            // Clicks on the frame and clicks on the field both select, so a tap anywhere in the
            // box selects it.
            activate()
        }
        findViewById<EditText>(R.id.et_input).setOnClickListener {
            activate()
        }
        findViewById<EditText>(R.id.et_input).addTextChangedListener(AmountTextWatcher())
        findViewById<EditText>(R.id.et_input).setOnFocusChangeListener { v, hasFocus ->
            val newStatus = if (hasFocus) 0 else 1
            // The guard also stops a loop when applyStatusStyle's clearFocus makes the field lose
            // focus while status is already 1.
            if (status != newStatus) {
                status = newStatus
            }
        }
    }

    private fun activate(){
        if (status != 0) {
            status = 0
        }
    }


    inner class AmountTextWatcher: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString() ?: ""

            var investValue = 0
            try {
                // For example, "12" gives 12 and "" gives 0; non-digits or a value too large for
                // an Int throw, and investValue stays 0.
                investValue = if (text.isEmpty()) 0 else text.toInt()
            }catch (e: Exception){
            }

            onTextChange?.invoke(investValue)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    fun setHintInfo(i:Int){
        var et_imput = findViewById<EditText>(R.id.et_input)
        if (et_imput != null){
            // For i = 100 the hint reads "1~100".
            et_imput.setHint("1~" + i)
        }
    }

    fun getInvestValue():Int{
        var investValue = 0
        try {
            var et_imput = findViewById<EditText>(R.id.et_input)
            // Empty text throws NumberFormatException and the method returns 0, the same as for
            // any unparsable input.
            investValue = et_imput.getText().toString().toInt()
        }catch (e:Exception){}
        return investValue
    }

    private fun applyStatusStyle() {
        // Status 0 requests focus. If that moves focus, the focus listener sees status already 0
        // and leaves it.
        when (status) {
            0 -> {
                findViewById<EditText>(R.id.et_input)?.requestFocus()
                // The selected look uses a blue text colour and the selected background drawable.
                findViewById<FrameLayout>(R.id.root_view)?.setBackgroundResource(R.drawable.nn_invest_dialog_item_selected)
                findViewById<EditText>(R.id.et_input)?.setTextColor(Color.parseColor("#ff5f83f6"))
                findViewById<TextView>(R.id.tv_custom_input_tip1)?.setTextColor(Color.parseColor("#ff5f83f6"))
                findViewById<TextView>(R.id.tv_custom_input_tip2)?.setTextColor(Color.parseColor("#ff5f83f6"))
            }
            1 -> {
                // Drops focus and hides the soft keyboard before applying the grey unselected
                // colours.
                findViewById<EditText>(R.id.et_input)?.clearFocus()
                hideKeyboard()
                findViewById<EditText>(R.id.et_input)?.setTextColor(Color.parseColor("#ff222222"))
                findViewById<FrameLayout>(R.id.root_view)?.setBackgroundResource(R.drawable.nn_invest_dialog_item_unselected)
                findViewById<TextView>(R.id.tv_custom_input_tip1)?.setTextColor(Color.parseColor("#ff222222"))
                findViewById<TextView>(R.id.tv_custom_input_tip2)?.setTextColor(Color.parseColor("#ff222222"))
            }
        }
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val et = findViewById<EditText>(R.id.et_input)
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(et.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

}
