/*
 * Keeps a signed-in session as an Identity input (type, account, country code) and an Account
 * output (uid, tokens, flags) on top of Endpoint, and converts it to and from JSON. toJson writes
 * the exposed Endpoint flag and nests the input under "a" and the output under "ad". fromJson
 * reads them back and gives null unless both parts come back. Accessors return null or false when
 * the input or output is absent or of another type. withFlags builds a new Session and leaves the
 * given one unchanged.
 */
package com.netease.bima.core.model.auth;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.model.RealNameStatus;

public final class Session extends Endpoint {

  private Session() {
  }

  private Session(Identity identity, Account account) {
    super(identity, account);
  }

  public final String getFormattedAccount() {
    return (input != null && input instanceof Identity)
           ? ((Identity) input).getFormattedAccount()
           : null;
  }

  public final String getUid() {
    return (output != null && output instanceof Account) ? ((Account) output).getUid() : null;
  }

  /**
   * Returns true for every instance, including invalidated ones, so SessionResult.isAuthenticated
   * reduces to a null check on the session.
   */
  public final boolean isValidSession() {
    return true;
  }

  /**
   * master and attrs are transient in Account, so under Gson's default exclusion of transient
   * fields they read false and null after a toJson and fromJson round trip.
   */
  public final boolean isMaster() {
    return (output != null && output instanceof Account) && ((Account) output).isMaster();
  }

  public final RealNameStatus getAttrs() {
    return (output != null && output instanceof Account) ? ((Account) output).getAttrs() : null;
  }

  public final boolean isLastLogin() {
    return (input != null && input instanceof Identity) && ((Identity) input).isLastLogin();
  }

  public static Session of(Identity in, Account acc) {
    return new Session(in, acc);
  }

  /**
   * Copies every Account field through AccountBuilder.from, then overrides bind and master, and
   * pairs the result with the same Identity. The invalid flag is not carried over, so the new
   * Session starts valid. A session whose output is null makes from throw a NullPointerException.
   */
  public static Session withFlags(Session s, boolean isBind, boolean isMaster) {
    final Account.AccountBuilder builder = new Account.AccountBuilder();
    final Account account = (Account) s.output;
    return of((Identity) s.input, builder.from(account).setBind(isBind).setMaster(isMaster).build());
  }

  /**
   * input and output carry no Expose annotation, so they are serialized on their own and added
   * under "a" and "ad" beside the exposed "iv" flag. Any exception is swallowed and the method
   * returns null.
   */
  public static String toJson(Session s) {
    String json = null;
    try {
      final JsonObject obj = JsonUtils.toExposedJsonObject(s);
      obj.add("a", JsonUtils.toJsonObject(s.input));
      obj.add("ad", JsonUtils.toJsonObject(s.output));
      json = obj.toString();
    } catch (Throwable ignore) {
    }
    return json;
  }

  /**
   * Parses the nested "a" and "ad" objects first. The top-level exposed fields are read only when
   * both yield a non-null Identity and Account. Null or empty text, a part that yields null, and
   * any exception all return null.
   */
  public static Session fromJson(String json) {
    Session s = null;
    if (!TextUtils.isEmpty(json)) {
      try {
        final JsonObject obj = JsonUtils.parseObject(json);
        final JsonObject in = obj.getAsJsonObject("a");
        final Identity identity = JsonUtils.fromJsonObject(in, Identity.class);
        final JsonObject ad = obj.getAsJsonObject("ad");
        final Account account = JsonUtils.fromJsonObject(ad, Account.class);
        if (identity != null && account != null) {
          // The exposed read restores only the invalid flag, so input and output have to be put
          // back by hand.
          s = JsonUtils.fromExposedJsonObject(obj, Session.class);
          // restore input and output
          s.input = identity;
          s.output = account;
        }
      } catch (Throwable ignore) {
      }
    }
    return s;
  }

  // accounts with the country code 86 are shown without a prefix
  public static String formatAccount(String account, String countryCode) {
    return (TextUtils.isEmpty(countryCode) || countryCode.equals("86"))
           ? account
           : "+" + countryCode + "-" + account;
  }

