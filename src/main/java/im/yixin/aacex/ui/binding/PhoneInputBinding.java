/*
 * Attaches itself as a TextWatcher and rewrites the text in afterTextChanged. In Chinese mode it
 * strips non-digits and regroups the digits through PhoneNumberUtil, unless the text is already in
 * canonical form; otherwise it only removes spaces. updateStyle switches the mode from a country
 * code and reformats the current text at once.
 */
package im.yixin.aacex.ui.binding;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import im.yixin.util.country.CountryCodeUtil;
import im.yixin.util.string.PhoneNumberUtil;

/**
 * 手机号输入样式绑定：中国号码按 "138 0000 0000" 分段显示，其他国家只保留号码本身（去掉分段空格）
 */
public class PhoneInputBinding implements TextWatcher {

    private final TextView target;

    /**
     * False until updateStyle is first called, so until then input only has its spaces removed.
     */
    private boolean canonical;

    private PhoneInputBinding(TextView target) {
        this.target = target;
    }

    public static PhoneInputBinding bind(TextView target) {
        PhoneInputBinding binding = new PhoneInputBinding(target);
        target.addTextChangedListener(binding);
        return binding;
    }

    /**
     * 按国家区号切换样式，并立即重排当前输入
     */
    public void updateStyle(String countryCode) {
        canonical = CountryCodeUtil.isCN(countryCode);
        // getEditableText returns null when the TextView's text is not editable, and then there is
        // nothing to reformat.
        if (target.getEditableText() != null) {
            afterTextChanged(target.getEditableText());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (canonical && PhoneNumberUtil.isCanonicalMobile(text)) {
            return;
        }
        String formatted = canonical ? PhoneNumberUtil.makeCanonicalMobile(PhoneNumberUtil.processNotDigit(text)) : text.replace(" ", "");
        if (!formatted.equals(text)) {
            // Re-enters afterTextChanged once with text already formatted, which then stops.
            s.replace(0, s.length(), formatted);
        }
    }
}
