/*
 * Shows a web page inside a share-capable fragment and connects it to native features. The "url"
 * and "MORE" arguments are read in onCreate. Views are looked up in onViewCreated.
 * onActivityCreated then wires listeners, the toolbar and the web clients before loading the page.
 * The clients drive the progress bar, the title, the load-failure overlay and URL routing. JS
 * bridge messages are dispatched to native actions, which answer through native2Web with the
 * caller's callback id; several of these round-trip through startActivityForResult codes 17, 18,
 * 19 and 21, handled in onActivityResult. Long-pressing an image opens an action sheet while a
 * snapshot is decoded for a QR code.
 */
package com.netease.bima.webview.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.util.UriRouter;
import com.netease.bima.appkit.ui.BackPressHost;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.ui.widget.BMCompatToolbar;
import com.netease.bima.appkit.util.FriendDeleteTips;
import com.netease.bima.appkit.util.TeamCreateHelper;
import com.netease.bima.build.WebUrls;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.core.proto.model.TokenInfo;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.media.MediaItem;
import com.netease.bima.share.BMShareFragment;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.request.LinkShareRequest;
import com.netease.bima.util.AppLog;
import com.netease.bima.webview.BIMAWebView;
import com.netease.bima.webview.JsMessage;
import com.netease.bima.webview.R;
import com.netease.bima.webview.whitelist.DomainWhitelist;
import com.netease.bima.webview.config.WebSettingsHelper;
import com.netease.bima.webview.pageinfo.JsPageInfoTask;
import com.netease.bima.webview.pageinfo.PageInfoTask;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.quanquan.wxapi.WXPayEntryActivity;

import im.yixin.barcode.BarcodeDecoderManager;
import im.yixin.barcode.BarcodeResult;
import im.yixin.media.BMImageLoader;
import im.yixin.media.imagepicker.ui.RemoteImagePreviewActivity;
import im.yixin.util.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as a back-press listener in onActivityCreated, so handleBack gets the first chance to
 * consume the back key.
 */
public class WebViewFragment extends BMShareFragment implements BackPressHost.BackPressListener {
  public BIMAWebView webView;
  protected BMCompatToolbar toolbar;
  private String url;
  private ProgressBar progressBar;
  private boolean moreEnabled;
  private JsPageInfoTask pageTask;
  private String pageTitle;
  /**
   * Pending WebView file-chooser callback, held between onShowFileChooser and request code 18 in
   * onActivityResult, and cleared after it is answered.
   */
  private ValueCallback<Uri[]> fileChooserCallback;
  /**
   * Set once progress reaches 100 and never reset afterwards, so later reloads do not make
   * isLoaded return false.
   */
  private boolean loaded;
  private ActionSheetDialog actionDialog;
  private BarcodeDecoderManager barcodeDecoder;
  /**
   * URL of the last long-pressed image, kept so forwardImageMessage can still use it after the
   * contact picker (request 19) returns.
   */
  private String imageUrl;
  private View loadFailView;


