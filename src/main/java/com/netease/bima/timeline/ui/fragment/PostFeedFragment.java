/*
 * Compose screen for a new feed post. It keeps a list of picked media, seeded from the arguments,
 * renders it in PostImageGrid, and adds to it through the image picker. buildFeed turns text,
 * media, location and permission into a FeedEntity. A type argument of 4 switches to a share-card
 * post built by ShareCardBinder, where the media grid is not filled. Grid callbacks (add, delete,
 * video click) edit the list and then re-render it through setupMentionWatcher.
 */
package com.netease.bima.timeline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.message.Media;
import com.netease.bima.media.MediaItem;
import com.netease.bima.timeline.R;
import com.netease.bima.util.AppLog;

import im.yixin.geo.model.YXGPoi;
import im.yixin.media.ImagePickerLauncher;
import im.yixin.media.imagepicker.option.DefaultImagePickerOption;
import im.yixin.media.imagepicker.option.ImagePickerOption;
import im.yixin.media.video.GLVideoActivity;
import im.yixin.util.TimeUtil;
import im.yixin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PostFeedFragment extends PostFeedFragmentVM implements PostImageGrid.OnImageActionListener {

    /**
     * Never null after onCreate. The grid, the picker results and buildFeed all read or change
     * this same list.
     */
    private ArrayList<MediaItem> selectedImages;
    private PostImageGrid imagePicker;

    /**
     * Read from the "type" argument, and -1 when there are no arguments. The value 4 selects the
     * share-card path in initViews, buildFeed, hasContent and setupMentionWatcher.
     */
    private int postType;
    private ShareCardBinder videoHelper;

    static public PostFeedFragment newInstance(Bundle args){
        PostFeedFragment fragment = new PostFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // Unchecked cast of the "extra_image_items" argument. When it is missing, an empty list
        // sized for 9 items is used.
        selectedImages = bundle != null ? (ArrayList<MediaItem>) bundle.getSerializable("extra_image_items") : null;
        if(selectedImages == null){
           selectedImages = new ArrayList<>( 9);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_rich_feed, container, false);
    }


    @Override
    protected void initViews() {
        super.initViews();
        TableLayout  tableLayout =  (TableLayout) getView().findViewById(R.id.image_layout);
        FrameLayout videoLayout = (FrameLayout) getView().findViewById(R.id.video_layout);
        // The grid receives both the image table and the video frame.
        imagePicker = new PostImageGrid(getContext(), this, tableLayout, videoLayout, true);
        final Bundle bundle = getArguments();
        postType = bundle != null ? bundle.getInt("type") : -1;
        if( postType == 4 ){
            // videoHelper exists only for type 4, and buildPoiFeed depends on it.
            initVideoHelper(bundle);
        }
    }

    private void initVideoHelper( Bundle bundle ){
        videoHelper = new ShareCardBinder( getActivity() , bundle, getView());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupMentionWatcher runs from both onViewCreated and onActivityReady. Each call
        // refreshes the publish state and, outside type 4, re-renders the grid from
        // selectedImages.
        setupMentionWatcher();
    }

    @Override
    protected void onActivityReady() {
        super.onActivityReady();
        setupMentionWatcher();
    }

    public void setupMentionWatcher(){
        refreshPublishState();
        if( postType != 4 ){
            imagePicker.setMedia(selectedImages);
        }
    }
    private void handleBack(){
        // The picker limit is what remains of 9. With 4 items already picked, up to 5 more can be
        // chosen, and the result returns with request code 20.
        ImagePickerOption imagePickerOption = DefaultImagePickerOption.getInstance().setCrop(true).setShowCamera(true).setPickType(ImagePickerOption.PickType.All)
                .setMultiMode(true).setFrom(1).setSelectMax(9 - selectedImages.size());
        ImagePickerLauncher.selectImage(this, 20, imagePickerOption);
    }

    @Override
    public FeedEntity buildFeed() {
        // The event type is 3 when the first media item is a video, 2 for other media and 1 for
        // text only. For example, one video and some text gives 3. Text is set only when it is
        // non-empty, text source 1 marks clipped text, and the location fields come from
        // selectedPoi when one is chosen.
        if( postType == 4 ){
            return buildPoiFeed( selectedPoi, selectedPermission );
        } else {
            FeedEntity.FeedEntityBuilder builder = FeedEntity.builder();
            builder.setEventTier( 1 );
            builder.setAccount( viewModel.getAccid() );
            builder.setEventTime( TimeUtil.getNow_millisecond());
            if(!TextUtils.isEmpty(getContentText()) ){
                builder.setText(getContentText());
            }
            List<Media> medias = confirmQuit();
            if( medias != null && medias.size() > 0 ){
                builder.setMedias(medias);
                if(medias.get(0).isVideo()){
                    builder.setEventType( 3 );
                } else {
                    builder.setEventType( 2 );
                }
            } else {
                builder.setEventType( 1 );
            }
            if( clipped ){
                builder.setTextSource( 1 );
            }
            if(selectedPoi != null){
                builder.setAddress(selectedPoi.title);
                builder.setCity(selectedPoi.city);
                builder.setProvince(selectedPoi.province);
                builder.setCountry(selectedPoi.country);
                builder.setLat(selectedPoi.latitude);
                builder.setLon(selectedPoi.longitude);
            }
            builder.setPrivilege( selectedPermission );
            return builder.build();
        }
    }

    private FeedEntity buildPoiFeed(YXGPoi poiInfo, long permission) {
        return videoHelper.createFeed( getCore().getAccid(), getContentText(), poiInfo, permission);
    }

    /**
     * Converts each picked item to Media in order, and returns an empty list when nothing is
     * picked. A video's duration is divided by 1000 with integer division, so 15500 becomes 15.
     */
    private List<Media> confirmQuit(){
        List<Media> result;
        if(selectedImages == null || selectedImages.size() <= 0){
            result = new ArrayList<>( 0 );
        } else {
            result = new ArrayList<>(selectedImages.size());
            for(int i=0; i< selectedImages.size(); i++){
                Media media = Media.fromUploadItem(selectedImages.get(i));
                if(media.isVideo()){
                    long duration = media.getDuration();
                    long durationInSeconds = duration / 1000;
                    AppLog.i("FeedMediaDisplay", String.format("Duration from:%d to:%d", duration, durationInSeconds));
                    media.setDuration(durationInSeconds);
                }
                result.add(media);
            }
        }
        return result;
    }


    @Override
    public boolean hasContent() {
        return (selectedImages != null && selectedImages.size() >= 1)
                || !TextUtils.isEmpty(getContentText().trim())
                || postType == 4;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 20 and 21 are handled the same way. Other codes go only to the superclass.
        if (requestCode == 20) {
            handleImageResult(resultCode, data);
        } else if(requestCode == 21){
            handleImageResult(resultCode, data);
        }
    }


    private void handleImageResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
         if (data == null) {
             ToastUtil.showToast(getActivity(), getString(R.string.photo_choose_fail));
             return;
        }
        ArrayList<MediaItem> result = (ArrayList<MediaItem>) data.getSerializableExtra("extra_result_items");
        if (result == null || result.size() == 0) {
            ToastUtil.showToast(getActivity(), getString(R.string.photo_choose_fail));
            return;
        }
        // New picks are appended to the existing selection, not swapped in, and the grid is then
        // re-rendered.
        selectedImages.addAll(result);
        setupMentionWatcher();
    }

    @Override
    public boolean tryExit() {
        // If the accessory bar handles back, for example by closing its own panel, the screen
        // stays open.
        if(accessoryBar != null && accessoryBar.handleBack()){
            return  true;
        } else {
           return super.tryExit();
        }
    }

    @Override
    public void onAddClick() {
        handleBack();
    }

    @Override
    public void onVideoDelete() {
        selectedImages.clear();
        setupMentionWatcher();
    }

    @Override
    public void onVideoClick() {
        // Plays the first picked item, using its name as the URI and its offset as the start.
        // Nothing happens when there is no item or the name is empty.
        MediaItem mediaItem = selectedImages != null && selectedImages.size() >0 ? selectedImages.get(0) : null;
        String url = mediaItem != null ? mediaItem .getName() : null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            GLVideoActivity.start(getContext(), uri,mediaItem.getOffset(), false);
        }
    }

    @Override
    public void onImageDelete(MediaItem mediaItem) {
        // Removes the item from selectedImages (List.remove uses equals) and re-renders the grid.
        selectedImages.remove(mediaItem);
        setupMentionWatcher();
    }
}
