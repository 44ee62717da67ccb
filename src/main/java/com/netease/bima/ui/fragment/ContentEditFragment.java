/*
 * Lets the user edit one text value described by a ProfileInfo passed under the "OPTION" argument,
 * then hands the text to the host activity. onActivityCreated runs a fixed order. initViews finds
 * the views first. loadOptions then reads the options, prefills the field, hint and tip, and
 * installs a single byte-count filter. setupToolbar and setupInput run last and both read those
 * options, so loadOptions must come after the views and before them. Each edit reaches
 * contentLiveData through TextWatchBinding, and its observer shows or hides the right toolbar
 * button and refreshes the remaining-length label.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.TitleFragment;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.ui.activity.profile.model.ProfileInfo;
import com.netease.bima.ui.helper.ByteLimitFilter;
import com.netease.bima.ui.helper.NewlineBlockingByteLimitFilter;

import im.yixin.aacex.ui.binding.TextWatchBinding;
import im.yixin.util.KeyboardUtil;

/**
 * 说明相关设置页面
 */

public class ContentEditFragment extends TitleFragment {

  private TextView lengthText;
  private TextView tipText;
  private EditText editContent;
  /**
   * Set by loadOptions; setupToolbar, setupInput and every click handler dereference it, so it
   * must be filled before they run.
   */
  private ProfileInfo options;
  /**
   * Holds the current text as pushed by TextWatchBinding; its observer drives button visibility
   * and the length label.
   */
  private final MutableLiveData<String> contentLiveData = new MutableLiveData<>();

  public static ContentEditFragment newInstance(Bundle args) {
    ContentEditFragment fragment = new ContentEditFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_edit_content, container, false);
  }

  @Override
  public void onActivityCreated(Bundle state) {
    super.onActivityCreated(state);
    initViews();
    loadOptions();
    setupToolbar();
    setupInput();

    // Defers the keyboard by 200 ms so the request comes after the freshly created view is laid
    // out.
    editContent.postDelayed(new Runnable() {
      @Override
      public void run() {
        KeyboardUtil.showKeyboard(editContent);
      }
    },200);
  }

  private void initViews() {
    editContent = (EditText)getView().findViewById(R.id.edit_content);
    lengthText = (TextView)getView().findViewById(R.id.txt_length);
    tipText = (TextView)getView().findViewById(R.id.tip);
  }

  private void setupInput() {
    TextWatchBinding.bindReplaceBlankOnly(editContent, contentLiveData);
    contentLiveData.observe(this, new Observer<String>() {
      @Override
      public void onChanged(@Nullable String s) {
        onTextChanged(s);
      }

      public void onTextChanged(@Nullable String s) {
        // While options.isComplete() is true the button stays visible even for empty text;
        // otherwise it appears only once some text is entered.
        dispatchVisibility(options.isComplete() || !TextUtils.isEmpty(s));

        // A null value is measured as empty, so the label shows the full limit.
        if (s == null) s = "";
        updateRemainLength(ByteLimitFilter.getByteLength(s));
      }
    });
    // Re-assigning the current text fires the text-change callbacks, so the observer runs once for
    // the prefilled content, and TextView applies the filter installed by loadOptions to it.
    editContent.setText(editContent.getText());
    editContent.setSelection(editContent.length());
  }

  @Override
  public void onRightClick() {
    // A non-empty getHometown() becomes the confirm dialog message; the text is submitted only on
    // an explicit true, so a cancel or a null result does nothing.
    if(!TextUtils.isEmpty(options.getHometown())){
      DialogHelper.showConfirmDialog(getContext(), null, options.getHometown()).observe(this, new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
          onConfirmed(aBoolean);
        }

        public void onConfirmed(@Nullable Boolean confirmed) {
          if(confirmed != null && confirmed){
            submitContent();
          }
         }
      });
    }else {
      submitContent();
    }
  }

  private void submitContent(){
    String content = editContent.getText().toString();
    // A host activity that does not implement the listener receives nothing, and the text is
    // dropped.
    if (getActivity() instanceof OnContentSaveListener) {
      ((OnContentSaveListener)getActivity()).onContentSave(content);
    }
  }

  /**
   * options.getGender() serves as the byte limit. Editable options show bytes left, e.g. limit 60
   * with 14 bytes typed gives "46"; otherwise the suggest_setting_remain_length string is filled
   * with the current length and the limit, e.g. 14 and 60.
   */
  private void updateRemainLength(int currentLength) {
    String text;
    if(options.isEditable()){
      text = ""+(options.getGender()-currentLength) ; //字数差值
    }else{
      text = getResources().getString(R.string.suggest_setting_remain_length, currentLength, options.getGender());
    }

    lengthText.setText(text);
  }


  private void setupToolbar() {
    ToolbarOptions toolbarOptions = new ToolbarOptions();
    toolbarOptions.title = options.getName();
    toolbarOptions.rightText = options.getBimaId();
    initTitleBar(R.id.tool_bar, toolbarOptions);
  }

  private void loadOptions() {
    Bundle args = getArguments();
    options = (ProfileInfo) args.getSerializable("OPTION");
    editContent.setText(options.getHeadImage());
    editContent.setHint(options.getBirthday());
    tipText.setText(options.getIntro());
    // Emotion state 1 selects ByteLimitFilter; any other value selects
    // NewlineBlockingByteLimitFilter, both capped at getGender() bytes.
    if(options.getEmotionState() == 1){
      setInputFilter(new ByteLimitFilter(options.getGender()));
    }else{
      setInputFilter(new NewlineBlockingByteLimitFilter(options.getGender()));
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    KeyboardUtil.hideKeyboard(editContent);
  }

  /**
   * Replaces all existing filters with the single given one; null leaves the current filters
   * untouched.
   */
  public void setInputFilter(InputFilter filter) {
    if (filter != null) {
      editContent.setFilters(new InputFilter[]{filter});
    }
  }

  /**
   * Implemented by the host activity to receive the submitted text.
   */
  public interface OnContentSaveListener {
    void onContentSave(String content);
  }
}
