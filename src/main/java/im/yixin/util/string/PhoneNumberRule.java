/*
 * Builds and analyzes phone-number strings in the "+code-number" form, using PhoneNumberUtil to
 * split, clean and classify them. analyzeNAT does most of the work: it splits an input, classifies
 * it as mobile, fixed or overseas, and fills a per-call NATBundle with up to two numbers and two
 * protocol strings. It then replays the nonempty ones into a NAT callback. protocol, canonicalize
 * and toCanonicals produce the alternative spellings of one number that callers can store or
 * compare.
 */
package im.yixin.util.string;

import android.text.TextUtils;

import im.yixin.util.country.CountryCodeUtil;
import im.yixin.util.country.CountryHelper;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberRule {
    
	/** [NAT、注册] 网络协议表示形式 */
    public final static String protocol(String country_code, String number) {
        // Numbers with no country code, or with a code accepted by CountryCodeUtil.isCN, stay
        // bare; all others get the canonical "+code-number" form.
        return (TextUtils.isEmpty(country_code) || CountryCodeUtil.isCN(country_code)) ? number : canonicalize(country_code, number);
    }

    /** 标准化 */
    public final static String canonicalize(String country_code, String number) {
        // Example: ("852", "12345678") gives "+852-12345678"; an empty or null code returns the
        // number unchanged, so the output is then not canonical.
        return TextUtils.isEmpty(country_code) ? number : "+" + country_code + "-" + number;
    }
    
    /** 标准化拼接城市号码 */
    public final static String appendCityCodeToCanonical(String alias, String city_code) {
    	// Splits the alias and puts the city code in front of its number part, e.g. "+852-1234"
    	// with "99" gives "+852-991234"; an alias with no code part yields the bare "991234".
    	String[] parts = PhoneNumberUtil.partsOfCanonical(alias);
    	return canonicalize(parts[0], city_code + parts[1]);
    }
    
    /** NAT分析接口 */
    public static interface NAT {
        // 仅仅支持协议分析
        public static final int ANALYZE_PROTOCOL = 0;
        // 支持协议
        // 支持标准化分析
        public static final int ANALYZE_CANONICAL = 1;
        // 支持协议
        // 支持标准化分析
        // 支持裸号码分析
        public static final int ANALYZE_NUMBER = 2;
        // 电话号码类型
        public void type(int type);
        // 电话号码（numberModify 表示是否为模糊结果）
        public void number(String number, boolean numberModify);
        // 协议、协议'（固话无''的协议）
        public void protocol(String protocol);
    }

    /** NAT (Number Analyze Tool) */
    public final static void analyzeNAT(String number, int arg, String myCountryCode, NAT nat) {
    	// The bundle starts as UNKNOWN carrying the raw input, so an unparseable number still
    	// reports its type and original text.
    	NATBundle bundle = NATBundle.obtain();
    	bundle.type = PhoneType.UNKNOWN;
    	bundle.number = number;
    	
    	String[] parts = PhoneNumberUtil.partsOfCanonical(number);
    	if (parts == null) {
    		// Only the type and the raw number reach the callback here.
    		bundle.toNAT(nat);
    		bundle.recycle();
    		return;
    	}
    	String countryCode = parts[0];
    	String numberWithoutCountryCode = parts[1];
    	
    	// 中国手机/固话
    	boolean cn = CountryCodeUtil.isCN(countryCode) || (TextUtils.isEmpty(countryCode) && CountryCodeUtil.isCN(myCountryCode));
		// A number is treated as domestic when its own code passes isCN, or when it has no code
		// and the caller's own code passes isCN.
		if (cn) {
			// Mobile detection runs in every mode and is the only case in this branch that sets a
			// protocol.
			String mobile = PhoneNumberUtil.processMobile(numberWithoutCountryCode);
			if (!TextUtils.isEmpty(mobile)) {
				bundle.type = PhoneType.MOBILE;
				bundle.number = mobile;
				bundle.protocol = bundle.number;
			}
			// Fixed-line detection is skipped in ANALYZE_PROTOCOL mode; a fixed match sets no
			// protocol, in line with the NAT note that fixed lines have no protocol.
			if (bundle.type == PhoneType.UNKNOWN && arg != NAT.ANALYZE_PROTOCOL) {
				mobile = PhoneNumberUtil.processFixed(numberWithoutCountryCode);
				if (!TextUtils.isEmpty(mobile)) {
					bundle.type = PhoneType.FIXED;
					bundle.number = mobile;
				}
			}
			// Only in ANALYZE_CANONICAL mode, for an explicit isCN code while the caller's own
			// code is not isCN, is the reported number given its "+code-number" prefix.
			if (bundle.type != PhoneType.UNKNOWN && arg == NAT.ANALYZE_CANONICAL && CountryCodeUtil.isCN(countryCode) && !CountryCodeUtil.isCN(myCountryCode)) {
				// 国际电话增强兼容性，如果我不是中国电话
				bundle.number = canonicalize(countryCode, bundle.number);
			}
		} 
		// 港澳台、海外电话
		else {
			// Every non-domestic number is OVERSEA, even when it matches no pattern.
			bundle.type = PhoneType.OVERSEA;
			if (!TextUtils.isEmpty(countryCode)) {
				// An explicit code means the input is already canonical, so it is used as the
				// protocol unchanged.
				bundle.protocol = number;
			} else {
				// With no code the caller's own country code is assumed; if the bare part also
				// passes the mobile pattern, it is offered as a second protocol and, in canonical
				// mode, as two numbers: the fuzzy one under the caller's code and a second under
				// getCN().
				bundle.protocol = "+" + myCountryCode + "-" + numberWithoutCountryCode;
				// 两种兼容，同时给出
				if (arg == NAT.ANALYZE_PROTOCOL || arg == NAT.ANALYZE_CANONICAL) {
					String mobile = PhoneNumberUtil.processMobile(numberWithoutCountryCode);
					if (!TextUtils.isEmpty(mobile)) {
						bundle.protocol2 = mobile;
						// 同时给出本国与中国两种标准化号码
						if (arg == NAT.ANALYZE_CANONICAL) {
							bundle.number = canonicalize(myCountryCode, mobile);
							bundle.numberFuzzy = true;
							bundle.number2 = canonicalize(CountryCodeUtil.getCN(), mobile);
						}
					}
				}
			}
		}
		// 填充数据
		bundle.toNAT(nat);
		bundle.recycle();
    }
    
    /** 处理后的标准化 */
    public final static String processNumber(String phone) {
        String[] parts = PhoneNumberUtil.processNumber(phone);
        // Returns null when PhoneNumberUtil.processNumber rejects the input; otherwise the cleaned
        // digits, prefixed only when a country code was found.
        return parts != null ? canonicalize(parts[0], parts[1]) : null;
    }
    
    /** 转换为标准化电话列表 */
    public final static List<String> toCanonicals(String canonical) {
        // The result always starts with the input, and a second entry is added only when the input
        // parses, so callers get one or two spellings.
        List<String> ret = new ArrayList<String>(2);
        ret.add(canonical);
        String[] parts = PhoneNumberUtil.partsOfCanonical(canonical);
        if (parts != null) {
            String country_code = parts[0];
            String number = parts[1];
            // 没有国家代码
            if (TextUtils.isEmpty(country_code)) {
                // Without a code the default code is assumed and the canonical spelling is added.
                country_code = CountryHelper.DEFAULT_CODE;
                ret.add(canonicalize(country_code, number));
            }
            // 带有国家代码
            else {
                // With a code the bare number is the alternative spelling.
                ret.add(number);
            }
        }
        return ret;
    }
    
    /**
     * Per-call holder for analyzeNAT results; obtain always returns a fresh instance.
     */
    @SuppressWarnings("unused")
	private final static class NATBundle {
		private int type;
		private String number;
		private boolean numberFuzzy;
		private String number2;
		private String protocol;
		private String protocol2;
		
		private final static NATBundle obtain() {
			return new NATBundle();
		}
		
		private void recycle() {
			
		}
		
		/**
		 * Calls NAT in a fixed order: type always, then number, number2, protocol and protocol2
		 * only when nonempty, so number and protocol can each be called twice.
		 */
		private void toNAT(NAT nat) {
			nat.type(type);
			if (!TextUtils.isEmpty(number)) {
				nat.number(number, numberFuzzy);
			}
			if (!TextUtils.isEmpty(number2)) {
				nat.number(number2, false);
			}
			if (!TextUtils.isEmpty(protocol)) {
				nat.protocol(protocol);
			}
			if (!TextUtils.isEmpty(protocol2)) {
				nat.protocol(protocol2);
			}
		}
	}
}
