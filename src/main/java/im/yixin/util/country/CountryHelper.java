/*
 * Holds a fixed, in-memory table of countries and regions with their dialing codes and search
 * keys, and answers lookups against it. A static initializer builds the table once, ordered for a
 * picker: a "☆" header row and six frequently used countries come first, then one header row per
 * initial letter, each followed by the countries filed under it. navABC maps each header letter to
 * that row's index so a side index can jump to it. Lookups by query text, by two-letter region
 * code and by dialing code all scan this one list in order and return the first match or all
 * matches. The default dialing code and country name are resolved from the device locale during
 * the same static initialization.
 */
package im.yixin.util.country;

import android.text.TextUtils;

import im.yixin.util.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All members are static. The list and navABC are filled in the static block before any method
 * here can run, and no method in this class adds to them afterwards.
 */
public class CountryHelper {

    /**
     * 默认区号
     */
    public static final String CHINA_CODE = "86";

    /**
     * 国家名称
     */
    public static final String CHINA_COUNTRY = "中国";

    /**
     * 国家列表（含*、A~Z）
     */
    private static List<Country> list = new ArrayList<>();

    // A~Z，*在list中的索引
    public static Map<String, Integer> navABC = new HashMap<>();

    // 默认国家区号
    public static final String DEFAULT_CODE;

    // 默认国家
    public static final String DEFAULT_COUNTRY;

    /**
     * One row of the picker list: either a selectable country (type TYPE_COUNTRY) or a header row
     * (TYPE_SPLIT) that separates letter groups. Header rows repeat their letter, or "*", in every
     * text field and have no search key.
     */
    public static class Country {
        /**
         * Row type for a selectable entry. getViewType maps it to 0, and getQueryList,
         * getCountryByCountryIso and the search-key construction only consider rows with this
         * value.
         */
        public static final String TYPE_COUNTRY = "county";

        /**
         * Row type for a letter header. Such rows get view type 1 and keep all as null.
         */
        public static final String TYPE_SPLIT = "split";

        /**
         * Upper-case two-letter region code. getCountryByCountryIso compares it with the caller's
         * code, and default resolution compares it with the locale's country; header rows hold
         * their letter or "*" here.
         */
        public String searchCode;

        public String countryName;

        public String enName;

        public String fullPinyin;

        public String smpilePinyin;

        /**
         * Dialing code without a plus sign, e.g. "86". Several entries share one, such as "1" for
         * Canada and the United States, and "7" for Russia and Kazakhstan.
         */
        public String areaCode;

        /**
         * Lower-cased search key joined with "_" from the region code, English name, Chinese name,
         * both pinyin forms and the dialing code. getQueryList matches substrings against it. It
         * stays null for header rows.
         */
        public String all;

        /**
         * Optional short display form that getName returns in place of countryName; only the Macau
         * and Hong Kong rows set it.
         */
        private String shortName;

        /**
         * Either TYPE_COUNTRY or TYPE_SPLIT for rows built in this class. It is compared with
         * equals, so it must be non-null before getViewType or the lookups read it.
         */
        public String type;

        private static final long serialVersionUID = 1L;

        /**
         * Gives 0 for a country row and 1 for anything else, usable as an adapter view type. A
         * Country built with the no-arg constructor has a null type, so the type must be set
         * before this is called, because equals is invoked on it.
         */
        public int getViewType() {
            return type.equals(TYPE_COUNTRY) ? 0 : 1;
        }

        /**
         * Leaves every field null, including type and all.
         */
        public Country() {
        }

        /**
         * 国家实例
         *
         * @param searchCode   两位大写地区代号，搜索用
         * @param enName       英文名
         * @param countryName  中文简体
         * @param areaCode     区域码，例如：86
         * @param fullPinyin   全拼
         * @param smpilePinyin 简拼
         * @param shortName    简称，可为空
         * @param type         TYPE_COUNTRY:国家，TYPE_SPLIT:上个国家与下个国家的分隔符
         */
        public Country(String searchCode, String enName, String countryName, String areaCode,
                       String fullPinyin, String smpilePinyin, String shortName,
                       String type) {
            this.searchCode = searchCode;
            this.enName = enName;
            this.countryName = countryName;
            this.fullPinyin = fullPinyin;
            this.smpilePinyin = smpilePinyin;
            this.areaCode = areaCode;
            this.shortName = shortName;
            this.type = type;
            // Only country rows get a search key; header rows keep all null, which is why every
            // search path tests the type before touching all. The key is lower-cased once here, so
            // getQueryList only has to lower-case the query to match regardless of letter case.
            if (TYPE_COUNTRY.equals(type)) {
                all = StringUtil.join("_", searchCode, enName, countryName, fullPinyin, smpilePinyin,
                        areaCode).toLowerCase();
            }
        }