  /**
   * Type 1 marks a last-login identity made by createLastLogin, and type 2 a plain one made by
   * create. Only type, account and country code are exposed. reserved and the three extras are
   * transient, and both factories pass null for reserved.
   */
  public static final class Identity implements Input {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("t")
    private final int type;
    @Expose
    @SerializedName("a")
    private final String account;
    @Expose
    @SerializedName("cc")
    private final String countryCode;
    private final transient String reserved;
    private final transient String extra1;
    private final transient String extra2;
    private final transient String extra3;

    private Identity(int type, String accId, String cc, String reserved, String e1, String e2,
                     String e3) {
      this.type = type;
      this.account = accId;
      this.countryCode = cc;
      this.reserved = reserved;
      this.extra1 = e1;
      this.extra2 = e2;
      this.extra3 = e3;
    }

    public static Identity create(String accId, String cc, String e1, String e2) {
      return new Identity(2, accId, cc, null, e1, e2, null);
    }

    public static Identity createLastLogin(String accId, String cc, String e1, String e2,
                                           String e3) {
      return new Identity(1, accId, cc, null, e1, e2, e3);
    }

    public final boolean isLastLogin() {
      return type == 1;
    }

    public final int getType() {
      return type;
    }

    public final String getAccount() {
      return account;
    }

    public final String getCountryCode() {
      return countryCode;
    }

    public final String getFormattedAccount() {
      return formatAccount(account, countryCode);
    }

    public final String getExtra1() {
      return extra1;
    }

    public final String getExtra2() {
      return extra2;
    }

    public final String getExtra3() {
      return extra3;
    }

    @Override
    public String toString() {
      // For example "+44-5551234@2", or "5551234@1" when the code is 86.
      return getFormattedAccount() + "@" + type;
    }

  }

  /**
   * Immutable result part: uid, token, net token and bind are exposed, while master and attrs are
   * transient. Changes are made by building a new instance with AccountBuilder.
   */
  public static final class Account implements Output {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("u")
    private final String uid;
    @Expose
    @SerializedName("t")
    private final String token;
    @Expose
    @SerializedName("nt")
    private final String netToken;
    @Expose
    @SerializedName("ib")
    private final boolean bind;

    private final transient boolean master;
    private final transient RealNameStatus attrs;

    private Account(String uid, String token, String netToken, boolean isBind, boolean isMaster,
                    RealNameStatus attrs) {
      this.uid = uid;
      this.token = token;
      this.netToken = netToken;
      this.bind = isBind;
      this.master = isMaster;
      this.attrs = attrs;
    }

    /**
     * Fields start as null and false. from overwrites all six, so setters called before from are
     * lost and setters called after it win, which is the order withFlags uses.
     */
    public static final class AccountBuilder {

      private String uid;
      private String token;
      private String netToken;
      private boolean bind;
      private boolean master;
      private RealNameStatus attrs;

      public AccountBuilder setUid(String uid) {
        this.uid = uid;
        return this;
      }

      public AccountBuilder setToken(String token) {
        this.token = token;
        return this;
      }

      public AccountBuilder setNetToken(String token) {
        this.netToken = token;
        return this;
      }

      public AccountBuilder setBind(boolean isBind) {
        this.bind = isBind;
        return this;
      }

      public AccountBuilder setMaster(boolean isMaster) {
        this.master = isMaster;
        return this;
      }

      public AccountBuilder setAttrs(RealNameStatus attrs) {
        this.attrs = attrs;
        return this;
      }

      public AccountBuilder from(Account account) {
        this.uid = account.uid;
        this.token = account.token;
        this.netToken = account.netToken;
        this.bind = account.bind;
        this.master = account.master;
        this.attrs = account.attrs;
        return this;
      }

      public Account build() {
        return new Account(uid, token, netToken, bind, master, attrs);
      }
    }

    public final String getUid() {
      return uid;
    }

    public final String getToken() {
      return token;
    }

    /**
     * Same value as getUid. LoginSession.LoginInput.fromAccount uses it as the login account id.
     */
    public final String getAccountId() {
      return uid;
    }

    public final String getNetToken() {
      return netToken;
    }

    public final boolean isMaster() {
      return master;
    }

    public final RealNameStatus getAttrs() {
      return attrs;
    }

    @Override
    public String toString() {
      return "uid " + uid + " token " + token + " isBind " + bind + " isMaster " + master
             + " attrs " + attrs;
    }

  }

}