  private WebChromeClient chromeClient = new WebChromeClient() {

    @Override
    public void onReceivedTitle(WebView view, String title) {
      // Kept even when empty; startShare falls back to it when page extraction yields no title.
      pageTitle = title;
      if (!TextUtils.isEmpty(title)) {
        setTitle(title);
      }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      // Every progress value is passed to the web view's bridge loader, not only the final one.
      webView.loadJsBridge(newProgress);
      // At 100 the page counts as loaded, the WebView's own title replaces any earlier one and the
      // bar is hidden; any lower value shows the bar at that percentage.
      if (newProgress == 100) {
        dispatchVisibility(true);
        markLoaded();
        setTitle(webView.getTitle());
        progressBar.setVisibility(View.GONE);
      } else {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress);
      }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
      // Stored so onActivityResult can answer it when the picker returns.
      fileChooserCallback = filePathCallback;
      Intent i = new Intent(Intent.ACTION_GET_CONTENT);
      i.addCategory(Intent.CATEGORY_OPENABLE);
      boolean setType = false;
      // The first non-empty accept type is used; for example ["", "image/png"] gives "image/png".
      // With no usable type the intent falls back to images.
      if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
        for (String type : fileChooserParams.getAcceptTypes()) {
          if (!TextUtils.isEmpty(type)) {
            i.setType(type);
            setType = true;
            break;
          }
        }
      }
      if (!setType) {
        i.setType("image/*");
      }
      List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(i, -1);
      // When nothing can handle the intent, the callback is answered with null at once and true is
      // returned, so the page is not left waiting on a chooser that never opens.
      if (resolveInfos == null || resolveInfos.size() == 0) {
        if (fileChooserCallback != null) {
          fileChooserCallback.onReceiveValue(null);
        }
        fileChooserCallback = null;
        ToastUtil.showLongToast(getActivity(), "文件选择失败");
        return true;
      }
      // Request code 18 is matched by the file-chooser branch of onActivityResult.
      startActivityForResult(i, 18);
      return true;
    }
  };

  private WebViewClient webViewClient = new WebViewClient() {
    // Per-client failure flag, set by error callbacks and reset at each page start; it decides
    // whether the overlay shows.
    private boolean loadFailed;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      AppLog.logResource("shouldOverrideUrlLoading");
      String url = request.getUrl().toString();
      return UriRouter.getInstance().route(getActivity(), url, true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (!UriRouter.getInstance().route(getActivity(), url, true)) {
        return !url.startsWith("http://") && !url.startsWith("https://");
      } else {
        return true;
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      // Resetting before updateLoadFailView hides the overlay for a new load, including one
      // started by tapping the overlay to reload.
      this.loadFailed = false;
      updateLoadFailView();
      AppLog.logResource("onPageStarted");
      onPageStart();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Shows the overlay if an error callback during this load set loadFailed.
      updateLoadFailView();
      AppLog.logResource("onWebViewPageFinished");
      onPageLoadFinished(loadFailed);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // The SSL request is cancelled, not proceeded, and the overlay is shown directly.
      loadFailView.setVisibility(View.VISIBLE);
      this.loadFailed = true;
      handler.cancel();
      AppLog.logResource("onReceivedSslError");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      if (!WebViewFragment.this.isActivityGone()) {
        // A failing URL that the router can handle is routed, and the hosting activity is then
        // finished instead of showing the overlay.
        if (UriRouter.getInstance().route(WebViewFragment.this.getActivity(), failingUrl, true)) {
          getActivity().finish();
        } else {
          this.loadFailed = true;
          updateLoadFailView();
          AppLog.logResource("onReceivedError");
        }
      }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      super.onReceivedHttpError(view, request, errorResponse);
      AppLog.logResource("onReceivedHttpError");
    }

    private void updateLoadFailView() {
      loadFailView.setVisibility(loadFailed ? View.VISIBLE : View.GONE);
    }


  };

  /**
   * Incremented on each image long-press; decoder results carrying an older id are ignored.
   */
  private AtomicInteger requestCounter = new AtomicInteger(0);
  /**
   * Dispatches bridge messages by method name, and unknown names are ignored. Missing data becomes
   * an empty object, so every opt* lookup returns its default.
   */
  BIMAWebView.JsCallback jsCallback = new BIMAWebView.JsCallback() {
    @Override
    public void onHandle(JsMessage message) {
      String action = message.getMethodName();
      JSONObject dataObj = message.getJsonData();
      if (dataObj == null) {
        dataObj = new JSONObject();
      }
      if ("setTitle".equals(action)) {
        String titleText = dataObj.optString("text");
        if (!TextUtils.isEmpty(titleText)) {
          setTitle(titleText);
        }
      } else if ("closeWindow".equals(action)) {
        closePage();
      } else if ("queryAuthToken".equals(action)) {
        queryAuthToken(dataObj, message.getCallbackId());
      } else if ("browseImg".equals(action)) {
        browseImages(dataObj);
      } else if ("payOrderWX".equals(action)) {
        payWithWeixin(dataObj, message.getCallbackId());
      } else if ("identityVerify".equals(action)) {
        startIdentityVerify(message.getCallbackId());
      } else if ("setMenuHide".equals(action)) {
        setMenuHidden(dataObj);
      }
    }
  };

  /**
   * Hook for subclasses, called after the failure flag is reset at each page start.
   */
  protected void onPageStart() {
  }

  /**
   * Hook for subclasses, receiving whether an error was recorded during the load.
   */
  protected void onPageLoadFinished(boolean loadFailed) {
  }


  public static WebViewFragment newInstance(Bundle bundle) {
    WebViewFragment fragment = new WebViewFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      url = getArguments().getString("url");
      // The more/share action is enabled unless the arguments set "MORE" to false.
      moreEnabled = getArguments().getBoolean("MORE", true);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_web_view, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onViewCreated, so the views found by initViews exist. The clients are installed
    // before loadPage so the first load reports through them.
    addBackPressListener(this);
    bindListeners();
    setupToolbar();
    setupWebView();
    loadPage();
  }

  private void initViews() {
    webView = (BIMAWebView) getView().findViewById(R.id.web_view);
    // A zero colour value makes the web view background transparent.
    webView.setBackgroundColor(0);
    loadFailView = getView().findViewById(R.id.load_fail);
    progressBar = (ProgressBar) getView().findViewById(R.id.webview_content_progress);
    toolbar = (BMCompatToolbar) getView().findViewById(R.id.tool_bar);
  }

  private void bindListeners() {
    loadFailView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        webView.reload();
      }
    });
    webView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return handleLongClick();
      }
    });
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are not handled in the WebView; the URL is handed to whatever activity views
        // it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    });
  }

  private void markLoaded() {
    this.loaded = true;
    dispatchVisibility(true);
  }

  public boolean isLoaded() {
    return loaded;
  }

  private void setupToolbar() {
    ToolbarOptions options = new ToolbarOptions();
    options.rightText = getString(R.string.more);
    options.darkTheme = false;
    initTitleBar(toolbar, options);
    // With more enabled, the action's visibility is left to dispatchVisibility, called with false
    // here and with true at full progress; otherwise the action view is hidden outright.
    if (moreEnabled) {
      dispatchVisibility(false);
    } else {
      getTitleActionView().setVisibility(View.GONE);
    }
  }


  @Override
  public void onRightAction() {
    startShare();
  }

  /**
   * @return true if the callback consumed the long press, false otherwise.
   * <p>
   * 是否屏蔽整个事件序列
   */
  private boolean handleLongClick() {
    boolean consumed = false;
    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
    int type = hitTestResult.getType();
    // Only image hits with a non-empty URL consume the press. Returning false for other hits
    // leaves them to the WebView's default long-press handling.
    if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
      String url = hitTestResult.getExtra();
      if (!TextUtils.isEmpty(url)) {
        handleImageLongPress(url);
        consumed = true;
      }
    }
    return consumed;
  }

  private void handleImageLongPress(String url) {
    this.imageUrl = url;
    // Snapshots the whole visible web view, not just the image, so the decoder looks for a QR code
    // anywhere on screen.
    Bitmap bitmap = captureWebViewBitmap();
    showImageMenu(url);
    // The id advances even when no bitmap was captured, so a decode still running from an earlier
    // press becomes stale.
    int requestId = requestCounter.incrementAndGet();
    if (bitmap != null) {
      getBarcodeDecoder().decode(requestId, bitmap);
    }
  }

  private void showImageMenu(final String url) {
    if (actionDialog == null) {
      actionDialog = new ActionSheetDialog(getActivity());
    }
    // Clearing removes the QR item (id 2) left from a previous press before the fixed items are
    // re-added.
    actionDialog.clear();
    //注意这里item的id需要唯一
    actionDialog.addItem(0, getString(R.string.send_2_friend));
    actionDialog.addItem(1, getString(R.string.save_to_phone));
    actionDialog.setItemClickListener(new ItemClickListener<ActionSheetDialog.ActionItem>() {
      @Override
      public void onClick(View clickView, int position, ActionSheetDialog.ActionItem item) {
        actionDialog.dismiss();
        switch (item.id) {
          case 0:
            forwardImage(url);
            break;
          case 1:
            saveImage(url);
            break;
          case 2:
            // Item 2 is only added by the decoder callback, with the decoded text stored as its
            // tag.
            handleQrResult((String) item.tag);
            break;
          default:
            break;
        }
      }
    });

    actionDialog.show();
  }

  private void handleQrResult(String result) {
    BimaRouter.MainRouter.openSchemaParser(result);
  }

  private void forwardImage(String url) {
    // Request code 19 leads to the forwarding branch of onActivityResult, which reads imageUrl
    // rather than this parameter.
    startActivityForResult(PickBizIntents.intentForward(getActivity(), R.string.forward_to), 19);
  }

  private void saveImage(String url) {
    if (TextUtils.isEmpty(url)) {
      ToastUtil.showLongToast(getActivity(), getString(R.string.picture_save_fail));
    } else {
      BMImageLoader.saveToPhone(getActivity(), url);
    }
  }

  private BarcodeDecoderManager getBarcodeDecoder() {
    if (barcodeDecoder == null) {
      barcodeDecoder = new BarcodeDecoderManager(getActivity(), new BarcodeDecoderManager.DecoderCallback() {
        @Override
        public void onDecodeResult(int requestId, BarcodeResult result) {
          // A result is applied only if it belongs to the latest press, the sheet is still open
          // and the code is a QR code. addOrUpdateItem keeps a single id-2 entry.
          if (requestId == requestCounter.get() && actionDialog != null && actionDialog.isShowing() && result.isQrCode()) {
            actionDialog.addOrUpdateItem(2, getString(R.string.decode_qr_code), result.getText());
            actionDialog.show();
          }
        }

        @Override
        public void onPreQuery() {

        }
      });

    }
    return barcodeDecoder;
  }

  private Bitmap captureWebViewBitmap() {
    // Dropping the old cache first makes the snapshot reflect the current content rather than an
    // earlier frame.
    webView.destroyDrawingCache();
    webView.setDrawingCacheEnabled(true);
    webView.buildDrawingCache();
    return webView.getDrawingCache();
  }

  private void setMenuHidden(JSONObject dataObj) {
    // A missing "hide" key means false, so the menu is shown.
    boolean hidden = dataObj.optBoolean("hide", false);
    getTitleActionView().setVisibility(hidden ? View.GONE : View.VISIBLE);
  }

  private void startIdentityVerify(String callbackId) {
    Bundle param = new Bundle();
    param.putString("callbackId", callbackId);
    // Request code 21 returns the callback id, which onActivityResult uses to answer the page.
    BimaRouter.FaceRouter.openIdentityVerifyWithParams(getActivity(), param, 21);
  }

  private void setupWebView() {
    WebSettingsHelper.init(getContext(), webView.getSettings());
    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(chromeClient);
    webView.setJsCallback(jsCallback);
  }

  private void browseImages(JSONObject param) {
    JSONArray jsonArray = param.optJSONArray("imgInfos");
    if (jsonArray == null || jsonArray.length() == 0) {
      return;
    }
    // Missing "current" defaults to index 0.
    int current = param.optInt("current");
    ArrayList<MediaItem> mediaItems = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      mediaItems.add(new MediaItem(jsonArray.optString(i)));
    }
    RemoteImagePreviewActivity.launch(getContext(), mediaItems, current, RemoteImagePreviewActivity.class);
  }

  private void payWithWeixin(JSONObject payOrder, String callbackId) {
    // The pay screen reports back on request code 17 with "callbackId" and "code" extras.
    WXPayEntryActivity.launchPay(this, payOrder, callbackId, 17);
  }

  private void queryAuthToken(JSONObject params, final String callbackId) {
    String appId = params.optString("appId");
    String pageUrl = webView.getUrl();
    // A token is only looked up when appId is present and the current page URL passes the
    // whitelist. Otherwise an empty token is sent, so the page's callback is still answered.
    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pageUrl) || !DomainWhitelist.isAllowed(pageUrl)) {
      sendResultToWeb(callbackId, "token", "");
    } else {
      getRepository().getRepositoryProvider().loadUser(appId).observe(this, new Observer<Resource<TokenInfo>>() {
        @Override
        public void onChanged(@Nullable Resource<TokenInfo> resource) {
          String token = "";
          // Each emission of the observed resource sends a reply, with an empty token unless it is
          // a success carrying data.
          if (resource.isSuccess() && resource.getData() != null) {
            TokenInfo tokenInfo = resource.getData();
            token = tokenInfo.token;
          }
          sendResultToWeb(callbackId, "token", token);
        }
      });
    }
  }

  private void sendResultToWeb(String callBackId, String name, String value) {
    JsonObject result = new JsonObject();
    result.addProperty(name, value);
    // The callback id routes the JSON result to the waiting JS handler.
    webView.native2Web(callBackId, result);
  }


  private void sendJsonToWeb(String callBackId, JsonObject value) {
    webView.native2Web(callBackId, value);
  }

  private void loadPage() {
    webView.loadUrl(buildPageUrl());
  }

  @NonNull
  private String buildPageUrl() {
    String loadUrl;
    if (DomainWhitelist.isAllowed(url)) {
      loadUrl = url;
    } else {
      try {
        loadUrl = WebUrls.getWapRedirectUrl() + URLEncoder.encode(url, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        loadUrl = url;
      }
    }
    return loadUrl;
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 17:
        if (resultCode == Activity.RESULT_OK && data != null) {
          String callbackId = data.getStringExtra("callbackId");
          // A missing "code" extra is sent as "-1". A cancelled or data-less result sends nothing.
          int code = data.getIntExtra("code", -1);
          sendResultToWeb(callbackId, "code", code + "");
        }
        break;
      case 18:
        // Stays null on cancel, which tells the WebView no file was chosen.
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
          String dataString = data.getDataString();
          ClipData clipData = data.getClipData();
          if (clipData != null) {
            result = new Uri[clipData.getItemCount()];
            for (int i = 0; i < clipData.getItemCount(); i++) {
              ClipData.Item item = clipData.getItemAt(i);
              result[i] = item.getUri();
            }
          }
          // A data string replaces any clip-data list. For example, three clip items plus a data
          // string yield a one-element array.
          if (dataString != null) {
            result = new Uri[]{Uri.parse(dataString)};
          }
        }
        // Answered on every outcome, including cancel, and then cleared so the next chooser
        // request starts fresh.
        fileChooserCallback.onReceiveValue(result);
        fileChooserCallback = null;
        break;
      //消息转发
      case 19:
        if (resultCode == Activity.RESULT_OK) {
          PickBiz biz = PickBizIntents.extractBizAlt(data);
          if (biz != null) {
            if (biz instanceof PickBiz.PickMembersRequest) {
              List<String> accounts = ((PickBiz.PickMembersRequest) biz).getMembers();
              if (accounts != null && accounts.size() != 0) {
                // One picked member is forwarded to as a P2P chat. Several members first get a new
                // team created, and the image is sent there.
                if (accounts.size() == 1) {
                  forwardImageMessage(accounts.get(0), SessionTypeEnum.P2P);
                } else {
                  createTeam(accounts, ((PickBiz.PickMembersRequest) biz).getExtras());
                }
              }
            } else if (biz instanceof PickBiz.PickTeamPair) {
              forwardImageMessage(((PickBiz.PickTeamPair) biz).getFirst(), SessionTypeEnum.Team);
            } else if (biz instanceof PickBiz.PickFriendPair) {
              forwardImageMessage(((PickBiz.PickFriendPair) biz).getFirst(), SessionTypeEnum.P2P);
            } else if (biz instanceof PickBiz.ForwardCardPair) {
              forwardImageMessage(((PickBiz.ForwardCardPair) biz).getFirst(), SessionTypeEnum.PA);
            }
          }
        }
        break;
      case 21:
        String callbackId = null;
        if (data != null) {
          callbackId = data.getStringExtra("callbackId");
        }
        // The page is answered only when the verify screen returned the callback id; "result" is
        // true only for RESULT_OK.
        if (!TextUtils.isEmpty(callbackId)) {
          JsonObject jsonObject = new JsonObject();
          jsonObject.addProperty("result", resultCode == Activity.RESULT_OK);
          sendJsonToWeb(callbackId, jsonObject);
        }
        break;
      default:
        break;
    }
  }

  private void createTeam(List<String> accounts, Map<String, String> map) {
    Context context = getActivity();
    TeamCreateHelper.createTeam(context, getRepository(), accounts, map, new RequestCallback() {
      @Override
      public void onSuccess(Object o) {
        CreateTeamResult createTeamResult = (CreateTeamResult) o;
        handleCreateResult(createTeamResult);
      }

      private void handleCreateResult(CreateTeamResult res) {
        // A missing result or team gives an empty id, which is reported as a forward failure.
        String tid = (res != null && res.getTeam() != null) ? res.getTeam().getId() : "";
        if (!TextUtils.isEmpty(tid)) {
          TeamCreateHelper.onTeamCreated(tid, getRepository(), res.getFailMap());
          forwardImageMessage(tid, SessionTypeEnum.Team);
          AppLog.logTeam("team create success=" + res.getTeam().getId());
        } else {
          AppLog.logTeam("team create success but content error");
          showForwardFail();
        }
      }

      @Override
      public void onFailed(int i) {
        // These specific failure codes get a tip dialog using the member-limit or team-limit
        // message; all other codes show the generic forward-failure toast.
        if (i == 801 || i == 847) {
          DialogHelper.showTipDialog(getActivity(), "", getString(R.string.team_member_over_limit), R.string.i_know);
        } else if (i == 851) {
          DialogHelper.showTipDialog(getActivity(), "", getString(R.string.team_over_limit), R.string.i_know);
        } else {
          showForwardFail();
        }
        AppLog.logTeam("team onFailed");
      }

      @Override
      public void onException(Throwable throwable) {
        showForwardFail();
        AppLog.logTeam("team onFailed");
      }
    });
  }

  private void showForwardFail() {
    ToastUtil.showLongToast(getActivity(), getString(R.string.forward_fail));
  }

  private void forwardImageMessage(final String accountOrTid, final SessionTypeEnum sessionType) {
    // Nothing is forwarded unless a long-pressed image URL was recorded.
    if (TextUtils.isEmpty(imageUrl)) {
      return;
    }
    BMImageLoader.downLoad(getActivity(), imageUrl, new SimpleTarget<File>() {
      @Override
      public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        final IMMessage message = MessageBuilder.createImageMessage(accountOrTid, sessionType, resource);
        // The downloaded file is sent as an image message to the chosen P2P, team or PA session.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
          @Override
          public void onSuccess(Void aVoid) {
            // Send callbacks can arrive after the screen has gone, so every toast is guarded by
            // isActivityGone.
            if (!isActivityGone()) {
              ToastUtil.showLongToast(getActivity(), getString(R.string.forward_ok));
            }
          }

          @Override
          public void onFailed(int i) {
            if (!isActivityGone()) {
              ToastUtil.showLongToast(getActivity(), getString(R.string.forward_fail));
              FriendDeleteTips.showDeleteTip(WebViewFragment.this.getActivity(), i, message, getRepository());
            }
          }

          @Override
          public void onException(Throwable throwable) {
            if (!isActivityGone()) {
              ToastUtil.showLongToast(getActivity(), getString(R.string.network_is_not_available));
            }
          }
        });
      }
    });
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (webView != null) {
      // Detaching the JS callback stops bridge messages from reaching this fragment once it leaves
      // its activity.
      webView.setJsCallback(null);
    }
  }

  protected void startShare() {
    // Cancelling the earlier extraction means only the latest request opens the share sheet.
    if (pageTask != null) {
      pageTask.cancel(true);
    }
    DialogMaker.showDefaultLoading(getContext());
    pageTask = new JsPageInfoTask(webView, webView.getUrl(), new PageInfoTask.Callback2() {
      @Override
      public void onPageInfo(String url, String title, String description, String imageUrl) {
        // The loading dialog is dismissed before the isAdded check, so it closes even when the
        // fragment has been removed.
        DialogMaker.dismissLoading();
        if (!isAdded()) {
          return;
        }
        LinkShareRequest request = new LinkShareRequest(101);
        request.setImageUrl(imageUrl);
        request.setLinkUrl(url);
        // An empty extracted title falls back to the title last received from the page.
        request.setTitle(TextUtils.isEmpty(title) ? pageTitle : title);
        request.setDescription(description);
        startShare(request).observe(WebViewFragment.this, new Observer<ShareResult>() {
          @Override
          public void onChanged(@Nullable ShareResult shareResult) {
            handleShareResult(shareResult);
          }
        });
      }
    }, false);
    // Each share request runs its extraction task on a newly created cached thread pool.
    pageTask.executeOnExecutor(Executors.newCachedThreadPool());
  }

  private void handleShareResult(ShareResult result) {
    if (result != null && result.hasState()) {
      // A result with a state is a menu action: state 1 copies the page URL and state 2 reloads
      // the page. Results without a state report success, cancel or failure, and a null result
      // counts as failure.
      switch (result.getState()) {
        case 1:
          //copy
          ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
          if (cm != null) {
            cm.setText(webView.getUrl());
          }
          break;
        case 2:
          webView.reload();
          break;
        default:
          break;
      }
    } else if (result != null) {
      if (result.isSuccess()) {
        ToastUtil.showToast(getContext(), R.string.share_success);
      } else if (result.isCancelled()) {
        ToastUtil.showToast(getContext(), R.string.share_cancel);
      } else {
        ToastUtil.showToast(getContext(), R.string.share_failed);
      }
    } else {
      ToastUtil.showToast(getContext(), R.string.share_failed);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels an extraction still in flight so its callback does not start a share after
    // destruction.
    if (pageTask != null) {
      pageTask.cancel(true);
      pageTask = null;
    }
  }

  @Override
  public boolean handleBack() {
    // Web history is walked back first; returning false lets the host handle back once there is no
    // history.
    if (webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return false;
  }
}