        /**
         * Seven-argument form with no short name. The header rows use it and pass "split" as the
         * type.
         */
        public Country(String searchCode, String enName, String countryName, String areaCode,
                       String fullPinyin, String smpilePinyin, String type) {
            this(searchCode, enName, countryName, areaCode, fullPinyin, smpilePinyin, null,
                    type);
        }

        /**
         * Six-argument form used for ordinary countries: no short name, and type TYPE_COUNTRY.
         */
        public Country(String searchCode, String enName, String countryName, String areaCode,
                       String fullPinyin, String smpilePinyin) {
            this(searchCode, enName, countryName, areaCode, fullPinyin, smpilePinyin,
                    null, TYPE_COUNTRY);
        }

        /**
         * Display name: the short name when it is set and non-empty, otherwise the full Chinese
         * name. For example, the Hong Kong row shows "香港" rather than its long administrative
         * name.
         */
        public String getName() {
            return TextUtils.isEmpty(shortName) ? countryName : shortName;
        }
    }

    static {
        // * 开头
        list.add(new Country("*", "*", "☆", "*", "*", "*", "split"));
        // Each header row is added first, and navABC then records its position as list.size() - 1,
        // so the stored index always points at the header itself; here "*" maps to 0. The ☆ row
        // heads the group of frequently used countries that follows.
        navABC.put("*", list.size() - 1);
        // 常用
        Country china = new Country("CN", "China", "中国", "86", "zhongguo", "zg");
        // The six frequently used countries are kept in locals so the same instances can be added
        // again under their letter sections. The list therefore holds each of them twice by
        // reference: getQueryList removes the duplicate, and the lookups return the earlier copy.
        list.add(china);
        Country malaysia = new Country("MY", "Malaysia", "马来西亚", "60", "malaixiya", "mlxy");
        list.add(malaysia);
        Country canada = new Country("CA", "Canada", "加拿大", "1", "jianada", "jnd");
        list.add(canada);
        Country unitedStates = new Country("US", "United States", "美国", "1", "meiguo", "mg");
        list.add(unitedStates);
        Country italy = new Country("IT", "Italy", "意大利", "39", "yidali", "ydl");
        list.add(italy);
        Country singapore = new Country("SG", "Singapore", "新加坡", "65", "xinjiapo", "xjp");
        list.add(singapore);

        // A 开头
        list.add(new Country("A", "A", "A", "A", "A", "A", "split"));
        // Example: the ☆ header sits at 0 and the six frequent countries at 1 to 6, so this header
        // lands at 7 and navABC maps "A" to 7. There is no section for I, O, Q, U or V, so navABC
        // has no entry for those letters.
        navABC.put("A", list.size() - 1);
        list.add(new Country("AL", "Albania", "阿尔巴尼亚", "355", "aerbaniya", "aebny"));
        list.add(new Country("DZ", "Algeria", "阿尔及利亚", "213", "aerjiliya", "aejly"));
        list.add(new Country("AF", "Afghanistan", "阿富汗", "93", "afuhan", "afh"));
        list.add(new Country("AR", "Argentina", "阿根廷", "54", "agenting", "agt"));
        list.add(new Country("AE", "United Arab Emirates", "阿拉伯联合酋长国", "971",
                "alabolianheqiuzhangguo", "alblhqzg"));
        list.add(new Country("AW", "Aruba", "阿鲁巴", "297", "aluba", "alb"));
        list.add(new Country("OM", "Oman", "阿曼", "968", "aman", "am"));
        list.add(new Country("AZ", "Azerbaijan", "阿塞拜疆", "994", "asaibaijiang", "asbj"));
        list.add(new Country("EG", "Egypt", "埃及", "20", "aiji", "aj"));
        list.add(new Country("ET", "Ethiopia", "埃塞俄比亚", "251", "aisaiebiya", "aseby"));
        list.add(new Country("IE", "Ireland", "爱尔兰", "353", "aierlan", "ael"));
        list.add(new Country("EE", "Estonia", "爱沙尼亚", "372", "aishaniya", "asny"));
        list.add(new Country("AD", "Andorra", "安道尔", "376", "andaoer", "ade"));
        list.add(new Country("AO", "Angola", "安哥拉", "244", "angela", "agl"));
        list.add(new Country("AI", "Anguilla", "安圭拉", "1264", "anguila", "agl"));
        list.add(new Country("AG", "Antigua and Barbuda", "安提瓜和巴布达", "1268",
                "antiguahebabuda", "atghbbd"));
        list.add(new Country("AT", "Austria", "奥地利", "43", "aodili", "adl"));
        list.add(new Country("AU", "Australia", "澳大利亚", "61", "aodaliya", "adly"));

        // B 开头
        list.add(new Country("B", "B", "B", "B", "B", "B", "split"));
        navABC.put("B", list.size() - 1);
        list.add(new Country("BB", "Barbados", "巴巴多斯", "1246", "babaduosi", "bbds"));
        list.add(new Country("PG", "Papua New Guinea", "巴布亚新几内亚", "675",
                "babuyaxinjineiya", "bbyxjny"));
        list.add(new Country("BS", "Bahamas", "巴哈马", "1242", "bahama", "bhm"));
        list.add(new Country("PK", "Pakistan", "巴基斯坦", "92", "bajisitan", "bjst"));
        list.add(new Country("PY", "Paraguay", "巴拉圭", "595", "balagui", "blg"));
        list.add(new Country("PS", "Palestinian Territory", "巴勒斯坦领土", "970",
                "balesitanlingtu", "blstlt"));
        list.add(new Country("BH", "Bahrain", "巴林", "973", "balin", "bl"));
        list.add(new Country("PA", "Panama", "巴拿马", "507", "banama", "bnm"));
        list.add(new Country("BR", "Brazil", "巴西", "55", "baxi", "bx"));
        list.add(new Country("BY", "Belarus", "白俄罗斯", "375", "baieluosi", "bels"));
        list.add(new Country("BM", "Bermuda", "百慕大", "1441", "baimuda", "bmd"));
        list.add(new Country("BG", "Bulgaria", "保加利亚", "359", "baojialiya", "bjly"));
        list.add(new Country("BJ", "Benin", "贝宁", "229", "beining", "bn"));
        list.add(new Country("BE", "Belgium", "比利时", "32", "bilishi", "bls"));
        list.add(new Country("IS", "Iceland", "冰岛", "354", "bingdao", "bd"));
        list.add(new Country("PR", "Puerto Rico", "波多黎各", "1787", "boduolige", "bdlg"));
        list.add(new Country("PL", "Poland", "波兰", "48", "bolan", "bl"));
        list.add(new Country("BA", "Bosnia and Herzegovina", "波斯尼亚和黑塞哥维那", "387",
                "bosiniyaheheisaigeweinei", "bsnyhhsgwn"));
        list.add(new Country("BO", "Bolivia", "玻利维亚", "591", "boliweiya", "blwy"));
        list.add(new Country("BZ", "Belize", "伯利兹", "501", "bolizi", "blz"));
        list.add(new Country("BW", "Botswana", "博茨瓦纳", "267", "bociwana", "bcwn"));
        list.add(new Country("BT", "Bhutan", "不丹", "975", "budan", "bd"));
        list.add(new Country("BF", "Burkina Faso", "布基纳法索", "226", "bujinafasuo", "bjnfs"));
        list.add(new Country("BI", "Burundi", "布隆迪", "257", "bulongdi", "bld"));

        // C 开头
        list.add(new Country("C", "C", "C", "C", "C", "C", "split"));
        navABC.put("C", list.size() - 1);
        list.add(new Country("KP", "North Korea", "朝鲜", "850", "chaoxian", "cx"));
        list.add(new Country("GQ", "Equatorial Guinea", "赤道几内亚", "240", "chidaojineiya", "cdjny"));

        // D 开头
        list.add(new Country("D", "D", "D", "D", "D", "D", "split"));
        navABC.put("D", list.size() - 1);
        list.add(new Country("DK", "Denmark", "丹麦", "45", "danmai", "dm"));
        list.add(new Country("DE", "Germany", "德国", "49", "deguo", "dg"));
        list.add(new Country("TL", "East Timor", "东帝汶", "670", "dongdiwen", "ddw"));
        list.add(new Country("TG", "Togo", "多哥", "228", "duoge", "dg"));
        list.add(new Country("DM", "Dominica", "多米尼克", "1767", "duominike", "dmnk"));
        list.add(new Country("DO", "Dominican Republic", "多米尼加共和国", "1809",
                "duominijiagongheguo", "dmnjghg"));

        // E 开头
        list.add(new Country("E", "E", "E", "E", "E", "E", "split"));
        navABC.put("E", list.size() - 1);
        // Sections follow the first letter of the Chinese name's pinyin, not the English name, so
        // Russia (eluosi) is filed under E.
        list.add(new Country("RU", "Russia", "俄罗斯", "7", "eluosi", "els"));
        list.add(new Country("EC", "Ecuador", "厄瓜多尔", "593", "eguaduoer", "egde"));
        list.add(new Country("ER", "Eritrea", "厄立特里亚", "291", "eliteliya", "eltly"));

        // F 开头
        list.add(new Country("F", "F", "F", "F", "F", "F", "split"));
        navABC.put("F", list.size() - 1);
        list.add(new Country("FR", "France", "法国", "33", "faguo", "fg"));
        list.add(new Country("FO", "Faroe Islands", "法罗群岛", "298", "faluoqundao", "flqd"));
        list.add(new Country("PF", "French Polynesia", "法属波利尼西亚", "689",
                "fashubolinixiya", "fsblnxy"));
        list.add(new Country("GF", "French Guiana", "法属圭亚那", "594", "fashuguiyanei", "fsgyn"));
        list.add(new Country("PH", "Philippines", "菲律宾", "63", "feilvbin", "flb"));
        list.add(new Country("FJ", "Fiji", "斐济", "679", "feiji", "fj"));
        list.add(new Country("FI", "Finland", "芬兰", "358", "fenlan", "fl"));
        list.add(new Country("CV", "Cape Verde", "佛得角", "238", "fodejiao", "fdj"));

        // G 开头
        list.add(new Country("G", "G", "G", "G", "G", "G", "split"));
        navABC.put("G", list.size() - 1);
        list.add(new Country("GM", "Gambia", "冈比亚", "220", "gangbiya", "gby"));
        list.add(new Country("CG", "Republic Of The Congo", "刚果共和国", "242", "gangguogongheguo", "ggghg"));
        list.add(new Country("CD",
                "Democratic Republic of the Congo", "刚果民主共和国", "243", "gangguominzhugongheguo", "ggmzghg"));
        list.add(new Country("CO", "Colombia", "哥伦比亚", "57", "gelunbiya", "glby"));
        list.add(new Country("CR", "Costa Rica", "哥斯达黎加", "506", "gesidalijia", "gsdlj"));
        list.add(new Country("GD", "Grenada", "格林纳达", "1473", "gelinnada", "glnd"));
        list.add(new Country("GL", "Greenland", "格陵兰", "299", "gelinglan", "gll"));
        list.add(new Country("GE", "Georgia", "格鲁吉亚", "995", "gelujiya", "gljy"));
        list.add(new Country("CU", "Cuba", "古巴", "53", "guba", "gb"));
        list.add(new Country("GP", "Guadeloupe", "瓜德罗普岛", "590", "guadeluopudao", "gdlpd"));
        list.add(new Country("GU", "Guam", "关岛", "1671", "guandao", "gd"));
        list.add(new Country("GY", "Guyana", "圭亚那", "592", "guiyanei", "gyn"));

        // H 开头
        list.add(new Country("H", "H", "H", "H", "H", "H", "split"));
        navABC.put("H", list.size() - 1);
        // Kazakhstan shares dialing code "7" with Russia, which appears earlier in the list, so
        // getCountryByCode("7") returns Russia.
        list.add(new Country("KZ", "Kazakhstan", "哈萨克斯坦", "7", "hasakesitan", "hskst"));
        list.add(new Country("HT", "Haiti", "海地", "509", "haidi", "hd"));
        list.add(new Country("KR", "South Korea", "韩国", "82", "hanguo", "hg"));
        list.add(new Country("NL", "Netherlands", "荷兰", "31", "helan", "hl"));
        list.add(new Country("AN",
                "Netherlands Antilles", "荷属安的列斯群岛", "599", "heshuandeliesiqundao", "hsadlsqd"));
        list.add(new Country("ME", "Montenegro", "黑山", "382", "heishan", "hs"));
        list.add(new Country("HN", "Honduras", "洪都拉斯", "504", "hongdoulasi", "hdls"));

        // J 开头
        list.add(new Country("J", "J", "J", "J", "J", "J", "split"));
        navABC.put("J", list.size() - 1);
        list.add(new Country("DJ", "Djibouti", "吉布提", "253", "jibuti", "jbt"));
        list.add(new Country("KG", "Kyrgyzstan", "吉尔吉斯斯坦", "996", "jierjisisitan", "jejsst"));
        list.add(new Country("GN", "Guinea", "几内亚", "224", "jineiya", "jny"));
        list.add(new Country("GW", "Guinea-Bissau", "几内亚比绍", "245", "jineiyabishao", "jnybs"));
        // Second reference to the Canada instance from the frequent group, placed here because its
        // pinyin jianada sorts under J.
        list.add(canada);
        list.add(new Country("GH", "Ghana", "加纳", "233", "jiana", "jn"));
        list.add(new Country("GA", "Gabon", "加蓬", "241", "jiapeng", "jp"));
        list.add(new Country("KH", "Cambodia", "柬埔寨", "855", "jianpuzhai", "jpz"));
        list.add(new Country("CZ", "Czech Republic", "捷克共和国", "420", "jiekegongheguo", "jkghg"));
        list.add(new Country("ZW", "Zimbabwe", "津巴布韦", "263", "jinbabuwei", "jbbw"));

        // K 开头
        list.add(new Country("K", "K", "K", "K", "K", "K", "split"));
        navABC.put("K", list.size() - 1);
        list.add(new Country("CM", "Cameroon", "喀麦隆", "237", "kamailong", "kml"));
        list.add(new Country("QA", "Qatar", "卡塔尔", "974", "kataer", "kte"));
        list.add(new Country("KY", "Cayman Islands", "开曼群岛", "1345", "kaimanqundao", "kmqd"));
        list.add(new Country("KM", "Comoros", "科摩罗", "269", "kemoluo", "kml"));
        list.add(new Country("KW", "Kuwait", "科威特", "965", "keweite", "kwt"));
        list.add(new Country("CI", "Ivory Coast", "科特迪瓦", "225", "ketediwa", "ktdw"));
        list.add(new Country("HR", "Croatia", "克罗地亚", "385", "keluodiya", "kldy"));
        list.add(new Country("KE", "Kenya", "肯尼亚", "254", "kenniya", "kny"));
        list.add(new Country("CK", "Cook Islands", "库克群岛", "682", "kukequndao", "kkqd"));

        // L 开头
        list.add(new Country("L", "L", "L", "L", "L", "L", "split"));
        navABC.put("L", list.size() - 1);
        list.add(new Country("LV", "Latvia", "拉脱维亚", "371", "latuoweiya", "ltwy"));
        list.add(new Country("LS", "Lesotho", "莱索托", "266", "laisuotuo", "lst"));
        list.add(new Country("LA", "Laos", "老挝", "856", "laowo", "lw"));
        list.add(new Country("LB", "Lebanon", "黎巴嫩", "961", "libanen", "lbn"));
        list.add(new Country("LT", "Lithuania", "立陶宛", "370", "litaowan", "ltw"));
        list.add(new Country("LR", "Liberia", "利比里亚", "231", "libiliya", "lbly"));
        list.add(new Country("LY", "Libya", "利比亚", "218", "libiya", "lby"));
        list.add(new Country("LI", "Liechtenstein", "列支敦士登", "423", "liezhidunshideng", "lzdsd"));
        list.add(new Country("RE", "Réunion Island", "留尼旺岛", "262", "liuniwangdao", "lnwd"));
        list.add(new Country("LU", "Luxembourg", "卢森堡", "352", "lusenbao", "lsb"));
        list.add(new Country("RW", "Rwanda", "卢旺达", "250", "luwangda", "lwd"));
        list.add(new Country("RO", "Romania", "罗马尼亚", "40", "luomaniya", "lmny"));

        // M 开头
        list.add(new Country("M", "M", "M", "M", "M", "M", "split"));
        navABC.put("M", list.size() - 1);
        list.add(new Country("MG", "Madagascar", "马达加斯加", "261", "madajiasijia", "mdjsj"));
        list.add(new Country("MV", "Maldives", "马尔代夫", "960", "maerdaifu", "medf"));
        list.add(new Country("MT", "Malta", "马耳他", "356", "maerta", "met"));
        list.add(new Country("MW", "Malawi", "马拉维", "265", "malawei", "mlw"));
        // Second reference to the Malaysia instance, filed under M for malaixiya.
        list.add(malaysia);
        list.add(new Country("ML", "Mali", "马里", "223", "mali", "ml"));
        list.add(new Country("MK", "Macedonia", "马其顿", "389", "maqidun", "mqd"));
        list.add(new Country("MQ", "Martinique", "马提尼克", "596", "matinike", "mtnk"));
        list.add(new Country("MU", "Mauritius", "毛里求斯", "230", "maoliqiusi", "mlqs"));
        list.add(new Country("MR", "Mauritania", "毛里塔尼亚", "222", "maolitaniya", "mltny"));
        // The United States instance appears under M because its pinyin is meiguo.
        list.add(unitedStates);
        list.add(new Country("MN", "Mongolia", "蒙古", "976", "menggu", "mg"));
        list.add(new Country("MS", "Montserrat", "蒙特塞拉特", "1664", "mengtesailate", "mtslt"));
        list.add(new Country("BD", "Bangladesh", "孟加拉国", "880", "mengjialaguo", "mjlg"));
        list.add(new Country("PE", "Peru", "秘鲁", "51", "milu", "ml"));
        list.add(new Country("MD", "Moldova", "摩尔多瓦", "373", "moerduowa", "medw"));
        list.add(new Country("MA", "Morocco", "摩洛哥", "212", "moluoge", "mlg"));
        list.add(new Country("MC", "Monaco", "摩纳哥", "377", "monage", "mng"));
        list.add(new Country("MZ", "Mozambique", "莫桑比克", "258", "mosangbike", "msbk"));
        list.add(new Country("MX", "Mexico", "墨西哥", "52", "moxige", "mxg"));

        // N 开头
        list.add(new Country("N", "N", "N", "N", "N", "N", "split"));
        navABC.put("N", list.size() - 1);
        list.add(new Country("NA", "Namibia", "纳米比亚", "264", "namibiya", "nmby"));
        list.add(new Country("ZA", "South Africa", "南非", "27", "nanfei", "nf"));
        list.add(new Country("SS", "South Sudan", "南苏丹", "211", "nansudan", "nsd"));
        list.add(new Country("NP", "Nepal", "尼泊尔", "977", "niboer", "nbe"));
        list.add(new Country("NI", "Nicaragua", "尼加拉瓜", "505", "nijialagua", "njlg"));
        list.add(new Country("NE", "Niger", "尼日尔", "227", "nirier", "nre"));
        list.add(new Country("NG", "Nigeria", "尼日利亚", "234", "niriliya", "nrly"));
        list.add(new Country("NO", "Norway", "挪威", "47", "nuowei", "nw"));

        // P 开头
        list.add(new Country("P", "P", "P", "P", "P", "P", "split"));
        navABC.put("P", list.size() - 1);
        list.add(new Country("PT", "Portugal", "葡萄牙", "351", "putaoya", "pty"));

        // R 开头
        list.add(new Country("R", "R", "R", "R", "R", "R", "split"));
        navABC.put("R", list.size() - 1);
        list.add(new Country("JP", "Japan", "日本", "81", "riben", "rb"));
        list.add(new Country("SE", "Sweden", "瑞典", "46", "ruidian", "rd"));
        list.add(new Country("CH", "Switzerland", "瑞士", "41", "ruishi", "rs"));

        // S 开头
        list.add(new Country("S", "S", "S", "S", "S", "S", "split"));
        navABC.put("S", list.size() - 1);
        list.add(new Country("SV", "El Salvador", "萨尔瓦多", "503", "saerwaduo", "sewd"));
        list.add(new Country("WS", "Samoa", "萨摩亚", "685", "samoya", "smy"));
        list.add(new Country("RS", "Serbia", "塞尔维亚", "381", "saierweiya", "sewy"));
        list.add(new Country("SL", "Sierra Leone", "塞拉利昂", "232", "sailaliang", "slla"));
        list.add(new Country("SN", "Senegal", "塞内加尔", "221", "saineijiaer", "snje"));
        list.add(new Country("CY", "Cyprus", "塞浦路斯", "357", "saipulusi", "spls"));
        list.add(new Country("SC", "Seychelles", "塞舌尔", "248", "saisheer", "sse"));
        list.add(new Country("SA", "Saudi Arabia", "沙特阿拉伯", "966", "shatealabo", "stalb"));
        list.add(new Country("ST", "Sao Tome and Principe", "圣多美和普林西比", "239",
                "shengduomeihepulinxibi", "sdmhplxb"));
        list.add(new Country("KN", "Saint Kitts and Nevis", "圣基茨和尼维斯", "1869",
                "shengjiciheniweisi", "sjchnws"));
        list.add(new Country("LC", "Saint Lucia", "圣卢西亚", "1758", "shengluxiya", "slxy"));
        list.add(new Country("SM", "San Marino", "圣马力诺", "378", "shengmalinuo", "smln"));
        list.add(new Country("PM", "Saint Pierre and Miquelon", "圣皮埃尔和密克隆群岛", "508",
                "shengpiaierhemikelongqundao", "spaehmklqd"));
        list.add(new Country("VC", "Saint Vincent and The Grenadines", "圣文森特和格林纳丁斯", "1784",
                "shengwensentehegelinnadingsi", "swsthglnds"));
        list.add(new Country("LK", "Sri Lanka", "斯里兰卡", "94", "sililanka", "sllk"));
        list.add(new Country("SK", "Slovakia", "斯洛伐克", "421", "siluofake", "slfk"));
        list.add(new Country("SI", "Slovenia", "斯洛文尼亚", "386", "siluowenniya", "slwny"));
        list.add(new Country("SZ", "Swaziland", "斯威士兰", "268", "siweishilan", "swsl"));
        list.add(new Country("SD", "Sudan", "苏丹", "249", "sudan", "sd"));
        list.add(new Country("SR", "Suriname", "苏里南", "597", "sulinan", "sln"));
        list.add(new Country("SO", "Somalia", "索马里", "252", "suomali", "sml"));

        // T 开头
        list.add(new Country("T", "T", "T", "T", "T", "T", "split"));
        navABC.put("T", list.size() - 1);
        list.add(new Country("TJ", "Tajikistan", "塔吉克斯坦", "992", "tajikesitan", "tjkst"));
        list.add(new Country("TH", "Thailand", "泰国", "66", "taiguo", "tg"));
        list.add(new Country("TZ", "Tanzania", "坦桑尼亚", "255", "tansangniya", "tsny"));
        list.add(new Country("TO", "Tonga", "汤加", "676", "tangjia", "tj"));
        list.add(new Country("TC", "Turks and Caicos Islands", "特克斯和凯科斯群岛", "1649", "tekesihekaikesiqundao", "tkshkksqd"));
        list.add(new Country("TT", "Trinidad and Tobago", "特里尼达和多巴哥", "1868", "telinidaheduobage", "tlndhdbg"));
        list.add(new Country("TN", "Tunisia", "突尼斯", "216", "tunisi", "tns"));
        list.add(new Country("TR", "Turkey", "土耳其", "90", "tuerqi", "teq"));
        list.add(new Country("TM", "Turkmenistan", "土库曼斯坦", "993", "tukumansitan", "tkmst"));

        // W 开头
        list.add(new Country("W", "W", "W", "W", "W", "W", "split"));
        navABC.put("W", list.size() - 1);
        list.add(new Country("VU", "Vanuatu", "瓦努阿图", "678", "wanuatu", "wnat"));
        list.add(new Country("GT", "Guatemala", "危地马拉", "502", "weidimala", "wdml"));
        list.add(new Country("VE", "Venezuela", "委内瑞拉", "58", "weineiruila", "wnrl"));
        list.add(new Country("BN", "Brunei", "文莱", "673", "wenlai", "wl"));
        list.add(new Country("UG", "Uganda", "乌干达", "256", "wuganda", "wgd"));
        list.add(new Country("UA", "Ukraine", "乌克兰", "380", "wukelan", "wkl"));
        list.add(new Country("UY", "Uruguay", "乌拉圭", "598", "wulagui", "wlg"));
        list.add(new Country("UZ", "Uzbekistan", "乌兹别克斯坦", "998", "wuzibiekesitan", "wzbkst"));

        // X 开头
        list.add(new Country("X", "X", "X", "X", "X", "X", "split"));
        navABC.put("X", list.size() - 1);
        list.add(new Country("ES", "Spain", "西班牙", "34", "xibanya", "xby"));
        list.add(new Country("GR", "Greece", "希腊", "30", "xila", "xl"));
        // Second reference to the Singapore instance, filed under X for xinjiapo.
        list.add(singapore);
        list.add(new Country("NC", "New Caledonia", "新喀里多尼亚", "687", "xinkaliduoniya","xkldny"));
        list.add(new Country("NZ", "New Zealand", "新西兰", "64", "xinxilan", "xxl"));
        list.add(new Country("HU", "Hungary", "匈牙利", "36", "xiongyali", "xyl"));
        list.add(new Country("SY", "Syria", "叙利亚", "963", "xuliya", "xly"));

        // Y 开头
        list.add(new Country("Y", "Y", "Y", "Y", "Y", "Y", "split"));
        navABC.put("Y", list.size() - 1);
        list.add(new Country("JM", "Jamaica", "牙买加", "1876", "yamaijia", "ymj"));
        list.add(new Country("AM", "Armenia", "亚美尼亚", "374", "yameiniya", "ymny"));
        list.add(new Country("YE", "Yemen", "也门", "967", "yemen", "ym"));
        list.add(new Country("IQ", "Iraq", "伊拉克", "964", "yilake", "ylk"));
        list.add(new Country("IR", "Iran", "伊朗", "98", "yilang", "yl"));
        list.add(new Country("IL", "Israel", "以色列", "972", "yiselie", "ysl"));
        // Second reference to the Italy instance, filed under Y for yidali.
        list.add(italy);
        list.add(new Country("IN", "India", "印度", "91", "yindu", "yd"));
        list.add(new Country("ID", "Indonesia", "印度尼西亚", "62", "yindunixiya", "ydnxy"));
        list.add(new Country("GB", "United Kingdom", "英国", "44", "yingguo", "yg"));
        list.add(new Country("VG", "Virgin Islands, British", "英属维尔京群岛", "1284", "yingshuweierjingqundao", "yswejqd"));
        list.add(new Country("JO", "Jordan", "约旦", "962", "yuedan", "yd"));
        list.add(new Country("VN", "Vietnam", "越南", "84", "yuenan", "yn"));

        // Z 开头
        list.add(new Country("Z", "Z", "Z", "Z", "Z", "Z", "split"));
        navABC.put("Z", list.size() - 1);
        list.add(new Country("ZM", "Zambia", "赞比亚", "260", "zanbiya", "zby"));
        // Jersey shares "44" with the United Kingdom, which comes first, so a lookup by code "44"
        // yields the United Kingdom.
        list.add(new Country("JE", "Jersey", "泽西岛", "44", "zexidao", "zxd"));
        list.add(new Country("TD", "Chad", "乍得", "235", "zhade", "zd"));
        list.add(new Country("GI", "Gibraltar", "直布罗陀", "350", "zhibuluotuo", "zblt"));
        list.add(new Country("CL", "Chile", "智利", "56", "zhili", "zl"));
        list.add(new Country("CF", "Central African Republic", "中非共和国", "236","zhongfeigongheguo", "zfghg"));
        // China is added a second time here under Z for zhongguo, ahead of Macau, Hong Kong and
        // Taiwan, whose Chinese names also begin with 中国.
        list.add(china);
        // Macau and Hong Kong use the eight-argument constructor to supply a short display name.
        // The literal type "county" equals TYPE_COUNTRY, so both are searchable country rows.
        list.add(new Country("MO",
                "Macau", "中国澳门特别行政区", "853","zhongguoaomentebiexingzhengqu", "zgamtbxzq", "澳门", "county"));
        list.add(new Country("HK",
                "Hong Kong", "中国香港特别行政区", "852", "zhongguoxianggangtebiexingzhengqu", "zgxgtbxzq", "香港", "county"));
        // Taiwan uses the six-argument form, so it has no short name and getName shows its full
        // name.
        list.add(new Country("TW", "Taiwan", "中国台湾", "886", "zhongguotaiwan", "tw"));
        // The default is chosen from the JVM default locale's country, read once at class
        // initialization; later locale changes do not alter DEFAULT_CODE or DEFAULT_COUNTRY.
        Locale defaultLocale = Locale.getDefault();
        String defaultCode = CHINA_CODE;
        String defaultCountry = CHINA_COUNTRY;
        // The first match in list order wins, compared case-insensitively with the locale's
        // country code. Header rows carry only "*" or a single letter, which a country code from
        // the locale does not equal. For an en_US locale this finds the United States row and
        // yields "1" and "美国". With no match, such as an empty country, the China defaults stay.
        for (Country country : list) {
            if (country.searchCode.equalsIgnoreCase(defaultLocale.getCountry())) {
                defaultCode = country.areaCode;
                defaultCountry = country.countryName;
                break;
            }
        }
        // The final static fields are assigned exactly once, after the loop has settled their
        // values.
        DEFAULT_CODE = defaultCode;
        DEFAULT_COUNTRY = defaultCountry;
    }

    /**
     * 获取国家列表全量(含*、A~Z)
     */
    public static List<Country> getCountryList() {
        // Returns the shared static list itself, including header rows and the duplicate frequent
        // entries. A caller that modifies it changes what every later call sees.
        return list;
    }

    /**
     * 按查询内容筛选国家（不含*、A~Z），返回新list；查询内容为空时返回全量列表
     */
    public static List<Country> getQueryList(String queryContent) {
        // A null or empty query returns the full shared list, headers included, rather than a
        // filtered copy. A non-empty query builds a new list containing only country rows whose
        // search key contains the lower-cased query.
        List<Country> countries;
        if (TextUtils.isEmpty(queryContent)) {
            countries = getCountryList();
        } else {
            countries = new ArrayList<>();
            for (Country country : list) {
                // The type check must come first: header rows have a null search key, and the &&
                // short-circuit keeps isSearchCountry from reading it. The contains test drops the
                // second reference of each frequent country; Country does not override equals, so
                // this compares identity. Example: query "86" matches China (86), Saint Kitts and
                // Nevis (1869), Trinidad and Tobago (1868) and Taiwan (886), returned in that list
                // order, with China's second occurrence skipped.
                if (country.type.equals(Country.TYPE_COUNTRY) && isSearchCountry(country, queryContent)
                        && !countries.contains(country)) {
                    countries.add(country);
                }
            }
        }
        return countries;
    }

    /**
     * 通过搜索字段 获取国家实例
     */
    public static Country getCountryByCountryIso(String countryIso) {
        // A null code returns null. The code is upper-cased with Locale.ROOT so the result does
        // not depend on the device locale's case rules, such as Turkish dotted capitals. For
        // example, "cn" becomes "CN" and finds China at index 1.
        if (null != countryIso) {
            countryIso = countryIso.toUpperCase(Locale.ROOT);
            for (Country country : list) {
                // Restricting to country rows keeps a one-letter input such as "a" from matching
                // the "A" header row, whose searchCode is "A". The first country match is
                // returned, so a frequent country resolves to its copy in the top group.
                if (country.type.equals(Country.TYPE_COUNTRY) && countryIso.equals(country.searchCode)) {
                    return country;
                }
            }
        }
        return null;
    }

    /**
     * 通过区号获取国家
     */
    public static Country getCountryByCode(String code) {
        // Returns the first row whose dialing code equals the argument exactly, with no
        // normalization, so "+86" or " 86" finds nothing. Shared codes resolve to the earliest
        // entry: "1" gives Canada, which precedes the United States in the frequent group. Header
        // rows are not excluded, and since they store their letter or "*" as the code, an argument
        // such as "A" returns the A header row.
        if (!TextUtils.isEmpty(code)) {
            for (Country co : getCountryList()) {
                if (TextUtils.equals(co.areaCode, code)) {
                    return co;
                }
            }
            return null;
        }
        // Null and empty codes both return null without scanning.
        return null;
    }

    /**
     * 查询字符串是否存在可搜区间内
     *
     * @param country 国家实体
     * @param query   查询字符串
     */
    private static boolean isSearchCountry(Country country, String query) {
        // Substring test of the lower-cased query against the precomputed key, so a query can
        // match any of the joined fields, such as "zg" against China's short pinyin. The caller
        // must pass only country rows, because all is null for headers.
        return country.all.contains(query.toLowerCase());
    }
}
